package com.hk.quaralia.android.games.netginfree;

import android.view.View;

/**
 * Selects tab one; the active tab is made unclickable so it cannot be re-selected.
 */
final class StatsTabOneListener implements View.OnClickListener {
    final StatisticsActivity activity;

    StatsTabOneListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.tabOneButton.setClickable(false);
        this.activity.tabOneButton.setChecked(true);
        this.activity.tabTwoButton.setClickable(true);
        this.activity.tabTwoButton.setChecked(false);
        this.activity.tabThreeButton.setClickable(true);
        this.activity.tabThreeButton.setChecked(false);
        // Tab one is drawn from the activity's loaded records; the other tabs take no data.
        StatisticsActivity.showTabOne(this.activity, this.activity.records);
    }
}
