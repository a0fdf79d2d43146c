package com.solvirix.cyanx.lockscreen;

/**
 * Posted at the front of the main queue from CyanXApp.onCreate in debug builds. From API 16 the
 * thread policy set during Application.onCreate is replaced afterwards, so StrictMode is set
 * again here.
 */
final class StrictModeRunnable implements Runnable {

	StrictModeRunnable(CyanXApp app) {
	}

	@Override
	public final void run() {
		CyanXApp.enableStrictMode();
	}
}
