package com.solvirix.cyanx.utils;

import android.content.Context;

import com.solvirix.cyanx.lockscreen.SdCardChecker;

/**
 * External storage checks: true when it is mounted read-write.
 */
public final class AccessChecker {

    public static boolean hasAccess(Context context) {
        return SdCardChecker.checkExternalMedia(context);
    }

    public static boolean hasStorageAccess(Context context) {
        return SdCardChecker.checkExternalMedia(context);
    }

    public static boolean canUseExternalStorage(Context context) {
        return SdCardChecker.checkExternalMedia(context);
    }
}
