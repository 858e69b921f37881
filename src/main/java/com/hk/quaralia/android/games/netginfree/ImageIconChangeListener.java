/*
 * Reloads the icon beside an image preference whenever a new value is chosen, so the list shows
 * the chosen picture.
 */
package com.hk.quaralia.android.games.netginfree;

import android.preference.Preference;

import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.ui.entity.IconListPreference;

final class ImageIconChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesActivity activity;

    ImageIconChangeListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String image = (String)newValue;
        ((IconListPreference)preference).setBaseBitmap(BitmapUtils.loadAsset(this.activity, "images/" + image + ".png"));
        // Returning true lets the preference store the new value.
        return true;
    }
}
