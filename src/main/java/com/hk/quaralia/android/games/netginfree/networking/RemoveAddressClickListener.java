package com.hk.quaralia.android.games.netginfree.networking;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Remove button of a saved server row. It edits the activity's lists directly, then redraws the
 * rows and stores the saved list.
 */
final class RemoveAddressClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;
    private final LinearLayout container;

    RemoveAddressClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity, LinearLayout linearLayout) {
        this.activity = tcpLocalHostConnectionActivity;
        this.container = linearLayout;
    }

    /**
     * The button's tag is the full stored string, so remove(Object) drops the matching entry from
     * both lists before the rows are rebuilt.
     */
    public final void onClick(View view) {
        this.activity.savedAddresses.remove(view.getTag());
        this.activity.addresses.remove(view.getTag());
        this.activity.fillAddressList(this.container);
        // Runs after both removals, so the joined string no longer holds the entry.
        TCPLocalHostConnectionActivity.joinAddresses(this.activity.savedAddresses);
    }
}
