package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.SettingsBackupTask;

/**
 * Static flags and helpers of the older lock screens and settings.
 */
public final class utils {

	public static final boolean DEBUG = BuildConfig.DEBUG;

	public static boolean screenTimeOUT = false;

	// Lets the volume keys send ACTION_PREPARE when they are set to unlock.
	public static boolean doINTENT = true;

	// Cleared by the "don't show again" box of HomeButtonDialog.
	public static boolean showHomeButtDlg = true;

	// The crosshair views run in G-Ring mode while the ring screen is the chosen lock screen.
	public static boolean isGRingScreen(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString("key_lockScreen", "").equals("ring_screen");
	}

	// Pro only while the separate key app is installed.
	public static boolean isColorXX(Context ctx) {
		return ScreenState.isProInstalled(ctx);
	}

	// up1down0: 1 raises the volume one step, 0 lowers it.
	public static void setMediaVol(Context ctx, int up1down0) {
		adjustVolume(ctx, AudioManager.STREAM_MUSIC, up1down0);
	}

	public static void setRingVol(Context ctx, int up1down0) {
		adjustVolume(ctx, AudioManager.STREAM_RING, up1down0);
	}

	private static void adjustVolume(Context ctx, int stream, int up1down0) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(stream, up1down0 == 1 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	// SettingsBackupTask casts its params to String[], so the array is passed as one.
	public static void exportSharedPreferences(Context ctx) {
		new SettingsBackupTask(ctx).execute(new String[] { "Export" });
	}

	public static void importSharedPreferences(Context ctx) {
		new SettingsBackupTask(ctx).execute(new String[] { "Import" });
	}
}
