/*
 * Runs the deal animation on its own thread. It hides each player's real cards and then adds
 * face-down placeholders one at a time, posting redraws to the view. After that it puts the real
 * cards back and starts play. It is coordinated with the table view through the static dealing
 * flag and the view's saving, drawing and redraw-pending flags. A restored session skips the
 * animation and goes straight to the round-finish step on the UI thread.
 */
package com.hk.quaralia.android.games.netginfree;

import com.hk.quaralia.android.games.netginfree.session.LocalGameController;

import java.util.Date;
import java.util.Vector;

final class DealAnimationThread extends Thread {
    final GameTableView game;
    /**
     * True only for a newly started session; a restored one skips the animation.
     */
    private boolean animateDeal = false;

    public DealAnimationThread(GameTableView game) {
        this.game = game;
        // The table is prepared for the deal at construction, before the thread is started.
        GameTableView.prepareDeal(this.game);
        // Both branches set the flag only when the session is not restored, so the outcome is the
        // same for every session type.
        if (game.gameSession instanceof LocalGameController) {
            if (!game.gameSession.isRestored()) {
                this.animateDeal = true;
            }
        } else if (!game.gameSession.isRestored()) {
            this.animateDeal = true;
        }

    }

    public final void run() {
        // While another deal is running, run does nothing at all, including the non-animated
        // branch.
        if (!GameTableView.dealing) {
            if (this.animateDeal) {
                if (GameTableView.dealing) {
                    return;
                }

                GameTableView.dealing = true;

                // Wait until saving and the computer's move are done; an interrupt ends the wait early
                do {
                    try {
                        sleep(50L);
                    } catch (InterruptedException e) {
                        break;
                    }
                } while (this.game.saving || GameTableView.moveThread != null);

                // One slot per player for the two-player table; each slot holds that player's real
                // cards while placeholders are shown.
                Vector[] dealtCards = new Vector[2];
                this.game.gameState = this.game.gameSession.refreshSnapshot();
                // The refreshed snapshot is locked while every player is deactivated and its cards
                // are moved aside. The clone is taken before clear so the real cards survive.
                synchronized (this.game.gameState) {
                    for (int player = 0; player < this.game.gameState.rounds.length; player++) {
                        this.game.gameState.rounds[player].active = false;
                    }

                    for (int player = 0; player < this.game.gameState.rounds.length; player++) {
                        dealtCards[player] = (Vector) this.game.gameState.rounds[player].melds.clone();
                        this.game.gameState.rounds[player].melds.clear();
                    }
                }

                // Deal face-down placeholders one by one, redrawing after every pair
                for (int dealt = 0; dealt < dealtCards[0].size(); dealt++) {
                    for (int player = 0; player < this.game.gameState.rounds.length; player++) {
                        this.game.gameState.rounds[player].melds.add("back");
                    }

                    if (dealt % 2 == 1) {
                        Date start = new Date();
                        this.game.post(new ShowCardsThread(this));

                        while (this.game.drawing) {
                            try {
                                sleep(20L);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }

                        // If the redraw took 40 ms, the thread sleeps 110 ms more; if it took 150
                        // ms or longer, it does not sleep.
                        int remainingMs = 150 - (int) (new Date().getTime() - start.getTime());
                        if (remainingMs > 0) {
                            try {
                                sleep((long) remainingMs);
                            } catch (InterruptedException e) {
                                ;
                            }
                        }

                        this.game.post(new RestoreStateThread(this));
                    }

                    // A back press stops adding placeholders, but the real cards are still
                    // restored below.
                    if (this.game.backPressed) {
                        break;
                    }
                }

                GameTableView.soundPlayer.setLastPlayed(this.game.gameState.digest);

                // The real hands replace the placeholders before the dealing flag is cleared.
                for (int player = 0; player < this.game.gameState.rounds.length; player++) {
                    this.game.gameState.rounds[player].melds = dealtCards[player];
                }

                this.game.gameState.rounds[this.game.gameState.activePlayer].active = true;
                GameTableView.dealing = false;
                this.game.requestRedraw();

                // Waits for the final redraw to finish so the computer's turn starts on a drawn
                // table.
                while (this.game.redrawPending) {
                    try {
                        sleep(20L);
                    } catch (InterruptedException e) {
                        break;
                    }
                }

                this.game.startComputerTurn();

            } else {
                // No animation: the table is updated, and the UI thread decides whose turn starts.
                this.game.postUpdate();
                RoundFinishThread finishTask = new RoundFinishThread(this);
                this.game.post(finishTask);
            }
        }
    }
}
