/*
 * Callbacks a Connection's owner receives for each incoming line and on disconnect.
 */
package com.hk.quaralia.android.games.netginfree.networking;

public interface ConnectionListener
{
        public void onDisconnected(Connection connection);

        public void onMessage(Connection connection, String message);
}
