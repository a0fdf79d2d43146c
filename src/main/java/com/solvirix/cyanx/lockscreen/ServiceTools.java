package com.solvirix.cyanx.lockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ServiceTools {
	private final static String TAG = "CYANX SERVICE TOOLS";

	// Returns true if a service with the given class name is running
	public static boolean isServiceRunning(Context ctx, String serviceClassName){
	    final ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE places no limit on how many running services are listed.
	    final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
	    
	    for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			// getClassName gives the fully qualified name, so callers must pass the full class
			// name.
			if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
				if (utils.DEBUG) Log.d(TAG, "========================= Running(TRUE) " + serviceClassName);
	    	    return true;
	        }
	    }
	    if (utils.DEBUG) Log.d(TAG, "========================= Running(FALSE) " + serviceClassName);

	    return false;
	}

}
