/*
 * When the new value is "f", opens SounPrefs' sound picker titled with screen_on and passes 6,
 * which sets it apart from the screen-off (7) and unlock (8) listeners. It refreshes sound
 * settings and accepts the change for every value.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class SounPrefsChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    final SounPrefs prefs;

    SounPrefsChangeListener(SounPrefs sounprefs)
    {
        prefs = sounprefs;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        if (((CharSequence)obj).equals("f"))
        {
            SounPrefs.pickSound(prefs, R.string.screen_on, 6);
        }
        SounPrefs.refreshSoundSettings();
        return true;
    }
}
