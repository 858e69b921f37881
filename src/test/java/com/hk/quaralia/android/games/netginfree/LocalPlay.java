package com.hk.quaralia.android.games.netginfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import app.rummy.core.score.Round;
import app.rummy.core.score.ScoreBoard;
import app.tiles.Tile;
import com.hk.quaralia.android.games.netginfree.game.GameState;
import com.hk.quaralia.android.games.netginfree.ui.TileDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A user's hands on a local game: the title's local game, opponent selection, and touches on the
 * game table and its message box at the rectangles they compute, while the table's threads run in
 * real time. A test may stack the deal so the player's next draw makes big gin (aces, twos and
 * three threes: "Eleven" and "Ground Up").
 */
final class LocalPlay {

	private LocalPlay() {
	}

	/**
	 * Shared across all taps, so each touch lands on a different spot.
	 */
	private static int taps;

	/** Lets the table's threads run in real time while the main looper runs what they post. */
	static void waitFor(String what, long timeoutMs, BooleanSupplier done) throws InterruptedException {
		// Uses a wall-clock deadline because the table's threads run in real time.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Runs 20 ms of posted main-looper work, then sleeps so the background threads
			// progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	static TileDrawable tile(GameTableView table, String name) {
		try {
			// The fields are private and read by name, so renaming one in GameTableView fails here
			// as an AssertionError.
			Field f = GameTableView.class.getDeclaredField(name);
			f.setAccessible(true);
			return (TileDrawable) f.get(table);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static boolean shown(GameTableView table, String name) {
		// A button counts as offered only when it is both visible and enabled.
		return tile(table, name).isVisible() && tile(table, name).isEnabled();
	}

	/** Where the table last drew the player's card at this place in the hand. */
	static Rect card(GameTableView table, int index) throws Exception {
		Field f = GameTableView.class.getDeclaredField("cardRects");
		f.setAccessible(true);
		// These are the rectangles from the last draw, and index must be within the hand shown.
		return ((Rect[]) f.get(table))[index];
	}

	/**
	 * A press and release near the rectangle's top left corner, a little apart from the last one
	 * (the table skips a press at the very spot of the last touch); the spot must be on the view,
	 * where a finger can reach it.
	 */
	static void tap(View view, Rect r) {
		taps++;
		// Offsets of 1 to 3 px cycle with the count: taps 1, 2 and 3 give +2, +3 and +1.
		int x = r.left + 1 + taps % 3;
		int y = r.top + 1 + taps % 3;
		// A touch outside the view's bounds would not reach it.
		assertTrue("off the screen: " + r, x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight());
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The release follows 50 ms after the press at the same spot. Idling runs what the touch
		// posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(GameTableView table, String name) throws Exception {
		assertTrue(name + " is not offered", shown(table, name));
		tap(table, tile(table, name).getBounds());
	}

	/**
	 * Waits for the table's message box (score sheet, round summary, results) and taps its button
	 * with this code (5 is OK), then waits till it closes or the next message shows.
	 */
	static void pressDialogButton(GinRummyViewActivity activity, GameTableView table, int code) throws Exception {
		View block = activity.findViewById(R.id.button_block);
		waitFor("the dialog", 10000, () -> table.getDialogLayout().getVisibility() == View.VISIBLE && block.isShown() && block.getWidth() > 0);
		// A half-second of looper time before the block is drawn and its buttons are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		drawTable(block, null);
		Field f = block.getClass().getDeclaredField("buttons");
		f.setAccessible(true);
		Rect r = null;
		for (Object button : (Vector) f.get(block)) {
			// Each button's tag holds its code.
			if (((TileDrawable) button).tag.equals(code)) r = ((TileDrawable) button).getBounds();
		}
		// The shown message is remembered, so a following message also counts as the dialog
		// closing.
		Object shown = table.getWebView().getTag();
		// A 4 by 4 box at the button's centre. The tap offset keeps the touch within 3 px of it.
		tap(block, new Rect(r.centerX() - 2, r.centerY() - 2, r.centerX() + 2, r.centerY() + 2));
		waitFor("the dialog to close", 10000, () -> table.getDialogLayout().getVisibility() != View.VISIBLE || table.getWebView().getTag() != shown);
	}

	static boolean ready(GameTableView table) {
		return !table.isBusy() && table.getGameState() != null;
	}

	/**
	 * Draws the view as the screen would; the first frame of the table starts the deal. Only views
	 * without a running animation: a direct draw restarts the animations of the views below it.
	 */
	static void drawTable(View view, String png) throws Exception {
		// The view must already be laid out with a nonzero size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (png != null) {
			File file = new File(png);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** The title screen's local game: what it opens (opponent selection, or the resume question). */
	static GinRummyActivity localGameFromTitle(String androidId) {
		Context context = RuntimeEnvironment.getApplication();
		// Set before the title activity is built.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		GinRummyActivity title = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
		// -5 is the local game command, and item 0 of the dialog it shows is picked.
		title.handleMenuCommand(-5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return title;
	}

	/** Opponent selection started by the given intent, the first opponent tapped: the game it starts, dealt. */
	static ActivityController<GinRummyViewActivity> chooseOpponent(Intent select) throws Exception {
		return dealt(Robolectric.buildActivity(GinRummyViewActivity.class, firstOpponent(select)).setup());
	}

	/** Opponent selection started by the given intent, the first opponent tapped: the game's intent. */
	static Intent firstOpponent(Intent select) {
		assertEquals(SelectOpponentActivity.class.getName(), select.getComponent().getClassName());
		// Item position 0 is the first opponent, chara1.
		SelectOpponentActivity opponents = Robolectric.buildActivity(SelectOpponentActivity.class, select).setup().get();
		((GridView) opponents.findViewById(R.id.items_grid)).performItemClick(null, 0, 0);
		Intent start = shadowOf(opponents).getNextStartedActivity();
		assertEquals("chara1", start.getStringExtra("chara"));
		return start;
	}

	static ActivityController<GinRummyViewActivity> dealt(ActivityController<GinRummyViewActivity> game) throws Exception {
		GinRummyViewActivity activity = game.get();
		GameTableView table = activity.game;
		// a deal left running by an earlier table in this process still holds the shared flag
		waitFor("an earlier deal", 5000, () -> !GameTableView.dealing);
		drawTable(activity.getWindow().getDecorView(), null);
		// The deal is complete when ten cards are held and the first is no longer face down
		// ("back").
		waitFor("the deal", 20000, () -> ready(table) && table.getGameState().rounds[0].melds.size() >= 10
				&& !"back".equals(table.getGameState().rounds[0].melds.firstElement()));
		return game;
	}

	/**
	 * Plays the player's seat by touch until the hand is over and continue is offered; with a
	 * file name, the table with the player's eleven cards is saved there.
	 */
	static void playHand(GinRummyViewActivity activity, GameTableView table, String png) throws Exception {
		// Each hand gets 90 s of real time.
		long end = System.currentTimeMillis() + 90000;
		while (true) {
			assertTrue("the hand does not end", System.currentTimeMillis() < end);
			waitFor("the table", 20000, () -> ready(table));
			GameState s = table.getGameState();
			Vector hand = s.rounds[s.turn].melds;
			// knocked means the hand is over, and only continue remains.
			if (s.knocked) {
				waitFor("continue", 5000, () -> table.getContinueButton().isEnabled());
				return;
			} else if (!s.rounds[s.turn].active) {
				// the computer moves
				waitFor("the computer", 20000, () -> !ready(table) || table.getGameState().rounds[0].active
						|| table.getGameState().knocked);
			} else if (hand.size() == 10) {
				// With ten cards the turn starts with a draw, which gives eleven.
				tap(table, "drawPileButton");
				assertEquals(11, table.getGameState().rounds[0].melds.size());
			} else {
				if (png != null) {
					drawTable(activity.getWindow().getDecorView(), png);
					png = null;
				}
				// select the card whose discard leaves the least deadwood, then gin, knock or discard it
				int best = 0;
				for (int i = 1; i < hand.size(); i++) {
					// Lower initialCost wins. On a tie the earlier card is kept.
					if (table.tableSolver.getEntry((String) hand.elementAt(i)).initialCost
							< table.tableSolver.getEntry((String) hand.elementAt(best)).initialCost) {
						best = i;
					}
				}
				// Big gin is taken whenever it is offered.
				if (shown(table, "bigGinButton")) {
					tap(table, "bigGinButton");
				} else if (table.selectedIndex != best) {
					// The first tap selects the card, and the next pass plays it.
					tap(table, card(table, best));
					assertEquals(best, table.selectedIndex);
				} else {
					// Knock when it is offered, otherwise discard. Either way ten cards remain.
					tap(table, shown(table, "knockButton") ? "knockButton" : "playButton");
					assertEquals(10, table.getGameState().rounds[0].melds.size());
				}
			}
		}
	}

	/**
	 * Waits for the player's turn, stacks the deal for big gin, draws and declares it. With matches
	 * above 0 the earlier games are taken as played and the player at 99, so this hand ends the match.
	 */
	static void playBigGin(GameTableView table, int matches) throws Exception {
		waitFor("the player's turn", 30000, () -> !table.isBusy() && table.getGameState() != null && !table.getGameState().knocked
				&& table.getGameState().rounds[table.getGameState().turn].active && shown(table, "drawPileButton"));
		app.state.GameState game = table.getGameSession().getGame();
		if (matches > 0) {
			// Blank rounds are padded in front, so the board holds `matches` rounds with the
			// current one last.
			ScoreBoard board = game.getScores();
			while (board.rounds.size() < matches) board.rounds.insertElementAt(new Round(), 0);
			((Round) board.rounds.lastElement()).points[0] = 99;
		}
		Vector hand = game.getPlayers()[0].getSolver().getStack();
		Vector[] others = { game.getPlayers()[1].getSolver().getStack(), game.getStock(), game.getDiscards() };
		Vector stock = game.getStock();
		// Cards 1 to 10 become the hand, and this card is the next draw.
		Tile eleventh = app.state.GameState.allCards[11];
		// the eleventh card goes on top of the stock, whatever card was there takes its place
		for (Vector v : new Vector[] { hand, others[0], others[2], stock }) {
			// Whoever holds the eleventh card swaps it with the top of the stock.
			int at = v.indexOf(eleventh);
			if (at >= 0) {
				v.set(at, stock.lastElement());
				stock.set(stock.size() - 1, eleventh);
			}
		}
		Vector freed = new Vector();
		// The hand's other cards are swapped into the spots where the opponent, stock and discards
		// hold cards up to index 10.
		for (Object t : hand) if (((Tile) t).getIndex() > 10) freed.add(t);
		for (Vector v : others) {
			// The top of the stock is skipped because it now holds the eleventh card.
			for (int i = 0; i < v.size() - (v == stock ? 1 : 0); i++) {
				if (((Tile) v.elementAt(i)).getIndex() <= 10) v.set(i, freed.remove(0));
			}
		}
		hand.clear();
		for (int i = 1; i <= 10; i++) hand.add(app.state.GameState.allCards[i]);
		// Both solvers are recomputed after their stacks were changed directly.
		game.getPlayers()[0].getSolver().recompute();
		game.getPlayers()[1].getSolver().recompute();

		tap(table, "drawPileButton");
		// Big gin is offered only after the draw.
		waitFor("big gin", 10000, () -> !table.isBusy() && shown(table, "bigGinButton"));
		tap(table, "bigGinButton");
		waitFor("the end of the hand", 20000, () -> table.getGameState().knocked && table.getContinueButton().isEnabled());
	}
}
