package com.hk.quaralia.android.games.netginfree;

/**
 * Posted by postUpdate after the session's state changed, and when a result is scheduled: reloads
 * the snapshot, clears a move error so touches work again, prepares the solver for an eleven-card
 * hand and redraws.
 */
final class UiUpdateRunnable implements Runnable {
    final GameTableView game;

    UiUpdateRunnable(GameTableView game) {
        this.game = game;
    }

    public final void run() {
        this.game.gameState = this.game.gameSession.refreshSnapshot();
        // A move error is cleared on every update, so it lasts only until the next state change.
        this.game.errorCode = 0;
        // Only the hand of the player whose turn it is counts, and only an eleven-tile hand
        // prepares the solver.
        if (this.game.gameState.rounds[this.game.gameState.turn].melds.size() == 11) {
            this.game.tableSolver.loadLabels(this.game.gameState.rounds[this.game.gameState.turn].melds);
        }
        this.game.requestRedraw();
    }
}
