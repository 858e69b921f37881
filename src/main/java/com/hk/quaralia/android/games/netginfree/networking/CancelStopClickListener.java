/*
 * The "no" answer in the stop-waiting dialog. Its empty body leaves the server socket open, so the
 * host keeps waiting.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class CancelStopClickListener implements DialogInterface.OnClickListener {
    final PasswordDialogClickListener owner;

    CancelStopClickListener(PasswordDialogClickListener passwordDialogClickListener) {
        this.owner = passwordDialogClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
