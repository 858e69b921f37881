/*
 * Handles a tap on a server row: posts code 6 with the row's text as a CharSequence, then closes
 * the dialog kept in activity.dialog.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.R;

final class ServerItemClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    ServerItemClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TextView line = (TextView) v.findViewById(R.id.text);
        activity.postMessage(6, line.getText());
        activity.dialog.dismiss();
    }
}
