/*
 * Keep-alive thread for a SocketConnection: once a minute it writes an echo command line while
 * holding the shared output stream's lock, and it stops after 20 echoes, an interrupt or a write
 * error.
 */
package com.hk.quaralia.android.games.netginfree.networking;

final class HeartbeatThread extends Thread
{
	final SocketConnection owner;
	
	HeartbeatThread(SocketConnection play)
	{
		owner = play;
	}

	@Override
	public final void run()
	{
		owner.heartbeatCount = 0;
		try {
			for (;;) {
				sleep(60000);
				if (owner.heartbeatCount >= 20) break;
				synchronized (owner.output) {
					owner.output.write("{\"command\":\"echo\", \"data\":\"echo\"}\r\n".getBytes());
				}
				owner.heartbeatCount++;
			}
		} catch (Exception e) {}
	}
}
