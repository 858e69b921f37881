/*
 * Plays one local game, leaves it part-way, then comes back from the title twice: once choosing to
 * resume and once choosing a new game. The LocalPlay helpers reach the table, tap its buttons and
 * wait for the engine. The private table method turns the engine state into one string, so a saved
 * table and a restored one can be compared in a single assertion. leave needs a ready table and
 * ends the game screen through its back-key dialog, so the test calls it between phases. Each
 * phase passes the same name to localGameFromTitle.
 */
package com.hk.quaralia.android.games.netginfree;

import static com.hk.quaralia.android.games.netginfree.LocalPlay.card;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.chooseOpponent;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.dealt;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.localGameFromTitle;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.ready;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.shown;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.tap;
import static com.hk.quaralia.android.games.netginfree.LocalPlay.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.state.GameState;
import app.tiles.TileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Leaving a local game part-way saves it; local game from the title then asks to resume: yes shows
 * the same table and play goes on, no starts a new game through opponent selection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveResumeTest {

	/** Hands, piles and scores of the engine, as text. */
	private static String table(GameState game) {
		// The fields come out in this order, joined by " | ": each player's hand (formatted with
		// "."), that player's score, the stock, the discard pile, and then player 0's running
		// total.
		StringBuilder s = new StringBuilder();
		// Only players 0 and 1 are read.
		for (int i = 0; i < 2; i++) {
			s.append(game.getPlayers()[i].getSolver().formatWith(".")).append(" | ").append(game.getPlayers()[i].getScore()).append(" | ");
		}
		return s.append(TileUtils.join(game.getStock(), ".")).append(" | ").append(TileUtils.join(game.getDiscards(), "."))
				.append(" | ").append(game.getScores().getTotal(0)).toString();
	}

	/** Back, then yes: the game screen closes. */
	private static void leave(ActivityController<GinRummyViewActivity> game) throws Exception {
		// The back key is sent only once the table reports ready, within the 20000 limit given to
		// waitFor.
		waitFor("the table", 20000, () -> ready(game.get().game));
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button belongs to the leave question that the back key has just raised.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effects run on the main looper, so it must be drained before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.get().isFinishing());
		// Ending the lifecycle here lets the next phase build a fresh game screen.
		game.pause().stop().destroy();
	}

	@Test
	public void leftGameResumesWhereItWasOrStartsAfresh() throws Exception {
		// chooseOpponent takes the intent the title started and returns the controller of the game
		// screen.
		ActivityController<GinRummyViewActivity> game = chooseOpponent(shadowOf(localGameFromTitle("save-resume-test")).getNextStartedActivity());
		GameTableView table = game.get().game;

		// part-way: the player has drawn the eleventh card
		waitFor("the player's turn", 20000, () -> ready(table) && shown(table, "drawPileButton"));
		// Drawing from the pile gives the player an eleventh card, which is asserted below. This
		// is the part-way state that gets saved.
		tap(table, "drawPileButton");
		// This snapshot is taken after the draw, so it includes the drawn card and the shorter
		// stock.
		String before = table(table.getGameSession().getGame());
		String hand = table.getGameState().rounds[0].melds.toString();
		assertEquals(11, table.getGameState().rounds[0].melds.size());
		leave(game);

		// local game from the title asks to resume; yes shows the same table
		GinRummyActivity title = localGameFromTitle("save-resume-test");
		// The question appears only because leaving saved the game.
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent resume = shadowOf(title).getNextStartedActivity();
		// The resume path is marked by is_restore, whose default here is false.
		assertTrue(resume.getBooleanExtra("is_restore", false));
		game = dealt(Robolectric.buildActivity(GinRummyViewActivity.class, resume).setup());
		GameTableView restored = game.get().game;
		assertEquals(before, table(restored.getGameSession().getGame()));
		assertEquals(hand, restored.getGameState().rounds[0].melds.toString());
		// The restore also sets slot 0 of the shared currentChara array.
		assertEquals("chara1", GameTableView.currentChara[0]);

		// and play goes on: select a card, discard it, the computer answers
		tap(restored, card(restored, 0));
		// Tapping card 0 leaves selectedIndex at 0, which playButton then discards.
		assertEquals(0, restored.selectedIndex);
		tap(restored, "playButton");
		// The computer has answered either when the round is active again or when someone has
		// knocked.
		waitFor("the computer's answer", 20000, () -> ready(restored) && (restored.getGameState().rounds[0].active
				|| restored.getGameState().knocked));
		leave(game);

		// no: opponent selection, and a new game
		title = localGameFromTitle("save-resume-test");
		// The neutral button is the "no" of the resume question.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		game = chooseOpponent(shadowOf(title).getNextStartedActivity());
		GameState fresh = game.get().game.getGameSession().getGame();
		assertEquals(0, fresh.getScores().getTotal(0));
		// A new deal leaves at least 30 cards in the stock and a total of 0. This sets it apart
		// from the saved table.
		assertTrue(fresh.getStock().size() >= 30);
		assertNotEquals(before, table(fresh));
	}
}
