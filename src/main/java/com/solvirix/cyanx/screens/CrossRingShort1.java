/*
 * Draggable unlock handle for the lock screen. A touch-down inside the handle bitmap at its rest
 * point starts a drag. Moves redraw the bitmap under the finger, and release either starts unlock
 * animations through the hosting CyanXLockScreen or slides the handle back. DebugFlags.isRingStyle
 * picks between two modes: ring style succeeds when the drag ends far enough from a center point,
 * and the other mode succeeds when it ends within a target radius of the view center. State is
 * shared with other code through the static RingUtils flags touchLocked, ringAnimating and
 * targetReached, and through DebugFlags.pendingUnlock; onSizeChanged has to run before any touch,
 * because it loads the bitmap and sets every position.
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

/**
 * The context is cast to CyanXLockScreen during touch handling, so this view only works when
 * inflated inside that activity.
 */
public class CrossRingShort1 extends View {
    /**
     * Kept for the CyanXLockScreen casts, for preference reads and for the mode checks made on
     * every touch event.
     */
    Context context;

    private final String logTag = "CROSSRING 1";

    /**
     * Half of 92 dp, rounded; it sizes the filled, dashed circle drawn around the finger while
     * showRing is set.
     */
    private int ringRadius;
    private Bitmap ringBitmap = null;
    private Drawable ringDrawable = null;

    DisplayMetrics metrics;
    int viewWidth;
    int viewHeight;
    /**
     * Rest center of the handle, set in onSizeChanged; a touch-down only counts inside the
     * ringWidth by ringHeight box around this point.
     */
    int defaultX;
    int defaultY;
    int ringWidth;
    int ringHeight;
    float offsetX = 0.0f;
    float offsetY = 0.0f;

    boolean touched;
    float touchX;
    float touchY;
    float releaseX;
    float releaseY;
    /**
     * Center of the handle as drawn, which follows the finger; the release tests read these last
     * move values, not the up coordinates.
     */
    private float currentX = 0.0f;
    private float currentY = 0.0f;
    /**
     * Center of the view; it is the goal in the non-ring mode and the spot where the bitmap is
     * drawn while returning is set.
     */
    int targetX;
    int targetY;
    /**
     * Horizontal middle of the view, set only in ring style; together with defaultY it is the
     * center for the ring-style distance tests.
     */
    int centerX;

