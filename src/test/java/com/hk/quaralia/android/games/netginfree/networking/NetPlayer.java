package com.hk.quaralia.android.games.netginfree.networking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.game.GameState;
import com.hk.quaralia.android.games.netginfree.ui.TileDrawable;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One device of a two-instance network test, driven as a user drives it: title, mode chooser,
 * lobby, table. Waits run the main looper, as the device's own looper would run.
 */
class NetPlayer {
	/**
	 * Long enough for a whole hand played between two JVMs over a real link.
	 */
	static final long LIMIT_MS = 90000;

	final GinRummyViewActivity table;
	final Intent lobbyIntent;
	final Activity lobby;
	private final ActivityController<? extends Activity> lobbyController;
	private int taps;

	/** Launches the title with this device's ANDROID_ID and picks the chooser's item. */
	NetPlayer(String androidId, int modeItem) throws Exception {
		// Set before the title is built, so each instance has its own device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		GinRummyActivity title = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
		title.handleMenuCommand(-5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(modeItem);
		table = Robolectric.buildActivity(GinRummyViewActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
		// the display: each frame is drawn where a device draws it, after layout in the traversal
		final View window = table.getWindow().getDecorView();
		// Robolectric draws nothing by itself. Drawing each frame into a bitmap after layout runs
		// the table's draw code as a device would.
		window.getViewTreeObserver().addOnPreDrawListener(() -> {
			// Width is 0 before the first layout, and createBitmap rejects a zero size.
			if (window.getWidth() > 0) window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
			return true;
		});
		lobbyIntent = shadowOf(table).getNextStartedActivityForResult().intent;
		// The lobby class comes from the intent, so one player serves both the LAN and the relay
		// lobby. The controller is kept for start().
		lobbyController = Robolectric.buildActivity(Class.forName(lobbyIntent.getComponent().getClassName()).asSubclass(Activity.class), lobbyIntent).setup();
		lobby = lobbyController.get();
	}

	/** Runs what the main looper has, for real time too, until the condition holds. */
	static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT_MS;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// idleFor moves the clock 20 ms so delayed posts run, and the sleep gives network
			// threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** Types into the latest dialog's text field and presses its OK button. */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		((EditText) form.getChildAt(form.getChildCount() - 1)).setText(text); // the field is the form's last view
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The LAN screen offers this machine's addresses; the user types another in its address dialog. */
	static void typeAddress(TCPLocalHostConnectionActivity lobby, String address) {
		// Without a non-loopback interface the LAN screen offers no play, so the test stops here.
		assertTrue("the LAN screen found no network interface but loopback, so it offers no play", !lobby.addresses.isEmpty());
		lobby.ipAddressButton.performClick();
		answer(address);
	}

	/** The player rows and buttons of a lobby's list, one a line. */
	static String rows(ViewGroup list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Buttons are TextViews too, so they are listed, and disabled views get " (off)".
			if (v instanceof TextView) b.append(((TextView) v).getText()).append(v.isEnabled() ? "\n" : " (off)\n");
		}
		return b.toString();
	}

	static void click(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// performClick is true only if a listener ran. Otherwise the search goes on to a later
			// button with the same text.
			if (v instanceof Button && ((Button) v).getText().toString().equals(text) && v.performClick()) return;
		}
		throw new AssertionError("no button " + text + " in\n" + rows(list));
	}

	/** The lobby has handed over: the system delivers its result to the table and destroys it. */
	void start() throws InterruptedException {
		await("the lobby to close", () -> lobby.isFinishing());
		// The system's order: pause the lobby, deliver its result to the table, then stop and
		// destroy the lobby.
		lobbyController.pause();
		shadowOf(table).receiveResult(lobbyIntent, shadowOf(lobby).getResultCode(), shadowOf(lobby).getResultIntent());
		lobbyController.stop().destroy();
	}

	/** The host's end: the guest program has ended, and the host's table tells of the broken link. */
	void awaitDisconnectNotice() throws InterruptedException {
		String notice = GameStateSerializer.localize("連線中斷，遊戲結束");
		await("the disconnect notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& notice.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	GameTableView view() {
		ViewGroup block = (ViewGroup) table.findViewById(R.id.view_block);
		// null until the table has added its view.
		return block.getChildCount() == 0 ? null : (GameTableView) block.getChildAt(0);
	}

	private boolean shown(String button) {
		TileDrawable t = ReflectionHelpers.getField(view(), button);
		return t.isVisible() && t.isEnabled();
	}

	private void tap(Rect r) {
		taps++;
		// Each tap shifts within the rect's top-left third. For example, with taps = 4 on a
		// 30-wide rect, x = left + 2 + 4 % 10 = left + 6.
		float x = r.left + 2 + taps % Math.max(1, r.width() / 3), y = r.top + 2 + taps % Math.max(1, r.height() / 3);
		long t = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP 50 ms after DOWN at the same point makes a tap.
		view().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays this device's seat by touch, drawing from the stock, until the hand is over. */
	GameState playHand() throws InterruptedException {
		await("the table", () -> view() != null);
		long end = System.currentTimeMillis() + LIMIT_MS;
		for (;;) {
			assertTrue("the hand does not end", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
			GameState s = view().getGameState();
			// No move while the table has no state, is animating or shows an error.
			if (s == null || view().isBusy() || (Integer) ReflectionHelpers.getField(view(), "errorCode") != 0) continue;
			if (s.knocked) return s;
			int hand = s.rounds[s.turn].melds.size();
			// Act only when the seat to move is active and its cards are face up, which is this
			// device's own seat. A short hand is not yet dealt.
			if (!s.rounds[s.turn].active || hand < 10 || "back".equals(s.rounds[s.turn].melds.firstElement())) continue;
			String pick = null;
			// With 10 cards, draw from the stock. With 11, take the first shown of big gin, knock,
			// then play.
			for (String name : hand == 10 ? new String[] { "drawPileButton" } : new String[] { "bigGinButton", "knockButton", "playButton" }) {
				if (pick == null && shown(name)) pick = name;
			}
			if (pick != null) {
				// one touch, then wait for the card to come or go, as a player waits for the table
				tap(((TileDrawable) ReflectionHelpers.getField(view(), pick)).getBounds());
				// Wait until the card count changes or the hand is knocked, so each move gets
				// exactly one tap.
				await("the move to show", () -> view().getGameState().knocked || view().getGameState().rounds[s.turn].melds.size() != hand);
			} else if (hand == 11) {
				// No button shows with 11 cards until a card is selected.
				tap(((Rect[]) ReflectionHelpers.getField(view(), "cardRects"))[0]); // select the first card
			}
		}
	}

	/** The table's result once a hand has ended, to compare both sides. */
	static String summary(GameState s) {
		// Both devices must produce the same text for the same ended hand.
		return "stock=" + s.stockCount + " discards=" + s.discardPile + " hands=" + s.rounds[0].melds.size() + "," + s.rounds[1].melds.size();
	}
}
