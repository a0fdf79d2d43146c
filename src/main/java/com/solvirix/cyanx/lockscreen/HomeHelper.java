/*
 * Catches hardware keys on the lock screen and runs the action the user picked for each key in the
 * default shared preferences. dispatchKeyEvent reads the per-key choice, asks longP whether this
 * event should fire under the press-duration setting, and then launches an activity through
 * startApp, starts CyanXScreenService, changes a volume or broadcasts the prepare intent through
 * keyUNLOCK. startApp broadcasts the done action after each launch it makes. Losing window focus
 * can also close the status bar, and the view group never lays out children.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.net.URISyntaxException;

public class HomeHelper extends ViewGroup {

	/**
	 * Request codes for startApp; only their distinctness matters to the switch there.
	 */
	private static final int CAM = 500;
	private static final int SEARCH = 400;
	private static final int MENU = 200;
	private static final int APP = 100;
	private static final int CALL = 600;

	private Context ctx;

	SharedPreferences settings;

	int mScreenWidth, mScreenHeight;

	DisplayMetrics metrics;

	private WindowManager wmB;

	public HomeHelper(Context context) {
		super(context);
		ctx = context;
		settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		wmB = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		metrics = new DisplayMetrics();
		wmB.getDefaultDisplay().getMetrics(metrics);

		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {

		// Defaults to true, so the status bar is closed on focus loss unless the user turned this
		// off.
		boolean lockSt = settings.getBoolean("statusbar_expand", true);

		if (!hasWindowFocus && lockSt) {
			try {
				CyanXApp.instance.closeStatusbar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean shortPress() {
		return settings.getBoolean("key_press_dur", true);
	}

	/**
	 * With short-press mode on (the default), an event fires only when its repeat count is 0; with
	 * it off, only the auto-repeats of a held key fire.
	 */
	protected boolean longP(KeyEvent event) {
		boolean longPress;

		if (shortPress()) {

			if (event.getRepeatCount() == 0) {
				longPress = true;
			} else {
				longPress = false;
			}
		} else {

			if (event.getRepeatCount() == 0) {
				longPress = false;
			} else {
				longPress = true;
			}
		}

		return longPress;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Read fresh on every key event and null when never saved; each key's branch calls equals
		// on its string, so that preference is expected to be set.
		String userVB = settings.getString("volume_key", null);
		String userM = settings.getString("key_menu", null);
		String userB = settings.getString("key_back", null);
		String userS = settings.getString("key_search", null);
		String userC = settings.getString("key_cam", null);
		String userCl = settings.getString("key_call", null);

		// Letter codes per key: a runs the key's default app, b does nothing, c starts
		// CyanXScreenService, d sends the prepare intent and e launches the custom app saved under
		// the key's _a preference; for Back, a also starts the service.
		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_CAMERA:
			if (longP(event)) {

				if (userC.equals("a")) {

					startApp(CAM, null);

				} else if (userC.equals("b")) {

					// nothing

				} else if (userC.equals("c")) {

					Intent _hb = new Intent(ctx, CyanXScreenService.class);
					ctx.startService(_hb);

				} else if (userC.equals("d")) {

					keyUNLOCK();

				} else if (userC.equals("e")) {

					String custA = settings.getString("key_cam_a", null);
					startApp(APP, custA);

				}

			}
			break;

		// Power and Home only log in debug builds, yet they still fall through to return true and
		// are consumed.
		case KeyEvent.KEYCODE_POWER:
			if (longP(event)) {

				if (utils.DEBUG) {
					System.out
							.println("KEYCODE from HH:========================= "
									+ event.getKeyCode());
				}

			}
			break;


		case KeyEvent.KEYCODE_VOLUME_UP:
			if (longP(event)) {

				// Both volume keys share volume_key; up passes 1 and down passes 0 to the utils
				// setters, and volume_disab still consumes the key, so the system volume does not
				// change.
				if (userVB.equals("volume_disab")) {

				} else if (userVB.equals("volume_media")) {
					utils.setMediaVol(ctx, 1);

				} else if (userVB.equals("volume_ring")) {
					utils.setRingVol(ctx, 1);

				} else if (userVB.equals("volume_unlo")) {
					keyUNLOCK();
				}

			}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (longP(event)) {

				if (userVB.equals("volume_disab")) {

				} else if (userVB.equals("volume_media")) {
					utils.setMediaVol(ctx, 0);

				} else if (userVB.equals("volume_ring")) {
					utils.setRingVol(ctx, 0);

				} else if (userVB.equals("volume_unlo")) {
					keyUNLOCK();
				}

			}
			break;

		case KeyEvent.KEYCODE_MENU:
			if (longP(event)) {

				if (userM.equals("a")) {

					startApp(MENU, null);

				} else if (userM.equals("b")) {

					// nothing

				} else if (userM.equals("c")) {

					Intent _hmen = new Intent(ctx, CyanXScreenService.class);
					ctx.startService(_hmen);

				} else if (userM.equals("d")) {

					keyUNLOCK();

				} else if (userM.equals("e")) {

					String custA = settings.getString("key_menu_a", null);
					startApp(APP, custA);

				}

			}
			break;

		case KeyEvent.KEYCODE_BACK:
			if (longP(event)) {

				if (userB.equals("a")) {

					Intent _hb = new Intent(ctx, CyanXScreenService.class);
					ctx.startService(_hb);

				} else if (userB.equals("b")) {

					// nothing

				} else if (userB.equals("c")) {

					Intent _hb = new Intent(ctx, CyanXScreenService.class);
					ctx.startService(_hb);

				} else if (userB.equals("d")) {

					keyUNLOCK();

				} else if (userB.equals("e")) {

					String custA = settings.getString("key_back_a", null);
					startApp(APP, custA);

				}

			}
			break;

		case KeyEvent.KEYCODE_HOME:
			if (longP(event)) {

				if (utils.DEBUG) {
					System.out
							.println("KEYCODE from HH:========================= "
									+ event.getKeyCode());
				}

			}
			break;

		case KeyEvent.KEYCODE_SEARCH:
			if (longP(event)) {

				if (userS.equals("a")) {

					startApp(SEARCH, null);

				} else if (userS.equals("b")) {

					// nothing

				} else if (userS.equals("c")) {

					Intent _hSearch = new Intent(ctx, CyanXScreenService.class);
					ctx.startService(_hSearch);

				} else if (userS.equals("d")) {

					keyUNLOCK();

				} else if (userS.equals("e")) {

					String custA = settings.getString("key_search_a", null);
					startApp(APP, custA);
				}

			}
			break;

		case KeyEvent.KEYCODE_CALL:
			if (longP(event)) {
				

				if (userCl.equals("a")) {

					startApp(CALL, null);

				} else if (userCl.equals("b")) {

					// nothing

				} else if (userCl.equals("c")) {

					Intent _hCl = new Intent(ctx, CyanXScreenService.class);
					ctx.startService(_hCl);

				} else if (userCl.equals("d")) {

					keyUNLOCK();

				} else if (userCl.equals("e")) {

					String custA = settings.getString("key_call_a", null);
					startApp(APP, custA);
				}

			}
			break;

		// Keys not listed go to normal dispatch; every listed key returns true even when no action
		// ran.
		default:
			return super.dispatchKeyEvent(event);
		}

		return true;
	}

	protected void keyUNLOCK() {
		// Nothing is sent unless utils.doINTENT is set.
		if (utils.doINTENT) {
			Intent ar = prepUNLO();
			ctx.sendBroadcast(ar);
		}
	}

	/**
	 * Each factory builds a new Intent carrying one of the app's action strings.
	 */
	protected Intent unLock() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK");
	}

	protected Intent lock() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_LOCK_NOW");
	}

	protected Intent unLockHH() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_HB");
	}

	protected Intent actDone() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_DONE");
	}

	protected Intent prepUNLO() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_PREPARE");
	}

	/**
	 * Every launch adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
	 * activity, and then broadcasts the done action.
	 */
	protected void startApp(int id, String custA) {

		switch (id) {

		case CALL:

			Intent iCl = new Intent(Intent.ACTION_CALL);
			iCl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iCl);

			actDone();
			ctx.sendBroadcast(actDone());

			break;

		case CAM:

			Intent iC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			iC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iC);

			actDone();
			ctx.sendBroadcast(actDone());

			break;

		case SEARCH:

			Intent iS = new Intent(Intent.ACTION_SEARCH);
			iS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iS);

			actDone();
			ctx.sendBroadcast(actDone());

			break;

		case MENU:

			Intent i = new Intent(Settings.ACTION_SETTINGS);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);

			actDone();
			ctx.sendBroadcast(actDone());

			break;

		case APP:

			try {
				// custA holds an intent in URI form; if parsing fails the error is logged and
				// neither the launch nor the done broadcast happens.
				Intent _i = new Intent(Intent.parseUri(custA, 0));
				_i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(_i);

				actDone();
				ctx.sendBroadcast(actDone());

			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			break;

		// An unknown id starts nothing.
		default:
			break;
		}

	}

}
