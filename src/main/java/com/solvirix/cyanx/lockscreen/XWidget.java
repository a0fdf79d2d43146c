/*
 * A lock-screen slider draws a tinted icon near the top of the screen and unlocks the host
 * CyanXLockScreen activity once the icon is dragged down past half the screen height.
 * onSizeChanged fixes the start, centre and unlock positions from the display size. onTouchEvent
 * moves the icon's vertical position and either triggers onUNLOCK or bounces the icon back, and
 * onDraw paints it from the shared flags and position fields. The icon and background bitmaps are
 * static, so every instance and the static recycle() share and free the same two images.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

public class XWidget extends View {

	/**
	 * Shared by all instances. onDraw paints nothing while bXWIDGET is null, for example after
	 * recycle() or destroy().
	 */
	private static Bitmap bXWIDGET = null;
	private static Bitmap bBG = null;
	private final String TAG = "X WIDGET";
	float mUpX, mUpY;
	float distX;
	float distY;
	int mImageWidth;
	int mImageHeight;
	int mScreenWidth;
	int mScreenHeight;
	/**
	 * mMovingY is the icon's vertical centre in view pixels. onDraw always centres the icon
	 * horizontally on centerWPos, so only the finger's Y is followed.
	 */
	private float mMovingX = 0;
	private float mMovingY = 0;
	/**
	 * These two flags pick the onDraw branch: bNONE draws the draggable icon at mMovingY, and
	 * mUNLOCK draws it pinned at unlockPos. onUNLOCK sets the second, and setDefaultPosition
	 * restores the first.
	 */
	boolean bNONE = false;
	boolean mUNLOCK = false;
	Animation alphaAnim;
	private Context ctx;
	SharedPreferences settings;
	DisplayMetrics metrics;
	float startX, startY;
	// motion or animation
	boolean canImageMove;
	float touchX, touchY;
	/**
	 * All three stay zero until onSizeChanged runs, so a touch before layout hit-tests against the
	 * origin.
	 */
	int centerWPos, centerHPos;
	double unlockPos;
	
	/**
	 * Takes focus so the lock screen receives touch input at once. The idle flags are set here,
	 * but positions and bitmaps wait for onSizeChanged.
	 */
	public XWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		ctx = context;
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		metrics = context.getResources().getDisplayMetrics();
		canImageMove = false;
		bNONE = true;
		mUNLOCK = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean actionOK;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float touchX = event.getX();
			float touchY = event.getY();
			startX = touchX;
			startY = touchY;
			// Hit box is the icon's square around its start point. With a 1080x1920 display and a
			// 200 px icon, it spans x 440..640 and y 188..388.
			if ((startX < centerWPos - (mImageWidth / 2))
					|| (startX > centerWPos + (mImageWidth / 2))
					|| (startY < centerHPos - (mImageHeight / 2))
					|| (startY > centerHPos + (mImageHeight / 2))) {
				// Returning false on ACTION_DOWN tells Android this view does not want the rest of
				// the gesture, and the host activity's gesture listener is re-attached instead.
				canImageMove = false;
				((CyanXLockScreen) ctx).addOnGesturePerformedListener();
				actionOK = false;
				return actionOK;
			} else {
				((CyanXLockScreen) ctx).removeOnGesturePerformedListener();
				// The preference defaults to true, in which case a tap on the icon alone asks the
				// host to unlock and frees the bitmaps.
				if (settings.getBoolean("lockscreen_onclick_unlock", true)) {
					canImageMove = false;
					{
						Vibe.vibrateShort(ctx);
					}
					setTouchedIcon();
					((CyanXLockScreen) ctx).prepareUNLOCK();
					recycle();
				}// end if
				// Dragging is enabled and the 205 px touched icon is loaded, which also widens the
				// hit box used on the next ACTION_DOWN.
				canImageMove = true;
				setTouchedIcon();
				{
					Vibe.vibrateShort(ctx);
				}
				if (utils.DEBUG) {
					Log.i(TAG, "========================= ACTION_DOWN");
					Log.e("ACTION_DOWN", " startX: " + event.getX());
					Log.e("ACTION_DOWN", " startY: " + event.getY());
				}// end if DEBUG
				actionOK = true;
			}// end else
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves are ignored unless the gesture began on the icon and no unlock or bounce has
			// since cleared canImageMove.
			if (canImageMove == true) {
				if (bXWIDGET != null) {
					mMovingX = event.getX();
					mMovingY = event.getY();
					invalidate();
				}// end if
				if (bXWIDGET != null) {
					// Marks both the old and the new icon rectangle dirty. The full invalidate()
					// above already covers them.
					invalidate((int) (mMovingX - (mImageWidth / 2)),
							(int) (mMovingY - (mImageHeight / 2)), (int) (mMovingX
									+ (mImageWidth / 2)), (int) (mMovingY + (mImageHeight)
									/ 2));
					mMovingX = event.getX();
					mMovingY = event.getY();
					invalidate((int) (event.getX() - (mImageWidth / 2)),
							(int) (event.getY() - (mImageHeight / 2)), (int) (event
									.getX() + (mImageWidth / 2)), (int) (event
									.getY() + (mImageHeight / 2)));
				}// end if
				// Keeps the draggable-icon drawing mode while the finger is between the start
				// height and half an icon above the bottom edge.
				if ((mMovingY >= (centerHPos - (mImageHeight / 2)))
						&& (mMovingY < (mScreenHeight - (mImageHeight / 2)))) {
					bNONE = true;
					canImageMove = true;
					invalidate();
				}// end if
				// On 1920 px, unlockPos is 960, so the unlock fires as soon as the icon's centre
				// reaches that row.
				if (mMovingY >= unlockPos) {
					onUNLOCK();
				}// end if
			}// end if move
			if (utils.DEBUG) {
				Log.i(TAG, "========================= ACTION_MOVE");
				Log.e("ACTION_MOVE", " mMovingX: " + event.getX());
				Log.e("ACTION_MOVE", " mMovingY: " + event.getY());
			}// end if DEBUG
			actionOK = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mUpX = event.getX();
			mUpY = event.getY();
			invalidate((int) (mUpX - (mImageWidth / 2)), (int) (mUpY - (mImageHeight / 2)),
					(int) (mUpX + (mImageWidth / 2)), (int) (mUpY + (mImageHeight / 2)));
			// diX is only logged. diY drives the bounce distance below.
			float diX = centerWPos - mUpX;
			float diY = centerHPos - mUpY;
			// A release at or above the start height snaps straight back without animation.
			if (mUpY <= centerHPos) {
				setDefaultPosition();
				invalidate();
				setIcon();
			}// end if
				// bounce back to the start position by diY
			if (mUNLOCK == false) {
				if (mUpY > centerHPos) {
					// diY is negative when released below the start. A release at 700 with
					// centerHPos 288 translates the whole view up by 412 px over 450 ms.
					TranslateAnimation localT = new TranslateAnimation(0, 0, 0, diY);
					localT.setInterpolator(new BounceInterpolator());
					localT.setDuration(450L);
					localT.setFillEnabled(false);
					localT.setFillBefore(false);
					localT.setFillAfter(false);
					XWidget.this.startAnimation(localT);
					invalidate();
					// No fill is kept, so the view jumps back to its untranslated place when the
					// animation ends. The icon would then show at the drop height again until
					// setDefaultPositionAgain resets mMovingY.
					localT.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationEnd(Animation an) {
							setDefaultPositionAgain();
						}// end on animation end
						
						public void onAnimationRepeat(Animation an) {
						}
						
						public void onAnimationStart(Animation an) {
							// Blocks dragging while the bounce plays.
							canImageMove = false;
						}
					});
				}// end if
			}// end if

			if (utils.DEBUG) {
				Log.i(TAG, "========================= ACTION_UP");
				Log.e("ACTION_UP 1", " mUpX: " + event.getX());
				Log.e("ACTION_UP 1", " mUpY: " + event.getY());
				Log.e("ACTION_UP 2", " startX: " + startX);
				Log.e("ACTION_UP 2", " startY: " + startY);
				Log.e("ACTION_UP 3", " diX: " + diX);
				Log.e("ACTION_UP 3", " diY: " + diY);
			}// end if
			actionOK = true;
		}// end motion up
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture drops the icon back to its start with no animation.
			setDefaultPosition();
			invalidate();
			setIcon();
			if (utils.DEBUG) {
				Log.i(TAG, "========================= ACTION_CANCEL");
			}// end if DEBUG
			actionOK = true;
		}// end else
		else {
			actionOK = true;
		}// end else
		return actionOK;
	}// end on touch

	@Override
	protected void onDraw(Canvas canvas) {
		metrics = getResources().getDisplayMetrics();
		super.onDraw(canvas);
		try {
			// The stored colour tints the icon.
			int mColor = settings.getInt("display_xwidget_color", Color.CYAN);
			
			Paint p = new Paint(mColor);
			
			// Multiplies each channel of the icon by the matching channel of mColor divided by
			// 255, then adds 1, which tints the bitmap toward the chosen colour.
			ColorFilter filter = new LightingColorFilter(mColor, 1);
			p.setColorFilter(filter);
			
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			
			// Faint 6 px strokes at alpha 50 draw two rails from the top edge down to the icon,
			// one along each side, showing the dragged path.
			Paint pCol = new Paint();
			pCol.setColor(mColor);
			pCol.setAntiAlias(true);
			pCol.setDither(true);
			pCol.setStyle(Paint.Style.STROKE);
			pCol.setStrokeJoin(Paint.Join.ROUND);
			pCol.setStrokeWidth(6F);
			pCol.setAlpha(50);
			
			if (bXWIDGET != null) {
				// The rails end at the icon's current height. The background bitmap goes under the
				// icon, and only the icon gets the tint paint.
				if (bNONE == true) {
					canvas.drawLine(centerWPos - (mImageWidth / 2) + 2, 0,
							centerWPos - (mImageWidth / 2) + 2, mMovingY, pCol);
					canvas.drawLine(centerWPos + (mImageWidth / 2) - 2, 0,
							centerWPos + (mImageWidth / 2) - 2, mMovingY, pCol);
					canvas.drawBitmap(bBG,
							centerWPos - (mImageWidth / 2),
							mMovingY - (mImageHeight / 2), null);
					canvas.drawBitmap(bXWIDGET,
							centerWPos - (mImageWidth / 2),
							mMovingY - (mImageHeight / 2), p);
				}
				// After unlock, the rails and the icon are fixed at unlockPos and no background is
				// drawn.
				if (mUNLOCK == true) {
					canvas.drawLine(centerWPos - (mImageWidth / 2) + 2, 0,
							centerWPos - (mImageWidth / 2) + 2, (int) unlockPos, pCol);
					canvas.drawLine(centerWPos + (mImageWidth / 2) - 2, 0,
							centerWPos + (mImageWidth / 2) - 2, (int) unlockPos, pCol);
					canvas.drawBitmap(bXWIDGET,
							centerWPos - (mImageWidth / 2),
							(int) unlockPos - (mImageHeight / 2), p);
				}
			}// end if bXWIDGET
			if (utils.DEBUG) {
				Log.i(TAG, "========================= onDraw");
			}// end if DEBUG
		} catch (Exception e) {
			// Drawing errors are printed rather than thrown, so a failed frame does not stop the
			// view.
			e.printStackTrace();
		}
	}// end onDraw
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The positions come from the whole display's metrics, not from the w and h passed in, so
		// they assume the view fills the screen.
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		setIcon();
		// For 1080x1920, centerWPos is 540, centerHPos is 288 (15 percent of the height), and the
		// icon starts there.
		centerWPos = (int) (metrics.widthPixels * 0.5);
		centerHPos = (int) (metrics.heightPixels * 0.15);
		mMovingX = (centerWPos) / 2;
		mMovingY = centerHPos;
		unlockPos = (mScreenHeight * 0.5);// x% screen height goes unlock
		setDefaultPosition();
		super.onSizeChanged(w, h, oldw, oldh);
		if (utils.DEBUG) {
			Log.i(TAG, "========================= onSizeChanged ");
		}// end if DEBUG
	}// end on sixed changed
	
	/**
	 * Returns to the idle state: draggable-icon drawing mode at the start height, with the 200 px
	 * icon reloaded, which also shrinks the hit box back.
	 */
	private void setDefaultPosition() {
		bNONE = true;
		mUNLOCK = false;
		mMovingX = centerWPos / 2;
		mMovingY = centerHPos;
		setIcon();
		invalidate();
		if (utils.DEBUG) {
			Log.i(TAG, "========================= setDefaultPosition");
		}// end if DEBUG
	}

	/**
	 * Called from onAnimationEnd. The reset is posted 10 ms later on a Handler of the current
	 * thread's looper, with a short vibration, rather than run inside the animation callback.
	 */
	private void setDefaultPositionAgain() {
        Handler newHandler = new Handler();
        Runnable run = new Runnable() {
            public void run() {
                Vibe.vibrateShort(ctx);
                setDefaultPosition();
            }
        };
        newHandler.postDelayed(run, 10);
    }// end define
	
	
	/**
	 * Freezes the slider in the unlocked state and hands control to the host activity after a
	 * delay.
	 */
	private void onUNLOCK() {
		mUNLOCK = true;
		bNONE = false;
		canImageMove = false;
		setIcon();
		// Clears the shared utils.screenTimeOUT flag before the unlock begins.
		utils.screenTimeOUT = false;
		{
			Vibe.vibrate(ctx);
		}
		Handler newHandler = new Handler();
        Runnable run = new Runnable() {
            public void run() {
                ((CyanXLockScreen)ctx).prepareUNLOCK();
                XWidget.recycle();
            }
        };
        // After 450 ms, the host prepares the unlock and the static bitmaps are freed, so onDraw
        // stops painting the icon.
        newHandler.postDelayed(run, 450);
		if (utils.DEBUG) {
			Log.i(TAG, "========================= onSuccessPosition");
		}// end if DEBUG
	}// end define
	
	/**
	 * Recycles any current bitmaps before decoding replacements, then scales the icon and the
	 * transparent background to 200 by 200.
	 */
	private void setIcon() {
		mImageWidth = 200;
		mImageHeight = 200;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(options.outWidth / mImageWidth
				, options.outHeight / mImageHeight);
		options.mCancel = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		if (bXWIDGET != null) {
			bXWIDGET.recycle();
			bXWIDGET = null;
		}
		if (bBG != null) {
			bBG.recycle();
			bBG = null;
		}
		if (bXWIDGET == null) {
			bXWIDGET = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_xwidget, options);
			bXWIDGET = Bitmap.createScaledBitmap(bXWIDGET, mImageHeight, mImageWidth, true);
		}// end null
		if (bBG == null) {
			bBG = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_transparent, options);
			bBG = Bitmap.createScaledBitmap(bBG, 200, 200, true);
		}// end null
		if (utils.DEBUG) {
			Log.i(TAG, "========================= BitmapFactory.decodeResource ");
		}// end if DEBUG
	}// end define

	/**
	 * The touched look uses a 205 px icon and the ic_cmg_big background, and triggers a redraw so
	 * the change shows immediately.
	 */
	private void setTouchedIcon() {
		mImageWidth = 205;
		mImageHeight = 205;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(options.outWidth / mImageWidth
				, options.outHeight / mImageHeight);
		options.mCancel = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bXWIDGET = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_xwidget);
		bXWIDGET = Bitmap.createScaledBitmap(bXWIDGET, mImageHeight, mImageWidth, true);
		bBG = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cmg_big, options);
		bBG = Bitmap.createScaledBitmap(bBG, mImageHeight, mImageWidth, true);
		invalidate();
	}// end define

	/**
	 * Frees the same static bitmaps as recycle(), so calling it on one instance blanks every
	 * XWidget.
	 */
	public void destroy() {
		if (bXWIDGET != null) {
			bXWIDGET.recycle();
			bXWIDGET = null;
		}
		if (bBG != null) {
			bBG.recycle();
			bBG = null;
		}
		if (utils.DEBUG) {
			Log.i(TAG, "========================= destroy");
		}// end if DEBUG
	}// end define

	/**
	 * Static, so it can run from the delayed unlock task without an instance. Logs under the
	 * literal tag "TAG".
	 */
	public static void recycle() {
		if (bXWIDGET != null) {
			bXWIDGET.recycle();
			bXWIDGET = null;
		}
		if (bBG != null) {
			bBG.recycle();
			bBG = null;
		}
		if (utils.DEBUG) {
			Log.i("TAG", "========================= recycle");
		}// end if DEBUG
	}// end define

}// end class
