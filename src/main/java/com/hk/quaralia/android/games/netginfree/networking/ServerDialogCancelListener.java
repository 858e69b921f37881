/*
 * Negative button of the server selection dialog; no server text is posted and the saved lists
 * stay as they were.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class ServerDialogCancelListener implements DialogInterface.OnClickListener {
    final ServerDialogClickListener owner;

    ServerDialogCancelListener(ServerDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
