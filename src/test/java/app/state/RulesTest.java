package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.rummy.core.score.Move;
import app.rummy.core.score.Round;
import app.solver.Player;
import app.solver.Solver;
import app.tiles.Tile;
import app.tiles.TileUtils;

import org.junit.Test;

/**
 * Hands the computer match rarely or never plays: known cards are put in the seats' solvers and on
 * top of the stock, then played through the engine (draw, discard or knock, big gin). Cards are
 * named rank (A23456789XJQK) and suit (D C H S); deadwood counts A=1 .. 9, X J Q K = 10.
 */
public class RulesTest {

	private static Tile card(String label) {
		// Uses the engine's own Tile instances from allCards, found by label.
		return GameState.allCards[TileUtils.indexOf(label)];
	}

	/** The seat's cards become the given ones, sorted and solved as after a deal. */
	private static void hold(Solver s, String cards) {
		// The stack is cleared first so no dealt cards remain. recompute then refreshes getBest.
		s.getStack().clear();
		for (String c : cards.split(" ")) {
			s.getStack().add(card(c));
		}
		s.recompute();
	}

	private static int deadwood(String cards) {
		Solver s = new Solver();
		hold(s, cards);
		return s.getBest().score;
	}

	/** Gives the seat to move the first hand and the other seat the second; returns the seat to move. */
	private static int seat(GameState g, String toMove, String other) {
		Player[] p = g.getPlayers();
		// The active seat is the one to move.
		int a = p[0].isActive() ? 0 : 1;
		hold(p[a].getSolver(), toMove);
		hold(p[1 - a].getSolver(), other);
		return a;
	}

	private static void draw(GameState g, int seat, String c) {
		// The card goes on top of the stock, so it is the one drawCard takes. The assert fails if
		// the draw is refused.
		g.getStock().add(card(c));
		assertTrue(g.drawCard(seat));
	}

	/** The hand ended with this move (types: 1 Big Gin, 2 Gin, 3 Knock, 4 Undercut, 5 Draw). */
	private static void assertMove(GameState g, int player, int points, int type) {
		Move m = g.getScores().getLastMove();
		// Compared as one string so a failure shows player, points and type together.
		assertEquals(player + "/" + points + "/" + type, m.player + "/" + m.points + "/" + m.type);
		assertTrue(g.isTurnEnded());
	}

	@Test
	public void meldsAreAceLowSameSuitRunsAndSetsUsingEachCardOnce() {
		assertEquals(0, deadwood("AD 2D 3D"));
		assertEquals(10 + 1 + 2, deadwood("KD AD 2D")); // no wrap
		assertEquals(3 + 4 + 5, deadwood("3D 4C 5D"));
		assertEquals(0, deadwood("7D 7C 7H 7S"));
		// 7D goes to the set or the run, not both: the set leaves 5+6, the run 7+7
		assertEquals(5 + 6, deadwood("5D 6D 7D 7C 7H"));
		// the fourth seven lets both melds stand
		assertEquals(0, deadwood("5D 6D 7D 7C 7H 7S"));
		// Two five-card runs leave no deadwood.
		assertEquals(0, deadwood("AD 2D 3D 4D 5D 6C 7C 8C 9C XC"));
	}

	@Test
	public void knockIsLimitedToTenScoresTheDifferenceAfterLayOffsAndATieIsAnUndercut() {
		GameState g = new GameState(4, 1);
		int s = seat(g, "AD AC AS 8D 8C 8S XC JC KD 5S", "4S 6D QD QH QS 4C 5C 6C 7C 9C");
		int t = 1 - s;
		draw(g, s, "2S");
		// false makes a plain discard and true asks to knock.
		assertTrue(g.playCard(s, "2S", false));
		draw(g, t, "AH");
		// deadwood AH 4S 6D = 11: the knock is only a discard and the turn passes
		assertTrue(g.playCard(t, "9C", true));
		assertFalse(g.isTurnEnded());
		// Nothing is recorded while the hand goes on.
		assertEquals(0, ((Round) g.getScores().rounds.lastElement()).moves.size());
		assertTrue(g.getPlayers()[s].isActive());
		// s takes the 9C and knocks with KD = 10; t lays AH off on the aces: 11 - 1 = 10, a tie
		assertTrue(g.takeDiscard(s));
		assertTrue(g.playCard(s, "5S", true));
		assertMove(g, t, 0 + 25, 4);
		// The undercut's 25 points count against the knocker.
		assertEquals(-25, g.getScores().getTotal(s));
		assertTrue(g.deal());
		assertTrue("the undercutter starts the next hand", g.getPlayers()[t].isActive());

		g = new GameState(4, 1);
		int k = seat(g, "5H 6H 7H 8D 8C 8S 9C XC JC KH", "8H QC 4H KS AD AC AS 9D XD JD");
		draw(g, k, "2D");
		// The knocker keeps 2D as deadwood 2 and puts down KH.
		assertTrue(g.playCard(k, "KH", true));
		// other deadwood 8+10+4+10 = 32; 8H (fits run and set, counted once), QC (10), 4H lay off: 22
		assertMove(g, k, 32 - 22 - 2, 3);
	}

