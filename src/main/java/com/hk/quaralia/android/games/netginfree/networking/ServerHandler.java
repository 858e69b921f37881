/*
 * Dispatcher for the TCP host screen: worker code sends it Messages whose what code selects a
 * client-list or UI update. Code 1 admits an accepted socket, 2 shows or clears the password, 5
 * sets the address button's text, 3 resets the screen to its idle state and 4 shows a toast.
 * Because it is a Handler, each update runs on the thread whose Looper it is bound to, not on the
 * sender's thread.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import java.io.IOException;
import java.net.Socket;

final class ServerHandler extends Handler
{
	final TCPLocalHostConnectionActivity activity;

	ServerHandler(TCPLocalHostConnectionActivity play) {
		activity = play;
	}
	
	public final synchronized void handleMessage(Message msg) {
		Socket socket;
		SocketConnection conn;
		switch(msg.what) {
			case 1:
				// Sockets beyond maxClients are closed, not wrapped or registered.
				if (activity.clients.size() < activity.maxClients) {
					socket = (Socket)msg.obj;
					// Wrapping the socket and then setting the activity as listener starts the
					// connection's reader thread, so incoming lines reach the activity from here
					// on.
					conn = new SocketConnection(socket);
					activity.clients.add(conn);
					conn.setListener(activity);
				} else {
					try { ((Socket)msg.obj).close(); }
					catch (IOException ex) { ex.printStackTrace(); }
				}
				break;
			case 2:
				activity.setProgressBarIndeterminateVisibility(false);
				String password = (String)msg.obj;
				// An empty password means none: the stored value and label text are cleared, while
				// the label and the clipboard button keep whatever visibility they had.
				if (!password.equals("")) {
					activity.pendingInput = (String)msg.obj;
					activity.identityView.setText(GameStateSerializer.localize("密碼") + ": " + (String)msg.obj);
					activity.identityView.setVisibility(View.VISIBLE);
					activity.clipboardButton.setVisibility(View.VISIBLE);
				} else {
					activity.pendingInput = "";
					activity.identityView.setText("");	
				}
				break;
			case 5:
				activity.setProgressBarIndeterminateVisibility(false);
				activity.ipAddressButton.setText((String)msg.obj);
				break;				
			case 3:
				activity.setProgressBarIndeterminateVisibility(false);
				activity.setTitle(GameStateSerializer.localize("網路模式"));
				// Undo the hosting layout: clear player rows, restore the background, hide the
				// password views and re-enable the three buttons.
				activity.playersLayout.removeAllViews();
				activity.backgroundView.setVisibility(View.VISIBLE);
				activity.identityView.setVisibility(View.GONE);
				activity.clipboardButton.setVisibility(View.GONE);
				activity.ipAddressButton.setEnabled(true);
				activity.connectButton.setEnabled(true);
				activity.hostButton.setEnabled(true);
				activity.hostButton.setText(GameStateSerializer.localize("主持遊戲"));
				break;
			case 4:
				Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
		}
	}		
}
