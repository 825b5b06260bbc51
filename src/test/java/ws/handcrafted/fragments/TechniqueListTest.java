/*
 * Checks the tabbed techniques list and the AppConfig storage behind it, taking the raw techniques
 * resource as the expected data. The techniques tab must show every row of the first section with
 * the right titles and icons. Tapping a row's icon toggles its favorite flag, stores the change
 * and moves the row in or out of the favorites tab. Further tests cover a recycled cell, the
 * suppress_favorites flag that drops the tabs, the favorites filter on a hand-made configuration,
 * and the copy of the raw resource to a private file on first read.
 */
package ws.handcrafted.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Apps;
import ws.handcrafted.Resource;
import ws.handcrafted.activities.MainActivity;
import ws.handcrafted.adapters.TechniquesArrayAdapter;

@RunWith(RobolectricTestRunner.class)
public class TechniqueListTest {

    private Context context;

    @Before
    public void setUp() {
        context = Apps.context();
        Apps.resetConfig();
    }

    private ListView list(MainActivity activity, String title) {
        TechniqueListFragment fragment = (TechniqueListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Resource.getString(activity, title));
        return fragment.getListView();
    }

    /**
     * Returns the rows of the first section as bundled, decoded with the default charset. Every
     * later comparison uses them as the expected rows.
     */
    private JSONArray rawRows() throws Exception {
        try (InputStream in = context.getResources().openRawResource(Resource.raw(context, "techniques"))) {
            return new JSONObject(new String(in.readAllBytes())).getJSONArray("Sections")
                    .getJSONObject(0).getJSONArray("Rows");
        }
    }

    private int drawableOf(View cell) {
        ImageView image = cell.findViewById(Resource.id(context, "technique_list_cell_imageView"));
        // Icons are compared by the resource id the shadow drawable was created from, not by their
        // pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void techniquesTabListsEveryRowOfTheRawResource() throws Exception {
        MainActivity activity = Apps.startMain();
        // The two tabs are techniques and favorites.
        assertEquals(2, activity.getActionBar().getTabCount());
        ListView listView = list(activity, "techniques_title");
        JSONArray rows = rawRows();
        assertEquals(rows.length(), listView.getAdapter().getCount());
        // Row 0 is skipped, and only rows laid out as children are compared.
        for (int i = 1; i < listView.getChildCount(); i++) {
            TextView title = listView.getChildAt(i).findViewById(Resource.id(context, "technique_list_cell_textview"));
            assertEquals(rows.getJSONObject(i).getString("Title"), title.getText().toString());
        }
        // Row 1 shows the play all icon, row 2 an unset thumb and row 5 the other apps icon.
        assertEquals(Resource.drawable(context, "play_all"), drawableOf(listView.getChildAt(1)));
        assertEquals(Resource.drawable(context, "thumbsup_tablecell_off"), drawableOf(listView.getChildAt(2)));
        assertEquals(Resource.drawable(context, "other_apps"), drawableOf(listView.getChildAt(5)));
    }

