/*
 * When the background choice changes to the value "b", it starts an image crop flow through
 * ImageCropHelper, passing LockPrefs twice. Every change is accepted.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

import com.solvirix.cyanx.utils.ImageCropHelper;

final class LockPrefsBackgroundChangeListener implements Preference.OnPreferenceChangeListener {
	LockPrefsBackgroundChangeListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		if (((CharSequence) obj).equals("b"))
			ImageCropHelper.startImageCropIntent(prefs, prefs, 900, 120, 120);
		return true;
	}

	final LockPrefs prefs;
}
