/*
 * Dialog button handler that ends the activity with result code 0 (Activity.RESULT_CANCELED), so a
 * caller using startActivityForResult sees a cancellation.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class CancelResultClickListener implements DialogInterface.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    CancelResultClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
