/*
 * Toggle listener that calls the static StatbPrefs.onOptionChecked only when a button becomes
 * checked. Unchecking does nothing, and the held StatbPrefs reference is not read.
 */
package com.solvirix.cyanx.prefs;

import android.widget.CompoundButton;

final class StatbPrefsCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final StatbPrefs prefs;

    StatbPrefsCheckedListener(StatbPrefs statbprefs)
    {
        prefs = statbprefs;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        if (isChecked)
        {
            StatbPrefs.onOptionChecked();
        }
    }
}
