package com.hk.quaralia.android.games.netginfree.networking;

import android.widget.ScrollView;

/**
 * Posted after a player row is added so the scroll view has measured it before scrolling to the
 * bottom.
 */
final class ScrollToBottom implements Runnable {
    /**
     * Holds the activity only to reach its scrollView, which must be set before this is posted.
     */
    final TCPLocalHostConnectionActivity activity;

    ScrollToBottom(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void run() {
        this.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
