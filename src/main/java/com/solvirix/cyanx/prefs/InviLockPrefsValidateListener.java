/*
 * Passes a preference click on to InviLockPrefs.validateSettings and marks the click as handled.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class InviLockPrefsValidateListener implements Preference.OnPreferenceClickListener {

	InviLockPrefsValidateListener(InviLockPrefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * The parameter shadows the field, so the field is reached as this.prefs.
	 */
	public final boolean onPreferenceClick(Preference prefs) {
		this.prefs.validateSettings();
		return true;
	}

	final InviLockPrefs prefs;
}
