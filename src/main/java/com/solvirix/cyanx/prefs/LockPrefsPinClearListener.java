/*
 * On a click of the PIN preference, prepares its edit field before the dialog is used. The field
 * gets LockPrefs' shared input filters and plain text input with suggestions turned off.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.text.InputType;
import android.widget.EditText;

final class LockPrefsPinClearListener implements Preference.OnPreferenceClickListener {
	LockPrefsPinClearListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		EditText edittext = prefs.pinPref.getEditText();
		edittext.setFilters(prefs.inputFilters());
		// The field is emptied so editing starts blank.
		edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edittext.setText("");
		return true;
	}

	final LockPrefs prefs;
}
