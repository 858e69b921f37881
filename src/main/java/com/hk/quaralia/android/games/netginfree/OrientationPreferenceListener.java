/*
 * Applies a screen-orientation preference: it updates the summary to the chosen entry and applies
 * the new orientation to this screen at once.
 */
package com.hk.quaralia.android.games.netginfree;

import android.preference.ListPreference;
import android.preference.Preference;

final class OrientationPreferenceListener implements Preference.OnPreferenceChangeListener {
    final PreferencesActivity activity;

    OrientationPreferenceListener(PreferencesActivity activity) {
        this.activity = activity;
    }
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary(PreferencesActivity.findEntry((ListPreference)preference, (String) newValue));
        // The stored string is parsed as an integer orientation constant, and a non-numeric value
        // would throw.
        this.activity.setRequestedOrientation(Integer.valueOf((String) newValue));
        return true;
    }
}
