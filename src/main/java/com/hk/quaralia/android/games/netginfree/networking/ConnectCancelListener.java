/*
 * Negative-button handler for the connect dialog built by DeviceClickListener; onClick is empty,
 * so choosing it only dismisses the dialog.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class ConnectCancelListener implements DialogInterface.OnClickListener
{
	final DeviceClickListener owner;
	ConnectCancelListener(DeviceClickListener play)
	{
		owner = play;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
