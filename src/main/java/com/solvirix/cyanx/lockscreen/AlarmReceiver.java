/*
 * Broadcast receiver that, when the default-preferences flag "enable_lock_screen" is true, sets
 * its two alarm flags to true and then logs a verbose line. Any exception from reading preferences
 * is caught and logged under ALARM_RECEIVER.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver 
 {
	 public static boolean wasAlarmReceived = true;
	public boolean wasExpired = true; 

	@Override
	public void onReceive(Context context, Intent intent) 
     {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        try {    	
        	
      	  // A missing key reads as true, so the lock screen counts as enabled until something
      	  // writes false.
      	  if(settings.getBoolean("enable_lock_screen", true)){ 
        		
        		wasAlarmReceived = true;
        		wasExpired = true;
        		
          }
        	Log.v("Hello","Hello DISMISS");
            }
        	   catch (Exception e) 
              {
                 Log.e("ALARM_RECEIVER", e.toString());
               } 
      }
}
