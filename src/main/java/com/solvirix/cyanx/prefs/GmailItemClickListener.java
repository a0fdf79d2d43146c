/*
 * Checks the tapped account row, records its index as the selection and closes the picker dialog.
 */
package com.solvirix.cyanx.prefs;

import android.view.View;
import android.widget.CheckedTextView;

final class GmailItemClickListener implements View.OnClickListener { 
	final GmailListAdapter owner;
	private final int index;
	
	GmailItemClickListener(GmailListAdapter owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
    @Override
    public final void onClick(View row) {
    	((CheckedTextView) row).toggle();
    	// index is the row position fixed when the adapter built this row.
    	owner.owner.selectAccount(index);
    	owner.owner.getDialog().dismiss();
    }
    
} // END of GmailItemClickListener
