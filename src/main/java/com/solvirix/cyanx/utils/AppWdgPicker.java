package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.prefs.PrefsHelper;

/**
 * Adds an app widget to the lock screen. An id is allocated on the lock screen's widget host, the
 * user picks the widget (and configures it, if it asks for that), the id is stored in the first
 * free key_appWidgId_01..05 and the lock screen is started again, which loads it.
 */
public class AppWdgPicker extends Activity {

    private static final int REQUEST_PICK      = 1;
    private static final int REQUEST_CONFIGURE = 2;
    private static final String[] SLOT_KEYS = { "key_appWidgId_01", "key_appWidgId_02", "key_appWidgId_03",
            "key_appWidgId_04", "key_appWidgId_05" };

    ProgressDialog dialog;
    private AppWidgetHost host;
    private int widgetId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialog = ProgressDialog.show(this, "", "Loading...", true);
        new PickerLoadTask(this).execute();
    }

    /**
     * Runs off the main thread: allocates the new widget's id.
     */
    final void load() {
        this.host = new AppWidgetHost(getApplicationContext(), CyanXLockScreen.WIDGET_HOST_ID);
        this.widgetId = this.host.allocateAppWidgetId();
    }

    /**
     * Opens the system widget picker for the allocated id. The lock screen has been finished so
     * that it does not cover the picker.
     */
    final void pickWidget() {
        final Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode != RESULT_OK) {
            this.host.deleteAppWidgetId(this.widgetId);

        } else if (requestCode == REQUEST_PICK) {
            final AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(this.widgetId);

            // A widget with a configuration activity is stored once that activity returns OK.
            if (info != null && info.configure != null) {
                final Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                configure.setComponent(info.configure);
                configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
                startActivityForResult(configure, REQUEST_CONFIGURE);
                return;
            }
            saveWidget();

        } else if (requestCode == REQUEST_CONFIGURE) {
            saveWidget();
        }

        new Handler().post(new PickerFinishRunnable(this));
    }

    /**
     * Stores the id in the first slot holding 0. With all five slots taken the id is released.
     */
    private void saveWidget() {

        for (final String key : SLOT_KEYS) {

            if (PrefsHelper.getInt(key, 0) == 0) {
                PrefsHelper.setInt(key, this.widgetId);
                return;
            }
        }

        this.host.deleteAppWidgetId(this.widgetId);
    }

    /**
     * Brings the lock screen back; it loads the stored widgets when it is created.
     */
    final void afterFinish() {
        startActivity(new Intent(this, CyanXLockScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
