/*
 * Dialog button handler for game dialogs whose click does nothing, so pressing it only closes the
 * dialog.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

final class GameDialogDismissListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    GameDialogDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
