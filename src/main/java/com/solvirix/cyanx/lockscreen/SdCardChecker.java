package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class SdCardChecker {

	/**
	 * Returns true only when storage is mounted read-write. Read-only storage shows a toast with
	 * the readable and writable flags and returns false. Every other state returns false.
	 */
	public static boolean checkExternalMedia(Context ctx){
		boolean result=true;
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	        result=true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	    	mExternalStorageAvailable = true;
	    	mExternalStorageWriteable = false;
	    	result=false;
	    	Toast.makeText(ctx, "[External Media] readable = " + mExternalStorageAvailable
	    			+ " writable = " + mExternalStorageWriteable, Toast.LENGTH_LONG).show();	 
	    } else {
	    	result=false;if (mExternalStorageWriteable) {
		        // We can read and write the media
		    	Toast.makeText(ctx, "[External Media] readable = " + mExternalStorageAvailable
		    			+ " writable = " + mExternalStorageWriteable, Toast.LENGTH_LONG).show();
	    	} else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	    		mExternalStorageAvailable = mExternalStorageWriteable = false; 
	    	}
	    }
		
		return result;
	}
	
	/**
	 * Shows a toast for each listed storage state. Only mounted returns true among them, but
	 * result starts true. Any state not listed here also returns true, and no toast is shown.
	 */
	public static Boolean checkSD(Context ctx){
		boolean result = true;
	       String status = Environment.getExternalStorageState();
	       if (status.equals(Environment.MEDIA_MOUNTED)) {
	    	   Toast.makeText(ctx, R.string.tx_sd_good, Toast.LENGTH_LONG).show();
	    	   result = true;
	       } else if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
	    	   Toast.makeText(ctx, R.string.tx_sd_readonly, Toast.LENGTH_LONG).show();
	    	   result = false;
	       } else if (status.equals(Environment.MEDIA_NOFS)) {
	    	   Toast.makeText(ctx, R.string.tx_sd_noaccept, Toast.LENGTH_LONG).show();
	    	   result = false;
	       } else if (status.equals(Environment.MEDIA_REMOVED)) {
	    	   Toast.makeText(ctx, R.string.tx_no_sd_card, Toast.LENGTH_LONG).show();
	    	   result = false;
	       } else if (status.equals(Environment.MEDIA_SHARED)) {
	    	   Toast.makeText(ctx, R.string.tx_sd_shared, Toast.LENGTH_LONG).show();
	    	   result = false;
	       } else if (status.equals(Environment.MEDIA_UNMOUNTABLE)) {
	    	   Toast.makeText(ctx, R.string.tx_sd_nomount, Toast.LENGTH_LONG).show();
	    	   result = false;
	       } else if (status.equals(Environment.MEDIA_UNMOUNTED)) {
	    	   Toast.makeText(ctx, R.string.tx_sd_unmount, Toast.LENGTH_LONG).show();
	    	   result = false;
	       } 
	  return result;      
	  }


}
