/*
 * Shows a help dialog saying how achievements are unlocked. The message and button label go
 * through the localization helper, and the OK listener does nothing, so tapping it only closes the
 * dialog.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.view.View;

final class AchievementHelpListener implements View.OnClickListener {
    final StatisticsActivity activity;

    AchievementHelpListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        AlertDialog.Builder builder;
        (builder = new AlertDialog.Builder(this.activity)).setMessage(GameStateSerializer.localize("To unlock achievements, opponent must be \"Skilled\" or above / 3 stars or above. Network game does not unlock achievements."));
        builder.setPositiveButton(GameStateSerializer.localize("好"), new AchievementHelpOkListener(this));
        builder.show();
    }
}
