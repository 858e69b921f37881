package com.hk.quaralia.android.games.netginfree;

/**
 * Posted by the continue button: event 0 lets the dialog handler start the next round or end the
 * match.
 */
final class ContinueRunnable implements Runnable {
    final GameTableView game;

    ContinueRunnable(GameTableView game) {
        this.game = game;
    }

    public final void run() {
        // Message 0 carries no data; the listener decides what follows.
        this.game.listener.handleMessage(0, null);
    }
}
