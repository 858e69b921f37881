package com.hk.quaralia.android.games.netginfree.networking;

import android.os.Handler;
import android.os.Message;

final class LocalMessageHandler extends Handler {
    final BluetoothConnection owner;

    LocalMessageHandler(BluetoothConnection bluetoothConnection) {
        this.owner = bluetoothConnection;
    }

    /**
     * what 1 sends message text to the listener, what 2 reports the link's end; other codes are
     * ignored.
     */
    public final synchronized void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.owner.listener.onMessage(this.owner, (String) message.obj);
                break;
            case 2:
                this.owner.listener.onDisconnected(this.owner);
                break;
            default:
                break;
        }
    }
}
