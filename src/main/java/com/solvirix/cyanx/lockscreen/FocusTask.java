package com.solvirix.cyanx.lockscreen;

final class FocusTask implements Runnable {
    final CyanXLockScreen screen;

    FocusTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.refreshLayout();

        // Refresh first, then focus, which is skipped when there is no root layout.
        if (screen.container != null) {
            screen.container.requestFocus();
        }
    }
}
