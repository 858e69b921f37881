/*
 * Negative button of the Game Key dialog; the typed key is discarded and join is not called.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class GameKeyCancelListener implements DialogInterface.OnClickListener {
    final GameKeyClickListener owner;

    GameKeyCancelListener(GameKeyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
