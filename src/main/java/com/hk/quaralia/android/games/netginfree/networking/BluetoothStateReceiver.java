/*
 * Reacts to Bluetooth broadcasts for the lobby activity. Found devices are appended to the
 * activity's discovered list and shown. The end of discovery posts that list as code 3, and the
 * adapter switching off cancels and closes the activity. Scan-mode changes keep the discoverable
 * toggle in step.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver {
    final BTConnectionActivity activity;

    BluetoothStateReceiver(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Bonded devices are skipped; showDeviceList lists them.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                // Each entry is a display name, a newline and the address; an unnamed device shows
                // its address on both lines.
                this.activity.discoveredDevices.add((device.getName() == null ?
                    device.getAddress() : device.getName())
                    + ("\n") + device.getAddress());

                this.activity.showDeviceList(this.activity.discoveredDevices);
            }

        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            this.activity.postMessage(3, this.activity.discoveredDevices);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Only STATE_OFF closes the activity; other states, such as turning off, are ignored.
            if (intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE) == BluetoothAdapter.STATE_OFF) {
                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
            }
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            int mode = intent.getExtras().getInt(BluetoothAdapter.EXTRA_SCAN_MODE);
            // The toggle is checked only in connectable-discoverable mode; connectable-only and
            // none both uncheck it.
            this.activity.discoverableToggle.setChecked(mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        }
    }
}
