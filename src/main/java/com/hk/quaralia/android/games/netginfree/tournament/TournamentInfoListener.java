/*
 * Click handler for the info icon. It shows a dialog of two numbered, localized rule lines with a
 * single button whose listener does nothing, so pressing the button just closes the dialog.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.app.AlertDialog;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class TournamentInfoListener implements View.OnClickListener
{
    final TournamentActivity activity;

    TournamentInfoListener( TournamentActivity enclosing )
    {
        this.activity = enclosing;
    }

    @Override
    public final void onClick( View v )
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        // The numbering is written by hand, and the two lines are joined with a newline into one
        // message.
        String message1 = "1. " + GameStateSerializer.localizeTournament("以第一名完成賽事後，才可挑戰更高水平賽事。");
        dialog.setMessage(message1 + "\n2. " + GameStateSerializer.localizeTournament("每24小時自動補充10張遊戲劵。"));

        dialog.setPositiveButton(GameStateSerializer.localize("好"), new InfoDismissListener(this));
        dialog.show();
    }
}
