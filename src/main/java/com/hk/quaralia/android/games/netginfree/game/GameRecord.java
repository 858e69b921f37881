/*
 * Serializable score record holding a save time, a guid, a final score and a match count.
 */
package com.hk.quaralia.android.games.netginfree.game;

import java.io.Serializable;
import java.util.Date;

public final class GameRecord implements Serializable
{
	public Date		savedAt;

	public String	guid;

	public int score, matches;
}
