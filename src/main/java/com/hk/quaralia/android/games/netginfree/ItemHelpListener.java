/*
 * Shows a help dialog saying how items are unlocked in tournament mode. The message and label are
 * localized, and the OK listener does nothing, so tapping it only closes the dialog.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.view.View;

final class ItemHelpListener implements View.OnClickListener {
    final StatisticsActivity activity;

    ItemHelpListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        AlertDialog.Builder builder;
        (builder = new AlertDialog.Builder(this.activity)).setMessage(GameStateSerializer.localize("Get 3rd place or above in tournament mode to unlock items."));
        builder.setPositiveButton(GameStateSerializer.localize("好"), new ItemHelpOkListener(this));
        builder.show();
    }
}
