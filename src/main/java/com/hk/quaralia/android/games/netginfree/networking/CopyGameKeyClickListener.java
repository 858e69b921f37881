/*
 * Copies the activity's lastMessage to the system clipboard as the game key, then posts code 5
 * with a confirmation text.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class CopyGameKeyClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    CopyGameKeyClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read at click time, so it reflects whatever lastMessage holds at that
        // moment.
        clipboard.setText(activity.lastMessage);
        // Code 5 shows a toast telling the user that the key was copied.
        activity.postMessage(5, GameStateSerializer.localize("Game Key\u5df2\u50b3\u81f3\u526a\u8cbc\u7c3f"));
    }
}
