package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.hk.quaralia.android.games.netginfree.achievements.Achievements;

/**
 * Facebook dialog "Yes": opens the game's Facebook page and unlocks the "Welcome" achievement.
 */
final class FacebookYesListener implements DialogInterface.OnClickListener {
    // Placeholder: the code names no page, so this is Facebook's front page.
    static final String FACEBOOK_PAGE = "https://www.facebook.com/";

    final GinRummyActivity activity;

    FacebookYesListener(GinRummyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The achievement is unlocked before startActivity, so it is kept even when no app handles
        // the link and startActivity throws.
        Achievements.unlock(this.activity, Achievements.WELCOME);
        // ACTION_VIEW with an https Uri lets the system pick a browser or another app that handles
        // the link.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE)));
    }
}
