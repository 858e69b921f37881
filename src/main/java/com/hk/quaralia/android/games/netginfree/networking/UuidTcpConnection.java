/*
 * Socket connection that can stand for several logical clients, kept in the clients table by uuid.
 * setPassword registers this connection under its own uuid, and openVirtualConnection adds entries
 * that share the socket. Outgoing JSON may be tagged with the uuid, incoming JSON is routed by it,
 * and close empties the table before closing the socket.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import com.hk.quaralia.android.games.netginfree.GinRummyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Socket;
import java.util.Hashtable;

public final class UuidTcpConnection extends SocketConnection {
    private String uuid;
    /**
     * Keys are uuids. Hashtable accepts no null key or value, so setPassword and
     * openVirtualConnection need a non-null uuid.
     */
    Hashtable<String, Connection> clients = new Hashtable();

    public UuidTcpConnection(Socket socket) {
        super(socket);
    }

    protected final void notifyDisconnected(Connection connection) {
        super.notifyDisconnected(connection);
    }

    /**
     * With more than one client, an incoming message carrying a "uuid" is routed to that client's
     * connection; the original message is passed on, not the modified json.
     */
    protected final void notifyMessage(Connection connection, String message) {
        try {
            // With only one client registered there is nothing to route, so the message is not
            // parsed at all.
            if (this.clients.size() > 1) {
                JSONObject json = new JSONObject(message);
                if (!json.isNull("uuid")) {
                    Connection client = this.clients.get(json.get("uuid"));
                    if (client != null) {
                        json.remove("uuid");
                        connection = client;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.notifyMessage(connection, message);
    }

    public final synchronized boolean send(String message) {
        // The uuid is added only when this connection's uuid equals this device's id. A message
        // that is not valid JSON is sent unchanged.
        if (GinRummyActivity.deviceId.equals(this.uuid)) {
            try {
                JSONObject json = new JSONObject(message);
                json.put("uuid", this.uuid);
                message = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.send(message);
    }

    public final void setPassword(String uuid) {
        // The old key is removed first, so the connection is never listed under two uuids.
        if (this.uuid != null) {
            this.clients.remove(this.uuid);
        }
        this.clients.put(uuid, this);
        this.uuid = uuid;
        super.setPassword(uuid);
    }

    /**
     * Registers a virtual client that shares this socket, keyed by uuid.
     */
    public final Connection openVirtualConnection(String uuid) {
        VirtualConnection virtualConnection = new VirtualConnection(this, uuid);
        this.clients.put(uuid, virtualConnection);
        return virtualConnection;
    }

    public final boolean close() {
        this.clients.clear();
        return super.close();
    }
}
