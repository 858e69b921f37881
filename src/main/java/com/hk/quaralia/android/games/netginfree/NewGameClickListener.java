package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Resume dialog "No": opens opponent selection for a new game, with the type of the game intent.
 */
final class NewGameClickListener implements DialogInterface.OnClickListener {
    final GinRummyActivity activity;
    private final Intent intent;

    NewGameClickListener(GinRummyActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent opponentIntent = new Intent(this.activity, SelectOpponentActivity.class);
        // Only the type is carried over, 0 when the game intent has none; its other extras are not
        // passed on.
        opponentIntent.putExtra("type", this.intent.getIntExtra("type", 0));
        this.activity.startActivity(opponentIntent);
    }
}
