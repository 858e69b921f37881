/*
 * Negative button of the hosting password dialog; hosting does not start and the typed password is
 * discarded.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class PasswordCancelListener implements DialogInterface.OnClickListener {
    final PasswordClickListener owner;

    PasswordCancelListener(PasswordClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
