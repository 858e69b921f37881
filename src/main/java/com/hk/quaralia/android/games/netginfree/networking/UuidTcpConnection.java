package com.hk.quaralia.android.games.netginfree.networking;

import com.hk.quaralia.android.games.netginfree.GinRummyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Socket;
import java.util.Hashtable;

/**
 * A single socket shared by several logical clients, each keyed by a uuid in clients.
 */
public final class UuidTcpConnection extends SocketConnection {
    private String uuid;
    Hashtable<String, Connection> clients = new Hashtable();

    public UuidTcpConnection(Socket socket) {
        super(socket);
    }

    protected final void notifyDisconnected(Connection connection) {
        super.notifyDisconnected(connection);
    }

    /**
     * With more than one client, an incoming message carrying a "uuid" is routed to that client's
     * connection; the original str is passed on, not the modified cVar.
     */
    protected final void notifyMessage(Connection connection, String str) {
        try {
            if (this.clients.size() > 1) {
                JSONObject cVar = new JSONObject(str);
                if (!cVar.isNull("uuid")) {
                    Connection connection2 = (Connection) this.clients.get(cVar.get("uuid"));
                    if (connection2 != null) {
                        cVar.remove("uuid");
                        connection = connection2;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.notifyMessage(connection, str);
    }

    /**
     * Only when this connection's uuid is this device's uuid is outgoing JSON tagged with it.
     */
    public final synchronized boolean send(String str) {
        if (GinRummyActivity.deviceId.equals(this.uuid)) {
            try {
                JSONObject cVar = new JSONObject(str);
                cVar.put("uuid", (Object) this.uuid);
                str = cVar.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.send(str);
    }

    /**
     * The connection is re-registered under the new key, and the old key is dropped first so no
     * stale entry remains.
     */
    public final void setPassword(String str) {
        if (this.uuid != null) {
            this.clients.remove(this.uuid);
        }
        this.clients.put(str, this);
        this.uuid = str;
        super.setPassword(str);
    }

    /**
     * Registers a virtual client that shares this socket, keyed by str.
     */
    public final Connection openVirtualConnection(String str) {
        VirtualConnection virtualConnection = new VirtualConnection(this, str);
        this.clients.put(str, virtualConnection);
        return virtualConnection;
    }

    /**
     * Clears every virtual client before closing the socket.
     */
    public final boolean close() {
        this.clients.clear();
        return super.close();
    }
}
