/*
 * Switches the statistics screen to its achievements tab: the achievement toggle becomes checked,
 * the all-time and item toggles are reset, then the activity renders the achievements.
 */
package com.hk.quaralia.android.games.netginfree;

import android.view.View;

final class AchievementTabListener implements View.OnClickListener {
    final StatisticsActivity activity;

    AchievementTabListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.allTimeButton.setClickable(true);
        this.activity.allTimeButton.setChecked(false);
        this.activity.itemButton.setClickable(true);
        this.activity.itemButton.setChecked(false);
        // Making the selected tab unclickable stops a second tap from toggling it back to
        // unchecked.
        this.activity.achievementButton.setClickable(false);
        this.activity.achievementButton.setChecked(true);
        StatisticsActivity.showAchievements(this.activity);
    }
}
