/*
 * OK handler of the join-password dialog. It reads the host address from ipAddressButton at click
 * time and calls joinHost with that address and the typed password, which may be empty.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class JoinPasswordClickListener implements DialogInterface.OnClickListener {
    final GamePasswordDialogClickListener owner;
    private final EditText passwordInput;

    JoinPasswordClickListener(GamePasswordDialogClickListener gamePasswordDialogClickListener, EditText editText) {
        this.owner = gamePasswordDialogClickListener;
        this.passwordInput = editText;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.activity.joinHost(this.owner.activity.ipAddressButton.getText().toString(), this.passwordInput.getText().toString());
    }
}
