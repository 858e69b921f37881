/*
 * Negative-button handler for the stop-waiting dialog; its empty onClick leaves the dialog to
 * dismiss itself without closing anything.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class CloseCancelListener implements DialogInterface.OnClickListener
{
	final WaitToggleListener owner;
	CloseCancelListener(WaitToggleListener play)
	{
		owner = play;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
