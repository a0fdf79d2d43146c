package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.text.InputType;
import android.widget.EditText;

final class LockPrefsPasswordClearListener implements Preference.OnPreferenceClickListener {
	LockPrefsPasswordClearListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		EditText edittext = prefs.passwordPref.getEditText();
		// Same setup as the PIN field: shared filters, text input without suggestions, and
		// an empty starting text.
		edittext.setFilters(prefs.inputFilters());
		edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edittext.setText("");
		return true;
	}

	final LockPrefs prefs;
}
