/*
 * Negative-button handler of the host-password dialog. Its empty body means Cancel only closes the
 * dialog, so hosting is not started.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class CancelPasswordClickListener implements DialogInterface.OnClickListener {
    final PasswordDialogClickListener owner;

    CancelPasswordClickListener(PasswordDialogClickListener passwordDialogClickListener) {
        this.owner = passwordDialogClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
