package com.solvirix.cyanx.prefs;

final class PositionPrefsRefreshRunnable implements Runnable {
	PositionPrefsRefreshRunnable(PositionPrefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * Posted work that calls access$2200 on the owning PositionPrefs.
	 */
	public final void run() {
		PositionPrefs.access$2200(prefs);
	}

	final PositionPrefs prefs;
}
