/*
 * Negative button of the delete confirmation; the dialog closes and both address lists keep the
 * entry.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DeleteCancelListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Do nothing
    }
}
