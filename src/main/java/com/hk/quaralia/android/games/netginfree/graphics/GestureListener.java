package com.hk.quaralia.android.games.netginfree.graphics;

import android.view.GestureDetector;

import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;

/**
 * Gesture callbacks of the game table. No gesture has an action of its own, so every callback
 * keeps the default behaviour of SimpleOnGestureListener.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Kept for callbacks that need the game activity; nothing in this class reads it.
	 */
	final GinRummyViewActivity activity;

	public GestureListener(GinRummyViewActivity activity) {
		this.activity = activity;
	}
}
