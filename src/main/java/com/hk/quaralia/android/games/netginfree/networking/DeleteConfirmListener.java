/*
 * Deletes a confirmed saved server entry from both the saved and displayed address lists and
 * redraws the rows in the container. It then passes the shortened saved list to joinAddresses.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final View itemView;
    private final LinearLayout container;

    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner, View v, LinearLayout container) {
        this.owner = owner;
        this.itemView = v;
        this.container = container;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The tag is the full stored string, so remove(Object) drops the matching entry.
        owner.activity.savedAddresses.remove(itemView.getTag());
        // Removing by value drops only the first equal entry from each list, so duplicates remain.
        owner.activity.addresses.remove(itemView.getTag());
        owner.activity.fillAddressList(this.container);
        TCPServerConnectionActivity.joinAddresses(owner.activity.savedAddresses);
    }
}
