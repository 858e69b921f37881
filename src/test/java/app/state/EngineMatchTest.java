/*
 * Plays whole matches between two computer players through the engine and checks each hand's
 * recorded move and points against the scoring rules recomputed from the final hands. Each hand is
 * driven by calling applyAction until the turn ends and then finishTurn, with a Steps callback
 * checking every step. expectedPoints and deadwood rebuild the score from the players' best hands.
 * playMatch tracks per-game tallies and bonuses alongside the ScoreBoard.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.rules.Geometry;
import app.rummy.core.score.Move;
import app.rummy.core.score.Round;
import app.rummy.core.score.ScoreBoard;
import app.solver.Player;
import app.solver.Solver;
import app.tiles.Hand;
import app.tiles.Meld;
import app.tiles.Tile;
import com.hk.quaralia.android.games.netginfree.session.GameController;
import game.ai.MoveCallback;

import org.junit.Test;

/**
 * Two computer players play whole matches through the engine, driven the way GameTableView drives
 * the computer seat (GameController.applyAction with a MoveCallback, finishTurn to deal).
 */
public class EngineMatchTest {

	private static final int MATCHES = 2;

	/** Controller with no events, holding a fresh engine game. */
	private static final class Session extends GameController {
		Session(int playerCount) {
			super(1);
			game = new GameState(4, playerCount);
		}
	}

	/** Counts the steps and checks every reported move was announced first. */
	private static final class Steps implements MoveCallback {
		/**
		 * Starting at -1 makes an onSuccess with no onAttempt before it fail.
		 */
		int attempted = -1;
		int done;

		public void onAttempt(int type) {
			attempted = type;
		}

		public void onSuccess(int type) {
			assertEquals(attempted, type);
			done++;
		}
	}

	/**
	 * Rank 0 is worth 1, and ranks 9 and up are capped at 10.
	 */
	private static int value(Tile t) {
		return Math.min(t.getRank() + 1, 10);
	}

	/** Deadwood of a hand, after checking that its melds are real and it holds ten cards. */
	private static int deadwood(Hand h) {
		// Singles plus meld tiles must make ten cards. Melds that are not three or four tiles long
		// are checked as five-tile melds.
		int cards = h.singles.size();
		for (int i = 0; i < h.melds.size(); i++) {
			Tile[] t = ((Meld) h.melds.elementAt(i)).tiles;
			cards += t.length;
			assertTrue(t.length == 3 ? Geometry.isMeld(t[0], t[1], t[2])
					: t.length == 4 ? Geometry.isQuad(t[0], t[1], t[2], t[3])
					: Geometry.isQuint(t[0], t[1], t[2], t[3], t[4]));
		}
		assertEquals(10, cards);
		int sum = 0;
		for (int i = 0; i < h.singles.size(); i++) {
			sum += value((Tile) h.singles.elementAt(i));
		}
		assertEquals(sum, h.score);
		return sum;
	}

	/** Points the rules give for the hand that just ended, before the spade doubling. */
	private static int expectedPoints(GameState game, Move m) {
		Player[] p = game.getPlayers();
		// Type 5 ends the hand with no player once two stock cards are left, and scores nothing.
		if (m.type == 5) {
			assertEquals(-1, m.player);
			assertEquals(2, game.getStock().size());
			return 0;
		}
		if (m.type == 1 || m.type == 2) {
			Solver winner = p[m.player].getSolver();
			assertEquals(0, winner.getBest().score);
			// The winner holds no deadwood and scores the loser's deadwood plus 50 for type 1 or
			// 25 for type 2.
			return deadwood(p[1 - m.player].getSolver().getBest()) + (m.type == 1 ? 50 : 25);
		}
		// In type 3 the mover knocked; in type 4 the mover is the knocker's opponent.
		int knocker = m.type == 3 ? m.player : 1 - m.player;
		Solver other = p[1 - knocker].getSolver();
		int laidOff = 0;
		for (int i = 0; i < other.path.size(); i++) {
			Tile t = (Tile) other.path.elementAt(i);
			assertTrue(other.getBest().singles.contains(t));
			laidOff += value(t);
		}
		int k = deadwood(p[knocker].getSolver().getBest());
		assertTrue(k > 0 && k <= game.getLookahead());
		// For example, with k=8, other deadwood 15 and 4 laid off, diff = 8-11 = -3, so the move
		// is type 3 and the knocker scores 3.
		int diff = k - (deadwood(other.getBest()) - laidOff);
		assertEquals(m.type == 4, diff >= 0);
		return m.type == 4 ? diff + 25 : -diff;
	}

	private static void playMatch(int playerCount) {
		Session session = new Session(playerCount);
		GameState game = session.getGame();
		ScoreBoard board = game.getScores();
		int[] tally = new int[2];
		int[] hands = new int[2];
		int total = 0;
		int games = 0;
		// A new round is appended each time a game ends, so the loop stops after MATCHES games.
		for (int hand = 0; board.rounds.size() <= MATCHES; hand++) {
			assertTrue("match does not end", hand < 500);
			Round round = (Round) board.rounds.lastElement();
			int moves = round.moves.size();
			Steps steps = new Steps();
			for (int step = 0; !game.isTurnEnded(); step++) {
				// Each applyAction must report exactly one successful step, and a hand may take at
				// most 200 steps.
				assertTrue("computer player is stuck", step < 200 && steps.done == step);
				session.applyAction(steps);
			}
			assertEquals(moves + 1, round.moves.size());
			Move m = (Move) round.moves.lastElement();
			assertSame(m, board.getLastMove());
			Tile up = game.getDrawnCard();
			// A spade up card (suit 3) doubles the hand's points.
			int factor = up != null && up.getSuit() == 3 ? 2 : 1;
			assertEquals(expectedPoints(game, m) * factor, m.points);
			if (m.type != 5) {
				tally[m.player] += m.points;
				hands[m.player]++;
				assertEquals(tally[m.player], round.points[m.player]);
				if (tally[m.player] >= 100) {
					// the game is over: bonuses are added and the next game starts
					int w = m.player;
					assertEquals(100, round.gameBonus[w]);
					// The winner's shutout bonus is their whole tally, but only when the loser
					// scored nothing.
					assertEquals(tally[1 - w] == 0 ? tally[w] : 0, round.shutoutBonus[w]);
					assertEquals(25 * hands[0], round.boxBonus[0]);
					assertEquals(25 * hands[1], round.boxBonus[1]);
					total += tally[0] + round.boxBonus[0] + round.shutoutBonus[0] + round.gameBonus[0]
							- (tally[1] + round.boxBonus[1] + round.shutoutBonus[1] + round.gameBonus[1]);
					assertSame(round, board.rounds.elementAt(board.rounds.size() - 2));
					tally = new int[2];
					hands = new int[2];
					games++;
				}
			}
			// Player 0's total is the net of finished games plus the current tally difference;
			// player 1 always holds the negation.
			assertEquals(total + tally[0] - tally[1], board.getTotal(0));
			assertEquals(-board.getTotal(0), board.getTotal(1));
			session.finishTurn();
		}
		assertEquals(MATCHES, games);
		assertEquals(MATCHES, game.getPlayers()[0].getRank() + game.getPlayers()[1].getRank());
	}

	@Test
	public void computerPlayersFinishMatchWithScoresOfTheRules() {
		playMatch(1);
		playMatch(2);
	}
}
