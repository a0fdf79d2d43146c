/*
 * Custom view that draws a lock-screen shortcut layout: lock and unlock icons on the bottom row,
 * mail and camera above them, then call and SMS, and a ringer-mode icon centered above everything,
 * each placed at a fixed fraction of the display height. setIcon runs from the constructor and
 * from onSizeChanged, and decodes the bitmaps into the fields that onDraw reads. Each shortcut
 * icon is chosen by a preference: a bundled resource, an installed app's icon, or a gallery image
 * supplied by the hosting CyanXLockScreen. changeSoundMode cycles the ringer through silent,
 * vibrate and normal. recycleBitmaps frees and nulls every field, so the shortcut icons stay
 * undrawn until setIcon runs again, while the sound icon is decoded again on the next draw.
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;

public class SilverScreenShortCuts extends View {

	/**
	 * Default shared preferences that supply the icon choices, the shortcut intent URIs and the
	 * cached lock icon height.
	 */
	SharedPreferences settings;
	
	DisplayMetrics metrics;

	private final String TAG = "SILVER SHORTS";

	/** Screen Bitmaps */
	
	Bitmap bLock = null;
	Bitmap bUnlock = null;
	Bitmap bMail = null;
	Bitmap bCam = null;
	Bitmap bCall = null;
	Bitmap bSms = null;
	Bitmap bSound = null;
	Drawable appIcon = null;
	
	/**
	 * Taken from the display metrics rather than the view's own size, so every position is
	 * relative to the whole screen.
	 */
	int mScreenWidth;
	int mScreenHeight;

	public SilverScreenShortCuts(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(false);
		
		metrics = context.getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		// The view starts hidden, and this class never makes it visible itself.
		setVisibility(View.GONE);
		
		// This must be assigned before setIcon runs, because every icon setter and silverIcon read
		// it.
		settings = PreferenceManager.getDefaultSharedPreferences(getContext());


		setIcon(getContext());
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean ret = false;
		// Returning false from ACTION_DOWN declines the gesture, so later events of that gesture
		// are normally not delivered here. Only actions other than the four listed return true,
		// and a down event only logs its coordinates.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
			
		case MotionEvent.ACTION_DOWN:

		    float x = event.getX();

		    float y = event.getY();

		    if (utils.DEBUG) {
		    	Log.v(TAG, "X = " + x + "Y = " + y);
		    }
		    break;

		default:
			ret = true;
		}

		return ret;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// All icons share one try block; an icon whose bitmap is null is skipped and the rest
		// are still drawn. The sound icon is decoded again on every draw so it
		// follows the ringer mode.
		try {

			/* Draw the silver lock icon on touch controls Layer 4 */
			if (bLock != null)
			canvas.drawBitmap(bLock, cLEFT(), row_4()
					- silverIcon(), new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			/* Draw the sense unlock icon on touch controls Layer 4 */
			if (bUnlock != null)
			canvas.drawBitmap(bUnlock, cRIGHT()
					- silverIcon(), row_4()
					- bUnlock.getHeight(), new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			/* Draw the sense mail icon on touch controls Layer 3 */
			if (bMail != null)
			canvas.drawBitmap(bMail, cLEFT() , row_3()
					- bMail.getHeight(), new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			/* Draw the sense cam icon on touch controls Layer 3 */
			if (bCam != null)
			canvas.drawBitmap(bCam, cRIGHT()
					- bCam.getWidth(), row_3()
					- bCam.getHeight(), new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			/* Draw the sense call icon on touch controls Layer 2 */
			if (bCall != null)
			canvas.drawBitmap(bCall, cLEFT() , row_2()
					- bCall.getHeight(), new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			/* Draw the sense sms icon on touch controls Layer 2 */
			if (bSms != null)
			canvas.drawBitmap(bSms, cRIGHT()
					- bSms.getWidth(), row_2()
					- bSms.getHeight(), new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			/* Check and set sound icons */
			setSoundIcons();

			/* Draw the sense sound icon on touch controls Layer 1 */
			if (bSound != null)
			canvas.drawBitmap(bSound, cMIDDLE()
					- bSound.getHeight() / 2, row_1()
					- bSound.getHeight(), new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (utils.DEBUG) {
			Log.i(TAG, "========================= onDraw ");
		}
	}


	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Detaches the finished animation from the view once it ends.
		clearAnimation();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// This re-reads the display size rather than using w and h, then rebuilds every icon and
		// redraws.
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		setIcon(getContext());
		invalidate();
	}
	
	/** Bottom Circle Positions */
	
	private int cLEFT() {
		// cLEFT is the left screen edge. Right-hand icons are drawn at cRIGHT minus their width,
		// so on a 720 px wide screen a 96 px icon starts at x = 624.
		return 0;
	}
	
	private int cMIDDLE() {
		return mScreenWidth/2;
	}
	
	private int cRIGHT() {
		return mScreenWidth;
	}
	
	/** ShortCut Row Positions */
	
	private int row_1() {
		// Rows are fractions of the screen height, measured from the top and truncated to int. For
		// a 1280 px tall screen, rows 1 to 4 are 448, 704, 960 and 1216, and onDraw subtracts each
		// icon's height so that its bottom edge sits on the row.
		return (int) (mScreenHeight * 0.35);
	}
	
	private int row_2() {
		return (int) (mScreenHeight * 0.55);
	}
	
	private int row_3() {
		return (int) (mScreenHeight * 0.75);
	}
	
	private int row_4() {
		return (int) (mScreenHeight * 0.95);
	}
	
	private int silverIcon() {
		// Returns the height of the loaded lock bitmap, or when that is null the size setIcon last
		// saved, with 72 if none was saved. onDraw subtracts it from row 4 for the lock icon's top
		// and from cRIGHT for the unlock icon's x.
		return (bLock != null) ? bLock.getHeight()
								: settings.getInt("silverIcon", 72);
	}
	
	/** Set ShortCut icons */

	protected void setIcon(Context context) {
		// Each custom icon has its own catch, so if one throws it stays null while the icons
		// after it and the saved size are still set.
		try {
			
			/* Drop old bitmaps */
			if (bLock != null) {
				// Only the references are dropped here; the old bitmaps are not recycled.
				bLock = null;
			}

			if (bUnlock != null) {
				bUnlock = null;
			}
			
			bLock = BitmapFactory
					.decodeResource(getResources(),
									R.drawable.ic_lock_silver);
			
			bUnlock = BitmapFactory
					.decodeResource(getResources(),
									R.drawable.ic_unlock_sense);


			/* Check for custom icons */
			try {
				setMailIcon(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				setCamIcon(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				setCallIcon(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				setSmsIcon(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Decodes the sound icon for the current ringer mode; onDraw repeats this on every
			// draw.
			setSoundIcons();		
			
			// If the lock bitmap decoded to null, getHeight throws, the outer catch logs it, and
			// the size below is not saved.
			int silverIcon = bLock.getHeight();
	
			/* Save the silver icon size to preferences */
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("silverIcon", silverIcon);
			// commit writes synchronously. The saved height is what silverIcon falls back on when
			// bLock is null, for example after recycleBitmaps.
			edit.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void setMailIcon(Context context) throws FileNotFoundException,
			IOException, Exception {

		// The preference value picks the source: cyanx_default loads the bundled resource,
		// custom_shortcut_app_icon loads an installed app's icon, and pick_from_gallery loads a
		// saved image. Any other value leaves bMail null. The camera, call and SMS setters follow
		// the same pattern with their own keys.
		String userCustomMailIcon = settings.getString(
				"custom_lockscreen_gmail_icon",
				"cyanx_default");

		bMail = null;

		if (userCustomMailIcon.equals("cyanx_default")) {

			bMail = BitmapFactory
					.decodeResource(getResources(),
									R.drawable.ic_email_sense);

		} else if (userCustomMailIcon.equals("custom_shortcut_app_icon")) {

			final String userMailIntent = settings.getString(
					"custom_shortcut_intent_email", null);

			try {

				// The stored value is an intent URI whose component names the app. An intent
				// without a component, or an unknown package, throws here and is caught, leaving
				// bMail null.
				String packName = Intent.parseUri(userMailIntent, 0)
						.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				// appIcon is shared by all four setters and ends up holding the last app icon
				// loaded.
				appIcon = pm.getApplicationIcon(packName);
				// The cast requires a BitmapDrawable; any other drawable type throws and is
				// caught, so the icon stays null.
				bMail = ((BitmapDrawable) appIcon).getBitmap();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (userCustomMailIcon.equals("pick_from_gallery")) {

			// This needs the view's context to be a CyanXLockScreen; otherwise the cast throws out
			// of this method into setIcon's per-icon catch. Mail reads cust_icon_2.png, while
			// call, SMS and camera read cust_icon_1, 3 and 4.
			bMail = ((CyanXLockScreen) getContext()).setCustomIcon("cust_icon_2.png");

			// The loaded image is passed through the host's getRoundedCornerBitmap, and the result
			// replaces it.
			bMail = ((CyanXLockScreen) getContext())
					.getRoundedCornerBitmap(bMail);

		}

	}


	private void setCamIcon(Context context) throws FileNotFoundException,
			IOException, Exception {

		String userCustomCamIcon = settings.getString(
				"custom_lockscreen_camera_icon",
				"cyanx_default");

		// The field is reset first so that an unmatched preference value leaves no stale camera
		// icon.
		if (bCam != null) {
			bCam = null;
		}

		if (userCustomCamIcon.equals("cyanx_default")) {

			bCam = BitmapFactory
					.decodeResource(getResources(),
									R.drawable.ic_cam_sense);

		} else if (userCustomCamIcon.equals("custom_shortcut_app_icon")) {

			final String userCamIntent = settings.getString(
					"custom_shortcut_intent_camera", null);

			try {

				// Same lookup as for mail, reading custom_shortcut_intent_camera.
				String packName = Intent.parseUri(userCamIntent, 0)
						.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(packName);
				bCam = ((BitmapDrawable) appIcon).getBitmap();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (userCustomCamIcon.equals("pick_from_gallery")) {

			bCam = ((CyanXLockScreen) getContext()).setCustomIcon("cust_icon_4.png");

			bCam = ((CyanXLockScreen) getContext()).getRoundedCornerBitmap(bCam);

		}

	}


	private void setCallIcon(Context context) throws FileNotFoundException,
			IOException, Exception {

		String userCustomPhoneIcon = settings.getString(
				"custom_lockscreen_phone_icon",
				"cyanx_default");

		if (bCall != null) {
			bCall = null;
		}

		if (userCustomPhoneIcon.equals("cyanx_default")) {

			bCall = BitmapFactory
					.decodeResource(getResources(),
									R.drawable.ic_dialer_sense);

		} else if (userCustomPhoneIcon.equals("custom_shortcut_app_icon")) {

			final String userPhoneIntent = settings.getString(
					"custom_shortcut_intent_phone", null);

			try {

				// Same lookup as for mail, reading custom_shortcut_intent_phone.
				String packName = Intent.parseUri(userPhoneIntent, 0)
						.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(packName);
				bCall = ((BitmapDrawable) appIcon).getBitmap();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (userCustomPhoneIcon.equals("pick_from_gallery")) {

			bCall = ((CyanXLockScreen) getContext())
					.setCustomIcon("cust_icon_1.png");

			bCall = ((CyanXLockScreen) getContext())
					.getRoundedCornerBitmap(bCall);
			
		}

	}


	private void setSmsIcon(Context context) throws FileNotFoundException,
			IOException, Exception {

		String userCustomSmsIcon = settings.getString(
				"custom_lockscreen_sms_icon",
				"cyanx_default");

		if (bSms != null) {
			bSms = null;
		}

		if (userCustomSmsIcon.equals("cyanx_default")) {

			bSms = BitmapFactory
					.decodeResource(getResources(),
									R.drawable.ic_sms_sense);

		} else if (userCustomSmsIcon.equals("custom_shortcut_app_icon")) {

			final String userSmsIntent = settings.getString(
					"custom_shortcut_intent_sms", null);

			try {

				// Same lookup as for mail, reading custom_shortcut_intent_sms.
				String packName = Intent.parseUri(userSmsIntent, 0)
						.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(packName);
				bSms = ((BitmapDrawable) appIcon).getBitmap();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (userCustomSmsIcon.equals("pick_from_gallery")) {

			bSms = ((CyanXLockScreen) getContext()).setCustomIcon("cust_icon_3.png");

			bSms = ((CyanXLockScreen) getContext()).getRoundedCornerBitmap(bSms);

		}

	}


	/**
	 * Recycles and nulls each icon field that is set; onDraw skips the null ones.
	 */
	public void recycleBitmaps() {

		/* Recycle Lock Icon Bitmaps */
		if (bLock != null) {
			bLock.recycle();
			bLock = null;
		}

		if (bUnlock != null) {
			bUnlock.recycle();
			bUnlock = null;
		}

		/* Recycle Mail Icon Bitmap */
		if (bMail != null) {
			bMail.recycle();
			bMail = null;
		}

		/* Recycle Cam Icon Bitmap */
		if (bCam != null) {
			bCam.recycle();
			bCam = null;
		}

		/* Recycle Call Icon Bitmap */
		if (bCall != null) {
			bCall.recycle();
			bCall = null;
		}

		/* Recycle Sms Icon Bitmap */
		if (bSms != null) {
			bSms.recycle();
			bSms = null;
		}

		/* Recycle Sound Icon Bitmap */
		if (bSound != null) {
			bSound.recycle();
			bSound = null;
		}

	}


	/**
	 * Teardown consists only of releasing the bitmaps.
	 */
	public void destroy() {
		recycleBitmaps();
	}


	public int checkSoundState(Context context) {

		int result = 0;

		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Maps the ringer mode to 1 for silent, 2 for vibrate and 3 for normal, and to 0 for any
		// other value. setSoundIcons and changeSoundMode switch on these codes.
		switch (am.getRingerMode()) {

		case AudioManager.RINGER_MODE_SILENT:
			result = 1;
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			result = 2;
			break;

		case AudioManager.RINGER_MODE_NORMAL:
			result = 3;
			break;

		default:
			result = 0;
			break;
		}

		return result;
	}


	protected void setSoundIcons() {

		// For state 0 no case matches, so bSound keeps its previous bitmap. Each matching case
		// decodes a new bitmap on every call.
		switch (checkSoundState(getContext())) {
		
			case 1:
		
				if (bSound != null) {
					bSound = null;
				}
		
				bSound = BitmapFactory
						.decodeResource(getResources(),
										R.drawable.ic_silent_sense);

				break;

			case 2:
		
				if (bSound != null) {
					bSound = null;
				}
		
				bSound = BitmapFactory
						.decodeResource(getResources(),
										R.drawable.ic_vibrate_sense);
				break;

			case 3:
		
				if (bSound != null) {
					bSound = null;
				}
		
				bSound = BitmapFactory
						.decodeResource(getResources(),
										R.drawable.ic_ring_sense);

		}

	}


	protected void setSoundIconsDelay() {
		// The Handler binds to the calling thread's looper, so the caller needs a looper thread.
		// After 150 ms the task updates bSound but does not invalidate the view.
		Handler newHandler = new Handler();
		Runnable run = new Runnable() {

			public void run() {
				setSoundIcons();
			}

		};

		newHandler.postDelayed(run, 150);
	}


	protected void changeSoundMode(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Cycles silent to vibrate, vibrate to normal and normal back to silent; state 0 changes
		// nothing. The state is read through getContext(), while the mode is set through the
		// passed context.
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
