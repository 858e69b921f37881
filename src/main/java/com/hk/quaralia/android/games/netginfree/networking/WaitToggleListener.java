/*
 * Host-button handler for the Bluetooth screen. When no server socket exists, it switches the
 * screen to waiting mode and runs the activity itself on a new thread. Otherwise it opens a dialog
 * asking whether to stop waiting, whose confirm button closes the server socket.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class WaitToggleListener implements View.OnClickListener
{
	final BTConnectionActivity activity;
	WaitToggleListener(BTConnectionActivity play) {
		activity = play;
	}
	
	@Override
	public final void onClick(View v)
	{
   	if (activity.serverSocket == null) {
    	activity.setTitle(GameStateSerializer.localize("等待其他裝置連線") + "...");

      activity.deviceList.removeAllViews();
      
      activity.broadcastPlayers();
      
      // Scanning is disabled while hosting, matching DeviceClickListener's refusal to connect
      // while a server socket exists.
      activity.scanButton.setEnabled(false);

      activity.hostButton.setText(GameStateSerializer.localize("停止等候"));
      activity.backgroundImage.setVisibility(View.GONE);
      
      // start task to listen for connections
      new Thread(activity).start();
    } else {
    	// Stopping is confirmed first, because closing the server socket ends the wait for other
    	// devices.
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle(GameStateSerializer.localize("停止等候") + "?");
    	builder.setPositiveButton(GameStateSerializer.localize("是"), new CloseConfirmListener(this));
    	builder.setNegativeButton(GameStateSerializer.localize("否"), new CloseCancelListener(this));
    	AlertDialog alert = builder.create();
    	alert.show();
    }
	}
}
