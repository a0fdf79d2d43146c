package com.solvirix.cyanx.lockscreen;

import android.view.View;

import com.solvirix.cyanx.utils.AnimationHelper;

import java.lang.ref.WeakReference;

/**
 * Runnable that refreshes a widget view through the screen, fades it in over 100, and, when
 * hideAfter is set, asks the screen to hide it again.
 */
final class ViewFadeTask implements Runnable {
    final CyanXLockScreen screen;
    private final WeakReference viewRef;
    private final int widgetId;
    private final boolean hideAfter;

    ViewFadeTask(CyanXLockScreen screen, WeakReference viewRef, int widgetId, boolean hideAfter) {
        this.screen = screen;
        this.viewRef = viewRef;
        this.widgetId = widgetId;
        this.hideAfter = hideAfter;
    }

    @Override
    public final void run() {
        screen.updateWidget(viewRef, screen.getWidgetAlign(), widgetId, screen.getWidgetViewId());
        AnimationHelper.getInstance().animateIn((View) viewRef.get(), 100).start();

        if (hideAfter) {
            screen.hideViewIfNotShown(viewRef);
        }
    }
}
