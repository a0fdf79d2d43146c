/*
 * Plays a short touch sound through a MediaPlayer owned by each service instance. onCreate sets
 * the volume from "key_sound_volume". Depending on "pref_sound_ripple", it either prepares a raw
 * resource or releases the player and stops the service. onStartCommand starts the player only if
 * one survived that setup. Errors go through onPlayerError, which shows a toast and calls
 * releasePlayer, so later start requests on the same instance play nothing.
 */
package com.solvirix.cyanx.sounds;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ToastUtils;

import java.io.IOException;

public class TouchSound extends IntentService {
	private final String		logTag	= "CyanX TOUCH Sound";
	private MediaPlayer	player = null;

	public TouchSound() {
		super("TouchSound");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (player != null) {
				player.setLooping(false);
				player.start();
				player.setOnCompletionListener(new TouchSoundCompletionListener(this));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The intent is still queued to IntentService, whose onHandleIntent here does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) { }

	@Override
	public IBinder onBind(Intent arg0) { return null; }

	/**
	 * Stops, resets and releases the player. The finally clears the field even if one of those
	 * calls throws, and a call with the player already null does nothing.
	 */
	final void releasePlayer() {
		if (player != null) {
			try {
				player.stop();
				player.reset();
				player.release();
				player = null;
			}
			finally {
				player = null;
			}
		}
	}

	// Called by the error listener: reports the failure and releases the player.
	static void onPlayerError(TouchSound sound) {
		ToastUtils.showToastText(sound, "[Sound failed]", Toast.LENGTH_LONG);
		sound.releasePlayer();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (DebugLog.enabled) {
			Log.i(logTag, "========================= Create Player");
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		try {
			if (player != null) {
				player = null;
			}

			if (player == null) {
				player = new MediaPlayer();
			}

			// -- set error listener
			player.setOnErrorListener(new TouchSoundErrorListener(this));

			// -- set volume
			int wv = preferences.getInt("key_sound_volume", 0);
			// Same mapping as in the other sound service: a stored 100 gives 1.0, 50 gives about
			// 0.49, and 1 gives 0.0.
			float pv = (wv - 1) / 99.0f;
			player.setVolume(pv, pv);

			String touchSound = preferences.getString("pref_sound_ripple", "");

			// Values "a" and "c" leave no player, so onStartCommand skips playback, while "b" and
			// "d" load and prepare the same raw resource.
			if (touchSound.equals("a")) {
				if (player != null) {
					player.release();
					player = null;
				}
				this.stopSelf();
			}
			else if (touchSound.equals("b")) {
				AssetFileDescriptor sfd = getResources().openRawResourceFd(R.raw.water_drop_1);

				if (sfd != null) {
					player.reset();
					player.setDataSource(sfd.getFileDescriptor(), sfd.getStartOffset(), sfd.getLength());
					// The descriptor may be closed as soon as setDataSource returns. prepare then
					// runs synchronously, so start can follow immediately.
					sfd.close();

					player.prepare();
				}
			}
			else if (touchSound.equals("c")) {
				if (player != null) {
					player.release();
					player = null;
				}
				this.stopSelf();
			}
			else if (touchSound.equals("d")) {
				AssetFileDescriptor sfd = getResources().openRawResourceFd(R.raw.water_drop_1);

				if (sfd != null) {
					player.reset();
					player.setDataSource(sfd.getFileDescriptor(), sfd.getStartOffset(), sfd.getLength());
					sfd.close();

					player.prepare();
				}
			}
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
