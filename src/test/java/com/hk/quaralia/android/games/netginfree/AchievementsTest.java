/*
 * Drives one local match from the title screen to the statistics screen and checks that a stacked
 * big gin is recorded everywhere it should appear. The test opens opponent selection, marks an
 * earlier opponent as played so the fourth one can be picked, and starts that game at difficulty
 * 5. LocalPlay then stacks the deal and declares big gin in the final hand. The test then checks
 * the database for unlocked achievements and a top score, and opens the statistics tabs in order,
 * because each tab's view is only filled after its button is clicked.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import com.hk.quaralia.android.games.netginfree.achievements.Achievement;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.GameRecord;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local match against "Rick" (Skilled, so achievements count) won by big gin unlocks "Eleven",
 * and the statistics screen shows the new top score, the unlocked achievement and the item grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementsTest {

    /**
     * Takes only the centre pixel and compares its red, green and blue bytes, ignoring alpha; for
     * example 0xFF808080 gives 0x80 three times and counts as grey.
     */
    private static boolean grey(Bitmap b) {
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return ((c >> 16) & 0xff) == ((c >> 8) & 0xff) && ((c >> 8) & 0xff) == (c & 0xff);
    }

    @Test
    public void bigGinInAMatchAgainstRickUnlocksElevenAndShowsInStatistics() throws Exception {
        // The argument becomes the ANDROID_ID, so this test's stored wins, achievements and scores
        // are kept apart from other tests in the same process.
        GinRummyActivity title = LocalPlay.localGameFromTitle("achievements-test");
        // Zhou has been played, so Rick (the fourth opponent) is open.
        GameDatabase.addCharaWin(title, "chara3");
        // The title's local game command left an opponent selection intent pending; building it
        // with setup() runs it to the resumed state so its grid can be clicked.
        SelectOpponentActivity opponents = Robolectric.buildActivity(SelectOpponentActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
        ((GridView) opponents.findViewById(R.id.items_grid)).performItemClick(null, 3, 3);
        Intent start = shadowOf(opponents).getNextStartedActivity();
        assertEquals("chara4", start.getStringExtra("chara"));
        assertEquals(5, start.getIntExtra("difficulty", 0));

        // The intent from the grid carries the opponent and difficulty, and the game's mode must
        // match that difficulty.
        GinRummyViewActivity activity = Robolectric.buildActivity(GinRummyViewActivity.class, start).setup().get();
        GameTableView table = activity.game;
        assertEquals(5, table.getGameSession().getGame().getMode());
        // The table deals only on its first drawn frame, so it is drawn once before big gin is
        // played.
        LocalPlay.drawTable(activity.getWindow().getDecorView(), null);
        // With 2 the scoreboard is padded to two rounds and the player set at 99, so this hand
        // ends the match.
        LocalPlay.playBigGin(table, 2);
        assertTrue(table.isMatchOver());
        Vector unlocked = GameDatabase.getAchievements(title);
        assertTrue(unlocked.toString(), unlocked.contains("0"));  // Eleven
        assertTrue(unlocked.toString(), unlocked.contains("11")); // Ground Up
        assertTrue(ShadowToast.shownToastCount() > 0);

        // continue ends the match: the final board shows and the score is recorded
        LocalPlay.tap(table, "continueButton");
        // The score is written only after continue, and off the main thread, so the test polls
        // until exactly one top score exists.
        LocalPlay.waitFor("the final board", 10000, () -> GameDatabase.getTopScores(title, 2).size() == 1);
        int score = ((GameRecord) GameDatabase.getTopScores(title, 2).firstElement()).score;
        assertTrue(score > 0);

        // statistics from the title: tab one top scores, tab two achievements, tab three items
        title.handleMenuCommand(-4);
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
        String html = shadowOf(stats.webView).getLastLoadDataWithBaseURL().data;
        // The last-loaded HTML of the first tab is checked for the recorded score in a
        // right-aligned cell.
        assertTrue(html.contains(" (2 "));
        assertTrue(html.contains("<td align='right'>" + score + "</td>"));

        stats.achievementButton.performClick();
        // The list holds every achievement, both locked and unlocked; item 0 is the one just
        // unlocked and item 1 is still hidden.
        assertEquals(34, stats.achievementList.getAdapter().getCount());
        Achievement eleven = (Achievement) stats.achievementList.getAdapter().getItem(0);
        Achievement locked = (Achievement) stats.achievementList.getAdapter().getItem(1);
        assertEquals("Eleven", eleven.title);
        assertTrue(eleven.unlocked);
        assertEquals("???", locked.title);
        assertFalse(locked.unlocked);
        assertFalse(grey(eleven.icon));
        assertTrue(grey(locked.icon));
        stats.findViewById(R.id.achievement_info).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("To unlock achievements"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's dismissal run before the next tab is clicked, so the next
        // getLatestAlertDialog returns the items dialog.
        shadowOf(Looper.getMainLooper()).idle();

        stats.itemButton.performClick();
        assertEquals(70, stats.itemGrid.getAdapter().getCount());
        stats.findViewById(R.id.items_info).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("tournament"));
    }
}
