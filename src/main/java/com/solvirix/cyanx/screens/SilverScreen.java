/*
 * Draws a lock-screen slider on a translucent surface. A handle sits near the bottom centre;
 * pressing it slides action icons in from the screen edges, tracks the finger and highlights
 * whichever slot the finger is over. onSizeChanged loads the bitmaps and derives every slot
 * coordinate from the view size. onTouchEvent sets the success flags through setState and, on
 * release over an enabled slot, posts a LaunchRunnable with a numeric key; drawScene reads those
 * same flags and coordinates on every frame. A release elsewhere sets returning, so later frames
 * slide the icons out and walk the handle home, after which resetPosition restores idle and a
 * pulsing ring starts.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.ThemeUtils;
import com.solvirix.cyanx.util.BitmapLoader;
import com.solvirix.cyanx.util.DebugFlags;
import com.solvirix.cyanx.util.Haptics;
import com.solvirix.cyanx.util.RingUtils;
import com.solvirix.cyanx.util.SoundHelper;

/**
 * Touch handling is synchronized on the view, and drawing is driven by a RenderThread that
 * startRendering and stopRendering switch on and off.
 */
public class SilverScreen extends SurfaceView implements SurfaceHolder.Callback {

	private final String logTag = "SILVER SCREEN";

	/** Renderer thread reference */
	private RenderThread renderThread;

	/** Handle and icon bitmaps */
	private Bitmap normalBitmap = null;
	private Bitmap handleBitmap = null;
	private Bitmap successBitmap = null;
	private Bitmap unlockBitmap = null;
	private Bitmap lockBitmap = null;
	private Bitmap dialerBitmap = null;
	private Bitmap mailBitmap = null;
	private Bitmap smsBitmap = null;
	private Bitmap camBitmap = null;
	/**
	 * Not loaded on its own: selectRingIcon points it at silentBitmap, vibrateBitmap or
	 * ringBitmap, so it always shares one of those objects.
	 */
	private Bitmap ringerBitmap = null;
	private Bitmap ringBitmap = null;
	private Bitmap silentBitmap = null;
	private Bitmap vibrateBitmap = null;

	/** Placeholder drawables */
	private Drawable placeholderDrawable = null;

	/**
	 * normalWidth and normalHalfWidth come from normalBitmap and unlockHalfSize from unlockBitmap,
	 * all set in onSizeChanged; normalHalfWidth also sizes the square that accepts a press.
	 */
	private int normalWidth, viewWidth, viewHeight, normalHalfWidth, unlockHalfSize;
	/**
	 * Y values are the centre lines of the icons, which are drawn with their top edge at slotY -
	 * unlockHalfSize; bottomSlotY always equals homeY.
	 */
	private int homeX, homeY, upperSlotY, middleSlotY, lowerSlotY, bottomSlotY,
			leftSlotX, centerSlotX, rightSlotX;
	/**
	 * Shifts that centre the success bitmap on an edge icon; the left and right icons end their
	 * slide at different x, so each side needs its own shift.
	 */
	private int leftOffset, rightOffset;

	/** Coordinates */
	private float downX, downY, touchX, touchY; // original coordinates
	/**
	 * Set on ACTION_UP and used as the start of the handle's trail back home.
	 */
	private float releaseX, releaseY; // Release coodinates

	/** Ring */
	private float ringMaxRadius;

	/** Touch states */
	boolean pressed = false, idle = true, neutral = true,
			lockSuccess = false, unlockSuccess = false, mailSuccess = false,
			camSuccess = false, callSuccess = false, smsSuccess = false,
			soundSuccess = false, soundTriggered = false;
	/**
	 * Volatile so that a write made by the touch handler is seen by another thread that reads it,
	 * such as the one running updateRing.
	 */
	volatile boolean returning = false;
	private float returnDx, returnDy;

