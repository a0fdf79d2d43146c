package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ReadSMS {
	

	public static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");
	public static final Uri SMS_INBOX_CONTENT_URI = Uri.withAppendedPath(SMS_CONTENT_URI,"inbox");

	/**
	 * Returns "contact: body" for the newest inbox SMS. Returns "" for an empty inbox or on any
	 * exception.
	 */
	public static String read(Context context) {
		String classif = "";
		
		try {
	    Cursor cursor = context.getContentResolver().query(SMS_INBOX_CONTENT_URI, null, null,
	                     null, "date DESC");
	    cursor.moveToFirst();

	    if (cursor != null) {
	    	
	    	try {
	    
	    	String contact = cursor.getString(cursor.getColumnIndex("address")); 
	    	String preview = cursor.getString(cursor.getColumnIndex("body"));  
	    	
	    	  // look up the contact name for the sender's number
	    	  Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact));
	           
	    	  cursor.close();
	    	  // The number is passed both in the filter URI and as the selection argument.
	    	  cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, "number=?", new String[]{contact}, null);
	    	  
	    	  // With no matching contact, the raw address is kept.
	    	  if (cursor.getCount() > 0) {
	    	  cursor.moveToFirst();
	    	    contact = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	    	  }
	    	  
	    	  classif = contact + ": " + preview;
	    	
	    } finally {
		      if(cursor != null) {
		          cursor.close();
		      }
		  }
	    }
		} catch (Exception e) {
		   	 e.printStackTrace();
		}
		return classif;
	}
}
