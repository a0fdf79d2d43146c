package com.solvirix.cyanx.lockscreen;

import android.content.Context;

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
		CyanXLockScreen system = this.lockScreen;
		Context con = lockScreen.lockScreenRef.get();
		int width = this.lockScreen.screenWidth;
		int height = this.lockScreen.screenHeight;

		system.ringScreen = new RingScreen(con, null);
		RingScreen rs = lockScreen.ringScreen;

		WeakReference<RingScreen> reference = new WeakReference<RingScreen>(rs);

		if (lockScreen.container != null)
			lockScreen.container.addView(reference.get());
	}
}
