/*
 * Draws a draggable ring bitmap for a lock screen and turns the user's drag into unlock or lock
 * actions on the hosting CyanXLockScreen, which every call casts the context to. onSizeChanged
 * must run before any touch: it decodes the bitmap and computes the home, center and target points
 * that onTouchEvent tests against. onTouchEvent only sets position and state flags and posts
 * runnables, and dispatchDraw reads those flags to decide where to paint. DebugFlags.isSnapMode
 * picks one of two behaviours: in snap mode, dragging past a threshold circle and releasing posts
 * SnapLockRunnable; otherwise, reaching a target circle at the view center posts success runnables
 * and calls onSuccess on release. State is shared with other code through the static RingUtils
 * flags ringLocked, targetReached and unlockAnimStarted.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.ThemeUtils;
import com.solvirix.cyanx.util.BitmapLoader;
import com.solvirix.cyanx.util.DebugFlags;
import com.solvirix.cyanx.util.Haptics;
import com.solvirix.cyanx.util.RingUtils;

public class CrossRingShort2 extends View {
	private final String LOG_TAG = "CROSS-RING 2";

	/* Image variables */
	private Bitmap ringBitmap = null;
	private Drawable ringDrawable = null;
	private Paint ringPaint;
	float offsetX = 0;
	float offsetY = 0;
	/**
	 * Last finger position from a move event; dispatchDraw centers the dashed circle and the
	 * following bitmap here, and resetPosition returns it to the home point.
	 */
	private float currentX = 0.0f; // Current position
	private float currentY = 0.0f; // Current position
	int viewWidth; // bg
	int viewHeight; // bg
	int bitmapWidth; // ring
	int bitmapHeight; // ring
	/**
	 * Home point of the ring, set in onSizeChanged; a drag can only start inside the bitmap's
	 * bounds around it, and release animates back toward it.
	 */
	int defaultX;
	int defaultY;
	/**
	 * Center of the snap-mode threshold circles; only assigned in snap mode.
	 */
	int centerX;
	int centerY;
	/**
	 * Unlock target at the view's center for non-snap mode, tested with RingUtils.getTargetRadius.
	 */
	int targetX;
	int targetY;
	double guideYLow;
	double guideXLeft;
	double guideXRight;
	double guideYHigh;
	double guideYBottom;
	/**
	 * Touch-down position, used only for the grab hit test.
	 */
	float touchX;
	float touchY;
	/**
	 * Release position; the return animation moves from here back to the home point.
	 */
	float upX;
	float upY;
	/**
	 * Set in snap mode once the finger leaves the threshold circle; while set, release skips the
	 * return animation.
	 */
	boolean snapped = false;

	/* Time variables */
	int threeFiveMs;
	/**
	 * Durations read from integer resources and passed to animateView.
	 */
	int sevenFiveMs;
	int oneFiftyMs;
	int threeOneOneMs;
	int fourOneOneMs;
	int fiveFiftyMs;

	/* Ring drawing variables */
	private int ringRadius;
	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();

	/* Flag variables */
	SharedPreferences prefs;
	/**
	 * True only after a down event lands on the ring; move events are ignored while it is false.
	 */
	boolean touching;
	/**
	 * While true, dispatchDraw draws the bitmap under the finger; the edge and corner flags
	 * instead pin it to a border of the view.
	 */
	boolean ringCentered;
	boolean atLeft;
	boolean atRight;
	boolean atTop;
	boolean atBottom;
	boolean atTopLeft;
	boolean atTopRight;
	boolean atBottomLeft;
	boolean atBottomRight;
	boolean showTarget;
	boolean showRing = false;
	boolean successFlag;
	/**
	 * Once set by reaching the target, each later move outside the target posts PostFailRunnable
	 * for as long as it stays set.
	 */
	boolean unlockedFlag;

	DisplayMetrics metrics;
	Context context;
	Resources r;
	/**
	 * Bound to the looper of the thread that builds the view, so every runnable posted here runs
	 * on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Initializes view.
	 * 
	 * @param context the lock screen activity hosting this view
	 * @param attrs the view attributes
	 */
	public CrossRingShort2(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Animation durations are loaded before the try block, so a failure in paint setup does
		// not leave them at zero.
		r = this.getResources();
		threeFiveMs = r.getInteger(R.integer.threefive);
		sevenFiveMs = r.getInteger(R.integer.sevenfive);
		oneFiftyMs = r.getInteger(R.integer.onefifty);
		threeOneOneMs = r.getInteger(R.integer.threeoneone);
		fourOneOneMs = r.getInteger(R.integer.fouroneone);
		fiveFiftyMs = r.getInteger(R.integer.fivefifty);

		ringCentered = false;
		atLeft = false;
		atRight = false;
		atTop = false;
		atBottom = false;
		atTopLeft = false;
		atTopRight = false;
		atBottomLeft = false;
		atBottomRight = false;
		showTarget = false;
		successFlag = false;
		unlockedFlag = false;

		// Any exception below is printed and swallowed, which can leave the paints only partly
		// configured.
		try {

			// Clears the no-draw flag so the framework does not skip drawing for this view.
			setWillNotDraw(false);
			setFocusable(true);
			setFocusableInTouchMode(true);

			this.context = context;
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

			metrics = this.context.getResources().getDisplayMetrics();

			// Paint and Bitmap objects
			ringPaint = new Paint(3);

			touching = false;
			int fillColor;
			int strokeColor;

			float strokeWidth = RingUtils.dpToPx(this.context, 3.0f);
			float pattern = RingUtils.dpToPx(this.context, 5.0f);
			// Overrides the earlier false so the bitmap is drawn at the home point from the first
			// frame.
			ringCentered = true;
			atLeft = false;
			atRight = false;
			atTop = false;
			atBottom = false;
			atTopLeft = false;
			atTopRight = false;
			atBottomLeft = false;
			atBottomRight = false;
			showTarget = false;

			// Default -1 is opaque white as an ARGB int.
			strokeColor = prefs.getInt("key_ring_color", -1);
			fillColor = prefs.getInt("key_ring_black",
					r.getColor(R.color.black_transp));

			// The lighting filter multiplies each RGB channel of the ring bitmap by the theme
			// color's channel, so white areas take the theme color; only ringPaint is tinted, not
			// the dashed circle.
			if (ThemeUtils.isTintEnabled(this.context) == true) {
				int themeColor = ThemeUtils
						.getTintColor(this.context);
				LightingColorFilter cf;
				cf = new LightingColorFilter(themeColor, 1);
				ringPaint.setColorFilter(cf);
			}

			// Set Fill paint
			fillPaint.setAntiAlias(true);
			fillPaint.setFilterBitmap(true);
			fillPaint.setColor(fillColor);
			fillPaint.setStyle(Paint.Style.FILL);

			// Set Stroke paint
			strokePaint.setAntiAlias(true);
			strokePaint.setFilterBitmap(true);
			strokePaint.setColor(strokeColor);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
			// Dashes and gaps are both 5dp long, and the phase shifts where the pattern starts.
			strokePaint.setPathEffect(new DashPathEffect(new float[] { pattern,
					pattern }, pattern));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws ClassCastException if the host context is not a CyanXLockScreen.
	 */
	static CyanXLockScreen getLockScreen(CrossRingShort2 ringView) {
		return (CyanXLockScreen) ringView.context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		// Only a consumed down lets later move, up and cancel events of the same gesture reach
		// this view, so the branches below depend on the grab succeeding.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			touchX = event.getX();
			touchY = event.getY();

			// Inclusive box of the bitmap around the home point, using integer halves: a
			// 120px-wide bitmap with defaultX 378 accepts x from 318 to 438. A locked ring cannot
			// be grabbed.
			if (touchX >= defaultX - bitmapWidth / 2 && touchX <= defaultX + bitmapWidth / 2
					&& touchY >= defaultY - bitmapHeight / 2 && touchY <= defaultY + bitmapHeight / 2
					&& RingUtils.ringLocked == false) {
				touching = true;

				// Snap mode marks the unlock animation as started and plays it; otherwise
				// targetReached is cleared and the host is told the ring was grabbed. Both paths
				// hide the crossRingShort0 view.
				if (DebugFlags.isSnapMode(context)) {
					RingUtils.unlockAnimStarted = true;

					((CyanXLockScreen) context)
							.animateView(49,
									R.id.crossringAnimUnlock,
									R.anim.anim_ring, fiveFiftyMs);
				} else {
					RingUtils.targetReached = false;

					((CyanXLockScreen) context)
							.onRingGrabbed();
					((CyanXLockScreen) context).setViewVisible(true,
							R.id.crossringAnimUnlock);
				}

				((CyanXLockScreen) context).setViewVisible(false,
						R.id.crossRingShort0);

				// Haptic feedback
				Haptics.vibrate(context);

				if (DebugFlags.logEnabled) {
					Log.i(LOG_TAG, "========================= ACTION_DOWN ");
				}
				handled = true;
			} else {
				touching = false;
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (touching) {

				currentX = event.getX();
				currentY = event.getY();

				// Marks the bitmap's area at the new position dirty; the flag branches below may
				// still invalidate the whole view.
				int left = (int) (currentX - bitmapWidth / 2);
				int top = (int) (currentY - bitmapHeight / 2);
				int right = (int) (currentX + bitmapWidth / 2);
				int bottom = (int) (currentY + bitmapHeight / 2);
				invalidate(left, top, right, bottom);

				// Strictly inside the border margins the ring follows the finger again; the corner
				// flags stay set here, but dispatchDraw clears them when ringCentered is true.
				if (currentX > (0 + bitmapWidth / 2)
						&& currentX < (viewWidth - bitmapWidth / 2)
						&& currentY > (0 + bitmapHeight / 2)
						&& currentY < (viewHeight - bitmapHeight / 2)) {
					ringCentered = true;
					atLeft = false;
					atRight = false;
					atTop = false;
					atBottom = false;
					invalidate();
				}

				// Edge checks run before corner checks so a corner wins: with a 120x120 bitmap at
				// (30, 40), atLeft and atTop are set first, then atTopLeft clears both.
				if (!DebugFlags.isSnapMode(context)) {

					if (currentX <= (0 + bitmapWidth / 2)) {
						atLeft = true;
						atTopLeft = false;
						ringCentered = false;
						invalidate();
					}
					if (currentX > (viewWidth - bitmapWidth / 2)) {
						atRight = true;
						atTopRight = false;
						ringCentered = false;
						invalidate();
					}
					if (currentY <= (0 + bitmapHeight / 2)) {
						atTop = true;
						atTopLeft = false;
						atTopRight = false;
						ringCentered = false;
						invalidate();
					}
					if (currentY >= (viewHeight - bitmapHeight / 2)) {
						atBottom = true;
						ringCentered = false;
						invalidate();
					}

					if (currentX <= (0 + bitmapWidth / 2)
							&& currentY <= (0 + bitmapHeight / 2)) {
						atTopLeft = true;
						atLeft = false;
						atTop = false;
						ringCentered = false;
						invalidate();
					}

					if (currentX > (viewWidth - bitmapWidth / 2)
							&& currentY <= (0 + bitmapHeight / 2)) {
						atTopRight = true;
						atRight = false;
						atTop = false;
						ringCentered = false;
						invalidate();
					}
					if (currentX <= (0 + bitmapWidth / 2)
							&& currentY >= (viewHeight - bitmapHeight / 2)) {
						atBottomLeft = true;
						atLeft = false;
						atBottom = false;
						ringCentered = false;
						invalidate();
					}
					if (currentX > (viewWidth - bitmapWidth / 2)
							&& currentY >= (viewHeight - bitmapHeight / 2)) {
						atBottomRight = true;
						atRight = false;
						atBottom = false;
						ringCentered = false;
						invalidate();
					}

				}

				if (DebugFlags.isSnapMode(context)) {
					// Snap to centered position mode!
					RingUtils.isInsideCircle(currentX, currentY,
							centerX, centerY, getMinSideThresholdCentered());

					// Within the threshold radius no dashed circle is drawn; beyond it the circle
					// appears and the ring counts as snapped. A 1080x1920 view gives a threshold
					// of 378px.
					if (RingUtils.isInsideCircle(currentX, currentY,
							centerX, centerY, getMinSideThreshold())) {
						showRing = false;
						snapped = false;
						invalidate();
					} else {
						showRing = true;
						snapped = true;
						invalidate();
					}

				} else {
					// Each move inside the target circle posts PostSuccessRunnable again, not just
					// the first one.
					if (RingUtils.isInsideCircle(currentX, currentY,
							targetX, targetY,
							RingUtils.getTargetRadius(context))) {

						unlockedFlag = true;
						successFlag = true;

						handler.post(new PostSuccessRunnable(this));
					} else {
						successFlag = false;
						if (unlockedFlag == true) {
							handler.post(new PostFailRunnable(this));
						}
					}
				}
			}

			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= ACTION_MOVE ");
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			// Release tests use currentX and currentY from the last move event, not the up event's
			// coordinates.
			if (DebugFlags.isSnapMode(context)) {
				boolean isTouched = RingUtils.isInsideCircle(currentX, currentY,
						centerX, centerY, getMinSideThreshold());

				// Released inside the threshold: the unlock view fades out and the lock animation
				// grows on crosshairAnimLock.
				if (isTouched) {
					((CyanXLockScreen) context).animateView(48,
							R.id.crossringAnimUnlock, R.anim.fade_out,
							oneFiftyMs);
					((CyanXLockScreen) context).animateView(49,
							R.id.crosshairAnimLock, R.anim.grow_fade,
							fourOneOneMs);
				} else if (RingUtils.isInsideCircle(currentX, currentY,
						centerX, centerY,
						getMinSideThresholdCentered() + 9)) {
					// Between the inner and outer range: nothing to do
				} else {
					((CyanXLockScreen) context).animateView(48,
							R.id.crossRingShort2,
							R.anim.gring_success, threeFiveMs);

					showRing = true;
					snapped = true;
					invalidate();

					SnapLockRunnable snap = new SnapLockRunnable(this);
					handler.postDelayed(snap, 225);
				}

			} else {
				((CyanXLockScreen) context).animateView(48,
						R.id.crossringAnimUnlock, R.anim.zoom_out,
						threeOneOneMs);
				// Non-snap unlock happens only if the last move ended inside the target circle.
				if (RingUtils.isInsideCircle(currentX, currentY, targetX,
						targetY, RingUtils.getTargetRadius(context))) {
					onSuccess();
				}
			}

			upX = event.getX();
			upY = event.getY();

			int left = (int) (upX - bitmapWidth / 2);
			int top = (int) (upY - bitmapHeight / 2);
			int right = (int) (upX + bitmapWidth / 2);
			int bottom = (int) (upY + bitmapHeight / 2);
			invalidate(left, top, right, bottom);
			// Offset from the release point to the home point: releasing at (600, 900) with home
			// (378, 1785) gives (-222, 885).
			float animateToX = defaultX - upX;
			float animateToY = defaultY - upY;

			if (!showTarget && !snapped) {

				TranslateAnimation anim = new TranslateAnimation(0, animateToX,
						0, animateToY);
				// Snap mode returns quickly in 150ms with deceleration; otherwise in 350ms with
				// overshoot past the home point.
				if (DebugFlags.isSnapMode(context)) {
					anim.setInterpolator(new DecelerateInterpolator());
					anim.setDuration(150);
				} else {
					anim.setInterpolator(new OvershootInterpolator());
					anim.setDuration(350);
				}
				// With fill disabled the translation is not kept once the animation ends.
				anim.setFillEnabled(false);
				anim.setFillBefore(false);
				anim.setFillAfter(false);
				startAnimation(anim);

				invalidate();
				// RingAnimationListener receives the callbacks of this return animation.
				anim.setAnimationListener(new RingAnimationListener(this));
			}

			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= ACTION_UP ");
			}

		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			// Cancel restores local and shared RingUtils state, shows crossRingShort0 again and
			// fades out the unlock view.
			ringCentered = true;
			RingUtils.targetReached = false;

			RingUtils.unlockAnimStarted = false;
			showRing = false;
			snapped = false;
			successFlag = false;

			((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort0);
			((CyanXLockScreen) context).animateView(48,
					R.id.crossringAnimUnlock, R.anim.fade_out, threeFiveMs);
			resetPosition();
			invalidate();

			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= ACTION_CANCEL ");
			}
		}

		// Only a down event that grabs the ring is consumed
		return handled;
	}

	/**
	 * Draw the ring to its new location.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {

		try {
			// The dashed circle is drawn before the bitmap so the bitmap sits on top of it.
			if (showRing) {
				// Draw the ring
				canvas.drawCircle(currentX, currentY, ringRadius, fillPaint);
				canvas.drawCircle(currentX, currentY, ringRadius, strokePaint);
			}
			// Drawing has side effects: a success pushes targetReached into RingUtils and stops
			// the bitmap following the finger.
			if (successFlag == true) {
				RingUtils.targetReached = true;
				ringCentered = false;
			}

			// Nothing but the dashed circle is drawn until onSizeChanged has decoded the bitmap.
			if (null != ringBitmap) {
				if (ringCentered == true) {
					atTopLeft = false;
					atTopRight = false;
					atBottomLeft = false;
					atBottomRight = false;
					canvas.drawBitmap(ringBitmap, currentX - bitmapWidth / 2,
							currentY - bitmapHeight / 2, ringPaint);
				}
				// Each set flag draws its own copy; edge flags pin one axis to the border, so
				// atLeft keeps x at 0 while y follows the finger.
				if (atLeft == true) {
					atBottomLeft = false;
					atBottomRight = false;
					canvas.drawBitmap(ringBitmap, 0, currentY - bitmapHeight / 2,
							ringPaint);
				}
				if (atRight) {
					atBottomLeft = false;
					atBottomRight = false;
					canvas.drawBitmap(ringBitmap, viewWidth - bitmapWidth,
							currentY - bitmapHeight / 2, ringPaint);
				}
				if (atTop) {
					atTopLeft = false;
					atTopRight = false;
					canvas.drawBitmap(ringBitmap, currentX - bitmapWidth / 2, 0,
							ringPaint);

				}

				if (atBottom) {
					atBottomLeft = false;
					atBottomRight = false;
					canvas.drawBitmap(ringBitmap, currentX - bitmapWidth / 2,
							viewHeight - bitmapHeight, ringPaint);
				}

				if (atTopLeft) {
					canvas.drawBitmap(ringBitmap, 0, 0, ringPaint);
				}

				if (atTopRight) {
					canvas.drawBitmap(ringBitmap, viewWidth - bitmapWidth, 0,
							ringPaint);
				}

				if (atBottomLeft) {
					canvas.drawBitmap(ringBitmap, 0, viewHeight - bitmapHeight,
							ringPaint);
				}

				if (atBottomRight) {
					canvas.drawBitmap(ringBitmap, viewWidth - bitmapWidth,
							viewHeight - bitmapHeight, ringPaint);
				}

				// Draws the ring centered on the unlock target.
				if (showTarget) {
					canvas.drawBitmap(ringBitmap, targetX - bitmapWidth / 2,
							targetY - bitmapHeight / 2, ringPaint);
				}
			}
			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= onDraw ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called when the view is created and on device rotations.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {

		// Runs on first layout and on each size change, recomputing every position from the new
		// size.
		try {

			Resources r = this.getResources();

			metrics = r.getDisplayMetrics();

			viewWidth = width;
			viewHeight = height;

			ringBitmap = BitmapLoader.decodeResource(ringBitmap,
					R.drawable.ic_base_mail, context);

			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= decodeResource ");
			}

			bitmapWidth = ringBitmap.getWidth();
			bitmapHeight = ringBitmap.getHeight();

			// 92dp is the circle's diameter, so the radius is half of it.
			ringRadius = RingUtils.dpToPxInt(context, 92) / 2;

			// Snap mode puts the threshold center at half the width and three quarters of the
			// height, with home 80dp above it: a 1080x1920 view gives a center of (540, 1440).
			if (DebugFlags.isSnapMode(context)) {
				int variableYPos = RingUtils.dpToPxInt(context, 80);
				centerX = (int) (width * 0.50);
				centerY = (int) (height * 0.75);
				defaultX = (int) (width * 0.50);
				defaultY = (int) (height * 0.75 - variableYPos);

			} else {
				// Non-snap home near the bottom left: 1080x1920 gives (378, 1785).
				defaultX = (int) (width * 0.35);
				defaultY = (int) (height * 0.93);
			}

			currentX = defaultX;
			currentY = defaultY;

			// The target is the view center, (540, 960) for 1080x1920.
			targetX = (int) (width * 0.50);
			targetY = (int) (height * 0.50);

			int setUnlock = Integer.valueOf(prefs.getInt("animUnlock", 0));

			guideYLow = this.viewHeight * 0.50 + setUnlock;
			guideXLeft = this.viewWidth / 2.0 - setUnlock;
			guideXRight = this.viewWidth / 2.0 + setUnlock;
			guideYHigh = this.viewHeight * 0.50 - setUnlock;

			guideYBottom = this.viewHeight * 0.95;

			// Moves the ring to the newly computed home point and clears all drag state.
			resetPosition();
			super.onSizeChanged(width, height, oldWidth, oldHeight);

			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= onSizeChanged ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the minSide threshold.
	 * 
	 * @return int Set minimum allowable side.
	 */
	private int getMinSideThreshold() {

		// 35% of the shorter side, truncated: 1080x1920 gives 378px.
		if (viewWidth < viewHeight) {
			return (int) (viewWidth * 0.35);
		} else {
			return (int) (viewHeight * 0.35);
		}
	}

	/**
	 * The same radius minus half the bitmap width, also in landscape: 378 - 60 = 318 for a 120px
	 * bitmap.
	 */
	private int getMinSideThresholdCentered() {
		if (viewWidth < viewHeight) {
			return (int) (viewWidth * 0.35) - bitmapWidth / 2;
		} else {
			return (int) (viewHeight * 0.35) - bitmapWidth / 2;
		}
	}

	/**
	 * Returns every flag to the resting state, places the ring at home, releases
	 * RingUtils.ringLocked and makes the view visible again.
	 */
	final void resetPosition() {

		try {
			touching = false;
			ringCentered = true;
			atLeft = false;
			atRight = false;
			atTop = false;
			atBottom = false;
			successFlag = false;

			atTopLeft = false;
			atTopRight = false;
			atBottomLeft = false;
			atBottomRight = false;
			currentX = defaultX;
			currentY = defaultY;
			offsetX = 0;
			offsetY = 0;
			invalidate();
			showTarget = false;
			snapped = false;
			RingUtils.ringLocked = false;
			this.setVisibility(View.VISIBLE);
			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= setDefaultPosition ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posting with zero delay runs RingPostRunnable after the current message on the handler's
	 * looper instead of inside the caller.
	 */
	static void postRingTask(CrossRingShort2 ringView) {
		try {
			RingPostRunnable ringPostTask = new RingPostRunnable(ringView);
			ringView.handler.postDelayed(ringPostTask, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Snap mode keeps the ring following the finger, while non-snap mode marks success so it stops
	 * following. SuccessPositionRunnable2 then runs on the next loop and SuccessDelayRunnable
	 * 1500ms later.
	 */
	final void onSuccess() {

		try {

			if (DebugFlags.isSnapMode(context)) {
				showTarget = false;
				ringCentered = true;

			} else {
				successFlag = true;
				ringCentered = false;
			}
			atLeft = false;
			atRight = false;
			atTop = false;

			touching = false;

			// Clears the shared pending-unlock flag before the success runnables run.
			DebugFlags.unlockPending = false;

			SuccessPositionRunnable2 succRunn1 = new SuccessPositionRunnable2(this);
			handler.postDelayed(succRunn1, 0);

			SuccessDelayRunnable succRunn2 = new SuccessDelayRunnable(this);
			handler.postDelayed(succRunn2, 1500);

			if (DebugFlags.logEnabled) {
				Log.i(LOG_TAG, "========================= onSuccessPosition ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recycles the ring bitmap and drawable.
	 */
	public final void recycleBitmaps() {
		// Hands the bitmap and drawable to CyanXApp's recycle helpers; any failure, even while
		// printing it, is swallowed.
		try {
			CyanXApp.recycleBitmap(ringBitmap);
			CyanXApp.recycleDrawable(ringDrawable);
		} catch (Exception e) {
			try {
				e.printStackTrace();

			} catch (Exception k) {
				k.printStackTrace();
			}
		}
	}

}
