package com.solvirix.cyanx.lockscreen;

import android.content.Context;

import com.solvirix.cyanx.screens.SliderLockScreen;

import java.lang.ref.WeakReference;

final class AddSliderScreenRunnable implements Runnable {
	final CyanXLockScreen lockScreen;

	AddSliderScreenRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	/**
	 * Adds the overlay as the last child so it sits above every view already in the container.
	 */
	public final void run() {
		lockScreen.sliderScreen = new SliderLockScreen((Context) lockScreen.lockScreenRef.get(),
				lockScreen.screenWidth, lockScreen.screenHeight);
		WeakReference<SliderLockScreen> reference = new WeakReference<SliderLockScreen>(
				lockScreen.sliderScreen);

		lockScreen.container.addView(reference.get(),
				lockScreen.container.getChildCount());
	}
}
