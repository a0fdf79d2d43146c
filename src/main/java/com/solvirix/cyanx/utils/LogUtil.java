package com.solvirix.cyanx.utils;

public final class LogUtil {

    public static void log(String tag, String msg) {
        DebugLog.log(tag, msg);
    }
}
