package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * Click listener for the Bluetooth lobby's resume button. It holds the activity it calls back.
 */
final class BluetoothResumeClickListener implements View.OnClickListener {
    final BTConnectionActivity activity;

    BluetoothResumeClickListener(BTConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Host only: starts the game, resuming the saved one.
        activity.startGame(true);
    }
}
