/*
 * The "yes" handler of the stop-waiting dialog. It closes the activity's serverSocket, which
 * PasswordDialogClickListener has just found non-null, and an IOException on close is only
 * printed.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

import java.io.IOException;

final class StopConnectionClickListener implements DialogInterface.OnClickListener {
    final PasswordDialogClickListener owner;

    StopConnectionClickListener(PasswordDialogClickListener passwordDialogClickListener) {
        this.owner = passwordDialogClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            this.owner.activity.serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
