/*
 * Runs the title activity under a fixed ANDROID_ID and checks four things. Settings are stored and
 * read back into Config, clearing the records empties the top scores, and the rules, manual and
 * About screens load their pages. openSettings goes through the same menu command as the title and
 * builds PreferencesActivity from the intent it started. tapRow clicks a list row by its adapter
 * position, so the preference's own click handling runs. Config holds static values shared by
 * every test, so restoreDefaults resets the two fields this class changes.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.webkit.WebView;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.GameRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings kept and read back into Config, clearing records, and the rules, manual and About pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new title activity is built before each test.
     */
    private GinRummyActivity title;

    @Before
    public void launch() {
        // The ID is set before the activity is built, so anything read at creation sees this
        // value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "settings-test");
        title = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
    }

    @After
    public void restoreDefaults() {
        // Without this reset, the 10 matches and sound-on set by the first test would carry into
        // later tests.
        Config.matches = 3;
        Config.soundEnabled = false;
    }

    private static void idle() {
        // Dialog clicks and activity results are delivered on the main looper; idling runs them
        // now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings from the title (command -3), as the settings button does. */
    private PreferencesActivity openSettings() {
        // Command -3 starts the settings for a result with request code 0. The recorded intent is
        // then used to build the screen.
        title.handleMenuCommand(-3);
        ShadowActivity.IntentForResult started = shadowOf(title).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        return Robolectric.buildActivity(PreferencesActivity.class, started.intent).setup().get();
    }

    /** Taps a row of the settings list, as a finger would. */
    private static Preference tapRow(PreferencesActivity settings, String key) {
        return tapRow(settings, settings.getPreferenceScreen().findPreference(key));
    }

    private static Preference tapRow(PreferencesActivity settings, Preference preference) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The row is found by identity (==) against the root adapter's items. If nothing matches,
        // nothing is clicked, but the preference is still returned.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) settings.getListView().performItemClick(null, i, i);
        }
        idle();
        return preference;
    }

    @Test
    public void changedSettingsAreKeptAndReadIntoConfig() {
        PreferencesActivity settings = openSettings();
        tapRow(settings, "list_game_matches_preference");
        // Item 3 of the list dialog is the fourth entry, which the later checks read back as "10".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // "10 games"
        idle();
        // One tap turns sound on, which assumes it starts unchecked.
        assertTrue(((CheckBoxPreference) tapRow(settings, "toggle_sound_effect_preference")).isChecked());
        settings.finish();
        // Config is filled only when the title receives the settings result. A cancelled result
        // with no data is enough for that.
        shadowOf(title).receiveResult(new Intent(title, PreferencesActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(10, Config.matches);
        assertTrue(Config.soundEnabled);

        // Reopening shows the value that was stored, not only the Config copy.
        settings = openSettings();
        ListPreference matches = (ListPreference) settings.getPreferenceScreen().findPreference("list_game_matches_preference");
        assertEquals("10", matches.getValue());
        // The list's summary follows the chosen value.
        assertEquals("10", matches.getSummary().toString());
        assertTrue(((CheckBoxPreference) settings.getPreferenceScreen().findPreference("toggle_sound_effect_preference")).isChecked());
    }

    @Test
    public void clearRecordsEmptiesTheTopScores() {
        // A stored score gives the clear something to remove.
        GameRecord record = new GameRecord();
        record.score = 120;
        record.matches = 3;
        GameDatabase.insertScore(title, record);
        PreferencesActivity settings = openSettings();
        tapRow(settings, settings.clearRecordPreference);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // In the picker, the view tagged 0 is the "Top scores" tick.
        picker.getWindow().getDecorView().findViewWithTag(0).performClick(); // tick "Top scores"
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the picker raises a second, separate dialog; only its positive button clears
        // the records.
        assertNotSame(picker, confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After clearing, GameDatabase reports no match numbers.
        assertEquals(0, GameDatabase.getMatchNumbers(title).size());
        // The toast text is built with localize, so this check does not depend on the display
        // language.
        assertEquals(GameStateSerializer.localize("記錄已清除"), ShadowToast.getTextOfLatestToast());
    }

    private static String page(WebView view) {
        // This returns the HTML last passed to loadDataWithBaseURL, not a URL.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void rulesManualsAndAboutShowTheirPages() {
        // Command -2 starts InstructionActivity, which is then built from that intent.
        title.handleMenuCommand(-2);
        InstructionActivity rules = Robolectric.buildActivity(InstructionActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
        assertTrue(page(rules.webView).contains("Gin Rummy rules"));

        // Each pair is the doc extra and text its page must contain.
        String[][] manuals = { { "manual_bluetooth", "Bluetooth game" }, { "manual_lan_tcp", "Local network game" }, { "manual_tcp_server", "Server game" } };
        for (String[] manual : manuals) {
            ManualActivity activity = Robolectric.buildActivity(ManualActivity.class, new Intent(title, ManualActivity.class).putExtra("doc", manual[0])).setup().get();
            WebView view = (WebView) activity.findViewById(R.id.web_view);
            assertTrue(manual[0], page(view).contains(manual[1]));
            if (manual[0].equals("manual_bluetooth")) {
                // The manual's settings link opens the Bluetooth settings instead of loading a page.
                assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "linkto:bluetooth"));
                assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
            }
            // The OK button finishes the manual screen.
            activity.findViewById(R.id.ok).performClick();
            assertTrue(activity.isFinishing());
        }

        // Options menu item 3 opens About.
        shadowOf(title).clickMenuItem(3);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
        String html = page((WebView) about.findViewById(R.id.web_view));
        assertTrue(html.contains(": 1.0<br>"));
        assertTrue(html.contains("Net Gin Free"));
        about.findViewById(R.id.ok).performClick();
        assertTrue(about.isFinishing());
    }
}
