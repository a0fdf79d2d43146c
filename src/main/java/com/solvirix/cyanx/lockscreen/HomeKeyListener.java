package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.utils.DebugLog;

final class HomeKeyListener implements HomeKeyCallback {
	final CyanXLockScreen screen;

	HomeKeyListener(CyanXLockScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onHomePressed() {
		DebugLog.logEvent(screen.logTag, "onHomePressed");
		long currentTime = System.currentTimeMillis();
		// A second press within 750 ms clears the stored press time
		if (currentTime - screen.lastHomePressTime <= 750) {
			// -1 marks the pair as consumed, so a third press within 750 ms starts a new pair
			// instead of clearing again.
			screen.lastHomePressTime = -1L;
		} else {
			screen.lastHomePressTime = currentTime;
		}

		if (screen.isDeviceUnlocked() && screen.shouldHandleHomeKey()) {
			screen.handleHomeAction();
		} else {
			screen.sendAction("com.solvirix.cyanx.lockscreen.ACTION_LOCK");
			screen.onLockRequested();
		}
	}

	@Override
	public final void onHomeLongPressed() {
		DebugLog.logEvent(screen.logTag, "onHomeLongPressed");
		screen.resetState();
		// The long press inverts the short-press rule: the home action runs only when
		// shouldHandleHomeKey is false.
		if (screen.isDeviceUnlocked() && !screen.shouldHandleHomeKey()) {
			screen.handleHomeAction();
		} else {
			screen.sendAction("com.solvirix.cyanx.lockscreen.ACTION_LOCK");
			screen.onLockRequested();
		}
	}

	@Override
	public final void onGlobalAction() {
		DebugLog.logEvent(screen.logTag, "onGlobalAction");
		String powerAction = screen.prefs.getString("key_power", "");
		// Only power values "b" and "c" act, and any other stored value is ignored.
		if (powerAction.equals("b")) {
			screen.resetState();
		} else if (powerAction.equals("c")) {
			screen.resetState();
			String uri = screen.prefs.getString("key_powerUri", "");
			screen.openUri(uri);
		}
	}
}
