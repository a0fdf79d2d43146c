/*
 * A lockscreen overlay view that draws a lock icon in the bottom-left corner and an unlock icon in
 * the bottom-right, a mail/camera row and a call/SMS row at the side edges, and a ringer-mode icon
 * centred above the quarter-height line. All positions come from the display metrics, not from the
 * view's own bounds. onSizeChanged recomputes the row heights and calls setIcon, which decodes
 * every bitmap; each shortcut icon is picked from the default shared preferences. checkSoundState
 * maps the ringer mode to 1, 2 or 3, and both setSoundIcons and changeSoundMode switch on that
 * code. The view starts hidden (GONE), and recycleBitmaps or destroy release every bitmap field.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.solvirix.cyanx.prefs.ShortPrefs;

public class CyanXSenseSilverShortCuts extends View {
	private final String TAG = "SILVER SENSE SHORTS";
	DisplayMetrics metrics;
	int mScreenWidth;
	int mScreenHeight;
	int oneQuarterHeight;
	int threeQuarterHeight;
	/**
	 * Default shared preferences, fetched once in the constructor and read by the four
	 * shortcut-icon setters.
	 */
	SharedPreferences settings;

	Bitmap bLock = null;
	Bitmap bUnlock = null;
	Bitmap bMail = null;
	Bitmap bCam = null;
	Bitmap bCall = null;
	Bitmap bSms = null;
	Bitmap bSound = null;

	/**
	 * Holds whichever application icon a shortcut setter looked up last; each setter overwrites
	 * it.
	 */
	Drawable appIcon = null;

	public CyanXSenseSilverShortCuts(Context context, AttributeSet attrs) {
		super(context, attrs);
		metrics = context.getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		// The view stays hidden until something else changes its visibility.
		setVisibility(View.GONE);
		// get the user settings
		settings = PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only actions other than down, move, up and cancel return true. Because ACTION_DOWN
		// returns false, the view gets no later events of that gesture, so in practice only the
		// down coordinates are seen.
		boolean retval = false;
		// Right now we only need to know the X and Y position
		// currently don't need to care if we are tapping or fling
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();

			if (utils.DEBUG) {
				Log.v(TAG, "X = " + x + "Y = " + y);
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// move, up and cancel are not consumed
		} else {
			retval = true;
		}

		return retval;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// should always check display metrics
		metrics = getResources().getDisplayMetrics();

		// lock/unlock
		canvas.drawBitmap(bLock, 0, mScreenHeight - bLock.getHeight(), new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// Each icon's bottom edge sits on the row line: y = line - bitmap height, and right-hand
		// icons use x = screen width - bitmap width.
		canvas.drawBitmap(bUnlock, mScreenWidth - bUnlock.getWidth(), mScreenHeight - bUnlock.getHeight(), new Paint(
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// first row custom icons
		// left
		if (bMail != null)
			canvas.drawBitmap(bMail, 0, threeQuarterHeight - bMail.getHeight(), new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// right
		if (bCam != null)
			canvas.drawBitmap(bCam, mScreenWidth - bCam.getWidth(), threeQuarterHeight - bCam.getHeight(), new Paint(
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// second row custom icons
		// left
		if (bCall != null)
			canvas.drawBitmap(bCall, 0, mScreenHeight / 2 - bCall.getHeight(), new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// right
		if (bSms != null)
			canvas.drawBitmap(bSms, mScreenWidth - bSms.getWidth(), mScreenHeight / 2 - bSms.getHeight(), new Paint(
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// third row custom icons
		// center
		canvas.drawBitmap(bSound, mScreenWidth / 2 - bSound.getHeight() / 2, oneQuarterHeight - bSound.getHeight(),
				new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// The ringer icon is decoded after this frame's drawing, so a ringer change shows up on
		// the next draw.
		setSoundIcons();

		if (utils.DEBUG) {
			Log.i(TAG, "<========================= onDraw ");
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		// With a 1920-pixel-high screen this gives 480, and threeQuarterHeight gives 1440; the int
		// cast truncates any fraction.
		oneQuarterHeight = (int) (mScreenHeight * .25);
		threeQuarterHeight = (int) (mScreenHeight * .75);
		// onDraw draws bLock, bUnlock and bSound without null checks, so this load has to happen
		// before the first draw.
		setIcon(getContext());
		invalidate();
	}

	protected void setIcon(Context context) {
		// Any exception thrown by a setter is only printed, and the setters after it are then
		// skipped for this pass.
		try {
			if (bLock != null) {
				bLock = null;
			}
			if (bUnlock != null) {
				bUnlock = null;
			}

			bLock = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_sense);
			bUnlock = BitmapFactory.decodeResource(getResources(), R.drawable.ic_unlock_sense);

			// set
			setMailIcon(getContext());
			setCamIcon(getContext());
			setCallIcon(getContext());
			setSmsIcon(getContext());
			setSoundIcons();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// FOR MAIL

	private void setMailIcon(Context context) {
		// Only three values are recognised; any other value leaves bMail null, and onDraw then
		// skips the mail slot.
		String userCustomMailIcon = settings.getString("custom_lockscreen_gmail_icon",
				"cyanx_default_gmail_icon");
		// set
		bMail = null;

		if (userCustomMailIcon.equals("cyanx_default_gmail_icon")) {
			bMail = BitmapFactory.decodeResource(getResources(), R.drawable.ic_email_sense);
		} else if (userCustomMailIcon.equals("custom_picked_shortcut_gmail_icon")) {

			// An unparsable URI, an intent without a component, an unknown package
			// (NameNotFoundException) or an icon that is not a BitmapDrawable (ClassCastException)
			// all land in the catch and leave bMail null.
			String shortcutUri = settings.getString("custom_shortcut_intent_email", null);
			try {
				Intent shortIntent = Intent.parseUri(shortcutUri, 0);
				// use the icon of the shortcut's target application
				String pkgName = shortIntent.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(pkgName);
				bMail = ((BitmapDrawable) appIcon).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (userCustomMailIcon.equals("custom_shortcut_gmail_icon")) {
			// This option keeps the bundled icon, shows a toast and opens ShortPrefs. Because
			// setIcon runs on every size change, the toast and the preference screen reappear each
			// time.
			bMail = BitmapFactory.decodeResource(getResources(), R.drawable.ic_email_sense);
			Toast.makeText(getContext(), R.string.custom_shortcut_icon_not_possible, Toast.LENGTH_LONG).show();
			// open the shortcut preferences to pick a shortcut
			Context newContext = getContext();
			Intent activityIntent = new Intent(newContext, ShortPrefs.class);
			newContext.startActivity(activityIntent);
		}

	}

	// FOR CAMERA
	private void setCamIcon(Context context) {
		// Same three-way choice as setMailIcon, driven by the camera keys; an unknown value leaves
		// bCam null so that slot is not drawn.
		String userCustomCamIcon = settings.getString("custom_lockscreen_camera_icon",
				"cyanx_default_camera_icon");
		// set
		if (bCam != null) {
			bCam = null;
		}

		if (userCustomCamIcon.equals("cyanx_default_camera_icon")) {
			bCam = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cam_sense);
		} else if (userCustomCamIcon.equals("custom_picked_shortcut_camera_icon")) {

			// The picked shortcut's URI gives the target package, whose application icon becomes
			// bCam; any failure leaves bCam null.
			String shortcutUri = settings.getString("custom_shortcut_intent_camera", null);
			try {
				Intent shortIntent = Intent.parseUri(shortcutUri, 0);
				// use the icon of the shortcut's target application
				String pkgName = shortIntent.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(pkgName);
				bCam = ((BitmapDrawable) appIcon).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (userCustomCamIcon.equals("custom_shortcut_camera_icon")) {
			bCam = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cam_sense);
			Toast.makeText(getContext(), R.string.custom_shortcut_icon_not_possible, Toast.LENGTH_LONG).show();
			// open the shortcut preferences to pick a shortcut
			Context newContext = getContext();
			Intent activityIntent = new Intent(newContext, ShortPrefs.class);
			newContext.startActivity(activityIntent);
		}
	}

	// FOR CALL
	private void setCallIcon(Context context) {
		// Same three-way choice as setMailIcon, driven by the phone keys and the bundled dialer
		// drawable.
		String userCustomPhoneIcon = settings.getString("custom_lockscreen_phone_icon",
				"cyanx_default_phone_icon");
		// set
		if (bCall != null) {
			bCall = null;
		}

		if (userCustomPhoneIcon.equals("cyanx_default_phone_icon")) {
			bCall = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialer_sense);
		} else if (userCustomPhoneIcon.equals("custom_picked_shortcut_phone_icon")) {

			// The phone shortcut's target-app icon is used; any failure in parsing or lookup
			// leaves bCall null.
			String shortcutUri = settings.getString("custom_shortcut_intent_phone", null);
			try {
				Intent shortIntent = Intent.parseUri(shortcutUri, 0);
				// use the icon of the shortcut's target application
				String pkgName = shortIntent.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(pkgName);
				bCall = ((BitmapDrawable) appIcon).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (userCustomPhoneIcon.equals("custom_shortcut_phone_icon")) {
			bCall = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dialer_sense);
			Toast.makeText(getContext(), R.string.custom_shortcut_icon_not_possible, Toast.LENGTH_LONG).show();
			// open the shortcut preferences to pick a shortcut
			Context newContext = getContext();
			Intent activityIntent = new Intent(newContext, ShortPrefs.class);
			newContext.startActivity(activityIntent);
		}
	}

	// FOR SMS
	private void setSmsIcon(Context context) {
		// Same three-way choice as setMailIcon, driven by the SMS keys and the bundled SMS
		// drawable.
		String userCustomSmsIcon = settings.getString("custom_lockscreen_sms_icon",
				"cyanx_default_sms_icon");
		// set
		if (bSms != null) {
			bSms = null;
		}

		if (userCustomSmsIcon.equals("cyanx_default_sms_icon")) {
			bSms = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sms_sense);
		} else if (userCustomSmsIcon.equals("custom_picked_shortcut_sms_icon")) {

			// The SMS shortcut's target-app icon is used; any failure leaves bSms null.
			String shortcutUri = settings.getString("custom_shortcut_intent_sms", null);
			try {
				Intent shortIntent = Intent.parseUri(shortcutUri, 0);
				// use the icon of the shortcut's target application
				String pkgName = shortIntent.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(pkgName);
				bSms = ((BitmapDrawable) appIcon).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (userCustomSmsIcon.equals("custom_shortcut_sms_icon")) {
			bSms = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sms_sense);
			Toast.makeText(getContext(), R.string.custom_shortcut_icon_not_possible, Toast.LENGTH_LONG).show();
			// open the shortcut preferences to pick a shortcut
			Context newContext = getContext();
			Intent activityIntent = new Intent(newContext, ShortPrefs.class);
			newContext.startActivity(activityIntent);
		}
	}

	// here we recycle the bitmaps to free some memory
	public void recycleBitmaps() {
		// Each bitmap is recycled and then nulled. onDraw must not run again until setIcon reloads
		// the lock, unlock and sound bitmaps.
		if (bLock != null) {
			bLock.recycle();
			bLock = null;
		}
		if (bUnlock != null) {
			bUnlock.recycle();
			bUnlock = null;
		}
		if (bMail != null) {
			bMail.recycle();
			bMail = null;
		}
		if (bCam != null) {
			bCam.recycle();
			bCam = null;
		}
		if (bCall != null) {
			bCall.recycle();
			bCall = null;
		}
		if (bSms != null) {
			bSms.recycle();
			bSms = null;
		}
		if (bSound != null) {
			bSound.recycle();
			bSound = null;
		}
	}

	// to be called externally
	public void destroy() {
		recycleBitmaps();
	}

	public int checkSoundState(Context context) {
		// Silent maps to 1, vibrate to 2 and normal to 3; any other ringer mode returns 0.
		int ringerMode = 0;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			ringerMode = 1;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			ringerMode = 2;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			ringerMode = 3;
			break;
		}
		return ringerMode;
	}

	protected void setSoundIcons() {
		// A state code of 0 matches no case and leaves bSound as it was.
		switch (checkSoundState(getContext())) {
		case 1:
			if (bSound != null) {
				bSound = null;
			}
			bSound = BitmapFactory.decodeResource(getResources(), R.drawable.ic_silent_sense);
			break;
		case 2:
			if (bSound != null) {
				bSound = null;
			}
			bSound = BitmapFactory.decodeResource(getResources(), R.drawable.ic_vibrate_sense);
			break;
		case 3:
			if (bSound != null) {
				bSound = null;
			}
			bSound = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ring_sense);
			break;
		}
	}

	// this method cycles the sound state: Silent -> Vibrate -> Normal -> Silent

	protected void changeSoundMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Example: in vibrate mode the code is 2, so the mode becomes normal. Nothing is
		// invalidated here, so the icon updates only when setSoundIcons next runs.
		switch (checkSoundState(getContext())) {
		case 1:
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		case 2:
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case 3:
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
		}
	}
}
