/*
 * Shows an about screen with a left app icon, a localized title and an OK button, plus a web view
 * filled with HTML built in code. onCreate inflates the layout, attaches the web view client and
 * the close listener, and asks buildAboutHtml for the page. buildAboutHtml reads a
 * language-specific asset and puts the installed version name above it.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AboutActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        View view = LayoutInflater.from(this).inflate(R.layout.webview_activity, null);
        // The window feature has to be requested before setContentView, and the icon set at the
        // end of onCreate relies on it.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(view);
        WebView wv = (WebView)view.findViewById(R.id.web_view);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setWebViewClient(new ManualWebViewClient(this));
        // The HTML string is passed in directly, so no page is fetched and only the asset text
        // built below is shown.
        wv.loadDataWithBaseURL("local",
                buildAboutHtml("about" + GameStateSerializer.languageSuffix() + ".html"),
                "text/html", "UTF-8", "");
        setTitle(GameStateSerializer.localize("Net Gin") + " Free");
        Button okButton = (Button)findViewById(R.id.ok);
        okButton.setText(GameStateSerializer.localize("好"));
        okButton.setOnClickListener(new AboutCloseListener(this));
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
    }

    private String buildAboutHtml(String filename) {
        // This value is kept only when the package lookup fails.
        String version = "1.0";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        String extra;
        try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(getAssets().open("docs/" + filename)))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                // readLine strips line terminators and this puts CRLF back, but HTML ignores them,
                // so the asset has to supply its own markup breaks.
                sb.append(line).append("\r\n");
            }
            extra = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read leaves the page empty, with no version line either.
            return "";
        }
        // The asset text goes into the body as raw HTML, so tags in the file are rendered.
        return "<html><head></head><body><span style='font-size:110%'>"
                + GameStateSerializer.localize("版本") + ": " + version + "<br>"
                + extra + "</span></body></html>";
    }
}
