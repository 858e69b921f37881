/*
 * Click handler that closes the manual screen: any click on its view finishes the manual activity.
 */
package com.hk.quaralia.android.games.netginfree;

import android.view.View;

final class ManualCloseListener implements View.OnClickListener {
    final ManualActivity activity;

    ManualCloseListener(ManualActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
