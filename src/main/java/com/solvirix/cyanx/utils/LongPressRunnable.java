/*
 * Turns a long press on a resize frame into selecting its widget. It calls Feedback.perform, marks
 * the frame's prefKey as selected on the lock screen and sets popupState to 100.
 */
package com.solvirix.cyanx.utils;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class LongPressRunnable implements Runnable {
    final   AppWdgResizeFrame owner;

    LongPressRunnable(final AppWdgResizeFrame owner) {
        this.owner = owner;
    }

    public final void run() {
        
    	DebugLog.log(AppWdgResizeFrame.TAG, "Long press!");
        
        Feedback.perform(this.owner.context);
        ((CyanXLockScreen) this.owner.context).setWidgetSelected(this.owner.prefKey, true);
        
        AppWdgPopup.popupState = 100;
    }
}
