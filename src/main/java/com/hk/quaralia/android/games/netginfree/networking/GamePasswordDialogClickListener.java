/*
 * Asks a joining player for an optional game password, in a dialog with one single-line field. OK
 * passes the field to JoinPasswordClickListener, which joins the address shown on ipAddressButton.
 * Cancel does nothing.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class GamePasswordDialogClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    GamePasswordDialogClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(GameStateSerializer.localize("遊戲密碼(如有)") + ":");
        EditText editText = new EditText(this.activity);
        editText.setSingleLine();
        // -1 is LayoutParams.MATCH_PARENT for both width and height, so the field fills its padded
        // wrapper.
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout = new LinearLayout(this.activity);
        // The padding is in pixels: 5 left and right, 2 top and bottom.
        linearLayout.setPadding(5, 2, 5, 2);
        linearLayout.addView(editText);
        builder.setView(linearLayout);
        builder.setPositiveButton(GameStateSerializer.localize("好"), new JoinPasswordClickListener(this, editText));
        builder.setNegativeButton(GameStateSerializer.localize("取消"), new CancelJoinClickListener(this));
        builder.create().show();
    }
}
