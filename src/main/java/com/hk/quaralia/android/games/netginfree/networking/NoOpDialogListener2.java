/*
 * Second empty dialog click handler for the TCP server activity; a click runs no code and changes
 * no state.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final TCPServerConnectionActivity activity;

    NoOpDialogListener2(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
