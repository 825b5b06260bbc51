package ws.handcrafted.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of functions specific to 
 * video plays.
 * 
 *
 */
public class VideoFunctions {
	
	/**
	 * Returns the offset in milliseconds described
	 * in the hours, minutes and seconds sections 
	 * of the video element in config, or 0 if none. 
	 * @param config
	 */
	public static int seekTo(JSONObject config) {
		
		/*
		 * 	"Video":{"Time":{"hours":0,"minutes":2,"seconds":35}}
		 */
		
		int output = 0;
		
		// A missing "Video" object or a non-integer field throws, and the whole result becomes 0.
		try {
			JSONObject video = config.getJSONObject("Video");
			if (video.has("Time")) {
				JSONObject time = video.getJSONObject("Time");
				if (time.has("hours")) {
					// For example, 0h 2m 35s gives 155 seconds, which becomes 155000 ms below.
					output += (time.getInt("hours"))*60*60; 
				}
				if (time.has("minutes")) {
					output += (time.getInt("minutes"))*60;
				}
				if (time.has("seconds")) {
					output += (time.getInt("seconds")); 
				}

				// ms
				output *= 1000;
			}
		} catch (JSONException e) {
			output = 0;
		}
		
		return output;
	}

}
