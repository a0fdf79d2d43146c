/*
 * Hides progress, then either rejects the field's text with a toast or stores it Base64 encoded in
 * the owner's preferences and echoes it.
 */
package com.solvirix.cyanx.prefs;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.StringUtils;
import com.solvirix.cyanx.utils.ToastUtils;

final class GpsSaveRunnable implements Runnable { 
	final GpsPrefChangeListener owner;
    private final EditTextPref pref;
    private final String key;
    
    GpsSaveRunnable(GpsPrefChangeListener owner, EditTextPref pref, String value) {
		this.owner = owner;
        this.pref = pref;
        // The key field holds the constructor's value argument, and that string is the preference
        // name written below.
        this.key = value;
	}
	
	@Override
	public final void run() {
        owner.owner.hideProgress();
        
        String input = pref.getText().toString().trim();
        // Checked after trimming, so surrounding spaces never reach storage.
        if (StringUtils.isEmptyOrWhitespace(input)) {
            ToastUtils.show(owner.owner,
                    "Please try again, input may not be empty, or contain whitespace!", Toast.LENGTH_LONG);
        } else {
            SharedPreferences.Editor e = owner.owner.prefs.edit();
            e.putString(key, Base64Util.encodeBase64(input));
            // commit writes synchronously before the toast shows the stored text in plain form.
            e.commit();
            ToastUtils.show(owner.owner, input.toString(), Toast.LENGTH_LONG);
        }
        
        // Logged on both paths with the trimmed input, the preference and the storage key.
        DebugLog.log(GpsPrefs.TAG, "input , pef, key: " + input.toString() + ", " + pref + ", " + key);
    	
    }
	
} // END of GpsSaveRunnable
