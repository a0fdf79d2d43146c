package com.solvirix.cyanx.gestures;

import android.gesture.GestureOverlayView;

final class GestureViewRunnable implements Runnable {
	private final CreateGestureActivity activity;
	private final GestureOverlayView overlay;

	GestureViewRunnable(CreateGestureActivity activity, GestureOverlayView overlay) {
		this.activity = activity;
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		// Shows the gesture kept across recreation again.
		overlay.setGesture(activity.gesture);
	}
}
