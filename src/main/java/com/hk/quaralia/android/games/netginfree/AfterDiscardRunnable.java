package com.hk.quaralia.android.games.netginfree;

/**
 * Posted 350 ms after the human's discard or knock: takes the hand off the pile, then ends the
 * round or lets the computer move.
 */
final class AfterDiscardRunnable implements Runnable {
    final GameTableView game;

    AfterDiscardRunnable(GameTableView game) {
        this.game = game;
    }

    public final void run() {
        // This is cleared first, so the redraw at the end no longer shows the hand on the pile.
        this.game.handPlaced = false;
        // A knock ends the round here; otherwise the turn passes to the computer.
        if (this.game.gameState.knocked) {
            this.game.checkGameOver();
        } else {
            this.game.startComputerTurn();
        }
        this.game.requestRedraw();
    }
}
