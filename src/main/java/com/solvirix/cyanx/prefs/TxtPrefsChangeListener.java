/*
 * For the value "b", reloads TxtPrefs' font list and calls onCreateDialog(1000). The change is
 * then refused if no font files were found, which keeps the old stored value; any other value is
 * accepted at once.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class TxtPrefsChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    final TxtPrefs prefs;

    TxtPrefsChangeListener(TxtPrefs txtprefs)
    {
        prefs = txtprefs;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        if (((CharSequence)obj).equals("b"))
        {
            TxtPrefs.loadFontFiles(prefs);
            prefs.onCreateDialog(1000);
            if (prefs.fontFiles.length == 0)
            {
                return false;
            }
        }
        return true;
    }
}
