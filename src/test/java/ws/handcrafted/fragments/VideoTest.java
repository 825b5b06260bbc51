/*
 * Drives VideoActivity under Robolectric, starting each video by clicking a row of MainActivity's
 * list and checking the resulting ShadowVideoView. The tests cover the source URI and start
 * position, the play-all chain of completions, and the return up to MainActivity. They also check
 * tap and back handling, and the provider that serves entries from the main expansion zip. The
 * shadow never plays anything, so the tests fire completion listeners by hand.
 * VideoFunctions.seekTo is checked directly on JSON objects.
 */
package ws.handcrafted.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Apps;
import ws.handcrafted.Resource;
import ws.handcrafted.activities.MainActivity;
import ws.handcrafted.activities.VideoActivity;
import ws.handcrafted.util.VideoFunctions;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private Context context;

    @Before
    public void setUp() {
        context = Apps.context();
        // AppConfig is a shared singleton, so it is reset before every test. Otherwise a play-all
        // flag changed by one test, as back does below, would leak into the next.
        Apps.resetConfig();
    }

    /** Clicks a row of MainActivity's list and opens the VideoActivity that the click starts. */
    private VideoActivity clickRow(int position) {
        // The click only records the intent MainActivity started. Building the activity from that
        // same intent passes it the row's extras, and setup() runs it through create, start and
        // resume.
        Intent started = Apps.clickRow(Apps.startMain(), position);
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoActivity.class, started).setup().get();
    }

    private VideoView videoView(VideoActivity activity) {
        return activity.findViewById(Resource.id(activity, "video_videoView"));
    }

    private ShadowVideoView player(VideoActivity activity) {
        return shadowOf(videoView(activity));
    }

    private void assertWentUpToMain(VideoActivity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each activity can be
        // checked this way only once per started intent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowWithTimeSeeksFirstAndGoesUpAtTheEnd() {
        VideoActivity activity = clickRow(3);
        ShadowVideoView player = player(activity);
        assertEquals(Apps.videoUri("triangle.mp4"), player.getVideoURIString());
        // The start position is 65000 ms, set before playback. State not being START shows that a
        // row with a seek does not start playing at once.
        assertEquals(65000, videoView(activity).getCurrentPosition());
        assertFalse(player.getCurrentVideoState() == ShadowVideoView.START);

        // The listener is called with a null MediaPlayer, so the activity's completion handling
        // must not use that argument.
        player.getOnCompletionListener().onCompletion(null);
        assertWentUpToMain(activity);
    }

    @Test
    public void playAllStepsThroughRowsUntilOneWithoutVideo() {
        VideoActivity activity = clickRow(1);
        assertTrue(AppConfig.getInstance().getPlayAll());
        ShadowVideoView player = player(activity);
        assertEquals(Apps.videoUri("armbar.mp4"), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Each completion moves play-all on to the next row's video: armbar, then triangle, then
        // scissor_sweep.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(Apps.videoUri("triangle.mp4"), player.getVideoURIString());
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(Apps.videoUri("scissor_sweep.mp4"), player.getVideoURIString());
        assertFalse(activity.isFinishing());
        // The fourth completion leaves the URI at scissor_sweep and finishes the activity instead,
        // ending the chain.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(Apps.videoUri("scissor_sweep.mp4"), player.getVideoURIString());
        assertWentUpToMain(activity);
    }

    @Test
    public void providerServesEntriesOfTheMainExpansionFile() throws Exception {
        // Eight arbitrary bytes stand in for the video; the provider only copies them and never
        // parses them.
        byte[] video = {0, 1, 2, 3, 4, 5, 6, 7};
        // The zip is written to the path the provider reads, and the entry name matches the URI
        // path without its leading slash.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Apps.mainExpansionFile()))) {
            zip.putNextEntry(new ZipEntry("armbar.mp4"));
            zip.write(video);
            zip.closeEntry();
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(Apps.videoUri("armbar.mp4")))) {
            assertArrayEquals(video, in.readAllBytes());
        }
        try {
            // openInputStream passes on the provider's FileNotFoundException for an entry the zip
            // lacks.
            context.getContentResolver().openInputStream(Uri.parse(Apps.videoUri("missing.mp4")));
            fail("a missing entry must not open");
        } catch (FileNotFoundException expected) {
        }
    }

    /** A finger lifted on the screen, then time for the action bar's animation. */
    private void tap(VideoActivity activity) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with down time equal to event time, since lifting the finger
        // is what the activity reacts to.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the paused main looper by a second lets the delayed action-bar animation
        // finish before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapTogglesActionBarAndBackTurnsPlayAllOff() {
        VideoActivity activity = clickRow(1);
        tap(activity);
        assertFalse(activity.getActionBar().isShowing());
        tap(activity);
        assertTrue(activity.getActionBar().isShowing());

        // Back both clears play-all and goes up to MainActivity, unlike completion, which leaves
        // play-all alone.
        activity.onBackPressed();
        assertFalse(AppConfig.getInstance().getPlayAll());
        assertWentUpToMain(activity);
    }

    @Test
    public void seekToAddsHoursMinutesAndSecondsInMilliseconds() throws Exception {
        // 1 h is 3600000 ms, 2 min is 120000 ms and 3 s is 3000 ms, which sum to 3723000. Missing
        // fields count as 0.
        assertEquals(3723000, VideoFunctions.seekTo(new JSONObject(
                "{\"Video\":{\"Time\":{\"hours\":1,\"minutes\":2,\"seconds\":3}}}")));
        assertEquals(30000, VideoFunctions.seekTo(new JSONObject("{\"Video\":{\"Time\":{\"seconds\":30}}}")));
        assertEquals(0, VideoFunctions.seekTo(new JSONObject("{\"Video\":{\"File Name\":\"a.mp4\"}}")));
        assertEquals(0, VideoFunctions.seekTo(new JSONObject("{\"Link\":\"http://a.example/\"}")));
        // A non-numeric field yields 0 rather than an exception, as do a row without Time and a
        // row without Video.
        assertEquals(0, VideoFunctions.seekTo(new JSONObject("{\"Video\":{\"Time\":{\"minutes\":\"soon\"}}}")));
    }
}
