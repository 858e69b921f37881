package com.hk.quaralia.android.games.netginfree;

import android.os.Handler;
import android.os.Message;

import com.google.ads.AdView;

/**
 * Receives the ad loader's message (what 1, or 2 in China; both load the same way). Unless ads are
 * paused, it replaces the banner with a new one keyed by the decoded unit id and loads an ad into
 * the bar; the view is the ad listener.
 */
final class TableHandler extends Handler {
    final GameTableView game;

    TableHandler(GameTableView game) {
        this.game = game;
    }

    public final void handleMessage(Message message) {
        // While ads are paused the message is dropped, and nothing loads until the next message.
        if (!this.game.adsPaused) {
            // The old banner is removed and destroyed before its replacement, so the bar holds at
            // most one banner.
            if (this.game.adView != null) {
                this.game.topBar.removeView(this.game.adView);
                this.game.adView.destroy();
            }
            this.game.adView = new AdView(this.game.activity, this.game.decodedKey);
            // The listener is set before loadAd, so the first load result already reaches the
            // view.
            this.game.adView.setAdListener(this.game);
            this.game.topBar.addView(this.game.adView);
            this.game.adView.loadAd();
        }
    }
}
