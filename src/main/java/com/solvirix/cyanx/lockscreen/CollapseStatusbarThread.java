package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.DebugLog;

final class CollapseStatusbarThread extends Thread {
    private final int repeatCount;
    final CyanXLockScreen screen;

    CollapseStatusbarThread(CyanXLockScreen screen) {
        this.screen = screen;
        // Each loop in run makes ten passes.
        repeatCount = 10;
    }

    @Override
    public final void run() {
        try {
            // An interrupt before start skips everything, including installing the crash handler.
            if (isInterrupted()) {
                return;
            }

            CyanXApp.installCrashHandler();

            // Repeated several times so the panels stay closed
            if (screen.shouldCollapseStatusbar() && AppState.isActive(screen.lockScreenRef.get())) {
                for (int i = 0; i < repeatCount; i++) {
                    CyanXApp.instance.closeStatusbar();
                    DebugLog.log(screen.logTag, "collapseStatusbar");
                }
            }

            // Close-system-dialogs is broadcast ten times whether or not the status bar was
            // collapsed.
            for (int i = 0; i < repeatCount; i++) {
                screen.sendAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                DebugLog.log(screen.logTag, "CLOSE_SYSTEM_DIALOGS");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
