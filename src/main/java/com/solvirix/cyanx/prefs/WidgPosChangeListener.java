/*
 * On any change of the widget position preference, sends the battery-bar-disabled action through
 * CyanXApp.startDelayed. It then posts BatteryBarSummaryRunnable 750 ms later and always accepts
 * the change. The new Handler binds to the calling thread's Looper, so this must run on a thread
 * that has one, such as the UI thread.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.os.Handler;
import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.CyanXApp;

final class WidgPosChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    final WidgPrefsPos pos;

    WidgPosChangeListener(WidgPrefsPos widgpos)
    {
        pos = widgpos;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        CyanXApp.instance.startDelayed(new Intent("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_DISABLED"));
        (new Handler()).postDelayed(new BatteryBarSummaryRunnable(this), 750L);
        return true;
    }
}
