/*
 * Intercepts link navigation in a WebView. Any URL whose text contains "MainActivity" starts
 * MainActivity and returns true, so the WebView does not load that URL. Every other URL returns
 * false and loads normally.
 */
package ws.handcrafted.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ws.handcrafted.activities.MainActivity;

/**
 * WebViewClient that opens MainActivity when a link
 * containing "MainActivity" is followed.
 *
 */
public class LocalWebClient extends WebViewClient {
	
	private Context mContext;
	private boolean mPrompt;
	
	public LocalWebClient(Context context,boolean prompt) {
		mContext = context;
		mPrompt = prompt;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		boolean output = false;
        
		// Case-sensitive substring test, so a match anywhere in the URL counts, query string
		// included.
		if (url.contains("MainActivity")) {
        	output = true;
			Intent intent = new Intent(mContext,MainActivity.class);
			mContext.startActivity(intent);
		}
        
        return output;
	}
}
