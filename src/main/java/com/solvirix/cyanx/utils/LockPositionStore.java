package com.solvirix.cyanx.utils;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.prefs.PrefsHelper;

/**
 * State flags and position persistence for lockscreen views.
 */
public final class LockPositionStore {

	/**
	 * Set to true by markReady and resetLockState. Nothing in this class sets it back to false.
	 */
	public static boolean isReady = false;

	// == Reads the saved position, falling back to the default when unset (-1000.00) ==
	public static double getSavedX(String name, double def, double relativeTo) {
		// -1000.00 is the "unset" value. The exact comparison works because the same literal
		// always parses to the same double.
		double defVal = Double.parseDouble("-1000.00");
		// The key must already hold a number, for example one written by resetPosition. With no
		// value the "" default makes Double.valueOf throw.
		return DisplayUtils.toScreenX(Double.valueOf(PrefsHelper.getString2(name + "_X", "")).doubleValue() != defVal ? Double.valueOf(PrefsHelper.getString2(name + "_X", "")).doubleValue() : def, relativeTo);
	}
	public static double getSavedY(String name, double relativeTo) {
		double defVal = Double.parseDouble("-1000.00");
		// An unset Y always falls back to 50.0.
		return DisplayUtils.toScreenY(Double.valueOf(PrefsHelper.getString2(name + "_Y", "")).doubleValue() != defVal ? Double.valueOf(PrefsHelper.getString2(name + "_Y", "")).doubleValue() : 50.0, relativeTo);
	}

	// == Reset saved position to the unset value ==
	public static void resetPosition(String namePrefix) {
		PrefsHelper.setString(namePrefix + "_X", "-1000.00"); 
		PrefsHelper.setString(namePrefix + "_Y", "-1000.00"); 
	}

	// == Broadcasts the pattern lock enable request ==
	public static void enablePatternLock() {
		CyanXApp.instance.broadcastWithExtra("com.solvirix.cyanx.lockscreen.ACTION_LOCK_INVISIBLELOCK", "enablePattern");
	}

	/**
	 * Cleared to 0 only by resetLockState.
	 */
	public static int attempts = 0;
	public static void resetLockState() {
		isReady = true;
		attempts = 0;
	}

	public static void continuePatternLock() {
		CyanXApp.instance.broadcastWithExtra("com.solvirix.cyanx.lockscreen.ACTION_LOCK_INVISIBLELOCK", "continuePattern");
	}

	// == Sets the ready flag ==
	public static void markReady() {
		isReady = true;
	}
}
