/*
 * Scrolls the activity's scrollView to the bottom of its content; as a Runnable it can be posted
 * to run after pending layout.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.widget.ScrollView;

final class ScrollDownRunnable implements Runnable {
    final TCPServerConnectionActivity activity;

    ScrollDownRunnable(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
