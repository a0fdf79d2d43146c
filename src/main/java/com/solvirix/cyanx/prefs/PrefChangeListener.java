package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.CyanXService;
import com.solvirix.cyanx.utils.PermissionHelper;

final class PrefChangeListener implements Preference.OnPreferenceChangeListener { 
	final InviLockPrefs owner;
	
	PrefChangeListener(InviLockPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceChange(Preference p, Object n) {

		// The invisible lock is shown by the lock service, so turning it on starts the service
		// when it is not running yet.
		if (n.toString().equals("true")
				&& !PermissionHelper.isServiceRunning(owner, CyanXService.class.getName())) {
			owner.startService(new Intent(owner, CyanXService.class));
		}

		return true;
	}
	
} // END of PrefChangeListener
