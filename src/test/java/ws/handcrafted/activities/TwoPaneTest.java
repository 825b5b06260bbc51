/*
 * Drives MainActivity under Robolectric on a large screen and on the default one. On a large
 * screen a VideoFragment sits beside the list: clicking a row plays its file from the expansion
 * content provider in that pane, and level swipes across the activity hide and show the list
 * container. On the default screen the same swipe leaves the list alone. The last test feeds
 * SwipeGestureListener hand-made scroll events to fix its distance and direction rule.
 */
package ws.handcrafted.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import ws.handcrafted.Apps;
import ws.handcrafted.Resource;
import ws.handcrafted.fragments.VideoFragment;
import ws.handcrafted.util.SwipeGestureListener;
import ws.handcrafted.util.SwipeListener;

@RunWith(RobolectricTestRunner.class)
public class TwoPaneTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Apps.resetConfig();
        // The activity is built in setUp, and the @Config qualifiers of each test already apply
        // there, so the layout matches the screen size under test.
        activity = Apps.startMain();
    }

    /** A finger put down at fromX and moved level to toX in steps. */
    private void swipe(float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // All events share one down time. The moves come every 10 ms at y 200 in five equal steps;
        // for example, going from 400 to 150 gives x values 350, 300, 250, 200 and 150, and the up
        // event comes at 60 ms.
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, 200, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private View list() {
        // This is the container of the list fragment, whose visibility the swipes change on large
        // screens.
        return activity.findViewById(Resource.id(activity, "main_fragmentContainer"));
    }

    @Test
    @Config(qualifiers = "large")
    public void rowsPlayInTheDetailPane() {
        assertTrue(activity.isTwoPanes());
        VideoFragment detail = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag(VideoFragment.FRAGMENT_TAG);
        VideoView videoView = detail.getView().findViewById(Resource.id(activity, "video_videoView"));
        ShadowVideoView player = shadowOf(videoView);
        // Before any click, the detail player is not in the started state.
        assertNotEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Row 3 plays triangle.mp4 from position 65000. Its completion neither starts an activity
        // nor finishes this one.
        Apps.clickRow(activity, 3);
        assertEquals(Apps.videoUri("triangle.mp4"), player.getVideoURIString());
        assertEquals(65000, videoView.getCurrentPosition());
        // The completion listener is called directly through the shadow, with no MediaPlayer.
        player.getOnCompletionListener().onCompletion(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Row 1 plays armbar.mp4 and starts it. Its completion then loads triangle.mp4 into the
        // same player.
        Apps.clickRow(activity, 1);
        assertEquals(Apps.videoUri("armbar.mp4"), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(Apps.videoUri("triangle.mp4"), player.getVideoURIString());
    }

    @Test
    @Config(qualifiers = "large")
    public void swipesHideAndShowTheList() {
        // A right-to-left swipe of 250 pixels hides the list, and the reverse swipe shows it
        // again.
        swipe(400, 150);
        assertEquals(View.GONE, list().getVisibility());
        swipe(150, 400);
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void swipesOnAPhoneLeaveTheList() {
        // Without the large qualifier, the activity uses a single pane.
        assertFalse(activity.isTwoPanes());
        swipe(400, 150);
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void swipeNeedsMoreThan100PixelsAndLevelSteps() {
        final List<String> calls = new ArrayList<>();
        SwipeGestureListener listener = new SwipeGestureListener(new SwipeListener() {
            @Override
            public void animateRightToLeft(float distance) {
                calls.add("left " + distance);
            }

            @Override
            public void animateLeftToRight(float distance) {
                calls.add("right " + distance);
            }
        });
        // Every move below is measured against this down event at x 300, y 100.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
        // A move of exactly 100 pixels left, from 300 to 200, is refused, so the threshold is
        // strict.
        assertFalse(listener.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0), 5, 0));
        // x 199 is 101 pixels left; it is accepted and recorded as left 101.0.
        assertTrue(listener.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 199, 100, 0), 5, 1));
        // x 420 is 120 pixels right with y 10 higher; it is accepted and recorded as right 120.0.
        assertTrue(listener.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 420, 90, 0), -5, -1));
        // This move is 200 pixels left but 30 pixels lower, with a vertical step of 2. It is
        // refused and records nothing.
        assertFalse(listener.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 130, 0), 5, 2));
        // Only the two accepted scrolls reached the SwipeListener, in order, each with a positive
        // distance.
        assertEquals("[left 101.0, right 120.0]", calls.toString());
    }
}
