package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class NotifyPrefsFontOpenListener implements Preference.OnPreferenceClickListener {
	NotifyPrefsFontOpenListener(NotifyPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference pref) {
		Intent intent = new Intent(prefs, TxtPrefs.class);
		// Reuses an existing TxtPrefs in the task instead of stacking another. The msg extra
		// carries notifyPrefOpenFont.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("msg", "notifyPrefOpenFont");
		prefs.startActivity(intent);
		prefs.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		return true;
	}

	final NotifyPrefs prefs;
}
