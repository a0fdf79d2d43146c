/*
 * Handles the save button of an ICE input dialog: it shows the progress spinner and, half a second
 * later, runs EmergSaveRunnable with the same field and key.
 */
package com.solvirix.cyanx.prefs;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

final class EmergSaveDialogListener implements DialogInterface.OnClickListener {
    final EmergPrefs owner;
    private final EditText input;
    private final String key;
    
    EmergSaveDialogListener(EmergPrefs owner, EditText field, String pref) {
        this.owner = owner;
        this.input = field;
        this.key = pref;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        owner.setSupportProgressBarIndeterminateVisibility(true);
        // new Handler() binds to the looper of the calling thread, the UI thread for a dialog
        // click; whichButton is not checked.
        new Handler().postDelayed(new EmergSaveRunnable(this, input, key), 500);
    }
    
} // END of EmergSaveDialogListener
