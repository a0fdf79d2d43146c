/*
 * Click handler for the add button that AppWdgTool.init creates; the actual work is done by
 * AddButtonClickRunnable.
 */
package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
    private final   Activity  activity;
    final           AppWdgTool tool;

    AddButtonClickListener(final AppWdgTool tool, final Activity activity) {
        this.tool = tool;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        
    	// Posting runs the runnable after this click dispatch returns, on the view's thread, and
    	// hands it this listener and the activity.
    	v.post(new AddButtonClickRunnable(this, this.activity));
    }
}
