/*
 * Long-click handler for the add button; it posts RelaunchPickerRunnable, which reopens the widget
 * picker.
 */
package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.view.View;

final class AddButtonLongClickListener implements View.OnLongClickListener {
    final   AppWdgTool tool;
    private final Activity    activity;

    AddButtonLongClickListener(final AppWdgTool tool, final Activity activity) {
        this.tool = tool;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View v) {
        
    	v.post(new RelaunchPickerRunnable(this, this.activity));
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
