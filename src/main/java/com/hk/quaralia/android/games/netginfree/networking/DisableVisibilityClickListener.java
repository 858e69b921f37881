package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

final class DisableVisibilityClickListener implements View.OnClickListener {
    final BTConnectionActivity activity;

    DisableVisibilityClickListener(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes false to the accessor the enable button calls with true.
        activity.startGame(false);
    }
}
