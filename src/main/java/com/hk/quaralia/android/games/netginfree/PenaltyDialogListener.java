/*
 * Confirming the penalty dialog costs two tickets. They are taken from the in-memory count and
 * recorded as -2 for item 0 in the database, then the match restarts.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;

final class PenaltyDialogListener implements DialogInterface.OnClickListener {
    final GinRummyViewActivity activity;

    PenaltyDialogListener(GinRummyViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        GinRummyActivity.ticketCount = GinRummyActivity.ticketCount - 2;
        GameDatabase.addItem(this.activity, 0, -2);
        this.activity.game.restartMatch();
    }
}
