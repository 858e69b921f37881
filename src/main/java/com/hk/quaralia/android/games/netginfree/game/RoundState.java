/*
 * Mutable record for each entry of GameState.rounds: melds, arranged, deadwood and laid-off card
 * vectors, point tallies, flags and a name.
 */
package com.hk.quaralia.android.games.netginfree.game;

import java.util.Vector;

public final class RoundState
{
	public int					laidOffPoints;

	public boolean				active;

	public boolean				banCard;

	public Vector				melds			= new Vector();

	public Vector				arrangedCards			= new Vector();

	public int					totalPoints;

	public Vector				deadwoodCards		= new Vector();

	public Vector				laidOffCards		= new Vector();

	public int					allTimePoints;

	public int					roundPoints;

	public int					matchesWon;

	public int					deadwood;

	public int					handIndex		= 0;

	public String				playerName;
}
