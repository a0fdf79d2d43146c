/*
 * Shows the tx_transitions toast only when the option is switched on. Switching it off shows
 * nothing, and every change is accepted.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class LockPrefsTransitionsListener implements Preference.OnPreferenceChangeListener {
	LockPrefsTransitionsListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		if (obj.toString().equals("true"))
			ToastUtils.showToast(prefs, R.string.tx_transitions, Toast.LENGTH_LONG);
		return true;
	}

	final LockPrefs prefs;
}
