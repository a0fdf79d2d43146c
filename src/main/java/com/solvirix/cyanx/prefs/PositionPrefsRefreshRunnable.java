package com.solvirix.cyanx.prefs;

final class PositionPrefsRefreshRunnable implements Runnable {
	PositionPrefsRefreshRunnable(PositionPrefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * Posted work that re-sizes the buttons of the owning PositionPrefs.
	 */
	public final void run() {
		prefs.refreshLayout();
	}

	final PositionPrefs prefs;
}
