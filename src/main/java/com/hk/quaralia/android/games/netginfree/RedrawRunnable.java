package com.hk.quaralia.android.games.netginfree;

/**
 * Posted by requestRedraw: renders the table into the back buffer and shows it. The pending flag
 * is cleared even if the render fails, because other threads wait for it.
 */
final class RedrawRunnable implements Runnable {
    final GameTableView game;

    RedrawRunnable(GameTableView game) {
        this.game = game;
    }

    public final void run() {
        try {
            this.game.redraw();
        } finally {
            this.game.redrawPending = false;
        }
        // invalidate runs only when redraw returned normally. After an exception the previous
        // buffer stays on screen.
        this.game.invalidate();
    }
}
