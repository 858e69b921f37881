/*
 * Asks for confirmation before a saved server entry is deleted. The clicked view and the list
 * container go to DeleteConfirmListener, which removes the entry and redraws the list. The
 * negative button changes nothing.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog.Builder;
import android.view.View;
import android.widget.LinearLayout;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class DeleteClickListener implements View.OnClickListener {
    private final LinearLayout container;

    final TCPServerConnectionActivity activity;

    DeleteClickListener(TCPServerConnectionActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        Builder b = new Builder(this.activity);
        b.setMessage(GameStateSerializer.localize("\u78ba\u5b9a\u522a\u9664") + "?");
        b.setPositiveButton(GameStateSerializer.localize("\u662f"), new DeleteConfirmListener(this, v, container));
        b.setNegativeButton(GameStateSerializer.localize("\u5426"), new DeleteCancelListener(this));
        // Nothing is removed here; the lists change only if the positive button is pressed.
        b.create().show();
    }
}
