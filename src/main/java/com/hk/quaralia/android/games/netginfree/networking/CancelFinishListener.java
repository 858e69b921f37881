/*
 * Dialog button handler that abandons the Bluetooth lobby, reporting a cancelled result.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnClickListener {
    final BTConnectionActivity activity;

    CancelFinishListener(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The result is set before finish so the launching activity receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
