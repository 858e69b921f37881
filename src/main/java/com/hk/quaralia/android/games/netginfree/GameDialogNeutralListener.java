/*
 * Neutral dialog button handler for the game screen whose click does nothing, so pressing it only
 * closes the dialog.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

final class GameDialogNeutralListener implements DialogInterface.OnClickListener {
    final GinRummyViewActivity activity;

    GameDialogNeutralListener(GinRummyViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
