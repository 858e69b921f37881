/*
 * Click handler for an opponent that cannot be picked yet: it shows a dialog, localized through
 * the tournament text helper, saying the current opponent must be beaten before the next can be
 * challenged.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.view.View;

final class ChallengeLockedClickListener implements View.OnClickListener {
    final SelectOpponentActivity activity;

    ChallengeLockedClickListener(SelectOpponentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        AlertDialog.Builder builder;
        (builder = new AlertDialog.Builder(this.activity)).setMessage(GameStateSerializer.localizeTournament("戰勝當前對手後，才可挑戰下一個對手。"));
        builder.setPositiveButton(GameStateSerializer.localize("好"), new ChallengeLockedOkListener(this));
        builder.show();
    }
}
