package com.solvirix.cyanx.lockscreen;

import android.view.Window;
import android.view.WindowManager;

/**
 * Applies the captured params to the window given at construction, not to the lock screen's
 * current window.
 */
final class WindowAttrsRunnable implements Runnable {
	
	final CyanXLockScreen lockScreen;

    private final WindowManager.LayoutParams attrs;
    private final Window window;

    WindowAttrsRunnable(CyanXLockScreen lockScreen, Window window, WindowManager.LayoutParams attrs) {
       this.lockScreen = lockScreen;
        this.window = window;
        this.attrs = attrs;
    }

    public final void run() {
        window.setAttributes(attrs);
    }
}
