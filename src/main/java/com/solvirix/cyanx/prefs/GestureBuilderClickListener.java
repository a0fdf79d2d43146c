/*
 * Opens GestureBuilderActivity from the gesture settings, sliding it in from the right.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.gestures.GestureBuilderActivity;
import com.solvirix.cyanx.lockscreen.R;

final class GestureBuilderClickListener implements Preference.OnPreferenceClickListener { 
	final GestPrefs owner;
	
	GestureBuilderClickListener(GestPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference p) {
		
		owner.startActivity(new Intent(owner, GestureBuilderActivity.class));
		// Must come directly after startActivity; the exit animation of 0 keeps the settings
		// screen still while the builder slides over it.
		owner.overridePendingTransition(R.anim.push_right_in, 0);
		return true;
	}
	
} // END of GestureBuilderClickListener
