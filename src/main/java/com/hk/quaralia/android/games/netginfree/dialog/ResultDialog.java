/*
 * Handles results and disconnects at the game table. On code 0, a finished match gets a win, lose
 * or draw HTML message with a sound, shown as dialog type 5; otherwise the next game starts. Code
 * 3 copies that HTML from the bundle for the base to render, code 4 plays the sound, and code 5
 * saves with a null state and finishes. On code 1, an unfinished hosted match posts the disconnect
 * alert. The base handler runs after every code.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.os.Bundle;

import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.GameState;
import com.hk.quaralia.android.games.netginfree.session.HostGameController;

/**
 * 
 * @brief when game over with draw, win, or loses...
 * 
 */
public final class ResultDialog extends BaseGameDialog implements DialogHandler
{
    private int type;

    public ResultDialog(GinRummyViewActivity activity, int type)
    {
        super(activity);
        this.type = type;
    }

    @Override
    public final int getType()
    {
        return type;
    }

    @Override
    public final void handleMessage(int what, Bundle data)
    {
        Bundle bundle;
        switch (what)
        {
        case 3:
            // Content and script are set before super runs; the base switch sends type 5 to its
            // default case, so they survive.
            script = "void(0);";
            switch (data.getInt("dialog_type"))
            {
            case 5:
                content = data.getString("content");
                break;

            default:
                break;
            }

            break;

        case 4:
            switch (data.getInt("dialog_type"))
            {
            case 5: // game result
                // The sound plays only when the bundle carries an snd key.
                if (data.containsKey("snd"))
                {
                    GameTableView.soundPlayer.playSound(data.getInt("snd"));
                }

                break;

            default:
                break;
            }

            break;

        case 5:
            switch (data.getInt("dialog_type"))
            {
            case 5:
                GameDatabase.saveGame(activity, game.getGameSession().getMode(), null);
                activity.finish();
                break;

            default:
                break;
            }

            break;

        case 1:
            // The alert is shown only for an unfinished match run by a host controller.
            if (!game.isMatchOver() && game.getGameSession() instanceof HostGameController)
            {
                HostGameController session = (HostGameController) game.getGameSession();
                // post queues the thread's run on the view's thread; it is never started.
                game.post(new DisconnectDialogThread(this, session));
            }

            break;

        case 0:
            if (game.isMatchOver())
            {
                bundle = new Bundle();

                /*
                 * alert player what game status goes
                 */
                bundle.putInt("view_type", 3);
                GameState state = game.getGameState();
                // The sign of the total picks the outcome. At 25, the text reads "You win!" and
                // "Final score: 25" with the promotion sound. At -12 it reads "You lose!", and at
                // 0 "Draw game!"; both use the fail sound.
                int score = state.scoreBoard.getTotal(state.turn);
                StringBuilder sb = new StringBuilder();

                sb.append("<table width='100%'>");
                sb.append("<tr align='center' valign='middle'>");
                sb.append("<td>").append("<br><br>").append("<font color='#101010'>");

                if (score != 0)
                {
                    if (score > 0)
                    {
                        sb.append("You win!");
                        bundle.putInt("snd", GameTableView.soundPlayer.promotionSound);
                    }
                    else
                    {
                        sb.append("You lose!");
                        bundle.putInt("snd", GameTableView.soundPlayer.failSound);
                    }

                    sb.append("<br>").append("Final score: " + score);
                }
                else
                {
                    sb.append("Draw game!");
                    bundle.putInt("snd", GameTableView.soundPlayer.failSound);
                }

                sb.append("</font>").append("</td>");
                sb.append("</tr>").append("</table>");
                bundle.putString("content", sb.toString());

                // Type 5 routes the later code 3, 4 and 5 messages to this class's branches.
                bundle.putInt("dialog_type", 5);
                game.showDialog(bundle);
            }
            else
            {
                game.startGame();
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
