/*
 * Copies the activity's pendingInput text to the system clipboard. It then posts message code 4
 * with a localized notice through the activity's postMessage.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.text.ClipboardManager;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class CopyKeyClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    CopyKeyClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        ((ClipboardManager) this.activity.getSystemService("clipboard")).setText(this.activity.pendingInput);
        this.activity.postMessage(4, GameStateSerializer.localize("密碼已傳送至剪貼簿"));
    }
}
