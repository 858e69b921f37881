package com.hk.quaralia.android.games.netginfree;

import android.view.View;

/**
 * Selects tab three and releases the other two tabs.
 */
final class StatsTabThreeListener implements View.OnClickListener {
    final StatisticsActivity activity;

    StatsTabThreeListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.tabOneButton.setClickable(true);
        this.activity.tabOneButton.setChecked(false);
        this.activity.tabTwoButton.setClickable(true);
        this.activity.tabTwoButton.setChecked(false);
        this.activity.tabThreeButton.setClickable(false);
        this.activity.tabThreeButton.setChecked(true);
        // Button states change before the tab content is shown, so exactly one tab is ever
        // checked.
        StatisticsActivity.showTabThree(this.activity);
    }
}
