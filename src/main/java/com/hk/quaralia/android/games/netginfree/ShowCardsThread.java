package com.hk.quaralia.android.games.netginfree;

/**
 * Posted by the deal animation to redraw the table on the view's thread.
 */
final class ShowCardsThread extends Thread {
    final DealAnimationThread owner;

    ShowCardsThread(DealAnimationThread owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.game.redraw();
    }
}
