package com.solvirix.cyanx.lockscreen;

import java.lang.ref.WeakReference;

final class ScreenRefreshTask implements Runnable {
    final CyanXLockScreen screen;
    private final WeakReference viewRef;

    ScreenRefreshTask(CyanXLockScreen screen, WeakReference viewRef) {
        this.screen = screen;
        this.viewRef = viewRef;
    }

    @Override
    public final void run() {
        // Does nothing once the activity is finishing, so a closing screen's text view is left
        // alone.
        if (!screen.isFinishing()) {
            CyanXLockScreen.refreshTextView(viewRef);
        }
    }
}
