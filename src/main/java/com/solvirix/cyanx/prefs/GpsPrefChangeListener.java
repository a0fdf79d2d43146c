/*
 * On a change to one GPS text field, records its key in GpsPrefs.currentKey, shows progress and,
 * after 1.5 seconds, runs GpsSaveRunnable to check and store the text.
 */
package com.solvirix.cyanx.prefs;

import android.os.Handler;
import android.preference.Preference;

final class GpsPrefChangeListener implements Preference.OnPreferenceChangeListener {
    
    final GpsPrefs owner;
    private final EditTextPref pref;
    private final String key;
    private final String value;
    
    GpsPrefChangeListener(GpsPrefs owner, String key, EditTextPref pref, String value) {
        this.owner = owner;
        this.key = key;
        this.pref = pref;
        this.value = value;
    }
    
    @Override
    public final boolean onPreferenceChange(Preference p, Object n) {
        
        owner.currentKey = key;
        owner.showProgress();
        // The runnable reads the text from pref later instead of using n; the value argument goes
        // along as the storage key.
        new Handler().postDelayed(new GpsSaveRunnable(this, pref, value), 1500);
        
        return true;
    }
    
}
