/*
 * Supplies the rows of the GmailListPref account picker: one row for each entry in owner.accounts,
 * each with the Gmail icon, the account name and a check mark on the stored selection. A tap on a
 * row goes to GmailItemClickListener, which passes the index back to the owner.
 */
package com.solvirix.cyanx.prefs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.solvirix.cyanx.lockscreen.R;

final class GmailListAdapter extends BaseAdapter { 
	final GmailListPref owner;
	
    public GmailListAdapter(GmailListPref gmailListPref) { owner = gmailListPref; }
    
    @Override
    public final int getCount() { return owner.accounts.size(); }

    @Override
    public final Object getItem(int index) { return index; }

    @Override
    public final long getItemId(int index) { return index; }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
    	
        Activity activity = (Activity) owner.getContext();
        // A new row is inflated on every call; the recycled view passed in is not reused.
        View row = activity.getLayoutInflater().inflate(R.layout.listitem, parent, false);
        row.setTag(index);
        
        ImageView iv = (ImageView) row.findViewById(R.id.image);
        iv.setImageDrawable(owner.getGmailIcon());

        CheckedTextView item = (CheckedTextView) row.findViewById(R.id.check);
        // White text on Honeycomb and later, black on older releases, chosen from
        // owner.sdkVersion.
        item.setTextColor(Color.parseColor(owner.sdkVersion >= Build.VERSION_CODES.HONEYCOMB ?
                                    "#FFFFFFFF" : "#FF000000"));
        item.setText(owner.accounts.get(index));
        // With no stored key_gmailSelection the default 0 applies: three accounts and nothing
        // saved check row 0 only.
        if (index == owner.prefs.getInt("key_gmailSelection", 0)) {
        	
        	item.setChecked(true);
        }
        
        try { 
        	item.setClickable(true); 
        	item.setFocusable(true); 
        	item.setOnClickListener(new GmailItemClickListener(this, index)); 
        } catch (Exception e) { e.printStackTrace(); }
        
        return row;
    }
    
} // END of GmailListAdapter
