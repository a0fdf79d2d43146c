/*
 * Builds the host view for one stored app widget and places it in the lock-screen layout. run
 * creates and binds the view, adds it, and sets its view id to the widget id. It then installs a
 * long-press handler and positions the view with AppWdgLoader.placeWidget.
 */
package com.solvirix.cyanx.utils;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

import java.lang.ref.SoftReference;

final class CreateWidgetRunnable implements Runnable {
    private final AppWidgetProviderInfo info;
    private final Context context;
    private final RelativeLayout layout;
    private final AppWidgetHost host;
    private final int widgetId;
    private final String key;
    private final int width;
    private final int height;
    private final Handler handler;

    CreateWidgetRunnable(final AppWidgetHost host, final Context context, final int widgetId, final AppWidgetProviderInfo info,
    		final RelativeLayout layout, final String key, final int width, final int height, final Handler handler) {
    	
        this.host = host;
        this.context = context;
        this.widgetId = widgetId;
        this.info = info;
        this.layout = layout;
        this.key = key;
        this.width = width;
        this.height = height;
        this.handler = handler;
    }

    public final void run() {
    
    	// Must run on the thread that owns layout, since it adds a view to it.
    	AppWidgetHostView widget = this.host.createView(this.context, this.widgetId, this.info);
        widget.setAppWidget(this.widgetId, this.info);
        
        SoftReference widgetRef = new SoftReference(widget);
        this.layout.addView((View) widgetRef.get());
        
        ((AppWidgetHostView) widgetRef.get()).setId(this.widgetId);
        // A long press selects the widget: the lock screen opens its resize/delete popup.
        widget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CyanXLockScreen) context).setWidgetSelected(key, true);
                return true;
            }
        });
        // Placement runs after addView and setId, because placeWidget finds the view through the
        // widget id stored under key; if the view were absent it would do nothing.
        AppWdgLoader.placeWidget(this.key, this.layout, this.width, this.height, this.handler);
    }
}
