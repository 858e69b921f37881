/*
 * Dialog button handler that closes the TCP server activity with finish, setting no result code
 * first.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    final TCPServerConnectionActivity activity;

    FinishActivityListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
