/*
 * Switches the statistics screen to its all-time score tab: that toggle is checked and made
 * unclickable, the other two are reset, then the saved score page is reloaded.
 */
package com.hk.quaralia.android.games.netginfree;

import android.view.View;

final class ScoreTabListener implements View.OnClickListener {
    final StatisticsActivity activity;

    ScoreTabListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.allTimeButton.setClickable(false);
        this.activity.allTimeButton.setChecked(true);
        this.activity.achievementButton.setClickable(true);
        this.activity.achievementButton.setChecked(false);
        this.activity.itemButton.setClickable(true);
        this.activity.itemButton.setChecked(false);
        StatisticsActivity.loadHtml(this.activity, this.activity.text);
    }
}
