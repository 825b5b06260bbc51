/*
 * Tests the expandable technique list end to end. One row is marked favorite in the stored
 * configuration, the expandable_technique_list flag is set, and MainActivity is started. The test
 * then checks both groups and their sizes, expands the favorites group, finds the marked row's
 * cell by its flat position and clicks it. Finally it follows the started intent into a
 * VideoActivity to see which file plays.
 */
package ws.handcrafted.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Apps;
import ws.handcrafted.Resource;
import ws.handcrafted.activities.MainActivity;
import ws.handcrafted.activities.VideoActivity;

@RunWith(RobolectricTestRunner.class)
public class ExpandableListTest {

    private Context context;

    @Before
    public void setUp() {
        context = Apps.context();
        Apps.resetConfig();
    }

    @Test
    public void groupsShowTechniquesAndFavoritesAndAChildPlaysItsVideo() throws Exception {
        JSONObject config = AppConfig.getInstance().readConfiguration(context);
        // Row 3 of the first section becomes a favorite beside the one the bundled data already
        // has. It is written back because the adapter reads the stored configuration.
        config.getJSONArray("Sections").getJSONObject(0).getJSONArray("Rows").getJSONObject(3).put("Favorite", true);
        AppConfig.getInstance().writeConfiguration(context, config);
        // The flag is set before the activity is built.
        Apps.flag("expandable_technique_list", true);

        MainActivity activity = Apps.startMain();
        ExpandableListView listView = activity.findViewById(Resource.id(activity, "expandable_listView"));
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(Resource.getString(context, "techniques_title"), adapter.getGroup(0));
        assertEquals(Resource.getString(context, "favorites_title"), adapter.getGroup(1));
        assertEquals(7, adapter.getChildrenCount(0));
        // There are seven rows in all, and the two favorites form group 1.
        assertEquals(2, adapter.getChildrenCount(1));

        listView.expandGroup(1);
        // expandGroup only requests a layout pass; idling the looper lays out the new children so
        // getChildAt can find them.
        shadowOf(Looper.getMainLooper()).idle();
        // With group 0 collapsed, the flat order is group 0, group 1, child 0, child 1, so child 1
        // of group 1 is at flat position 3.
        int flat = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        // getChildAt counts from the first visible row, hence the subtraction.
        TextView child = (TextView) listView.getChildAt(flat - listView.getFirstVisiblePosition());
        // Favorites keep configuration order, so the row marked above comes after the existing
        // favorite.
        assertEquals("Triangle Choke", child.getText().toString());

        // The click goes through the list's own handling, so the child click listener receives the
        // packed position.
        listView.performItemClick(child, flat, listView.getItemIdAtPosition(flat));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is given to a real VideoActivity to check the URI it sets on its
        // VideoView.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        VideoView videoView = video.findViewById(Resource.id(video, "video_videoView"));
        assertEquals(Apps.videoUri("triangle.mp4"), shadowOf(videoView).getVideoURIString());
    }
}
