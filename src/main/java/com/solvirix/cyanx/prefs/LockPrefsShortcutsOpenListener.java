/*
 * Opens the ShortPrefs screen only while shortcutsPref reports itself unlocked. When it is locked,
 * the click is still consumed and nothing else happens.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class LockPrefsShortcutsOpenListener implements Preference.OnPreferenceClickListener {
	LockPrefsShortcutsOpenListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		if (prefs.shortcutsPref.isUnlocked()){
			prefs.startActivity(new Intent(prefs, ShortPrefs.class));
			prefs.overridePendingTransition(R.anim.push_left_in, 0);
		}
		return true;
	}

	final LockPrefs prefs;
}
