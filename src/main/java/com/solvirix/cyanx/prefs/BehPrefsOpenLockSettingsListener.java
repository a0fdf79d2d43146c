/*
 * Opens the system screen-lock chooser from a preference click, using the set-new-password action
 * aimed at Settings' ChooseLockGeneric, then slides it in.
 */
package com.solvirix.cyanx.prefs;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class BehPrefsOpenLockSettingsListener implements Preference.OnPreferenceClickListener {
	BehPrefsOpenLockSettingsListener(BehPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric"));
		prefs.startActivity(intent);
		prefs.overridePendingTransition(R.anim.push_right_in, 0);
		// Set only after the activity has started. The flag is static, so every BehPrefs instance
		// shares it.
		BehPrefs.pendingTransition = true;
		return true;
	}

	final BehPrefs prefs;
}
