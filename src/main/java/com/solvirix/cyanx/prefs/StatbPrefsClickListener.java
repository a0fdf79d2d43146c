/*
 * Forwards a preference click to the owning StatbPrefs' handlePrefClick and always reports the
 * click as handled.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class StatbPrefsClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final StatbPrefs prefs;

    StatbPrefsClickListener(StatbPrefs statbprefs)
    {
        prefs = statbprefs;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        prefs.handlePrefClick();
        return true;
    }
}
