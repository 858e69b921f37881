/*
 * Handler that applies relay-connection results to the TCPServerConnectionActivity screen. Codes 1
 * and 2 wrap a socket as a UuidTcpConnection, code 3 shows the waiting state and the key, and code
 * 4 restores the idle screen. Code 5 shows a toast, code 6 sets the address button, and any other
 * code is ignored.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import java.net.Socket;

final class ServerMessageHandler extends Handler {
    final TCPServerConnectionActivity activity;

    ServerMessageHandler(TCPServerConnectionActivity tcpServerConnectionActivity) {
        this.activity = tcpServerConnectionActivity;
    }

    public final synchronized void handleMessage(Message message) {
        switch (message.what) {
            case 1:
            case 2:
                // For both codes, the connection is added to connections and given the activity as
                // its listener.
                UuidTcpConnection uuidTcpConnection = new UuidTcpConnection((Socket) message.obj);
                this.activity.connections.add(uuidTcpConnection);
                uuidTcpConnection.setListener(this.activity);
                // Only code 1 resets the state to 0 and sets the activity's uuid as password,
                // which also keys the connection in its clients table.
                if (message.what == 1) {
                    uuidTcpConnection.setState(0);
                    uuidTcpConnection.setPassword(this.activity.uuid);
                }
                // 8 is View.GONE and 0 is View.VISIBLE.
                this.activity.backgroundImage.setVisibility(8);
                break;
            case 3:
                this.activity.setTitle(GameStateSerializer.localize("等待其他裝置連線") + "...");
                this.activity.hostButton.setText(GameStateSerializer.localize("停止等候"));
                this.activity.hostButton.setEnabled(true);
                this.activity.setProgressBarIndeterminateVisibility(false);
                // lastMessage keeps the bare key, such as "abc@X7", while the view shows it with a
                // "Key: " prefix.
                this.activity.lastMessage = (String) message.obj;
                this.activity.identityView.setText("Key: " + ((String) message.obj));
                this.activity.identityView.setVisibility(0);
                this.activity.clipboardButton.setVisibility(0);
                break;
            case 4:
                this.activity.setProgressBarIndeterminateVisibility(false);
                this.activity.setTitle(GameStateSerializer.localize("連接伺服器"));
                // Clearing playersLayout and re-enabling the address, connect and host buttons
                // returns the screen to its idle layout.
                this.activity.playersLayout.removeAllViews();
                this.activity.backgroundImage.setVisibility(0);
                this.activity.identityView.setVisibility(8);
                this.activity.clipboardButton.setVisibility(8);
                this.activity.addressButton.setEnabled(true);
                this.activity.connectButton.setEnabled(true);
                this.activity.hostButton.setEnabled(true);
                this.activity.hostButton.setText(GameStateSerializer.localize("主持遊戲"));
                break;
            case 5:
                Toast.makeText(this.activity, (String) message.obj, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                this.activity.setProgressBarIndeterminateVisibility(false);
                this.activity.addressButton.setText((String) message.obj);
                break;
            default:
                break;
        }
    }
}
