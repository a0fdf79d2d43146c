package com.solvirix.cyanx.lockscreen;

import android.widget.Toast;

import com.solvirix.cyanx.utils.ToastUtils;

final class ShowRippleErrorRunnable implements Runnable {
	final CyanXLockScreen lockScreen;

	ShowRippleErrorRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	/**
	 * Tells the user OpenGL ES 2.0 is unavailable, then calls onRippleUnavailable on the lock
	 * screen.
	 */
	public final void run() {
		ToastUtils
				.show(lockScreen.lockScreenRef.get(),
						"RippleScreen requires Open GL ES 2.0. Unfortunately, OpenGL ES 2.0 is not supported by this device",
						Toast.LENGTH_LONG);
		lockScreen.onRippleUnavailable();
	}
}
