/*
 * Scan-button handler: while discovery runs it posts code 3 with the list of found devices;
 * otherwise it disables hosting, relabels the button and starts discovery.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class DiscoveryToggleListener implements View.OnClickListener
{
	final BTConnectionActivity activity;
	
	DiscoveryToggleListener(BTConnectionActivity play) {
		activity = play;
	}
	
	@Override
	public final void onClick(View v)
	{
    if (activity.bluetoothAdapter.isDiscovering()) {
      // This branch does not stop the scan itself; it only posts the current device list.
      activity.postMessage(3, activity.discoveredDevices);
    } else {
      // disable hosting, relabel scan button
      activity.hostButton.setEnabled(false);
      activity.scanButton.setText(GameStateSerializer.localize("停止偵測"));

      // start discovery
      activity.startDiscovery();
    }	
	}
}
