package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ReadK9Mail {

	public static final Uri k9Uri = Uri.parse("content://com.fsck.k9.messageprovider/inbox_messages/");

	/**
	 * Returns sender, subject and preview of the first unread K-9 inbox message. Returns "" when
	 * there is none or on any exception.
	 */
	public static String read(Context context) {
		String k9String="";
		try {
	    
	    String[] messages_projection = {"sender", "subject", "preview", "unread" };
	    
	    int counterUnread=0;
	    
	    Cursor cursor = context.getContentResolver().query(k9Uri, messages_projection,
	            "unread='true'", null, null);
	    cursor.moveToFirst();

	    if (cursor != null) {
	    	
	    try {
	    	
	        while (cursor.isAfterLast() == false) {
	        	
	        	if (cursor.getString(cursor.getColumnIndex("unread")).equals("true")) { 
	        	
	        		String sender = cursor.getString(cursor.getColumnIndex("sender"));
		        	String subject = cursor.getString(cursor.getColumnIndex("subject"));
		        	String preview = cursor.getString(cursor.getColumnIndex("preview"));

	    	// only the first unread mail is shown
	    	if(counterUnread == 0)  {
	    		k9String = "Sender: " + sender + "\n\n" + "Subject: " + subject + "\n\n" + "Preview: " + preview;
	    	}
	    	
	    	// Every unread row is counted, though only the first is formatted.
	    	counterUnread++;
	        	}
	    	cursor.moveToNext();
	    }
	    }	finally {
	        if(cursor != null) {
		          cursor.close();
		      }
		   }

	    }
		} catch (Exception e) {
		   	 e.printStackTrace();
		}
	    return k9String;
		}
}
