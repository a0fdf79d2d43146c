/*
 * A draggable lock-screen ring that loads its bitmap when the view is sized, places it at a home
 * point, and lets a touch that starts on the bitmap drag it. DebugFlags.isRingMode chooses between
 * two behaviours. In ring mode, dragging outside a radius around (midX, centerY) shows a dashed
 * circle, and releasing there starts a success animation on the host. Otherwise the bitmap is
 * clamped to edges and corners, and entering a circle around the view center posts hit and release
 * runnables. onTouchEvent writes flags and positions that dispatchDraw reads; host calls cast the
 * context to CyanXLockScreen, and onSizeChanged must run first so the geometry exists.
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
import com.solvirix.cyanx.utils.BitmapLoader;
import com.solvirix.cyanx.utils.DebugFlags;
import com.solvirix.cyanx.utils.Haptics;
import com.solvirix.cyanx.utils.RingUtils;

public class CrossRingShort3 extends View {
    Context context;
    SharedPreferences prefs;
    DisplayMetrics displayMetrics;
    int viewWidth;
    int viewHeight;
    Resources resources;
    /**
     * Stays null until onSizeChanged loads it, and dispatchDraw skips all bitmap drawing while it
     * is null.
     */
    private Bitmap ringBitmap;
    private Drawable ringDrawable;
    Paint basePaint;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Half of 92dp, so the dashed circle drawn at the finger in ring mode is 92dp across.
     */
    private int ringRadius;

    /**
     * Pixel size of ringBitmap; the integer halves serve as the grab box and the clamping margins,
     * so a width of 151 gives a margin of 75.
     */
    int ringWidth, ringHeight;
    /**
     * The view center, set in onSizeChanged; this is the drop target in non-ring mode.
     */
    int targetX, targetY;
    /**
     * Home point: the ring is drawn here at rest, a touch must start around it, and the return
     * animation slides back to it.
     */
    int centerX, centerY;
    /**
     * Horizontal middle of the view, written only in ring mode, where it centers the target circle
     * with centerY.
     */
    int midX;

    /**
     * Set from the "animUnlock" preference offset around the view center; for a 1000x2000 view and
     * offset 100 they are top 1100, bottom 900, left 400, right 600 and lowY 1900.
     */
    double zoneTop, zoneBottom, zoneLeft, zoneRight, zoneLowY;

    /**
     * True only after an ACTION_DOWN inside the grab box; ACTION_MOVE ignores the finger
     * otherwise.
     */
    boolean dragging;
    float touchX, touchY, offsetX, offsetY, releaseX, releaseY;
    /**
     * Current drawing center; it follows the finger while dragging and resets to centerX/centerY.
     */
    private float posX, posY;
    /**
     * showCircle draws the dashed circle at the finger; inTarget, like atTarget, suppresses the
     * slide-back animation on release.
     */
    boolean showCircle, inTarget;

    /**
     * Placement flags read by dispatchDraw, which draws one copy of the bitmap for each flag that
     * is true, each at its own clamped spot.
     */
    boolean centered, leftEdge, rightEdge, topEdge, bottomEdge, hitTarget, atTarget;
    boolean topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner;

    private final String logTag = "CROSS-RING 3";

    int integerThreeFive, integerSevenFive, integerOneFifty, integerThreeOneOne, integerFourOneOne, integerFiveFifty;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so posted runnables run
     * later on that thread, after the current event returns.
     */
    Handler handler = new Handler();
    /**
     * Set once a non-ring-mode drag enters the target circle; from then on, every move outside the
     * circle posts a ReleaseRunnable.
     */
    boolean reachedTarget;


    public CrossRingShort3(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringBitmap =null;;
        offsetX = 0;
        offsetY = 0;
        posX = 0;
        posY=0;;
        inTarget = false;
        showCircle = false;
        fillPaint = new Paint();
        strokePaint = new Paint();

        resources = getResources();
        // Integer resources passed as the last argument of the host's animateRing calls.
        this.integerThreeFive = resources.getInteger (R.integer.threefive);
        this.integerSevenFive = resources.getInteger (R.integer.sevenfive);
        this.integerOneFifty = resources.getInteger (R.integer.onefifty);
        this.integerThreeOneOne = resources.getInteger (R.integer.threeoneone);
        this.integerFourOneOne = resources.getInteger (R.integer.fouroneone);
        this.integerFiveFifty = resources.getInteger (R.integer.fivefifty);

        centered = false;
        leftEdge = false;
        rightEdge = false;
        topEdge = false;
        bottomEdge = false;
        topLeftCorner = false;
        topRightCorner = false;
        bottomLeftCorner = false;
        bottomRightCorner = false;
        atTarget = false;
        reachedTarget = false;


        // Any exception during setup is printed and swallowed, which can leave paints and prefs
        // only partly configured.
        try{
            // Clearing the will-not-draw flag makes the framework run this view's draw pass, so
            // dispatchDraw is reached.
            setWillNotDraw(false);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setDrawingCacheEnabled(false);

            this.context = context;

            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

            displayMetrics = this.context.getResources().getDisplayMetrics();
            basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            dragging = false;
            // The stroke is 3dp wide, and each dash and each gap is 5dp.
            float strokeWidth = RingUtils.dpToPx(this.context, 3.0F);
            float thickPX = RingUtils.dpToPx(this.context, 5.0F);

            centered = true;
            leftEdge = false;
            rightEdge = false;
            topEdge = false;
            bottomEdge = false;
            topLeftCorner = false;
            topRightCorner = false;
            bottomLeftCorner = false;
            bottomRightCorner = false;
            atTarget = false;

            // Ring color defaults to opaque white; the fill color defaults to the black_transp
            // resource.
            int ringColor = prefs.getInt("key_ring_color", 0xFFFFFFFF);
            int blackColor = prefs.getInt("key_ring_black", resources.getColor(R.color.black_transp));
            if (ThemeUtils.isTinted(this.context)) {
                // LightingColorFilter multiplies each RGB channel of the drawn bitmap by the tint
                // color, and the add value of 1 affects only the lowest (blue) byte.
                LightingColorFilter filter = new LightingColorFilter(ThemeUtils.getTintColor(this.context), 1);
                basePaint.setColorFilter(filter);
            }

            fillPaint.setAntiAlias(true);
            fillPaint.setFilterBitmap(true);
            // Solid fill drawn under the dashed stroke so the circle has a tinted body.
            fillPaint.setColor(blackColor);
            fillPaint.setStyle(Paint.Style.FILL);
            // This paint is used for the dashes around the circle
            strokePaint.setAntiAlias(true);
            strokePaint.setFilterBitmap(true);
            strokePaint.setColor(ringColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            // Dash pattern of equal on and off lengths, with the phase shifted by one dash length.
            strokePaint.setPathEffect(new DashPathEffect(new float[]{thickPX, thickPX}, thickPX));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            // A grab counts only inside the bitmap-sized box around the home point while
            // RingUtils.ringLocked is false; with centerX 700 and ringWidth 150, x must lie within
            // 625..775.
            if ((touchX >= centerX - ringWidth / 2 && touchX <= centerX + ringWidth / 2) && (touchY >= centerY
                    - ringHeight / 2 && touchY <= centerY + ringHeight / 2) && !RingUtils.ringLocked) {
                dragging = true;
                // Ring mode marks the unlock as active and animates the unlock view. The other
                // mode clears ringPressed, resets the host lock and shows the unlock view
                // directly.
                if (DebugFlags.isRingMode(context)) {
                    RingUtils.unlockActive = true;
                    ((CyanXLockScreen) context).animateRing(49, R.id.crossringAnimUnlock, R.anim.anim_ring, integerFiveFifty);
                } else {
                    RingUtils.ringPressed = false;
                    ((CyanXLockScreen) context).resetLock();
                    ((CyanXLockScreen) context).setViewVisible(true, R.id.crossringAnimUnlock);
                }
                ((CyanXLockScreen) context).setViewVisible(false, R.id.crossRingShort0);
                // Haptic feedback confirms the grab. Returning true claims the gesture, so the
                // later MOVE and UP events of this touch reach this view.
                Haptics.perform(context);
                if (DebugFlags.logEnabled) Log.i(logTag, "========================= ACTION_DOWN ");
                return true;
            }
            // A down outside the box falls through to return false, so this view receives no
            // further events for that gesture.
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                posX = event.getX();
                posY = event.getY();
                // Redraws the bitmap-sized rectangle around the new finger position.
                invalidate((int) (posX - ringWidth / 2), (int) (posY - ringHeight / 2),
                        (int) (posX + ringWidth / 2), (int) (posY + ringHeight / 2));

                // Strictly inside every margin means centered. Corner flags are not touched here;
                // dispatchDraw clears them while centered is set.
                if ((posX > 0 + ringWidth / 2 && posX < viewWidth - ringWidth / 2)
                        && (posY > 0 + ringHeight / 2 && posY < viewHeight - ringHeight / 2)) {
                    centered = true;
                    leftEdge = false;
                    rightEdge = false;
                    topEdge = false;
                    bottomEdge = false;
                    invalidate();
                }

                // Non-ring mode clamps at the borders; with viewWidth 1080 and ringWidth 150, posX
                // <= 75 sets leftEdge and posX > 1005 sets rightEdge.
                if (!DebugFlags.isRingMode(context)) {
                    if (posX <= 0 + ringWidth / 2) {
                        leftEdge = true;
                        topLeftCorner = false;
                        centered = false;
                        invalidate();
                    }
                    if (posX > viewWidth - ringWidth / 2) {
                        rightEdge = true;
                        topRightCorner = false;
                        centered = false;
                        invalidate();
                    }
                    if (posY <= 0 + ringHeight / 2) {
                        topEdge = true;
                        topLeftCorner = false;
                        topRightCorner = false;
                        centered = false;
                        invalidate();
                    }
                    if (posY >= viewHeight - ringHeight / 2) {
                        bottomEdge = true;
                        centered = false;
                        invalidate();
                    }
                    // The corner checks run after the edge checks and clear their two edge flags,
                    // so only the corner copy is drawn.
                    if (posX <= 0 + ringWidth / 2 && posY <= 0 + ringHeight / 2) {
                        topLeftCorner = true;
                        leftEdge = false;
                        topEdge = false;
                        centered = false;
                        invalidate();
                    }
                    if (posX > viewWidth - ringWidth / 2 && posY <= 0 + ringHeight / 2) {
                        topRightCorner = true;
                        rightEdge = false;
                        topEdge = false;
                        centered = false;
                        invalidate();
                    }
                    if (posX <= 0 + ringWidth / 2 && posY >= viewHeight - ringHeight / 2) {
                        bottomLeftCorner = true;
                        leftEdge = false;
                        bottomEdge = false;
                        centered = false;
                        invalidate();
                    }
                    if (posX > viewWidth - ringWidth / 2 && posY >= viewHeight - ringHeight / 2) {
                        bottomRightCorner = true;
                        rightEdge = false;
                        bottomEdge = false;
                        centered = false;
                        invalidate();
                    }
                }
                // Ring mode shows the circle, and sets inTarget, only while the finger is outside
                // the target radius; a 1080x1920 view gives a radius of 378.
                if (DebugFlags.isRingMode(context)) {
                    RingUtils.isWithin(posX, posY, midX, centerY, getTargetRadiusInset());
                    if (RingUtils.isWithin(posX, posY, midX, centerY, getTargetRadius())) {
                        showCircle = false;
                        inTarget = false;
                        invalidate();
                    } else {
                        showCircle = true;
                        inTarget = true;
                        invalidate();
                    }
                } else {
                    // Every move event inside the target posts another HitRunnable; after the
                    // target has been reached, each move outside posts a ReleaseRunnable.
                    if (RingUtils.isWithin(posX, posY, targetX, targetY, RingUtils.targetRadius(context))) {
                        reachedTarget = true;
                        hitTarget = true;

                        Runnable hitCommand = new HitRunnable(this);
                        handler.post(hitCommand);
                    } else {
                        hitTarget = false;
                        if (reachedTarget){
                        Runnable releaseCommand = new ReleaseRunnable(this);
                        handler.post(releaseCommand); }
                    }
                }
            }
            if (DebugFlags.logEnabled) Log.i(logTag, "========================= ACTION_MOVE ");
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (DebugFlags.isRingMode(context)) {
                // Success needs the last move position to lie outside the radius and outside the
                // inset radius plus 9; with radius 378 and ringWidth 150 the bounds are 378 and
                // 312.
                if (!RingUtils.isWithin(posX, posY, midX, centerY, getTargetRadius())) {
                    if (!RingUtils.isWithin(posX, posY, midX, centerY, getTargetRadiusInset() + 9)) {
                        ((CyanXLockScreen) context).animateRing(48, R.id.crossRingShort3, R.anim.gring_success, integerThreeFive);
                        showCircle = true;
                        inTarget = true;
                        invalidate();
                        // The reset is posted 10 ms later, after this event finishes.
                        Runnable doResetRunnable = new ResetRunnable2(this);
                        handler.postDelayed(doResetRunnable, 10);
                    }
                } else {
                    ((CyanXLockScreen) context).animateRing(48, R.id.crossringAnimUnlock, R.anim.fade_out, integerOneFifty);
                    ((CyanXLockScreen) context).animateRing(49, R.id.crosshairAnimLock, R.anim.grow_fade, integerFourOneOne);
                }
            } else {
                ((CyanXLockScreen) context).animateRing(48, R.id.crossringAnimUnlock, R.anim.zoom_out, integerThreeOneOne);
                // Tests the last ACTION_MOVE position, not the coordinates of this up event.
                if (RingUtils.isWithin(posX, posY, targetX, targetY, RingUtils.targetRadius(context))) {
                    playSuccessAnimation();
                }
            }


            // The release point bounds the redraw and sets the return distance.
            releaseX = event.getX();
            releaseY = event.getY();
            invalidate((int) (releaseX - ringWidth / 2), (int) (releaseY - ringHeight / 2),
                    (int) (releaseX + ringWidth / 2), (int) (releaseY + ringHeight / 2));

            // Offset from the release point back home; releasing at (500, 900) with home (700,
            // 1785) gives dX 200 and dY 885.
            float dX = centerX - releaseX;
            float dY = centerY - releaseY;

            // A ring-mode success sets inTarget above, so the slide back is skipped in that case.
            if (!atTarget && !inTarget) {
                TranslateAnimation movement = new TranslateAnimation(0, dX, 0, dY);
                // Ring mode returns in 150 ms without overshoot; the other mode takes 350 ms and
                // overshoots the home point.
                if (DebugFlags.isRingMode(context)) {
                    movement.setInterpolator(new DecelerateInterpolator());
                    movement.setDuration(150);
                } else {
                    movement.setInterpolator(new OvershootInterpolator());
                    movement.setDuration(350);
                }

                // With every fill disabled, the translation is not kept once the animation ends;
                // ReturnAnimationListener2 receives its callbacks.
                movement.setFillEnabled(false);
                movement.setFillBefore(false);
                movement.setFillAfter(false);
                this.startAnimation(movement);
                invalidate();
                movement.setAnimationListener(new ReturnAnimationListener2(this));
            }

            if (DebugFlags.logEnabled) Log.i(logTag, "========================= ACTION_UP ");
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture clears the shared RingUtils flags, shows the short0 view again,
            // fades the unlock view and returns the ring home.
            centered = true;
            RingUtils.ringPressed = false;
            RingUtils.unlockActive = false;
            showCircle = false;
            inTarget = false;
            hitTarget = false;
            ((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort0);
            ((CyanXLockScreen) context).animateRing(48, R.id.crossringAnimUnlock, R.anim.fade_out, integerThreeFive);

            resetPosition();
            invalidate();
            if (DebugFlags.logEnabled) Log.i(logTag, "========================= ACTION_CANCEL ");
        }

        // Only an accepted ACTION_DOWN returns true; every other path reports the event as
        // unhandled.
        return false;
    }

   @Override
    protected void dispatchDraw(Canvas canvas) {
       try {
           // The circle is painted first, so the bitmap lands on top of it.
           if (showCircle) {

               canvas.drawCircle(posX, posY, ringRadius, fillPaint);
               canvas.drawCircle(posX, posY, ringRadius, strokePaint);
           }

           // While hitTarget is set, the shared ringPressed flag is raised and the centered copy
           // at the finger is skipped.
           if(hitTarget)
           {
               RingUtils.ringPressed = true;
               centered = false;
           }

           // Edge flags pin one axis and corner flags pin both; rightEdge with viewWidth 1080 and
           // ringWidth 150 draws at x 930.
           if (ringBitmap != null) {
               // Centered clears the corner flags, so a corner set during an earlier move does not
               // draw a second copy.
               if (centered) {
                   bottomLeftCorner = false;
                   bottomRightCorner = false;
                   topLeftCorner = false;
                   topRightCorner = false;
                   canvas.drawBitmap(ringBitmap, posX - ringWidth / 2, posY - ringHeight / 2, basePaint);
               }
               if (leftEdge) {
                   bottomLeftCorner = false;
                   bottomRightCorner = false;
                   canvas.drawBitmap(ringBitmap, 0, posY - ringHeight / 2, basePaint);
               }
               if (rightEdge) {
                   bottomLeftCorner = false;
                   bottomRightCorner = false;
                   canvas.drawBitmap(ringBitmap, viewWidth - ringWidth, posY - ringHeight / 2, basePaint);
               }
               if (topEdge) {
                   topLeftCorner = false;
                   topRightCorner =false;
                   canvas.drawBitmap(ringBitmap, posX - ringWidth / 2, 0, basePaint);
               }
               if (bottomEdge) {
                   bottomLeftCorner = false;
                   bottomRightCorner=false;
                   canvas.drawBitmap(ringBitmap, posX - ringWidth / 2, viewHeight - ringHeight, basePaint);
               }
               if (topLeftCorner)  canvas.drawBitmap(ringBitmap, 0, 0, basePaint);
               if (topRightCorner) canvas.drawBitmap(ringBitmap, viewWidth - ringWidth, 0, basePaint);
               if (bottomLeftCorner)  canvas.drawBitmap(ringBitmap, 0, viewHeight - ringHeight, basePaint);
               if (bottomRightCorner) canvas.drawBitmap(ringBitmap, viewWidth - ringWidth, viewHeight - ringHeight, basePaint);
               // Draws the bitmap centered on the view-center target.
               if (atTarget) canvas.drawBitmap(ringBitmap, targetX - ringWidth / 2, targetY - ringHeight / 2, basePaint);
            }

           if (DebugFlags.logEnabled) Log.i(logTag, "========================= onDraw ");
       }
       catch(Exception e)
       {
           e.printStackTrace();
       }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            displayMetrics = getResources().getDisplayMetrics();
            viewWidth = w;
            viewHeight = h;
            // The previous bitmap is handed to BitmapLoader along with the resource id to decode.
            Bitmap recycle = ringBitmap;
            Drawable recycleD = ringDrawable;;
            ringBitmap = BitmapLoader.loadBitmap(recycle, R.drawable.ic_base_sms, context);
            if (DebugFlags.logEnabled) Log.i(logTag, "========================= decodeResource ");
            // A null bitmap throws here, and the catch then leaves the home and target points
            // unchanged.
            ringWidth = ringBitmap.getWidth();
            ringHeight = ringBitmap.getHeight();
            ringRadius = RingUtils.dpToPx(context, 92) / 2;
            // Ring mode places home 80dp right of center at 75% height; for 1080x1920 at 240px per
            // 80dp this gives midX 540, centerX 780 and centerY 1440.
            if (DebugFlags.isRingMode(context)) {
                int offset = RingUtils.dpToPx(context, 80);
                midX = (int) (w * .5);
                centerX = midX + (offset);
                centerY = (int) (h * .75);
            } else {
                // The other mode uses 65% width and 93% height, which is (702, 1785) for
                // 1080x1920.
                centerX = (int) (w * .65);
                centerY = (int) (h * .93);
            }
            posX = centerX;
            posY = centerY;
            targetX = (int) (w * .5);
            targetY = (int) (h * .5);

            // The offset defaults to 0, which puts all four zone bounds on the center lines.
            int offset = Integer.valueOf(prefs.getInt("animUnlock", 0));
            zoneTop = (viewHeight * 0.5) + offset;
            zoneLeft = (viewWidth / 2.0) - offset;
            zoneRight = (viewWidth / 2.0) + offset;
            zoneBottom = (viewHeight * 0.5) - offset;
            zoneLowY = viewHeight * 0.95;

            // Clears every flag and the shared ringLocked flag so the first touch after sizing
            // starts clean.
            resetPosition();

            if (DebugFlags.logEnabled) Log.i(logTag, "========================= onSizeChanged ");
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 35% of the shorter side, so both portrait 1080x1920 and landscape 1920x1080 give 378.
     */
    private int getTargetRadius() {
        int radius;
        if (viewWidth < viewHeight) {
            radius = (int) (viewWidth * .35);
        } else {
            radius = (int) (viewHeight * .35);
        }
        return radius;
    }

    /**
     * The target radius minus half the bitmap width; 378 with ringWidth 150 gives 303.
     */
    private int getTargetRadiusInset() {
        int radius;
        if (viewWidth < viewHeight) {
            radius = (int) (viewWidth * .35);
            radius = radius - ringWidth / 2;
        } else {
            radius = (int) (viewHeight * .35);
            radius = radius - ringWidth / 2;
        }
        return radius;
    }

    /**
     * Final and package-visible. It restores the home state, clears the shared ringLocked flag so
     * a new down is accepted, and makes the view visible again.
     */
    final void resetPosition() {
        try {
            dragging = false;
            centered = true;
            leftEdge = false;
            rightEdge = false;
            topEdge = false;
            bottomEdge = false;
            hitTarget = false;

            topLeftCorner = false;
            topRightCorner = false;
            bottomLeftCorner = false;
            bottomRightCorner = false;

            posX = centerX;
            posY = centerY;
            offsetX = 0;
            offsetY = 0;
            // The redraw happens on a later frame, so flags cleared after this call still apply to
            // it.
            invalidate();

            atTarget = false;
            inTarget = false;
            RingUtils.ringLocked = false;
            setVisibility(View.VISIBLE);

            if (DebugFlags.logEnabled) Log.i(logTag, "========================= setDefaultPosition ");
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A zero delay still queues DeferredRunnable, so it runs after the current call stack returns
     * on the handler's thread.
     */
    final void postDeferred() {
        try {
            Runnable deferredCommand = new DeferredRunnable(this);
            handler.postDelayed(deferredCommand, 0);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Ring mode redraws the bitmap at the finger position; the other mode marks a hit, which
     * dispatchDraw turns into a pressed state.
     */
    final void playSuccessAnimation() {
        try {
            if (DebugFlags.isRingMode(context)) {
                atTarget = false;
                centered = true;
            } else {
                hitTarget = true;
                centered = false;
            }
            leftEdge = false;
            rightEdge = false;
            topEdge = false;
            dragging = false;
            // The shared flag is cleared before ShowRunnable runs. HideRunnable follows 1500 ms
            // later on the same handler.
            DebugFlags.successShown = false;
            Runnable showCommand = new ShowRunnable(this);
            handler.postDelayed(showCommand, 0);

            Runnable hideCommand = new HideRunnable(this);
            handler.postDelayed(hideCommand, 1500);

            if (DebugFlags.logEnabled) Log.i(logTag, "========================= onSuccessPosition ");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hands the bitmap and the drawable to CyanXApp.recycle; the fields keep their references, and
     * exceptions are printed and swallowed.
     */
    public final void recycleBitmaps(){
        try{
            CyanXApp.recycle(ringBitmap);
            CyanXApp.recycle(ringDrawable);
        }
        catch(Exception e) { try { e.printStackTrace();  }catch(Exception ee){ee.printStackTrace();} }
    }

}
