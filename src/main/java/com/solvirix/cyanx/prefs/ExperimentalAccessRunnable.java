/*
 * Checks the code typed into the key_experimental field and either opens ExpPrefs or shows a
 * refusal toast.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class ExperimentalAccessRunnable implements Runnable { 
	final BehPrefs owner;
	
	ExperimentalAccessRunnable(BehPrefs owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {

        // The preference is looked up again and written to owner.experimentalPref, so the owner's
        // field is replaced on each run.
        owner.experimentalPref = (EditTextPref) owner.screen.findPreference("key_experimental");
        
        // The text is trimmed before comparing, so spaces around the code still match, but case
        // and inner characters must match exactly.
        if(owner.experimentalPref.getText().toString().trim().equals("YOUR_ACCESS_CODE")) {

        	owner.startActivity(new Intent(owner, ExpPrefs.class));
        	owner.overridePendingTransition(R.anim.push_right_in, 0);
		} else {

			ToastUtils.show(owner, "Sorry, access not granted!\nThis is experimental only!", Toast.LENGTH_SHORT);
		} 
    }
    
} // END of ExperimentalAccessRunnable
