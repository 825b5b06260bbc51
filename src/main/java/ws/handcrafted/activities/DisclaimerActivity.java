/*
 * On creation, starts the expansion downloader service when the main OBB file is absent or the
 * wrong size. It then either forwards to MainActivity, when metadata suppresses the disclaimer, or
 * shows a header image and the bundled disclaimer page in a WebView.
 */
package ws.handcrafted.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

import ws.handcrafted.AppConfig;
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
        AppConfig config = AppConfig.getInstance();
        // The name is built as main.<versionCode>.<package>.obb; for example, version 3 of package
        // a.b gives main.3.a.b.obb inside getObbDir().
        File obb = new File(getObbDir(), "main." + config.versionCode(this) + "." + getPackageName() + ".obb");
        Class service = Resource.expansionDownloaderServiceClass(this);
        // mainExpansionFileSize gives 0 when the metadata key is missing, so a non-empty file then
        // counts as mismatched and the service still starts; a null service class skips the start
        // entirely.
        if (service != null && (!obb.exists() || obb.length() != config.mainExpansionFileSize(this))) {
            startService(new Intent(this, service));
        }
        if (config.suppressDisclaimer(this)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing here keeps this activity off the back stack, so Back from MainActivity
            // does not return to it.
            finish();
            return;
        }
        setContentView(Resource.layout(this,"activity_disclaimer"));
        WebView webView = (WebView) findViewById(Resource.id(this, "disclaimer_webView"));
        ImageView imageView = (ImageView) findViewById(Resource.id(this, "header_imageView"));
        imageView.setImageResource(Resource.drawable(this, "header"));
        webView.setWebViewClient(new LocalWebClient(this, true));
        webView.loadUrl("file:///android_asset/disclaimer.html");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
