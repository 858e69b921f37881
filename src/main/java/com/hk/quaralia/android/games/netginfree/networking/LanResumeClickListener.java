package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * The host's resume button: starts the game, resuming the saved one.
 */
final class LanResumeClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    LanResumeClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        // Passes true, the resume flag of startGameOrLeave. The button is meant for the host only.
        this.activity.startGameOrLeave(true);
    }
}