	/** Paints */
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG), 
            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG),
            dialerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG),
			mailPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), 
			smsPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG),
			camPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	/** Shared preferences */
	SharedPreferences prefs;

	/** Handlers & Runnables */
	Handler handler = null;

	/** Context */
	Context context;

	/** Settings */
	DisplayMetrics displayMetrics;
	int defaultSteps = 10;

	/**
	 * FPS test
	 */
	int frameCount = 0, fps = 0;
	/**
	 * currentTime, frameDelta and lastFrameTime belong to limitFrameRate; nowMillis and
	 * lastFpsTime belong to the debug FPS overlay in drawScene.
	 */
	long lastFpsTime = 0L, nowMillis, currentTime, spareTime = 0,
			frameDelta, lastFrameTime = 0;
	Paint fpsPaint = new Paint();
	/**
	 * Delay in milliseconds for the DelayedRunnable that scheduleDelayedTask posts.
	 */
	long postDelayMillis = 1000L;

	/** Ring animation */
	Paint ringPaint;
	/**
	 * ringDown starts at 0, because ringMaxRadius is still 0 when this initializer runs; it only
	 * gets the real radius when updateRing finishes its first cycle.
	 */
	float ringRadius = 0, ringUp = 0, ringDown = ringMaxRadius;
	boolean ringAnimating = false, windowFocused = false;
	/**
	 * pathSteps is one counter shared by every drawBitmapAlongPath call, so each icon drawn later
	 * in a frame sees the value already advanced by the icons drawn before it.
	 */
	int ringAlpha = 150, pathSteps = 0, handleSteps = 10, lockSteps = 30, mailSteps = 20, dialerSteps = 10;

	/** Paths the icons slide along */
	PathMeasure ringMeasure = new PathMeasure(), dialerMeasure = new PathMeasure(),
			mailMeasure = new PathMeasure(), lockMeasure = new PathMeasure(),
			unlockMeasure = new PathMeasure(), smsMeasure = new PathMeasure(),
			camMeasure = new PathMeasure(), handleTrailMeasure = new PathMeasure();
	/**
	 * drawBitmapAlongPath appends a segment to these paths on every frame, and only onSizeChanged
	 * resets the icon paths; PathMeasure reads the path's first contour, so the first segment
	 * added after a reset is the track an icon follows.
	 */
	Path ringPath = new Path(), dialerPath = new Path(), mailPath = new Path(),
			lockPath = new Path(), unlockPath = new Path(), smsPath = new Path(),
			camPath = new Path(), handleTrail = new Path(), spareTrailPath = new Path();
	/**
	 * Shared scratch matrix: it is only valid between a getMatrix call and the drawBitmap call
	 * that follows it.
	 */
	Matrix drawMatrix = new Matrix();
	/**
	 * Frame index along handleTrail, running from 0 to handleSteps inclusive; resetPosition sets
	 * it back to 0.
	 */
	int trailStep = 0;

	public SilverScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		/**
		 * Initializer block
		 */
		try {
            this.context = context;
			// Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed.
			getHolder().addCallback(this);
			// A translucent format with z-order on top lets the slider draw over the window behind
			// it; clearCanvas must wipe the surface to transparent before each frame.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setZOrderOnTop(true); // necessary
			setFocusable(true); // necessary to get the touch events

			// The thread is created but not started here; startRendering starts it.
			renderThread = new RenderThread(getHolder(), this);

			/** Preferences & displayMetrics */
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			displayMetrics = this.context.getResources().getDisplayMetrics();

			fpsPaint.setTextSize(30);

			bitmapPaint.setDither(true);
			// Alpha 50 is the dim resting look; setOpaque raises these paints to 255 on press, and
			// setDimAlpha drops them back to 50 on release.
			centerPaint.setAlpha(50);

			/**
			 * Handlers
			 */
			handler = new Handler();

			/** Ring */
			ringPaint = new Paint();
			// The setAlpha(150) call below replaces the alpha byte of this colour and keeps its
			// RGB.
			ringPaint.setColor(0x99FFFFFF);
			new DashPathEffect(new float[] {
					BitmapLoader.dpToPx(this.context, 5),
					BitmapLoader.dpToPx(this.context, 5) },
					BitmapLoader.dpToPx(this.context, 5));
			ringPaint.setAntiAlias(true);
			ringPaint.setDither(true);
			ringPaint.setFilterBitmap(true);
			ringPaint.setStyle(Style.STROKE);
			ringPaint.setStrokeJoin(Join.ROUND);
			ringPaint.setStrokeCap(Cap.ROUND);
			ringPaint.setStrokeWidth(BitmapLoader.dpToPx(this.context, 2));
			ringPaint.setAlpha(150);
			ringPaint.setShadowLayer(1, 1, 1, 0x77000000);

			// Icon tints
			if (ThemeUtils.hasCallTint(this.context))
				dialerPaint.setColorFilter(new LightingColorFilter(ThemeUtils
						.callTintColor(this.context), 1));
			// LightingColorFilter multiplies each RGB channel by the tint colour and adds 1, so an
			// icon takes the tint while its alpha still comes from the paint.
			dialerPaint.setAlpha(50);
			if (ThemeUtils.hasMailTint(this.context))
				mailPaint.setColorFilter(new LightingColorFilter(ThemeUtils
						.mailTintColor(this.context), 1));
			mailPaint.setAlpha(50);
			if (ThemeUtils.hasSmsTint(this.context))
				smsPaint.setColorFilter(new LightingColorFilter(ThemeUtils
						.smsTintColor(this.context), 1));
			smsPaint.setAlpha(50);
			if (ThemeUtils.hasCamTint(this.context))
				camPaint.setColorFilter(new LightingColorFilter(ThemeUtils
						.camTintColor(this.context), 1));
			camPaint.setAlpha(50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startRendering() {
		try {
			// A Thread cannot be started twice, so a terminated thread is replaced. A new,
			// unstarted one is started, and a live one is told to keep running.
			if (renderThread.getState() == Thread.State.TERMINATED) {
				renderThread = new RenderThread(getHolder(), this);
				renderThread.setRunning(true);
				renderThread.start();
			} else if (!renderThread.isAlive()) {
				renderThread.setRunning(true);
				renderThread.start();
			} else {
				renderThread.setRunning(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears the running flag; unlike surfaceDestroyed, it does not wait for the thread to
	 * end.
	 */
	public final void stopRendering() {
		try {
			renderThread.setRunning(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		try {
			if (!hasFocus) {
				this.windowFocused = false;
				ringPaint.setAlpha(0);
				ringAnimating = false;
				stopRendering();
				postInvalidate();
				if (DebugFlags.enabled)
					Log.d(logTag, "========================= Focus " + windowFocused);
			} else {
				this.windowFocused = true;
				ringUp = 0;
				ringRadius = 0;
				ringPaint.setAlpha(150);
				ringAnimating = true;
				setState("neutralSTATE");
				resetPosition();
				startRendering();
				postInvalidate();
				postInvalidateDelayed(50);
				if (DebugFlags.enabled)
					Log.d(logTag, "========================= Focus " + windowFocused);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sleeps so that frames start at least 16 ms apart. If the last frame ended 10 ms ago, it
	 * sleeps 6 ms; at 16 ms or more it does not sleep. The end time is read after the sleep, so
	 * the next delta is measured from that point, and an interrupted sleep just gives a shorter
	 * frame.
	 */
	public final void limitFrameRate() {
		try {
			/**
			 * Limit frame rate to "approx." 60 fps
			 */
			currentTime = System.currentTimeMillis();
			frameDelta = currentTime - lastFrameTime;
			if (frameDelta < 16) {
				try {
					Thread.sleep(16 - frameDelta);
				} catch (InterruptedException ie) {
					// Whatever, do not panic
				}
			}
			lastFrameTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * CLEAR mode sets every pixel, alpha included, to zero, so the previous frame does not show
	 * through the translucent surface; a null canvas is skipped.
	 */
	public static void clearCanvas(Canvas c) {
		if (c != null)
			c.drawColor(Color.TRANSPARENT, Mode.CLEAR);
	}

	/**
	 * Rendering is stopped when nothing is pressed, returning or animating; that check uses the
	 * state from before this update.
	 */
	public final void updateRing() {
		if (!pressed && !returning && !ringAnimating) {
			stopRendering();
		}

		// Each call moves the radius by one pixel. The up phase lowers alpha by one per step: with
		// ringMaxRadius 60, alpha falls from 150 to 90. The down phase then counts ringDown to -1
		// while alpha rises, and then everything resets to alpha 150 and radius 0. On the first
		// cycle ringDown starts at 0, so that collapse takes a single call.
		if (ringAnimating) {
			if (ringUp < ringMaxRadius) {
				ringUp += 1;
				ringAlpha--;
				ringRadius = ringUp;
			} else if (ringDown <= ringMaxRadius) {
				ringDown -= 1;
				ringAlpha++;
				ringRadius = ringDown;
				if (ringDown < 0) {
					ringAnimating = false;
					ringUp = 0;
					ringDown = ringMaxRadius;
					ringRadius = 0;
					ringAlpha = 150;
				}
			}
			ringPaint.setAlpha(ringAlpha);
		}
		if (DebugFlags.enabled)
			Log.i(logTag, "========================= ringAnimation , up, down: " + ringRadius + ", " + ringUp + ", "
					+ ringDown);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (renderThread != null)
			renderThread.resize();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Runs on every surface creation, so the init work repeats whenever the surface is
		// rebuilt.
		new InitTask(this).execute(new Void[] {});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Blocks until the render thread has ended, retrying the join after any interrupt, so the
		// thread no longer draws once this callback returns.
		boolean retry = true;
		try {
			renderThread.setRunning(false);
			while (retry) {
				try {
					renderThread.join();
					retry = false;
				} catch (InterruptedException e) {
					// we will try it again and again...
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Casts the hosting context; this throws ClassCastException if the view lives in any other
	 * context.
	 */
	static CyanXLockScreen getLockScreen(SilverScreen screen) {
		return (CyanXLockScreen) screen.context;
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean dialerHit = RingUtils.isNear(touchX, touchY, leftSlotX,
				middleSlotY, normalWidth), 
				mailHit = RingUtils.isNear(touchX, touchY, leftSlotX, lowerSlotY,
				normalWidth), 
				lockHit = RingUtils.isNear(touchX, touchY, leftSlotX,
				bottomSlotY, normalWidth), 
				soundHit = RingUtils.isNear(touchX, touchY, centerSlotX, upperSlotY,
				normalWidth), 
				smsHit = RingUtils.isNear(touchX, touchY, rightSlotX, middleSlotY,
				normalWidth), camHit = RingUtils.isNear(touchX, touchY,
				rightSlotX, lowerSlotY, normalWidth), unlockHit = RingUtils
				.isNear(touchX, touchY, rightSlotX, bottomSlotY, normalWidth);

		// A press only counts inside the square of side normalWidth around home, and only while
		// idle. With homeX 360 and normalHalfWidth 60, x must lie from 300 to 420. Returning true
		// here is what makes the view receive the rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			if (downX >= homeX - normalHalfWidth
					&& downX <= homeX + normalHalfWidth
					&& downY >= homeY - normalHalfWidth
					&& downY <= homeY + normalHalfWidth && idle) {

				try {
					startRendering();
					pressed = true;
					neutral = true;
					idle = false;
					returning = false;
					ringAnimating = false;
					soundTriggered = false;

					Haptics.vibrate(context);
					setOpaque(centerPaint);
					setOpaque(mailPaint);
					setOpaque(dialerPaint);
					setOpaque(smsPaint);
					setOpaque(camPaint);
					// Posted rather than run directly, so PressRunnable runs after this touch
					// event has returned.
					handler.post(new PressRunnable(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (pressed) {
				if (handleBitmap == null)
					return false;
				touchX = event.getX();
				touchY = event.getY();
				// Move checks the slots in the order lock, unlock, mail, cam, sms, sound, call;
				// release checks call first and lock last. Where two hit areas overlap, the
				// highlighted slot and the launched one can differ.
				if (lockHit) {
					setState("successLOCK");
				} else if (unlockHit) {
					setState("successUNLOCK");
				} else if (mailHit && ThemeUtils.isMailEnabled(context)) {
					setState("successMAIL");
				} else if (camHit && ThemeUtils.isCamEnabled(context)) {
					setState("successCAM");
				} else if (smsHit && ThemeUtils.isSmsEnabled(context)) {
					setState("successSMS");
				} else if (soundHit) {
					setState("successSOUND");
				} else if (dialerHit && ThemeUtils.isCallEnabled(context)) {
					setState("successCALL");
				} else {
					setState("neutralSTATE");
				}
			}
			if (DebugFlags.enabled)
				Log.d(logTag, "========================= ACTION_MOVE");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			releaseX = event.getX();
			releaseY = event.getY();

			// The keys are 1 lock, 2 unlock, 3 call, 4 sms, 5 cam, 6 mail and 7 sound; call, sms,
			// cam and mail also need their theme toggle enabled.
			if (dialerHit && ThemeUtils.isCallEnabled(context)) {
				setState("successCALL");
				launchAction(3);
			} else if (soundHit) {
				setState("successSOUND");
				soundTriggered = true;
				launchAction(7);
			} else if (smsHit && ThemeUtils.isSmsEnabled(context)) {
				setState("successSMS");
				launchAction(4);
			} else if (camHit && ThemeUtils.isCamEnabled(context)) {
				setState("successCAM");
				launchAction(5);
			} else if (mailHit && ThemeUtils.isMailEnabled(context)) {
				setState("successMAIL");
				launchAction(6);
			} else if (unlockHit) {
				setState("successUNLOCK");
				launchAction(2);
			} else if (lockHit) {
				setState("successLOCK");
				launchAction(1);
			} else {
				// Released away from every slot: returning makes drawScene slide the icons out and
				// walk the handle home over the following frames.
				setState("neutralSTATE");
				returnDx = homeX - releaseX;
				returnDy = homeY - releaseY;
				returning = true;
				setDimAlpha(centerPaint);
				setDimAlpha(mailPaint);
				setDimAlpha(dialerPaint);
				setDimAlpha(smsPaint);
				setDimAlpha(camPaint);
			}
			if (DebugFlags.enabled)
				Log.d(logTag, "========================= ACTION_UP");
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (DebugFlags.enabled)
				Log.d(logTag,
						"========================= ACTION_OUTSIDE");
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture jumps straight home, with no return animation.
			setState("neutralSTATE");
			resetPosition();
			if (DebugFlags.enabled)
				Log.d(logTag, "========================= ACTION_CANCEL");
		}

		return false;
	}

	/**
	 * The loop counts n from 50 up to 255 and stops, so the paint always ends at alpha 255, fully
	 * opaque.
	 */
	private static void setOpaque(final Paint paint) {
		int n = 50;
		while (n <= 255) {
			if (n < 255)
				n++;
			else
				break;
		}
		paint.setAlpha(n);
	}

	/**
	 * The mirror of setOpaque: n counts down from 255 and stops at 50, so the paint always ends at
	 * alpha 50.
	 */
	private static void setDimAlpha(final Paint paint) {
		int n = 255;
		while (n >= 50) {
			if (n > 50)
				n--;
			else
				break;
		}
		paint.setAlpha(n);
	}

	/**
	 * Moves the bitmap along the segment from (displacementX, higherY) to (lowerY, constantY),
	 * split into mSteps equal steps. Type 1 advances the shared pathSteps up to mSteps, and type 0
	 * lowers it on every call. For a 200 px segment and mSteps 10, step is 20, so pathSteps 4
	 * places the bitmap 80 px along. getMatrix pins the distance to 0 through the path length, and
	 * flag 1 gives position only, with no rotation.
	 */
	private void drawBitmapAlongPath(final Canvas canvas, final Bitmap bitmap,
			final PathMeasure pm, final Path path, final float displacementX,
			final float higherY, final float lowerY,
			final float constantY, final int mSteps, final int type,
			final Paint paint) {
		path.moveTo(displacementX, higherY);
		path.lineTo(lowerY, constantY);

		pm.setPath(path, false);
		final float step = pm.getLength() / mSteps;

		if (type == 1) {
			if (pathSteps < mSteps) {
				pathSteps++;
				if (pathSteps >= mSteps)
					path.close();
			}
		} 

		if (type == 0) {
			pathSteps--;
			if (pathSteps <= -mSteps) {
				path.close();
			}
		}
		if (DebugFlags.enabled)
			Log.d(logTag, "========================= PathSteps , Steps: "
					+ pathSteps + " ," + mSteps);
		pm.getMatrix(step * pathSteps, drawMatrix, 1);
		canvas.drawBitmap(bitmap, drawMatrix, paint);
	}

	/**
	 * Draws one frame from the current touch state, with no clearing of its own, and skips
	 * everything until normalBitmap and handleBitmap are loaded.
	 */
	public final void drawScene(final Canvas canvas) {
		try {
			if (normalBitmap != null && handleBitmap != null && canvas != null) {
				if (pressed) {
					if (!returning) {
						// The success bitmap replaces the handle and is centred on the selected
						// icon. With normalHalfWidth 60 and unlockHalfSize 40, leftOffset is 20: a
						// 120 px image at x = -20 is centred on an 80 px icon at x = 0.
						if (lockSuccess) {
							canvas.drawBitmap(successBitmap, leftSlotX
									- leftOffset, bottomSlotY
									- normalHalfWidth, bitmapPaint);
						} else if (mailSuccess) {
							canvas.drawBitmap(successBitmap, leftSlotX
									- leftOffset, lowerSlotY - normalHalfWidth,
									bitmapPaint);
						} else if (callSuccess) {
							canvas.drawBitmap(successBitmap, leftSlotX
									- leftOffset, middleSlotY
									- normalHalfWidth, bitmapPaint);
						} else if (soundSuccess) {
							canvas.drawBitmap(successBitmap, centerSlotX
									- normalHalfWidth, upperSlotY
									- normalHalfWidth, bitmapPaint);
						} else if (smsSuccess) {
							canvas.drawBitmap(successBitmap, rightSlotX
									- rightOffset, middleSlotY
									- normalHalfWidth, bitmapPaint);
						} else if (camSuccess) {
							canvas.drawBitmap(successBitmap, rightSlotX
									- rightOffset, lowerSlotY - normalHalfWidth,
									bitmapPaint);
						} else if (unlockSuccess) {
							canvas.drawBitmap(successBitmap, rightSlotX
									- rightOffset, bottomSlotY
									- normalHalfWidth, bitmapPaint);
						} else {
							canvas.drawBitmap(handleBitmap, touchX
									- normalHalfWidth, touchY - normalHalfWidth,
									bitmapPaint);
						}

						// Slide-in tracks: the ringer icon drops from above the top edge, the left
						// icons enter from x = -normalWidth to 0, and the right icons move from
						// viewWidth to viewWidth - normalHalfWidth.
						drawBitmapAlongPath(canvas, ringerBitmap, ringMeasure,
								ringPath, centerSlotX - unlockHalfSize,
								-normalWidth, centerSlotX - unlockHalfSize,
								upperSlotY - unlockHalfSize, dialerSteps, 1,
								centerPaint);

						if (ThemeUtils.isCallEnabled(context))
							drawBitmapAlongPath(canvas, dialerBitmap,
									dialerMeasure, dialerPath, -normalWidth,
									middleSlotY - unlockHalfSize, 0,
									middleSlotY - unlockHalfSize, dialerSteps, 1,
									dialerPaint);

						if (ThemeUtils.isMailEnabled(context))
							drawBitmapAlongPath(canvas, mailBitmap, mailMeasure,
									mailPath, -normalWidth, lowerSlotY
											- unlockHalfSize, 0, lowerSlotY
											- unlockHalfSize, mailSteps, 1,
									mailPaint);

						drawBitmapAlongPath(canvas, lockBitmap, lockMeasure,
								lockPath, -normalWidth, bottomSlotY
										- unlockHalfSize, 0, bottomSlotY
										- unlockHalfSize, lockSteps, 1,
								centerPaint);

						if (ThemeUtils.isSmsEnabled(context))
							drawBitmapAlongPath(canvas, smsBitmap, smsMeasure,
									smsPath, viewWidth, middleSlotY
											- unlockHalfSize, viewWidth
											- normalHalfWidth, middleSlotY
											- unlockHalfSize, dialerSteps, 1,
									smsPaint);

						if (ThemeUtils.isCamEnabled(context))
							drawBitmapAlongPath(canvas, camBitmap, camMeasure,
									camPath, viewWidth, lowerSlotY
											- unlockHalfSize, viewWidth
											- normalHalfWidth, lowerSlotY
											- unlockHalfSize, mailSteps, 1,
									camPaint);

						drawBitmapAlongPath(canvas, unlockBitmap, unlockMeasure,
								unlockPath, viewWidth, bottomSlotY
										- unlockHalfSize, viewWidth
										- normalHalfWidth, bottomSlotY
										- unlockHalfSize, lockSteps, 1,
								centerPaint);
					} else {
						// Slide the icons back out
						drawBitmapAlongPath(canvas, ringerBitmap, ringMeasure,
								ringPath, centerSlotX - unlockHalfSize,
								upperSlotY - unlockHalfSize, centerSlotX
										- unlockHalfSize, -normalWidth,
								dialerSteps, 1, centerPaint);

						if (ThemeUtils.isCallEnabled(context))
							drawBitmapAlongPath(canvas, dialerBitmap,
									dialerMeasure, dialerPath, 0, middleSlotY
											- unlockHalfSize, -normalWidth,
									middleSlotY - unlockHalfSize, dialerSteps, 0,
									dialerPaint);

						if (ThemeUtils.isMailEnabled(context))
							drawBitmapAlongPath(canvas, mailBitmap, mailMeasure,
									mailPath, 0, lowerSlotY - unlockHalfSize,
									-normalWidth, lowerSlotY - unlockHalfSize,
									mailSteps, 0, mailPaint);

						drawBitmapAlongPath(canvas, lockBitmap, lockMeasure,
								lockPath, 0, bottomSlotY - unlockHalfSize,
								-normalWidth, bottomSlotY - unlockHalfSize,
								lockSteps, 0, centerPaint);

						if (ThemeUtils.isSmsEnabled(context))
							drawBitmapAlongPath(canvas, smsBitmap, smsMeasure,
									smsPath, viewWidth - normalHalfWidth,
									middleSlotY - unlockHalfSize, viewWidth,
									middleSlotY - unlockHalfSize, dialerSteps, 0,
									smsPaint);

						if (ThemeUtils.isCamEnabled(context))
							drawBitmapAlongPath(canvas, camBitmap, camMeasure,
									camPath, viewWidth - normalHalfWidth,
									lowerSlotY - unlockHalfSize, viewWidth,
									lowerSlotY - unlockHalfSize, mailSteps, 0,
									camPaint);

						drawBitmapAlongPath(canvas, unlockBitmap, unlockMeasure,
								unlockPath, viewWidth - normalHalfWidth,
								bottomSlotY - unlockHalfSize, viewWidth,
								bottomSlotY - unlockHalfSize, lockSteps, 0,
								centerPaint);

						// Animate handle
						handleTrail.moveTo(releaseX - normalHalfWidth, releaseY
								- normalHalfWidth);
						handleTrail.lineTo(homeX - normalHalfWidth, homeY
								- normalHalfWidth);
						handleTrailMeasure.setPath(handleTrail, false);
						final float hStep = handleTrailMeasure.getLength()
								/ handleSteps;

						// Takes handleSteps + 1 frames, with trailStep from 0 to 10. A 300 px
						// trail gives hStep 30, so frame k draws the handle 30k px along.
						if (trailStep <= handleSteps) {
							handleTrailMeasure.getMatrix(hStep * trailStep,
									drawMatrix, 1);
							canvas.drawBitmap(handleBitmap, drawMatrix, null);
							trailStep++;
						} else {
							// Motion path finished, reset everything
							resetPosition();
							ringAnimating = true;
							handleTrail.reset();
						}
					}
				} else {
					if (ringAnimating && windowFocused
							&& ringRadius <= ringMaxRadius) {
						// Five rings spaced 10 px apart inside ringRadius; Canvas draws nothing
						// for a radius of 0 or less, so the inner rings appear only as the radius
						// grows.
						canvas.drawCircle(homeX, homeY, ringRadius - 10,
								ringPaint);
						canvas.drawCircle(homeX, homeY, ringRadius - 30,
								ringPaint);
						canvas.drawCircle(homeX, homeY, ringRadius - 40,
								ringPaint);
						canvas.drawCircle(homeX, homeY, ringRadius - 20,
								ringPaint);
						canvas.drawCircle(homeX, homeY, ringRadius, ringPaint);
						if (DebugFlags.enabled)
							Log.d(logTag, "=========================  animateRing");
					}
					canvas.drawBitmap(normalBitmap, touchX
							- normalHalfWidth, touchY - normalHalfWidth,
							bitmapPaint);
				}

				try {
					/** Show FPS */
					if (DebugFlags.enabled) {
						nowMillis = System.currentTimeMillis();
						canvas.drawText(String.valueOf(fps) + " fps", 40, 70,
								fpsPaint);
						frameCount++;
						// fps shows the number of frames counted in the previous window of just
						// over one second.
						if (nowMillis - lastFpsTime > 1000) {
							lastFpsTime = nowMillis;
							fps = frameCount;
							frameCount = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (DebugFlags.enabled)
				Log.d(logTag, "========================= onDraw");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		try {

			// Bitmaps are freed and reloaded on every size change, so drawing skips frames until
			// the loads below succeed.
			recycleBitmaps();

			normalBitmap = BitmapLoader.loadBitmap(normalBitmap,
					R.drawable.ic_silver_normal, context);
			handleBitmap = BitmapLoader.loadBitmap(handleBitmap,
					R.drawable.ic_silver_handle_pressed, context);
			successBitmap = BitmapLoader.loadBitmap(successBitmap,
					R.drawable.ic_silver_success, context);
			lockBitmap = BitmapLoader.loadIconBitmap(lockBitmap,
					R.drawable.ic_lock_silver, context);
			unlockBitmap = BitmapLoader.loadIconBitmap(unlockBitmap,
					R.drawable.ic_unlock_sense, context);
			dialerBitmap = BitmapLoader.loadDialerBitmap(dialerBitmap,
					R.drawable.ic_dialer_sense, context);
			mailBitmap = BitmapLoader.loadMailBitmap(mailBitmap,
					R.drawable.ic_email_sense, context);
			smsBitmap = BitmapLoader.loadSmsBitmap(smsBitmap,
					R.drawable.ic_sms_sense, context);
			camBitmap = BitmapLoader.loadCamBitmap(camBitmap,
					R.drawable.ic_cam_sense, context);
			ringBitmap = BitmapLoader.loadIconBitmap(ringBitmap,
					R.drawable.ic_ring_sense, context);
			silentBitmap = BitmapLoader.loadIconBitmap(silentBitmap,
					R.drawable.ic_silent_sense, context);
			vibrateBitmap = BitmapLoader.loadIconBitmap(vibrateBitmap,
					R.drawable.ic_vibrate_sense, context);
			selectRingIcon();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If a bitmap failed to load and stayed null, the getWidth calls here throw and the
			// rest of this layout is skipped.
			displayMetrics = getResources().getDisplayMetrics();
			// Set sizes
			viewWidth = w;
			viewHeight = h;
			normalWidth = normalBitmap.getWidth();
			normalHalfWidth = normalBitmap.getWidth() / 2;

			unlockHalfSize = unlockBitmap.getWidth() / 2;
			// Integer arithmetic: a handle 200 px tall gives 200 * 76 / 100 / 2 = 76, minus the
			// ring stroke width.
			ringMaxRadius = handleBitmap.getHeight() * 76 / 100 / 2
					- ringPaint.getStrokeWidth();

			leftOffset = normalHalfWidth - unlockHalfSize;
			rightOffset = unlockHalfSize + leftOffset * 2;

			homeX = viewWidth / 2;
			// For a height of 1280 and unlockHalfSize 40, homeY is 1112, and the slots below come
			// out at 344, 600 and 856.
			homeY = (int) (h * 0.9) - unlockHalfSize;
			touchX = homeX;
			touchY = homeY;

			upperSlotY = (int) (viewHeight * 0.3) - unlockHalfSize;
			middleSlotY = (int) (viewHeight * 0.5) - unlockHalfSize;
			lowerSlotY = (int) (viewHeight * 0.7) - unlockHalfSize;
			bottomSlotY = homeY;

			leftSlotX = 0;
			centerSlotX = viewWidth / 2;
			rightSlotX = viewWidth;

            // Resetting the paths makes the next segment each icon appends the first contour, so
            // the tracks follow the new size.
            ringPath.reset();
            dialerPath.reset();
            mailPath.reset();
            lockPath.reset();
            smsPath.reset();
            camPath.reset();
            unlockPath.reset();

			resetPosition();

			try {
				handler.post(new LayoutRunnable(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (DebugFlags.enabled)
				Log.i(logTag, "========================= onSizeChanged ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the handle home and clears both step counters, so the next press slides the icons in
	 * from the edges again.
	 */
	final void resetPosition() {
		touchX = homeX;
		touchY = homeY;
		pressed = false;
		idle = true;
		returning = false;
		trailStep = 0;
		pathSteps = 0;
		setState("neutralSTATE");
		if (DebugFlags.enabled)
			Log.d(logTag, "========================= setDefaultPosition");
	}

	private void launchAction(int key) {
		try {
			DebugFlags.suppressed = false;
			Haptics.vibrate(context);
			// The launch is posted so that it runs after the current touch event finishes.
			handler.post(new LaunchRunnable(this, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a DelayedRunnable on the view's handler after postDelayMillis, 1000 ms by default.
	 */
	static void scheduleDelayedTask(SilverScreen screen) {
		try {
			screen.handler.postDelayed(new DelayedRunnable(screen), screen.postDelayMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the values 1, 2 and 3 switch the bitmap; any other ringer mode leaves ringerBitmap as
	 * it was.
	 */
	protected final void selectRingIcon() {
		try {
			switch (SoundHelper.getInstance(context).getRingerMode(
					context)) {
				case 1:
					ringerBitmap = this.silentBitmap;
					break;
				case 2:
					ringerBitmap = this.vibrateBitmap;
					break;
				case 3:
					ringerBitmap = this.ringBitmap;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each success state sets exactly one success flag and clears neutral; "neutralSTATE" clears
	 * every flag. An unknown string changes nothing, and a null one throws.
	 */
	private void setState(String state) {
		if (state.equals("successLOCK")) {
			this.lockSuccess = true;
			this.unlockSuccess = false;
			this.mailSuccess = false;
			this.camSuccess = false;
			this.callSuccess = false;
			this.smsSuccess = false;
			this.soundSuccess = false;
			this.neutral = false;
		} else if (state.equals("successUNLOCK")) {
			this.lockSuccess = false;
			this.unlockSuccess = true;
			this.mailSuccess = false;
			this.camSuccess = false;
			this.callSuccess = false;
			this.smsSuccess = false;
			this.soundSuccess = false;
			this.neutral = false;
		} else if (state.equals("successMAIL")) {

			this.lockSuccess = false;
			this.unlockSuccess = false;
			this.mailSuccess = true;
			this.camSuccess = false;
			this.callSuccess = false;
			this.smsSuccess = false;
			this.soundSuccess = false;
			this.neutral = false;
		} else if (state.equals("successCAM")) {
			this.lockSuccess = false;
			this.unlockSuccess = false;
			this.mailSuccess = false;
			this.camSuccess = true;
			this.callSuccess = false;
			this.smsSuccess = false;
			this.soundSuccess = false;
			this.neutral = false;
		} else if (state.equals("successCALL")) {
			this.lockSuccess = false;
			this.unlockSuccess = false;
			this.mailSuccess = false;
			this.camSuccess = false;
			this.callSuccess = true;
			this.smsSuccess = false;
			this.soundSuccess = false;
			this.neutral = false;
		} else if (state.equals("successSMS")) {
			this.lockSuccess = false;
			this.unlockSuccess = false;
			this.mailSuccess = false;
			this.camSuccess = false;
			this.callSuccess = false;
			this.smsSuccess = true;
			this.soundSuccess = false;
			this.neutral = false;
		} else if (state.equals("successSOUND")) {
			this.lockSuccess = false;
			this.unlockSuccess = false;
			this.mailSuccess = false;
			this.camSuccess = false;
			this.callSuccess = false;
			this.smsSuccess = false;
			this.soundSuccess = true;
			this.neutral = false;
		} else if (state.equals("neutralSTATE")) {
			this.lockSuccess = false;
			this.unlockSuccess = false;
			this.mailSuccess = false;
			this.camSuccess = false;
			this.callSuccess = false;
			this.smsSuccess = false;
			this.soundSuccess = false;
			this.neutral = true;
		}
		if (DebugFlags.enabled)
			System.out.println("String is:========================= " + state);
	}

	/**
	 * Later calls to startRendering or launchAction meet null fields, and their catch blocks only
	 * print the exception.
	 */
	public final void release() {
		recycleBitmaps();
		if (renderThread != null)
			renderThread = null;
		if (handler != null)
			handler = null;
	}

	private void recycleBitmaps() {
		try {
			CyanXApp.recycle(this.normalBitmap);
			CyanXApp.recycle(this.handleBitmap);
			CyanXApp.recycle(this.successBitmap);
			CyanXApp.recycle(this.unlockBitmap);
			CyanXApp.recycle(this.lockBitmap);
			CyanXApp.recycle(this.dialerBitmap);
			CyanXApp.recycle(this.mailBitmap);
			CyanXApp.recycle(this.smsBitmap);
			CyanXApp.recycle(this.camBitmap);
			// ringerBitmap is one of the three bitmaps that follow it, so that object is passed
			// here twice.
			CyanXApp.recycle(this.ringerBitmap);
			CyanXApp.recycle(this.ringBitmap);
			CyanXApp.recycle(this.silentBitmap);
			CyanXApp.recycle(this.vibrateBitmap);
			CyanXApp.recycle(this.placeholderDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
