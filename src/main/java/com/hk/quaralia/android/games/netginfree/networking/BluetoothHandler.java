/*
 * Handles messages for the Bluetooth lobby on the looper of the thread that created it. Each
 * msg.what code carries a different msg.obj type: code 1 an accepted BluetoothSocket, code 2 a
 * String to toast, and code 3 the discovered device list. Any other code is ignored.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import java.io.IOException;
import java.util.Vector;

final class BluetoothHandler extends Handler {
    final BTConnectionActivity activity;

    BluetoothHandler(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final synchronized void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Sockets beyond maxClients are closed without being added.
            if (activity.clients.size() < activity.maxClients) {
                BluetoothSocket socket = (BluetoothSocket) msg.obj;
                // Each accepted socket is wrapped, counted in clients, and reports to the activity
                // through setListener.
                BluetoothConnection conn = new BluetoothConnection(socket);
                activity.clients.add(conn);
                conn.setListener(activity);
            } else {
                try {
                    ((BluetoothSocket) msg.obj).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 2:
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            break;
        case 3:
            // Code 3 ends a scan: discovery is stopped if still running, the progress indicator is
            // hidden, and the scan, host and discoverable controls are re-enabled.
            if (activity.bluetoothAdapter.isDiscovering())
                activity.bluetoothAdapter.cancelDiscovery();
            activity.setProgressBarIndeterminateVisibility(false);
            activity.setTitle(GameStateSerializer.localize("\u88dd\u7f6e\u6e05\u55ae"));
            activity.showDeviceList((Vector<String>) msg.obj);
            activity.scanButton.setText(GameStateSerializer.localize("\u5075\u6e2c\u65b0\u88dd\u7f6e"));
            activity.scanButton.setEnabled(true);
            activity.hostButton.setText(GameStateSerializer.localize("\u4e3b\u6301\u904a\u6232"));
            activity.hostButton.setEnabled(true);
            activity.discoverableToggle.setEnabled(true);
            break;
        }
    }
}
