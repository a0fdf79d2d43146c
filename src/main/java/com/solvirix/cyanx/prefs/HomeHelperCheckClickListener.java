/*
 * Warns with a toast when CL HomeHelper is not enabled, since the short and long press duration
 * needs it; otherwise the click does nothing.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

final class HomeHelperCheckClickListener implements Preference.OnPreferenceClickListener { 
	final ButtPrefs owner;
	
	HomeHelperCheckClickListener(ButtPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceClick(Preference p) {
		
		boolean debug = ScreenState.debugMode;
		if (!ButtPrefs.isHomeHelperEnabled(owner)) {
			
			ToastUtils.show(owner, "CL HomeHelper must be active for Short + Long Press duration", Toast.LENGTH_SHORT);
		}
		
		// The click is reported as handled in both cases.
		return true;
	}
	
} // END of HomeHelperCheckClickListener
