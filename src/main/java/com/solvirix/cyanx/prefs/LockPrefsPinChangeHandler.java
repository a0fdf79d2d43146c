/*
 * Uses the same deferral as the short-code handler: it shows progress and runs
 * LockPrefsPinSaveRunnable 1250 ms later, which reads the new PIN back from pinPref.
 */
package com.solvirix.cyanx.prefs;

import android.os.Handler;
import android.preference.Preference;

final class LockPrefsPinChangeHandler implements Preference.OnPreferenceChangeListener {
	LockPrefsPinChangeHandler(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		prefs.statusSummary = " PIN...";
		prefs.showProgress();
		(new Handler()).postDelayed(new LockPrefsPinSaveRunnable(this), 1250L);
		return true;
	}

	final LockPrefs prefs;
}
