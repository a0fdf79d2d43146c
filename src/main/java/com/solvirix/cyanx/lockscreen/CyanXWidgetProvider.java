package com.solvirix.cyanx.lockscreen;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Home-screen "lock now" widget; CyanXApp.refreshWidget sets its icon and button.
 */
public class CyanXWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CyanXApp.instance.refreshWidget();
    }
}
