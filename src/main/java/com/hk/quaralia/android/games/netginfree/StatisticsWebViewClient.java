/*
 * Web client for the statistics page: every finished page is scrolled back to the top, and links
 * get the default handling.
 */
package com.hk.quaralia.android.games.netginfree;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class StatisticsWebViewClient extends WebViewClient {
    final StatisticsActivity activity;

    StatisticsWebViewClient(StatisticsActivity activity) {
        this.activity = activity;
    }

    public final void onPageFinished(WebView view, String url) {
        view.scrollTo(0, 0);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
