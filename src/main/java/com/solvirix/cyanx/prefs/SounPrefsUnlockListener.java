/*
 * When the new value is "f", opens SounPrefs' sound picker titled with screen_unl and passes 8,
 * which sets it apart from the screen-on (6) and screen-off (7) listeners. It refreshes sound
 * settings and accepts the change for every value.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class SounPrefsUnlockListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    final SounPrefs prefs;

    SounPrefsUnlockListener(SounPrefs sounprefs)
    {
        prefs = sounprefs;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        if (((CharSequence)obj).equals("f"))
        {
            SounPrefs.pickSound(prefs, R.string.screen_unl, 8);
        }
        SounPrefs.refreshSoundSettings();
        return true;
    }
}
