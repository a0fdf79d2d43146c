package com.solvirix.cyanx.prefs;

import android.os.Handler;
import android.preference.Preference;

final class LockPrefsPinChangeHandler implements Preference.OnPreferenceChangeListener {
	LockPrefsPinChangeHandler(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		prefs.statusSummary = " PIN...";
		LockPrefs.access$1400(prefs);
		(new Handler()).postDelayed(new LockPrefsPinSaveRunnable(this), 1250L);
		return true;
	}

	final LockPrefs prefs;
}
