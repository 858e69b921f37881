/*
 * Background thread that registers this device as a game host on a relay server. It sends a JSON
 * identity line, reads the assigned identity and uuid back into the activity, and then sends a
 * host line with the secret and player limit. Results reach the screen only through
 * activity.postMessage.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class ServerConnectThread extends Thread {
    final TCPServerConnectionActivity activity;
    private final String secret;

    ServerConnectThread(TCPServerConnectionActivity activity, String secret) {
        this.activity = activity;
        this.secret = secret;
    }

    public final void run() {
        Socket socket = new Socket();
        try {
            String address = this.activity.addressButton.getText().toString();
            // "<default>" selects the built-in relay host (see serverHost); connecting times out
            // after 5000 ms.
            socket.connect(new InetSocketAddress(TCPServerConnectionActivity.serverHost(address), TCPServerConnectionActivity.serverPort()), 5000);
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            JSONObject json = new JSONObject();
            Object obj = this.activity.pendingName;
            // With no pending name, the thread asks the server for the identity "guest".
            if (obj == null) {
                obj = "guest";
            }
            json.put("identity", obj);
            json.put("name", Config.userName);
            json.put("uuid", GinRummyActivity.deviceId);
            // Each message is one JSON object on a line ended by CRLF and encoded as UTF-8.
            outputStream.write((json.toString() + "\r\n").getBytes("UTF-8"));
            json = new JSONObject(this.activity.readLine(inputStream));
            this.activity.identity = json.getString("identity");
            this.activity.uuid = json.getString("uuid");
            json = new JSONObject();
            json.put("host", "GIN_RUMMY1.0B");
            json.put("secret", this.secret);
            // The limit is mode + 1, so mode 1 gives a limit of 2.
            json.put("limit", this.activity.mode + 1);
            outputStream.write((json.toString() + "\r\n").getBytes("UTF-8"));
            // The address is added to both lists and saved only when neither list already contains
            // it.
            if (!TCPServerConnectionActivity.containsAddress(this.activity.addresses, address)) {
                if (!TCPServerConnectionActivity.containsAddress(this.activity.savedAddresses, address)) {
                    this.activity.savedAddresses.add(address);
                    this.activity.addresses.add(address);
                    TCPServerConnectionActivity.joinAddresses(this.activity.savedAddresses);
                }
            }
            // The key is "secret@identity", or the identity alone when the secret is empty. For
            // example, secret "abc" and identity "X7" give "abc@X7". Code 2 then hands over the
            // open socket.
            this.activity.postMessage(3, (this.secret.equals("") ? "" : this.secret + "@") + this.activity.identity);
            this.activity.postMessage(2, socket);
        } catch (Exception e) {
            // The localized error (code 5) is posted only if the socket was still open. Code 4,
            // which resets the screen, follows on every failure.
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e2) {
                }
                this.activity.postMessage(5, GameStateSerializer.localize("連線失敗"));
            }
            this.activity.postMessage(4, null);
            e.printStackTrace();
        }
    }
}
