package com.hk.quaralia.android.games.netginfree.networking;

/**
 * Sends an echo every 60 s and stops after 20 echoes with no send between, or on a write error.
 */
final class KeepAliveThread extends Thread {
    final BluetoothConnection connection;

    KeepAliveThread(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // Reset on start; every send starts a new keep-alive.
        connection.echoCount = 0;
        while (true) {
            try {
                sleep(60000);
                if (connection.echoCount >= 20)
                    return;
                // Locks the stream so the ping does not interleave with other writes.
                synchronized (connection.output) {
                    connection.output.write(
                        "{\"command\":\"echo\", \"data\":\"echo\"}\r\n".getBytes());
                }
                connection.echoCount++;
            } catch (Exception e) {
                return;
            }
        }
    }
}
