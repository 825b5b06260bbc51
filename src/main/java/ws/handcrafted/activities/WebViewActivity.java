/*
 * Shows one web page. It inflates the layout found by name, takes the window title from the
 * intent, and gives the WebView a LocalWebClient before loading the URL extra.
 */
package ws.handcrafted.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import ws.handcrafted.Resource;
import ws.handcrafted.util.LocalWebClient;

/**
 * Shows the page at the URL extra under the TITLE extra.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.layout(this, "activity_webview"));
        setTitle(getIntent().getCharSequenceExtra("TITLE"));
        WebView webView = (WebView) findViewById(Resource.id(this, "webview_webView"));
        // The client is set before loadUrl, so the first page load already goes through it.
        webView.setWebViewClient(new LocalWebClient(this, false));
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
