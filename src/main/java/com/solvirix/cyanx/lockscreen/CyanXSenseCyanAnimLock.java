/*
 * A passive overlay that draws one bitmap centred horizontally at 90% of the screen height. The
 * view starts GONE. onSizeChanged reads the display size, computes the centre line and decodes the
 * bitmap, and onDraw then places the bitmap from those values. Down, move, up and cancel events
 * all return false, so those touches fall through to views below.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CyanXSenseCyanAnimLock extends View {

    private final String TAG = "CYANX SENSE ANIM";

	SharedPreferences settings;

	int mScreenWidth;
	int mScreenHeight;
	/**
	 * Despite its name, this holds 90% of the screen height, e.g. 1728 on a 1920 px screen; the
	 * bitmap's centre is drawn on this line.
	 */
	int threeQuarterHeight;

	Bitmap bAnim = null;

	DisplayMetrics metrics;

	public CyanXSenseCyanAnimLock(Context context, AttributeSet attrs) {
		super(context, attrs);

		metrics = context.getResources().getDisplayMetrics();

		setVisibility(GONE);

		settings = PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			float xPos = event.getX();
			float yPos = event.getY();

			if (utils.DEBUG)
				Log.v(TAG, "X = " + xPos + "Y = " + yPos);

			// Returning false on down declines the whole gesture and leaves it to the views
			// underneath.
			return false;
		}

		else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

			return false;
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		metrics = getResources().getDisplayMetrics();

		// bAnim is used without a null check, so this relies on onSizeChanged having decoded it
		// and on recycleBitmaps not having run since. A 100x100 bitmap on a 1080x1920 screen is
		// drawn with its top-left at (490, 1678).
		canvas.drawBitmap(bAnim, (mScreenWidth / 2) - (bAnim.getWidth() / 2), threeQuarterHeight - (bAnim.getHeight() / 2), new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		if (utils.DEBUG)
			Log.i(TAG, "<========================= onDraw ");
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		threeQuarterHeight = (int) (mScreenHeight * 0.90);
		setIcon(getContext());

		invalidate();
	}

	protected void setIcon(Context c) {
		try {

			if (bAnim != null) {
				// The previous bitmap is dropped, not recycled; if decoding throws an Exception,
				// bAnim stays null.
				bAnim = null;
			}
			bAnim = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_anim_1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this runs, onDraw has nothing to draw until setIcon decodes the bitmap again.
	 */
	public void recycleBitmaps() {

		if (bAnim != null) {
			bAnim.recycle();
			bAnim = null;
		}
	}

	public void destroy() {

		recycleBitmaps();
	}
}
