/*
 * Copies the entered event name into user_notif and echoes it in a long toast.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ToastUtils;

final class ExpEventChangeListener implements Preference.OnPreferenceChangeListener { 
	final ExpPrefs owner;
	
	ExpEventChangeListener(ExpPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceChange(Preference p, Object n) {

		final String value = n.toString();

		// The value is stored by its string form; returning true also lets the preference keep the
		// value under its own key.
		PrefsHelper.setString("user_notif", value);
		ToastUtils.show(owner, "Event Name: " + value.toString(), Toast.LENGTH_LONG);
		
		return true;
	}
	
} // END of ExpEventChangeListener
