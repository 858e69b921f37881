/*
 * Positive-button handler for the connect dialog: it keeps the address read from the tapped device
 * view's tag and passes it to the activity's connectToDevice.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class ConnectConfirmListener implements DialogInterface.OnClickListener
{
	final DeviceClickListener owner;
	
	private final String address;
	
	ConnectConfirmListener(DeviceClickListener p, String address)
	{
		owner = p;
		this.address = address;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
    owner.activity.connectToDevice(address);
	}
}
