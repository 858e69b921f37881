/*
 * Prompts for a Game Key in a dialog that holds one single-line text field. The positive button
 * hands that field to GameKeyOkListener, which reads it and calls join. The negative button does
 * nothing.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog.Builder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class GameKeyClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    GameKeyClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Builder dialogBuilder = new Builder(activity);
        dialogBuilder.setTitle(GameStateSerializer.localize("\u8acb\u8f38\u5165Game Key"));
        EditText keyField = new EditText(activity);
        keyField.setSingleLine();
        // -1 is MATCH_PARENT, so the field fills the padded wrapper in both directions.
        keyField.setLayoutParams(new LayoutParams(-1, -1));
        LinearLayout dlgView = new LinearLayout(activity);
        // Padding is in pixels: 5 on the left and right, 2 on the top and bottom.
        dlgView.setPadding(5, 2, 5, 2);
        dlgView.addView(keyField);
        dialogBuilder.setView(dlgView);
        dialogBuilder.setPositiveButton(GameStateSerializer.localize("\u597d"), new GameKeyOkListener(this, keyField));
        dialogBuilder.setNegativeButton(GameStateSerializer.localize("\u53d6\u6d88"), new GameKeyCancelListener(this));

        dialogBuilder.create().show();
    }
}
