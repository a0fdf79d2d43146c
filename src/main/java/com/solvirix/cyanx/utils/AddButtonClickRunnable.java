package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.content.Intent;

final class AddButtonClickRunnable implements Runnable {
    final AddButtonClickListener listener;
    private final Activity activity;

    AddButtonClickRunnable(final AddButtonClickListener listener, final Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public final void run() {
        // The picker adds the widget and starts the lock screen again.
        this.activity.startActivity(new Intent(this.activity, AppWdgPicker.class));
    }
}
