/*
 * Checks what happens from launch onward. DisclaimerActivity shows its asset page and header
 * image, and both its MainActivity link and the suppress_disclaimer flag lead to MainActivity.
 * Launching starts ExpansionDownloaderService when the main expansion file is absent, and starts
 * nothing when the file has the configured size. The last test creates the alarm receiver from the
 * class name the service reports and checks that it starts the service again.
 */
package ws.handcrafted.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quasalia.rdabjj.ExpansionDownloaderService;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Apps;
import ws.handcrafted.Resource;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context context;

    @Before
    public void setUp() {
        context = Apps.context();
        Apps.resetConfig();
    }

    private DisclaimerActivity launch() {
        // The package's launcher intent is handed to the activity, so it starts with the intent
        // the home screen would give it.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(DisclaimerActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsDisclaimerPageUnderHeader() {
        DisclaimerActivity activity = launch();
        WebView webView = activity.findViewById(Resource.id(activity, "disclaimer_webView"));
        assertEquals("file:///android_asset/disclaimer.html", shadowOf(webView).getLastLoadedUrl());
        ImageView header = activity.findViewById(Resource.id(activity, "header_imageView"));
        // A non-null drawable shows that the header image was set.
        assertNotNull(header.getDrawable());
    }

    @Test
    public void disclaimerLinkOpensMainActivity() throws Exception {
        DisclaimerActivity activity = launch();
        String page;
        try (InputStream in = activity.getAssets().open("disclaimer.html")) {
            // The page is decoded with the default charset, which is enough to find an ASCII link
            // in it.
            page = new String(in.readAllBytes());
        }
        // group(1) is the first href value that contains MainActivity, without quotes. It is
        // resolved below against the asset folder, as a relative link on the page would be.
        Matcher link = Pattern.compile("href=\"([^\"]*MainActivity[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        WebView webView = activity.findViewById(Resource.id(activity, "disclaimer_webView"));
        // The client is called directly, as the WebView would call it on a click. True means the
        // client handled the URL itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "file:///android_asset/" + link.group(1)));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void suppressDisclaimerGoesStraightToMainActivity() {
        Apps.flag("suppress_disclaimer", true);
        DisclaimerActivity activity = launch();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that the disclaimer called finish after starting MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingExpansionFileStartsDownloadService() throws Exception {
        // The result of delete is ignored, because the file may not exist yet; either way it is
        // absent before launch.
        Apps.mainExpansionFile().delete();
        Intent service = shadowOf(launch()).getNextStartedService();
        assertEquals(ExpansionDownloaderService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void expansionFileOfTheRightSizeStartsNoService() throws Exception {
        // setLength makes a file of exactly the expected size without writing anything, so only
        // the size matches the real file.
        try (RandomAccessFile file = new RandomAccessFile(Apps.mainExpansionFile(), "rw")) {
            file.setLength(AppConfig.getInstance().mainExpansionFileSize(context));
        }
        assertNull(shadowOf(launch()).getNextStartedService());
    }

    @Test
    public void restartAlarmReceiverStartsDownloadServiceAgain() throws Exception {
        // The receiver is created by reflection from the name the service gives, so the test fails
        // if that name stops naming a BroadcastReceiver.
        String receiver = new ExpansionDownloaderService().getAlarmReceiverClassName();
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(context, new Intent());
        // The receiver was given the application context, so the service it started is recorded on
        // that context's shadow.
        Intent service = shadowOf(Apps.context()).getNextStartedService();
        assertEquals(ExpansionDownloaderService.class.getName(), service.getComponent().getClassName());
    }
}
