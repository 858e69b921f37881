package app.rummy.core.score;

import java.io.Serializable;
import java.util.Vector;

/**
 * The games of a match; the last Round is the one being played, so there is always at least one.
 */
public final class ScoreBoard implements Serializable {
	public Vector rounds = new Vector();

	public ScoreBoard() {
		rounds.add(new Round());
	}

	public void reset() {
		rounds.clear();
		rounds.add(new Round());
	}

	/**
	 * The player's lead over the opponent, summed over all games; negative when behind.
	 */
	public int getTotal(int p) {
		int total = 0;
		for (int i = 0; i < rounds.size(); i++) {
			Round r = (Round) rounds.elementAt(i);
			// Each game adds the difference of both totals, so getTotal(0) is always -getTotal(1).
			total += r.scoreFor(p) - r.scoreFor(1 - p);
		}
		return total;
	}

	/**
	 * The last game that has hands, or null when none has.
	 */
	public Round getCurrentRound() {
		// The search starts at the newest game, so a current game with no hands falls back to the
		// previous one.
		for (int i = rounds.size() - 1; i >= 0; i--) {
			Round r = (Round) rounds.elementAt(i);
			if (r.moves.size() > 0) {
				return r;
			}
		}
		return null;
	}

	public Move getLastMove() {
		Round r = getCurrentRound();
		// getCurrentRound returns only games with hands, so lastElement never meets an empty
		// vector.
		return r == null ? null : (Move) r.moves.lastElement();
	}
}
