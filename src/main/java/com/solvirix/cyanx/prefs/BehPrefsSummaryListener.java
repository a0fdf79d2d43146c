package com.solvirix.cyanx.prefs;

import android.content.SharedPreferences;

final class BehPrefsSummaryListener implements SharedPreferences.OnSharedPreferenceChangeListener { 
	final BehPrefs owner;
	
	BehPrefsSummaryListener(BehPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// Any stored change refreshes the list summaries of the screen.
		owner.updateSummaries();
	}
	
} // END of BehPrefsSummaryListener
