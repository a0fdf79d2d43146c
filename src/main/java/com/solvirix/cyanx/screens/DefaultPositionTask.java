package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.utils.DebugLog;

final class DefaultPositionTask implements Runnable {

    final LockRingView owner;

    DefaultPositionTask(final LockRingView owner) {
        this.owner = owner;
    }

    public final void run() {
        // Puts the touch point back at the ring center before the drag state is cleared.
        owner.touchX = owner.centerX;
        owner.touchY = owner.centerY;
        LockRingView.clearDragging(owner);
        LockRingView.enableStart(owner);
        LockRingView.clearReturning(owner);
        LockRingView.clearSnapped(owner);
        LockRingView.clearTouchTarget();
        // Step counters reset only after the drag state and the touch target are cleared.
        owner.touchStep = 0;
        owner.pathStep = 0;
        owner.onRingFinished();
        owner.postInvalidate();
        DebugLog.info(owner.logTag, "setDefaultPosition");
    }
}
