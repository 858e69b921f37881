/*
 * Runnable that scrolls the activity's scroll view to its bottom, bringing the content at the end
 * into view.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

final class ScrollDownRunnable2 implements Runnable
{
	final BTConnectionActivity activity;
	ScrollDownRunnable2(BTConnectionActivity play) {
		activity = play;
	}
	
	public final void run()
	{
    // scroll to bottom
    activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
