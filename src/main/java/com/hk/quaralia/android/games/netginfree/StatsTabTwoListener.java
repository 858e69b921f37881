package com.hk.quaralia.android.games.netginfree;

import android.view.View;

/**
 * Selects tab two and releases the other two tabs.
 */
final class StatsTabTwoListener implements View.OnClickListener {
    final StatisticsActivity activity;

    StatsTabTwoListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.tabOneButton.setClickable(true);
        this.activity.tabOneButton.setChecked(false);
        this.activity.tabThreeButton.setClickable(true);
        this.activity.tabThreeButton.setChecked(false);
        this.activity.tabTwoButton.setClickable(false);
        this.activity.tabTwoButton.setChecked(true);
        // Button states change before the tab content is shown, so exactly one tab is ever
        // checked.
        StatisticsActivity.showTabTwo(this.activity);
    }
}
