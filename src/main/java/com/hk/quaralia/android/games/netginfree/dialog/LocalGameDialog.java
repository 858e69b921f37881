/*
 * Dialog handler for local games. On code 0, it either records a finished match and shows the
 * scoreboard, or starts the next game. On code 5, it answers the scoreboard's close by reopening
 * opponent selection. Every code then passes to the base handler, so code 3 still renders and code
 * 6 re-lays out.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.SelectOpponentActivity;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.GameRecord;
import com.hk.quaralia.android.games.netginfree.game.GameState;

public final class LocalGameDialog extends BaseGameDialog
{
    private int type;

    // --------------------------- CONSTRUCTORS ---------------------------

    public LocalGameDialog(GinRummyViewActivity activity, int type)
    {
        super(activity);
        this.type = type;
    }

    // -------------------------- OTHER METHODS --------------------------

    @Override
    public final int getType()
    {
        return type;
    }

    @Override
    public final void handleMessage(int what, Bundle data)
    {
        switch (what)
        {
        case 0:
            if (game.isMatchOver())
            {
                GameState state = game.getGameState();
                GameRecord record = new GameRecord();
                // The score is the scoreboard total for state.turn.
                record.score = state.scoreBoard.getTotal(state.turn);
                // The match count is the entry count minus one.
                record.matches = state.scoreBoard.rounds.size() - 1;
                String guid = GameDatabase.insertScore(activity, record);
                // The mode is saved with a null state after the score is inserted.
                GameDatabase.saveGame(activity, game.getGameSession().getMode(), null);
                // Save-on-destroy is switched off once the match result is stored.
                activity.disableSaveOnDestroy();

                // A character win is counted only for a score above zero.
                if (record.score > 0)
                {
                    GameDatabase.addCharaWin(activity, GameTableView.currentChara[0]);
                }

                Bundle bundle = new Bundle();
                // Dialog type 2 makes the base render the scoreboard for the guid just returned.
                bundle.putInt("dialog_type", 2);
                bundle.putInt("score", record.score);
                bundle.putString("guid", guid);
                game.showDialog(bundle);
            }
            else
            {
                game.startGame();
            }

            break;

        case 5:
            switch (data.getInt("dialog_type"))
            {
            case 2:
                Intent match = new Intent(activity, SelectOpponentActivity.class);
                match.putExtra("is_local_game", true);
                // The incoming type extra is passed on unchanged, with 0 when it is absent.
                match.putExtra("type", activity.getIntent().getIntExtra("type", 0));
                activity.startActivity(match);
                activity.finish();
                break;

            default:
                break;
            }

            break;
        }

        super.handleMessage(what, data);
    }

    @Override
    public final void setGame(GameTableView game)
    {
        this.game = game;
    }
}
