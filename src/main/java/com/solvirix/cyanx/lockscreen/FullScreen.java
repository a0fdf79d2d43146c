/*
 * Shows the host lock screen's portrait or landscape bitmap full screen and unlocks when the user
 * drags it far enough from its resting place. onSizeChanged sizes the image rectangle from the
 * display metrics and derives four unlock thresholds. onTouchEvent moves that rectangle with the
 * finger and, once its center crosses a threshold, calls fadeOUT and asks the host to unlock.
 * onDraw paints the bitmap into the rectangle the touch code left. The context must be a
 * CyanXLockScreen, whose bitmapPORT and bitmapLAND fields are read here and recycled by destroy
 * and recycleFullScreen.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.animation.TranslateAnimation;

public class FullScreen extends View {
	private final String TAG = "FULL SCREEN";

	private Context ctx;

	SharedPreferences settings;
	
	int TOUCH_MODE_TAP = 1;
	int TOUCH_MODE_DOWN = 2;

	/**
	 * Display size in portrait terms: in landscape onSizeChanged swaps the metrics, so
	 * mScreenWidth is the shorter or equal side and mScreenHeight the longer side in either
	 * orientation.
	 */
	int mScreenWidth, mScreenHeight;

	int mImageWidth, mImageHeight;
	/**
	 * Offset of the resting rectangle; setDefPort and setDefLand add it to the image size to place
	 * the image.
	 */
	int mImageDef_x, mImageDef_y;

	/**
	 * Pixel thresholds for the image center, set in onSizeChanged to 10% and 90% across and 20%
	 * and 80% down; the move handler unlocks once the center passes any one of them.
	 */
	double unlockPosLeft, unlockPosRight, unlockPosTop, unlockPosBottom;
	/**
	 * Raw touch position of the last applied move, so each move shifts the image only by the
	 * distance since then.
	 */
	int prevX, prevY;

	/**
	 * mImagePosition is both the destination rectangle for drawBitmap and the source of
	 * mImageRegion, which ACTION_DOWN hit-tests.
	 */
	Rect mRect, mImagePosition;
	Region mImageRegion;
	private int mTouchSlop;

	/**
	 * Rebuilt from the host's current bitmap on resize and on touch release; recycleFullScreen
	 * drops its callback after a delay.
	 */
	BitmapDrawable ring;

	String noBG;

	Paint paint;

	int width, height;

	DisplayMetrics metrics;

	int Land = 1, Port = 2;
	
	/**
	 * Set by a press that lands on the image and cleared once an unlock fires; while false, each
	 * draw snaps the image back to its resting rectangle.
	 */
	boolean canImageMove;

	Animation alphaAnim;

	/**
	 * The image rectangle and region are not built here; onSizeChanged creates them when the view
	 * is first sized.
	 */
	public FullScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		ctx = context;

		settings = PreferenceManager.getDefaultSharedPreferences(ctx);

		noBG = ctx.getString(R.string.txt_no_bg_loaded);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		ViewConfiguration vc = ViewConfiguration.get(ctx);
		mTouchSlop = vc.getScaledTouchSlop();

		metrics = ctx.getResources().getDisplayMetrics();
		
		canImageMove = false;

		invalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Raw screen coordinates are compared with a rectangle sized from the display metrics, so
		// both are measured in display pixels.
		int positionX = (int) event.getRawX();
		int positionY = (int) event.getRawY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a press on the image arms dragging, while notifications are dismissed on every
			// press.
			if (mImageRegion.contains(positionX, positionY)) {

				prevX = positionX;
				prevY = positionY;
				canImageMove = true;
			}
			
			CyanXApp.instance.dismissNotifications();
			
		} else if (event.getAction() == MotionEvent.ACTION_MOVE ) {

			if(canImageMove) {
				
			}
			else return true;
			
			// Movement inside the touch slop is ignored and prev is not updated, so small steps
			// add up: with a slop of 8, moves of 3, 6 and 9 pixels from the press do nothing until
			// the third, which shifts the image by the whole 9.
			int distY = Math.abs(positionY - prevY);
			int distX = Math.abs(positionX - prevX);

			if (distX > mTouchSlop || distY > mTouchSlop) {

				int deltaX = positionX - prevX;
				int deltaY = positionY - prevY;

				// The rectangle keeps the display's size; in landscape the swapped fields put the
				// long side across.
				if (getOrient() == Port) {
					mImagePosition.left += deltaX;
					mImagePosition.top += deltaY;
					mImagePosition.right = mImagePosition.left + mScreenWidth;
					mImagePosition.bottom = mImagePosition.top + mScreenHeight;

					mImageRegion.set(mImagePosition);

					prevX = positionX;
					prevY = positionY;

					invalidate();
				} else if (getOrient() == Land) {
					mImagePosition.left += deltaX;
					mImagePosition.top += deltaY;
					mImagePosition.right = mImagePosition.left + mScreenHeight;
					mImagePosition.bottom = mImagePosition.top + mScreenWidth;

					mImageRegion.set(mImagePosition);

					prevX = positionX;
					prevY = positionY;

					invalidate();
				}

				// Worked case, portrait 1080x1920: the left threshold is 108, and dragging 433
				// pixels left moves the center from 540 to 107, which unlocks.
				if (getOrient() == Port) {
					if (mImagePosition.centerX() < unlockPosLeft) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						
						// Disarming stops later moves in the same gesture from unlocking again.
						canImageMove = false;
						
					} else if (mImagePosition.centerX() > unlockPosRight) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						
						canImageMove = false;
						
					} else if (mImagePosition.centerY() < unlockPosTop) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						
						canImageMove = false;
						
					} else if (mImagePosition.centerY() > unlockPosBottom) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						
						canImageMove = false;
					}
				} else if (getOrient() == Land) {
					if (mImagePosition.centerX() < unlockPosLeft) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						canImageMove = false;
						
					} else if (mImagePosition.centerX() > unlockPosRight) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						canImageMove = false;
						
					} else if (mImagePosition.centerY() < unlockPosTop) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						canImageMove = false;
						
					} else if (mImagePosition.centerY() > unlockPosBottom) {
						fadeOUT();
						((CyanXLockScreen) ctx).unlockFullSenseSCREEN();
						canImageMove = false;
					}
				}

			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			// Release snaps the image back to rest, rebuilds ring from the current bitmap and
			// plays the bounce; ACTION_CANCEL below does the same without the bounce.
			if (getOrient() == Port) {
				setDefPort();
				
				try {
				ring = new BitmapDrawable(getResources(),
						((CyanXLockScreen) ctx).bitmapPORT);
				}catch(Exception e) {e.printStackTrace();}
				
				invalidate();
				bounceAnimation();
			}

			if (getOrient() == Land) {
				setDefLand();
				
				try {
				ring = new BitmapDrawable(getResources(),
						((CyanXLockScreen) ctx).bitmapLAND);
				}catch(Exception e) {e.printStackTrace();}
				
				invalidate();
				bounceAnimation();
			}

		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			if (getOrient() == Port) {
				setDefPort();
				
				try {
				ring = new BitmapDrawable(getResources(),
						((CyanXLockScreen) ctx).bitmapPORT);
				}catch(Exception e) {e.printStackTrace();}
				
				invalidate();
			}

			if (getOrient() == Land) {
				setDefLand();
				
				try {
				ring = new BitmapDrawable(getResources(),
						((CyanXLockScreen) ctx).bitmapLAND);
				}catch(Exception e) {e.printStackTrace();}
				
				invalidate();
			}

		}

		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			metrics = getResources().getDisplayMetrics();

			int transparency = settings.getInt(
					"key_transparency_fullsense_background", 0);
			// The transparency preference is scaled by 2.55, so 50 gives (int)127.5 = 127; the
			// default 0 gives alpha 0.
			int alpha = (int) (2.55 * transparency);
			paint.setAlpha(alpha);

			// Both are called each frame, but each draws only when getOrient matches its own
			// orientation.
			drawPORT(canvas);
			drawLAND(canvas);

			if(utils.DEBUG) Log.i(TAG, " ========== onDraw ");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawPORT(Canvas canvas) {
		if (getOrient() == Port) {

			// During a drag the touch code owns the rectangle; otherwise it is reset to rest
			// before drawing.
			if (canImageMove) {

			} else
				setDefPort();

			mRect = new Rect(0, 0, getWidth(), getHeight());

			try {
				canvas.drawBitmap(((CyanXLockScreen) ctx).bitmapPORT, null,
						mImagePosition, paint);

			} catch (Exception e) {
				// If drawing throws, for example on a null or recycled bitmap, the view stops
				// drawing and tells the host that no background is loaded.
				setWillNotDraw(true);
				((CyanXLockScreen) ctx).noBackgroundSelected();
			}

		}
	}

	private void drawLAND(Canvas canvas) {
		if (getOrient() == Land) {

			if (canImageMove) {

			} else
				setDefLand();

			mRect = new Rect(0, 0, getHeight(), getWidth());

			try {
				canvas.drawBitmap(((CyanXLockScreen) ctx).bitmapLAND, null,
						mImagePosition, paint);

			} catch (Exception e) {
				setWillNotDraw(true);
				((CyanXLockScreen) ctx).noBackgroundSelected();
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The new w and h are not used; sizes come from the display metrics, worked out per
		// orientation.
		metrics = getResources().getDisplayMetrics();

		if (getOrient() == Port) {
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
			mImageWidth = metrics.widthPixels;
			mImageHeight = metrics.heightPixels;

			setDefPort();

			double mXl, mXr, mYt, mYb;

			// For a 1080x1920 portrait display this gives left 108, right 972, top 384 and bottom
			// 1536.
			mXl = (mScreenWidth) * 0.1;
			mXr = (mScreenWidth) * 0.9;
			mYt = (mScreenHeight) * 0.2;
			mYb = (mScreenHeight) * 0.8;

			unlockPosLeft = mXl;
			unlockPosRight = mXr;
			unlockPosTop = mYt;
			unlockPosBottom = mYb;
			
			try {
			ring = new BitmapDrawable(getResources(),
					((CyanXLockScreen) ctx).bitmapPORT);
			}catch(Exception e) {e.printStackTrace();}
			
			invalidate();

		} else if (getOrient() == Land) {
			mScreenHeight = metrics.widthPixels;
			mScreenWidth = metrics.heightPixels;
			mImageWidth = metrics.heightPixels;
			mImageHeight = metrics.widthPixels;

			setDefLand();

			double mXl, mXr, mYt, mYb;

			// Across uses mScreenHeight, which here holds the display width, so the thresholds
			// follow the landscape axes.
			mXl = (mScreenHeight) * 0.1;
			mXr = (mScreenHeight) * 0.9;
			mYt = (mScreenWidth) * 0.2;
			mYb = (mScreenWidth) * 0.8;

			unlockPosLeft = mXl;
			unlockPosRight = mXr;
			unlockPosTop = mYt;
			unlockPosBottom = mYb;
			
			try {
			ring = new BitmapDrawable(getResources(),
					((CyanXLockScreen) ctx).bitmapLAND);
			}catch(Exception e) {e.printStackTrace();}
			
			invalidate();

		}
		
		invalidate();
	}

	private void setDefPort() {
		// Builds a fresh rectangle and region at rest; called on each draw that is not mid-drag.
		mImagePosition = new Rect(mImageDef_x, mImageDef_y, mImageWidth
				+ mImageDef_x, mImageHeight + mImageDef_y);
		mImageRegion = new Region();

		mImageRegion.set(mImagePosition);
	}

	private void setDefLand() {
		// Landscape puts mImageHeight, the display width, across and mImageWidth down.
		mImagePosition = new Rect(mImageDef_x, mImageDef_y, mImageHeight
				+ mImageDef_x, mImageWidth + mImageDef_y);
		mImageRegion = new Region();

		mImageRegion.set(mImagePosition);
	}

	/**
	 * Decided anew on each call from the current metrics; a square display counts as portrait.
	 */
	public int getOrient() {
		int orientation = Port;

		if (ctx.getResources().getDisplayMetrics().widthPixels > ctx
				.getResources().getDisplayMetrics().heightPixels) {
			orientation = Land;
		} else {
			orientation = Port;
		}
		return orientation;
	}

	void bounceAnimation() {

		// Slides the view from 30 pixels down back to its place with a bounce over 450 ms, and
		// fillAfter keeps the end state.
		TranslateAnimation _tAnim = new TranslateAnimation(0, 0, 30, 0);
		_tAnim.setInterpolator(new BounceInterpolator());

		_tAnim.setDuration(450);
		_tAnim.setFillAfter(true);

		startAnimation(_tAnim);
	}

	protected void fadeOUT() {
		CyanXApp.instance.sendClearNv();
		// After this, onDraw is no longer called, so the image disappears until drawing is turned
		// back on.
		setWillNotDraw(true);
	}

	public void destroy() {
		// Recycles the host's bitmaps but leaves its references set; recycleFullScreen also nulls
		// them.
		if (((CyanXLockScreen) ctx).bitmapPORT != null) {
			((CyanXLockScreen) ctx).bitmapPORT.recycle();
		}

		if (((CyanXLockScreen) ctx).bitmapLAND != null) {
			((CyanXLockScreen) ctx).bitmapLAND.recycle();
		}
	}

	void recycleFullScreen() {

		if (((CyanXLockScreen) ctx).bitmapPORT != null) {
			((CyanXLockScreen) ctx).bitmapPORT.recycle();
			((CyanXLockScreen) ctx).bitmapPORT = null;
		}

		if (((CyanXLockScreen) ctx).bitmapLAND != null) {
			((CyanXLockScreen) ctx).bitmapLAND.recycle();
			((CyanXLockScreen) ctx).bitmapLAND = null;
		}
		
		// The Handler binds to the calling thread's looper; the 550 ms delay is longer than the
		// 450 ms bounce.
		Handler ringHH = new Handler();
		ringHH.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ring != null) {
					ring.setCallback(null);
					ring = null;
				}
			}
		}, 550);

	}
}
