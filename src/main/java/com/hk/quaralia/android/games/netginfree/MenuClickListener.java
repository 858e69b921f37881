package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Starts the game mode picked in the title screen's mode chooser; the index is the position in
 * the option list built by GinRummyActivity.handleMenuCommand.
 */
final class MenuClickListener implements DialogInterface.OnClickListener {
    final GinRummyActivity activity;

    MenuClickListener(GinRummyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The intent is built before the switch but goes unused for case 0 and for indices outside
        // 0 to 4.
        Intent intent = new Intent(this.activity, GinRummyViewActivity.class);
        switch (which) {
        case 0:
            // A local game first offers to resume a saved one.
            GinRummyActivity.startLocalGame(this.activity);
            return;
        case 1:
            // Type 4 opens the tournament picker from the game screen.
            intent.putExtra("is_local_game", true);
            intent.putExtra("type", 4);
            break;
        case 2:
            // Cases 2 to 4 pick the connection with one boolean extra each and set no type.
            intent.putExtra("is_bt_game", true);
            break;
        case 3:
            intent.putExtra("is_tcp_localhost_game", true);
            break;
        case 4:
            intent.putExtra("is_tcp_game", true);
            break;
        // Any other index opens nothing.
        default:
            return;
        }
        this.activity.startActivity(intent);
    }
}
