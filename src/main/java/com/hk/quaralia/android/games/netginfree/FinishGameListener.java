package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

/**
 * Dialog button that ends the game screen by finishing its activity.
 */
final class FinishGameListener implements DialogInterface.OnClickListener {
    final GinRummyViewActivity activity;

    FinishGameListener(GinRummyViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
