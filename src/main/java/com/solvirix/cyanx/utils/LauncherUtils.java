package com.solvirix.cyanx.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.solvirix.cyanx.prefs.PrefsHelper;

/**
 * The home helper: the activity-alias lockscreen.HH, a home activity switched on and off with
 * key_homeHelper.
 */
public final class LauncherUtils {

    static final String HOME_HELPER = "com.solvirix.cyanx.lockscreen.HH";

    private static void setHomeHelperEnabled(Context context, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context.getPackageName(), HOME_HELPER),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** Turns the home helper on and opens the system choice of home app, for the user to pick it. */
    public static void selectDefaultLauncher(Context context) {
        try {
            setHomeHelperEnabled(context, true);
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(Settings.ACTION_HOME_SETTINGS);
            } else {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the home helper on or off from key_homeHelper. Posted, so that when called from a
     * preference change listener it runs after the new value has been stored.
     */
    public static void updateLauncherState(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    setHomeHelperEnabled(context, PrefsHelper.getBoolean("key_homeHelper", false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
