package com.hk.quaralia.android.games.netginfree.networking;

import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;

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
            // "<default>" selects the built-in relay host; the port is always 7890, and connecting
            // times out after 5000 ms.
            SocketAddress inetSocketAddress = new InetSocketAddress(charSequence.equals("<default>") ? "relay.cardserver.example" : charSequence, 7890);
            socket.connect(inetSocketAddress, 5000);
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            b.a.c cVar = new b.a.c();
            Object obj = this.activity.pendingName;
            // Without a pending name, the client identifies itself as "guest".
            if (obj == null) {
                obj = "guest";
            }
            cVar.a("identity", obj);
            cVar.a("name", (Object) Config.deviceModel);
            cVar.a("uuid", (Object) GinRummyActivity.deviceUuid);
            outputStream.write(new StringBuilder(String.valueOf(cVar.toString())).append("\r\n").toString().getBytes("UTF-8"));
            // Reads one reply line from which the identity and uuid given by the relay are taken.
            cVar = new b.a.c(TCPServerConnectionActivity.access$100(this.activity, inputStream));
            this.activity.identity = cVar.h("identity");
            this.activity.uuid = cVar.h("uuid");
            cVar = new b.a.c();
            cVar.a("host", (Object) "GIN_RUMMY1.0B");
            cVar.a("secret", (Object) this.secret);
            // limit is mode + 1; for example, mode 1 allows 2.
            cVar.b("limit", this.activity.mode + 1);
            outputStream.write(new StringBuilder(String.valueOf(cVar.toString())).append("\r\n").toString().getBytes("UTF-8"));
            TCPServerConnectionActivity tCPServerConnectionActivity = this.activity;
            // A new address is stored and saved only if it is in neither list.
            if (!TCPServerConnectionActivity.access$900(this.activity.addresses, charSequence)) {
                tCPServerConnectionActivity = this.activity;
                if (!TCPServerConnectionActivity.access$900(this.activity.savedAddresses, charSequence)) {
                    this.activity.savedAddresses.add(charSequence);
                    this.activity.addresses.add(charSequence);
                    tCPServerConnectionActivity = this.activity;
                    TCPServerConnectionActivity.joinAddresses(this.activity.savedAddresses);
                }
            }
            // The key is "secret@identity", or just the identity when the secret is empty; for
            // example, "pw@abc".
            StringBuilder append = new StringBuilder(String.valueOf(this.secret.equals("") ? "" : new StringBuilder(String.valueOf(this.secret)).append("@").toString())).append(this.activity.identity);
            TCPServerConnectionActivity.access$300(tCPServerConnectionActivity, 3, append.toString());
            TCPServerConnectionActivity.access$300(this.activity, 2, socket);
        } catch (Exception e) {
            // The failure toast appears only if the socket was still open; the reset (code 4) is
            // always sent.
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e2) {
                }
                TCPServerConnectionActivity.access$300(this.activity, 5, GameStateSerializer.localize("連線失敗"));
            }
            TCPServerConnectionActivity.access$300(this.activity, 4, null);
            e.printStackTrace();
        }
    }
}
