/*
 * Runs after a long press on the add button: it calls Feedback.perform, sends the ACTION_RELAUNCH
 * broadcast, then starts AppWdgPicker with FLAG_ACTIVITY_NEW_TASK.
 */
package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.content.Intent;

final class RelaunchPickerRunnable implements Runnable {
    final AddButtonLongClickListener listener;
    private final Activity                                                                      activity;

    RelaunchPickerRunnable(final AddButtonLongClickListener listener, final Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public final void run() {
        
    	Feedback.perform(this.activity);
        
    	// Receivers must register for this exact action string to get the broadcast.
    	Intent it = new Intent("com.solvirix.cyanx.lockscreen.ACTION_RELAUNCH");
        this.activity.sendBroadcast(it);

        it = new Intent(this.activity, AppWdgPicker.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(it);
    }
}
