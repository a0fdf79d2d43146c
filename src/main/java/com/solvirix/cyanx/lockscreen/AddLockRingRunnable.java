package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.screens.LockRingView;

import java.lang.ref.WeakReference;

final class AddLockRingRunnable implements Runnable {
	final CyanXLockScreen lockScreen;

	AddLockRingRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	/**
	 * Needs a non-null container. The view is stored in lockRingView and appended after the
	 * existing children.
	 */
	public final void run() {
		lockScreen.lockRingView = new LockRingView(lockScreen.lockScreenRef.get(),
				lockScreen.screenWidth, lockScreen.screenHeight);
		WeakReference<LockRingView> reference = new WeakReference<LockRingView>(
				lockScreen.lockRingView);

		lockScreen.container.addView(reference.get());
	}
}
