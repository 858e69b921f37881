package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * Button handler that calls the same toggle helper as ToggleOnClickListener, passing false instead
 * of true.
 */
final class ToggleOffClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    ToggleOffClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        this.activity.startGameOrLeave(false);
    }
}
