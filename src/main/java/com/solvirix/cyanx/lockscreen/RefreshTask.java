package com.solvirix.cyanx.lockscreen;

/**
 * Runnable wrapper so refreshScreen can be posted to a handler or view.
 */
final class RefreshTask implements Runnable {
    final CyanXLockScreen screen;

    RefreshTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.refreshScreen();
    }
}
