/*
 * When the clear-records selection dialog closes, asks for confirmation before anything is
 * deleted. The actual deletion happens in the confirm handler, which receives the same
 * checked-state array.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ClearRecordsDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesActivity activity;

    ClearRecordsDismissListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        boolean anySelected = false;
        boolean[] selection = this.activity.clearRecordPreference.getCheckedStates();

        // The scan stops at the first checked box; if no box is checked, dismissing does nothing
        // and no confirmation appears.
        for (int index = 0; index < selection.length; ++index) {
            if (selection[index]) {
                anySelected = true;
                break;
            }
        }

        if (anySelected) {
            AlertDialog.Builder builder;
            (builder = new AlertDialog.Builder(this.activity)).setMessage(String.valueOf(GameStateSerializer.localize("記錄清除後將不能復原，你是否要確定")) + "?");
            // The "yes" button gets the same selection array, so what is deleted matches what was
            // checked when the dialog closed.
            builder.setPositiveButton(GameStateSerializer.localize("是"), new ClearRecordsConfirmListener(this, selection));
            builder.setNegativeButton(GameStateSerializer.localize("否"), new ClearRecordsCancelListener(this));
            builder.create().show();
        }

    }
}
