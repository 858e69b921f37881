package com.hk.quaralia.android.games.netginfree.game;

import java.util.Vector;

/**
 * Per-player round data; the Vector fields start empty rather than null.
 */
public final class RoundState
{
	public int					wins;

	public boolean				gin;

	public boolean				knocked;

	public Vector				melds			= new Vector();

	public Vector				layoffs			= new Vector();

	public int					stockCount;

	public Vector				handCards		= new Vector();

	public Vector				discards		= new Vector();

	public int					discardPileSize;

	public int					matchedCount;

	public int					unmatchedCount;

	public int					deadwood;

	public int					handIndex		= 0;

	public String				playerGuids;
}
