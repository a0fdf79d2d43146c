/*
 * Applies prepared layout params to a view when run on a handler's thread, holding the view weakly
 * so the queued task does not keep it in memory.
 */
package com.solvirix.cyanx.utils;

import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

final class ApplyLayoutParamsRunnable implements Runnable {
    private final WeakReference viewRef;
    private final RelativeLayout.LayoutParams params;

    ApplyLayoutParamsRunnable(final WeakReference viewRef, final RelativeLayout.LayoutParams params) {
        this.viewRef = viewRef;
        this.params = params;
    }

    public final void run() {
        ((View) this.viewRef.get()).setLayoutParams(this.params);
    }
}
