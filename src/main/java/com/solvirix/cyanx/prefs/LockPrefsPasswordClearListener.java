package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.EditText;

final class LockPrefsPasswordClearListener implements Preference.OnPreferenceClickListener {
	LockPrefsPasswordClearListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		EditText edittext = prefs.passwordPref.getEditText();
		// Same setup as the PIN field: shared filters, 0x80001 text input without suggestions, and
		// an empty starting text.
		edittext.setFilters(prefs.inputFilters());
		edittext.setInputType(0x80001);
		edittext.setText("");
		return true;
	}

	final LockPrefs prefs;
}
