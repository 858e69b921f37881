/*
 * Builds and shows a non-cancelable alert reporting that the connection was lost. ResultDialog
 * posts it to the game view, so run executes as a Runnable on that view's thread, not as a started
 * thread. Exit is always offered. Save and leave is offered only at seat 0, and only when no seat
 * name is empty.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.app.AlertDialog;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.session.GameController;
import com.hk.quaralia.android.games.netginfree.session.HostGameController;

/**
 * 
 * @brief show disconnect dialog thread during playing
 * 
 */
final class DisconnectDialogThread extends Thread
{
    private final HostGameController game;

    /**
     * The owner gives both button listeners the activity and the dialog type.
     */
    final ResultDialog               owner;

    DisconnectDialogThread(ResultDialog owner, HostGameController game)
    {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public final void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        boolean allSeatsNamed = true;

        // With cancel disabled, the player can dismiss the alert only through a button.
        builder.setCancelable(false);
        builder.setMessage(GameStateSerializer.localize("連線中斷，遊戲結束"));
        // Only seat 0 can save the game.
        if (GameController.currentSeat == 0)
        {
            // saving is offered only when no seat name is empty
            String unames[] = game.seatNames;
            for (int i = 0; i < unames.length; ++i)
            {
                if ("".equals(unames[i]))
                {
                    allSeatsNamed = false;
                    break;
                }
            }

            if (allSeatsNamed)
            {
                builder.setPositiveButton(GameStateSerializer.localize("儲存及離開"), new SaveClickListener(this, game));
            }
        }

        builder.setNegativeButton(GameStateSerializer.localize("離開"), new ExitClickListener(this)).create().show();
    }
}
