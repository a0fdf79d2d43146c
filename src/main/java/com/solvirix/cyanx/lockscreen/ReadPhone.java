package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.content.CursorLoader;
import android.text.format.DateFormat;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ReadPhone {

	public static final String CALLER_ID = CallLog.Calls._ID;
	public static final Uri CALL_CONTENT_URI = Uri.parse("content://call_log");
	public static final Uri CALL_LOG_CONTENT_URI = Uri.withAppendedPath(CALL_CONTENT_URI,"calls");
 
	/**
	 * Returns "name: number" plus the call's date. The name is "Unknown" when no cached name
	 * exists. Returns "" for an empty log or on any exception.
	 */
	public static String read(Context context) {
		String classification = "";	
		
		try {
	    String[] projection = { CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION };
	    // With ascending dates, the row that survives the loop is the newest call.
	    String sortOrder = CallLog.Calls.DATE + " ASC";
	    CursorLoader  cursorLoader = new CursorLoader(context, CALL_LOG_CONTENT_URI, projection, null, null, sortOrder);       
	    // loadInBackground runs the query on the calling thread.
	    Cursor cursor = cursorLoader.loadInBackground();

	    if (cursor != null) {
	    	
	    try {
	       if (cursor.moveToFirst()) {
	        // the last call in the log wins
	        do{
	        	long date = cursor.getLong (cursor.getColumnIndex(CallLog.Calls.DATE));
	        	String num = (cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
	        	String Name =cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
	        	String State = "Unknown";
	        	if (Name != null) State = Name;
	        	String timeFormat = "EEE, MMM d \u2022 H:mm"; 
	        	// The date is shown in 12-hour form unless the system uses 24-hour time.
	        	if(!DateFormat.is24HourFormat(context)) {
	        		timeFormat = "EEE, MMM d \u2022 h:mm a";
	        	}
	 
	            SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
	            // java.sql.Date extends java.util.Date, so the formatter accepts it.
	            String dateString = formatter.format(new Date(date));
	        	
	        	State = State+": " + num.toString() + "\n" + dateString;
	        	
	        	classification = State;
	        	 
	        } while (cursor.moveToNext());

	    }
	    } finally {
		      if(cursor != null) {
		          cursor.close();
		      }
		  }
	    }
		} catch (Exception e) {
		   	  e.printStackTrace();
		}    
		return classification;
	}
}
