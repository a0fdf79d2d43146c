/*
 * Click handler that asks BgPrefs to pick a full portrait background, but only when
 * AccessChecker.hasAccess allows it.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

import com.solvirix.cyanx.utils.AccessChecker;

final class BgPrefsPortraitPickListener implements Preference.OnPreferenceClickListener { 
	final BgPrefs owner;
	
	BgPrefsPortraitPickListener(BgPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference p) {

		if (AccessChecker.hasAccess(owner)) { owner.pickFullPortraitBackground(); }
		
		// True is returned even when access is refused, so the click counts as handled.
		return true;
	}
	
} // END of BgPrefsPortraitPickListener
