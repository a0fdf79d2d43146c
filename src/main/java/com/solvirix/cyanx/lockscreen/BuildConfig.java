package com.solvirix.cyanx.lockscreen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
