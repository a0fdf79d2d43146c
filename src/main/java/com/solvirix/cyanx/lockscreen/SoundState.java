/*
 * Process-wide singleton that answers ringer and call-state questions through AudioManager and
 * TelephonyManager. getInstance stores its argument in a static context that every call
 * overwrites. getSoundMode and isEnabled use that stored context, so getInstance must run before
 * them.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

public class SoundState {

	static Context context;
	private static SoundState instance = new SoundState();
	
	AudioManager am;
	TelephonyManager telMan;
	/**
	 * Holds the last ringer result; isRingerOn returns the previous value if the lookup throws.
	 */
	boolean on = false;

	public static SoundState getInstance (Context context){
		SoundState.context = context;
		return instance;
	}
	
	public Boolean isRingerOn(Context con){
		try {
			am = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
			
			on = (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) ? true : false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return on;
	}

	/** Ringer mode of the context last given to getInstance: 1 silent, 2 vibrate, 3 normal. */
	public int getSoundMode() {
		// getRingerMode returns 0, 1 or 2, so adding 1 gives the codes that checkSoundState uses.
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() + 1;
	}

	public boolean isEnabled() {
		return isRingerOn(context);
	}
	
	public boolean isCall(Context con) {
		boolean isInCall;
		telMan = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		int telephoneState = telMan.getCallState();
		// Ringing and off-hook both count as being in a call; idle and any other state do not.
		switch (telephoneState) {
        case TelephonyManager.CALL_STATE_IDLE:
                isInCall = false;
                break;
        case TelephonyManager.CALL_STATE_RINGING:
                isInCall = true;
                break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
                isInCall = true;
                break;
        default:
                isInCall = false;
		}
		return isInCall;
	}
	
	
}
