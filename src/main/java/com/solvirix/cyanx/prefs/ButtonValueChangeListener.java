/*
 * Watches one button's choice and, when the new value equals the trigger text given at
 * construction, asks ButtPrefs to pick a custom app for that button's position.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;

final class ButtonValueChangeListener implements Preference.OnPreferenceChangeListener {
    final ButtPrefs owner;
    private final CharSequence text;
    private final int position;
    
    ButtonValueChangeListener(ButtPrefs owner, CharSequence chk, int pos) {
        this.owner = owner;
        this.text = chk;
        this.position = pos;
    }
    
    @Override
    public final boolean onPreferenceChange(Preference p, Object n) {
        
        final CharSequence newValue = (CharSequence) n;
        
        // Other values need no extra step; returning true lets the preference keep the new value
        // in both cases.
        if (newValue.equals(text)) {
            
            ButtPrefs.pickCustomApp(owner, position);
        }
        
        return true;
    }
    
} // END of ButtonValueChangeListener
