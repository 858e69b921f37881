package com.hk.quaralia.android.games.netginfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.tournament.TournamentActivity;
import com.hk.quaralia.android.games.netginfree.tournament.Tournament;
import com.hk.quaralia.android.games.netginfree.ui.entity.ItemEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Challenge mode from the title: tickets, rounds played through TournamentResultHandler, resume, medals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TournamentTest {
    private GinRummyActivity title;

    @Before
    public void launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tournament-test");
        // a fresh process: BaseActivity reads the tickets of this test's new database
        BaseActivity.display = null;
        // Building the title after resetting display makes it read the tickets from this test's
        // database.
        title = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
    }

    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title, mode chooser item 1: the game screen opens the tournament picker for result 4. */
    private ActivityController<GinRummyViewActivity> screen;

    private GinRummyViewActivity challengeMode() {
        title.handleMenuCommand(-5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The controller is kept so the test can tear this screen down later.
        screen = Robolectric.buildActivity(GinRummyViewActivity.class, shadowOf(title).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static TournamentActivity picker(GinRummyViewActivity game) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The picker is started for result 4. Any other request code would not reach the game
        // screen's tournament handling.
        assertEquals(4, started.requestCode);
        return Robolectric.buildActivity(TournamentActivity.class, started.intent).setup().get();
    }

    private static String tickets(TournamentActivity picker) {
        return ((TextView) picker.findViewById(R.id.count)).getText().toString();
    }

    private static void returnTo(GinRummyViewActivity game, TournamentActivity picker) {
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the game screen directly, and the picker must already
        // have finished.
        shadowOf(game).receiveResult(new Intent(game, TournamentActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Plays the round in progress (stacked to a big gin) and closes its result with the given button. */
    private static void playRound(GinRummyViewActivity game, int matches, int button) throws Exception {
        LocalPlay.playBigGin(game.game, matches);
        LocalPlay.tap(game.game, "continueButton");
        LocalPlay.pressDialogButton(game, game.game, button);
    }

    private static Tournament tournament(GinRummyViewActivity game) {
        return (Tournament) game.game.getGameSession().getGame().properties.get("tournament_detail");
    }

    @Test
    public void entersATierIsPromotedResumesAndWinsTheCup() throws Exception {
        GinRummyViewActivity game = challengeMode();
        TournamentActivity picker = picker(game);
        // A new database starts with 20 tickets.
        assertEquals("x 20", tickets(picker));
        LinearLayout tiers = (LinearLayout) picker.findViewById(R.id.tournament_layout);
        assertEquals(View.VISIBLE, tiers.getChildAt(1).findViewById(R.id.lock).getVisibility());
        tiers.getChildAt(0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        returnTo(game, picker);
        // Entering a tier costs 2 tickets. Both the static count and stored item 0 go from 20 to
        // 18.
        assertEquals(18, GinRummyActivity.ticketCount);
        assertEquals(18, GameDatabase.getItemCount(title, 0).intValue());

        // the round summary, then the qualifier: won, so promoted to the semi-final
        shadowOf(Looper.getMainLooper()).idle();
        LocalPlay.drawTable(game.game, null);
        // Button 5 closes the round summary shown before the qualifier.
        LocalPlay.pressDialogButton(game, game.game, 5);
        playRound(game, 2, 5);
        assertEquals(2, tournament(game).currentRound);
        // The won qualifier stores one score in the top-scores list for 2.
        assertEquals(1, GameDatabase.getTopScores(title, 2).size());

        // leaving keeps the tournament in slot 4; the picker offers to resume it over disabled tiers
        GameTableView table = game.game;
        // Back is pressed only once the next deal has finished and the table is no longer busy.
        LocalPlay.waitFor("the next deal", 20000, () -> !table.isBusy());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        // a quick second tap after yes lands on the hand: its redraw is still queued as the screen goes
        Rect card = LocalPlay.card(table, 0);
        long t = SystemClock.uptimeMillis();
        // Only a down is sent, after the leave was confirmed, and the screen is destroyed with
        // that touch still pending.
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, card.left + 1, card.top + 1, 0));
        screen.pause().stop().destroy();
        game = challengeMode();
        picker = picker(game);
        tiers = (LinearLayout) picker.findViewById(R.id.tournament_layout);
        // While a tournament is saved, the other tiers are disabled.
        assertFalse(tiers.getChildAt(1).isEnabled());
        // "start new game" would clear the overlays over the tiers
        tiers.getChildAt(0).performClick();
        assertTrue(tiers.getChildAt(1).isEnabled());
        assertEquals(View.GONE, tiers.getChildAt(1).findViewById(R.id.overlay).getVisibility());
        // The first button under the tiers resumes the saved tournament.
        Button resume = (Button) ((LinearLayout) picker.findViewById(R.id.tournament_buttons)).getChildAt(0);
        resume.performClick();
        returnTo(game, picker);
        // Resuming costs no ticket, so the count stays at 18.
        assertEquals(18, GinRummyActivity.ticketCount);
        assertEquals(2, tournament(game).currentRound);

        // semi-final won: straight to the final; the final won: gold medal, an item and "First Cup"
        shadowOf(Looper.getMainLooper()).idle();
        LocalPlay.drawTable(game.game, null);
        LocalPlay.pressDialogButton(game, game.game, 5);
        playRound(game, 3, 5);
        // After the semi-final the round goes from 2 to 4.
        assertEquals(4, tournament(game).currentRound);
        playRound(game, 3, 5);
        assertEquals(1, GameDatabase.getItemCount(title, 100001).intValue());
        // Winning the cup clears the saved tournament from slot 4.
        assertNull(GameDatabase.loadSavedGame(title, 4));
        assertTrue(GameDatabase.getAchievements(title).contains(String.valueOf(14)));
        // the rating request: "OK!" unlocks the wallpapers and "Decorator", and opens the market
        LocalPlay.pressDialogButton(game, game.game, 3);
        assertTrue(game.isFinishing());
        assertTrue(GinRummyActivity.wallpaperUnlocked);
        assertTrue(GameDatabase.getAchievements(title).contains(String.valueOf(9)));

        // the picker shows the gold medal and opens the next tier; statistics show the item won
        picker = picker(challengeMode());
        tiers = (LinearLayout) picker.findViewById(R.id.tournament_layout);
        assertEquals("x 1", ((TextView) tiers.getChildAt(0).findViewById(R.id.medal1_count)).getText().toString());
        assertEquals(View.GONE, tiers.getChildAt(1).findViewById(R.id.lock).getVisibility());
        title.handleMenuCommand(-4);
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
        stats.itemButton.performClick();
        int owned = 0;
        // The picture of the last of the 70 entries serves as the picture of an item not owned.
        // Every entry drawn differently counts as owned, which holds only while entry 69 is not
        // owned.
        for (int i = 0; i < 70; i++) {
            ItemEntry entry = (ItemEntry) stats.itemGrid.getAdapter().getItem(i);
            if (entry.image != ((ItemEntry) stats.itemGrid.getAdapter().getItem(69)).image) owned++;
        }
        assertEquals(1, owned);
    }

    @Test
    public void ticketsAreGrantedWhenDueAndEntryNeedsTwo() {
        // half a day gone: 5 tickets, and only half a day is consumed
        long now = System.currentTimeMillis();
        // With 13 hours gone, 12 are granted as 5 tickets (20 to 25). The stored time moves
        // forward by 12 hours to now minus 1 hour, so the spare hour counts toward the next grant.
        GinRummyActivity.lastTicketUpdate = now - 13L * 60 * 60 * 1000;
        TournamentActivity picker = picker(challengeMode());
        assertEquals("x 25", tickets(picker));
        long stored = Long.parseLong(GameDatabase.getLookupValue(title, "last_ticket_update", "0"));
        // The 5000 ms margin absorbs the time between reading now and the picker storing its own
        // clock.
        assertEquals(now - 60L * 60 * 1000, stored, 5000);

        // a whole day gone: 10 more
        GinRummyActivity.lastTicketUpdate = now - 25L * 60 * 60 * 1000;
        picker = picker(challengeMode());
        assertEquals("x 35", tickets(picker));
        assertEquals(35, GameDatabase.getItemCount(title, 0).intValue());

        // with one ticket a tier is refused with its message, and nothing is returned
        GinRummyActivity.ticketCount = 1;
        ((LinearLayout) picker.findViewById(R.id.tournament_layout)).getChildAt(0).performClick();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(GameStateSerializer.localizeTournament("需要2張遊戲劵"), shadowOf(refusal).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(picker.isFinishing());
        // A refused entry leaves the picker open with no result set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
