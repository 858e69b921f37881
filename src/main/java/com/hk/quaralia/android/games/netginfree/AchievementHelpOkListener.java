/*
 * Positive-button handler for the achievement help dialog; its click does nothing, so pressing it
 * only lets the dialog close.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

final class AchievementHelpOkListener implements DialogInterface.OnClickListener {
    final AchievementHelpListener owner;

    AchievementHelpOkListener(AchievementHelpListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
