/*
 * Draws a touch-driven lock ring on a translucent SurfaceView: a centre handle that can be dragged
 * onto one of seven targets near the edges and top, plus a pulsing ring while idle. The touch
 * handler sets flags such as pressed, releasing and touchTarget. updateAnimation turns those flags
 * into drag, return and ring-pulse states and fades, and drawFrame paints whichever state is
 * current from the same shared fields. onSizeChanged must run before anything is drawn, because it
 * loads the bitmaps and computes every row, column and radius. Follow-up work, such as acting on
 * the chosen target, resetting, and restarting the pulse, is posted as task objects to a Handler
 * bound to the thread that built the view.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.BitmapUtils;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.Feedback;
import com.solvirix.cyanx.utils.PermissionHelper;
import com.solvirix.cyanx.lockscreen.SoundState;

/**
 * The view is its own SurfaceHolder callback, so surface creation, size changes and destruction
 * drive the render thread's lifetime.
 */
public class LockRingView extends SurfaceView implements SurfaceHolder.Callback {

	final String logTag = LockRingView.class.getSimpleName();

	/**
	 * Static, so every instance shares one value. 0 means no target; 1 to 7 name the target the
	 * handle is currently snapped to.
	 */
	static int touchTarget = 0;

	private int viewWidth;
	private int viewHeight;

	private DrawThread renderThread;

	float touchX, touchY;
	float upX, upY;

	/**
	 * Centre of the handle's resting place, which is also where the return animation ends and
	 * where a drag must start.
	 */
	float centerX, centerY;
	float topRowY;
	private float upperRowY;
	private float lowerRowY;
	private float bottomRowY;
	private float leftColX;
	float midColX;
	private float rightColX;
	private float halfHandleSize;
	private float handleWidth;
	private float bigIconWidth;
	private float bigHalfSize;

	/**
	 * Stays 0 until onSizeChanged, and sets the pulse's turning point at twice its value.
	 */
	float maxRadius;
	private float lastX;
	private float lastY;
	private float snapX;
	private float snapY;
	Context mContext;
	int mStepCount = 10;

	/**
	 * Passed to PermissionHelper.isAnyRunning in pauseRendering; while that check is true,
	 * rendering is not paused.
	 */
	private final String[] guardPackages = new String[] {"com.solvirix.cyanx.lockscreen.HH"};
	
	private Bitmap touchIcon = null;
	private Bitmap handlePressedBitmap = null;
	private Bitmap modeBitmap = null;
	private Bitmap silentBitmap = null;
	private Bitmap unlockBitmap = null;
	private Bitmap dialerBitmap = null;
	private Bitmap cameraBitmap = null;
	private Bitmap smsBitmap = null;
	private Bitmap lockBitmap = null;
	private Bitmap emailBitmap = null;
	private Bitmap ringBitmap = null;
	private Bitmap vibrateBitmap = null;

	private Drawable placeholderDrawable = null;
	
	/**
	 * Drag state machine. pressed and releasing come from touch and posted tasks; updateAnimation
	 * turns them into dragging, returning and canStart each frame.
	 */
	boolean dragging = false;
	boolean canStart = true;
	boolean returning = false;
	private boolean pressed = false;
	boolean releasing = false;
	boolean snapped = false;

	/**
	 * The shortcut and ring paints start at alpha 50 and are switched between 50 and 255 by the
	 * alpha ramps.
	 */
	private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint dialerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint emailPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint smsPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint cameraPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	private Paint snapFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	/**
	 * Stroke paints for the pulse circles, from the faintest inner group (0x66 alpha) to the
	 * opaque outermost group.
	 */
	private Paint ringPaintInner = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint ringPaintMid = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint ringPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint ringPaintFar = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private Paint ringPaintFarthest = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	Handler uiHandler = null;
	int frameCount = 0;

	/**
	 * Debug overlay. fps holds the number of frames counted during the last span of over one
	 * second.
	 */
	int fps = 0;
	long fpsTimestamp = 0;
	Paint fpsPaint = new Paint();

	long lastSeenTime = 0;
	long lastFrameTime = 0;

	/**
	 * Current pulse radius, copied from mUp while the pulse grows and from mDown while it shrinks.
	 */
	float mRadius = 0;
	boolean ringAnimating = false;

	public boolean hasFocus = false;
	/**
	 * One step counter shared by every drawAlongPath call, so each of the seven icon calls in a
	 * frame advances it again.
	 */
	int pathStep = 0;

	private PathMeasure modePathMeasure = new PathMeasure();
	private Path modePath = new Path();

	private PathMeasure dialerPathMeasure = new PathMeasure();
	private Path dialerPath = new Path();
	private PathMeasure emailPathMeasure = new PathMeasure();
	private Path emailPath = new Path();

