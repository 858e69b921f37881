/*
 * Dialog button handler that finishes the activity without setting a result itself.
 * CancelResultClickListener, by contrast, sets result 0 first.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    FinishOnClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
