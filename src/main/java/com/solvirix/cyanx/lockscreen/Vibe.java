package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Static helpers only. Every method first checks "lockscreen_vibrate", which defaults to true.
 * Fixed lengths are 15 ms short, 35 ms default and 45 ms long.
 */
public abstract class Vibe {

	private static final String TAG = "CYANX VIB";

	private static Vibrator myVibe = null;
	private static Vibrator myVibeCustom = null;

	/**
	 * Vibrate with the default message length
	 * 
	 * @param ctx
	 */
	public synchronized static void vibrate(Context ctx) {
		
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		
		boolean vibro = settings.getBoolean("lockscreen_vibrate", true);
		
		if (vibro) {
		
			// Get instance of Vibrator from current Context
	
			if (myVibe == null) {
	
				myVibe = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	
				long milliseconds = 35;
				// Start vibration; duration is milliseconds
				myVibe.vibrate(milliseconds);
				myVibe = null;
			}
	
			if (utils.DEBUG) {
				Log.v(TAG, "<=== Vibrate... ====>");
			}
		}
	}
	
	public synchronized static void vibrateShort(Context ctx) {
		
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		
		boolean vibro = settings.getBoolean("lockscreen_vibrate", true);
		
		if (vibro) {
		
			// Get instance of Vibrator from current Context
	
			if (myVibe == null) {
	
				myVibe = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	
				long milliseconds = 15;
				// Start vibration; duration is milliseconds
				myVibe.vibrate(milliseconds);
				myVibe = null;
			}
	
			if (utils.DEBUG) {
				Log.v(TAG, "<=== Vibrate... ====>");
			}
		}
	}
	
	public synchronized static void vibrateLong(Context ctx) {
		
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		
		boolean vibro = settings.getBoolean("lockscreen_vibrate", true);
		
		if (vibro) {
		
			// Get instance of Vibrator from current Context
	
			if (myVibe == null) {
	
				myVibe = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	
				long milliseconds = 45;
				// Start vibration; duration is milliseconds
				myVibe.vibrate(milliseconds);
				myVibe = null;
			}
	
			if (utils.DEBUG) {
				Log.v(TAG, "<=== Vibrate... ====>");
			}
		}
	}

	/**
	 * Vibrate with the length set in the preferences
	 * 
	 * @param ctx
	 */
	public synchronized static void vibrateCustom(Context ctx) {
	
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean vibro = settings.getBoolean("lockscreen_vibrate", true);
		
		if (vibro) {
			
			// Length comes from "key_vibrate_lenght", 0 when unset.
			int milliseconds = settings.getInt("key_vibrate_lenght", 0);
			// Get instance of Vibrator from current Context
	
			if (myVibeCustom == null) {
	
				// Uses its own field, reset after use like myVibe.
				myVibeCustom = (Vibrator) ctx
						.getSystemService(Context.VIBRATOR_SERVICE);
	
				// Start vibration; duration is milliseconds
				myVibeCustom.vibrate(milliseconds);
				myVibeCustom = null;
			}
	
			if (utils.DEBUG) {
				Log.v(TAG, "<=== Vibrate custom... ====>");
			}
		}
	}
}
