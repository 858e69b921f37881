/*
 * Shows the rules document in a WebView over the card background image. onCreate reads the
 * localized rules HTML from assets and wraps it with CSS sized from GinRummyActivity's scale and
 * textSize. It then swaps the layout's WebView for a new one that copies its layout params and
 * fading edge length, and loads the HTML into it. onDestroy recycles the card image cache.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hk.quaralia.android.games.netginfree.ui.CardImageCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InstructionActivity extends BaseActivity {
    WebView webView;
    private RelativeLayout.LayoutParams layoutParams;
    private int fadingEdgeLength;
    private String html;

    /**
     * Opens docs/<name><languageSuffix>.html and joins its lines with no separator. The text is
     * wrapped in a page whose image heights scale from base pixel sizes, truncated to int: with
     * scale 1.5, tile images are 66px, help images 390px and stick images 18px. Body text is
     * textSize+2 and myfont is textSize+1. An IOException returns an empty string.
     */
    private String readDocument(String name) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("docs/" + name + GameStateSerializer.languageSuffix() + ".html")))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return "<html><head></head><style>#tile_img{height:" + ((int) (GinRummyActivity.scale * 44.0f)) + "px;}#help_img{height:" + ((int) (GinRummyActivity.scale * 260.0f)) + "px;}#stick_img{height:" + ((int) (GinRummyActivity.scale * 12.0f)) + "px;}#myfont{font-size:" + (GinRummyActivity.textSize + 1) + "px;}</style><body><table width=\"100%\"><tr><td><font style='font-size:" + (GinRummyActivity.textSize + 2) + "px'>" + sb.toString() + "</font></td></tr></table></body></html>";
                }
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.instruction_dialog, null);
        this.webView = (WebView) linearLayout.findViewById(R.id.InstructionView);
        // Layout params and fading edge length are captured from the inflated view before it is
        // removed, so the replacement can take the same place in the RelativeLayout.
        this.layoutParams = (RelativeLayout.LayoutParams) this.webView.getLayoutParams();
        this.fadingEdgeLength = this.webView.getVerticalFadingEdgeLength();
        setContentView(linearLayout);
        ((ImageView) linearLayout.findViewById(R.id.bg)).setImageBitmap(CardImageCache.getBackground(this));
        this.html = readDocument("rules");
        // The layout's WebView is swapped for a software-rendered one with the same layout.
        WebView webView2 = new WebView(this);
        webView2.setLayoutParams(this.layoutParams);
        webView2.setFadingEdgeLength(this.fadingEdgeLength);
        webView2.setVerticalFadingEdgeEnabled(true);
        webView2.setBackgroundColor(0);
        // On API 11 and above, a software layer is used for this WebView.
        if (Build.VERSION.SDK_INT >= 11) {
            webView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView2.setInitialScale(100);
        webView2.getSettings().setJavaScriptEnabled(true);
        this.webView.post(new ScrollToTopThread(this));
        // The parent is fetched before removal, because the old view no longer has one afterwards
        // and the new view is added to that same parent.
        RelativeLayout relativeLayout = (RelativeLayout) this.webView.getParent();
        this.webView.clearView();
        relativeLayout.removeView(this.webView);
        this.webView.destroy();
        this.webView = webView2;
        relativeLayout.addView(this.webView);
        this.webView.loadDataWithBaseURL("local", this.html, "text/html", "UTF-8", "");
    }

    @Override
    public void onDestroy() {
        // Bitmaps from CardImageCache are recycled before the activity is torn down.
        CardImageCache.recycleAll();
        super.onDestroy();
    }
}
