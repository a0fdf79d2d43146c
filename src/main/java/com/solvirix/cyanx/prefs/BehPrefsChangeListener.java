/*
 * Preference change listener for a BehPrefs screen: when the new value is "disab" it broadcasts
 * the light-sensor-off action through the owning BehPrefs. It returns true for every value, so
 * each change is stored.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.preference.Preference;

final class BehPrefsChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    final BehPrefs prefs;

    BehPrefsChangeListener(BehPrefs behprefs)
    {
        prefs = behprefs;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        if (((CharSequence)obj).equals("disab"))
        {
            prefs.sendBroadcast(new Intent("com.solvirix.cyanx.lockscreen.ACTION_LIGHTSENSOR_OFF"));
        }
        return true;
    }
}
