/*
 * Applies peer messages one at a time, in arrival order. Each instance appends itself to the
 * host's messageQueue, and only the head of the queue runs. When it finishes, it starts the next
 * entry. A run ends the session on "Quit", or else restores the snapshot and refreshes the view.
 */
package com.hk.quaralia.android.games.netginfree.session;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread for queued messages from peers.
 */
final class QueuedMessageThread extends Thread {
	
	/** The parent controller. */
	final HostGameController host;
	
	/** The game state message. */
	private JSONObject message;
	
	/**
	 * Instantiates a new queued message thread.
	 * 
	 * @param host the message receiver
	 * @param message the game state message
	 */
	public QueuedMessageThread(HostGameController host, JSONObject message) {
		super();
		this.host = host;
		this.message = message;
		synchronized(host.messageQueue)
		{
			host.messageQueue.add(this); 
			if(host.queueThread == null) {
				host.queueThread = (Thread)host.messageQueue.elementAt(0); 
				host.queueThread.start();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		try {
			// Polls every 20 ms until the view is no longer busy, then waits a further 300 ms
			// before applying the message.
			while (host.view.isBusy()) {
				
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
			
			try {
				Thread.sleep(300);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			
			if(!message.isNull("command"))
			{
				String command = message.getString("command");
				if(command.equals("Quit")) {
					host.active = false;
					host.view.notifyMenuRequested();
				}
			} else {
				message = HostGameController.decodeGameInfo(message);
				JSONObject gameinfo = message.getJSONObject("ginrummygameinfo");
				// optInt yields 0 when "action" is absent, so only messages that carry an action
				// code get the onAttempt/onSuccess bracket.
				int action = gameinfo.optInt("action");
				if(action != 0) {
					host.view.onAttempt(action);
					host.snapshot = GameStateSerializer.restoreGame(message, host.currentSeat);
					host.view.onSuccess(action);
				} else { 
					host.snapshot = GameStateSerializer.restoreGame(message, host.currentSeat);
				}
				if(host.snapshot.knocked)
					host.view.getContinueButton().setEnabled(true);
				host.view.postUpdate();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		synchronized(host.messageQueue) {
			// Drops this finished head. If the queue is now empty, queueThread still refers to
			// this running, alive thread, so it is set to null and the next constructor call
			// starts a fresh head.
			host.messageQueue.remove(0);
			if(host.messageQueue.size() > 0) 
				host.queueThread = (Thread)host.messageQueue.elementAt(0);
			if(!host.queueThread.isAlive())
				host.queueThread.start(); 
			else
			{
				host.queueThread = null;
			}
		}
	}
}
