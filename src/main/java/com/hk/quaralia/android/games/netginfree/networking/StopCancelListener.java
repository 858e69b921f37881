/*
 * Negative button of the stop-waiting prompt; hosting continues and the connections are left
 * untouched.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class StopCancelListener implements DialogInterface.OnClickListener {
    final PasswordClickListener owner;

    StopCancelListener(PasswordClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
