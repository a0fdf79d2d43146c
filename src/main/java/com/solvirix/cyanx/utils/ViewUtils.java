package com.solvirix.cyanx.utils;

import android.widget.RelativeLayout;

import com.solvirix.cyanx.lockscreen.CyanXApp;

public final class ViewUtils {

    /** Drops the background callbacks of the layout and its children and removes the children. */
    public static void releaseView(RelativeLayout layout) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            CyanXApp.clearDrawableCallback(layout.getChildAt(i).getBackground());
        }
        CyanXApp.clearDrawableCallback(layout.getBackground());
        layout.removeAllViews();
    }
}
