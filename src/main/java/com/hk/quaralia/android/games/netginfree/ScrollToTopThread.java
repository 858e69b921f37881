/*
 * Scrolls the instruction screen's web view back to its top-left corner when run.
 */
package com.hk.quaralia.android.games.netginfree;

final class ScrollToTopThread extends Thread {
    final InstructionActivity activity;

    ScrollToTopThread(InstructionActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.webView.scrollTo(0, 0);
    }
}
