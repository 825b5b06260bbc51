/*
 * Hosts the technique list and, on layouts with a tablet container, a detail VideoFragment beside
 * it. onCreate picks single- or two-pane mode from the inflated layout. It then adds action bar
 * tabs whose selection drives configureFragments, or calls configureFragments directly when
 * favorites are suppressed. In two-pane mode, touches first reach a gesture detector built with
 * this activity as its SwipeListener, whose callbacks show or hide the list container. Each resume
 * asks AppConfig whether to show the PromptDialog.
 */
package ws.handcrafted.activities;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;
import ws.handcrafted.fragments.ExpandableTechniqueListFragment;
import ws.handcrafted.fragments.PromptDialog;
import ws.handcrafted.fragments.TechniqueListFragment;
import ws.handcrafted.fragments.VideoFragment;
import ws.handcrafted.util.SwipeGestureListener;
import ws.handcrafted.util.SwipeListener;

public class MainActivity extends FragmentActivity implements ActionBar.TabListener, SwipeListener {
    /**
     * True when the layout contains main_fragmentTabletContainer; set once in onCreate and used to
     * gate swipe handling, the portrait lock and the toast.
     */
    private boolean mTwoPanes;
    /**
     * Created lazily on the first two-pane touch and reused afterwards.
     */
    private GestureDetector gestureDetector;
    public static final String PROMPT = "prompt";
    private static final String SELECTED_TAB = "selected_tab";


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // In single-pane mode, touches bypass the detector entirely.
        if (!mTwoPanes) {
            return super.dispatchTouchEvent(e);
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
        }
        // Views see the event only when the detector does not consume it, so a recognised gesture
        // never reaches them.
        boolean result = gestureDetector.onTouchEvent(e);
        if (!result) {
            result = super.dispatchTouchEvent(e);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.layout(this,"activity_main"));
        mTwoPanes = findViewById(Resource.id(this, "main_fragmentTabletContainer")) != null;
        if (!mTwoPanes) {
            // prevent orientation changes on phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // favorites list
        if (!AppConfig.getInstance().suppressFavorites(this)) {
            final ActionBar actionBar = getActionBar();
            assert actionBar != null;
            // Adding the selected tab, the first unless a saved state names another, calls
            // onTabSelected, so the initial fragment setup runs through configureFragments from here.
            int selectedTab = savedInstanceState == null ? 0 : savedInstanceState.getInt(SELECTED_TAB);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            // The selected flags are complementary, so one tab is added as selected: a saved index
            // of 1 selects favorites, and 0, -1 or any other value selects techniques.
            actionBar.addTab(actionBar.newTab()
                            .setText(Resource.string(this, "techniques_title"))
                            .setTabListener(this), selectedTab != 1
            );
            actionBar.addTab(actionBar.newTab()
                            .setText(Resource.string(this, "favorites_title"))
                            .setTabListener(this), selectedTab == 1
            );
        } else {
            // without tabs, show the techniques list directly
            configureFragments(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // show the prompt dialog if needed
        if (AppConfig.getInstance().shouldPrompt(this)) {
            // shouldPrompt also writes the decremented countdown back to storage, so each resume
            // counts; with countdown and interval both 5, the fifth resume shows the dialog and
            // resets the count to 5.
            PromptDialog prompt = new PromptDialog();
            prompt.show(getSupportFragmentManager(), "PROMPT");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toast appears only in two-pane mode and only if a custom_toast layout exists, since
        // getIdentifier returns 0 for a missing resource.
        if (isTwoPanes() && Resource.layout(this,"custom_toast") != 0) {
            View view = getLayoutInflater().inflate(Resource.layout(this, "custom_toast"), null);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void animateLeftToRight(float v) {
        // Restores the list container hidden by animateRightToLeft; the argument is unused.
        findViewById(Resource.id(this, "main_fragmentContainer")).setVisibility(View.VISIBLE);
    }

    @Override
    public void animateRightToLeft(float v) {
        Log.d("=========", "animating");
        // Hides the list container; the argument is unused.
        findViewById(Resource.id(this, "main_fragmentContainer")).setVisibility(View.GONE);
    }

    public boolean isTwoPanes() {
        return mTwoPanes;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reselects favorites only when this value is 1, so any other index, including
        // one saved without tabs, restores the techniques tab.
        outState.putInt(SELECTED_TAB, getActionBar().getSelectedNavigationIndex());

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fragments are tagged with the tab title strings, so the list not wanted is found by the
     * other title and removed. The wanted list is reattached if the manager still holds it, and
     * built anew otherwise.
     */
    private void configureFragments(boolean favorites) {
        String remove;
        String add;
        if (favorites) {
            add = getString(Resource.string(this, "favorites_title"));
            remove = getString(Resource.string(this, "techniques_title"));
        } else {
            remove = getString(Resource.string(this, "favorites_title"));
            add = getString(Resource.string(this, "techniques_title"));
        }
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(remove);
        Fragment addFragment = fm.findFragmentByTag(add);

        if (fragment != null) {
            ft.remove(fragment);
        }
        if (addFragment == null) {
            // The expandable variant is built without the favorites argument; only the plain list
            // receives it.
            Fragment list = AppConfig.getInstance().expandableTechniqueList(this) ?
                    new ExpandableTechniqueListFragment() : new TechniqueListFragment(favorites);
            ft.add(Resource.id(this, "main_fragmentContainer"), list, add);
            if(findViewById(Resource.id(this, "main_detailFragmentContainer")) != null)
            {
                // Painted black only when a new list is created and the layout has a detail pane.
                findViewById(Resource.id(this, "main_detailFragmentContainer")).setBackgroundColor(Color.BLACK);
            }
        } else {
            ft.attach(addFragment);
        }
        // Making the list visible on every switch undoes any earlier swipe that hid it.
        setListVisibility(true);
        // check for tablet mode
        if (findViewById(Resource.id(this, "main_detailFragmentContainer")) != null) {
            // Looking the detail fragment up by tag first keeps repeated tab switches and restored
            // state from adding a second copy; a new one starts with autoStart off.
            VideoFragment detail = (VideoFragment)fm.findFragmentByTag(VideoFragment.FRAGMENT_TAG);
            if (detail == null) {
                detail = new VideoFragment();
                detail.setAutoStart(false);
                ft.add(Resource.id(this, "main_detailFragmentContainer"), detail, VideoFragment.FRAGMENT_TAG);
            }
        }
        // One commit applies the removal, the add or attach, and the detail add together.
        ft.commit();

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
        // Favorites is chosen when the tab text equals the favorites_title string; any other tab
        // shows techniques.
        configureFragments(tab.getText().equals(getString(Resource.string(this, "favorites_title"))));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
        // Only logs; the fragment switch happens in onTabSelected of the newly chosen tab.
        Log.d("TAG", "tab unselected " + tab.getText());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
        // make sure visible
        setListVisibility(true);
    }

    private void setListVisibility(boolean visible) {
        View v = findViewById(Resource.id(this, "main_fragmentContainer"));
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
