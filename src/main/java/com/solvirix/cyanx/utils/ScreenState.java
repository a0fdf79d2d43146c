package com.solvirix.cyanx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.solvirix.cyanx.lockscreen.CyanXApp;

/**
 * Pro state and global UI flags. The program is "pro" only while the separate key app
 * com.solvirix.cyanx.lock.pro is installed; every pro check below answers true only then.
 */
public final class ScreenState {

    static final String PRO_PACKAGE = "com.solvirix.cyanx.lock.pro";

    public static boolean active;
    public static boolean debugMode;
    public static boolean prepareEnabled;
    public static boolean uiStarted;
    public static boolean uiUpdated;

    public static boolean isProInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(PRO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isProActive(Context context) {
        return isProInstalled(context);
    }

    public static boolean isFullVersion() {
        return isProInstalled(CyanXApp.instance);
    }

    public static boolean isPro() {
        return isFullVersion();
    }

    public static boolean isProUnlocked() {
        return isFullVersion();
    }

    public static boolean isUnlocked() {
        return isFullVersion();
    }

    /** True when pro: GestPrefs unlocks its gated rows while this is true. */
    public static boolean isLocked() {
        return isFullVersion();
    }

    public static boolean isFeatureEnabled() {
        return isFullVersion();
    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenOn() {
        if (CyanXApp.instance == null) {
            return false;
        }
        PowerManager pm = (PowerManager) CyanXApp.instance.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
}
