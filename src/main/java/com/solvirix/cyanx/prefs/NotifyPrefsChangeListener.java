/*
 * Accepts every change of its preference, whatever the new value is.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class NotifyPrefsChangeListener implements Preference.OnPreferenceChangeListener {
	NotifyPrefsChangeListener(NotifyPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		if (obj.toString().equals("true"))
			;
		return true;
	}

	final NotifyPrefs prefs;
}
