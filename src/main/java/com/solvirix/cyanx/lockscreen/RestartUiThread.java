package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ScreenState;

final class RestartUiThread extends Thread {
    final CyanXLockScreen screen;

    RestartUiThread(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Same lock as InitScreenThread, so the two setup sequences never overlap. If the
        // reference is cleared, synchronizing on null throws before the try.
        synchronized (screen.lockScreenRef.get()) {
            CyanXApp.installCrashHandler();

            try {
                DebugLog.log(screen.logTag, "Thread - startOrRestartUi");
                if (!isInterrupted()) {
                    screen.mobileCheck();
                    screen.applySettings();
                    screen.onVolumeButtonPowerKeyEnabledCheck();
                    screen.registerWifiReceiver();
                    screen.registerBootCompletedReceiver();
                    screen.handleInteractionMode();
                    screen.handleProximitySensorMode();
                    screen.handleBatterySaver();
                    screen.handleTapToSleep();
                    // Both flags are set only after every setup step above has returned without
                    // throwing.
                    ScreenState.uiStarted = true;
                    ScreenState.uiUpdated = true;
                    screen.screenUtilsReceivers();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
