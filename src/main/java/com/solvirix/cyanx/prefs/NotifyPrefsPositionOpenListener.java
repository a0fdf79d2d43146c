/*
 * Starts PositionPrefs from a preference click with FLAG_ACTIVITY_CLEAR_TOP and two string extras.
 * Unlike the other screen openers here, it overrides no transition animation.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class NotifyPrefsPositionOpenListener implements Preference.OnPreferenceClickListener {
	NotifyPrefsPositionOpenListener(NotifyPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		String s = prefs.getResources().getString(R.string.notify);
		Intent intent = new Intent(prefs, PositionPrefs.class);
		// The extras pass the localized notify label and the key key_notif.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("objToDraw", s);
		intent.putExtra("prefToSave", "key_notif");
		prefs.startActivity(intent);
		return true;
	}

	final NotifyPrefs prefs;
}
