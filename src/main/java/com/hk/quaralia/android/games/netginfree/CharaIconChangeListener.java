/*
 * Reloads the icon shown beside the character preference whenever a new character value is chosen,
 * so the list shows the picked character's picture.
 */
package com.hk.quaralia.android.games.netginfree;

import android.preference.Preference;

import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.ui.entity.IconListPreference;

final class CharaIconChangeListener implements Preference.OnPreferenceChangeListener {
    final PreferencesActivity activity;

    CharaIconChangeListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String chara;
        // A value starting with "chara" and at most 8 characters long, such as "chara12", uses the
        // thumbnail loader; any other value, such as "chara123x", loads "images/chara/<value>.png"
        // from assets.
        if((chara = (String)newValue).startsWith("chara") && chara.length() <= 8) {
            ((IconListPreference)preference).setBaseBitmap(BitmapUtils.loadCharaThumbnail(this.activity, chara));
        } else {
            ((IconListPreference)preference).setBaseBitmap(BitmapUtils.loadAsset(this.activity, "images/chara/" + chara + ".png"));
        }

        // Returning true lets the preference store the new value.
        return true;
    }
}
