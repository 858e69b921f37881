/*
 * Positive button of the hosting password dialog: reads the field when pressed and passes the text
 * unchanged, including an empty string, to the activity's host method.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class PasswordOkListener implements DialogInterface.OnClickListener {
    private final EditText passwordField;

    final PasswordClickListener owner;

    PasswordOkListener(PasswordClickListener owner, EditText passwordEditText) {
        this.owner = owner;
        this.passwordField = passwordEditText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.host(
            passwordField.getText().toString()
            );
    }
}
