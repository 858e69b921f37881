/*
 * Handles the discoverable toggle. It first resets the toggle to match the adapter's actual scan
 * mode. It then either reports that the device is already discoverable or asks the system to make
 * it discoverable for 120 seconds.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class DiscoverableButtonListener implements View.OnClickListener
{
	final BTConnectionActivity activity;
	DiscoverableButtonListener(BTConnectionActivity play) {
		activity = play;
	}
	
	@Override
	public final void onClick(View v)
	{
  	int mode = activity.bluetoothAdapter.getScanMode();
    
    activity.discoverableToggle.setChecked(mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);

    if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
    	activity.postMessage(2, GameStateSerializer.localize("裝置目前已在可被偵測狀態"));
    } else {
      Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
      intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
      // Request code 5 identifies this request when its result comes back to the activity.
      activity.startActivityForResult(intent, 5);
    }	
	}
}
