/*
 * Empty dialog click handler for the Bluetooth lobby activity; clicks on the button it serves have
 * no effect.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class NoOpDialogListener3 implements DialogInterface.OnClickListener {
    final BTConnectionActivity activity;

    NoOpDialogListener3(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
