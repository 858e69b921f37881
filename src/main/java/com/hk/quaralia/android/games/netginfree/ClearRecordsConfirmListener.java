/*
 * Deletes the selected records once the user confirms, then shows a short toast saying the records
 * were cleared.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;
import android.widget.Toast;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;

final class ClearRecordsConfirmListener implements DialogInterface.OnClickListener {
    final ClearRecordsDismissListener owner;
    /**
     * Checked states from the clear-records list, shared with the dismiss listener that created
     * this handler.
     */
    private final boolean[] selection;

    ClearRecordsConfirmListener(ClearRecordsDismissListener owner, boolean[] selection) {
        this.owner = owner;
        this.selection = selection;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Only the first two checked states are used, passed as the two flags that tell the
        // database what to clear.
        GameDatabase.clearData(this.owner.activity, this.selection[0], this.selection[1]);
        Toast.makeText(this.owner.activity, GameStateSerializer.localize("記錄已清除"), Toast.LENGTH_SHORT).show();
    }
}
