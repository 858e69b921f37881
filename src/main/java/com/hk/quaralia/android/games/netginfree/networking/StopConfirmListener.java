/*
 * Stops waiting for players: sends a quit command to the first connection, reports that connection
 * as disconnected, then posts code 4.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class StopConfirmListener implements DialogInterface.OnClickListener {
    final PasswordClickListener owner;

    StopConfirmListener(PasswordClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((Connection) owner.activity.connections.firstElement()).send(
            TCPServerConnectionActivity.buildCommand(
                "command",
                "quit"
                ).toString()
            );
        // Requires a non-empty connections list; the quit command goes out before onDisconnected
        // handles the same connection.
        owner.activity.onDisconnected((Connection) owner.activity.connections.firstElement());
        owner.activity.postMessage(4, null);
    }
}
