/*
 * Turns a change of the battery bar toggle into an enable or disable intent, hands it to
 * CyanXApp.instance.startDelayed, logs the value and accepts the change.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.utils.DebugLog;

final class BatteryBarChangeListener implements Preference.OnPreferenceChangeListener { 
	final WidgPrefs owner;
	
	BatteryBarChangeListener(WidgPrefs owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onPreferenceChange(final Preference p, final Object n) {
		
		// The value is compared by its string form, so Boolean.TRUE and the string "true" both
		// count as on; every other value, including "false", sends the disabled intent.
		if (n.toString().equals("true")) {

			CyanXApp.instance.startDelayed(new Intent("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_ENABLED"));
			
		} else {

			CyanXApp.instance.startDelayed(new Intent("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_DISABLED"));
		}

		DebugLog.log("Batt", n.toString());

		return true;
	}
	
} // END of BatteryBarChangeListener
