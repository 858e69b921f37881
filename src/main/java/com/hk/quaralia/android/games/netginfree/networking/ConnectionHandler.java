/*
 * Handler that turns the reader thread's messages into listener calls on the handler's own thread:
 * what 1 carries a received line, what 2 signals disconnection, and other codes are ignored.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.os.Handler;
import android.os.Message;

final class ConnectionHandler extends Handler
{
	final SocketConnection owner;
	
	ConnectionHandler(SocketConnection play)
	{
		owner = play;
	}

	@Override
	public final synchronized void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 1:
			owner.notifyMessage(owner, (String) msg.obj);
			break;
		case 2:
			owner.notifyDisconnected(owner);
			break;
		}
	}
}
