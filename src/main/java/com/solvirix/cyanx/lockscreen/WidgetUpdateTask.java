package com.solvirix.cyanx.lockscreen;

import android.appwidget.AppWidgetHostView;
import android.view.View;

import com.solvirix.cyanx.utils.AnimationHelper;

/**
 * Animates a widget host view. The stored view must be an AppWidgetHostView or the cast throws
 * ClassCastException.
 */
final class WidgetUpdateTask implements Runnable {
    final CyanXLockScreen screen;
    private final View view;
    private final int widgetId;

    WidgetUpdateTask(CyanXLockScreen screen, View view, int widgetId) {
        this.screen = screen;
        this.view = view;
        this.widgetId = widgetId;
    }

    @Override
    public final void run() {
        AnimationHelper.getInstance().animateWidget((AppWidgetHostView) view, widgetId);
    }
}
