package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

final class EnableServerClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    EnableServerClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes true to the same accessor the disable button uses with false, so both buttons
        // share one toggle path.
        activity.startGameOrLeave(true);
    }
}
