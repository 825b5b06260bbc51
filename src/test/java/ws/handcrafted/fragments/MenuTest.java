/*
 * Exercises MainActivity's options menu and two action rows of its techniques list. Web items must
 * open WebViewActivity on a URL, and an asset URL must name a file that exists; the about page is
 * also built to check its title and the page it loads. The email item must wrap a send intent,
 * filled from string resources, in a chooser. When no activity can handle that chooser, it must
 * show a toast and start nothing. The store row and the link row must each start a single view
 * intent.
 */
package ws.handcrafted.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ws.handcrafted.Apps;
import ws.handcrafted.Resource;
import ws.handcrafted.activities.MainActivity;
import ws.handcrafted.activities.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Context context;
    private MainActivity activity;

    @Before
    public void setUp() {
        context = Apps.context();
        Apps.resetConfig();
        activity = Apps.startMain();
    }

    /**
     * onMenuItemSelected runs the activity's own menu handling; the next started activity is
     * returned, or null if none was started.
     */
    private Intent select(String item) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem menuItem = menu.findItem(Resource.id(context, item));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webItemsOpenWebViewActivityOnTheirPages() throws Exception {
        for (String item : new String[] {"technique_free_book", "technique_connect", "technique_about", "about2"}) {
            Intent intent = select(item);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("URL");
            // Only asset pages are opened. A missing file throws IOException and fails the test,
            // while web URLs are left unchecked.
            if (url.startsWith("file:///android_asset/")) {
                context.getAssets().open(url.substring("file:///android_asset/".length())).close();
            }
        }
        Intent about = select("about");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        // The page takes its title from the TITLE extra, which must match the menu item's title.
        assertEquals(shadowOf(activity).getOptionsMenu().findItem(Resource.id(context, "about")).getTitle(), page.getTitle());
        WebView webView = page.findViewById(Resource.id(page, "webview_webView"));
        assertEquals("file:///android_asset/about.html", shadowOf(webView).getLastLoadedUrl());
        page.getAssets().open("about.html").close();
    }

    @Test
    public void emailItemOffersChooserOrSaysThereIsNoClient() {
        Intent chooser = select("email_form");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {Resource.getString(context, "email_form_recipient")},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Resource.getString(context, "email_form_subject"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Resource.getString(context, "email_form_content"), mail.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, Robolectric fails to start an intent that no installed activity
        // resolves. The chooser is then not started, and the toast is shown instead.
        shadowOf(Apps.context()).checkActivities(true);
        assertNull(select("email_form"));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeAndLinkRowsOpenTheirPagesAndNothingElse() {
        // Row 5 opens a store search. A second getNextStartedActivity returning null shows that
        // the click started exactly one activity.
        Intent store = Apps.clickRow(activity, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Example+Publisher+Ltd", store.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 6 opens a web address, and again only one activity is started.
        Intent link = Apps.clickRow(activity, 6);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.publisher.example/", link.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
