/*
 * Positive-button handler for the stop-waiting dialog built by WaitToggleListener: it closes the
 * activity's server socket, and an IOException from that close is only logged.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

import java.io.IOException;

final class CloseConfirmListener implements DialogInterface.OnClickListener
{
	final WaitToggleListener owner;
	CloseConfirmListener(WaitToggleListener play)
	{
		owner = play;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		try {
			owner.activity.serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
