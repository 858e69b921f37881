package com.hk.quaralia.android.games.netginfree.networking;

/**
 * Sends an echo every 60 s and stops after 20 unanswered pings or any write error.
 */
final class KeepAliveThread extends Thread {
    final BluetoothConnection connection;

    KeepAliveThread(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // Reset on start; the other side is expected to lower this when replies arrive.
        connection.pendingCount = 0;
        while (true) {
            try {
                sleep(60000);
                if (connection.pendingCount >= 20)
                    return;
                // Locks the stream so the ping does not interleave with other writes.
                synchronized (connection.output) {
                    connection.output.write(
                        "{\"command\":\"echo\", \"data\":\"echo\"}\r\n".getBytes());
                }
                connection.pendingCount++;
            } catch (Exception e) {
                return;
            }
        }
    }
}
