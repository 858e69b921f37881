/*
 * Base for the game's activities. The first onCreate in the process measures the display, derives
 * the scale and text size, computes a hashed device id, loads preferences into Config, and reads
 * the unlock and ticket state from GameDatabase into static fields. These fields are static and
 * guarded by display being null, so later activities only reapply the window settings. Other code
 * can also call loadPreferences to refresh Config and the window, as GinRummyActivity does after
 * the preferences screen.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

public abstract class BaseActivity extends Activity {

    /**
     * smallScreen is true when the shorter display side is at most 240 pixels; tinyScreen is true
     * when it is from 241 to 320.
     */
    protected static boolean smallScreen, tinyScreen;
    protected static long lastTicketUpdate;
    protected static Display display = null;
    /**
     * The base size of 23 applies at a 480-pixel shorter side and is replaced by the scaled size
     * in onCreate.
     */
    protected static int textSize = 23;
    public static float scale;
    public static String deviceId;
    public static int ticketCount;
    public static boolean wallpaperUnlocked;
    // Compared by GameTableView with the ad-free value before ads are loaded; nothing sets it, so
    // ads are always shown.
    public static String checksum = "";
    // Neither is set; both false take the low-end drawing paths.
    public static boolean highEnd, hdDisplay;

    /**
     * Most list preferences are stored as strings and parsed with Integer.parseInt, so a
     * non-numeric stored value throws NumberFormatException. The defaults are the current
     * Config.orientation, language 1, 3 matches, difficulty 5 and gin variant 1.
     */
    public static void loadPreferences(Activity activity) {
        String localeString = Locale.getDefault().toString();
        boolean engOnly = !localeString.endsWith("CN") && !localeString.startsWith("zh");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Config.orientation = Integer.parseInt(preferences.getString("list_orientation_preference", String.valueOf(Config.orientation)));
        Config.soundEnabled = preferences.getBoolean("toggle_sound_effect_preference", false);
        Config.userName = preferences.getString("text_user_name_preference", Build.DEVICE);
        Config.language = Integer.parseInt(preferences.getString("list_langauge_preference", String.valueOf(1)));
        Config.defaultChara = preferences.getString("text_player_pic_preference", Config.defaultChara);
        Config.matches = Integer.parseInt(preferences.getString("list_game_matches_preference", String.valueOf(3)));
        Config.fullScreen = preferences.getBoolean("toggle_hide_notification_bar_preference", false);
        Config.ginHints = preferences.getBoolean("toggle_display_hint_preference", true);
        Config.difficulty = Integer.parseInt(preferences.getString("toggle_difficulty_preference", String.valueOf(5)));
        // The sound player may not exist yet on the first launch, so only a player that already
        // exists is switched on or off.
        if (GameTableView.soundPlayer != null) {
            GameTableView.soundPlayer.setEnabled(Config.soundEnabled);
        }
        // Runs after fullScreen and orientation are read, because applyWindowSettings depends
        // on both.
        applyWindowSettings(activity);
        Config.wallpaper = preferences.getString("text_wallpaper_preference", "ext_bg_s");
        Config.autoArrange = preferences.getBoolean("toggle_auto_arrange_preference", false);
        Config.ginVariant = Integer.parseInt(preferences.getString("list_gin_variant_preference", String.valueOf(1)));
    }

    private static void applyWindowSettings(Activity activity) {
        // fullScreen decides fullscreen: the mask clears the flag when the value is 0 and sets
        // it otherwise.
        activity.getWindow().setFlags(
                Config.fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keep-screen-on is added on every call, whatever the preferences say.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Config.orientation is passed as a requested screen orientation constant.
        activity.setRequestedOrientation(Config.orientation);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // display stays null only until the first BaseActivity in the process is created, because
        // all this state is static and outlives single activities.
        if (display == null) {
            display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The scale comes from the shorter side over 480. For example, 800x480 gives 1.0 and
            // textSize 23, while 320x240 gives 0.5 and textSize (int)11.5 = 11.
            if (display.getWidth() > display.getHeight()) {
                scale = (float)display.getHeight() / 480;
            } else {
                scale = (float)display.getWidth() / 480;
            }
            textSize = (int)(23 * scale);
            smallScreen = Math.min(display.getHeight(), display.getWidth()) <= 240;
            // For example, a shorter side of 320 gives smallScreen false and tinyScreen true, 240
            // gives smallScreen true and tinyScreen false, and 480 gives both false.
            tinyScreen = !(smallScreen || Math.min(display.getHeight(), display.getWidth()) > 320);
            TelephonyManager tmgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            deviceId = tmgr.getDeviceId();
            // When the telephony id is null, the ANDROID_ID secure setting is used instead.
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            try {
                // The id is stored hashed. If md5Hex throws an encoding exception, a name-based
                // UUID of the id's bytes is used, so the raw id is never kept either way.
                deviceId = BitmapUtils.md5Hex(deviceId);
            } catch (UnsupportedEncodingException uee) {
                deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
            }
            // This call also applies the window settings, which is why the else branch is needed
            // only for activities created later.
            loadPreferences(this);
            wallpaperUnlocked = "Y".equals(GameDatabase.getLookupValue(this, "is_wallpaper_unlocked", "N"));
            ticketCount = GameDatabase.getItemCount(this, 0);
            // The stored value is a string, parsed as a long with "0" as its default.
            lastTicketUpdate = Long.valueOf(GameDatabase.getLookupValue(this, "last_ticket_update", "0"));
        } else {
            // Window flags and orientation belong to each activity's window, so every later
            // activity must apply them again even though Config is already loaded.
            applyWindowSettings(this);
        }
    }
}
