package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

final class EnableVisibilityClickListener implements View.OnClickListener {
    final BTConnectionActivity activity;

    EnableVisibilityClickListener(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes true to the same accessor the disable button calls with false.
        activity.startGame(true);
    }
}
