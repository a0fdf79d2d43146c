package com.solvirix.cyanx.lockscreen;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.acra.ErrorReporter;

/**
 * Reads the earliest calendar instance in a window of upcoming days and formats it as text.
 */
public class ReadCalendar {
	private static final String TAG = "CYANX LOCK CALENDAR";
    public static final Uri CALENDAR_URI = Uri.parse("content://com.android.calendar/events");
    public static final Uri CALENDAR_WHEN_URI = Uri.parse("content://com.android.calendar/instances/when");

    /**
     * These indices must match the column order of INSTANCE_PROJECTION.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_TITLE_INDEX = 1;
    private static final int PROJECTION_EVENT_LOCATION = 2;
    private static final int PROJECTION_DESCRIPTION = 3;
    private static final int PROJECTION_BEGIN_INDEX = 4;
    private static final int PROJECTION_END_INDEX = 5;
    private static final int PROJECTION_ALL_DAY = 6;

    public static final String[] INSTANCE_PROJECTION = new String[] { 
    	"event_id",      // 0
    	"title",         // 1
    	"eventLocation", // 2
    	"description",   // 3
    	"begin",         // 4
        "end",           // 5
        "allDay"         // 6
         };

	/**
	 * id 48 returns the short text and also stores it under "nextEvent". id 49 returns the full
	 * text. Any other id returns "". On failure both texts stay "", and the exception is reported
	 * silently.
	 */
	public static String nextEvent(Context context, int id) {
	       SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(context);

		String nextEvent="", nextEventAll="";
		int daysValue = settings.getInt("key_next_event_days", 0);
    
	        try {
		    long beginVal=0;
		    Calendar beginTime = Calendar.getInstance();
		    int year = beginTime.get(Calendar.YEAR);
		    int month = beginTime.get(Calendar.MONTH);
		    int day = beginTime.get(Calendar.DATE);
		    int hour = beginTime.get(Calendar.HOUR_OF_DAY);
		    int min = beginTime.get(Calendar.MINUTE);
		    long setTime = new Date().getTime();
		    beginTime.set(year, month, day, hour, min);
		    long now = beginTime.getTimeInMillis(); //beginTime in ms 

		    // The window spans daysValue + 1 days. A value of 0 covers the next 24 hours, and 2
		    // covers 3 days.
		    int days = daysValue + 1;
		    int tillDay = days * 24;
		    Calendar endTime = Calendar.getInstance();
		    endTime.set(Calendar.HOUR_OF_DAY, tillDay); 
		    
		    long endMillis = endTime.getTimeInMillis() ; //endTime in ms
	    
		    Uri.Builder builder = CALENDAR_WHEN_URI.buildUpon(); 
		    ContentUris.appendId(builder, now); 
		    // Each day is 86,400,000 ms, and the long literal keeps the product from overflowing
		    // int. For example, 3 days ends 259,200,000 ms after now.
		    ContentUris.appendId(builder, now + 86400000L * days);

		    // Submit the query 
		    ContentResolver cr = context.getContentResolver();
		    // Sorting by start day and then start minute makes the first row the earliest
		    // instance.
		    Cursor cursor = cr.query(builder.build(), INSTANCE_PROJECTION, null, null, "startDay ASC, startMinute ASC");
		    try     {   
			    
		    if(cursor.getCount() > 0)
	    	{
		        if (cursor.moveToFirst()){     
		            // Get the field values
		            long eventID = cursor.getLong(PROJECTION_ID_INDEX);
		            String title = cursor.getString(PROJECTION_TITLE_INDEX);
		            String location = cursor.getString(PROJECTION_EVENT_LOCATION);
		            String description = cursor.getString(PROJECTION_DESCRIPTION);
		            beginVal = cursor.getLong(PROJECTION_BEGIN_INDEX);
		            long endVal = cursor.getLong(PROJECTION_END_INDEX);
		            Boolean allDay = !(cursor.getInt(PROJECTION_ALL_DAY) == 0);
		            
			      	 // The remaining rows are counted and shown only when there is at least one.
			      	 // The label prints daysValue, which is one less than the queried span.
			      	 int cnt = cursor.getCount()-1;
			      	 String MoreEvents = "";
			      	 if (cnt > 0) {
			      		 MoreEvents = "\n[+" + cnt + " events till next " + daysValue + " days]";
			      	 }
			    
	            	Calendar calBegin = Calendar.getInstance();
		            calBegin.setTimeInMillis(beginVal);
		            
	            	Calendar calEnd = Calendar.getInstance();
		            calEnd.setTimeInMillis(endVal);

		            
		    		String timeFormat = "EEE, MMM d \u2022 H:mm";
		    		// The time is shown in 12-hour form unless the system uses 24-hour time.
		    		// All-day events drop the time entirely.
		    		if(!DateFormat.is24HourFormat(context)) {
		    			timeFormat = "EEE, MMM d \u2022 h:mm a";
		    		}
			       if(allDay) {
			    	   timeFormat = "EEE, MMM d";
			       }
		            SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
    
		            if (utils.isBlank(title)) title = "";
		            if (utils.isBlank(location)) {
		            	location = "";
		            } else {
		            	location = "Location: " + location + "\n";
		            }
		            if (utils.isBlank(description)) {
		            	description = "";
		            } else {
		            	description = "Desription: " + description + "\n";
		            }

		    		String beginStr = "";
		    		// Compares calendar dates in the default time zone, not 24-hour distances.
		    		if (isSameDay(calBegin.getTime(), now)) {
		    			beginStr = "Today: ";
		    		} else {
		    			beginStr = "Begin: ";
		    		}
			       
		            if (allDay) {
		            	nextEvent = "Next Event: " + title;
		            	nextEventAll = "Next Event: " + title + "\n" + location + description + beginStr + formatter.format(calBegin.getTime()) + "\nDuration: All Day" + MoreEvents; 
		            	 
		            } else {
		            	nextEvent = "Next Event: " + title + "\n" + formatter.format(calBegin.getTime());
		            	nextEventAll = "Next Event: " + title + "\n" + location + description + beginStr + formatter.format(calBegin.getTime()) + "\nEnd: " + formatter.format(calEnd.getTime()) + MoreEvents;
		            }
		            if (utils.DEBUG) {
		            	Log.i(TAG, "========================= NEXT EVENT: " + " ID:" + eventID + " " + title + " BEGIN: " + formatter.format(calBegin.getTime()) + " END: " + formatter.format(calEnd.getTime()) + " ALL DAY: " + allDay);
		            	System.out.println("========================= title: " + title);
		            	System.out.println("========================= location: " + location);
		            	System.out.println("========================= beginVal: " + formatter.format(calBegin.getTime()));
		            	System.out.println("========================= endVal: " + formatter.format(calEnd.getTime()));
		            	System.out.println("========================= allDay: " + allDay);
		            	System.out.println("========================= EVENTS: " + cursor.getCount());
		            }

		            }	    	   
		    // Walks from the first row to the last. This loop prints output only in debug builds.
		    do {
		        if (utils.DEBUG && beginVal != now) {
		            String titleAll = cursor.getString(PROJECTION_TITLE_INDEX);
		            System.out.println("========================= MORE EVENTS: " + cursor.getCount() + titleAll);
		        }
		    } while (cursor.moveToNext());
	    	}		    	
		    
		    } finally {
		    // The cursor is closed even when reading a row throws.
		    if(cursor != null) {
		          cursor.close();
		      }
		   } 
	    
		    } catch (Exception e) {
		   	 e.printStackTrace();
		   	 ErrorReporter.getInstance().handleSilentException(e);
		    }
		    String event="";

		    switch(id) {
		    case 48: 
		    	event = nextEvent;
		    	// commit() writes the value synchronously before returning.
		    	settings.edit().putString("nextEvent", event).commit();
		    	break;
		    case 49: 
		    	event = nextEventAll;
		    	break;
		    }
			return event;
		}

	public static boolean isSameDay(Date date1,long now) {
	    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
	    return fmt.format(date1).equals(fmt.format(now));
	}

	}
