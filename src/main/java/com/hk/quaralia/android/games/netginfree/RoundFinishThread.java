/*
 * Posted to the UI thread when no deal animation runs: it decides who moves first in the current
 * turn.
 */
package com.hk.quaralia.android.games.netginfree;

final class RoundFinishThread extends Thread {
    final DealAnimationThread owner;

    RoundFinishThread(DealAnimationThread owner) {
        this.owner = owner;
    }

    public final void run() {
        // If the player on turn is inactive, the computer's turn starts; otherwise the table is
        // redrawn and the turn thread starts.
        if (!this.owner.game.gameState.rounds[this.owner.game.gameState.turn].active) {
            this.owner.game.startComputerTurn();
        } else {
            this.owner.game.requestRedraw();
            this.owner.game.startTurnThread();
        }

    }
}
