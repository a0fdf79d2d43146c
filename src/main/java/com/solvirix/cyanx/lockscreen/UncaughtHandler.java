package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.utils.DebugLog;

/**
 * Installed by CyanXApp.installCrashHandler after ACRA.init. It keeps the handler that was the
 * default before it (ACRA's), and every uncaught exception is logged and then passed on to it.
 */
final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.logError(CyanXApp.TAG, "Uncaught exception in thread " + thread.getName(), ex);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
