package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.hk.quaralia.android.games.netginfree.achievements.Achievements;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;

/**
 * Rate dialog "Yes": stores the rating, unlocks the extra wallpapers (and the "Decorator"
 * achievement) and opens the market page, as the tournament's rating request does.
 */
final class RateClickListener implements DialogInterface.OnClickListener {
    final GinRummyActivity activity;

    RateClickListener(GinRummyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Both flags are stored before the market opens, so the unlock holds even if startActivity
        // throws for lack of an app that handles market links.
        GameDatabase.setLookupValue(this.activity, "is_rated", "Y");
        GameDatabase.setLookupValue(this.activity, "is_wallpaper_unlocked", "Y");
        // The static flag updates the running program without a database read.
        GinRummyActivity.wallpaperUnlocked = true;
        Achievements.unlock(this.activity, Achievements.DECORATOR);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // market: URIs open only when an app store app handles them.
        intent.setData(Uri.parse("market://details?id=com.hk.quaralia.android.games.netginfree"));
        this.activity.startActivity(intent);
    }
}
