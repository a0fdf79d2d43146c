/*
 * Shows a reminder about default Plume notifications when key_widgPlume is true; with the key
 * absent it reads as false and nothing is shown.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ToastUtils;

final class PlumeNoticeClickListener implements Preference.OnPreferenceClickListener { 
	final WidgPrefs owner;
	
	PlumeNoticeClickListener(WidgPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference p) {

		if (owner.prefs.getBoolean("key_widgPlume", false)) {

			ToastUtils.show(owner, "Default 'Plume Notifications' need to be enabled!", Toast.LENGTH_SHORT);
		}
		
		// The click is reported as handled whether or not the reminder appears.
		return true;
	}
	
} // END of PlumeNoticeClickListener
