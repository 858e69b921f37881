/*
 * Shows the asset document named by the intent's doc extra, with the language suffix and .html
 * appended, in a WebView with an OK button. The page is loaded as an HTML string built from the
 * asset. The WebView client and the button's click listener are both built with this activity.
 */
package com.hk.quaralia.android.games.netginfree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ManualActivity extends BaseActivity {
    /**
     * Reads docs/<name> as is; the caller has already added the language suffix and extension. Each
     * line ends with CRLF. An IOException returns an empty string.
     */
    private String readDocument(String name) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("docs/" + name)))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    // The text is put in a bare html and body shell, without the sizing CSS that
                    // InstructionActivity adds.
                    return "<html><head></head><body>" + sb.toString() + "</body></html>";
                }
                sb.append(String.valueOf(readLine) + "\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // FEATURE_NO_TITLE must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.webview_activity, null);
        setContentView(inflate);
        WebView webView = (WebView) inflate.findViewById(R.id.web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new ManualWebViewClient(this));
        // The asset read is docs/ + doc + languageSuffix() + .html, assembled in the call below.
        String string = getIntent().getExtras().getString("doc");
        webView.loadDataWithBaseURL("local", readDocument(string + GameStateSerializer.languageSuffix() + ".html"), "text/html", "UTF-8", "");
        Button button = (Button) findViewById(R.id.ok);
        // The button label is localized the same way as the OK buttons in the game dialogs.
        button.setText(GameStateSerializer.localize("好"));
        button.setOnClickListener(new ManualCloseListener(this));
    }
}
