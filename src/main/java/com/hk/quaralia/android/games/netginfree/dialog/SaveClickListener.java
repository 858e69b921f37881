/*
 * Save button for the disconnect alert. When the host controller holds a game, it stores the
 * character mapping, the owner's type and the seat names in that state's properties. It then saves
 * the state under the controller's mode and finishes the activity. With no game, it does nothing.
 * The state type here is app.state.GameState, not the local game class.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.content.DialogInterface;

import app.state.GameState;
import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.session.HostGameController;

final class SaveClickListener implements DialogInterface.OnClickListener
{
    final DisconnectDialogThread     parent;

    private final HostGameController game;

    SaveClickListener(DisconnectDialogThread parent, HostGameController game)
    {
        this.parent = parent;
        this.game = game;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (game.hasGame())
        {
            GameState state = game.getGame();
            state.properties.put("mAndroid_mapping", GameTableView.currentChara);
            state.properties.put("matches", parent.owner.getType());
            state.properties.put("uuid", game.seatNames);
            GameDatabase.saveGame(parent.owner.activity, game.getMode(), state);
            parent.owner.activity.finish();
        }
    }
}
