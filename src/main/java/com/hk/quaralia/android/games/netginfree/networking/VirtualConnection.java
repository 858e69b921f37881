/*
 * Lightweight Connection that shares a UuidTcpConnection's socket and exists only as an entry in
 * its clients table, keyed by id. State, name and the closed flag are kept locally. Listener
 * changes are ignored, and send writes nothing; it only reports whether the connection is still
 * open.
 */
package com.hk.quaralia.android.games.netginfree.networking;

final class VirtualConnection implements Connection {
    final UuidTcpConnection owner;
    private String name;
    private boolean closed = false;
    private String id;
    private int status = -1;

    public VirtualConnection(UuidTcpConnection owner, String id) {
        this.owner = owner;
        this.id = id;
    }

    public final int getState() {
        return this.status;
    }

    public final void setState(int i) {
        this.status = i;
    }

    public final void setListener(ConnectionListener connectionListener) {
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean send(String str) {
        return !this.closed;
    }

    public final void setPassword(String str) {
        // Re-keys the entry by removing it under the old id before adding it under the new one.
        // When id "a" becomes "b", a single entry remains.
        this.owner.clients.remove(this.id);
        this.owner.clients.put(str, this);
        this.id = str;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    /**
     * Removes itself from the owner's client map under its current id, the key setPassword keeps
     * it registered under.
     */
    public final boolean close() {
        this.owner.clients.remove(this.id);
        this.closed = true;
        return true;
    }

    public final String getPassword() {
        return this.id;
    }
}
