/*
 * Sends a message with the given code to the table's handler after a delay. Once the delay is
 * over, it polls every 20 ms until the view has an activity. An interrupt during the delay or
 * during polling ends the thread without sending anything.
 */
package com.hk.quaralia.android.games.netginfree;

import android.os.Message;

final class DelayedMessageThread extends Thread {
    final GameTableView game;
    private int delayMs;
    private int messageWhat;

    public DelayedMessageThread(GameTableView game, int delayMs, int messageWhat) {
        this.game = game;
        this.delayMs = delayMs;
        this.messageWhat = messageWhat;
    }

    public final void run() {
        try {
            sleep((long) this.delayMs);
        } catch (InterruptedException e) {
            return;
        }

        while (true) {
            if (this.game.activity != null) {
                // Once an activity is present the thread always stops; the message is skipped
                // while ads are paused.
                if (!this.game.adsPaused) {
                    Message message = new Message();
                    message.what = this.messageWhat;
                    this.game.handler.sendMessage(message);
                }
                break;
            }

            try {
                sleep(20L);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
