/*
 * Positive button of the server dialog: posts code 6 with the typed text as an untrimmed String,
 * the same code a tapped row posts.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class ServerDialogOkListener implements DialogInterface.OnClickListener {
    private final EditText input;

    final ServerDialogClickListener owner;

    ServerDialogOkListener(ServerDialogClickListener owner, EditText proxyField) {
        this.owner = owner;
        this.input = proxyField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.postMessage(
            6,
            input.getText().toString()
            );
    }
}
