package app.rummy.core.score;

import java.io.Serializable;

/**
 * One finished hand: the player who scored (-1 for a drawn hand), the points and the hand type
 * (1 Big Gin, 2 Gin, 3 Knock, 4 Undercut, 5 Draw).
 */
public final class Move implements Serializable {
	public int player;
	public int points;
	/**
	 * Codes 1 to 5 as listed above; nothing here checks the range.
	 */
	public int type;

	public Move(int player, int points, int type) {
		this.player = player;
		this.points = points;
		this.type = type;
	}
}
