package com.hk.quaralia.android.games.netginfree;

import android.preference.Preference;

/**
 * Stores a new player name in the shared config and shows it as the preference summary. Returning
 * true keeps the new value.
 */
final class PlayerNameChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesActivity activity;

    PlayerNameChangeListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Config.userName = (String) newValue;
        preference.setSummary((String) newValue);
        return true;
    }
}
