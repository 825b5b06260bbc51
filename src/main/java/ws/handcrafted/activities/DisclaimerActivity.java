package ws.handcrafted.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;

import ws.handcrafted.Resource;
import ws.handcrafted.util.LocalWebClient;

/**
 * A simple acknowledgment/agreement disclaimer activity.
 *
 */
public class DisclaimerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id here is looked up by name at runtime. A name that is absent from the resources
        // yields 0.
        setContentView(Resource.layout(this,"activity_disclaimer"));
        WebView webView = (WebView) findViewById(Resource.id(this, "disclaimer_webView"));
        ImageView imageView = (ImageView) findViewById(Resource.id(this, "header_imageView"));
        final String drawable = "header";
        Resource.drawable(this,drawable);
        imageView.setImageResource(Resource.drawable(this, drawable));
        webView.setWebViewClient(new LocalWebClient(this, true));
        // The page is read from the app's assets folder, so disclaimer.html must be packaged
        // there.
        webView.loadUrl("file:///android_asset/disclaimer.html");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
