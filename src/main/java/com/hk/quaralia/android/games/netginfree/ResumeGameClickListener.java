package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Resume dialog "Yes": starts the local game intent so that it restores the saved game.
 */
final class ResumeGameClickListener implements DialogInterface.OnClickListener {
    final GinRummyActivity activity;
    private final Intent intent;

    ResumeGameClickListener(GinRummyActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // This changes the caller's intent in place, so the flag stays set if the same intent is
        // started again.
        this.intent.putExtra("is_restore", true);
        this.activity.startActivity(this.intent);
    }
}
