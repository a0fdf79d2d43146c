/*
 * Wraps Activity.invalidateOptionsMenu so that the activity's options menu is rebuilt.
 */
package com.solvirix.cyanx.lockscreen;

import android.app.Activity;

public class VersionHelper {

	static void refreshActionBarMenu(Activity activity) {
		activity.invalidateOptionsMenu();
	}
	
}
