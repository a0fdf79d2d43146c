package com.solvirix.cyanx.prefs;

final class LockPrefsRefreshRunnable implements Runnable {
	LockPrefsRefreshRunnable(LockPrefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * Posted work that calls access$1300 on the owning LockPrefs.
	 */
	public final void run() {
		LockPrefs.access$1300(prefs);
	}

	final LockPrefs prefs;
}
