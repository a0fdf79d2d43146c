/*
 * Holds at most one partial and one full wake lock in static fields, created through PowerManager
 * from a caller's context. All acquire and release methods are synchronized on the class, so they
 * do not interleave. Acquiring again first releases the held lock and replaces it, and releasing
 * sets the field back to null.
 */
package com.solvirix.cyanx.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.solvirix.cyanx.utils.DebugLog;

/**
 * This class acquires or releases full or partial wakelocks.
 */
@SuppressLint("Wakelock")
public abstract class WakeLockManager {

    /**
     * Set by acquirePartialWakeLock and cleared by releasePartialWakeLock; null means no partial
     * lock is tracked.
     */
    private static PowerManager.WakeLock partialLock;
    private static PowerManager.WakeLock fullLock;

    /**
     * Acquire a PARTIAL WakeLock
     *
     * @param context Context
     */
    public synchronized static void acquirePartialWakeLock(Context context) {
        try {
            if (partialLock != null) {
                try {
                    partialLock.release();
                } catch (Exception ignored) {
                    // A failed release is retried once; if that throws too, the outer catch logs
                    // it and no new lock is made, leaving the old object in partialLock.
                    partialLock.release();
                }
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            partialLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK
                    , "partial.C.L");
            // acquire() without a timeout holds the lock until releasePartialWakeLock or another
            // acquire call releases it.
            partialLock.acquire();
            DebugLog.d("partial.C.L", "WakeLock Partial acquired");
        } catch (Exception e) {
            DebugLog.d("partial.C.L", "WakeLock Partial not acquired !!!");
            e.printStackTrace();
        }
    }

    /**
     * Acquire a FULL WakeLock
     *
     * @param context Context
     */
    public synchronized static void acquireFullWakeLock(Context context) {
        try {
            if (fullLock != null) {
                try {
                    fullLock.release();
                } catch (Exception ignored) {
                    fullLock.release();
                }
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE lets
            // the screen stay on briefly after release instead of turning off at once.
            fullLock = pm.newWakeLock(
            		PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE
                    |PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK
                    , "full.C.L");
            fullLock.acquire();
            DebugLog.d("full.C.L", "Full-WakeLock acquired");
        } catch (Exception e) {
            DebugLog.d("full.C.L", "Full-WakeLock not acquired !!!");
            e.printStackTrace();
        }
    }

    /**
     * Release a PARTIAL WakeLock
     */
    public synchronized static void releasePartialWakeLock() {
        if (partialLock != null) {
            // release() here is not inside a try, so if it throws the field stays set and the
            // exception reaches the caller.
            partialLock.release();
            partialLock = null;
            DebugLog.d("partial.C.L", "WakeLock Partial released");
        } else if (partialLock == null) {
            DebugLog.d("partial.C.L", "No WakeLock Partial active");
        }
    }

    /**
     * Release a FULL WakeLock
     */
    public synchronized static void releaseFullWakeLock() {
        if (fullLock != null) {
            fullLock.release();
            fullLock = null;
            DebugLog.d("full.C.L", "Full-WakeLock released");
        } else if (fullLock == null) {
            DebugLog.d("full.C.L", "No Full-WakeLock active");
        }
    }

    /**
     * Release all WakeLocks.
     */
    public synchronized static void releaseAllWakeLocks() {
        // The full lock goes first; an exception from it reaches the caller before the partial
        // lock is released.
        releaseFullWakeLock();
        releasePartialWakeLock();
    }

    /**
     * Checks whether the device has a proximity sensor.
     *
     * @param context, Context
     * @return True if the device has a proximity sensor. False otherwise.
     */
    public static boolean hasProximitySensor(Context context) {

        boolean hasProximitySensor;
        SensorManager sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when no proximity sensor exists, which maps to false.
        Sensor mProximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (mProximity != null)
            hasProximitySensor = true;
        else
            hasProximitySensor = false;
        return hasProximitySensor;
    }
}
