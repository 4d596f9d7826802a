/*
 * Passes each completed single tap to ArtView.confirmedSingleTap. Every other callback does
 * nothing, and ArtView ignores the detector's results.
 */
package aa.AaHubble;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CustomGestureListener implements GestureDetector.OnGestureListener {

    final ArtView artView;

    CustomGestureListener(ArtView view) {
        artView=view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        artView.confirmedSingleTap(event);
        return true;
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}
}
