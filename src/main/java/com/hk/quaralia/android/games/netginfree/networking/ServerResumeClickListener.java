package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * Click listener for the relay lobby's resume button, which updatePlayerButtons adds only on the
 * host.
 */
final class ServerResumeClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    ServerResumeClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Host only: starts the game, resuming the saved one.
        activity.startGameOrLeave(true);
    }
}
