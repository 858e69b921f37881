package com.hk.quaralia.android.games.netginfree;

import android.view.View;

/**
 * Posted 150 ms after an ad arrived: puts the ad back into the emptied bar, shows the bar and
 * redraws, since the table layout depends on the bar's height.
 */
final class LayoutRefreshRunnable implements Runnable {
    final GameTableView game;

    LayoutRefreshRunnable(GameTableView game) {
        this.game = game;
    }

    public final void run() {
        // addView throws if the ad view still has a parent, so the bar must already have given it
        // up.
        this.game.topBar.addView(this.game.adView);
        this.game.topBar.setVisibility(View.VISIBLE);
        this.game.requestRedraw();
    }
}
