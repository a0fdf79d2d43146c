package com.solvirix.cyanx.lockscreen;

final class DismissTask implements Runnable {
    final CyanXLockScreen screen;

    DismissTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Without a dialog, onDismissAction is not called either.
        if (screen.dialog != null) {
            screen.dialog.dismiss();
            screen.onDismissAction();
        }
    }
}
