/*
 * Negative-button handler for the alias edit dialog; cancelling closes the dialog and leaves the
 * saved address lists unchanged.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class AliasCancelListener implements DialogInterface.OnClickListener {
    final AliasEditLongClickListener owner;

    AliasCancelListener(AliasEditLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
