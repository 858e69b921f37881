/*
 * Button handler that calls startGameOrLeave with false. LanResumeClickListener passes true
 * instead, so only the flag differs between the two buttons.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;

/**
 * The host starts a new game; a guest leaves.
 */
final class LanStartOrLeaveClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    LanStartOrLeaveClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        this.activity.startGameOrLeave(false);
    }
}
