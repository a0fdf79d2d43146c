/*
 * Clicking the shortcut preference opens the launcher app picker for the slot index fixed at
 * construction, and the click is always reported as handled.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class ShortPrefsClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    private final int index;
    final ShortPrefs prefs;

    ShortPrefsClickListener(ShortPrefs shortprefs, int i)
    {
        prefs = shortprefs;
        index = i;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        ShortPrefs.pickLauncherApp(prefs, index);
        return true;
    }
}
