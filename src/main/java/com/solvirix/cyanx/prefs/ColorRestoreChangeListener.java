/*
 * Shows a hint on every color change telling how to get the default look back, then accepts the
 * new value as it is.
 */
package com.solvirix.cyanx.prefs;

import android.preference.Preference;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ToastUtils;

final class ColorRestoreChangeListener implements Preference.OnPreferenceChangeListener { 
	final ColPrefs owner;
	
	ColorRestoreChangeListener(ColPrefs owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference p, Object n) {
		
		ToastUtils.show(owner, "To restore 'Cyan Indicator & White Text',\nSet: FFFFFFFF", Toast.LENGTH_SHORT);
        
        // The hint appears whatever value was chosen, and returning true keeps that value.
        return true;
	}
	
} // END of ColorRestoreChangeListener
