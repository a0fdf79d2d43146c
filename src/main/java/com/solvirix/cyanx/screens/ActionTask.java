package com.solvirix.cyanx.screens;

/**
 * Action codes: 1 unlocks, 2 to 6 launch a target, 7 switches mode, and any other value just
 * updates the ring.
 */
final class ActionTask implements Runnable {

    final LockRingView owner;
    private final int action;

    ActionTask(final LockRingView owner1, final int action1) {
        owner = owner1;
        action = action1;
    }

    public final void run() {
        switch (action) {
            case 1:
                // Every launch or unlock is followed by resetState, so the ring returns to idle.
                owner.getLockScreen().unlock();
                owner.resetState();
                break;
            case 2:
                owner.getLockScreen().launchSecondary();
                owner.resetState();
                break;
            case 3:
                owner.getLockScreen().launchPhone();
                owner.resetState();
                break;
            case 4:
                owner.getLockScreen().launchSms();
                owner.resetState();
                break;
            case 5:
                owner.getLockScreen().launchCamera();
                owner.resetState();
                break;
            case 6:
                owner.getLockScreen().launchEmail();
                owner.resetState();
                break;
            case 7:
                // Mode switch does not reset state. It swaps the bitmap, then moves the release
                // point to the top row's middle column.
                owner.getLockScreen().switchMode();
                owner.selectModeBitmap();
                owner.applyModeChange();
                owner.upX = owner.midColX;
                owner.upY = owner.topRowY;
                break;
            default:
                owner.updateRing();
                break;
        }
    }
}
