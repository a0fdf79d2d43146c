package com.solvirix.cyanx.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

/**
 * Lock-screen state and the touch/input flags the lock views check.
 */
public final class AppState {

    public static boolean busy;
    public static boolean locked;
    public static boolean touchDisabled;
    public static boolean touchBlocked;
    public static boolean dragDisabled;
    public static boolean inputBlocked;

    /** The screen-locked state kept by CyanXApp. */
    public static boolean isLocked(Context context) {
        return CyanXApp.instance != null && CyanXApp.instance.getScreenLocked();
    }

    /** True while the lock activity is alive. */
    public static boolean isActive(Context context) {
        return CyanXLockScreen.lockScreenRef != null && CyanXLockScreen.lockScreenRef.get() != null;
    }

    public static boolean checkReady(Context context) {
        return isActive(context);
    }

    /** Densities from xxhdpi up count as xhdpi. */
    public static String getDensityName(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        }
        return "xhdpi";
    }
}
