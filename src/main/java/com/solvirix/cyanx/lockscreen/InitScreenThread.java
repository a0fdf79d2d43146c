package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.utils.DebugLog;

final class InitScreenThread extends Thread {
    final CyanXLockScreen screen;

    InitScreenThread(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Shares the activity lock with RestartUiThread, so layout setup and settings setup run
        // one after the other.
        synchronized (screen.lockScreenRef.get()) {
            CyanXApp.installCrashHandler();

            try {
                DebugLog.log(screen.logTag, "Thread - mInitScreen");
                if (!isInterrupted()) {
                    // The steps run in this fixed order, ending with onScreenInitialized. A throw
                    // skips all remaining steps.
                    screen.initLayout();
                    screen.initViews();
                    screen.onBootCompletedDeviceUnlocked();
                    screen.handleCustomBg();
                    screen.updateWidgetLeftPadding();
                    screen.checkTorch();
                    screen.checkAgent();
                    screen.checkMusicControls();
                    screen.checkFpKeyguard();
                    screen.handleImmersiveModeLockscreen();
                    screen.updateStatusViews();
                    screen.initWidgets();
                    screen.onScreenInitialized();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