	private PathMeasure lockPathMeasure = new PathMeasure();
	private Path lockPath = new Path();

	private PathMeasure smsPathMeasure = new PathMeasure();
	private Path smsPath = new Path();
	private PathMeasure cameraPathMeasure = new PathMeasure();
	private Path cameraPath = new Path();
	private PathMeasure unlockPathMeasure = new PathMeasure();
	private Path unlockPath = new Path();

	/**
	 * Frame index of the handle's return slide, running 0 to 10.
	 */
	int touchStep = 0;
	private Path touchPath = new Path();

	private Matrix pathMatrix = new Matrix();
	private PathMeasure touchPathMeasure = new PathMeasure();
	SharedPreferences prefs;

	/**
	 * maxRadius is still 0 when this initialiser runs, so mDown starts at 1.
	 */
	float mUp = 0, mDown = (maxRadius * 2) + 1;
	/**
	 * Pulse alpha values. They fall while the ring grows and climb back while it shrinks.
	 */
	int animAlpha = 150;
	int animShadowAlpha = 99;
	long delayMs = 1000;
	long frameNow;
	long drawTime;

	long frameDelta;

	/**
	 * The size arguments are only provisional; onSizeChanged overwrites viewWidth and viewHeight
	 * with the real size.
	 */
	public LockRingView(Context context, int width, int height) {
		super(context, null);
		this.mContext = context;
		this.viewWidth = width;
		this.viewHeight = height;

		try {
			getHolder().addCallback(this);
			// A translucent format together with drawing on top lets the lock screen behind show
			// through the cleared canvas.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setZOrderOnTop(true);
			setFocusable(true);

			renderThread = new DrawThread(getHolder(), this);
			// A Handler made with no Looper binds to the constructing thread, so every task posted
			// through it runs there and not on the render thread.
			uiHandler = new Handler();

			prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

			// Any exception below is only printed, which can leave the later paints unconfigured.
			fpsPaint.setTextSize(30);
			ringPaint.setAlpha(50);

			snapFillPaint.setStyle(Paint.Style.FILL);
			snapFillPaint.setColor(0x77000000);

			setupPaint(ringPaintInner, "#66", "FFFFFF");
			setupPaint(ringPaintMid, "#77", "FFFFFF");
			setupPaint(ringPaintOuter, "#88", "FFFFFF");
			setupPaint(ringPaintFar, "#99", "FFFFFF");
			setupPaint(ringPaintFarthest, "#FF", "FFFFFF");

			// Default shortcut images are tinted with the stored colour. LightingColorFilter
			// multiplies each RGB channel by that colour and adds 1.
			if (PrefsHelper.isShortImg1Default()) {
			    int shortImageCol = PrefsHelper.getInt2("key_shortCol_1", Color.CYAN);
	            ColorFilter greenFilter = new LightingColorFilter(shortImageCol, 1);
                dialerPaint.setColorFilter(greenFilter);
			}
			// Alpha 50 keeps a shortcut icon faint until a press ramps it to 255.
			dialerPaint.setAlpha(50);

            if (PrefsHelper.isShortImg2Default()) {
                int shortImageCol = PrefsHelper.getInt2("key_shortCol_2", Color.CYAN);
                ColorFilter greenFilter = new LightingColorFilter(shortImageCol, 1);
                emailPaint.setColorFilter(greenFilter);
            }
            emailPaint.setAlpha(50);

            if (PrefsHelper.isShortImg3Default()) {
                int shortImageCol = PrefsHelper.getInt2("key_shortCol_3", Color.CYAN);
                ColorFilter greenFilter = new LightingColorFilter(shortImageCol, 1);
                smsPaint.setColorFilter(greenFilter);
            }
            smsPaint.setAlpha(50);

            if (PrefsHelper.isShortImg4Default()) {
                int shortImageCol = PrefsHelper.getInt2("key_shortCol_4", Color.CYAN);
                ColorFilter greenFilter = new LightingColorFilter(shortImageCol, 1);
                cameraPaint.setColorFilter(greenFilter);
            }
            cameraPaint.setAlpha(50);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Package-level setters like these let the posted task classes change the drag flags.
	 */
	static void clearTouchTarget() {
		touchTarget = 0;
	}

	static void clearDragging(LockRingView view) {
		view.dragging = false;
	}

	static void enableStart(LockRingView view) {
		view.canStart = true;
	}

	static void clearReturning(LockRingView view) {
		view.returning = false;
	}

	static void clearSnapped(LockRingView view) {
		view.snapped = false;
	}

	/**
	 * The colour string is alpha followed by RGB, so "#66" plus "FFFFFF" gives white at alpha
	 * 0x66.
	 */
	private void setupPaint(Paint ringPaint2, String alpha, String whiteColor) {
		ringPaint2.setColor(Color.parseColor(alpha + whiteColor));
		ringPaint2.setStyle(Paint.Style.STROKE);
		ringPaint2.setStrokeJoin(Paint.Join.ROUND);
		ringPaint2.setStrokeCap(Paint.Cap.ROUND);
		// Two density-independent pixels, rounded: at density 3 this gives (int)6.5 = 6.
		ringPaint2.setStrokeWidth((int) ((mContext.getResources().getDisplayMetrics().density * 2) + 0.5f));
	}

	/**
	 * Starts the render thread, creating a new one if the previous one has
	 * terminated.
	 */
	public final void startThread() {
		// A Thread cannot be started twice, so a terminated one is replaced. An unstarted one is
		// started, and one that is still alive is left as it is.
		try {
			if (renderThread == null)
				renderThread = new DrawThread(getHolder(), this);

			if (renderThread.getState() == Thread.State.TERMINATED) {

				renderThread = new DrawThread(getHolder(), this);
				renderThread.setRunning(true);
				renderThread.start();

			} else if (!renderThread.isAlive()) {
				renderThread.setRunning(true);
				renderThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops the rendering thread and waits for it to finish.
	 */
	private void stopThread() {
		// join blocks until the thread's run method returns, so this only returns once the thread
		// has acted on setRunning(false).
		try {
			if (renderThread != null) {
				renderThread.setRunning(false);
				boolean retry = true;
				// An interrupt does not abandon the wait; join is simply retried.
				while (retry) {
					try {
						renderThread.join();
						retry = false;
					} catch (InterruptedException e) {
						// keep trying
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pauses the render thread.
	 */
	public final void pauseRendering() {
		try {
			// While this check is true the method returns early and the thread keeps its running
			// state.
			if(PermissionHelper.isAnyRunning(mContext, guardPackages, 3)) {
				return;
			}
			if (renderThread != null)
				renderThread.setRunning(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// hasFocus gates the pulse drawing in drawFrame.
		hasFocus = hasWindowFocus;
		try {
			if (!hasWindowFocus) {
				// On focus loss any drag is reset and drawing paused. On focus gain the pulse is
				// restarted after 100 ms.
				resetState();
				pauseRendering();
				DebugLog.debug(logTag, "Focus " + hasFocus);
			} else {
				resetAfterDelay(100);
				DebugLog.debug(logTag, "Focus " + hasFocus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void limitFrameRate() {
		try {
			// Example: if 10 ms have passed since the last frame, the thread sleeps 6 ms, capping
			// output near 60 frames per second.
			frameNow = System.currentTimeMillis();
			frameDelta = frameNow - lastFrameTime;

			// keep frames at least 16 ms apart
			if (frameDelta < 16) {
				try {
					Thread.sleep(16 - frameDelta);
				} catch (InterruptedException e) {
					// don't care
				}
			}
			lastFrameTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * CLEAR mode wipes every pixel to transparent, so earlier frames don't remain on the
	 * translucent surface.
	 */
	public static void clearCanvas(Canvas canvas) {
		if (canvas != null)
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	public final void updateAnimation() {
		// These flags are set again on every frame while the press lasts, and a press stops any
		// pulse.
		if (pressed) {
			dragging = true;
			canStart = false;
			returning = false;
			ringAnimating = false;
			// Each ramp call ends at alpha 255 in a single step; the loop leaves no intermediate
			// value on screen.
			rampAlphaUp(ringPaint);
			rampAlphaUp(emailPaint);
			rampAlphaUp(dialerPaint);
			rampAlphaUp(smsPaint);
            rampAlphaUp(cameraPaint);
		}
		// releasing switches drawFrame into the return slide and drops any snap.
		if (releasing) {
			returning = true;
			snapped = false;
			rampAlphaDown(ringPaint);
			rampAlphaDown(emailPaint);
			rampAlphaDown(dialerPaint);
			rampAlphaDown(smsPaint);
			rampAlphaDown(cameraPaint);
		}

		// The labelled block lets the frame where the pulse turns skip the style update and log
		// below.
		boolean animating = ringAnimating;
		ring: if (animating) {
			// Grow phase: the radius rises 3 px per frame up to twice maxRadius. Example: with
			// maxRadius 70 it turns after about 47 frames.
			if (mUp <= maxRadius * 2) {
				float rSpeed = 3;
				mUp += rSpeed;

				// The ring alpha drops 4 per frame from 150 down to 2, and the shadow alpha drops
				// 2 from 99 down to 11.
				if (animAlpha >= 4) {
					animAlpha -= 4;
				}
				if (animShadowAlpha >= 12) {
					animShadowAlpha -= 2;
				}
				mRadius = mUp;

				// Setting mDown just below the limit makes the shrink branch take over once mUp
				// passes the limit.
				if (mUp >= maxRadius * 2) {
					mDown = (maxRadius * 2) - 1;
					// the turning frame leaves the ring paints unchanged
					break ring;
				}
			} else if (mDown <= maxRadius * 2) {
				float rSpeed = 3;
				mDown -= rSpeed;
				// While shrinking, each alpha climbs back by 1 per frame, capped at 148 and 98.
				if (animAlpha <= 147) {
					animAlpha++;
				}
				if (animShadowAlpha <= 97) {
					animShadowAlpha++;
				}
				mRadius = mDown;

				// When the radius reaches 0 a ResetStateTask is posted. Only the local copy is
				// cleared here; the ringAnimating field is left as it is.
				if (mDown <= 0) {
					onRingFinished();
					animating = false;
				}
			}
			applyRingStyle(ringPaintInner, animAlpha, animShadowAlpha);
			applyRingStyle(ringPaintMid, animAlpha, animShadowAlpha);
			applyRingStyle(ringPaintOuter, animAlpha, animShadowAlpha);
			applyRingStyle(ringPaintFar, animAlpha, animShadowAlpha);
			applyRingStyle(ringPaintFarthest, animAlpha, animShadowAlpha);
			DebugLog.info(logTag, "Running - ringAnimation: mRadius, up, down, animAlpha, animate: " + mRadius + ", " + mUp
					+ ", " + mDown + ", " + animAlpha + ", " + animating);
		}

		// When nothing is held and no pulse runs, the render thread is asked to stop.
		if (!dragging && !ringAnimating) {
			pauseRendering();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Passes the surface change on to the render thread; no layout is recomputed here.
		if (renderThread != null) {
			renderThread.syncWithDraw();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Rendering is enabled through a DrawEnableTask, not by starting the thread directly.
		new DrawEnableTask(this).execute();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Blocks until the render thread has finished, so no frame is drawn after the surface is
		// gone.
		stopThread();
	}

	/**
	 * Throws ClassCastException if the view was created with any other kind of Context.
	 */
	static CyanXLockScreen getLockScreen(LockRingView view) {
		return (CyanXLockScreen) view.mContext;
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		boolean finished = true;
		// A drag can only begin inside the centre handle, while canStart is set and
		// AppState.touchBlocked is clear. Only such a press returns true.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			lastX = event.getX();
			lastY = event.getY();
			if ((DisplayUtils.isInside(lastX, lastY, centerX, centerY, bigIconWidth)) && canStart && !AppState.touchBlocked) {

				try {
					// The press is delayed by 50 ms before the flags are set and the thread
					// started.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				pressed = true;
				releasing = false;
				startThread();
				Feedback.touchDown(mContext);
			} else {
				finished = false;
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Moves are handled only during a drag. Otherwise the event falls through and
				// returns false.
				if (dragging) {
				    if (handlePressedBitmap == null) {
				        return false;
				    }
				    touchX = event.getX();
				    touchY = event.getY();

				    float tryCol = touchX;
				    float tryRow = touchY;
				    // The targets are tested in a fixed order and the first hit wins. Codes: 3
				    // upper-left, 6 lower-left, 4 upper-right, 5 lower-right, 7 top middle, 2
				    // bottom-right, 1 bottom-left.
				    if (DisplayUtils.isInside(tryCol, tryRow, leftColX, upperRowY, handleWidth)) {

				        // Inside a disabled shortcut nothing changes, so the snap from the
				        // previous move stays.
				        if (PrefsHelper.isShortcut1Enabled()) {
				            snapX = leftColX - bigHalfSize;
				            snapY = upperRowY - bigHalfSize;
				            snapped = true;
				            touchTarget = 3;
				            Feedback.targetEntered(mContext);
				        }
				    } else if (DisplayUtils.isInside(tryCol, tryRow, leftColX, lowerRowY, handleWidth)) {
				        if (PrefsHelper.isShortcut2Enabled()) {
				            snapX = leftColX - bigHalfSize;
				            snapY = lowerRowY - bigHalfSize;
				            snapped = true;
				            touchTarget = 6;
				            Feedback.targetEntered(mContext);
				        }
				    } else if (DisplayUtils.isInside(tryCol, tryRow, rightColX, upperRowY, handleWidth)) {
				        if (PrefsHelper.isShortcut3Enabled()) {
				            snapX = rightColX - bigHalfSize;
				            snapY = upperRowY - bigHalfSize;
				            snapped = true;
				            touchTarget = 4;
				            Feedback.targetEntered(mContext);
				        }
				    } else if (DisplayUtils.isInside(tryCol, tryRow, rightColX, lowerRowY, handleWidth)) {
				        if (PrefsHelper.isShortcut4Enabled()) {
				            snapX = rightColX - bigHalfSize;
				            snapY = lowerRowY - bigHalfSize;
				            snapped = true;
				            touchTarget = 5;
				            Feedback.targetEntered(mContext);
				        }
				    } else if (DisplayUtils.isInside(tryCol, tryRow, midColX, topRowY, handleWidth)) {
				        snapX = midColX - bigHalfSize;
				        snapY = topRowY - bigHalfSize;
				        snapped = true;
				        touchTarget = 7;
				        Feedback.targetEntered(mContext);
				    } else if (DisplayUtils.isInside(tryCol, tryRow, rightColX, bottomRowY, handleWidth)) {
				        snapX = rightColX - bigHalfSize;
				        snapY = bottomRowY - bigHalfSize;
				        snapped = true;
				        touchTarget = 2;
				        Feedback.targetEntered(mContext);
				    } else if (DisplayUtils.isInside(tryCol, tryRow, leftColX, bottomRowY, handleWidth)) {
				        snapX = leftColX - bigHalfSize;
				        snapY = bottomRowY - bigHalfSize;
				        snapped = true;
				        touchTarget = 1;
				        Feedback.targetEntered(mContext);
				    } else {
				        snapped = false;
				        touchTarget = 0;
				        Feedback.targetLeft(mContext);
				    }
				    return finished;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				upX = event.getX();
				upY = event.getY();

				// The target is read now and handed to ActionTask, because touchTarget is static
				// and may be cleared before the posted task runs.
				final int target = touchTarget;
				try {
					if (uiHandler != null) {
						uiHandler.post(new ActionTask(this, target));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pressed = false;

			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				pressed = false;
				resetState();
			}
			// Every event except a valid press or a move during a drag reports false.
			finished = false;
		}
		return finished;
	}

	/**
	 * Runs from 50 to 255; only the final setAlpha(255) has any effect.
	 */
	private static void rampAlphaUp(Paint alphaPaint) {
		for (int i = 50; i <= 255; i++) {
			if (i < 255) {
				alphaPaint.setAlpha(i);
			} else {
				alphaPaint.setAlpha(255);
				break;
			}
		}
	}

	/**
	 * Mirror of rampAlphaUp, leaving the paint at alpha 50.
	 */
	private static void rampAlphaDown(Paint alphaPaint) {
		for (int i = 255; i >= 50; i--) {
			if (i > 50) {
				alphaPaint.setAlpha(i);
			} else {
				alphaPaint.setAlpha(50);
				break;
			}
		}
	}

	/**
	 * Each call adds another segment to the path. PathMeasure measures only the first contour, so
	 * the first segment added after a reset sets the route.
	 */
	private void drawAlongPath(Canvas canvas, Bitmap handlePathIcon, PathMeasure pathMeasure, Path path, float startX,
			float startY, float endX, float endY, int steps, int direction, Paint paintId) {
		if (handlePathIcon != null) {
			path.moveTo(startX, startY);
			path.lineTo(endX, endY);

			pathMeasure.setPath(path, false);

			float length = pathMeasure.getLength();
			float distance = length / steps;

			// Direction 1 advances toward the end and stops at steps. Direction 0 counts down, and
			// getMatrix pins negative offsets to the start of the contour.
			if (direction == 1 && pathStep < steps) {
				pathStep++;
				if (pathStep >= steps)
					path.close();
			}
			if (direction == 0) {
				pathStep--;
				if (pathStep <= -steps) {
					path.close();
				}
			}

			DebugLog.debug(logTag, "PathSteps , Steps: " + pathStep + " ," + steps);
			// Flag 1 asks only for position, so the bitmap is translated along the line and never
			// rotated. Example: a 300 px line over 30 steps moves 10 px per step.
			pathMeasure.getMatrix(distance * pathStep, pathMatrix, 1);
			canvas.drawBitmap(handlePathIcon, pathMatrix, paintId);
		}
	}

	private static void applyRingStyle(Paint ringPaint, int animAlpha2, int animShadowAlpha2) {
		ringPaint.setAlpha(animAlpha2);
		// The shadow alpha's decimal digits are read as hex digits: 99 gives "#99000000". Its
		// range of 11 to 99 always yields two digits.
		ringPaint.setShadowLayer(1, 1, 1, Color.parseColor("#" + animShadowAlpha2 + "000000"));
	}

	/**
	 * The reset runs on the Handler's thread, not on the thread that finished the pulse.
	 */
	final void onRingFinished() {
		if (uiHandler != null)
			uiHandler.post(new ResetStateTask(this));
	}

	public final void drawFrame(Canvas canvas) {

		try {
			// Nothing is drawn until onSizeChanged has loaded both handle bitmaps.
			if (touchIcon != null && handlePressedBitmap != null && canvas != null) {

				if (dragging) {
					if (snapped) {

						// A translucent black disc sits behind the pressed handle placed on the
						// target.
						canvas.drawCircle(snapX + bigHalfSize, snapY + bigHalfSize, bigHalfSize - 3, snapFillPaint);
						canvas.drawBitmap(handlePressedBitmap, snapX, snapY, handlePaint);

					}

					// Outgoing phase: the handle follows the finger unless snapped, and the icons
					// slide in from the screen edges.
					if (!returning) {
						if (!snapped) {

							canvas.drawBitmap(handlePressedBitmap, touchX - bigHalfSize, touchY - bigHalfSize,
									handlePaint);

						}
						drawAlongPath(canvas, modeBitmap, modePathMeasure, modePath, midColX - halfHandleSize,
								0 - bigIconWidth, midColX - halfHandleSize, topRowY - halfHandleSize, 55, 1, ringPaint);
						drawAlongPath(canvas, dialerBitmap, dialerPathMeasure, dialerPath, 0 - bigIconWidth, upperRowY
								- halfHandleSize, 0 , upperRowY - halfHandleSize, 55, 1, dialerPaint);
						drawAlongPath(canvas, emailBitmap, emailPathMeasure, emailPath, 0 - bigIconWidth, lowerRowY
								- halfHandleSize, 0 , lowerRowY - halfHandleSize, 45, 1, emailPaint);
						drawAlongPath(canvas, lockBitmap, lockPathMeasure, lockPath, 0 - bigIconWidth, bottomRowY
								- halfHandleSize, 0 , bottomRowY - halfHandleSize, 30, 1, ringPaint);
						drawAlongPath(canvas, smsBitmap, smsPathMeasure, smsPath, viewWidth, upperRowY
								- halfHandleSize, viewWidth - handleWidth, upperRowY - halfHandleSize, 55, 1, smsPaint);
						drawAlongPath(canvas, cameraBitmap, cameraPathMeasure, cameraPath, viewWidth, lowerRowY
								- halfHandleSize, viewWidth - handleWidth, lowerRowY - halfHandleSize, 45, 1, cameraPaint);
						drawAlongPath(canvas, unlockBitmap, unlockPathMeasure, unlockPath, viewWidth, bottomRowY
								- halfHandleSize, viewWidth - handleWidth, bottomRowY - halfHandleSize, 30, 1, ringPaint);
					} else {
						// Return phase: the icons are driven back toward the edges, while the mode
						// icon keeps direction 1.
						drawAlongPath(canvas, modeBitmap, modePathMeasure, modePath, midColX - halfHandleSize,
								topRowY - halfHandleSize, midColX - halfHandleSize, 0 - bigIconWidth, 55, 1, ringPaint);
						drawAlongPath(canvas, dialerBitmap, dialerPathMeasure, dialerPath, 0 , upperRowY - halfHandleSize,
								0 - bigIconWidth, upperRowY - halfHandleSize, 55, 0, dialerPaint);
						drawAlongPath(canvas, emailBitmap, emailPathMeasure, emailPath, 0 , lowerRowY - halfHandleSize,
								0 - bigIconWidth, lowerRowY - halfHandleSize, 45, 0, emailPaint);
						drawAlongPath(canvas, lockBitmap, lockPathMeasure, lockPath, 0 , bottomRowY - halfHandleSize,
								0 - bigIconWidth, bottomRowY - halfHandleSize, 30, 0, ringPaint);
						drawAlongPath(canvas, smsBitmap, smsPathMeasure, smsPath, viewWidth - handleWidth, upperRowY
								- halfHandleSize, viewWidth, upperRowY - halfHandleSize, 55, 0, smsPaint);
						drawAlongPath(canvas, cameraBitmap, cameraPathMeasure, cameraPath, viewWidth - handleWidth, lowerRowY
								- halfHandleSize, viewWidth, lowerRowY - halfHandleSize, 45, 0, cameraPaint);
						drawAlongPath(canvas, unlockBitmap, unlockPathMeasure, unlockPath, viewWidth- handleWidth, bottomRowY
								- halfHandleSize, viewWidth, bottomRowY - halfHandleSize, 30, 0, ringPaint);

						// Slides the pressed handle from the release point to the centre in 11
						// frames (touchStep 0 to 10), then resets and restarts the pulse after 50
						// ms.
						touchPath.moveTo(upX - bigHalfSize, upY - bigHalfSize);
						touchPath.lineTo(centerX - bigHalfSize, centerY - bigHalfSize);
						touchPathMeasure.setPath(touchPath, false);
						float length = touchPathMeasure.getLength();
						float distance = length / 10;
						if (touchStep <= 10) {
							touchPathMeasure.getMatrix(distance * touchStep, pathMatrix, 1);
							canvas.drawBitmap(handlePressedBitmap, pathMatrix, handlePaint);
							touchStep++;
						} else {
							resetState();
							touchPath.reset();
							resetAfterDelay(50);
						}
					}
				} else {

					// Pulse rings are drawn only with focus and while the radius is within twice
					// maxRadius.
					if (ringAnimating && hasFocus && mRadius <= maxRadius * 2) {

						// Thirteen circles spaced 10 px inward. Those with a radius of zero or
						// less draw nothing, so a small pulse shows fewer rings.
						canvas.drawCircle(centerX, centerY, mRadius, ringPaintInner);
						canvas.drawCircle(centerX, centerY, mRadius - 10, ringPaintInner);
						canvas.drawCircle(centerX, centerY, mRadius - 20, ringPaintInner);

						canvas.drawCircle(centerX, centerY, mRadius - 30, ringPaintMid);
						canvas.drawCircle(centerX, centerY, mRadius - 40, ringPaintMid);
						canvas.drawCircle(centerX, centerY, mRadius - 50, ringPaintMid);
						canvas.drawCircle(centerX, centerY, mRadius - 60, ringPaintOuter);
						canvas.drawCircle(centerX, centerY, mRadius - 70, ringPaintOuter);
						canvas.drawCircle(centerX, centerY, mRadius - 80, ringPaintOuter);

						canvas.drawCircle(centerX, centerY, mRadius - 90, ringPaintFar);
						canvas.drawCircle(centerX, centerY, mRadius - 100, ringPaintFar);

						canvas.drawCircle(centerX, centerY, mRadius - 110, ringPaintFar);
						canvas.drawCircle(centerX, centerY, mRadius - 120, ringPaintFarthest);

						canvas.drawCircle(centerX, centerY, mRadius - 130, ringPaintFarthest);
						DebugLog.debug(logTag, "animateRing");
					}
					// The idle handle is drawn at touchX and touchY, which onSizeChanged sets to
					// the centre.
					canvas.drawBitmap(touchIcon, touchX - bigHalfSize, touchY - bigHalfSize, handlePaint);

				}
				try {
					// Counts frames and moves the count into fps once more than 1000 ms have
					// passed; the number drawn is the previous period's count.
					if (DebugLog.enabled) {
						drawTime = System.currentTimeMillis();
						canvas.drawText(fps + " fps", 40, 70, fpsPaint);
						frameCount++;
						if (drawTime - fpsTimestamp > 1000) {
							fpsTimestamp = drawTime;
							fps = frameCount;
							frameCount = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			DebugLog.debug(logTag, "onDraw");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		try {
			
		    // Old bitmaps are released before the new set is loaded for this size.
		    recycleBitmaps();
			
			touchIcon = BitmapUtils.loadLargeResourceBitmap(R.drawable.ic_silver_normal, mContext);
			handlePressedBitmap = BitmapUtils.loadLargeResourceBitmap(R.drawable.ic_silver_handle_pressed,
					mContext);
			lockBitmap = BitmapUtils.loadDensityResourceBitmap(R.drawable.ic_lock_silver, mContext);
			unlockBitmap = BitmapUtils.loadDensityResourceBitmap(R.drawable.ic_unlock_sense, mContext);

			// A shortcut bitmap is reloaded only when that shortcut is enabled.
			if (PrefsHelper.isShortcut1Enabled()) {
			    dialerBitmap = BitmapUtils.getShortcutIcon1(dialerBitmap, R.drawable.ic_dialer_sense, mContext);
			}
			if (PrefsHelper.isShortcut2Enabled()) {
			    emailBitmap = BitmapUtils.getShortcutIcon2(emailBitmap, R.drawable.ic_email_sense, mContext);
			}
			if (PrefsHelper.isShortcut3Enabled()) {
			    smsBitmap = BitmapUtils.getShortcutIcon3(smsBitmap, R.drawable.ic_sms_sense, mContext);
			}
			if (PrefsHelper.isShortcut4Enabled()) {
			    cameraBitmap = BitmapUtils.getShortcutIcon4(cameraBitmap, R.drawable.ic_cam_sense, mContext);
			}

			ringBitmap = BitmapUtils.loadDensityResourceBitmap(R.drawable.ic_ring_sense, mContext);
			silentBitmap = BitmapUtils.loadDensityResourceBitmap(R.drawable.ic_silent_sense, mContext);
			vibrateBitmap = BitmapUtils.loadDensityResourceBitmap(R.drawable.ic_vibrate_sense, mContext);

			selectModeBitmap();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs in its own try, so layout is still attempted when loading failed. If touchIcon or
		// unlockBitmap is null, it stops at the first use.
		try {
			viewWidth = w;
			viewHeight = h;
			bigIconWidth = touchIcon.getWidth();
			bigHalfSize = touchIcon.getWidth() / 2;
			handleWidth = unlockBitmap.getWidth();
			halfHandleSize = unlockBitmap.getWidth() / 2;
			// Integer maths: a 200 px pressed handle gives 200*76/100 = 152, halved to 76, minus a
			// stroke of 6, for a maxRadius of 70.
			maxRadius = ((handlePressedBitmap.getHeight() * 76) / 100) / 2 - ringPaintInner.getStrokeWidth();
			centerX = viewWidth / 2;
			// Example: at 1080x1920 with a 120 px unlock icon, centerY = 1728 - 60 = 1668, and
			// portrait rows fall at 804, 1092, 1380 and 1668.
			centerY = (float) (h * 0.9) - halfHandleSize;
			touchX = centerX;
			touchY = centerY;

			// Landscape puts the top target at the top edge and spreads the rows over 30% and 60%
			// of the height.
			if (isPortrait()) {
				topRowY = (float) (viewHeight * 0.45) - halfHandleSize;

			} else {
				topRowY = halfHandleSize;
			}
			if (isPortrait()) {
				upperRowY = (float) (viewHeight * 0.6) - halfHandleSize;

			} else {
				upperRowY = (float) (viewHeight * 0.30) - halfHandleSize;
			}
			if (isPortrait()) {
				lowerRowY = (float) (viewHeight * 0.75) - halfHandleSize;
			} else {

				lowerRowY = (float) (viewHeight * 0.60) - halfHandleSize;
			}
			bottomRowY = centerY;
			leftColX = halfHandleSize + 0;
			midColX = viewWidth / 2;
			rightColX = viewWidth - halfHandleSize;
			// The paths are cleared so drawAlongPath builds its first contour from this size's
			// coordinates.
			modePath.reset();
			dialerPath.reset();
			emailPath.reset();
			lockPath.reset();
			smsPath.reset();
			cameraPath.reset();
			unlockPath.reset();
            // Focus is assumed when the app reports itself active, so the pulse can show before a
            // focus callback arrives.
            if (AppState.isActive(mContext)) hasFocus = true;
			resetAfterDelay(150);
			DebugLog.info(logTag, "onSizeChanged ");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isPortrait() {
		// A square view counts as landscape.
		return (viewWidth < viewHeight);
	}

	/**
	 * All of these helpers do nothing once destroy has nulled uiHandler.
	 */
	public final void resetAfterDelay(int delay) {
		try {
			if (uiHandler != null)
				uiHandler.postDelayed(new StartAnimationTask(this), delay);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The reset is posted, not run inline, so it happens on the Handler's thread.
	 */
	final void resetState() {
		try {
			if (uiHandler != null)
				uiHandler.post(new DefaultPositionTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * After 1000 ms a StartReleasingTask is posted.
	 */
	static void postDelayedAction(LockRingView view) {
		try {
			if (view.uiHandler != null)
				view.uiHandler.postDelayed(new StartReleasingTask(view), 1000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void selectModeBitmap() {
		try {
			// Sound modes 1, 2 and 3 pick silent, vibrate and ring. Any other value keeps the
			// earlier modeBitmap, which is null before the first match.
			switch (SoundState.getInstance(mContext).getSoundMode()) {
			case 1:
				modeBitmap = silentBitmap;
				break;
			case 2:
				modeBitmap = vibrateBitmap;
				break;
			case 3:
				modeBitmap = ringBitmap;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Setting releasing makes the next updateAnimation fade the icons and begin the return slide.
	 */
	static void startReleasing(LockRingView view) {
		view.releasing = true;
	}

	public void destroy() {

		try {
			// The thread is stopped and joined before the bitmaps it draws are recycled.
			stopThread();
			recycleBitmaps();
			if (renderThread != null) {
				renderThread.interrupt();
				renderThread = null;
			}

			if (uiHandler != null) {
				uiHandler.removeCallbacksAndMessages(this);
			}
			// With uiHandler null, later touch releases and reset requests post nothing.
			uiHandler = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void recycleBitmaps() {
	    try {
	        CyanXApp.recycleBitmap(touchIcon);
	        CyanXApp.recycleBitmap(handlePressedBitmap);
	        CyanXApp.recycleBitmap(unlockBitmap);
	        CyanXApp.recycleBitmap(lockBitmap);
	        CyanXApp.recycleBitmap(dialerBitmap);
	        CyanXApp.recycleBitmap(emailBitmap);
	        CyanXApp.recycleBitmap(smsBitmap);
	        CyanXApp.recycleBitmap(cameraBitmap);
	        // modeBitmap refers to one of the three mode bitmaps below, so that object is passed
	        // to recycleBitmap twice.
	        CyanXApp.recycleBitmap(modeBitmap);
	        CyanXApp.recycleBitmap(ringBitmap);
	        CyanXApp.recycleBitmap(silentBitmap);
	        CyanXApp.recycleBitmap(vibrateBitmap);
	        CyanXApp.clearDrawableCallback(placeholderDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}


}
