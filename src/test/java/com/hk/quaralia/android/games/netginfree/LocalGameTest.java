package com.hk.quaralia.android.games.netginfree;

import static com.hk.quaralia.android.games.netginfree.LocalPlay.chooseOpponent;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.firstOpponent;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.localGameFromTitle;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.playHand;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.pressDialogButton;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.ready;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.tap;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.rummy.core.score.Move;
import app.rummy.core.score.Round;
import app.rummy.core.score.ScoreBoard;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.GameRecord;
import com.google.ads.AdView;
import com.hk.quaralia.android.games.netginfree.game.GameState;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A local game against the computer, from the title screen: the player draws, selects and
 * discards, knocks or gins by touching the table, the computer answers on the table's own
 * threads, the round result shows, continue deals the next hand, and the match ends with the
 * final score board and the score recorded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalGameTest {

	@Test
	public void playsAMatchAgainstTheComputerFromTheTitle() throws Exception {
		// Each test passes its own ANDROID_ID string.
		GinRummyActivity title = localGameFromTitle("local-game-test");
		ActivityController<GinRummyViewActivity> game = chooseOpponent(shadowOf(title).getNextStartedActivity());
		GinRummyViewActivity activity = game.get();
		GameTableView table = activity.game;
		// The first hand is played by touch, and the table is saved as a PNG.
		playHand(activity, table, "target/table.png");

		// the result: the hand's label on the table, its points on the score sheet
		GameState s = table.getGameState();
		Move result = s.scoreBoard.getLastMove();
		// A drawn hand has no player. Otherwise the winner's seat label index equals the move
		// type.
		assertTrue(result.type == 5 || s.rounds[result.player].handIndex == result.type);
		tap(table, "reportButton");
		waitFor("the score sheet", 5000, () -> table.getDialogLayout().getVisibility() == View.VISIBLE);
		String sheet = shadowOf(table.getWebView()).getLastLoadDataWithBaseURL().data;
		// The hand's points appear as a cell of the sheet.
		assertTrue(sheet, sheet.contains("<td>" + result.points + "</td>"));
		// 5 is the OK button.
		pressDialogButton(activity, table, 5);
		waitFor("the sheet to close", 5000, () -> table.getDialogLayout().getVisibility() != View.VISIBLE);

		// continue deals the next hand
		tap(table, "continueButton");
		// A fresh deal is not yet knocked and its first card is face up rather than "back".
		waitFor("the next deal", 20000, () -> ready(table) && !table.getGameState().knocked
				&& !"back".equals(table.getGameState().rounds[0].melds.firstElement()));

		// the computer won the first game of two, and both stand at 99 in this one: the next scored
		// hand ends the match
		ScoreBoard board = table.getGameSession().getGame().getScores();
		// An earlier game is inserted, won by seat 1 with the game bonus of 100 and one box worth
		// 25.
		Round first = new Round();
		first.moves.add(new Move(1, 100, 1));
		first.points[1] = first.gameBonus[1] = 100;
		first.boxBonus[1] = 25;
		board.rounds.insertElementAt(first, 0);
		Round current = (Round) board.rounds.lastElement();
		// At 99 each, the next scored hand ends this game and with it the match.
		current.points[0] = current.points[1] = 99;
		// Drawn hands score nothing, so hands are played until the match ends.
		do {
			playHand(activity, table, null);
			tap(table, "continueButton");
		} while (!table.isMatchOver());

		// the final board lists the match's score, which is recorded; the saved game is gone
		waitFor("the final board", 5000, () -> table.getDialogLayout().getVisibility() == View.VISIBLE);
		Context context = RuntimeEnvironment.getApplication();
		Vector top = GameDatabase.getTopScores(context, 2);
		assertEquals(1, top.size());
		// The recorded score is seat 0's total over the whole match.
		assertEquals(board.getTotal(0), ((GameRecord) top.firstElement()).score);
		assertTrue(shadowOf(table.getWebView()).getLastLoadDataWithBaseURL().data.contains(board.getTotal(0) + "</font>"));

		// OK goes back to opponent selection; the finished match is not saved on the way out
		pressDialogButton(activity, table, 5);
		// OK finishes the activity.
		waitFor("opponent selection", 5000, activity::isFinishing);
		assertEquals(SelectOpponentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		game.pause().stop().destroy();
		// Nothing is left to resume after the finished match.
		assertNull(GameDatabase.loadSavedGame(context, 0));
	}

	/** Back on the game screen before a network game has its table asks to leave, and Yes leaves. */
	@Test
	public void backBeforeTheGameExistsAsksToLeave() throws Exception {
		GinRummyActivity title = localGameFromTitle("back-test");
		// The flag makes a network game, whose table does not exist yet.
		Intent lan = new Intent(title, GinRummyViewActivity.class).putExtra("is_tcp_localhost_game", true);
		GinRummyViewActivity activity = Robolectric.buildActivity(GinRummyViewActivity.class, lan).setup().get();
		assertNull(activity.game);
		// true means the key was consumed and the leave question was shown.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the Yes click.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * The banner comes back after the game screen is paused and resumed, before its first ad and
	 * after it; a game without an ad loader (the purchase check passed) starts none on resume.
	 */
	@Test
	public void adsLoadAgainAfterThePause() throws Exception {
		Intent start = firstOpponent(shadowOf(localGameFromTitle("ads-test")).getNextStartedActivity());
		ActivityController<GinRummyViewActivity> game = Robolectric.buildActivity(GinRummyViewActivity.class, start).setup();
		GameTableView table = game.get().game;
		ViewGroup banner = game.get().findViewById(R.id.banner_layout);
		game.pause();
		// The first ad is delayed, so none exists right after the first pause.
		assertNull("an ad before the first delay", table.adView);
		game.resume();
		// Each resume must attach an ad to the banner layout.
		waitFor("the first ad", 10000, () -> table.adView != null && table.adView.getParent() == banner);

		AdView first = table.adView;
		game.pause().resume();
		// A resume creates a new AdView, not the old one again.
		waitFor("the next ad", 10000, () -> table.adView != first && table.adView.getParent() == banner);

		AdView last = table.adView;
		// A game without an ad loader must not start an ad on resume.
		table.adLoader = null;
		game.pause().resume();
		// Real time lets any delayed ad load run before checking that none did.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(table.adLoader);
		assertSame(last, table.adView);
		game.pause().stop().destroy();
	}
}
