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

    ServerJoinThread(TCPServerConnectionActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public final void run() {
        // Created outside the try so the catch can close it on any failure.
        Socket socket = new Socket();
        try {
            String address = this.activity.addressButton.getText().toString();
            // The key is "secret@identity", or just the identity when the host set no secret. The
            // identity has no '@', so the split is at the last one.
            int at = this.key.lastIndexOf('@');
            // e.g. "ab@cd@room1" gives secret "ab@cd" and room "room1"; "room1" alone gives an
            // empty secret and room "room1".
            String secret = at < 0 ? "" : this.key.substring(0, at);
            String room = this.key.substring(at + 1);
            // Gives up after a 5000 ms connect timeout, and the failure goes to the catch.
            socket.connect(new InetSocketAddress(TCPServerConnectionActivity.serverHost(address), TCPServerConnectionActivity.serverPort()), 5000);
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            // The same identity handshake as the host's.
            JSONObject json = new JSONObject();
            // The identity asked of the relay falls back to "guest" when none is pending.
            Object obj = this.activity.pendingName;
            if (obj == null) {
                obj = "guest";
            }
            json.put("identity", obj);
            json.put("name", Config.userName);
            json.put("uuid", GinRummyActivity.deviceId);
            outputStream.write((json.toString() + "\r\n").getBytes("UTF-8"));
            // Blocks for the relay's reply line. A reply without identity or uuid throws and ends
            // in the catch.
            json = new JSONObject(this.activity.readLine(inputStream));
            this.activity.identity = json.getString("identity");
            this.activity.uuid = json.getString("uuid");
            // Ask the relay for the room; from here on it passes every line to the host.
            json = TCPServerConnectionActivity.buildCommand("join", "GIN_RUMMY1.0B");
            json.put("identity", room);
            json.put("secret", secret);
            outputStream.write((json.toString() + "\r\n").getBytes("UTF-8"));
            // The host checks the password and game name and keeps the uuid.
            json = TCPServerConnectionActivity.buildCommand("join_game", Config.userName);
            json.put("password", secret);
            json.put("game_name", "GIN_RUMMY1.0B");
            json.put("uuid", GinRummyActivity.deviceId);
            outputStream.write((json.toString() + "\r\n").getBytes("UTF-8"));
            // A new address is stored and saved only if it is in neither list.
            if (!TCPServerConnectionActivity.containsAddress(this.activity.addresses, address)
                    && !TCPServerConnectionActivity.containsAddress(this.activity.savedAddresses, address)) {
                this.activity.savedAddresses.add(address);
                this.activity.addresses.add(address);
                TCPServerConnectionActivity.joinAddresses(this.activity.savedAddresses);
            }
            this.activity.postMessage(1, socket);
        } catch (Exception e) {
            // A toast (code 5) is posted only if the socket was still open. The reset (code 4) is
            // always posted.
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
