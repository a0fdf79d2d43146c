package com.solvirix.cyanx.lockscreen;

import android.view.WindowManager;

/**
 * Applies the captured params to whichever window the lock screen holds at run time.
 */
final class WindowAttrsApplyRunnable implements Runnable {
	final CyanXLockScreen lockScreen;
    private final WindowManager.LayoutParams attrs;

    WindowAttrsApplyRunnable(CyanXLockScreen lockScreen, WindowManager.LayoutParams attrs) {
        this.lockScreen = lockScreen;
        this.attrs = attrs;
    }

    public final void run() {
        this.lockScreen.getWindow().setAttributes(attrs);
    }
}
