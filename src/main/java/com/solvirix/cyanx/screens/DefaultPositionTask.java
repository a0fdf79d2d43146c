package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.utils.DebugLog;

final class DefaultPositionTask implements Runnable {

    final LockRingView owner;

    DefaultPositionTask(final LockRingView owner1) {
        owner = owner1;
    }

    public final void run() {
        // Puts the touch point back at the ring center before the bitmaps are rebuilt.
        owner.touchX = owner.centerX;
        owner.touchY = owner.centerY;
        owner.reInitRingBitmap();
        owner.reInitHighlightBitmap();
        owner.reInitAccentHighlightBitmap();
        owner.reInitAccentBitmap();
        LockRingView.reInitUnlockAnim();
        // Step counters reset only after the bitmaps and the unlock animation are re-initialised.
        owner.touchStep = 0;
        owner.pathStep = 0;
        owner.onRingFinished();
        owner.postInvalidate();
        DebugLog.info(owner.logTag, "setDefaultPosition");
    }
}
