/*
 * Positive button of the Game Key dialog: reads the field's text when pressed and passes it to the
 * activity's join, untrimmed and possibly empty.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class GameKeyOkListener implements DialogInterface.OnClickListener {
    private final EditText input;

    final GameKeyClickListener owner;

    GameKeyOkListener(GameKeyClickListener owner, EditText keyField) {
        this.owner = owner;
        this.input = keyField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.join(
            input.getText().toString()
            );
    }
}
