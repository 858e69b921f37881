package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

/**
 * Dialog button that ends the screen (the game screen, or the title screen on quit) by finishing
 * its activity.
 */
final class FinishGameListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    FinishGameListener(BaseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
