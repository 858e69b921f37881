/*
 * Launches ManualActivity through an explicit Intent carrying the string extra "doc" set to
 * "manual_lan_tcp". This activity is not finished, so it stays underneath.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.Intent;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.ManualActivity;

final class ManualOpenClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    ManualOpenClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ManualActivity.class);
        intent.putExtra("doc", "manual_lan_tcp");
        this.activity.startActivity(intent);
    }
}
