/*
 * Runs one peer command on its own thread, using the sender's connection state as its seat. Each
 * move goes through the host controller between the view's onAttempt and onSuccess calls with the
 * matching action code, and is followed by a posted redraw.
 */
package com.hk.quaralia.android.games.netginfree.session;

import com.hk.quaralia.android.games.netginfree.networking.Connection;

/**
 * Performs a command received from a peer.
 */
final class HostActionThread extends CommandThread {
	
	/**
	 * Instantiates a new action thread.
	 * 
	 * @param user the generating player
	 * @param command the command to perform
	 * @param data the data object
	 */
	HostActionThread(HostGameController hostController,Connection user, String command, String data) {
		super(hostController,user, command, data);
	}
	
	@Override
	public final void run() {
		// "Quit" is honoured from any connection, but every other command is dropped unless the
		// sender's state is a seat index, because that state indexes seatDone and the players.
		if(!command.equals("Quit") && !isSeat(user.getState()))
			return;
		if(command.equals("Discard") || command.equals("Knock")) {
			host.view.onAttempt(command.equals("Knock")? 4: 3);
			host.discardOrKnock(user.getState(), data, command.equals("Knock"));
			host.view.onSuccess(command.equals("Knock")? 4: 3);
			host.view.post(new SeatRefreshThread(this));
		} else if(command.equals("BigGin") || command.equals("GetDiscard") || command.equals("GetStock")) {
			if(command.equals("BigGin")) {
				host.view.onAttempt(5);
				host.declareBigGin(user.getState());
				host.view.onSuccess(5);
			} else if(command.equals("GetDiscard")) {
				host.view.onAttempt(2);
				host.drawDiscard(user.getState());
				host.view.onSuccess(2);
			} else if(command.equals("GetStock")) {
				host.view.onAttempt(1);
				host.drawFromStock(user.getState());
				host.view.onSuccess(1);
			}
			
			host.view.post(new RoundRefreshThread(this));
		} else if(command.equals("Quit")) {
			host.onDisconnected(user);
			
		} else if(command.equals("Next")) {
			// A peer's "Next" only marks its seat ready; the continue button is enabled once every
			// seatDone entry is true.
			host.seatDone[user.getState()] = true;
			if(host.allSeatsReady())
			{
				host.view.getContinueButton().setEnabled(true);
				host.view.requestRedraw();
			}
		}
	}
	
	private boolean isSeat(int seat) {
		return seat >= 0 && seat < host.seatDone.length;
	}
}
