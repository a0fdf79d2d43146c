package com.solvirix.cyanx.lockscreen;

import android.view.ViewTreeObserver;

/**
 * Measures the bar height of its StatusBarHeightView again after every layout of the window.
 */
final class StatusBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final StatusBarHeightView view;

	StatusBarLayoutListener(StatusBarHeightView view) {
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		view.updateBarHeight();
	}
}
