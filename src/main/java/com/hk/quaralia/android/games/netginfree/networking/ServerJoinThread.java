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

/**
 * The guest's twin of ServerConnectThread: joins a room on the relay by its Game Key and posts the
 * socket to the UI handler with code 1, or 5 and 4 on failure.
 */
final class ServerJoinThread extends Thread {
    final TCPServerConnectionActivity activity;
    private final String key;

    ServerJoinThread(TCPServerConnectionActivity tCPServerConnectionActivity, String str) {
        this.activity = tCPServerConnectionActivity;
        this.key = str;
    }

    public final void run() {
        Socket socket = new Socket();
        try {
            String charSequence = this.activity.addressButton.getText().toString();
            // The key is "secret@identity", or just the identity when the host set no secret. The
            // identity has no '@', so the split is at the last one.
            int at = this.key.lastIndexOf('@');
            String secret = at < 0 ? "" : this.key.substring(0, at);
            String room = this.key.substring(at + 1);
            socket.connect(new InetSocketAddress(TCPServerConnectionActivity.serverHost(charSequence), TCPServerConnectionActivity.serverPort()), 5000);
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            // The same identity handshake as the host's.
            JSONObject cVar = new JSONObject();
            Object obj = this.activity.pendingName;
            if (obj == null) {
                obj = "guest";
            }
            cVar.put("identity", obj);
            cVar.put("name", (Object) Config.userName);
            cVar.put("uuid", (Object) GinRummyActivity.deviceId);
            outputStream.write((cVar.toString() + "\r\n").getBytes("UTF-8"));
            cVar = new JSONObject(this.activity.readLine(inputStream));
            this.activity.identity = cVar.getString("identity");
            this.activity.uuid = cVar.getString("uuid");
            // Ask the relay for the room; from here on it passes every line to the host.
            cVar = TCPServerConnectionActivity.buildCommand("join", "GIN_RUMMY1.0B");
            cVar.put("identity", (Object) room);
            cVar.put("secret", (Object) secret);
            outputStream.write((cVar.toString() + "\r\n").getBytes("UTF-8"));
            // The host checks the password and game name and keeps the uuid.
            cVar = TCPServerConnectionActivity.buildCommand("join_game", Config.userName);
            cVar.put("password", (Object) secret);
            cVar.put("game_name", (Object) "GIN_RUMMY1.0B");
            cVar.put("uuid", (Object) GinRummyActivity.deviceId);
            outputStream.write((cVar.toString() + "\r\n").getBytes("UTF-8"));
            // A new address is stored and saved only if it is in neither list.
            if (!TCPServerConnectionActivity.containsAddress(this.activity.addresses, charSequence)
                    && !TCPServerConnectionActivity.containsAddress(this.activity.savedAddresses, charSequence)) {
                this.activity.savedAddresses.add(charSequence);
                this.activity.addresses.add(charSequence);
                TCPServerConnectionActivity.joinAddresses(this.activity.savedAddresses);
            }
            this.activity.postMessage(1, socket);
        } catch (Exception e) {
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
