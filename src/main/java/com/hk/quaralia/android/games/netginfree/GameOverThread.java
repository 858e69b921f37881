package com.hk.quaralia.android.games.netginfree;

/**
 * Started when a round ends in a game without a ResultDialog: waits until the finished round has
 * been drawn, then hands over to the UI thread.
 */
final class GameOverThread extends Thread {
    final GameTableView game;

    GameOverThread(GameTableView game, Runnable task) {
        super(task);
        this.game = game;
    }

    public final void run() {
        // Polls every 20 ms until RedrawRunnable clears redrawPending. An interrupt stops the
        // waiting and posts at once.
        while (this.game.redrawPending) {
            try {
                sleep(20L);
            } catch (InterruptedException e) {
                break;
            }
        }
        // post moves the rest onto the UI thread, where views may be touched.
        this.game.post(new GameOverRunnable(this));
    }
}
