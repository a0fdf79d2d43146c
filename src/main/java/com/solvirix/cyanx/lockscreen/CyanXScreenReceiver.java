/*
 * Broadcast receiver that turns screen, alarm, boot and power broadcasts into action requests for
 * CyanXService. It first returns unless the component is explicitly enabled in the package
 * manager. It then registers one CustomPhoneStateListener per process, so call state keeps
 * "enable_lock_screen" current. Each service request below is gated on that flag, read from
 * default preferences with true as the default, so none is sent while a call rings or is active.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class CyanXScreenReceiver extends BroadcastReceiver 
   {
    	/**
    	 * Set by the desk clock alarm broadcast. It is separate from AlarmReceiver's flag of the
    	 * same name.
    	 */
    	static boolean wasAlarmReceived = false;
    	/**
    	 * Static, so it survives across onReceive calls in the same process. It keeps the context
    	 * of the first broadcast that created it.
    	 */
    	private static PhoneStateListener callStateListener;

		@Override	
	    public void onReceive(Context context, Intent intent) {
			
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			
			    ComponentName component = new ComponentName(context, CyanXScreenReceiver.class);
			    int status = context.getPackageManager().getComponentEnabledSetting(component);
			    // COMPONENT_ENABLED_STATE_DEFAULT also fails this check, so the receiver acts only
			    // after its state has been set to enabled explicitly.
			    if (status != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
			        return;
			  
			    
			    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		        // A single listener is registered per process. It rewrites
		        // "enable_lock_screen" on call-state changes.
		        if (callStateListener == null) {
		        	callStateListener = new CustomPhoneStateListener(context);
		        	// LISTEN_CALL_STATE makes the telephony service call onCallStateChanged on
		        	// each change in call state.
		        	telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		        }
		        
	
			    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			    	
			    //--------------Screen ON-START-------	
	        	Log.v("CyanX", "ON");
	        	 if(settings.getBoolean("enable_lock_screen", true)){ 
		        Intent myIntent = new Intent(context, CyanXService.class);
          		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				myIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
				myIntent.setAction("screen_dismiss_intent");
          		context.startService(myIntent);
	        	}
	        	 boolean power_connected;
			    	power_connected = settings.getBoolean("key_powUnlock", false);
			    	if (power_connected == true) {

			    	
	        	}
	      
		//--------------Screen ON-END--------
	       } else if(intent.getAction().equals("com.android.deskclock.ALARM_ALERT")){
	    	   
	    		// Only records the alarm; this action sends no service request.
	    		wasAlarmReceived = true;
				Log.v("CyanX", "Alarm..");
			
	       }else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
		
	    	 //--------------Screen OFF-START-------
	        	Log.v("CyanX", "OFF");
	        	 // Screen off sends "unlock_lockscreen_intent", the same action the
	        	 // power-disconnect path sends when "key_powUnlock" is true.
	        	 if(settings.getBoolean("enable_lock_screen", true)){ 
	        	Intent myIntent = new Intent(context, CyanXService.class);
	    	    myIntent.setAction("unlock_lockscreen_intent");
				context.startService(myIntent);
				
				
	        	 }
	        	 
	     //--------------Screen OFF-END-----------------
	      
	       } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

	     //--------------BootCompleted-START-------
	    	   
			    	if(settings.getBoolean("enable_lock_screen", true)){ 
			        boolean start_at_boot;
					// A missing key counts as off, so nothing starts at boot until the key is set
					// true.
					start_at_boot = settings.getBoolean("key_start_at_boot", false);
					if (start_at_boot == true) {
						
						Intent myIntent = new Intent(context, CyanXService.class);
						myIntent.setAction("bootcompleted_lockscreen_intent"); 
						// The start-up toast is shown only when both "enable_lock_screen" and
						// BehPrefs' "key_start_at_boot" hold.
						Toast.makeText(context, R.string.txt_cl_started, Toast.LENGTH_LONG).show();
						context.startService(myIntent);
					}

				

			}
	   //--------------BootCompleted-END---------------   

	 //--------------ACTION_POWER_DISCONNECTED-START-------
      } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
    	if(settings.getBoolean("enable_lock_screen", true)){    
    		Intent myNeg = new Intent(context, CyanXService.class);
			// "remove_screen_on" is sent on every unplug. The lock request below follows only if
			// BehPrefs' "key_powUnlock" holds.
			myNeg.setAction("remove_screen_on");
			context.startService(myNeg);
    		
    		 boolean power_connected;
				power_connected = settings.getBoolean("key_powUnlock", false);
				if (power_connected == true) {
			
    	       Intent myIntent = new Intent(context, CyanXService.class);
    	       myIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
   	          myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
   	         myIntent.setAction("unlock_lockscreen_intent");
    	       context.startService(myIntent);
    	      
				  

    	}
    	}
    	//--------------ACTION_POWER_DISCONNECTED-END---------------
    	 } else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
        	// All four keys must be true; BehPrefs' two rows count as off when missing. A single
        	// false value skips "start_screen_on".
        	if(settings.getBoolean("enable_lock_screen", true) && settings.getBoolean("key_powUnlock", false) && settings.getBoolean(Prefs.SERVICE_STARTED, true) && settings.getBoolean("key_powScrOn", false)){    
        		
        		// Example: lock screen enabled, "key_powUnlock" true, the service-started key
        		// missing and "key_powScrOn" false gives no request. Setting "key_powScrOn" true
        		// sends "start_screen_on".
        		Intent myPs = new Intent(context, CyanXService.class);
		   		 myPs.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);			
				 myPs.setAction("start_screen_on");
		   		 context.startService(myPs);
        	}

    	  }
 
	    }

}
