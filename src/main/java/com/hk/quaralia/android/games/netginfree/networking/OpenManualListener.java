/*
 * Opens ManualActivity from the TCP server screen, passing the document name manual_tcp_server
 * under the extra key doc. The server activity stays on the back stack beneath it.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.Intent;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.ManualActivity;

final class OpenManualListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    OpenManualListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ManualActivity.class);
        intent.putExtra("doc", "manual_tcp_server");
        activity.startActivity(intent);
    }
}
