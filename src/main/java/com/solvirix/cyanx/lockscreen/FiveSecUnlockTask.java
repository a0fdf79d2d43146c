package com.solvirix.cyanx.lockscreen;

/**
 * Runs screenUtilsReceivers, broadcasts ACTION_FIVESEC_UNLOCK, then reapplies proximity sensor
 * mode, in that order.
 */
final class FiveSecUnlockTask implements Runnable {
    final CyanXLockScreen screen;

    FiveSecUnlockTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.screenUtilsReceivers();
        screen.sendAction("com.solvirix.cyanx.lockscreen.ACTION_FIVESEC_UNLOCK");
        screen.handleProximitySensorMode();
    }
}
