package app.rummy.core.score;

import java.io.Serializable;
import java.util.Vector;

/**
 * One game up to 100 points: its hands and, per player, the hand points and the bonuses added
 * when the game ends.
 */
public final class Round implements Serializable {
	public Vector moves = new Vector();
	/**
	 * All four arrays are indexed by player, 0 or 1.
	 */
	public int[] points = new int[2];
	public int[] boxBonus = new int[2];
	public int[] shutoutBonus = new int[2];
	public int[] gameBonus = new int[2];

	/**
	 * Hand points plus all three bonuses.
	 */
	public int scoreFor(int p) {
		return points[p] + boxBonus[p] + shutoutBonus[p] + gameBonus[p];
	}
}
