package com.hk.quaralia.android.games.netginfree;

import android.view.View;

/**
 * Switches the statistics screen to its items tab: the item toggle is checked and made
 * unclickable, the other two are reset, then the activity renders the items.
 */
final class ItemTabListener implements View.OnClickListener {
    final StatisticsActivity activity;

    ItemTabListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.allTimeButton.setClickable(true);
        this.activity.allTimeButton.setChecked(false);
        this.activity.achievementButton.setClickable(true);
        this.activity.achievementButton.setChecked(false);
        // Making the selected tab unclickable stops a second tap from toggling it back to
        // unchecked.
        this.activity.itemButton.setClickable(false);
        this.activity.itemButton.setChecked(true);
        StatisticsActivity.showItems(this.activity);
    }
}
