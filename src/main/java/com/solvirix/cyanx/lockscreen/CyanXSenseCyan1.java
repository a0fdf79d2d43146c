/*
 * Draws one draggable icon near the lower left of the screen. When the icon is dragged into a
 * small zone at the horizontal center, 40% of the way down, the hosting CyanXLockScreen launches
 * the phone application. onSizeChanged has to run before any touch, because it computes the start,
 * success and unlock-zone coordinates and builds mImagePosition and mImageRegion, which
 * onTouchEvent reads right away. onTouchEvent moves the rectangle with the finger; on entering the
 * zone it snaps the icon to the success spot, vibrates and schedules the launch, and on release
 * outside it returns the icon to the start. The drawn bitmap and picked application icon are
 * static, shared by every instance of this class, and setIcon reloads them from the shared
 * preferences.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.solvirix.cyanx.prefs.ShortPrefs;

public class CyanXSenseCyan1 extends View {

	private final String TAG = "CYANX 1 SENSE";

	int TOUCH_MODE_TAP = 1;
	int TOUCH_MODE_DOWN = 2;
	int mTouchMode;

	/**
	 * Scaled system touch slop in pixels; a move is applied only once the finger has gone more
	 * than this on either axis since the last applied move.
	 */
	private int mTouchSlop;

	Rect mCurrentImagePosition;
	Rect mUnlockPosition, mRect;
	/**
	 * mImagePosition is where onDraw draws the icon, in view coordinates; it is replaced by
	 * setDefaultPosition and setSuccessPosition and shifted in place while dragging, and
	 * mImageRegion mirrors it for hit-testing.
	 */
	Rect mImagePosition, mSuccessImagePosition;
	Region mImageRegion, mSuccessImageRegion, mUnlockRegion;

	SharedPreferences settings;
	DisplayMetrics metrics;

	/**
	 * Static, so one picked application icon and one bitmap are shared by every instance of this
	 * class and reachable from the static recycle().
	 */
	static Drawable appIcon;
	private static Bitmap bitmap1 = null;

	Paint mPaint;
	Animation alphaAnim;
	/**
	 * 72 pixels at rest; a drag sets both to 92 and setDefaultPosition restores 72.
	 */
	int mImageWidth = 72;
	int mImageHeight = 72;
	boolean canImageMove;
	boolean canImageShow;
	boolean isSuccessMove;
	private boolean shortcutPrefsShown = false;
	int mScreenWidth, mScreenHeight;
	int startImageWidth, startImageHeight;
	int centerScreenWidthPos, centerScreenHeightPos;
	int centerScreenWidthPosSuccess;
	int centerScreenHeightSucccessPos;
	int centerScreenHeightPosSuccess;
	int successImageHeight;
	int successImageWidth;
	/**
	 * Raw screen position at the last applied move, not the last event, so moves shorter than the
	 * slop add up until they cross it.
	 */
	int prevX, prevY;

	/**
	 * Unlock-zone bounds set in onSizeChanged; the icon's center must lie strictly inside all
	 * four.
	 */
	double upperUnlockPos;
	double unlockPos;
	double leftUnlockPos, rightUnlockPos, hidePos;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CyanXSenseCyan1(Context context, AttributeSet attrs) {
		super(context, attrs);
		Context cxt = getContext();

		mPaint = new Paint();
		mPaint.setTextSize(25);
		mPaint.setColor(Color.BLUE);

		ViewConfiguration configuration = ViewConfiguration.get(cxt);
		mTouchSlop = configuration.getScaledTouchSlop();

		metrics = cxt.getResources().getDisplayMetrics();

		// Default preferences hold the icon choice read by setIcon.
		settings = PreferenceManager.getDefaultSharedPreferences(cxt);

		canImageMove = false;
		isSuccessMove = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Raw screen coordinates are compared directly with the view-space mImageRegion, so
		// hit-testing lines up only while the view's origin sits at the screen's top-left corner.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchMode = TOUCH_MODE_DOWN;
			// A press that misses the icon leaves canImageMove false and returns false, so the
			// rest of that gesture is not delivered to this view.
			boolean containsX = this.mImageRegion.contains(x, y);

			if (containsX) {
				this.prevX = x;
				this.prevY = y;
				this.canImageMove = true;
				ret = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.canImageMove) {
            	// The icon grows to 92 while dragged; the new size shows on the next applied move,
            	// where right and bottom are rebuilt from the shifted left and top.
            	mImageWidth = 92;
                mImageHeight = 92;
                invalidate();

                int difY = Math.abs(y - this.prevY);
                int difX = Math.abs(x - this.prevX);
                // With a slop of 8, two 5-pixel moves give differences of 5 and then 10; only the
                // second passes, and it shifts the rect by the full 10.
                boolean mImageDif = difX > mTouchSlop || difY > mTouchSlop;

                int distanceX = x - this.prevX;
                int distanceY = y - this.prevY;

				if (mImageDif) {
					((CyanXLockScreen) getContext()).showCyanXAnimUp();

					this.mImagePosition.left = this.mImagePosition.left
							+ distanceX;
					this.mImagePosition.top = this.mImagePosition.top
							+ distanceY;
					this.mImagePosition.right = this.mImagePosition.left
							+ mImageWidth;
					this.mImagePosition.bottom = this.mImagePosition.top
							+ mImageHeight;

					this.mImageRegion.set(mImagePosition);
					this.prevX = x;
					this.prevY = y;
					invalidate();
				}
				// Tested on every move while dragging, even below the slop. On a 1080 by 1920
				// screen the center must have Y from 697 to 767 and X from 469 to 611.
				if (mImagePosition.centerY() < unlockPos
						&& mImagePosition.centerY() > upperUnlockPos
						&& mImagePosition.centerX() > leftUnlockPos
						&& mImagePosition.centerX() < rightUnlockPos) {
					((CyanXLockScreen) this.getContext()).clearCyanXAnimUp();
					// The launch is scheduled here, and clearing canImageMove stops later moves in
					// this gesture from triggering it again.
					setSuccessPosition();
					onSuccessPosition();
					isSuccessMove = true;
					canImageMove = false;
					invalidate();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			((CyanXLockScreen) this.getContext()).dismissCyanXAnimUp();
			this.canImageMove = false;

			// If the zone was reached, the icon stays at the success spot until the delayed
			// runnable in onSuccessPosition resets it; otherwise it goes back to the start with a
			// bounce.
			if (isSuccessMove) {
				setSuccessPosition();
				canImageMove = false;
			}

			else {
				setDefaultPosition();
				bounceAnimation();
			}
			setIcon(getContext());
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			((CyanXLockScreen) this.getContext()).dismissCyanXAnimUp();
			canImageMove = false;

			if (isSuccessMove) {
				setSuccessPosition();
				canImageMove = false;
			}

			else {
				setDefaultPosition();
				bounceAnimation();
			}
		}
		// Every event except the initial press consumes the touch and refreshes the icon
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			setIcon(getContext());
			invalidate();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onDraw(Canvas canvas) {
		metrics = getResources().getDisplayMetrics();

		// bitmap1 is null when the icon setting is not recognised, and then nothing is drawn.
		if (bitmap1 != null)
			canvas.drawBitmap(bitmap1, null, mImagePosition, new Paint(
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (utils.DEBUG) {
			Log.i(TAG, "========================== onDraw ");
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		// BEHAVIOUR WITH INITIAL COORDINATES
		centerScreenWidthPos = (int) (metrics.widthPixels * 0.08);
		// Start center at 8% of the width and 95% of the height: on 1080 by 1920 that is 86, 1824,
		// giving a top-left of 50, 1788 for a 72-pixel icon.
		startImageWidth = centerScreenWidthPos - (mImageWidth / 2);

		centerScreenHeightPos = (int) (metrics.heightPixels * 0.95);
		startImageHeight = centerScreenHeightPos - (mImageHeight / 2);

		// DEFAULT/START Position - (moves on X and Y)
		setDefaultPosition();

		// BEHAVIOUR WITH NEW SUCCESS ACTIVITY LAUNCH X & Y COORDINATES
		centerScreenWidthPosSuccess = (int) (metrics.widthPixels * 0.5);
		// Success center at half the width and 30% of the height: 540, 576 on 1080 by 1920,
		// top-left 504, 540.
		successImageWidth = centerScreenWidthPosSuccess - (mImageWidth / 2);

		centerScreenHeightPosSuccess = (int) (metrics.heightPixels * 0.3);
		successImageHeight = centerScreenHeightPosSuccess - (mImageHeight / 2);

		// The Y scale is 0 with no duration and no fillAfter, so the view is collapsed only for
		// that instant and is drawn at full size afterwards.
		hideAnimation();

		mCurrentImagePosition = new Rect(mImagePosition.left,
				mImagePosition.right, mImagePosition.bottom,
				mImagePosition.top);

		// The zone is one icon height tall, ending at 40% of the height, and spans one icon width
		// either side of center; these bounds stay fixed until the next size change, even while
		// the icon is 92 wide.
		unlockPos = mScreenHeight * 0.4;
		leftUnlockPos = ((mScreenWidth / 2) - mImageWidth);
		rightUnlockPos = ((mScreenWidth / 2) + mImageWidth);
		upperUnlockPos = mScreenHeight * 0.4 - mImageHeight;

		hidePos = mScreenHeight * 0.95;

		setIcon(getContext());

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Rebuilds both rect and region as new objects at 72 pixels, which drops any offsets added in
	 * place during a drag.
	 */
	private void setDefaultPosition() {
		mImageWidth = 72;
		mImageHeight = 72;
		invalidate();

		this.mImagePosition = new Rect(startImageWidth, startImageHeight,
				startImageWidth + mImageWidth, startImageHeight + mImageHeight);

		this.mImageRegion = new Region();
		this.mImageRegion.set(mImagePosition);

	}

	/**
	 * Uses the current mImageWidth, so during a drag the success rect is 92 wide while its
	 * top-left was computed for 72.
	 */
	private void setSuccessPosition() {
		this.mImagePosition = new Rect(successImageWidth, successImageHeight,
				successImageWidth + mImageWidth, successImageHeight
						+ mImageHeight);

		this.mImageRegion = new Region();
		this.mImageRegion.set(mImagePosition);

		bounceAnimationBig();
	}

	private void onSuccessPosition() {
		utils.screenTimeOUT = false;
		Vibe.vibrate(getContext());

		// The Handler is bound to the calling thread's looper; after 250 ms it resets the icon,
		// clears isSuccessMove so later releases return to the start, and asks the host to launch
		// the phone application.
		Handler newHandler = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				hideAnimation();
				setDefaultPosition();
				isSuccessMove = false;

				invalidate();

				((CyanXLockScreen) getContext()).launchPhoneApplication();

				hideAnimation();
			}
		};
		// The runnable runs after onTouchEvent has set isSuccessMove true, so between the two a
		// release keeps the icon at the success spot.
		newHandler.postDelayed(run, 250);
	}

	public void hideAnimation() {
		ScaleAnimation _sAnim = new ScaleAnimation(50, 50, 0, 0);

		_sAnim.setInterpolator(new BounceInterpolator());
		_sAnim.setFillAfter(false);
		this.startAnimation(_sAnim);

	}

	// Hide the icon and put it back at its start position
	public void hideAndBackToStartAnimation() {
		// Unlike hideAnimation, this lasts 550 ms and keeps its end state, so the view stays
		// collapsed on Y until another animation replaces it; the position resets at once, not at
		// the end.
		ScaleAnimation _sAnim = new ScaleAnimation(50, 50, 0, 0);

		_sAnim.setInterpolator(new BounceInterpolator());
		_sAnim.setDuration(550);
		_sAnim.setFillAfter(true);
		this.startAnimation(_sAnim);
		
		setDefaultPosition();

	}

	private void bounceAnimation() {
		// Starts 30 pixels lower and bounces up to rest over 250 ms; fillAfter keeps the final
		// zero offset.
		TranslateAnimation _tAnim = new TranslateAnimation(0, 0, 30, 0);
		_tAnim.setInterpolator(new BounceInterpolator());
		_tAnim.setDuration(250);
		_tAnim.setFillAfter(true);
		this.startAnimation(_tAnim);
	}

	private void bounceAnimationBig() {
		// The same bounce in 150 ms, used when snapping to the success spot.
		TranslateAnimation _tAnim = new TranslateAnimation(0, 0, 30, 0);
		_tAnim.setInterpolator(new BounceInterpolator());
		_tAnim.setDuration(150);
		_tAnim.setFillAfter(true);
		this.startAnimation(_tAnim);
	}



	/**
	 * Reads the preference on each call, so a changed choice shows on the next touch or size
	 * change.
	 */
	private void setIcon(final Context context) {
		String userCustomPhoneIcon = settings.getString(
				"custom_lockscreen_phone_icon", "cyanx_default_phone_icon");

		if (bitmap1 != null) {
			bitmap1 = null;
		}

		if (userCustomPhoneIcon.equals("cyanx_default_phone_icon")) {
			bitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_cgm_c);
		} else if (userCustomPhoneIcon.equals("custom_picked_shortcut_phone_icon")) {
			String customURI = settings.getString(
					"custom_shortcut_intent_phone", null);

			Intent i;
			// A missing URI, a URI with no component, an uninstalled package, or an icon that is
			// not a BitmapDrawable throws here. The exception is caught and the default icon is used.
			try {
				i = Intent.parseUri(customURI, 0);
				String pkgName = i.getComponent().getPackageName();

				PackageManager mPckMgr = getContext().getPackageManager();
				// Kept in the static appIcon so recycle() can detach its callback later.
				appIcon = mPckMgr.getApplicationIcon(pkgName);

				bitmap1 = ((BitmapDrawable) appIcon).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
				bitmap1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.btn_cgm_c);
			}

		} else if (userCustomPhoneIcon.equals("custom_shortcut_phone_icon")) {
			bitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_cgm_c);
			// setIcon runs on every touch event after the press and on each size change, so this
			// message and ShortPrefs are shown only once per view.
			if (!shortcutPrefsShown) {
				shortcutPrefsShown = true;
				Toast.makeText(getContext(),
						R.string.custom_shortcut_icon_not_possible,
						Toast.LENGTH_LONG).show();
				Context ctx = getContext();
				Intent intent = new Intent(ctx, ShortPrefs.class);
				ctx.startActivity(intent);
			}
		}

	}

	public void destroy() {
		// Clears the shared static bitmap, so every instance of this class draws nothing until its
		// next setIcon.
		if (bitmap1 != null) {
			bitmap1.recycle();
			bitmap1 = null;
		}
	}
	
	/**
	 * Static, so it runs with no instance; the bitmap is released at once and appIcon's callback
	 * is cleared 550 ms later, which needs the calling thread to have a looper for new Handler().
	 */
	public static void recycle() {
		if (bitmap1 != null) {
			bitmap1.recycle();
			bitmap1 = null;
		}
		
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (appIcon != null) {
					appIcon.setCallback(null);
					appIcon = null;
				}
			}
		}, 550 );
	}
}
