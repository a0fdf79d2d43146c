package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.EditText;

final class LockPrefsPinClearListener implements Preference.OnPreferenceClickListener {
	LockPrefsPinClearListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		EditText edittext = prefs.pinPref.getEditText();
		edittext.setFilters(prefs.inputFilters());
		// 0x80001 is text input with suggestions turned off. The field is emptied so editing
		// starts blank.
		edittext.setInputType(0x80001);
		edittext.setText("");
		return true;
	}

	final LockPrefs prefs;
}
