/*
 * Handles links clicked inside the manual's web view. Mail links open the device's send action
 * addressed to the link's target. A "linkto:bluetooth" link opens the Bluetooth settings screen.
 * All other URLs get the web view's default handling.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ManualWebViewClient extends WebViewClient {
    final Activity activity;

    ManualWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when a page finishes loading.
     */
    public final void onPageFinished(WebView view, String url) {
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mailto:")) {
            // The "mailto:" prefix is removed and the rest trimmed, so "mailto: name" gives the
            // single recipient "name".
            String[] recipients = new String[]{url.replaceFirst("mailto:", "").trim()};
            Intent mailIntent = new Intent("android.intent.action.SEND");
            mailIntent.setType("text/plain").putExtra("android.intent.extra.EMAIL", recipients);
            try {
                this.activity.startActivity(mailIntent);
            } catch (ActivityNotFoundException e) {
                // No app on the device can send it; the manual stays open.
            }
            // Returning true means the web view does not load the mail link itself.
            return true;
        } else if (url.startsWith("linkto:") && url.split(":")[1].equals("bluetooth")) {
            Intent intent = new Intent();
            intent.setAction("android.settings.BLUETOOTH_SETTINGS");
            this.activity.startActivity(intent);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
