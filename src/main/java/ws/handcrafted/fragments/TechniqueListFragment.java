/*
 * Lists techniques in a ListFragment and routes each tap. Header rows do nothing, and link rows
 * and the store action open a view intent. Video and play-all rows store a position in AppConfig
 * and then play it: through the VideoFragment already in the layout when a detail container
 * exists, otherwise by starting VideoActivity. Options-menu items open WebViewActivity with a
 * title and page, or an email chooser.
 */
package ws.handcrafted.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;
import ws.handcrafted.activities.VideoActivity;
import ws.handcrafted.activities.WebViewActivity;
import ws.handcrafted.adapters.TechniquesArrayAdapter;

public class TechniqueListFragment extends ListFragment {

	/**
	 * Starts as INVALID_POSITION and is saved in onSaveInstanceState only when it holds a real
	 * position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	private boolean mFavorites;

	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	

	public TechniqueListFragment() {
		this(false);
	}

	/**
	 * Sets the shared favorites flag in AppConfig, so merely constructing a list fragment changes
	 * that flag before the fragment is shown.
	 */
	public TechniqueListFragment(boolean favorites) {
		mFavorites = favorites;
		AppConfig.getInstance().setFavorites(favorites);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate does not run again for a retained fragment, so the adapter built below survives
		// configuration changes.
		this.setRetainInstance(true);
		setHasOptionsMenu(true);

		// If the configuration cannot be read, the error is only logged and the list gets no
		// adapter.
		try {
            TechniquesArrayAdapter techniques = new TechniquesArrayAdapter(getActivity(), mFavorites);
			this.setListAdapter(techniques);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
	    super.onCreateOptionsMenu(menu, menuInflater);
	    
	    menuInflater.inflate(Resource.menu(getActivity(), "techniques_menu"), menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The intent is built up front but only sent for the web-page items. The email item and
		// unhandled items return before reaching startActivity.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		
	    int itemId = item.getItemId();
	    boolean result = true;
		if (itemId == Resource.id(getActivity(), "technique_free_book")) {
			intent.putExtra("TITLE", "Free Book");
			intent.putExtra("URL", "http://book.example/iphone/");			
		} else if (itemId == Resource.id(getActivity(), "technique_connect")) {
			intent.putExtra("TITLE", "Connect");
			intent.putExtra("URL", "http://www.publisher.example/mobile/social.php");			
		} else if (itemId == Resource.id(getActivity(), "technique_about")) {
			intent.putExtra("TITLE", "About BJJ");
			intent.putExtra("URL", "file:///android_asset/more_bjj.html");			
		} else if (itemId == Resource.id(getActivity(), "about")) {
			// These two items use the menu item's own title instead of a fixed string.
			intent.putExtra("TITLE", item.getTitle());			
			intent.putExtra("URL", "file:///android_asset/about.html");			
		} else if (itemId == Resource.id(getActivity(), "about2")) {
			intent.putExtra("TITLE", item.getTitle());			
			intent.putExtra("URL", "file:///android_asset/about2.html");
		} else if (itemId == Resource.id(getActivity(), "email_form")) {
			final Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Resource.getString(getActivity(), "email_form_recipient")});
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, Resource.getString(getActivity(), "email_form_subject"));
			i.putExtra(android.content.Intent.EXTRA_TEXT, Resource.getString(getActivity(), "email_form_content"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
			    startActivity(Intent.createChooser(i, "Send mail"));
			} catch (ActivityNotFoundException ex) {
			    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
			return result;
		} else {
			// Items not handled here get the default handling, which also decides the return
			// value.
			return super.onOptionsItemSelected(item);
		}

		startActivity(intent);

		return result;
	}
	

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
        // The adapter holds JSONObject rows, so the cast holds for TechniquesArrayAdapter.
        JSONObject item = (JSONObject) getListAdapter().getItem(position);

        try {
        	// Header rows ignore taps. A row without "Header", or with it false, falls through.
        	if (item.has("Header") && item.getBoolean("Header")) {
        		return;
        	} 

        	// A video row clears play-all and plays only its own position.
        	if (item.has("Video")) {
        		AppConfig.getInstance().setPlayAll(false);
        	} else if (item.has("Action")) {
        		String selector = item.getJSONObject("Action").getString("Selector");
        		// "appStore:" opens the store search and returns without storing a position or
        		// touching the player.
        		if (selector.equals("appStore:")) {
        			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher+Ltd"));
        	        getActivity().startActivity(browserIntent);

        	        AppConfig.getInstance().setPlayAll(false);
        			return;
        		} else if (selector.equals("playAll:")) {
        			// For "playAll:" playback starts at the row after the action row. For example,
        			// tapping the action at position 3 stores position 4, and play-all makes
        			// VideoFragment move to the next row after each video.
        			AppConfig.getInstance().setPlayAll(true);
                	position++;
        		}
        	} else if (item.has("Link")) {
        		String url = item.getString("Link");
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		getActivity().startActivity(browserIntent);

        		AppConfig.getInstance().setPlayAll(false);
        		return;
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // Whether the detail container is present in the view tree decides which playback path is
        // taken.
        View parent = getView().getRootView();
        View detailView = parent.findViewById(Resource.id(getActivity(), "main_detailFragmentContainer"));

        // The position is stored before either path runs, because both read the current row from
        // AppConfig.
        AppConfig.getInstance().setPosition(position);

        if (detailView != null) {
        	playVideoForTablet(detailView);
        } else {
        	playVideoForPhone();
        }
	}
	
	private void playVideoForTablet(View detailView) {
    	// Expects a VideoFragment registered under FRAGMENT_TAG. Passing null makes it look up its
    	// own VideoView and play the stored row.
    	VideoFragment videoFragment = (VideoFragment) getFragmentManager().findFragmentByTag(VideoFragment.FRAGMENT_TAG);
    	videoFragment.playVideo(null, true);
    	
    	Log.d("---", "hello");
	}

	private void playVideoForPhone() {
    	Intent i = new Intent(getActivity(), VideoActivity.class);
    	startActivity(i);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}
}
