/*
 * On a status icon change, closes the lock screen and passes the status-bar icon update intent to
 * CyanXApp.startDelayed. It then refreshes LockPrefs and accepts the change.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.CyanXApp;

final class LockPrefsStatusIconListener implements Preference.OnPreferenceChangeListener {
	LockPrefsStatusIconListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		CyanXApp.finishLockScreen();
		CyanXApp.instance.startDelayed(new Intent("com.solvirix.cyanx.lockscreen.ACTION_STATUSBAR_ICON_UPDATE"));
		prefs.updatePrefs();
		return true;
	}

	final LockPrefs prefs;
}
