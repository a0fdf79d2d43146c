/*
 * On a change of the short code, sets a status summary and shows progress. The checks and the save
 * are deferred by 1250 ms to LockPrefsPasswordSaveRunnable on this thread's looper.
 */
package com.solvirix.cyanx.prefs;

import android.os.Handler;
import android.preference.Preference;

final class LockPrefsPasswordChangeHandler implements Preference.OnPreferenceChangeListener {
	LockPrefsPasswordChangeHandler(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		prefs.statusSummary = " PIN...";
		prefs.showProgress();
		(new Handler()).postDelayed(new LockPrefsPasswordSaveRunnable(this), 1250L);
		// Returning true lets the preference store the typed text, which the runnable later reads
		// back from passwordPref.
		return true;
	}

	final LockPrefs prefs;
}
