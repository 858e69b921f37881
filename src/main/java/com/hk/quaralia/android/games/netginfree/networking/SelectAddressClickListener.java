/*
 * Click handler for a saved-address row. It posts the row's R.id.text contents as message code 5,
 * then dismisses activity.dialog, so the address dialog must already have been created.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.R;

final class SelectAddressClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    SelectAddressClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        this.activity.postMessage(5, ((TextView) view.findViewById(R.id.text)).getText());
        this.activity.dialog.dismiss();
    }
}
