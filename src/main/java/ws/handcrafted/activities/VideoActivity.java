/*
 * Shows a VideoFragment in video_fragmentContainer with an Up button and toggles the action bar on
 * each touch release. Every menu item and Back go through onBackPressed, which navigates up and
 * clears AppConfig's play-all flag.
 */
package ws.handcrafted.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;
import ws.handcrafted.fragments.VideoFragment;

/**
 * Hosts the video fragment with a navigate-up indicator.
 */
public class VideoActivity extends FragmentActivity {

	public static final String POSITION = "POSITION";
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.layout(this, "activity_video"));

		Fragment fragment;
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores it and adding again would create a duplicate.
		if (savedInstanceState == null) {
			fragment = fm.findFragmentById(Resource.id(this, "video_fragmentContainer"));
			if (fragment == null) {
				fragment = new VideoFragment();
			}
			fm.beginTransaction().add(Resource.id(this, "video_fragmentContainer"), fragment).commit();
		}
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views get the event first and their result is returned unchanged; the action bar toggle
		// is only a side effect of each ACTION_UP.
		boolean intercepted = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (getActionBar().isShowing()) {
				getActionBar().hide();
			} else {
				getActionBar().show();
			}
		}
		return intercepted;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Up, is treated as Back.
        this.onBackPressed();
		return true;
	}

    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
		// Clears the play-all flag held by the AppConfig singleton, which other screens share.
		AppConfig.getInstance().setPlayAll(false);
		super.onBackPressed();
    }

}
