/*
 * Negative-button handler of the alias-editing dialog built by AliasLongClickListener. It cancels
 * the dialog, so both stored address lists stay untouched.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class AliasCancelClickListener implements DialogInterface.OnClickListener {
    final AliasLongClickListener owner;

    AliasCancelClickListener(AliasLongClickListener aliasLongClickListener) {
        this.owner = aliasLongClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
