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
 * game table at the rectangles the table computes, while its threads run in real time.
 */
final class LocalPlay {

	private LocalPlay() {
	}

	private static int taps;

	/** Lets the table's threads run in real time while the main looper runs what they post. */
	static void waitFor(String what, long timeoutMs, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	static TileDrawable tile(GameTableView table, String name) {
		try {
			Field f = GameTableView.class.getDeclaredField(name);
			f.setAccessible(true);
			return (TileDrawable) f.get(table);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static boolean shown(GameTableView table, String name) {
		return tile(table, name).isVisible() && tile(table, name).isEnabled();
	}

	/**
	 * A press and release near the rectangle's top left corner, a little apart from the last one;
	 * the spot must be on the view, where a finger can reach it.
	 */
	static void tap(View view, Rect r) {
		taps++;
		int x = r.left + 1 + taps % 3;
		int y = r.top + 1 + taps % 3;
		assertTrue("off the screen: " + r, x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight());
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(GameTableView table, String name) throws Exception {
		assertTrue(name + " is not offered", shown(table, name));
		tap(table, tile(table, name).getBounds());
	}

	/** Taps the middle of the dialog's button block (its single OK button). */
	static void tapDialogButton(GinRummyViewActivity activity, GameTableView table) throws Exception {
		View buttons = activity.findViewById(R.id.button_block);
		waitFor("the dialog", 5000, () -> table.getDialogLayout().getVisibility() == View.VISIBLE && buttons.getWidth() > 0);
		drawTable(buttons, null);
		int x = buttons.getWidth() / 2, y = buttons.getHeight() / 2;
		tap(buttons, new Rect(x - 2, y - 2, x + 2, y + 2));
	}

	static boolean ready(GameTableView table) {
		return !table.isBusy() && table.getGameState() != null;
	}

	/** Draws the view as the screen would; the first frame of the table starts the deal. */
	static void drawTable(View view, String png) throws Exception {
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
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		GinRummyActivity title = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
		title.handleMenuCommand(-5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return title;
	}

	/** Opponent selection started by the given intent, the first opponent tapped: the game it starts, dealt. */
	static ActivityController<GinRummyViewActivity> chooseOpponent(Intent select) throws Exception {
		assertEquals(SelectOpponentActivity.class.getName(), select.getComponent().getClassName());
		SelectOpponentActivity opponents = Robolectric.buildActivity(SelectOpponentActivity.class, select).setup().get();
		((GridView) opponents.findViewById(R.id.items_grid)).performItemClick(null, 0, 0);
		Intent start = shadowOf(opponents).getNextStartedActivity();
		assertEquals("chara1", start.getStringExtra("chara"));
		return dealt(Robolectric.buildActivity(GinRummyViewActivity.class, start).setup());
	}

	static ActivityController<GinRummyViewActivity> dealt(ActivityController<GinRummyViewActivity> game) throws Exception {
		GinRummyViewActivity activity = game.get();
		GameTableView table = activity.game;
		// a deal left running by an earlier table in this process still holds the shared flag
		waitFor("an earlier deal", 5000, () -> !GameTableView.hideOpponent);
		drawTable(activity.getWindow().getDecorView(), null);
		waitFor("the deal", 20000, () -> ready(table) && table.getGameState().rounds[0].melds.size() >= 10
				&& !"back".equals(table.getGameState().rounds[0].melds.firstElement()));
		return game;
	}

	/**
	 * Plays the player's seat by touch until the hand is over and continue is offered; with a
	 * file name, the table with the player's eleven cards is saved there.
	 */
	static void playHand(GinRummyViewActivity activity, GameTableView table, String png) throws Exception {
		long end = System.currentTimeMillis() + 90000;
		while (true) {
			assertTrue("the hand does not end", System.currentTimeMillis() < end);
			waitFor("the table", 20000, () -> ready(table));
			GameState s = table.getGameState();
			Vector hand = s.rounds[s.turn].melds;
			if (s.knocked) {
				waitFor("continue", 5000, () -> table.getContinueButton().isEnabled());
				return;
			} else if (!s.rounds[s.turn].gin) {
				// the computer moves
				waitFor("the computer", 20000, () -> !ready(table) || table.getGameState().rounds[0].gin
						|| table.getGameState().knocked);
			} else if (hand.size() == 10) {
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
					if (table.pokerHelper.getEntry((String) hand.elementAt(i)).initialCost
							< table.pokerHelper.getEntry((String) hand.elementAt(best)).initialCost) {
						best = i;
					}
				}
				if (shown(table, "bigGinButton")) {
					tap(table, "bigGinButton");
				} else if (table.selectedIndex != best) {
					Field f = GameTableView.class.getDeclaredField("cardRects");
					f.setAccessible(true);
					tap(table, ((Rect[]) f.get(table))[best]);
					assertEquals(best, table.selectedIndex);
				} else {
					tap(table, shown(table, "knockButton") ? "knockButton" : "playButton");
					assertEquals(10, table.getGameState().rounds[0].melds.size());
				}
			}
		}
	}
}