    /**
     * Set when a ring-style drag ends beyond the travel distance; while true, release skips the
     * slide-back animation.
     */
    boolean inTarget = false;
    boolean showRing = false;
    boolean onTarget;
    boolean wasOnTarget;
    /**
     * These flags pick where onDraw places the bitmap: centered follows the finger, an edge flag
     * pins one axis to a border, and a corner flag pins both.
     */
    boolean centered;
    boolean nearLeft;
    boolean nearRight;
    boolean nearTop;
    boolean nearBottom;
    boolean nearTopLeft;
    boolean nearTopRight;
    boolean nearBottomLeft;
    boolean nearBottomRight;
    /**
     * While true, onDraw also draws the bitmap at the target and release skips the slide-back;
     * resetPosition clears it.
     */
    boolean returning;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the view, where all the helper runnables run.
     */
    Handler handler = new Handler();
    Resources resources;
    /**
     * Animation lengths read from integer resources in the constructor and passed on to
     * CyanXLockScreen.animateView.
     */
    int lockDuration;
    int fadeDuration;
    int zoomDuration;
    int growDuration;
    int successDelay;
    int slideDuration;
    SharedPreferences prefs;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx;
        float dy;
        boolean dragged = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            // Hit box on integer halves: with defaultX 100 and ringWidth 61 it accepts x from 70
            // to 130; nothing is accepted while RingUtils.touchLocked is set.
            if (touchX >= defaultX - (ringWidth / 2) && touchX <= defaultX + (ringWidth / 2)
                    && touchY >= defaultY - (ringHeight / 2) && touchY <= defaultY + (ringHeight / 2)
                    && !RingUtils.touchLocked) {
                touched = true;
                // Ring style flags ringAnimating and plays the grow animation; the other mode
                // clears targetReached, reports the touch to the screen and shows the unlock
                // overlay.
                if (DebugFlags.isRingStyle(context)) {
                    RingUtils.ringAnimating = true;
                    ((CyanXLockScreen) context).animateView(49,
                            R.id.crossringAnimUnlock, R.anim.anim_ring, growDuration);
                } else {
                    RingUtils.targetReached = false;
                    ((CyanXLockScreen) context).onUnlockTouch();
                    ((CyanXLockScreen) context).setViewVisible(true, R.id.crossringAnimUnlock);
                }
                ((CyanXLockScreen) context).setViewVisible(false, R.id.crossRingShort0);
                Haptics.vibrate(context);
                if (DebugFlags.debug) Log.i(logTag, "========================= ACTION_DOWN ");
                dragged = true;
            } else {
                touched = false;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touched) {
                currentX = event.getX();
                currentY = event.getY();
                // Repaints only the bitmap-sized box around the new point; the branches below may
                // still ask for a full redraw.
                invalidate((int)(currentX - ringWidth / 2), (int)(currentY - ringHeight / 2),
                           (int)(currentX + (ringWidth / 2)), (int)(currentY + (ringHeight / 2)));
                // Strictly inside all four margins counts as centered and clears the edge flags;
                // onDraw clears the corner flags when it draws in the centered state.
                if (currentX > 0 + (ringWidth/2) && currentX < viewWidth - (ringWidth/2)
                        && currentY > 0 + (ringHeight/2) && currentY < viewHeight - (ringHeight/2)) {
                    centered = true;
                    nearLeft = false;
                    nearRight = false;
                    nearTop = false;
                    nearBottom = false;
                    invalidate();
                }
                // Corner checks run after edge checks, so at a corner the corner flag wins: with
                // ringWidth and ringHeight of 60, a point at (20, 10) first sets nearLeft and
                // nearTop, then nearTopLeft clears both.
                if (!DebugFlags.isRingStyle(context)) {
                    if (currentX <= 0 + (ringWidth/2)) {
                        nearLeft = true;
                        nearTopLeft = false;
                        centered = false;
                        invalidate();
                    }
                    if (currentX > viewWidth - (ringWidth/2)) {
                        nearRight = true;
                        nearTopRight = false;
                        centered = false;
                        invalidate();
                    }
                    if (currentY <= 0 + (ringHeight/2)) {
                        nearTop = true;
                        nearTopLeft = false;
                        nearTopRight = false;
                        centered = false;
                        invalidate();
                    }
                    if (currentY >= viewHeight - (ringHeight/2)) {
                        nearBottom = true;
                        centered = false;
                        invalidate();
                    }
                    if (currentX <= 0 + (ringWidth/2) && currentY <= 0 + (ringHeight/2)) {
                        nearTopLeft = true;
                        nearLeft = false;
                        nearTop = false;
                        centered = false;
                        invalidate();
                    }
                    if (currentX > viewWidth - (ringWidth/2) && currentY <= 0 + (ringHeight/2)) {
                        nearTopRight = true;
                        nearRight = false;
                        nearTop = false;
                        centered = false;
                        invalidate();
                    }
                    if (currentX <= 0 + (ringWidth/2) && currentY >= viewHeight - (ringHeight/2)) {
                        nearBottomLeft = true;
                        nearLeft = false;
                        nearBottom = false;
                        centered = false;
                        invalidate();
                    }
                    if (currentX > viewWidth - (ringWidth/2)
                            && currentY >= viewHeight - (ringHeight/2)) {
                        nearBottomRight = true;
                        nearRight = false;
                        nearBottom = false;
                        centered = false;
                        invalidate();
                    }
                }
                // Beyond computeTravelDistance from (centerX, defaultY) the ring circle shows and
                // inTarget is set; inside that distance both are cleared.
                if (DebugFlags.isRingStyle(context)) {
                    RingUtils.isWithinRadius(currentX, currentY, centerX, defaultY,
                            computeUnlockDistance());
                    if (RingUtils.isWithinRadius(currentX, currentY, centerX, defaultY,
                            computeTravelDistance())) {
                        showRing = false;
                        inTarget = false;
                        invalidate();
                    } else {
                        showRing = true;
                        inTarget = true;
                        invalidate();
                    }
                } else {
                    // Each move inside the target radius posts TargetEnterRunnable again; once the
                    // target has been entered, each move outside it posts TargetLeaveRunnable.
                    if (RingUtils.isWithinRadius(currentX, currentY, targetX, targetY,
                            RingUtils.getTargetRadius(context))) {
                        wasOnTarget = true;
                        onTarget = true;
                        handler.post(new TargetEnterRunnable(this));
                    } else {
                        onTarget = false;
                        if (wasOnTarget) {
                            handler.post(new TargetLeaveRunnable(this));
                        }
                    }
                }
            }
            if (DebugFlags.debug) Log.i(logTag, "========================= ACTION_MOVE ");
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Ring-style release: ending within the travel distance fades the overlay and plays
            // the lock animation. Ending beyond it plays the success animation on this view, keeps
            // the ring shown and runs SuccessRunnable 10 ms later.
            if (DebugFlags.isRingStyle(context)) {
                if (RingUtils.isWithinRadius(currentX, currentY,
                        centerX, defaultY, computeTravelDistance())) {
                    ((CyanXLockScreen) context).animateView(48,
                            R.id.crossringAnimUnlock, R.anim.fade_out, fadeDuration);
                    ((CyanXLockScreen) context).animateView(49,
                            R.id.crosshairAnimLock, R.anim.grow_fade, lockDuration);
                } else if (RingUtils.isWithinRadius(currentX, currentY,
                        centerX, defaultY, computeUnlockDistance() + 9)) {
                    showRing = false;
                    inTarget = false;
                    invalidate();
                } else {
                    ((CyanXLockScreen) context).animateView(48,
                            R.id.crossRingShort1, R.anim.gring_success, successDelay);
                    // With inTarget set here, the slide-back below is skipped, so the handle stays
                    // where it was released.
                    showRing = true;
                    inTarget = true;
                    invalidate();
                    Runnable afterSuccess = new SuccessRunnable(this);
                    handler.postDelayed(afterSuccess, 10L);
                }
            } else {
                ((CyanXLockScreen) context).animateView(48,
                        R.id.crossringAnimUnlock, R.anim.zoom_out, zoomDuration);
                if (RingUtils.isWithinRadius(currentX, currentY, targetX, targetY,
                        RingUtils.getTargetRadius(context))) {
                    onUnlockSuccess();
                }
            }
            // The up coordinates only size the repaint box and the slide-back offset.
            releaseX = event.getX();
            releaseY = event.getY();
            invalidate(   (int)(releaseX - ringWidth / 2),
                (int)(releaseY - ringHeight / 2),
                (int)(releaseX + (ringWidth / 2)),
                (int)(releaseY + (ringHeight / 2)));
            // Offset from the release point back to the rest point: with defaultX 108 and a
            // release at x 500, dx is -392.
            dx = (float)defaultX - releaseX;
            dy = (float)defaultY - releaseY;
            // Ring style uses 150 ms with deceleration, the other mode 350 ms with overshoot; with
            // every fill flag off, the view drops the translation once the animation ends.
            if (!returning && !inTarget) {
                TranslateAnimation slideBack = new TranslateAnimation(0.0f, dx, 0.0f, dy);
                if (DebugFlags.isRingStyle(context)) {
                    slideBack.setInterpolator(new DecelerateInterpolator());
                    slideBack.setDuration(150L);
                } else {
                    slideBack.setInterpolator(new OvershootInterpolator());
                    slideBack.setDuration(350L);
                }
                slideBack.setFillEnabled(false);
                slideBack.setFillBefore(false);
                slideBack.setFillAfter(false);
                startAnimation(slideBack);
                invalidate();
                // The listener is attached after start, which still works because the animation
                // only begins on a later frame.
                slideBack.setAnimationListener(new AnimationEndListener(this));
            }
            if (DebugFlags.debug) Log.i(logTag, "========================= ACTION_UP ");
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel returns to the idle state: it shows the resting view again, clears the shared
            // flags and fades the overlay, and resetPosition also releases touchLocked.
            centered = true;
            RingUtils.ringAnimating = false;
            showRing = false;
            inTarget = false;
            onTarget = false;
            ((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort0);
            RingUtils.targetReached = false;
            ((CyanXLockScreen) context).animateView(48,
                    R.id.crossringAnimUnlock, R.anim.fade_out, successDelay);
            resetPosition();
            invalidate();
            if (DebugFlags.debug) Log.i(logTag, "========================= ACTION_CANCEL ");
        }
        return dragged;
    }

    /**
     * The durations are read outside the try, so a missing resource fails construction, while
     * failures in the paint and preference setup are only printed.
     */
    public CrossRingShort1(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        successDelay = resources.getInteger(R.integer.threefive);
        slideDuration = resources.getInteger(R.integer.sevenfive);
        fadeDuration = resources.getInteger(R.integer.onefifty);
        zoomDuration = resources.getInteger(R.integer.threeoneone);
        lockDuration = resources.getInteger(R.integer.fouroneone);
        growDuration = resources.getInteger(R.integer.fivefifty);
        this.context = context;
        try {
            setWillNotDraw(false);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setDrawingCacheEnabled(false);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            metrics = context.getResources().getDisplayMetrics();
            touched = false;
            centered = true;
            nearLeft = false;
            nearRight = false;
            nearTop = false;
            nearBottom = false;
            nearTopLeft = false;
            nearTopRight = false;
            nearBottomLeft = false;
            nearBottomRight = false;
            returning = false;
            // 3 dp stroke dashed into 5 dp on and 5 dp off segments, starting at a 5 dp phase.
            float strokeWidth = RingUtils.dpToPx(context, 3.0f);
            float pathWidth = RingUtils.dpToPx(context, 5.0f);
            int ringColor = prefs.getInt("key_ring_color", -1);
            int fillColor = prefs.getInt("key_ring_black", resources.getColor(R.color.black_transp));
            // A LightingColorFilter multiplies each bitmap channel by the tint color and adds 1,
            // so the handle takes on the theme tint.
            if (ThemeUtils.isTintEnabled(context)) {
                bitmapPaint.setColorFilter(
                        new LightingColorFilter(ThemeUtils.getTintColor(context), 1));
            }
            fillPaint.setAntiAlias(true);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(Paint.Style.FILL);
            strokePaint.setAntiAlias(true);
            strokePaint.setFilterBitmap(true);
            strokePaint.setColor(ringColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setPathEffect(new DashPathEffect(new float[]{pathWidth, pathWidth}, pathWidth));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Used by the helper runnables of this view
    static CyanXLockScreen getLockScreen(CrossRingShort1 view) {
        return (CyanXLockScreen) view.context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (showRing) {
                canvas.drawCircle(currentX, currentY, ringRadius, fillPaint);
                canvas.drawCircle(currentX, currentY, ringRadius, strokePaint);
            }
            if (onTarget) {
                RingUtils.targetReached = true;
                centered = false;
            }
            // Nothing is drawn until onSizeChanged has loaded the bitmap.
            if (ringBitmap != null) {
                if (centered) {
                    nearTopLeft = false;
                    nearTopRight = false;
                    nearBottomLeft = false;
                    nearBottomRight = false;
                    // The bitmap is centered on the finger, so its top-left corner is the current
                    // point minus half the bitmap size.
                    canvas.drawBitmap(ringBitmap, currentX - (ringWidth / 2),
                        currentY - (ringHeight / 2), bitmapPaint);
                }
                if (nearLeft) {
                    nearBottomLeft = false;
                    nearBottomRight = false;
                    // Pinned to the left border, with the vertical position still following the
                    // finger.
                    canvas.drawBitmap(ringBitmap, 0, currentY - (ringHeight / 2), bitmapPaint);
                }
                if (nearRight) {
                    nearBottomLeft = false;
                    nearBottomRight = false;
                    canvas.drawBitmap(ringBitmap, viewWidth - ringWidth, currentY - (ringHeight / 2), bitmapPaint);
                }
                if (nearTop) {
                    nearTopLeft = false;
                    nearTopRight = false;
                    canvas.drawBitmap(ringBitmap, currentX - (ringWidth / 2), 0, bitmapPaint);
                }
                if (nearBottom) {
                    nearBottomLeft = false;
                    nearBottomRight = false;
                    canvas.drawBitmap(ringBitmap, currentX - (ringWidth / 2), viewHeight - ringHeight, bitmapPaint);
                }
                if (nearTopLeft) {
                    canvas.drawBitmap(ringBitmap, 0, 0, bitmapPaint);
                }
                if (nearTopRight) {
                    canvas.drawBitmap(ringBitmap, viewWidth - ringWidth, 0, bitmapPaint);
                }
                if (nearBottomLeft) {
                    canvas.drawBitmap(ringBitmap, 0, viewHeight - ringHeight, bitmapPaint);
                }
                if (nearBottomRight) {
                    canvas.drawBitmap(ringBitmap, viewWidth - ringWidth, viewHeight - ringHeight,
                            bitmapPaint);
                }
                if (returning) {
                    canvas.drawBitmap(ringBitmap, targetX - (ringWidth / 2), targetY - (ringHeight / 2), bitmapPaint);
                }
            }
            if (DebugFlags.debug) Log.i(logTag, "========================= onDraw ");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSizeChanged(int currentWidth, int currentHeight, int previousWidth, int previousHeight) {
        super.onSizeChanged(currentWidth, currentHeight, previousWidth, previousHeight);
        metrics = getResources().getDisplayMetrics();
        try {
            viewWidth = currentWidth;
            viewHeight = currentHeight;
            Bitmap tmpBitmap = ringBitmap;
            Drawable tmpDrawable = ringDrawable;
            // The previous bitmap is handed to the loader along with the resource to load.
            ringBitmap = BitmapLoader.
                    loadBitmap(tmpBitmap, R.drawable.ic_base_call, context);
            if (DebugFlags.debug) Log.i(logTag, "========================= decodeResource ");
            ringWidth = ringBitmap.getWidth();
            ringHeight = ringBitmap.getHeight();
            // For example, 92 dp rounding to 276 px gives a radius of 138.
            ringRadius = RingUtils.dpToPxRounded(context,92) / 2;
            if (DebugFlags.isRingStyle(context)) {
                int offset = RingUtils.dpToPxRounded(context,80);
                centerX = (int)(currentWidth * 0.5);
                defaultX = centerX - offset;
                defaultY = (int)(currentHeight * 0.75);
            } else {
                defaultX = (int)(currentWidth * 0.1);
                defaultY = (int)(currentHeight * 0.95);
            }
            currentX = defaultX;
            currentY = defaultY;
            targetX = (int)(currentWidth * 0.5);
            targetY = (int)(currentHeight * 0.5);
            resetPosition();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (DebugFlags.debug) Log.i(logTag, "========================= onSizeChanged ");
    }

    /**
     * 35 percent of the shorter side: a 1080x1920 view gives 378.
     */
    private int computeTravelDistance() {
        return (viewWidth < viewHeight) ? (int)(viewWidth * 0.35) : (int)(viewHeight * 0.35);
    }

    /**
     * Travel distance minus half the bitmap width: 378 with a 120 px bitmap gives 318.
     */
    private int computeUnlockDistance() {
        return (viewWidth < viewHeight) ? (int)(viewWidth * 0.35) - (ringWidth/2)
                : (int)(viewHeight * 0.35) - (ringWidth/2);
    }

    /**
     * Puts the handle back at its rest point, clears every position and target flag and
     * RingUtils.touchLocked, and makes the view visible; called on size change and on cancel.
     */
    final void resetPosition() {
        try {
            touched = false;
            centered = true;
            nearLeft = false;
            nearRight = false;
            nearTop = false;
            nearBottom = false;
            onTarget = false;
            nearTopLeft = false;
            nearTopRight = false;
            nearBottomLeft = false;
            nearBottomRight = false;
            currentX = defaultX;
            currentY = defaultY;
            offsetX = 0.0f;
            offsetY = 0.0f;
            invalidate();
            returning = false;
            inTarget = false;
            RingUtils.touchLocked = false;
            setVisibility(View.VISIBLE);
            if (DebugFlags.debug) Log.i(logTag, "========================= setDefaultPosition ");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Used by the helper runnables of this view
    static void postUnlockAction(CrossRingShort1 view) {
        try {
            DebugFlags.isRingStyle(view.context);
            Runnable unlockAction = new PostUnlockRunnable(view);
            view.handler.postDelayed(unlockAction, 0L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In ring style the handle goes back to centered. In the other mode onTarget is set, so the
     * next onDraw raises RingUtils.targetReached.
     */
    final void onUnlockSuccess() {
        try {
            if (DebugFlags.isRingStyle(context)) {
                returning = false;
                centered = true;
            } else {
                onTarget = true;
                centered = false;
            }
            nearLeft = false;
            nearRight = false;
            nearTop = false;
            touched = false;
            // Clears the pending-unlock flag before the follow-up runnables run.
            DebugFlags.pendingUnlock = false;
            // Both runnables share the same handler, so SuccessPositionRunnable runs first and
            // DelayedResetRunnable runs about 1.5 s later.
            Runnable afterSuccess = new SuccessPositionRunnable(this);
            handler.postDelayed(afterSuccess, 0L);
            Runnable afterReset = new DelayedResetRunnable(this);
            handler.postDelayed(afterReset, 1500L);
            if (DebugFlags.debug) Log.i(logTag, "========================= onSuccessPosition ");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands the bitmap and drawable to CyanXApp for recycling; any exception, including one thrown
     * while printing, is swallowed.
     */
    public final void recycleBitmaps() {
        try {
            CyanXApp.recycleBitmap(ringBitmap);
            CyanXApp.recycleDrawable(ringDrawable);
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
}
