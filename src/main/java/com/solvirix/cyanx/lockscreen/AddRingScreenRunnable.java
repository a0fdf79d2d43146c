package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.screens.RingScreen;

import java.lang.ref.WeakReference;

final class AddRingScreenRunnable implements Runnable {
	final CyanXLockScreen lockScreen;

	AddRingScreenRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	/**
	 * Builds a new RingScreen on each run and stores it. It is added only when the container
	 * exists.
	 */
	public final void run() {
		lockScreen.ringScreen = new RingScreen(lockScreen.lockScreenRef.get(), null);

		WeakReference<RingScreen> reference = new WeakReference<RingScreen>(lockScreen.ringScreen);

		if (lockScreen.container != null)
			lockScreen.container.addView(reference.get());
	}
}
