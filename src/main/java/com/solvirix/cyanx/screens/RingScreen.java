/*
 * Draws and drives a lock-screen ring control on a translucent SurfaceView. While idle, a dial
 * bitmap spins and then rests at the centre above a faded reflection. A press on the centre starts
 * a drag in which stacked, tiled rings follow the finger while up to eight icons slide out to a
 * circle around it. onSizeChanged derives all geometry from a stored density value and loads the
 * bitmaps; the touch handlers write drag coordinates and flags; drawFrame reads them to paint one
 * frame and advance per-frame counters for fades, icon travel and the return trail. On release the
 * selected target code is posted to the handler as a ShortcutActionRunnable, and resetToDefault
 * returns the flags and counters to idle. The render thread is stopped and joined on surface loss
 * or destroy, paused through checkPermissionAndPause when focus is lost or nothing animates, and
 * restarted by resumeThread on a new press.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.BitmapUtils;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.Feedback;
import com.solvirix.cyanx.utils.PermissionHelper;

public class RingScreen extends SurfaceView implements SurfaceHolder.Callback {

	static final int SDK_VERSION = Build.VERSION.SDK_INT;
	// classes checked before the drawing thread is paused
	static final String[] WATCHED_CLASS_NAMES = { "com.solvirix.cyanx.lockscreen.HH" };
	/**
	 * Code of the icon under the drag: 0 for none, 1 to 7 for the shortcuts, 153 for the unlock
	 * icon. It is static, so every RingScreen instance shares it, and ACTION_UP reads it to choose
	 * the action.
	 */
	private static int activeTarget = 0;

	/**
	 * Drag state: the touch-down point, the latest move point, the release point, and the handle
	 * point that the rings follow while the finger is outside the orbit.
	 */
	private float touchDownX, touchDownY, dragX, dragY, releaseX, releaseY, handleX, handleY;
	private int centerX, centerY;
	/**
	 * outerRadius is the circle the icons sit on, and orbitRadius (outerRadius minus one density)
	 * is where the handle is held. Both are set in onSizeChanged.
	 */
	private int viewWidth, viewHeight, outerRadius, orbitRadius;
	// x,y cords. for icons position
	private float iconX1, iconY1, iconX2, iconY2, iconX3, iconY3, iconX5, iconY5, iconX6, iconY6, iconX7, iconY7, iconX8, iconY8, iconX9, iconY9;
	/**
	 * Radii of the eight stacked drag rings, rising from half of the density to a little over the
	 * full density. Each ring is drawn at its radius minus pullDistance, so a negative pull
	 * enlarges the rings and a positive pull shrinks them. highlightX/Y hold the centre of the
	 * selected icon.
	 */
	private float ringRadius1, ringRadius2, ringRadius3, ringRadius4, ringRadius5, ringRadius6, ringRadius7, highlightX, highlightY;
	/**
	 * Radius of the thin guide circle and the faint glow ring. animateCircle and animateGlowRing
	 * each step it by 10 between outerRadius minus halfDensity and outerRadius.
	 */
	int animRadius;
	private int dpiDensity, halfDensity;
	/**
	 * One alpha value shared by all eight icon paints. Every fadePaint call moves it, so it
	 * changes by up to 80 per frame rather than per paint.
	 */
	private int fadeAlpha = 0;
	/**
	 * Number of enabled shortcut icons loaded in onSizeChanged, from 0 to 7. It sets the idle spin
	 * speed, and recycleBitmaps resets it to zero.
	 */
	private int iconCount = 0;
	/**
	 * Value passed to applyOuterBlur when the highlighted target bitmap is built.
	 */
	private int targetScale = 5;
	/**
	 * Distance between the finger and the orbit point on the same ray; recomputed on each move
	 * event.
	 */
	private double pullLength;
	/**
	 * A quarter of the density. It offsets the return-trail path and is added back when the trail
	 * rings are drawn.
	 */
	private float halfIconSize = 0.0F;
	/**
	 * Radius around each icon centre inside which hitTestIcons selects that icon: the density plus
	 * a tenth, which gives 79 for a density of 72.
	 */
	private float hitRadius = 0.0F;
	/**
	 * Bitmaps loaded in onSizeChanged and recycled by recycleBitmaps. A field stays null while its
	 * shortcut is disabled, and the drawing code checks for null before drawing.
	 */
	private Bitmap ringBitmap = null, cachedBitmapB = null, reflectionBitmap = null, ringBitmapAlt = null, unlockIcon = null, callIcon = null, mailIcon = null,
			shortcutIcon5 = null, shortcutIcon6 = null, shortcutIcon7 = null, smsIcon = null, camIcon = null, targetBitmap = null, tileBitmap = null;
	/**
	 * Repeating dot texture loaded in the constructor. configurePaint gives it to the nine ring
	 * paints, so the rings are filled with the pattern instead of a flat colour.
	 */
	private BitmapShader tileShader = null;
	private Drawable placeholderDrawable = null;
	/**
	 * Canvas from the most recent drawFrame call. ACTION_CANCEL reuses it to paint the idle
	 * bitmaps.
	 */
	private Canvas cachedCanvas;
	/**
	 * strokePaint draws the guide circle; glowPaint (outer blur) and highlightPaint draw the disc
	 * under a selected icon.
	 */
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), glowPaint = new Paint();
	/**
	 * iconPaint1 draws the unlock icon and the others draw the shortcut icons. The pairing of
	 * paint and icon is set by the drawIconOnPath calls in drawFrame, and each paint carries the
	 * shared fadeAlpha.
	 */
	private Paint iconPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), iconPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), iconPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), iconPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), iconPaint5 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG),
			iconPaint6 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), iconPaint7 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG), iconPaint8 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	/**
	 * ringPaint1 to ringPaint8 fill the eight drag rings, with alpha falling from 160 to 20 from
	 * the inner ring outward. ringPaint9 starts at 0 and animateGlowRing fades it up to 15.
	 */
	private Paint ringPaint1 = new Paint(), ringPaint2 = new Paint(), ringPaint3 = new Paint(), ringPaint4 = new Paint(), ringPaint5 = new Paint(),
			ringPaint6 = new Paint(), ringPaint7 = new Paint(), ringPaint8 = new Paint(), ringPaint9 = new Paint();
	private ColorFilter shortcutFilter1, shortcutFilter2, shortcutFilter3, shortcutFilter4, shortcutFilter5, shortcutFilter6, shortcutFilter7;
	private BlurMaskFilter glowFilter = new BlurMaskFilter(15.0F, BlurMaskFilter.Blur.OUTER);
	/**
	 * Rotation applied to the canvas while the idle dial spins.
	 */
	private Matrix rotationMatrix = new Matrix();
	/**
	 * Idle spin angle in degrees. The dial keeps turning until the angle reaches 719, which is two
	 * full turns.
	 */
	int rotationAngle = 0;
	/**
	 * pullDistance is subtracted from every ring radius. ringRadius8, the largest ring radius, is
	 * also the end value of the idle shrink and is held as the pull while the dial spins.
	 */
	float pullDistance, ringRadius8;
	/**
	 * isIdle allows a new press; isDragging selects the drag branch of drawFrame; isOutside
	 * decides whether the finger or the handle places the rings; isToggled switches the drag
	 * branch to its release animation; needsRedraw keeps updateThreadRules from pausing;
	 * isTargetSelected shows the highlight and hides the rings.
	 */
	boolean isIdle = false, isDragging = false, isOutside = false, isToggled = false, needsRedraw = false, isTargetSelected = false;
	/**
	 * dragSteps is halved to give the number of return-trail steps: 3 when the finger was last
	 * over the centre, otherwise 10. iconSteps is the number of steps icons take moving out.
	 */
	private int dragSteps = 10, iconSteps = 10;
	/**
	 * State arguments passed to the animators: 1 grows or fades in, 0 shrinks or fades out.
	 */
	private final int stateOn = 1;
	private final int stateOff = 0;

	// fade in, fade out
	private int fadeSteps = 3;

	final String tag = RingScreen.class.getSimpleName();

	/**
	 * Handler made on the constructing thread's looper. It carries delayed redraws, shortcut
	 * actions and launch actions; once destroy sets it to null, those posts no longer happen.
	 */
	Handler handler = null;
	/**
	 * Follows window focus, and onSizeChanged also forces it to true when AppState reports ready.
	 * updateThreadRules pauses drawing while it is false.
	 */
	public boolean hasFocus = false;
	Context context;
	/**
	 * Default shared preferences; postPrefString reads from them.
	 */
	SharedPreferences prefs;

	// Local counter (for debug purposes only)
	int frameCounter = 0, fps = 0;

	// Local counter, used to update FPS counter
	long frameTime, fpsStartTime = 0;
	long startMillis = 0;

	// FPS debug text
	Paint textPaint = new Paint();

	// Host thread
	private RingScreenDrawThread renderThread;

	/**
	 * Sets up a translucent surface placed on top, so that transparent pixels show what lies
	 * behind it. It creates the render thread without starting it and configures every paint. The
	 * tint colours come from preferences and are read only here; if any step throws, the exception
	 * is printed and the remaining steps are skipped.
	 */
	public RingScreen(final Context context, final AttributeSet attrs) {
		super(context, null);

		this.context = context;
		try {
			getHolder().addCallback(this);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setZOrderOnTop(true);

			setFocusable(true);
			renderThread = new RingScreenDrawThread(this.getHolder(), this);
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			handler = new Handler();
			// Debug
			textPaint.setTextSize(30);
			strokePaint.setColor(Color.WHITE);
			strokePaint.setAlpha(100);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(2);

			highlightPaint.setColor(0x77ffffff);
			highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			highlightPaint.setStrokeWidth(5);

			glowPaint.setMaskFilter(glowFilter);
			glowPaint.setColor(Color.WHITE);
			tileBitmap = BitmapUtils.loadDotBitmap(context);
			// REPEAT on both axes tiles the dot bitmap across any circle drawn with the ring
			// paints.
			tileShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			configurePaint(ringPaint1, 160);
			configurePaint(ringPaint2, 80);
			configurePaint(ringPaint3, 70);
			configurePaint(ringPaint4, 60);
			configurePaint(ringPaint5, 50);
			configurePaint(ringPaint6, 40);
			configurePaint(ringPaint7, 30);
			configurePaint(ringPaint8, 20);
			configurePaint(ringPaint9, 0);

			// LightingColorFilter multiplies each RGB channel by the first colour and adds 1, so a
			// white multiplier keeps the unlock icon's own colours.
			iconPaint1.setColorFilter(new LightingColorFilter(Color.WHITE, 1));
			iconPaint1.setAlpha(fadeAlpha);
			// For shortcuts 1 to 4, PrefsHelper's default-image checks decide whether to tint. The
			// colour defaults to cyan, whose zero red channel removes red when it is applied as a
			// multiplier.
			applyIconFilter(PrefsHelper.isShortImg1Default(), PrefsHelper.getInt2("key_shortCol_1", Color.CYAN), iconPaint2);
			applyIconFilter(PrefsHelper.isShortImg2Default(), PrefsHelper.getInt2("key_shortCol_2", Color.CYAN), iconPaint3);
			applyIconFilter(PrefsHelper.isShortImg3Default(), PrefsHelper.getInt2("key_shortCol_3", Color.CYAN), iconPaint4);
			applyIconFilter(PrefsHelper.isShortImg4Default(), PrefsHelper.getInt2("key_shortCol_4", Color.CYAN), iconPaint5);

			// Shortcuts 5 to 7 are tinted only when their image preference equals cust_app_ic_col.
			// A missing key returns the empty default, so no tint is applied.
			final boolean showColorIconsShortcut5 = CyanXApp.instance.getSharedPrefs().getString("key_shortImg_5", "").equals("cust_app_ic_col");
			applyIconFilter(showColorIconsShortcut5, PrefsHelper.getInt2("key_shortCol_5", Color.CYAN), iconPaint6);

			final boolean showColorIconsShortcut6 = CyanXApp.instance.getSharedPrefs().getString("key_shortImg_6", "").equals("cust_app_ic_col");
			applyIconFilter(showColorIconsShortcut6, PrefsHelper.getInt2("key_shortCol_6", Color.CYAN), iconPaint7);

			final boolean showColorIconsShortcut7 = CyanXApp.instance.getSharedPrefs().getString("key_shortImg_7", "").equals("cust_app_ic_col");
			applyIconFilter(showColorIconsShortcut7, PrefsHelper.getInt2("key_shortCol_7", Color.CYAN), iconPaint8);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only synchronises with the render thread; size-dependent work happens in onSizeChanged.
	 */
	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		if (renderThread != null) {
			renderThread.syncWithDraw();
		}
	}

	/**
	 * Runs a DelayedRedrawTask for the new surface and calls AppState.checkReady, whose return
	 * value is not used here.
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		new DelayedRedrawTask(this).execute();
		AppState.checkReady(context);
	}

	/**
	 * Stops and joins the render thread before the surface goes away.
	 */
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		stopThread();
	}
	/**
	 * Gives a ring paint anti-aliasing, fill style, its alpha and the tiled dot shader. tileShader
	 * must already exist, which the constructor ensures by creating it before these calls.
	 */
	private void configurePaint(final Paint paint, final int alpha) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(alpha);
		paint.setShader(tileShader);
	}
	/**
	 * @param showColorIcon
	 *            shows the colored icon
	 * @param filterColor
	 *            color filter for drawable
	 * @param iconPaint1
	 *            paint object to draw the icon
	 */
	private void applyIconFilter(final boolean showColorIcon, final int filterColor, final Paint iconPaint1) {
		// When the flag is false the paint keeps no colour filter and the icon draws in its own
		// colours. In both cases the alpha is set to the current fadeAlpha, which is 0 at
		// construction.
		if (showColorIcon) {
			iconPaint1.setColorFilter(new LightingColorFilter(filterColor, 1));
		}
		iconPaint1.setAlpha(fadeAlpha);
	}

	/**
	 * Limits rendering to one frame per 16 milliseconds.
	 */
	long nowMillis, frameDelta, lastFrameMillis = 0;

	/**
	 * Sleeps so that consecutive calls are at least 16 ms apart, about 62 frames per second. For
	 * example, if 6 ms have passed since the last call it sleeps 10 ms. The timestamp is taken
	 * after the sleep, so the next call measures from the end of this one.
	 */
	public final void limitFrameRate() {
		try {
			nowMillis = System.currentTimeMillis();// current system time , in milisecond
			frameDelta = nowMillis - lastFrameMillis;// time difference from last frame

			if (frameDelta < 16) {// is diff is less that 16, sleep that much amount of time
				try {
					Thread.sleep(16 - frameDelta);
				} catch (final InterruptedException e) {
				}
			}
			lastFrameMillis = System.currentTimeMillis();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clear Canvas.
	 *
	 * @param canvas
	 *            make canva transparent
	 */
	public static void clearCanvas(final Canvas canvas) {
		// CLEAR mode erases every pixel to transparent, so the translucent surface shows what lies
		// beneath it.
		if (canvas != null) {
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);// make screen transparent
		}
	}

	/**
	 * Resume rendering in background thread.
	 */
	public final void resumeThread() {
		try {
			// A Java Thread can be started only once, so a terminated thread is replaced by a new
			// one on the same holder. A thread that has not started yet is started, and a thread
			// that is still alive is left alone.
			if (renderThread.getState() == Thread.State.TERMINATED) {
				renderThread = new RingScreenDrawThread(this.getHolder(), this);// re-instaniate If previous thread is terminated
				renderThread.setRunning(true);
				renderThread.start();
			} else {
				if (!renderThread.isAlive()) {
					renderThread.setRunning(true);
					renderThread.start();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stop rendering.
	 */
	private void stopThread() {
		try {
			if (renderThread != null) {
				// Turns the running flag off and then joins, retrying after each interruption. The
				// method returns only once the thread has ended and blocks the caller until then.
				boolean retry = true;
				renderThread.setRunning(false);
				while (retry) {// wait for the thread to finish
					try {
						renderThread.join();
						retry = false;
					} catch (final InterruptedException e) {
						// we will try it again and again...
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/** carefully suspend rendering */
	public final void checkPermissionAndPause() {
		try {
			// Drawing is paused only when PermissionHelper.checkPermission, given
			// WATCHED_CLASS_NAMES and 3, returns false. The running flag is cleared without a
			// join, so this call does not block.
			if (!PermissionHelper.checkPermission(context, WATCHED_CLASS_NAMES, 3)) {
				if (renderThread != null) {
					renderThread.setRunning(false);// stop Draw method
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * destroy screen and it's components, such as threads, bitmaps and handlers. It is safe to call more than once, as components are checked for null.
	 */
	public void destroy() {
		try {
			// The render thread is joined before any bitmap is recycled, so the recycling takes
			// place after that thread has ended.
			stopThread();
			recycleBitmaps();
			CyanXApp.recycleBitmap(tileBitmap);
			if (tileShader != null) {
				tileShader = null;
			}
			if (renderThread != null) {
				renderThread = null;
			}
			if (handler != null) {
				// Removes only the callbacks and messages whose token is this view.
				handler.removeCallbacksAndMessages(this);
			}
			handler = null;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * recycles bitmap
	 */
	private void recycleBitmaps() {
		try {
			// The bitmaps are recycled but the fields keep their references. drawFrame checks
			// isRecycled before drawing the dial, the reflection and the target bitmap.
			CyanXApp.recycleBitmap(ringBitmap);
			CyanXApp.recycleBitmap(cachedBitmapB);
			CyanXApp.recycleBitmap(reflectionBitmap);
			CyanXApp.recycleBitmap(ringBitmapAlt);
			CyanXApp.recycleBitmap(targetBitmap);
			CyanXApp.recycleBitmap(unlockIcon);
			CyanXApp.recycleBitmap(callIcon);
			CyanXApp.recycleBitmap(mailIcon);
			CyanXApp.recycleBitmap(smsIcon);
			CyanXApp.recycleBitmap(camIcon);
			CyanXApp.recycleBitmap(shortcutIcon5);
			CyanXApp.recycleBitmap(shortcutIcon6);
			CyanXApp.recycleBitmap(shortcutIcon7);
			CyanXApp.clearDrawableCallback(placeholderDrawable);
			// Resetting the count lets the next onSizeChanged count enabled shortcuts from zero.
			iconCount = 0;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses rendering when the window loses focus and schedules a redraw when it gains focus.
	 *
	 * @param hasWindowFocus
	 *            is true if the window of this view has focus and false if it does not.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);// propagate Focus event to super

		// Assign the window focus state to hasFocus
		this.hasFocus = hasWindowFocus;
		try {
			// Losing focus pauses drawing through the permission check. Gaining focus posts a
			// redraw 100 ms later instead of drawing at once.
			if (!this.hasFocus) {
				// pause rendering, only after permission checks
				checkPermissionAndPause();
			} else {
				postRedraw(100); // (Amount of time (in milliseconds) to delay before inserting the post into the queue)
			}
			DebugLog.log(tag, "onWindowFocusChanged " + this.hasFocus);

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Casts the screen's context, so the view must have been created with a CyanXLockScreen
	 * context; any other context throws ClassCastException.
	 */
	static CyanXLockScreen getLockScreen(final RingScreen screen) {
		return (CyanXLockScreen) screen.context;
	}

	/**
	 * Restarts the idle spin. A rotationAngle of 0 sends the non-drag branch of drawFrame back
	 * into rotation, and isDragging false keeps frames out of the drag branch.
	 */
	static void startAnimation(final RingScreen screen) {
		screen.needsRedraw = true;
		screen.rotationAngle = 0;
		screen.isDragging = false;
		DebugLog.log(screen.tag, "startAnimation,R,O,S " + screen.rotationAngle + "," + screen.pullDistance + ", " + screen.ringRadius8);
	}

	@Override
	public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes all geometry from the density preference, which defaults to 72. With 72:
		// halfDensity 36, hitRadius 79, halfIconSize 18, and ring radii 36, 48, 54, 58, 62, 65, 72
		// and 77, because the integer division truncates before the value is stored as a float.
		try {
			viewWidth = w;
			viewHeight = h;
			dpiDensity = PrefsHelper.getInt2("key_desityDpi", 72);
			halfDensity = dpiDensity / 2;
			hitRadius = dpiDensity + (dpiDensity / 10);
			halfIconSize = halfDensity / 2;
			ringRadius1 = dpiDensity - (dpiDensity / 2);
			ringRadius2 = dpiDensity - (dpiDensity / 3);
			ringRadius3 = dpiDensity - (dpiDensity / 4);
			ringRadius4 = dpiDensity - (dpiDensity / 5);
			ringRadius5 = dpiDensity - (dpiDensity / 7);
			ringRadius6 = dpiDensity - (dpiDensity / 10);
			ringRadius7 = dpiDensity;
			ringRadius8 = dpiDensity + (dpiDensity / 13);
			// The centre sits low in the view. For a 1080×1920 view the base radius is 388 (0.36 ×
			// 1080, truncated), so centerY = 1920 − 388 − 36 = 1496.
			centerX = viewWidth / 2;
			centerY = viewHeight - computeBaseRadius() - halfDensity;
			outerRadius = computeBaseRadius();
			// In that example orbitRadius is 316 and animRadius starts at 352, half a density
			// inside the icon circle, so the guide circle can grow out to 388.
			orbitRadius = outerRadius - dpiDensity;
			animRadius = outerRadius - halfDensity;
			// Eight icon positions on the outer circle, 45 degrees apart. The field numbers do not
			// follow angle order; hitTestIcons and drawFrame refer to each position by its field.
			iconX5 = DisplayUtils.polarX(270, centerX, outerRadius);
			iconY5 = DisplayUtils.polarY(270, centerY, outerRadius);
			iconX2 = DisplayUtils.polarX(225, centerX, outerRadius);
			iconY2 = DisplayUtils.polarY(225, centerY, outerRadius);
			iconX3 = DisplayUtils.polarX(315, centerX, outerRadius);
			iconY3 = DisplayUtils.polarY(315, centerY, outerRadius);
			iconX1 = DisplayUtils.polarX(180, centerX, outerRadius);
			iconY1 = DisplayUtils.polarY(180, centerY, outerRadius);
			iconX6 = DisplayUtils.polarX(0, centerX, outerRadius);
			iconY6 = DisplayUtils.polarY(0, centerY, outerRadius);
			iconX7 = DisplayUtils.polarX(45, centerX, outerRadius);
			iconY7 = DisplayUtils.polarY(45, centerY, outerRadius);
			iconX8 = DisplayUtils.polarX(135, centerX, outerRadius);
			iconY8 = DisplayUtils.polarY(135, centerY, outerRadius);
			iconX9 = DisplayUtils.polarX(90, centerX, outerRadius);
			iconY9 = DisplayUtils.polarY(90, centerY, outerRadius);
			// Generate ring dial bitmap
			try {

				// Recycles the old bitmaps and resets iconCount before loading, so a repeated size
				// change does not count shortcuts twice.
				recycleBitmaps();

				ringBitmap = BitmapUtils.makeCircleDialBitmap(context);
				final Bitmap bitmap = ringBitmap;

				final int width = bitmap.getWidth(), height = bitmap.getHeight();
				// This will be used to scale and flip our original image
				final Matrix matrix = new Matrix();
				// preScale(1, −1) flips the image vertically, so the lower half of the dial is
				// copied upside down.
				matrix.preScale(1, -1);
				final Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
				// The result is 1.5 times the dial's height. Its top part stays transparent and
				// the flipped half goes below it; for example, a 72×72 dial gives a 72×108 bitmap
				// with the reflection in rows 72 to 107.
				final Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);
				// Create a new canvas with bitmapWithReflection
				final Canvas canvas = new Canvas(bitmapWithReflection);
				final Paint clearPaint = new Paint();
				canvas.drawRect(0, height, width, height + 0, clearPaint);
				// Drawing reflection image on canvas (bitmapWithReflection)
				canvas.drawBitmap(reflectionImage, 0, height + 0, null);
				// Creating a paint instance to paint a particular area of the canvas
				final Paint defaultPaint = new Paint();
				// Creating a Linear gradient (Shader functionality to fill a particular area)
				final Shader shader = new LinearGradient(0, bitmap.getHeight(), 0, bitmapWithReflection.getHeight() + 0, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
				defaultPaint.setShader(shader);
				// DST_IN keeps the existing pixels scaled by the gradient's alpha, so the
				// reflection fades from alpha 0x70 at its top to fully transparent at its bottom.
				defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				// Drawing a rectangle with above setting and bitmapWithReflection image
				canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 0, defaultPaint);
				// Because it is drawn at the same origin as the dial, the reflection appears
				// directly under the dial.
				reflectionBitmap = bitmapWithReflection;

				unlockIcon = BitmapUtils.loadDensityResourceBitmap(com.solvirix.cyanx.lockscreen.R.drawable.ic_base_unlock, context);

				// Each enabled shortcut loads its icon, with the getter receiving the field's old
				// value, and increments iconCount. A disabled shortcut leaves its field unchanged.
				if (PrefsHelper.isShortcut1Enabled()) {
					callIcon = BitmapUtils.getShortcutIcon1(callIcon, com.solvirix.cyanx.lockscreen.R.drawable.ic_base_call, context);
					iconCount += 1;
				}
				if (PrefsHelper.isShortcut2Enabled()) {
					mailIcon = BitmapUtils.getShortcutIcon2(mailIcon, com.solvirix.cyanx.lockscreen.R.drawable.ic_base_mail, context);
					iconCount += 1;
				}

				if (PrefsHelper.isShortcut3Enabled()) {
					smsIcon = BitmapUtils.getShortcutIcon3(smsIcon, com.solvirix.cyanx.lockscreen.R.drawable.ic_base_sms, context);
					iconCount += 1;
				}
				if (PrefsHelper.isShortcut4Enabled()) {
					camIcon = BitmapUtils.getShortcutIcon4(camIcon, com.solvirix.cyanx.lockscreen.R.drawable.ic_base_cam, context);
					iconCount += 1;
				}
				if (PrefsHelper.isShortcut5Enabled()) {
					shortcutIcon5 = BitmapUtils.getShortcutIcon5(shortcutIcon5, context);
					iconCount += 1;
				}
				if (PrefsHelper.isShortcut6Enabled()) {
					shortcutIcon6 = BitmapUtils.getShortcutIcon6(shortcutIcon6, context);
					iconCount += 1;
				}
				if (PrefsHelper.isShortcut7Enabled()) {
					shortcutIcon7 = BitmapUtils.getShortcutIcon7(shortcutIcon7, context);
					iconCount += 1;
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
			// Clears the icon travel paths. drawIconOnPath appends to them on every frame, and
			// this is the only place they are reset.
			path2.reset();
			path3.reset();
			path4.reset();
			path5.reset();
			path6.reset();
			path7.reset();
			path8.reset();
			path9.reset();
			// Returns every drag flag to idle. When the app is ready, the view is marked focused
			// so updateThreadRules does not pause it for lack of focus, and a redraw follows 250
			// ms later.
			resetToDefault();
			if (AppState.checkReady(context)) {
				hasFocus = true;
			}
			postRedraw(250);// Amount of time (in milliseconds) to delay before inserting the post into the queue
			DebugLog.log(tag, "onSizeChanged() ");

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/** re. animation. */
	public final void postRedraw(final int millisDelay) {
		// Each call posts a new RingRedrawRunnable; nothing is posted once destroy has cleared the
		// handler.
		try {
			if (handler != null) {
				handler.postDelayed(new RingRedrawRunnable(this), millisDelay);// Amount of time (in milliseconds) to delay before inserting the post into the queue
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Update thread rules. Pauses the thread when the view has no focus or nothing is animating.
	 */
	public final void updateThreadRules() {
		// Parsed as !hasFocus || (!isDragging && !needsRedraw): drawing pauses when the view is
		// unfocused, or when it is focused but neither dragging nor animating.
		if (!hasFocus || !isDragging && !needsRedraw) {
			checkPermissionAndPause();
			DebugLog.log(tag, "setThreadRules() - pause ");
		}
	}

	/**
	 * Get the angle of the line between two points.
	 *
	 * @param x1
	 *            x cord. of the start point
	 * @param y1
	 *            y cord. of the start point
	 * @param x2
	 *            x cord. of the end point
	 * @param y2
	 *            y cord. of the end point
	 * @return angle in degrees.
	 */
	private static double angleBetween(final float x1, final float y1, final float x2, final float y2) {
		// atan2 takes y first and returns −180 to 180 degrees. Screen y grows downward, so a point
		// straight below the first gives 90. The callers convert the result back to radians to
		// place points along the same ray.
		return Math.atan2(y2 - y1, x2 - x1) * 180.d / Math.PI;
	}

	/**
	 * computes the base circle radius size.
	 *
	 * @return radius of the base circle.
	 */
	private int computeBaseRadius() {
		double value;
		// Takes 0.36 of the shorter side so the icon circle fits in either orientation; a
		// 1920×1080 landscape view also gives 388.
		if (viewWidth < viewHeight) {
			value = viewWidth * 0.36;
		} else {
			value = viewHeight * 0.36;
		}
		return (int) value;
	}

	@Override
	public synchronized boolean onTouchEvent(final MotionEvent ev) {
		// A press is accepted only within one density of the centre, while idle and while the app
		// is not busy. Returning false otherwise means Android sends no further events of that
		// gesture to this view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				if (DisplayUtils.isInCircle(touchDownX, touchDownY, centerX, centerY, dpiDensity) && isIdle && !AppState.busy) {
					try {
						pullDistance = 0;
						Feedback.onTouchDown(context);
						isDragging = true;
						isToggled = false;
						isIdle = false;
						// Restarts the render thread so the drag branch of drawFrame begins
						// animating.
						resumeThread();
						return true;
					} catch (final Exception e) {
						e.printStackTrace();
						return true;
					}
				}
				return false;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			try {
				if (isDragging) {
					dragX = ev.getX();
					dragY = ev.getY();
					// Places the handle on the orbit along the ray from the centre through the
					// finger, converting the angle from angleBetween to radians.
					handleX = (float) (orbitRadius * Math.cos(angleBetween(centerX, centerY, dragX, dragY) * Math.PI / 180) + centerX);
					handleY = (float) (orbitRadius * Math.sin(angleBetween(centerX, centerY, dragX, dragY) * Math.PI / 180) + centerY);
					// dragging inside, the ring follows the finger
					if (DisplayUtils.isInCircle(dragX, dragY, centerX, centerY, orbitRadius)) {
						isOutside = false;
						handleX = (float) (orbitRadius * Math.cos(angleBetween(centerX, centerY, dragX, dragY) * Math.PI / 180) + centerX);
						handleY = (float) (orbitRadius * Math.sin(angleBetween(centerX, centerY, dragX, dragY) * Math.PI / 180) + centerY);
						pullLength = Math.sqrt(Math.pow(handleX - dragX, 2) + Math.pow(handleY - dragY, 2));
						// Inside the orbit the pull is negative, which enlarges the rings. For
						// example, a finger 100 px from the centre with orbitRadius 316 gives
						// pullLength 216 and pullDistance −43.2, so the smallest ring grows from
						// 36 to 79.2.
						pullDistance = -(float) pullLength / 5;
						// Check if touched on shortcut
						hitTestIcons(dragX, dragY);
					} else {
						// dragging outside, the ring is held on the orbit
						isOutside = true;
						// Outside the orbit, pullLength is how far the finger lies past the orbit.
						// Beyond half a density, the handle is pushed out by a tenth of that
						// distance, capped at halfDensity: 100 px past gives pullDistance 10 and a
						// handle at 326. At 36 px or less, pullDistance keeps its last value and
						// the handle stays on the orbit.
						pullLength = Math.sqrt(Math.pow(dragX - handleX, 2) + Math.pow(dragY - handleY, 2));
						if (pullLength > halfDensity) {
							pullDistance = (float) pullLength / 10;
							if (pullDistance > halfDensity) {
								pullDistance = halfDensity;
							}
							handleX = (float) ((orbitRadius + pullDistance) * Math.cos(angleBetween(centerX, centerY, dragX, dragY) * Math.PI / 180) + centerX);
							handleY = (float) ((orbitRadius + pullDistance) * Math.sin(angleBetween(centerX, centerY, dragX, dragY) * Math.PI / 180) + centerY);
						}
						// Check if touched on shortcut
						hitTestIcons(handleX, handleY);

					}
					// fewer return steps if coordinates are inside center circle
					if (DisplayUtils.isInCircle(dragX, dragY, centerX, centerY, dpiDensity)) {
						// A value of 3 halves to 1 trail step, so a release near the centre snaps
						// back almost at once; 10 halves to 5 steps.
						dragSteps = 3;
					} else {
						dragSteps = 10;
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			try {
				releaseX = ev.getX();
				releaseY = ev.getY();
				// finger released inside the center circle
				if (DisplayUtils.isInCircle(releaseX, releaseY, centerX, centerY, orbitRadius)) {
					isOutside = false;
				} else {
					// finger released outside , on the orbit
					isOutside = true;
					handleX = (float) ((orbitRadius - pullDistance) * Math.cos(angleBetween(centerX, centerY, releaseX, releaseY) * Math.PI / 180) + centerX);
					handleY = (float) ((orbitRadius - pullDistance) * Math.sin(angleBetween(centerX, centerY, releaseX, releaseY) * Math.PI / 180) + centerY);
					releaseX = handleX;
					releaseY = handleY;
				}
				// The target selected at release, 0 if none, is handed to a ShortcutActionRunnable
				// on the handler's thread. This branch then falls through and returns false.
				final int target = activeTarget;
				try {
					if (handler != null) {
						handler.post(new ShortcutActionRunnable(this, target));// run shortcut action on screen thread
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancel goes straight back to idle and paints the idle bitmaps onto the canvas kept
			// from the last frame.
			resetToDefault();
			drawIdleBitmaps(cachedCanvas);
			postInvalidate();
		}
		return false;
	}

	/**
	 * Draw Graphics on the canvas.
	 *
	 * @param canvas
	 *            android canvas
	 */
	public final void drawFrame(final Canvas canvas) {
		// Paints one frame and moves each animation one step. There are three paths: dragging
		// before release (fade in, icons move out, rings follow), dragging after release
		// (everything runs backwards and the rings trail home), and not dragging (spin, then
		// shrink, then static idle bitmaps).
		if (canvas != null) {
			try {
				cachedCanvas = canvas;
				if (isDragging) {
					try {
						// Draw highlight of the selected target
						if (isTargetSelected) {
							// Draws a glow and then a translucent white disc under the blurred
							// icon, with radius density minus a tenth (65 for 72). drawRings skips
							// the rings while a target is selected.
							canvas.drawCircle(highlightX, highlightY, dpiDensity - (dpiDensity / 10), glowPaint);
							canvas.drawCircle(highlightX, highlightY, dpiDensity - (dpiDensity / 10), highlightPaint);
							if (targetBitmap != null && !targetBitmap.isRecycled()) {
								canvas.drawBitmap(targetBitmap, highlightX - halfDensity, highlightY - halfDensity, null);
							}
						}

					} catch (final Exception e) {
						e.printStackTrace();
					}
					if (!isToggled) {

						// Each animator runs every frame with stateOn and moves its own counter
						// one step.
						animateGlowRing(canvas, centerX, centerY, stateOn);
						/*********************** draw circular path for icons ****************************************/
						animateCircle(canvas, stateOn);
						/*********************** bitmap icons moving out to the circular path ****************************************/
						try {
							// fadeAlpha is shared, so these eight calls raise it by 10 each. On
							// the first frame iconPaint2 gets 10 and iconPaint8 gets 80; by the
							// third frame every paint has reached the 250 cap.
							fadePaint(iconPaint2, stateOn);
							fadePaint(iconPaint4, stateOn);
							fadePaint(iconPaint3, stateOn);
							fadePaint(iconPaint5, stateOn);
							fadePaint(iconPaint1, stateOn);
							fadePaint(iconPaint6, stateOn);
							fadePaint(iconPaint7, stateOn);
							fadePaint(iconPaint8, stateOn);
							// Icons move from the centre out to their positions. Each point is
							// offset by halfDensity, so the bitmap's top-left corner sits half a
							// density up and left of it.
							drawIconOnPath(canvas, callIcon, measure5, path5, centerX - halfDensity, centerY - halfDensity, iconX1 - halfDensity, iconY1 - halfDensity, iconSteps, stateOn,
									iconPaint2);

							drawIconOnPath(canvas, mailIcon, measure3, path3, centerX - halfDensity, centerY - halfDensity, iconX2 - halfDensity, iconY2 - halfDensity, iconSteps, stateOn, iconPaint4);

							drawIconOnPath(canvas, smsIcon, measure2, path2, centerX - halfDensity, centerY - halfDensity, iconX5 - halfDensity, iconY5 - halfDensity, iconSteps, stateOn, iconPaint3);

							drawIconOnPath(canvas, unlockIcon, measure6, path6, centerX - halfDensity, centerY - halfDensity, iconX6 - halfDensity, iconY6 - halfDensity, iconSteps, stateOn, iconPaint1);
							drawIconOnPath(canvas, camIcon, measure4, path4, centerX - halfDensity, centerY - halfDensity, iconX3 - halfDensity, iconY3 - halfDensity, iconSteps, stateOn, iconPaint5);

							drawIconOnPath(canvas, shortcutIcon5, measure8, path8, centerX - halfDensity, centerY - halfDensity, iconX7 - halfDensity, iconY7 - halfDensity, iconSteps, stateOn,
									iconPaint6);
							drawIconOnPath(canvas, shortcutIcon6, measure9, path9, centerX - halfDensity, centerY - halfDensity, iconX9 - halfDensity, iconY9 - halfDensity, iconSteps,

									stateOn, iconPaint7);

							drawIconOnPath(canvas, shortcutIcon7, measure7, path7, centerX - halfDensity, centerY - halfDensity, iconX8 - halfDensity, iconY8 - halfDensity, iconSteps,

									stateOn, iconPaint8);

						} catch (final Exception e) {
							e.printStackTrace();
						}
						// The rings follow the finger inside the orbit and the handle outside it.
						if (!isOutside) {
							/********************* draw ring ****************************************/
							drawRings(canvas, dragX, dragY);
						} else {
							drawRings(canvas, handleX, handleY);
						}
					} else {
						// After release (isToggled), the same animators run with stateOff to fade
						// out, and the icons move back inward over fadeSteps.
						animateGlowRing(canvas, centerX, centerY, stateOff);
						animateCircle(canvas, stateOff);
						try {
							fadePaint(iconPaint2, stateOff);
							fadePaint(iconPaint3, stateOff);
							fadePaint(iconPaint4, stateOff);
							fadePaint(iconPaint5, stateOff);
							fadePaint(iconPaint1, stateOff);
							fadePaint(iconPaint6, stateOff);
							fadePaint(iconPaint7, stateOff);
							fadePaint(iconPaint8, stateOff);
							/********************* draw icon from outside circular to center circular ****************************************/
							drawIconOnPath(canvas, callIcon, measure5, path5, iconX1 - halfDensity, iconY1 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps, stateOff,
									iconPaint2);
							drawIconOnPath(canvas, mailIcon, measure3, path3, iconX2 - halfDensity, iconY2 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps, stateOff,
									iconPaint4);
							drawIconOnPath(canvas, smsIcon, measure2, path2, iconX5 - halfDensity, iconY5 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps, stateOff,
									iconPaint3);
							drawIconOnPath(canvas, unlockIcon, measure6, path6, iconX6 - halfDensity, iconY6 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps, stateOff,
									iconPaint1);
							drawIconOnPath(canvas, camIcon, measure4, path4, iconX3 - halfDensity, iconY3 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps, stateOff,
									iconPaint5);
							drawIconOnPath(canvas, shortcutIcon5, measure8, path8, iconX7 - halfDensity, iconY7 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps,
									stateOff, iconPaint6);
							drawIconOnPath(canvas, shortcutIcon6, measure9, path9, iconX9 - halfDensity, iconY9 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps,
									stateOff, iconPaint7);
							drawIconOnPath(canvas, shortcutIcon7, measure7, path7, iconX8 - halfDensity, iconY8 - halfDensity, centerX - halfDensity, centerY - halfDensity, fadeSteps,
									stateOff, iconPaint8);
						} catch (final Exception e) {
							e.printStackTrace();
						}
						// move the drag ring back to the center along a path
						try {
							// Integer division: a dragSteps of 10 gives 5 steps and 3 gives 1. The
							// trail lasts totalSteps + 1 frames, because index totalSteps is still
							// drawn.
							final float totalSteps = dragSteps / 2;
							// A new segment is appended each frame, without a reset, until the
							// trail ends. PathMeasure.setPath measures the first contour, so the
							// first segment fixes the route.
							trailPath.moveTo(releaseX - halfIconSize, releaseY - halfIconSize);
							trailPath.lineTo(centerX - halfIconSize, centerY - halfIconSize);
							trailMeasure.setPath(trailPath, false);
							// Each frame advances one step length; for example, a 300 px trail
							// over 5 steps moves 60 px per frame.
							final float oldStep = trailMeasure.getLength() / totalSteps;
							final float[] objTrail_2 = { 0, 0 };
							if (trailIndex <= totalSteps) {
								trailMeasure.getMatrix(oldStep * trailIndex, pathMatrix, PathMeasure.POSITION_MATRIX_FLAG);
								trailMeasure.getPosTan(oldStep * trailIndex, objTrail_2, null);// x y cord
								// Draws the eight rings centred on the trail point, undoing the
								// halfIconSize offset and keeping the pull from release.
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius1 - pullDistance, ringPaint1);
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius2 - pullDistance, ringPaint2);
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius3 - pullDistance, ringPaint3);
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius4 - pullDistance, ringPaint4);
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius5 - pullDistance, ringPaint5);
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius6 - pullDistance, ringPaint6);
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius7 - pullDistance, ringPaint7);
								canvas.drawCircle(objTrail_2[0] + halfIconSize, objTrail_2[1] + halfIconSize, ringRadius8 - pullDistance, ringPaint8);
								trailIndex++;
							} else {
								// When the trail ends it is cleared, the state returns to idle,
								// and a redraw is posted 50 ms later.
								trailPath.reset();
								resetToDefault();
								postRedraw(50);
							}
							// This line also runs after the reset, so needsRedraw is true when
							// this branch is left.
							needsRedraw = true;
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Idle spin: two turns of the dial about the centre, faster when there are
					// fewer shortcuts, from step 11 for up to 2 icons down to 6 for 7. With 4
					// icons (step 9) it reaches 720 after 80 frames. Only the dial is rotated; the
					// matrix is cleared before the reflection is drawn.
					if (rotationAngle < 719) {
						try {
							// Holding the pull at ringRadius8 while spinning means that, once the
							// spin ends, the shrink branch is skipped and the idle bitmaps are
							// drawn.
							pullDistance = ringRadius8;
							int step = 6;
							if (iconCount <= 2) {
								step = 11;
							} else if (iconCount == 3) {
								step = 10;
							} else if (iconCount == 4) {
								step = 9;
							} else if (iconCount == 5) {
								step = 8;
							} else if (iconCount == 6) {
								step = 7;
							} else if (iconCount != 7) {
								step = 10;
							}
							rotationAngle += step;
							rotationMatrix.reset();
							rotationMatrix.setRotate(rotationAngle, centerX, centerY);
							canvas.setMatrix(rotationMatrix);
							if (ringBitmap != null && !ringBitmap.isRecycled()) {
								canvas.drawBitmap(ringBitmap, centerX - halfDensity, centerY - halfDensity, bitmapPaint);
							}
							canvas.setMatrix(null);
							if (reflectionBitmap != null && !reflectionBitmap.isRecycled()) {
								canvas.drawBitmap(reflectionBitmap, centerX - halfDensity, centerY - halfDensity, bitmapPaint);

							}
							isIdle = true;
							needsRedraw = true;
							DebugLog.log(tag, "rotateAnimation:" + rotationAngle);
						} catch (final Exception e) {
							e.printStackTrace();
						}
					} else {
						// Reached when the spin is finished but pullDistance is lower, for example
						// 0 after resetToDefault. The rings are drawn at the centre and shrink by
						// 7 px per frame until the pull reaches ringRadius8: 11 frames for a
						// density of 72, since 77 = 7 × 11. isIdle stays false meanwhile, so
						// presses are refused.
						if (pullDistance < ringRadius8) {
							try {
								if (pullDistance < ringRadius8) {
									if (pullDistance != ringRadius8) {
										pullDistance = pullDistance + 7;
										drawRings(canvas, centerX, centerY);
										isIdle = false;
										needsRedraw = true;
									}
								}
								DebugLog.log(tag, "shrinkAnimation -> mOuterDist, mS7: " + pullDistance + ", " + ringRadius8);
							} catch (final Exception e) {
								e.printStackTrace();
							}
						} else {
							// Static idle state. drawIdleBitmaps also clears needsRedraw, which
							// lets updateThreadRules pause the thread.
							drawIdleBitmaps(canvas);
							isIdle = true;
						}
					}
				}
				// /////////////////////////////////////////////DEBUG//////////////////////////////////////////////
				DebugLog.trace(tag, "onDraw");
				// The fps value shown is the number of frames counted in the previous window,
				// which is updated once more than 1000 ms have passed.
				if (DebugLog.enabled) {
					try {
						frameTime = System.currentTimeMillis();
						canvas.drawText(fps + " fps", 40, 70, textPaint);
						++frameCounter;
						if ((frameTime - fpsStartTime) > 1000) {// once in a second
							fpsStartTime = frameTime;
							fps = frameCounter;
							frameCounter = 0;
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the return animation: isToggled switches the drag branch of drawFrame to its stateOff
	 * path, and the highlight is dropped. After a release inside the orbit with no animation
	 * pending, the trail starts with the rings at base size.
	 */
	static void startReleaseAnimation(final RingScreen screen) {
		screen.isIdle = false;
		if (!screen.isOutside && !screen.needsRedraw) {
			screen.pullDistance = 0.0F;
		}
		screen.isToggled = true;
		screen.isTargetSelected = false;
	}

	/**
	 * reset animation to default initial state for next use.
	 */
	final void resetToDefault() {
		// Puts the drag ring back at the centre and clears every drag flag, the target code, the
		// trail index and the pull; isIdle true lets the next press start a drag. rotationAngle is
		// left unchanged, so the spin does not restart.
		try {
			dragX = centerX;// default center
			dragY = centerY;// default center
			isDragging = false;
			isToggled = false;
			isOutside = false;
			isTargetSelected = false;
			needsRedraw = false;
			activeTarget = 0;
			isIdle = true;
			trailIndex = 0;// shortcut animation
			pullDistance = 0;
			postInvalidate();
			DebugLog.trace(tag, "setDefaultPosition");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the point against each icon's hit circle in a fixed order, and the first circle that
	 * contains it wins. The unlock icon needs no enable check. In a circle whose shortcut is
	 * disabled or has no icon nothing changes, so an earlier selection stays; outside every circle
	 * the selection is cleared. A new blurred target bitmap is built on every move event that
	 * lands in a circle.
	 */
	private void hitTestIcons(final float touchX, final float touchY) {
		try {
			if (DisplayUtils.isInCircle(touchX, touchY, iconX1, iconY1, hitRadius)) {
				if (PrefsHelper.isShortcut1Enabled() && callIcon != null) {
					isTargetSelected = true;
					highlightX = iconX1;
					highlightY = iconY1;
					activeTarget = 1;// shortcut 01
					targetBitmap = BitmapUtils.applyOuterBlur(callIcon, targetScale);
					Feedback.onTargetSelected(context);
				}
			} else if (DisplayUtils.isInCircle(touchX, touchY, iconX2, iconY2, hitRadius)) {
				if (PrefsHelper.isShortcut2Enabled() && mailIcon != null) {
					highlightX = iconX2;
					highlightY = iconY2;
					isTargetSelected = true;
					activeTarget = 2;// shortcut 02

					targetBitmap = BitmapUtils.applyOuterBlur(mailIcon, targetScale);
					Feedback.onTargetSelected(context);
				}
			} else if (DisplayUtils.isInCircle(touchX, touchY, iconX5, iconY5, hitRadius)) {
				if (PrefsHelper.isShortcut3Enabled() && smsIcon != null) {
					highlightX = iconX5;
					highlightY = iconY5;
					isTargetSelected = true;
					activeTarget = 3;// shortcut 03

					targetBitmap = BitmapUtils.applyOuterBlur(smsIcon, targetScale);
					Feedback.onTargetSelected(context);
				}
			} else if (DisplayUtils.isInCircle(touchX, touchY, iconX6, iconY6, hitRadius)) {
				highlightX = iconX6;
				highlightY = iconY6;
				isTargetSelected = true;
				// 153 is the target code for the icon at iconX6, iconY6.
				activeTarget = 153;// unlock

				targetBitmap = BitmapUtils.applyOuterBlur(unlockIcon, targetScale);
				Feedback.onTargetSelected(context);
			} else if (DisplayUtils.isInCircle(touchX, touchY, iconX3, iconY3, hitRadius)) {
				if (PrefsHelper.isShortcut4Enabled() && camIcon != null) {
					highlightX = iconX3;
					highlightY = iconY3;
					isTargetSelected = true;
					activeTarget = 4;// shortcut 04

					targetBitmap = BitmapUtils.applyOuterBlur(camIcon, targetScale);
					Feedback.onTargetSelected(context);
				}
			} else if (DisplayUtils.isInCircle(touchX, touchY, iconX7, iconY7, hitRadius)) {
				if (PrefsHelper.isShortcut5Enabled() && shortcutIcon5 != null) {
					highlightX = iconX7;
					highlightY = iconY7;
					isTargetSelected = true;
					activeTarget = 5;// shortcut 05

					targetBitmap = BitmapUtils.applyOuterBlur(shortcutIcon5, targetScale);
					Feedback.onTargetSelected(context);
				}
			} else if (DisplayUtils.isInCircle(touchX, touchY, iconX9, iconY9, hitRadius)) {
				if (PrefsHelper.isShortcut6Enabled() && shortcutIcon6 != null) {
					highlightX = iconX9;
					highlightY = iconY9;
					isTargetSelected = true;
					activeTarget = 6;// shortcut 06

					targetBitmap = BitmapUtils.applyOuterBlur(shortcutIcon6, targetScale);
					Feedback.onTargetSelected(context);
				}
			} else if (DisplayUtils.isInCircle(touchX, touchY, iconX8, iconY8, hitRadius)) {
				if (PrefsHelper.isShortcut7Enabled() && shortcutIcon7 != null) {
					highlightX = iconX8;
					highlightY = iconY8;
					isTargetSelected = true;
					activeTarget = 7;// shortcut 07

					targetBitmap = BitmapUtils.applyOuterBlur(shortcutIcon7, targetScale);
					Feedback.onTargetSelected(context);
				}
			} else {
				// Feedback.onTargetCleared is called on every move event that falls outside all
				// circles.
				isTargetSelected = false;
				activeTarget = 0;
				Feedback.onTargetCleared(context);
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads a string preference, empty when absent, and posts a LaunchUriRunnable carrying it;
	 * nothing is posted after destroy.
	 */
	static void postPrefString(final RingScreen screen, final String key) {
		final String value = screen.prefs.getString(key, "");
		if (screen.handler != null) {
			screen.handler.post(new LaunchUriRunnable(screen, value));
		}
	}

	// ////////////////////////////////////////////Animators//////////////////////////////////////////////
	private void fadePaint(final Paint paint, final int state) {
		try {

			// stateOn adds 10, up to 250. stateOff subtracts 12 and snaps to 0 below 15, so once
			// the value is 0 it stays 0. The given paint receives the updated value.
			if (state == stateOn && (fadeAlpha < 250)) {
				fadeAlpha += 10;
				if (fadeAlpha > 250) {
					fadeAlpha = 250;
				}
				DebugLog.log(tag, "fade:" + fadeAlpha);
				paint.setAlpha(fadeAlpha);
			}
			if ((state == stateOff) && (fadeAlpha >= 0)) {
				fadeAlpha -= 12;
				if (fadeAlpha < 15) {
					fadeAlpha = 0;
				}
				DebugLog.log(tag, "fade:" + fadeAlpha);
				paint.setAlpha(fadeAlpha);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frame index along the return trail; resetToDefault sets it back to 0.
	 */
	int trailIndex = 0;
	Path trailPath = new Path();
	Matrix pathMatrix = new Matrix();
	PathMeasure trailMeasure = new PathMeasure();
	/**
	 * Alpha of the guide-circle stroke, ranging from 0 to 55.
	 */
	int trailAlpha = 0;
	/**
	 * One step counter shared by every icon path, so each icon drawn advances it.
	 */
	int stepIndex = 0;
	/**
	 * One path and measure pair per icon, used by drawIconOnPath.
	 */
	PathMeasure measure2 = new PathMeasure();
	Path path2 = new Path();
	PathMeasure measure3 = new PathMeasure();
	Path path3 = new Path();
	PathMeasure measure4 = new PathMeasure();
	Path path4 = new Path();
	PathMeasure measure5 = new PathMeasure();
	Path path5 = new Path();
	PathMeasure measure6 = new PathMeasure();
	Path path6 = new Path();
	PathMeasure measure7 = new PathMeasure();
	Path path7 = new Path();
	PathMeasure measure8 = new PathMeasure();
	Path path8 = new Path();
	PathMeasure measure9 = new PathMeasure();
	Path path9 = new Path();
	Path path10 = new Path();

	/*****
	 * animate (enabled =1) - fade in and grow the thin circle (disabled=0) - fade out and shrink it
	 *
	 * @param canvas
	 * @param state
	 */
	private void animateCircle(final Canvas canvas, final int state) {
		try {
			// Growing adds 5 to the alpha while it is at most 50 (so it tops out at 55) and 10 to
			// the radius while it is below outerRadius. Shrinking takes alpha down by 10 to 0 and
			// radius down by 10 while it is above its start. animateGlowRing moves the same
			// animRadius, so the radius changes by 20 per frame: 352 → 372 → 392 in the 1080-wide
			// example, stopping once it is no longer below 388.
			if (state == 1) {
				if (trailAlpha <= 50) {
					trailAlpha += 5;
					strokePaint.setAlpha(trailAlpha);
				}
				if (animRadius < outerRadius) {
					animRadius += 10;
				}
			}
			if (state == 0) {
				if (trailAlpha >= 0) {
					trailAlpha -= 10;
					if (trailAlpha < 0) {
						trailAlpha = 0;
					}
					strokePaint.setAlpha(trailAlpha);
				}
				if (animRadius != outerRadius - halfDensity && animRadius > outerRadius - halfDensity) {
					animRadius -= 10;
				}
			}
			canvas.drawCircle(centerX, centerY, animRadius, strokePaint);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/****
	 * Move a bitmap along the path from the source to the destination point, one step per frame.
	 *
	 * @param objXPoint
	 *            source xcord
	 * @param objYPoint
	 *            source ycord
	 * @param targetXPoint
	 *            destination xcord.
	 * @param targetYPoint
	 *            destination ycord.
	 */
	private void drawIconOnPath(final Canvas canvas, final Bitmap drawable, final PathMeasure pathCircle, final Path path, final float objXPoint, final float objYPoint,
			final float targetXPoint, final float targetYPoint, final int items, final int animate_state, final Paint fadePaint) {
		// Appends a line from source to destination and measures the path's first contour, which
		// is the first segment added since onSizeChanged reset the path. Because stepIndex is
		// shared, with eight non-null icons and 10 steps the first frame places them at steps 1 to
		// 8 and the following frames move them all to step 10. PathMeasure pins any distance
		// beyond the end to the end, which applies when fadeSteps 3 is used while the step is
		// still 10.
		if (drawable != null) {
			try {
				path.moveTo(objXPoint, objYPoint);
				path.lineTo(targetXPoint, targetYPoint);
				pathCircle.setPath(path, false);
				final float total_item = pathCircle.getLength() / items;

				if ((animate_state == stateOn) && (stepIndex < items)) {// if final state is incomplete
					stepIndex++;
					if (stepIndex >= items) {
						path.close();
					}
				}

				if ((animate_state == stateOff) && (stepIndex > 0)) {// if final state is incomplete
					stepIndex -= 1;
					if (stepIndex == 0) {
						path.close();
					}
				}
				DebugLog.trace(tag, "PathSteps , Steps: " + stepIndex + " ," + items);
				// POSITION_MATRIX_FLAG gives a translation only, so the bitmap is drawn unrotated
				// with its top-left corner at the point on the line.
				pathCircle.getMatrix(total_item * stepIndex, pathMatrix, PathMeasure.POSITION_MATRIX_FLAG);
				canvas.drawBitmap(drawable, pathMatrix, fadePaint);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*****
	 * animate (enabled =1) - draw outer glow ring (disabled=0) - erase glow thin ring layer by layer
	 *
	 * @param canvas
	 */
	int fadeStepCircle = 0;

	/**
	 * Fades ringPaint9 by one alpha unit per frame between 0 and 15 and steps the shared
	 * animRadius by 10, as animateCircle does. The circle is drawn with the tiled dot shader at
	 * that faint alpha, centred on x, y.
	 */
	private void animateGlowRing(final Canvas canvas, final float x, final float y, final int state) {
		try {

			if ((state == 1)) {
				if (fadeStepCircle <= 14) {
					fadeStepCircle += 1;
					ringPaint9.setAlpha(fadeStepCircle);
					DebugLog.log(tag, "setAlpha" + fadeStepCircle);
				}
				if (animRadius < outerRadius) {
					animRadius = animRadius + 10;
				}
			}
			if ((state == 0)) {
				if (fadeStepCircle >= 0) {
					fadeStepCircle -= 1;
					if (fadeStepCircle < 0) {
						fadeStepCircle = 0;
					}
					ringPaint9.setAlpha(fadeStepCircle);
				}
				if (animRadius != outerRadius - halfDensity) {
					if (animRadius > outerRadius - halfDensity) {
						animRadius = animRadius - 10;
					}
				}
			}
			canvas.drawCircle(x, y, animRadius, ringPaint9);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draw drag ring
	 *
	 * @param canvas
	 * @param objXPoint
	 * @param objYPoint
	 */
	private void drawRings(final Canvas canvas, final float objXPoint, final float objYPoint) {
		try {
			// The rings are not drawn while a target is highlighted. Each radius is reduced by
			// pullDistance: with a pull of 10 and a density of 72, the radii run from 26 to 67.
			if (!isTargetSelected) {
				canvas.drawCircle(objXPoint, objYPoint, ringRadius1 - pullDistance, ringPaint1);
				canvas.drawCircle(objXPoint, objYPoint, ringRadius2 - pullDistance, ringPaint2);
				canvas.drawCircle(objXPoint, objYPoint, ringRadius3 - pullDistance, ringPaint3);
				canvas.drawCircle(objXPoint, objYPoint, ringRadius4 - pullDistance, ringPaint4);
				canvas.drawCircle(objXPoint, objYPoint, ringRadius5 - pullDistance, ringPaint5);
				canvas.drawCircle(objXPoint, objYPoint, ringRadius6 - pullDistance, ringPaint6);
				canvas.drawCircle(objXPoint, objYPoint, ringRadius7 - pullDistance, ringPaint7);
				canvas.drawCircle(objXPoint, objYPoint, ringRadius8 - pullDistance, ringPaint8);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/*****
	 * draw idle ring bitmap at the drag position and its reflection at the center
	 *
	 * @param canvas
	 */
	private void drawIdleBitmaps(final Canvas canvas) {
		try {
			if (ringBitmap != null && !ringBitmap.isRecycled()) {
				// dragX and dragY equal the centre after resetToDefault, so when idle the dial
				// sits at the centre above its reflection.
				canvas.drawBitmap(ringBitmap, dragX - halfDensity, dragY - halfDensity, bitmapPaint);
			}
			if (reflectionBitmap != null && !reflectionBitmap.isRecycled()) {
				canvas.drawBitmap(reflectionBitmap, centerX - halfDensity, centerY - halfDensity, bitmapPaint);
			}
			needsRedraw = false;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
