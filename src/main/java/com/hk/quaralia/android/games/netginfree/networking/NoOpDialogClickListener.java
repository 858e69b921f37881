/*
 * Dialog button handler with an empty body. Pressing its button only closes the dialog and changes
 * nothing in the activity.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    NoOpDialogClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
