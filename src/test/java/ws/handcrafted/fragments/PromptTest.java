/*
 * Checks the rating prompt, which is driven by a countdown that each resume of MainActivity
 * spends. The starting countdown and the refill interval are read from the raw prompt resource.
 * The test resumes activities that many times, looks for the PROMPT dialog fragment and clicks its
 * buttons. Remind me later refills the countdown with the interval, show me opens the store, and
 * never stores an opt-out. The suppress_nag_dialog flag keeps the prompt from showing and keeps
 * the prompt file from being written.
 */
package ws.handcrafted.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Apps;
import ws.handcrafted.Resource;
import ws.handcrafted.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    private Context context;
    private JSONObject raw;

    @Before
    public void setUp() throws Exception {
        context = Apps.context();
        Apps.resetConfig();
        // The expected counts come from the bundled resource rather than fixed numbers.
        raw = new JSONObject(AppConfig.getInstance().readRawResource(context, Resource.raw(context, "prompt")));
    }

    /** Starts MainActivity and resumes it until it has resumed the given number of times. */
    private ActivityController<MainActivity> resume(int times) {
        // setup counts as the first resume, so the loop adds times minus one pause and resume
        // pairs; for example, times 3 gives setup plus two more resumes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 1; i < times; i++) {
            controller.pause().resume();
        }
        // Dialog fragments are committed asynchronously; idling the looper adds them before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Dialog prompt(MainActivity activity) {
        PromptDialog prompt = (PromptDialog) activity.getSupportFragmentManager().findFragmentByTag("PROMPT");
        // Returns null when no prompt fragment was added.
        return prompt == null ? null : prompt.getDialog();
    }

    private void click(Dialog dialog, String button) {
        dialog.findViewById(Resource.id(context, button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptShowsWhenCountdownRunsOutAndStartsAgainFromInterval() throws Exception {
        int countdown = raw.getInt("prompt countdown");
        // One resume short of the countdown shows nothing. The next activity's single resume then
        // shows the prompt, so the count is kept between activities.
        MainActivity activity = resume(countdown - 1).get();
        assertNull(prompt(activity));

        activity = resume(1).get();
        Dialog dialog = prompt(activity);
        assertTrue(dialog.isShowing());
        // Showing the prompt has already set the stored countdown to the interval.
        assertEquals(raw.getInt("interval"), AppConfig.getInstance().readPrompt(context).getInt("prompt countdown"));

        click(dialog, "prompt_remind_me_later");
        assertFalse(dialog.isShowing());

        // After remind me later, exactly interval resumes bring the prompt back.
        activity = resume(raw.getInt("interval")).get();
        click(prompt(activity), "prompt_show_me");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Example+Publisher+Ltd", store.getDataString());
    }

    @Test
    public void neverOptsOutForGood() throws Exception {
        MainActivity activity = resume(raw.getInt("prompt countdown")).get();
        click(prompt(activity), "prompt_never_tell_me_again");
        assertTrue(AppConfig.getInstance().readPrompt(context).getBoolean("opt-out"));

        // One resume more than the interval would have shown the prompt again if there were no
        // opt-out.
        activity = resume(raw.getInt("interval") + 1).get();
        assertNull(prompt(activity));
    }

    @Test
    public void suppressNagDialogNeverPromptsNorTouchesTheFile() throws Exception {
        Apps.flag("suppress_nag_dialog", true);
        MainActivity activity = resume(raw.getInt("prompt countdown") + 1).get();
        assertNull(prompt(activity));
        // No prompt.json is created in private files while the flag is on.
        assertFalse(context.getFileStreamPath("prompt.json").exists());
    }
}
