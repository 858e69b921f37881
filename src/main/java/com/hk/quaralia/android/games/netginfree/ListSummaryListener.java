/*
 * Keeps a list preference's summary showing the display entry that matches the chosen value, not
 * the raw value.
 */
package com.hk.quaralia.android.games.netginfree;

import android.preference.ListPreference;
import android.preference.Preference;

final class ListSummaryListener implements Preference.OnPreferenceChangeListener {
    final PreferencesActivity activity;

    ListSummaryListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary(PreferencesActivity.findEntry((ListPreference)preference, (String) newValue));
        // Returning true lets the preference store the new value.
        return true;
    }
}
