package com.solvirix.cyanx.lockscreen;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Holds the screen weakly so queued messages do not keep it from being collected.
 */
final class WeakScreenHandler extends Handler {
    private final WeakReference screenRef;

    public WeakScreenHandler(CyanXLockScreen screen) {
        screenRef = new WeakReference<>(screen);
    }
}
