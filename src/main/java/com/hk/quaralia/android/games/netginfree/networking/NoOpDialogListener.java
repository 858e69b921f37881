/*
 * Dialog click handler tied to the TCP server activity; a click runs no code and leaves the
 * activity and its lists unchanged.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final TCPServerConnectionActivity activity;

    NoOpDialogListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
