/*
 * Drives the host button of the TCP server screen as a toggle. With no connections, it asks for a
 * game password and hands the field to PasswordOkListener, which calls host. With at least one
 * connection, it asks whether to stop waiting and hands off to StopConfirmListener. The negative
 * button of either dialog changes nothing.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog.Builder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class PasswordClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    PasswordClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The branch is chosen at click time. An empty connections list picks the password prompt.
        // Any connection picks the stop prompt, which StopConfirmListener needs because it uses
        // the first element.
        if (activity.connections.size() <= 0) {
            Builder dialogBuilder = new Builder(this.activity);
            dialogBuilder.setTitle(GameStateSerializer.localize("\u8a2d\u7acb\u904a\u6232\u5bc6\u78bc(\u53ef\u7559\u7a7a)"));
            EditText passwordEditText = new EditText(this.activity);
            passwordEditText.setSingleLine();
            // Same layout as the Game Key prompt: a full-size field inside 5 px side padding and 2
            // px top and bottom padding.
            passwordEditText.setLayoutParams(new LayoutParams(-1, -1));
            LinearLayout dlgView = new LinearLayout(this.activity);
            dlgView.setPadding(5, 2, 5, 2);
            dlgView.addView(passwordEditText);
            dialogBuilder.setView(dlgView);
            dialogBuilder.setPositiveButton(GameStateSerializer.localize("\u597d"), new PasswordOkListener(this, passwordEditText));
            dialogBuilder.setNegativeButton(GameStateSerializer.localize("\u53d6\u6d88"), new PasswordCancelListener(this));
            dialogBuilder.create().show();
        } else {
            Builder dialogBuilder = new Builder(this.activity);
            dialogBuilder.setMessage(GameStateSerializer.localize("\u505c\u6b62\u7b49\u5019") + "?");
            dialogBuilder.setPositiveButton(GameStateSerializer.localize("\u662f"), new StopConfirmListener(this));
            dialogBuilder.setNegativeButton(GameStateSerializer.localize("\u5426"), new StopCancelListener(this));
            dialogBuilder.create().show();
        }
    }
}
