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
import java.net.SocketAddress;

final class ServerConnectThread extends Thread {
    final TCPServerConnectionActivity activity;
    private final String secret;

    ServerConnectThread(TCPServerConnectionActivity tCPServerConnectionActivity, String str) {
        this.activity = tCPServerConnectionActivity;
        this.secret = str;
    }

    /**
     * Worker thread that registers with the relay and posts the result to the UI handler: 3 for
     * the key, 2 for the socket, 5 and 4 on failure.
     */
    public final void run() {
        Socket socket = new Socket();
        try {
            String charSequence = this.activity.addressButton.getText().toString();
            // "<default>" selects the built-in relay host (see serverHost); connecting times out
            // after 5000 ms.
            SocketAddress inetSocketAddress = new InetSocketAddress(TCPServerConnectionActivity.serverHost(charSequence), TCPServerConnectionActivity.serverPort());
            socket.connect(inetSocketAddress, 5000);
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            JSONObject cVar = new JSONObject();
            Object obj = this.activity.pendingName;
            // Without a pending name, the client identifies itself as "guest".
            if (obj == null) {
                obj = "guest";
            }
            cVar.put("identity", obj);
            cVar.put("name", (Object) Config.userName);
            cVar.put("uuid", (Object) GinRummyActivity.deviceId);
            outputStream.write(new StringBuilder(String.valueOf(cVar.toString())).append("\r\n").toString().getBytes("UTF-8"));
            // Reads one reply line from which the identity and uuid given by the relay are taken.
            cVar = new JSONObject(this.activity.readLine(inputStream));
            this.activity.identity = cVar.getString("identity");
            this.activity.uuid = cVar.getString("uuid");
            cVar = new JSONObject();
            cVar.put("host", (Object) "GIN_RUMMY1.0B");
            cVar.put("secret", (Object) this.secret);
            // limit is mode + 1; for example, mode 1 allows 2.
            cVar.put("limit", this.activity.mode + 1);
            outputStream.write(new StringBuilder(String.valueOf(cVar.toString())).append("\r\n").toString().getBytes("UTF-8"));
            TCPServerConnectionActivity tCPServerConnectionActivity = this.activity;
            // A new address is stored and saved only if it is in neither list.
            if (!TCPServerConnectionActivity.containsAddress(this.activity.addresses, charSequence)) {
                tCPServerConnectionActivity = this.activity;
                if (!TCPServerConnectionActivity.containsAddress(this.activity.savedAddresses, charSequence)) {
                    this.activity.savedAddresses.add(charSequence);
                    this.activity.addresses.add(charSequence);
                    tCPServerConnectionActivity = this.activity;
                    TCPServerConnectionActivity.joinAddresses(this.activity.savedAddresses);
                }
            }
            // The key is "secret@identity", or just the identity when the secret is empty; for
            // example, "pw@abc".
            StringBuilder append = new StringBuilder(String.valueOf(this.secret.equals("") ? "" : new StringBuilder(String.valueOf(this.secret)).append("@").toString())).append(this.activity.identity);
            tCPServerConnectionActivity.postMessage(3, append.toString());
            this.activity.postMessage(2, socket);
        } catch (Exception e) {
            // The failure toast appears only if the socket was still open; the reset (code 4) is
            // always sent.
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