	@Test
	public void ginBeatsTheLastCardDrawWhichBeatsAKnockAndBigGinScoresFifty() {
		String other = "8H QC 5S KS AD AC AS 9D XD JD"; // deadwood 33, no lay-offs after gin
		GameState g = new GameState(4, 1);
		int a = seat(g, "2H 3H 4H 8D 8C 8S 9C XC JC KH", other);
		// The stock shrinks to two cards, so this draw is the last one.
		g.getStock().setSize(2);
		// 5H completes 2H to 5H. Gin still counts on the last card: 33 + 25.
		draw(g, a, "5H");
		assertTrue(g.playCard(a, "KH", true));
		assertMove(g, a, 33 + 25, 2);

		g = new GameState(4, 1);
		a = seat(g, "2H 3H 4H 8D 8C 8S 9C XC JC KH", other);
		g.getStock().setSize(2);
		// 2S leaves deadwood 2, but a knock on the last card ends as a draw worth 0.
		draw(g, a, "2S");
		assertTrue(g.playCard(a, "KH", true));
		assertMove(g, -1, 0, 5);
		assertEquals(0, g.getScores().getTotal(0));

		g = new GameState(4, 1);
		a = seat(g, "2H 3H 4H 5H 8D 8C 8S 9C XC JC", other);
		// moveToFoundation declares big gin, which is refused with only ten cards.
		assertFalse("big gin needs the eleventh card", g.moveToFoundation(a));
		// AH extends the run to AH to 5H, so all eleven cards are melded: 33 + 50.
		draw(g, a, "AH");
		assertTrue(g.moveToFoundation(a));
		assertMove(g, a, 33 + 50, 1);
	}

	@Test
	public void upCardValueLimitsTheKnockAndASpadeUpCardDoublesTheScore() {
		GameState g;
		// Redeal until the up card is a spade of rank 1 to 8, that is 2S to 9S.
		do {
			g = new GameState(4, 2);
		} while (g.getDrawnCard().getSuit() != 3 || g.getDrawnCard().getRank() < 1
				|| g.getDrawnCard().getRank() > 8);
		int r = g.getDrawnCard().getRank(); // 2S..9S: knocks allowed up to v = r + 1
		String low = GameState.allCards[r * 4 + 1].getLabel(); // diamond worth v
		String high = GameState.allCards[(r + 1) * 4 + 1].getLabel(); // diamond worth v + 1
		// Runs XH to QH and XC to QC plus the set of kings leave only the extra diamond as
		// deadwood.
		int a = seat(g, "XH JH QH XC JC QC KD KC KH " + high, "AD AC AH 2H 4H 6H 8H 3C 5C 7C");
		draw(g, a, "AS");
		// Putting down AS leaves high, worth v + 1, which is over the limit, so the knock is
		// refused and the turn passes.
		assertTrue(g.playCard(a, "AS", true));
		assertFalse("deadwood above the up card's value", g.isTurnEnded());
		draw(g, 1 - a, "KS");
		assertTrue(g.playCard(1 - a, "KS", false));
		// low replaces high, and the deadwood v is within the limit.
		draw(g, a, low);
		assertTrue(g.playCard(a, high, true));
		// other deadwood 2+4+6+8+3+5+7 = 35, nothing lays off
		assertMove(g, a, (35 - (r + 1)) * 2, 3);
	}
}
