/*
 * Handles a tap on a listed Bluetooth device. It refuses while the activity is hosting or
 * scanning, posting a localized notice with code 2. Otherwise it asks for confirmation in a dialog
 * titled with the tapped view's text. Confirming hands the address from the view's tag to
 * ConnectConfirmListener, and declining does nothing.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class DeviceClickListener implements View.OnClickListener
{
	final BTConnectionActivity activity;
	DeviceClickListener(BTConnectionActivity play)
	{
		activity = play;
	}

	public final void onClick(View v)
	{   
    // A non-null server socket means the activity is waiting for incoming connections, so outgoing
    // connects are blocked.
    if (activity.serverSocket != null) {
    	activity.postMessage(2, GameStateSerializer.localize("等候狀態中不能主動連接其他裝置"));
      return;
    }
    
    // Connecting is also refused while device discovery is running.
    if (activity.bluetoothAdapter.isDiscovering()) {
    	activity.postMessage(2, GameStateSerializer.localize("偵測狀能中不能連線"));
      return;
    }
    
    // get device id from the view's tag
    String address = (String) v.getTag();
    
    // ask before connecting
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    
    // When language is 4 the localized text carries an "XX" placeholder for the device name;
    // otherwise the name is appended.
    if (Config.language == 4)
    	builder.setTitle(GameStateSerializer.localize("連接到").replace("XX", " \"" + ((TextView)v).getText() + "\"") + "?");
    else
    	builder.setTitle(GameStateSerializer.localize("連接到") + " \"" + ((TextView)v).getText() + "\" ?");
    builder.setPositiveButton(GameStateSerializer.localize("是"), new ConnectConfirmListener(this, address));
    builder.setNegativeButton(GameStateSerializer.localize("否"), new ConnectCancelListener(this));
    AlertDialog alert = builder.create();
    alert.show();
	}
}
