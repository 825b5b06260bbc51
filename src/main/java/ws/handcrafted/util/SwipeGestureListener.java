/*
 * Turns scroll callbacks into horizontal swipe notifications for a SwipeListener. Each qualifying
 * onScroll call reports the total horizontal travel since the gesture began, so the listener can
 * be called many times during one drag.
 */
package ws.handcrafted.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MAX_OFF_PATH = 1;
    private static final int SWIPE_MIN_DISTANCE = 100;
	
	private SwipeListener mSwipeListener;
	
	public SwipeGestureListener(SwipeListener swipeListener) {
		mSwipeListener = swipeListener;
	}

	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
    							   				 float distanceY) {
        boolean output = false;
    	
    	// distanceY is the step since the previous callback, not the total. Only a step of at most
    	// 1 pixel, up or down, continues.
    	if (!(Math.abs(distanceY) > SWIPE_MAX_OFF_PATH)) {  
             
            float distance;
                
            // The distance is measured from the first touch e1, not from the previous event. For
            // example, e1.x=300 and e2.x=150 gives 150 > 100, so animateRightToLeft(150) is
            // called. A travel of exactly 100 fires neither direction.
            if (((distance = (e1.getX() - e2.getX())) > SWIPE_MIN_DISTANCE)) {
                Log.d("=====================","swipe from right to left " + distance);
                mSwipeListener.animateRightToLeft(distance);
                output = true;
            } else if ((distance = (e2.getX() - e1.getX())) > SWIPE_MIN_DISTANCE) {
                Log.d("=====================","swipe from left to right" + distance);
                mSwipeListener.animateLeftToRight(distance);
                output = true;
            } else {
    			Log.d("=====================","scroll " + distanceY);
            }
        }
		
        // Returns true only when a swipe was reported, marking the scroll as consumed.
        return output;
    }
	
}
