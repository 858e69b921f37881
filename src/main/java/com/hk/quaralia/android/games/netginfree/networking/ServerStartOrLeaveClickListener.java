package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * Click listener for the relay lobby's start-or-leave button, whose label depends on host or
 * guest.
 */
final class ServerStartOrLeaveClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    ServerStartOrLeaveClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The host starts a new game; a guest leaves.
        activity.startGameOrLeave(false);
    }
}
