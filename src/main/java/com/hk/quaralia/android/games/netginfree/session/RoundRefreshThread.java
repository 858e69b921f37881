package com.hk.quaralia.android.games.netginfree.session;

/**
 * Refresher thread.
 */
final class RoundRefreshThread extends Thread {
	
	/** The parent action thread. */
	final HostActionThread action;
	
	/**
	 * Instantiates a new refresher thread.
	 * 
	 * @param action the parent action thread
	 */
	RoundRefreshThread(HostActionThread action) {
		this.action = action;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		// Only requests a redraw of the host's table.
		action.host.view.requestRedraw();
	}
}
