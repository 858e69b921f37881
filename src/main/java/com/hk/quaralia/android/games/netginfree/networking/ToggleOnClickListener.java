package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * Button handler that calls the activity's toggle helper with true; ToggleOffClickListener passes
 * false.
 */
final class ToggleOnClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    ToggleOnClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        this.activity.startGameOrLeave(true);
    }
}
