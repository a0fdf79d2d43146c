/*
 * Call-state listener that copies the phone's call state into the default-preferences flag
 * "enable_lock_screen". Ringing or off-hook writes false, and idle writes true.
 * CyanXScreenReceiver registers one instance per process and checks that flag before it sends
 * screen and power events to CyanXService, so those events are skipped while a call rings or is
 * active.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CustomPhoneStateListener extends PhoneStateListener 
     {
		boolean inCallState = false;
		/**
		 * Used to open default preferences on every callback, so it must be non-null from
		 * construction on.
		 */
		Context context;
		
		public CustomPhoneStateListener(Context context_)
		{
			context=context_;
		}
		
		 @Override
           public void onCallStateChanged(int state, String incomingNumber) 
           {
               super.onCallStateChanged(state, incomingNumber);  
               
               SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
               
            
                switch (state) 
                 {
                     case TelephonyManager.CALL_STATE_RINGING:
                           
                    	    inCallState = false;
         	     	        // commit() writes synchronously, so the flag is stored before this
         	     	        // callback returns.
         	     	        settings.edit().putBoolean("enable_lock_screen", false).commit();
         	     	        
                     break;
                     
                     case TelephonyManager.CALL_STATE_OFFHOOK:
                    	  
                    	   inCallState = false;
         	     	        settings.edit().putBoolean("enable_lock_screen", false).commit();
         	     	        
             	     	        
                     break;
                     case TelephonyManager.CALL_STATE_IDLE:
                    		 settings.edit().putBoolean("enable_lock_screen", true).commit();
         	     	        
                     break;
                       
                   }
           }
   }
