/*
 * Loads the widget picker off the UI thread. onPreExecute dims the picker window, and
 * doInBackground runs picker.load. onPostExecute then dismisses the picker's dialog if there is
 * one, ends the lock screen and opens widget picking.
 */
package com.solvirix.cyanx.utils;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.solvirix.cyanx.lockscreen.CyanXApp;

public final class PickerLoadTask extends AsyncTask {
    final AppWdgPicker picker;

    protected final Object doInBackground(final Object[] params) {
        this.picker.load();
        return true;
    }

    protected final void onPostExecute(final Object states) {

        if (this.picker.dialog != null) {
            this.picker.dialog.dismiss();
        }

        CyanXApp.finishLockScreen();
        this.picker.pickWidget();
    }

    public PickerLoadTask(final AppWdgPicker picker) {
    	super();
        this.picker = picker;
    }

    protected final void onPreExecute() {
        // 0x7f000000 is black at about half opacity.
        this.picker.getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));
    }
}
