/*
 * Negative-button handler of the join-password dialog. Its empty body means the dialog simply
 * closes and no join is attempted.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class CancelJoinClickListener implements DialogInterface.OnClickListener {
    final GamePasswordDialogClickListener owner;

    CancelJoinClickListener(GamePasswordDialogClickListener gamePasswordDialogClickListener) {
        this.owner = gamePasswordDialogClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
