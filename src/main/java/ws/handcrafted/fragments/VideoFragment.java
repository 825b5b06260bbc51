/*
 * Plays the video for the row AppConfig currently points at, loading the file through the app's
 * zip content provider into a VideoView with a media controller. When a video ends with play-all
 * set, the position is advanced and the next row is played. Otherwise a layout without the tablet
 * container navigates up, while the tablet layout stays. A row with no video ends playback the
 * same way, so play-all stops at the first row that lacks one.
 */
package ws.handcrafted.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import org.json.JSONObject;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;
import ws.handcrafted.util.VideoFunctions;

public class VideoFragment extends Fragment {

	public static final String FRAGMENT_TAG = "DETAIL";
	/**
	 * Controls whether onCreateView starts playback at once. Set it through setAutoStart before
	 * the view is created.
	 */
	private boolean mAutoStart = true;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        View v = inflater.inflate(Resource.layout(getActivity(), "fragment_video"), container, false);

        final VideoView videoView = (VideoView) v.findViewById(Resource.id(getActivity(), "video_videoView"));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starting inside the seek-complete callback makes a seek to a non-zero offset
				// begin playback from that point. A zero offset is started directly in playVideo.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer mp) {
						mp.start();
					}
					
				});
			}
        });


        MediaController controller = new MediaController(getActivity());
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);

        playVideo(videoView, mAutoStart);
        
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
                if (AppConfig.getInstance().getPlayAll()) {
                	AppConfig.getInstance().incrementPosition();
                	playVideo(null, true);
                } else {
					View rootView = videoView.getRootView();
					// The tablet container exists only in the tablet layout. Without it, finishing
					// a single video returns to the parent screen.
					View tabletView = rootView.findViewById(Resource.id(getActivity(), "main_fragmentTabletContainer"));
                	if (tabletView == null) {
                    	NavUtils.navigateUpFromSameTask(getActivity());
                	}
                }
			}        	
        });

        return v;
    }

	/**
	 * Reads the current row from AppConfig, builds a content URI from the provider authority and
	 * the row's "File Name", and loads it. A null videoView means the call came from outside
	 * onCreateView, so the view is looked up and given the seek-start listener again.
	 */
	public void playVideo(VideoView videoView, boolean autostart) {
		if (videoView == null) {
			videoView = (VideoView) getView().findViewById(Resource.id(getActivity(), "video_videoView"));
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

						@Override
						public void onSeekComplete(MediaPlayer mp) {
							mp.start();
						}
						
					});
				}
			});
		}

		String video = null;
		JSONObject current = null;
        try {
            current = AppConfig.getInstance().getTechniqueRow(getActivity());
        	// A missing row, or one without "Video", ends playback: navigate up when there is no
        	// tablet container, otherwise stop the player.
        	if (current != null && current.has("Video")) {
            	video = current.getJSONObject("Video").getString("File Name");
        	} else {
            	View rootView = videoView.getRootView();
            	View tabletView = rootView.findViewById(Resource.id(getActivity(), "main_fragmentTabletContainer"));
            	if (tabletView == null) {
                	NavUtils.navigateUpFromSameTask(getActivity());
            	} else {
            		videoView.stopPlayback();
            	}
            	return;
        	}
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
	    if (videoView == null) {
            videoView = (VideoView) getView().findViewById(Resource.id(getActivity(), "video_videoView"));
	    }
        Uri contentUri = Uri.parse("content://" + Resource.zipFileContentProviderAuth(getActivity()));
        String finalUri = contentUri + "/" + video;
        videoView.setVideoURI(Uri.parse(finalUri));

		if (autostart) {
			// The start offset is derived from the row. Zero starts at once, and any other value
			// seeks first, leaving the listener to start playback. With autostart false, the video
			// is only loaded.
			int offset = VideoFunctions.seekTo(current);
			if (offset == 0) {
				videoView.start();
			} else {
				videoView.seekTo(offset);
			}
		}

	}

	public void setAutoStart(boolean b) {
		mAutoStart = b;
	}

	public boolean getAutoStart() {
		return mAutoStart;
	}
}
