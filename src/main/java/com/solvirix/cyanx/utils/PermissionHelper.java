package com.solvirix.cyanx.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solvirix.cyanx.lockscreen.ServiceTools;

import java.util.List;

/**
 * Running-task and permission checks.
 */
public final class PermissionHelper {

    // == Running tasks ==
    /** True when one of the given activity classes is on top of one of the top n running tasks. */
    public static boolean isGranted(Context context, String[] classNames, int n) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(n);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            for (String className : classNames) {
                if (task.topActivity != null && className.equals(task.topActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkPermission(Context context, String[] classNames, int n) {
        return isGranted(context, classNames, n);
    }

    public static boolean isAnyRunning(Context context, String[] classNames, int n) {
        return isGranted(context, classNames, n);
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        return ServiceTools.isServiceRunning(context, serviceClassName);
    }

    // == Permissions ==
    public static boolean isGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the first n of the given permissions are all granted. */
    public static boolean hasPermissions(Context context, String[] permissions, int n) {
        for (int i = 0; i < n && i < permissions.length; i++) {
            if (!isGranted(context, permissions[i])) {
                return false;
            }
        }
        return true;
    }

    /** The overlay the lock service draws over other apps. */
    public static boolean isGranted(Context context) {
        return isGranted(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }
}
