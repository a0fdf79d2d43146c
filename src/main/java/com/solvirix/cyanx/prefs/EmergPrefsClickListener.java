/*
 * Opens the emergency info screen from the widget settings.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class EmergPrefsClickListener implements Preference.OnPreferenceClickListener { 
	final WidgPrefs owner;
	
	EmergPrefsClickListener(WidgPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference p) {
		
		owner.startActivity(new Intent(owner, EmergPrefs.class));
		// Called right after startActivity so the new screen slides in from the right while the
		// old one gets no exit animation.
		owner.overridePendingTransition(R.anim.push_right_in, 0);
		return true;
		
	}
	
} // END of EmergPrefsClickListener
