package com.solvirix.cyanx.gestures;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

/**
 * Keeps the gesture being drawn in activity.gesture. Done is enabled once a stroke has ended.
 */
final class GestureOverlayListener implements GestureOverlayView.OnGestureListener {
	private final CreateGestureActivity activity;

	GestureOverlayListener(CreateGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		activity.doneButton.setEnabled(false);
		activity.gesture = null;
	}

	@Override
	public final void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public final void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		activity.gesture = overlay.getGesture();
		activity.doneButton.setEnabled(true);
	}

	@Override
	public final void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}
}
