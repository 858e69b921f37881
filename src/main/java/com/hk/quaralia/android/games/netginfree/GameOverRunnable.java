package com.hk.quaralia.android.games.netginfree;

import com.hk.quaralia.android.games.netginfree.achievements.Achievements;

/**
 * Posted by GameOverThread on the UI thread: enables continue and checks the achievements for the
 * finished round, with dismiss set when the match is over.
 */
final class GameOverRunnable implements Runnable {
    final GameOverThread owner;

    GameOverRunnable(GameOverThread owner) {
        this.owner = owner;
    }

    public final void run() {
        // Continue is enabled only here, after the finished round was drawn.
        this.owner.game.continueButton.setEnabled(true);
        this.owner.game.requestRedraw();
        // isMatchOver() is passed as the dismiss flag.
        Achievements.checkAchievements(this.owner.game.activity, this.owner.game, this.owner.game.listener, this.owner.game.isMatchOver());
    }
}
