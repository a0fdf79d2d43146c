/*
 * Plays a short sound through a MediaPlayer kept in a static field, so every service instance and
 * the static onPlayerError share one player. onCreate builds it and sets its volume and sound from
 * default shared preferences, either preparing a raw resource or releasing the player and stopping
 * the service. onStartCommand then starts whatever player is left. A null player means start
 * requests play nothing until onCreate runs again.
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

public class MoveSound extends IntentService {
	private final String	logTag	= "CyanX MOVE Sound";

	/**
	 * Static, so each onCreate replaces the player that onPlayerError and any other class reading
	 * this field will see.
	 */
	public static MediaPlayer	player = null;

	public MoveSound() {
		super("MoveSound");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (player != null) {
				player.setLooping(false);
				player.start();
				player.setOnCompletionListener(new MoveSoundCompletionListener());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The intent still goes to IntentService, which hands it to the empty onHandleIntent on
		// its worker thread.
		return super.onStartCommand(intent, flags, startId);
	}

	// Called by the error listener: reports the failure and releases the player.
	static void onPlayerError(MoveSound sound) {
		ToastUtils.showToastText(sound, "[Sound failed]", Toast.LENGTH_LONG);
		if (player != null) {
			try {
				player.stop();
				player.reset();
				player.release();
				player = null;
			}
			finally {
				// The finally clears the field even if stop, reset or release throws.
				player = null;
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) { }

	@Override
	public IBinder onBind(Intent arg0) { return null; }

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
			player.setOnErrorListener(new MoveSoundErrorListener(this));

			// -- set volume
			int wv = preferences.getInt("key_sound_volume", 0);
			// Maps the stored volume onto MediaPlayer's 0.0–1.0 scale: 100 gives 99/99 = 1.0, 50
			// gives 49/99 ≈ 0.49, and 1 gives 0.0.
			float pv = (wv - 1) / 99.0f;
			player.setVolume(pv, pv);

			String movesound = preferences.getString("pref_sound_ripple", "");

			// Values "a" and "b" free the player and stop the service, while "c" and "d" both load
			// and prepare the same raw resource.
			if (movesound.equals("a")) {
				if (player != null) {
					player.release();
					player = null;
				}
				this.stopSelf();
			}
			else if (movesound.equals("b")) {
				if (player != null) {
					player.release();
					player = null;
				}
				this.stopSelf();
			}
			else if (movesound.equals("c")) {
				AssetFileDescriptor sfd = getResources().openRawResourceFd(R.raw.water_move_1);

				if (sfd != null) {
					// reset returns the player to the idle state that setDataSource requires, and
					// the descriptor may be closed once setDataSource returns.
					player.reset();
					player.setDataSource(sfd.getFileDescriptor(), sfd.getStartOffset(), sfd.getLength());
					sfd.close();

					// prepare is synchronous, so the player is ready before onStartCommand calls
					// start.
					player.prepare();
				}
			}
			else if (movesound.equals("d")) {
				AssetFileDescriptor sfd = getResources().openRawResourceFd(R.raw.water_move_1);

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
