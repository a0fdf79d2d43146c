/*
 * Opens the GestPrefs screen from a preference click. It slides in from the right, and no exit
 * animation is set for the current screen.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class LockPrefsGestureOpenListener implements Preference.OnPreferenceClickListener {
	LockPrefsGestureOpenListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		prefs.startActivity(new Intent(prefs, GestPrefs.class));
		prefs.overridePendingTransition(R.anim.push_right_in, 0);
		return true;
	}

	final LockPrefs prefs;
}
