package com.solvirix.cyanx.utils;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {

    /** Detaches the view from any old parent and adds it to the container. */
    public static void attachToParent(View view, ViewGroup container) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
