package com.solvirix.cyanx.prefs;

final class LockPrefsRefreshRunnable implements Runnable {
	LockPrefsRefreshRunnable(LockPrefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * Posted work that refreshes the owning LockPrefs.
	 */
	public final void run() {
		prefs.refreshPrefs();
	}

	final LockPrefs prefs;
}
