/*
 * Builds a new help dialog and shows it each time the preference is clicked.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class GestureDialogClickListener implements Preference.OnPreferenceClickListener { 
	final GestPrefs owner;
	
	GestureDialogClickListener(GestPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference p) {
		
        owner.createHelpDialog().show();
        // Returning true marks the click as handled.
        return true;
	}
	
} // END of GestureDialogClickListener
