package com.hk.quaralia.android.games.netginfree.session;

import com.hk.quaralia.android.games.netginfree.networking.Connection;

/**
 * The Class CommandThread performs decoded commands.
 */
class CommandThread extends Thread {
	
	/** The parent controller. */
	final HostGameController host;
	
	/** The user object. */
	protected Connection user;
	
	/** The command. */
	protected String command;
	
	/** The command argument. */
	protected String data;
	
	/**
	 * Instantiates a new command thread.
	 * 
	 * @param host the parent controller
	 * @param user the user object
	 * @param command the command
	 * @param data the command argument
	 */
	public CommandThread(HostGameController host, Connection user, String command, String data) {
		// Holds one received command with its sender and argument; subclasses decide how to
		// perform it.
		super();
		this.host = host;
		this.user = user;
		this.command = command;
		this.data = data;
	}
}
