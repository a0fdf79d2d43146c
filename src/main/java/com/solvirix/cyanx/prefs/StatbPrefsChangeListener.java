/*
 * Watches the shared preferences behind the status-bar screen. On any key change it asks CyanXApp
 * to deliver the status-bar icon update action via startDelayed, then has StatbPrefs refresh its
 * preferences.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solvirix.cyanx.lockscreen.CyanXApp;

final class StatbPrefsChangeListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final StatbPrefs prefs;

    StatbPrefsChangeListener(StatbPrefs statbprefs)
    {
        prefs = statbprefs;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        try
        {
            Boolean iconEnabled = sharedpreferences.getBoolean("key_statBarIcon", true);
            Boolean battIconEnabled = sharedpreferences.getBoolean("key_statBarIconBatt", true);
            Boolean pulldownBattEnabled = sharedpreferences.getBoolean("key_statBarPulldBatt", true);
            // Each pair x || !x is true, so the broadcast goes out on every change whatever the
            // three flags hold. A key holding a non-boolean still makes the reads throw, which
            // lands in the catch and skips refreshPrefs.
            if (iconEnabled || !iconEnabled || battIconEnabled || !battIconEnabled || pulldownBattEnabled || !pulldownBattEnabled)
            {
                CyanXApp.instance.startDelayed(new Intent("com.solvirix.cyanx.lockscreen.ACTION_STATUSBAR_ICON_UPDATE"));
            }
            prefs.refreshPrefs();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