    @Test
    public void thumbTogglePersistsAndShowsInFavoritesTab() throws Exception {
        MainActivity activity = Apps.startMain();
        View cell = list(activity, "techniques_title").getChildAt(2);
        // Tapping the image toggles row 2's favorite flag. A new TechniquesArrayAdapter reads the
        // stored configuration, so a count of 2 shows that the change was saved, not only drawn.
        cell.findViewById(Resource.id(context, "technique_list_cell_imageView")).performClick();
        assertEquals(Resource.drawable(context, "thumbsup_tablecell_on"), drawableOf(cell));
        assertEquals(2, new TechniquesArrayAdapter(activity, true).getCount());

        ActionBar actionBar = activity.getActionBar();
        // Selecting the second tab adds the favorites fragment, and idling lets that transaction
        // run.
        actionBar.selectTab(actionBar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        ListView favorites = list(activity, "favorites_title");
        assertEquals(2, favorites.getAdapter().getCount());
        // Item 1 of favorites is row 2, so item 0 is the favorite the bundled data already had.
        assertEquals(rawRows().getJSONObject(2).getString("Title"),
                ((JSONObject) favorites.getAdapter().getItem(1)).getString("Title"));

        // Tapping it again from the favorites tab removes the row both there and in storage.
        favorites.getChildAt(1).findViewById(Resource.id(context, "technique_list_cell_imageView")).performClick();
        assertEquals(1, favorites.getAdapter().getCount());
        assertEquals(1, new TechniquesArrayAdapter(activity, true).getCount());
    }

    @Test
    public void cellRecycledForAnActionRowNoLongerTogglesItsOldRow() throws Exception {
        MainActivity activity = Apps.startMain();
        TechniquesArrayAdapter adapter = (TechniquesArrayAdapter) list(activity, "techniques_title").getAdapter();
        // A cell built for row 2 is recycled for row 1. Tapping its image must change nothing,
        // which leaves the one stored favorite.
        View cell = adapter.getView(1, adapter.getView(2, null, null), null);
        cell.findViewById(Resource.id(context, "technique_list_cell_imageView")).performClick();
        assertEquals(1, new TechniquesArrayAdapter(activity, true).getCount());
    }

    @Test
    public void suppressFavoritesShowsBasicListWithoutTabs() throws Exception {
        Apps.flag("suppress_favorites", true);
        MainActivity activity = Apps.startMain();
        // There are no tabs, but the list is still found under the techniques tag.
        assertEquals(0, activity.getActionBar().getTabCount());
        ListView listView = list(activity, "techniques_title");
        assertEquals(rawRows().length(), listView.getAdapter().getCount());
        // Row 0 gets a light grey background and row 2 a transparent one.
        assertEquals(Color.LTGRAY, ((ColorDrawable) listView.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) listView.getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void favoritesFilterKeepsOnlyFavoriteRowsInOrder() throws Exception {
        // Section 0 holds rows a, b and c, with a and c marked favorite; section 1 is empty.
        JSONObject config = new JSONObject("{\"Sections\":[{\"Rows\":[{\"Title\":\"a\",\"Favorite\":true},"
                + "{\"Title\":\"b\",\"Favorite\":false},{\"Title\":\"c\",\"Favorite\":true}]},{\"Rows\":[]}]}");
        JSONArray favorites = AppConfig.getInstance().getTechniques(context, config, true);
        assertEquals(2, favorites.length());
        assertEquals("a", favorites.getJSONObject(0).getString("Title"));
        assertEquals("c", favorites.getJSONObject(1).getString("Title"));
        // Without the filter, all three rows come back, and the empty second section adds none.
        assertEquals(3, AppConfig.getInstance().getTechniques(context, config, false).length());
    }

    @Test
    public void firstUseCopiesRawResourceThenKeepsThePrivateFile() throws Exception {
        // Each test starts with an empty private files folder.
        assertFalse(context.getFileStreamPath("techniques.json").exists());
        JSONObject config = AppConfig.getInstance().readConfiguration(context);
        // The first read creates techniques.json from the raw resource.
        assertTrue(context.getFileStreamPath("techniques.json").exists());
        assertEquals(rawRows().toString(), config.getJSONArray("Sections").getJSONObject(0).getJSONArray("Rows").toString());

        config.getJSONArray("Sections").getJSONObject(0).getJSONArray("Rows").getJSONObject(3).put("Favorite", true);
        AppConfig.getInstance().writeConfiguration(context, config);
        // With a null configuration, getTechniques reads the stored file, which now differs from
        // the raw resource.
        assertNotEquals(rawRows().toString(), AppConfig.getInstance().getTechniques(context, null, false).toString());
        // The marked row joins the bundled favorite, giving two.
        assertEquals(2, AppConfig.getInstance().getTechniques(context, null, true).length());
    }
}
