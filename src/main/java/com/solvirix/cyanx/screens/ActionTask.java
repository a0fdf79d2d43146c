/*
 * Runs one touch-target action for a LockRingView, reaching its lock screen through the static
 * LockRingView.getLockScreen accessor. Each unlock or launch branch calls resetState afterwards so
 * the ring returns to rest.
 */
package com.solvirix.cyanx.screens;

/**
 * Action codes are LockRingView's touch targets: 2 (unlock icon) unlocks, 1 (lock icon) and 3 to 6
 * launch a target, 7 switches mode, and any other value just updates the ring.
 */
final class ActionTask implements Runnable {

    final LockRingView owner;
    private final int action;

    ActionTask(final LockRingView owner, final int action) {
        this.owner = owner;
        this.action = action;
    }

    public final void run() {
        switch (action) {
            case 2:
                LockRingView.getLockScreen(owner).unlock();
                owner.resetState();
                break;
            case 1:
                LockRingView.getLockScreen(owner).launchSecondary();
                owner.resetState();
                break;
            case 3:
                LockRingView.getLockScreen(owner).launchPhone();
                owner.resetState();
                break;
            case 4:
                LockRingView.getLockScreen(owner).launchSms();
                owner.resetState();
                break;
            case 5:
                LockRingView.getLockScreen(owner).launchCamera();
                owner.resetState();
                break;
            case 6:
                LockRingView.getLockScreen(owner).launchEmail();
                owner.resetState();
                break;
            // The mode switch keeps the ring active: instead of resetting, it swaps the mode
            // bitmap, posts a delayed ring action and parks the release point at the middle column
            // of the top row.
            case 7:
                LockRingView.getLockScreen(owner).switchMode();
                owner.selectModeBitmap();
                LockRingView.postDelayedAction(owner);
                owner.upX = owner.midColX;
                owner.upY = owner.topRowY;
                break;
            // Unlisted codes, such as 0, start the ring's release animation.
            default:
                LockRingView.startReleasing(owner);
                break;
        }
    }
}
