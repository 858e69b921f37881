package com.hk.quaralia.android.games.netginfree;

import android.os.Bundle;

/**
 * Posted to the table's UI thread: shows dialog type 1 and redraws the table, optionally
 * re-enabling the continue button. The task handed to Thread is not run.
 */
final class DialogTaskThread extends Thread {
    final GameTableView game;
    private final boolean refreshAfter;

    DialogTaskThread(GameTableView game, Runnable task, boolean refreshAfter) {
        super(task);
        this.game = game;
        this.refreshAfter = refreshAfter;
    }

    public final void run() {
        Bundle args = new Bundle();
        args.putInt("dialog_type", 1);
        // The dialog is requested through a Bundle whose "dialog_type" key selects which dialog
        // the view builds.
        this.game.showDialog(args);
        if (this.refreshAfter) {
            // Only when refreshAfter is set does the player get the continue button back after the
            // dialog.
            this.game.continueButton.setEnabled(true);
        }

        // invalidate() marks the view dirty; requestRedraw() also asks the game's own render path
        // to redraw.
        this.game.invalidate();
        this.game.requestRedraw();
    }
}
