/*
 * Receives horizontal swipes from SwipeGestureListener, where distance is the positive pixel span.
 */
package ws.handcrafted.util;

public interface SwipeListener {
	
	public void animateRightToLeft(float distance);
	
	public void animateLeftToRight(float distance);
	
}
