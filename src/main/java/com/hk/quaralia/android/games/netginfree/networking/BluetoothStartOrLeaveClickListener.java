package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * Click listener for the Bluetooth lobby's start-or-leave button. It passes false, so no resume.
 */
final class BluetoothStartOrLeaveClickListener implements View.OnClickListener {
    final BTConnectionActivity activity;

    BluetoothStartOrLeaveClickListener(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The host starts a new game; a guest leaves.
        activity.startGame(false);
    }
}
