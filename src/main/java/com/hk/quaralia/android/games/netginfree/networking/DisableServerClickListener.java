package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

final class DisableServerClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    DisableServerClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes false to the accessor the enable button calls with true, so the two stay
        // symmetric.
        activity.startGameOrLeave(false);
    }
}
