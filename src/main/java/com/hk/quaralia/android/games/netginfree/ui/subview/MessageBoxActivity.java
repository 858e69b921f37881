/*
 * An activity that acts as a SelectionListener but ignores every selection code it receives.
 */
package com.hk.quaralia.android.games.netginfree.ui.subview;

import android.app.Activity;

import com.hk.quaralia.android.games.netginfree.ui.SelectionListener;

public class MessageBoxActivity extends Activity implements SelectionListener {
	@Override
	public final void onSelected(int code) {
	}
}
