package com.solvirix.cyanx.lockscreen;

import android.os.Handler;
import android.view.View;

/**
 * Second step of CyanXApp.animateView, 100 ms after the first: redraws the view.
 */
final class ViewDelayedRunnable implements Runnable {
	private final View view;

	ViewDelayedRunnable(CyanXApp app, View view, Handler handler) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.invalidate();
	}
}
