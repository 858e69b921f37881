/*
 * Posted by the deal animation after each redraw pause: it invalidates the table and sets the
 * sound player back to its default.
 */
package com.hk.quaralia.android.games.netginfree;

final class RestoreStateThread extends Thread {
    final DealAnimationThread owner;

    RestoreStateThread(DealAnimationThread owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.game.invalidate();
        GameTableView.soundPlayer.setLastPlayed(GameTableView.soundPlayer.defaultSetting);
    }
}
