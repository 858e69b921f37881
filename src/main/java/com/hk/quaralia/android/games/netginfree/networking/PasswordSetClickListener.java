/*
 * OK handler of the host-password dialog. It calls startHosting first and posts message code 2
 * with the typed password, which may be empty, only when that call returns true.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class PasswordSetClickListener implements DialogInterface.OnClickListener {
    final PasswordDialogClickListener owner;
    private final EditText passwordInput;

    PasswordSetClickListener(PasswordDialogClickListener passwordDialogClickListener, EditText editText) {
        this.owner = passwordDialogClickListener;
        this.passwordInput = editText;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.owner.activity.startHosting()) {
            this.owner.activity.postMessage(2, this.passwordInput.getText().toString());
        }
    }
}
