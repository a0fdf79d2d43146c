/*
 * Enables the ripple background picker when the choice becomes "b" and disables it for "a"; any
 * other value leaves its state as it was.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class BgToggleChangeListener implements Preference.OnPreferenceChangeListener { 
	final BgPrefs owner;
	
	BgToggleChangeListener(BgPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceChange(Preference p, Object n) {
		
		// The cast assumes the preference supplies a CharSequence such as a list value; any other
		// type throws ClassCastException.
		final CharSequence newValue = (CharSequence) n;
		
		if (newValue.equals("a")) {

			owner.ripplePick.setEnabled(false);
			
		} else if (newValue.equals("b")) {

			owner.ripplePick.setEnabled(true);
		} 
        
        return true;
	}
	
} // END of BgToggleChangeListener
