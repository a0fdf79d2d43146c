package com.solvirix.cyanx.lockscreen;

import android.content.Intent;

final class CloseDialogsRunnable implements Runnable {

	final CyanXLockScreen lockScreen;

	CloseDialogsRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	/**
	 * Broadcasts close-system-dialogs, then reposts the lock screen's closeDialogsRunnable after 5
	 * ms while a handler exists.
	 */
	public final void run() {
		synchronized ((lockScreen.lockScreenRef.get())) {
			this.lockScreen.sendAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			if (lockScreen.handler != null)
				lockScreen.handler
						.postDelayed(lockScreen.closeDialogsRunnable, 5L);
		}
	}
}
