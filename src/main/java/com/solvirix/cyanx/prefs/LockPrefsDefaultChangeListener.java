/*
 * Gates the default-launcher toggle on LockPrefs.permission: without it, the change is refused and
 * nothing else runs. With it, switching on asks the user to pick the default launcher. In both
 * directions a toast reports the new state, the launcher state is updated and LockPrefs refreshes.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.LauncherUtils;
import com.solvirix.cyanx.utils.PermissionHelper;
import com.solvirix.cyanx.utils.ToastUtils;

final class LockPrefsDefaultChangeListener implements Preference.OnPreferenceChangeListener {
	LockPrefsDefaultChangeListener(LockPrefs prefs) {
		this.prefs = prefs;
	}

	public final boolean onPreferenceChange(Preference pref, Object obj) {
		boolean flag;
		if (PermissionHelper.isGranted(prefs, LockPrefs.permission)) {
			if (obj.toString().equals("true")) {
				LauncherUtils.selectDefaultLauncher(prefs);
				ToastUtils.showToast(prefs, R.string.hh_set_def, Toast.LENGTH_LONG);
			} else {
				ToastUtils.showToast(prefs, R.string.hh_disab, Toast.LENGTH_LONG);
			}
			LauncherUtils.updateLauncherState(prefs);
			prefs.updatePrefs();
			flag = true;
		} else {
			// Returning false makes the preference keep its previous value.
			flag = false;
		}
		return flag;
	}

	final LockPrefs prefs;
}
