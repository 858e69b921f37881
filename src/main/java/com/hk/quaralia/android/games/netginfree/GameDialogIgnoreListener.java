/*
 * Dialog button handler for the game screen whose click does nothing, so pressing it only closes
 * the dialog.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

final class GameDialogIgnoreListener implements DialogInterface.OnClickListener {
    final GinRummyViewActivity activity;

    GameDialogIgnoreListener(GinRummyViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
