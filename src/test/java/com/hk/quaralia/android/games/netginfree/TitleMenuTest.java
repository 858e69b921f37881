/*
 * Checks that each title command opens what it should. tap sends a real touch down/up pair to the
 * TitleView button whose tag matches the command. chooseMode opens the five-item mode chooser with
 * command -5 and returns the intent the chosen item starts. Other commands go straight through
 * handleMenuCommand. Every dialog press idles the main looper, since that is where the click is
 * delivered. Within a test, database writes such as a saved game or the rated flag change what
 * later steps see.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.ui.CardImageCache;
import com.hk.quaralia.android.games.netginfree.ui.TileDrawable;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The title screen's menu: each command opens what it should. */
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {
    /**
     * The title activity is built anew before each test.
     */
    private GinRummyActivity title;
    /**
     * This shadow records the intents the title starts, for the assertions to read.
     */
    private ShadowActivity shadow;

    @Before
    public void launch() {
        // The ID is written before the activity is built, so creation reads this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "title-menu-test");
        title = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
        shadow = shadowOf(title);
        // Idling after setup runs any posted startup work before a test taps or sends commands.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog latestDialog() {
        // The result is cast to AlertDialog, so it must be an AlertDialog for getButton to work.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; the dialog delivers the click through the main looper. */
    private void press(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the title button for a command with a real down/up pair, as a finger would. */
    private void tap(int command) throws Exception {
        TitleView view = title.gameView;
        // Drawing once into a bitmap of the view's size comes before the button bounds are read.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // buttons is a private Vector of TileDrawable, so it is reached through reflection.
        Field field = TitleView.class.getDeclaredField("buttons");
        field.setAccessible(true);
        Rect bounds = null;
        for (Object button : (Vector) field.get(view)) {
            // The int command is boxed for equals, and the last matching button wins. If no tag
            // matches, bounds stays null and the touch below throws.
            if (((TileDrawable) button).tag.equals(command)) bounds = ((TileDrawable) button).getBounds();
        }
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and hit the centre of the button. The up event comes 50
        // later, as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent chooseMode(int index) throws Exception {
        tap(-5);
        AlertDialog chooser = latestDialog();
        assertTrue(chooser.isShowing());
        // The chooser must list exactly five modes, indexed 0 to 4.
        assertEquals(5, shadowOf(chooser).getItems().length);
        shadowOf(chooser).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // This returns null when the chosen item starts nothing, as checked for a saved game
        // below.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void playOpensModeChooserAndEachModeStartsItsGame() throws Exception {
        // No saved local game: straight to opponent selection with type 0.
        Intent intent = chooseMode(0);
        assertEquals(SelectOpponentActivity.class.getName(), intent.getComponent().getClassName());
        // The default is -1, so a missing type extra fails this check.
        assertEquals(0, intent.getIntExtra("type", -1));

        intent = chooseMode(1);
        assertEquals(GinRummyViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_local_game", false));
        // Item 1 starts the game screen directly as a local game with type 4.
        assertEquals(4, intent.getIntExtra("type", -1));
        assertTrue(chooseMode(2).getBooleanExtra("is_bt_game", false));
        assertTrue(chooseMode(3).getBooleanExtra("is_tcp_localhost_game", false));
        assertTrue(chooseMode(4).getBooleanExtra("is_tcp_game", false));

        // A saved local game makes item 0 ask first; Yes restores it, No goes to opponent selection.
        GameDatabase.saveGame(title, 0, new app.state.GameState(5, 1));
        // With a saved local game in slot 0, item 0 shows a question instead of starting anything.
        assertNull(chooseMode(0));
        press(DialogInterface.BUTTON_POSITIVE);
        intent = shadow.getNextStartedActivity();
        assertEquals(GinRummyViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_restore", false));
        // The restore intent carries type 0, matching the slot used by saveGame above.
        assertEquals(0, intent.getIntExtra("type", -1));
        // Only the question matters here, so the null intent is ignored.
        chooseMode(0);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(SelectOpponentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherCommandsOpenTheirScreensAndPages() throws Exception {
        title.handleMenuCommand(-2);
        assertEquals(InstructionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        title.handleMenuCommand(-3);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(PreferencesActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(0, settings.requestCode);
        // The for-result start is also queued among started activities. It is drained here, so the
        // next check reads the StatisticsActivity intent.
        shadow.getNextStartedActivity();
        title.handleMenuCommand(-4);
        assertEquals(StatisticsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        title.handleMenuCommand(-6);
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Command -6 opens this market details address directly, with no dialog.
        assertEquals("market://details?id=com.hk.quaralia.android.games.netgin", market.getDataString());

        title.handleMenuCommand(-7);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming -7 opens a view intent and records achievement "20".
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        assertTrue(GameDatabase.getAchievements(title).contains("20"));

        // No on the rating request changes nothing; Yes unlocks the wallpapers and opens the market.
        title.handleMenuCommand(-8);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadow.getNextStartedActivity());
        // Declining leaves is_rated at "N", which is also the default passed in.
        assertEquals("N", GameDatabase.getLookupValue(title, "is_rated", "N"));
        title.handleMenuCommand(-8);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.hk.quaralia.android.games.netginfree", shadow.getNextStartedActivity().getDataString());
        assertEquals("Y", GameDatabase.getLookupValue(title, "is_rated", "N"));
        assertEquals("Y", GameDatabase.getLookupValue(title, "is_wallpaper_unlocked", "N"));
        // The unlock is also kept in the static wallpaperUnlocked, which later code can read
        // without the database.
        assertTrue(GinRummyActivity.wallpaperUnlocked);
        assertTrue(GameDatabase.getAchievements(title).contains("9"));

        // An unknown code does nothing.
        title.handleMenuCommand(-1);
        // -1 matches no command, so no intent is queued.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cardFaceIsTheSameWhenAskedTwice() {
        // The second call is served from the cache's face-only entry.
        String first = CardImageCache.getCardImageHtml(title, 5, 1f);
        // Same card and scale give the same HTML.
        assertEquals(first, CardImageCache.getCardImageHtml(title, 5, 1f));
        // The cache is static, so it is emptied to keep later tests from seeing these images.
        CardImageCache.recycleAll();
    }

    @Test
    public void optionsMenuAboutAndBackKeyQuit() {
        // Menu id 1 would end the process (System.exit), so only About is chosen here.
        shadow.clickMenuItem(3);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // "No" on the quit question keeps the title open.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(title.isFinishing());
        title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // "Yes" on the same question finishes the title.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(title.isFinishing());
    }
}
