/*
 * A draggable lock-screen icon. A touch-down inside the icon enlarges it and lets it follow the
 * finger, and each move checks whether its centre has entered the unlock band just above 40% of
 * the screen height or the lock zone beyond 95%. onSizeChanged derives every position and
 * threshold from the display metrics, so touches are read as raw screen coordinates and
 * mImagePosition is kept in those same coordinates for onDraw. Reaching the unlock band snaps the
 * icon to the success spot and vibrates, then 250 ms later asks the hosting CyanXLockScreen to
 * unlock and frees the bitmaps; releasing anywhere else sends the icon back to its start with a
 * small bounce. The two bitmaps are static, so every instance shares and recycles the same pair.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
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

public class CyanXSenseCyan5 extends View {

    private final String TAG = "CYANX 5 SENSE";

	SharedPreferences settings;

	/**
	 * Distance in pixels, scaled for screen density, that a finger must travel before a move
	 * shifts the icon.
	 */
	private int mTouchSlop;

	int mScreenWidth;
	int mScreenHeight;

	/**
	 * Hit-test area for ACTION_DOWN, rebuilt whenever mImagePosition is replaced or moved.
	 */
	private Region mImageRegion;
	Region mSuccessImageRegion;
	Region mUnlockRegion;

	Animation alphaAnim;

	private Rect mImagePosition;
	Rect mCurrentImagePosition;
	Rect mSuccessImagePosition;
	Rect mUnlockPosition;
	Rect mRect;

	/**
	 * Static, so setIcon, destroy and recycle in any instance free and replace the same shared
	 * pair.
	 */
	static Drawable appIcon = null;
	private static Bitmap bitmap5 = null;
	private static Bitmap bitmapBG = null;

	int prevX;
	int prevY;
	int mTouchMode;

	int TOUCH_MODE_TAP = 1;
	int TOUCH_MODE_DOWN = 2;

	/**
	 * canImageMove is true only from a touch-down on the icon until unlock, lock or release;
	 * isSuccessMove records that the unlock band was reached so that release keeps the success
	 * position.
	 */
	boolean canImageMove;
	boolean isSuccessMove;

	/**
	 * Current icon size in pixels; setIconSize and setIconSizeTouched overwrite it from
	 * preferences, so these initial values only hold until onSizeChanged runs.
	 */
	int mImageWidth = 72;
	int mImageHeight = 72;
	int mImageWidth2 = 80;
	int mImageHeight2 = 80;

	/**
	 * Set in onSizeChanged, in screen pixels; the icon's centre is tested against these on each
	 * move.
	 */
	double unlockPos, lockPos, leftUnlockPos, rightUnlockPos, upperUnlockPos, lockLandPos;
	double unlockPosMaxH, unlockPosMinH, unlockPosLeftW, unlockPosRightW;

	int centerScreenWidthPos, centerScreenHeightPos;
	int centerScreenWidthPosSuccess, centerScreenHeightPosSuccess;
	int startImageWidth, startImageHeight, successImageWidth, successImageHeight;

	Paint mPaint;

	DisplayMetrics metrics;

	public CyanXSenseCyan5(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		setFocusableInTouchMode(true);
		Context c = getContext();
		settings = PreferenceManager.getDefaultSharedPreferences(c);
		final ViewConfiguration configuration = ViewConfiguration.get(c);
		mTouchSlop = configuration.getScaledTouchSlop();
		metrics = c.getResources().getDisplayMetrics();

		canImageMove = false;
		isSuccessMove = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Raw coordinates are screen-relative, which matches the rectangles built from display
		// metrics in onSizeChanged.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchMode = TOUCH_MODE_DOWN;

			// Returning false for a down outside the icon means this view gets no further events
			// from that gesture.
			if (mImageRegion.contains(x, y)) {

				prevX = x;
				prevY = y;

				canImageMove = true;
				isSuccessMove = false;

				// Only the size fields grow by 20 px here; the rectangle itself grows on the first
				// move past the slop, when right and bottom are recomputed.
				setIconSizeTouched();

				((CyanXLockScreen) getContext()).showCyanXAnimUp();
				((CyanXLockScreen) getContext()).showCyanXAnimDown();

				if (utils.DEBUG)
					Log.i(TAG, "<===================== ACTION_DOWN ");

				return true;
			} else {
				if (utils.DEBUG)
					Log.i(TAG, "<================= ACTION_DOWN null ");

				return false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (utils.DEBUG)
				Log.i(TAG, "<================== ACTION_MOVE null ");

			if (canImageMove) {

				((CyanXLockScreen) getContext()).showCyanXAnimUp();

				final int distY = Math.abs(y - prevY);
				final int distX = Math.abs(x - prevX);

				// prevX and prevY are only updated once the slop is exceeded, so small moves add
				// up until their total passes it and then apply all at once.
				if (distX > mTouchSlop || distY > mTouchSlop) {
					int x_diff = (x - prevX);
					int y_diff = (y - prevY);

					mImagePosition.left += x_diff;
					mImagePosition.top += y_diff;
					mImagePosition.right = mImagePosition.left + mImageWidth;
					mImagePosition.bottom = mImagePosition.top + mImageHeight;

					mImageRegion.set(mImagePosition);

					prevX = x;
					prevY = y;

					invalidate();
					if (utils.DEBUG)
						Log.i(TAG, "<=================== ACTION_MOVE ");
				}
				// The unlock test runs on every move, even below the slop. On a 1080x1920 screen
				// with a 72 px icon, the centre needs Y between 696 and 768 and X between 468 and
				// 612.
				if (mImagePosition.centerY() < unlockPos && mImagePosition.centerY() > upperUnlockPos && mImagePosition.centerX() > leftUnlockPos && mImagePosition.centerX() < rightUnlockPos) {

					((CyanXLockScreen) getContext()).clearCyanXAnimUp();

					setSuccessPosition();
					onSuccessPosition();

					isSuccessMove = true;
					// Clearing canImageMove stops later moves from dragging the icon away from the
					// success position.
					canImageMove = false;

					invalidate();
				}
				// Lock test over the same horizontal band; on a 1920 px screen the centre must
				// pass Y 1824. isSuccessMove stays false, so the next release returns the icon to
				// its start.
				if (mImagePosition.centerY() > lockPos && mImagePosition.centerX() > leftUnlockPos && mImagePosition.centerX() < rightUnlockPos) {

					Vibe.vibrate(getContext());

					((CyanXLockScreen) getContext()).lockNow();

					canImageMove = false;

					invalidate();
				}
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			if (utils.DEBUG)
				Log.i(TAG, "=================== ACTION_UP ");

			((CyanXLockScreen) getContext()).dismissCyanXAnimUp();
			((CyanXLockScreen) getContext()).dismissCyanXAnimDown();

			// A release after reaching the unlock band keeps the icon at the success spot; any
			// other release restores the start position and the untouched size.
			if (isSuccessMove) {

				setSuccessPosition();
				canImageMove = false;
			} else {
				setDefaultPosition();
				bounceAnimation();
			}
			// Re-decodes both bitmaps, which also picks up a changed widget preference.
			setIcon();
			invalidate();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			((CyanXLockScreen) getContext()).dismissCyanXAnimUp();
			((CyanXLockScreen) getContext()).dismissCyanXAnimDown();

			if (utils.DEBUG)
				Log.i(TAG, "================= ACTION_CANCEL ");

			// Handled like a release, except that no bounce is played.
			if (isSuccessMove) {

				setSuccessPosition();
				canImageMove = false;
			} else {
				setDefaultPosition();
			}

			invalidate();
			setIcon();
			return true;
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		metrics = getResources().getDisplayMetrics();

		super.onDraw(canvas);

		// Drawing is skipped while either shared bitmap is missing, for example between recycle
		// and the next setIcon.
		if (bitmap5 != null && bitmapBG != null) {

			canvas.save();

			// bitmap5 is drawn first and bitmapBG on top of it, both scaled into the icon
			// rectangle.
			canvas.drawBitmap(bitmap5, null, mImagePosition, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmapBG, null, mImagePosition, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.restore();
		}
		if (utils.DEBUG)
			Log.i(TAG, "======================= onDraw ");
	}

	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {

		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		// The size must be read before the start and success offsets, which subtract half the icon
		// size.
		setIconSize();

		// On a 1080x1920 screen with a 72 px icon, the start rectangle has left 504 and top 1308,
		// so its centre is at 70% height; the success top is 540, with its centre at 30%.
		centerScreenWidthPos = (int) (metrics.widthPixels * 0.5);
		startImageWidth = centerScreenWidthPos - mImageWidth / 2;

		centerScreenHeightPos = (int) (metrics.heightPixels * 0.7);
		startImageHeight = centerScreenHeightPos - mImageHeight / 2;

		centerScreenWidthPosSuccess = (int) (metrics.widthPixels * 0.5);
		successImageWidth = centerScreenWidthPosSuccess - mImageWidth / 2;

		centerScreenHeightPosSuccess = (int) (metrics.heightPixels * 0.3);
		successImageHeight = centerScreenHeightPosSuccess - mImageHeight / 2;

		mUnlockPosition = new Rect((int) unlockPosLeftW, (int) unlockPosMinH, (int) unlockPosRightW, (int) unlockPosMaxH);
		mUnlockRegion = new Region();
		mUnlockRegion.set(mUnlockPosition);

		// These thresholds use the untouched mImageWidth and mImageHeight set above, not the size
		// enlarged by a touch.
		unlockPos = mScreenHeight * 0.40;
		leftUnlockPos = (mScreenWidth / 2) - mImageWidth;
		rightUnlockPos = (mScreenWidth / 2) + mImageWidth;
		upperUnlockPos = (mScreenHeight * 0.40) - mImageHeight;
		lockPos = mScreenHeight * 0.95;

		// setDefaultPosition creates mImagePosition and mImageRegion, which onTouchEvent and
		// onDraw dereference, so a size change must happen before the first touch.
		setIcon();
		setDefaultPosition();
		super.onSizeChanged(w, h, ow, oh);
		if (utils.DEBUG)
			Log.i(TAG, "<======================= onSizeChanged ");
	}

	private void setDefaultPosition() {
		// Resets to the untouched size, so a release undoes the 20 px enlargement.
		setIconSize();
		mImagePosition = new Rect(startImageWidth, startImageHeight, startImageWidth + mImageWidth, startImageHeight + mImageHeight);
		mImageRegion = new Region();
		mImageRegion.set(mImagePosition);
		canImageMove = false;

		if (utils.DEBUG)
			Log.i(TAG, "=================== setDefaultPosition");
	}

	private void setSuccessPosition() {

		// The left edge uses startImageWidth, which equals successImageWidth because both centres
		// sit at half the width.
		mImagePosition = new Rect(startImageWidth, successImageHeight, startImageWidth + mImageWidth, successImageHeight + mImageHeight);
		mImageRegion = new Region();
		mImageRegion.set(mImagePosition);

		bounceAnimationBig();

		if (utils.DEBUG)
			Log.i(TAG, "<====================== setSuccessPosition");
	}

	private void onSuccessPosition() {

		// utils.screenTimeOUT is cleared before the delayed unlock is posted.
		utils.screenTimeOUT = false;

		Vibe.vibrate(getContext());

		// The Handler binds to the calling thread's Looper, so the unlock runs on that thread
		// after 250 ms.
		Handler handler = new Handler();
		final Runnable run = new Runnable() {
			public void run() {

				((CyanXLockScreen) getContext()).unlockSCREEN();

				// Frees the static bitmaps, so onDraw draws nothing in any instance until setIcon
				// runs again.
				recycle();
			}
		};
		handler.postDelayed(run, 250);

		if (utils.DEBUG)
			Log.i(TAG, "<====================== onSuccessPosition");
	}

	private void bounceAnimation() {
		// The arguments are fromX, toX, fromY and toY deltas: the whole view starts 10 px lower
		// and bounces back to rest over 250 ms.
		TranslateAnimation tAnim = new TranslateAnimation(0, 0, 10, 0);
		tAnim.setInterpolator(new BounceInterpolator());
		tAnim.setDuration(250);

		startAnimation(tAnim);

		if (utils.DEBUG)
			Log.i(TAG, "<====================== bounceAnimation");
	}

	private void bounceAnimationBig() {
		// Like bounceAnimation but with a 30 px drop over 300 ms; fill-after keeps the end state,
		// which is a zero offset.
		TranslateAnimation tAnim = new TranslateAnimation(0, 0, 30, 0);
		tAnim.setInterpolator(new BounceInterpolator());
		tAnim.setDuration(300);
		tAnim.setFillAfter(true);

		startAnimation(tAnim);

		if (utils.DEBUG)
			Log.i(TAG, "<==================== bounceAnimationBig");
	}

	public void lockAnimation() {
		// Six-argument form: X and Y scale go from 1 to 0.5, and the pivot is at
		// absolute pixel (1, 0.5).
		ScaleAnimation anim = new ScaleAnimation(1, 0.5f, 1, 0.5f, 1, 0.5f);
		anim.setFillAfter(true);
		anim.setDuration(500);

		startAnimation(anim);

		if (utils.DEBUG)
			Log.i(TAG, "<===================== lockAnimation");
	}

	public void backAnimation() {
		// The four values are pixel offsets from the view's own position, taken from the centres
		// of mCurrentImagePosition and mImagePosition, and the move takes one second.
		// mCurrentImagePosition must be assigned before this is called.
		TranslateAnimation backAnim = new TranslateAnimation(mCurrentImagePosition.centerX(), mImagePosition.centerX(), mCurrentImagePosition.centerY(), mImagePosition.centerY());
		backAnim.setDuration(1000);
		backAnim.setFillAfter(true);

		startAnimation(backAnim);

		if (utils.DEBUG)
			Log.i(TAG, "<====================== backAnimation");
	}

	private void setIcon() {

		// The preference defaults to true, which selects the first resource pair.
		boolean useFree = settings.getBoolean("key_cyanxsense_unlock_widget", true);

		// The old bitmaps are recycled and nulled first, so the null checks below always decode
		// fresh copies.
		if (bitmap5 != null) {
			bitmap5.recycle();
			bitmap5 = null;
		}
		if (bitmapBG != null) {
			bitmapBG.recycle();
			bitmapBG = null;
		}
		if (useFree) {

			if (bitmapBG == null) {
				bitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sense_trans);
			}
			if (bitmap5 == null) {
				bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_sense_free);
			}
		}

		else if (!useFree) {

			if (bitmapBG == null) {
				bitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.btn_cgm);
			}
			if (bitmap5 == null) {
				bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_sense);
			}
		}

		if (utils.DEBUG)
			Log.i(TAG, "<===================== BitmapFactory.decodeResource ");
	}

	private void setIconSize() {

		boolean useFree = settings.getBoolean("key_cyanxsense_unlock_widget", true);

		if (useFree) {

			int defaultSIZE = 72;
			// If the size key is unset, the icon uses the standard 72 px size.
			int iconSIZE = settings.getInt("key_cyanxsense_unlock_widget_size", defaultSIZE);

			mImageWidth = iconSIZE;
			mImageHeight = iconSIZE;

		}

		else if (!useFree) {

			mImageWidth = 72;
			mImageHeight = 72;
		}
	}

	/**
	 * Mirrors setIconSize with 20 px added. If reading preferences throws any exception, for
	 * example a key stored with another type, it is printed and the size stays unchanged.
	 */
	private void setIconSizeTouched() {
		try {
			boolean useFree = settings.getBoolean("key_cyanxsense_unlock_widget", true);

			if (useFree) {

				int defaultSIZE = 72;
				int iconSIZE = settings.getInt("key_cyanxsense_unlock_widget_size", defaultSIZE);

				mImageWidth = iconSIZE + 20;
				mImageHeight = iconSIZE + 20;

			}

			else if (!useFree) {

				mImageWidth = 92;
				mImageHeight = 92;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees only the bitmaps; unlike recycle, it leaves appIcon alone.
	 */
	public void destroy() {

		if (bitmap5 != null) {
			bitmap5.recycle();
			bitmap5 = null;
		}
		if (bitmapBG != null) {
			bitmapBG.recycle();
			bitmapBG = null;
		}
		if (utils.DEBUG)
			Log.i(TAG, "<========================== destroy");
	}

	/**
	 * Static, so it can run without an instance; it creates a Handler, so it must be called on a
	 * thread with a Looper.
	 */
	public static void recycle() {

		if (bitmap5 != null) {
			bitmap5.recycle();
			bitmap5 = null;
		}
		if (bitmapBG != null) {
			bitmapBG.recycle();
			bitmapBG = null;
		}
		Handler handler = new Handler();
		final Runnable run = new Runnable() {
			public void run() {

				if (appIcon != null) {
					appIcon.setCallback(null);
					appIcon = null;
				}
			}
		};
		// appIcon is detached from its callback and dropped 550 ms after the bitmaps are freed.
		handler.postDelayed(run, 550);

		if (utils.DEBUG)
			Log.i("TAG", "<======================= recycle");
	}
}
