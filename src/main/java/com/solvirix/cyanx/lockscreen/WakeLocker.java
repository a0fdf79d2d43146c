/*
 * Holds up to four process-wide wake locks in static fields, one slot for each kind: partial, a
 * second partial under its own tag, full with wake-up, and a proximity screen-off level. Each
 * acquire method releases whatever its slot already holds before creating and acquiring a new
 * lock, and each release method releases the slot and sets it to null. The acquire and release
 * methods are static synchronized on the class, so calls from different threads run one at a time.
 * An exception while acquiring is caught, logged in debug builds and printed, and the method
 * returns normally.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

public abstract class WakeLocker {
    /**
     * Each field is null after its release method runs; otherwise it holds the lock last created
     * by its acquire method.
     */
    private static PowerManager.WakeLock wakeLock, wakeLockFull, wakeLockScr, wakeLockMotion;
    /**
     * These tags name the locks for the PowerManager and also serve as log tags.
     */
    private static final String TAG = "partial.C.LOCK";
    private static final String TAG_full = "full.C.LOCK";
    private static final String TAG_scr = "screen.C.LOCK";
    private static final String TAG_motion = "proximity.C.MOTION";
    
    /**
     * Raw wake-lock level passed to newWakeLock by acquireMotion. It is package-private and not
     * final, so other code in the package can change it before the next acquire.
     */
    static int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 0x00000020;
    
    @SuppressWarnings("deprecation")
	public synchronized static void acquirePartial(Context context) {
	   try{
              // Releasing first stops a repeated call from leaving an older lock acquired with no
              // reference left to release it.
              if (wakeLock != null) wakeLock.release();
              PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
              wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,TAG);
              wakeLock.acquire();
              if(utils.DEBUG) Log.v(TAG, "========================= WakeLock acquired");
	   }catch(Exception e){
		   if(utils.DEBUG) Log.v(TAG, "========================= WakeLock not acquired !!!");
		   e.printStackTrace();
	   }
     }
    
	@SuppressWarnings("deprecation")
    public synchronized static void acquirePartialScr(Context context) {
	   try{
              if (wakeLockScr != null) wakeLockScr.release();
              PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
              wakeLockScr = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,TAG_scr);
              wakeLockScr.acquire();
              if(utils.DEBUG) Log.v(TAG_scr, "========================= WakeLock Scr acquired");
	   }catch(Exception e){
		   if(utils.DEBUG) Log.v(TAG_scr, "========================= WakeLock Scr not acquired !!!");
		   e.printStackTrace();
	   }
     }
    
	@SuppressWarnings("deprecation")
    public synchronized static void acquireFull(Context context){
	   try{
              if (wakeLockFull != null) wakeLockFull.release();
              PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
              // FULL_WAKE_LOCK keeps the screen and keyboard lit, and ACQUIRE_CAUSES_WAKEUP turns
              // the screen on at acquire time. ON_AFTER_RELEASE resets the user-activity timer on
              // release, so the screen stays on a little longer.
              wakeLockFull = pm.newWakeLock
              (PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|
            		  PowerManager.ON_AFTER_RELEASE, TAG_full);
              wakeLockFull.acquire();
              if(utils.DEBUG) Log.v(TAG_full, "========================= Full-WakeLock acquired");
	   }catch(Exception e){
		   if(utils.DEBUG) Log.v(TAG_full, "========================= Full-WakeLock not acquired !!!");
		   e.printStackTrace();
	   }
    }
	
	/**
	 * Returns true only when SensorManager reports a default proximity sensor; a null sensor or
	 * any exception yields false. This method touches no shared state, so it is not synchronized.
	 */
	public static boolean isProximitySensorSupported(Context context){
		boolean supported = false;
		try {
			// check if Sensor is supported
			SensorManager mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE); 
			Sensor mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 8
			if(mProximitySensor == null) {
				supported = false;
			} else {
				supported = true;
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return supported;
	}
    
	@SuppressWarnings("deprecation")
    public synchronized static void acquireMotion(Context context){
	   try{
              if (wakeLockMotion != null) wakeLockMotion.release();
              PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
              // If the device rejects this level, the exception is caught and no new lock is
              // acquired.
              wakeLockMotion = pm.newWakeLock
              (PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG_motion);
              wakeLockMotion.acquire();
              if(utils.DEBUG) Log.v(TAG_motion, "========================= proximity MOTION acquired");
	   }catch(Exception e){
		   if(utils.DEBUG) Log.v(TAG_motion, "========================= proximity MOTION not acquired !!!");
		   e.printStackTrace();
	   }
    }
    
    public synchronized static void releasePartial() {
		// With no lock held this only logs, so repeated calls change nothing.
		if (wakeLock != null) {
			wakeLock.release(); 
			wakeLock = null;
			if(utils.DEBUG) Log.v(TAG, "========================= WakeLock released");
		} else if (wakeLock == null) {
			if(utils.DEBUG) Log.v(TAG, "========================= No WakeLock active");
		}
	}
    
    public synchronized static void releasePartialScr() {
		if (wakeLockScr != null) {
			wakeLockScr.release(); 
			wakeLockScr = null;
			if(utils.DEBUG) Log.v(TAG_scr, "========================= WakeLock Scr released");
		} else if (wakeLockScr == null) {
			if(utils.DEBUG) Log.v(TAG_scr, "========================= No WakeLock Scr active");
		}
	}
  
    public synchronized static void releaseFull(){
    	if (wakeLockFull != null) {
    		wakeLockFull.release();
    		wakeLockFull = null;
    		if(utils.DEBUG) Log.v(TAG_full, "========================= Full-WakeLock released");
    	} else if(wakeLockFull == null) {
    		if(utils.DEBUG) Log.v(TAG_full, "========================= No Full-WakeLock active");
    	}
    }
    
    public synchronized static void releaseMotion(){
    	if (wakeLockMotion != null) {
    		wakeLockMotion.release();
    		wakeLockMotion = null;
    		if(utils.DEBUG) Log.v(TAG_motion, "========================= proximity MOTION released");
    	} else if(wakeLockMotion == null) {
    		if(utils.DEBUG) Log.v(TAG_motion, "========================= No proximity MOTION active");
    	}
    }
    
    /**
     * Releases the full, partial and second partial slots, in that order; the proximity slot is
     * released only by releaseMotion.
     */
    public synchronized static void releaseAll() {
		releaseFull();
		releasePartial();
		releasePartialScr();
	}
    
}
