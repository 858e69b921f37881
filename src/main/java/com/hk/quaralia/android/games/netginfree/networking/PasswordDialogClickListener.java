/*
 * Handles the host button with a dialog that depends on whether the activity already has a
 * serverSocket. With none, it asks for an optional game password, and on OK
 * PasswordSetClickListener starts hosting. With a socket open, it asks whether to stop waiting,
 * and StopConnectionClickListener closes that socket. Both cancel handlers do nothing.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class PasswordDialogClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    PasswordDialogClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // A null serverSocket means hosting has not started. Because the check is repeated on each
        // click, the same button switches between setting up and stopping.
        if (this.activity.serverSocket == null) {
            builder.setTitle(GameStateSerializer.localize("設立遊戲密碼(可留空)"));
            EditText editText = new EditText(this.activity);
            editText.setSingleLine();
            editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            LinearLayout linearLayout = new LinearLayout(this.activity);
            linearLayout.setPadding(5, 2, 5, 2);
            linearLayout.addView(editText);
            builder.setView(linearLayout);
            builder.setPositiveButton(GameStateSerializer.localize("好"), new PasswordSetClickListener(this, editText));
            builder.setNegativeButton(GameStateSerializer.localize("取消"), new CancelPasswordClickListener(this));
        } else {
            builder.setTitle(GameStateSerializer.localize("停止等候") + "?");
            builder.setPositiveButton(GameStateSerializer.localize("是"), new StopConnectionClickListener(this));
            builder.setNegativeButton(GameStateSerializer.localize("否"), new CancelStopClickListener(this));
        }
        builder.create().show();
    }
}
