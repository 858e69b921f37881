/*
 * Click handler that closes the about screen: any click on its view finishes the about activity.
 */
package com.hk.quaralia.android.games.netginfree;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
