/*
 * Shows a preference's new value as its summary; String.valueOf turns a null value into the text
 * "null".
 */
package com.hk.quaralia.android.games.netginfree;

import android.preference.Preference;

final class SummaryUpdateListener implements Preference.OnPreferenceChangeListener {
    final PreferencesActivity activity;

    SummaryUpdateListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary(String.valueOf(newValue));
        return true;
    }
}
