/*
 * Positive-button handler for the locked-challenge dialog; its click does nothing, so pressing it
 * only lets the dialog close.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

final class ChallengeLockedOkListener implements DialogInterface.OnClickListener {
    final ChallengeLockedClickListener owner;

    ChallengeLockedOkListener(ChallengeLockedClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
