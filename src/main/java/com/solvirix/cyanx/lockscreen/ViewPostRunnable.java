package com.solvirix.cyanx.lockscreen;

import android.view.View;

import com.solvirix.cyanx.utils.AnimationHelper;

/**
 * First step of CyanXApp.animateView: fades the view in.
 */
final class ViewPostRunnable implements Runnable {
	private final View view;

	ViewPostRunnable(CyanXApp app, View view) {
		this.view = view;
	}

	@Override
	public final void run() {
		AnimationHelper.getInstance().animateIn(view, 100).start();
	}
}
