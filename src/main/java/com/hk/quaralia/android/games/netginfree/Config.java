package com.hk.quaralia.android.games.netginfree;

/**
 * Settings of the running program, filled from the preferences by BaseActivity.loadPreferences.
 */
public final class Config {

    /** Screen orientation constant (list_orientation_preference). */
    public static int orientation = -1;

    /** Sound effects on (toggle_sound_effect_preference). */
    public static boolean soundEnabled;

    /** Player name shown to network peers (text_user_name_preference). */
    public static String userName;

    /** Language: 1 English, 2 big5, 3 gb, 4 Japanese, 5 French (list_langauge_preference). */
    public static int language = 1;

    /** Player avatar id (text_player_pic_preference). */
    public static String defaultChara = "chara_male1";

    /** Matches a game (list_game_matches_preference). */
    public static int matches = 3;

    /** Fullscreen: hide the status bar (toggle_hide_notification_bar_preference). */
    public static boolean fullScreen;

    /** Show Gin hints (toggle_display_hint_preference). */
    public static boolean ginHints = true;

    /** Computer level of a new local game (toggle_difficulty_preference). */
    public static int difficulty = 5;

    /** Wallpaper id (text_wallpaper_preference). */
    public static String wallpaper = "ext_bg_s";

    /** Arrange melds automatically (toggle_auto_arrange_preference). */
    public static boolean autoArrange;

    /** Gin variant: 1 standard, 2 Oklahoma (list_gin_variant_preference). */
    public static int ginVariant = 1;

    /**
     * Only static fields, never instantiated. The initializers are the values in effect until the
     * preferences are loaded, so code that runs earlier sees userName as null.
     */
    private Config() {
    }
}
