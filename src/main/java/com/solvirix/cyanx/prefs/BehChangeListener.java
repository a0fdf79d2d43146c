package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class BehChangeListener implements Preference.OnPreferenceChangeListener {
    final BehPrefs owner;

    BehChangeListener(BehPrefs owner) {
        this.owner = owner;
    }

	@Override
	public final boolean onPreferenceChange(Preference p, Object newValue) {

	    // This runs before the new value is stored, so postDelayedRunnable cannot read the new value from
	    // preferences.
	    BehPrefs.postDelayedRunnable(owner);

	    return true;
	}
	
} // END of BehChangeListener
