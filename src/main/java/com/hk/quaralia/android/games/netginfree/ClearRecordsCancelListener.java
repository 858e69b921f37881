/*
 * Negative-button handler for the clear-records confirmation; its click does nothing, so the
 * records are kept and the dialog closes.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

final class ClearRecordsCancelListener implements DialogInterface.OnClickListener {
    final ClearRecordsDismissListener owner;

    ClearRecordsCancelListener(ClearRecordsDismissListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
