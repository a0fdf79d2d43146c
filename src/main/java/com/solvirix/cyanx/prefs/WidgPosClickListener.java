package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class WidgPosClickListener implements Preference.OnPreferenceClickListener { 
	final WidgPrefs owner;
	
	WidgPosClickListener(WidgPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference p) {

		Intent intent = new Intent(owner, WidgPrefsPos.class);
		// setFlags replaces any flags the intent already had.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(intent);
		// The exit animation of 0 leaves the current screen unanimated while WidgPrefsPos slides in.
		owner.overridePendingTransition(R.anim.push_right_in, 0);
		return true;
		
	}
	
} // END of WidgPosClickListener
