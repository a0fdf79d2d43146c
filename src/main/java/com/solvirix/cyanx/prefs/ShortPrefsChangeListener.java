/*
 * Reacts to a change of the shortcut choice for the slot index given at construction. "cust_app"
 * opens the launcher app picker, and "pick_gal" starts an image crop that uses key_desityDpi
 * (default 72) for both dimensions. Any other value does nothing extra, and every change is
 * accepted.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

import com.solvirix.cyanx.utils.ImageCropHelper;

final class ShortPrefsChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    private final int index;
    final ShortPrefs prefs;

    ShortPrefsChangeListener(ShortPrefs shortprefs, int i)
    {
        prefs = shortprefs;
        index = i;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        CharSequence charsequence = (CharSequence)obj;
        if (charsequence.equals("cust_app"))
        {
            ShortPrefs.pickLauncherApp(prefs, index);
        }
        if (charsequence.equals("pick_gal"))
        {
            ImageCropHelper.startImageCropIntent(prefs, prefs, index, PrefsHelper.getInt("key_desityDpi", 72), PrefsHelper.getInt("key_desityDpi", 72));
        }
        return true;
    }
}
