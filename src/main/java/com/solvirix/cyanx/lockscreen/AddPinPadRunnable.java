package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.screens.PinPadView;

import java.lang.ref.WeakReference;

final class AddPinPadRunnable implements Runnable {
    final CyanXLockScreen lockScreen;
    AddPinPadRunnable(CyanXLockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    /**
     * Appends the pin pad as the last child so it draws above the other screens, then cancels any
     * animation on it.
     */
    public final void run() {
    	lockScreen.pinPadView = new PinPadView(lockScreen.lockScreenRef.get(), lockScreen.screenWidth, lockScreen.screenHeight);
        WeakReference<PinPadView> reference = new WeakReference<>(lockScreen.pinPadView);
        lockScreen.container.addView(reference.get(), lockScreen.container.getChildCount());
        reference.get().clearAnimation();
    }
}
