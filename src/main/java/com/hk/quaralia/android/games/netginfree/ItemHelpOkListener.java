package com.hk.quaralia.android.games.netginfree;

import android.content.DialogInterface;

/**
 * Positive-button handler for the item help dialog; its click does nothing, so the dialog just
 * closes.
 */
final class ItemHelpOkListener implements DialogInterface.OnClickListener {
    final ItemHelpListener owner;

    ItemHelpOkListener(ItemHelpListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
