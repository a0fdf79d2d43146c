/*
 * Shows a draggable copy of one of four lock-screen shortcuts on a transparent surface layered
 * over the lock screen, and launches that shortcut when it is dragged far enough. A touch-down
 * inside an enabled shortcut's bounds marks it, dims its on-screen original and keeps the lock
 * visible. Each move fades the original by its distance from the touch-down point and repaints the
 * copy under the finger. On release the shortcut launches if the finger ended beyond the launch
 * radius; otherwise the original is restored. Images come from BitmapLoadTask, posted after each
 * surface change, and are recycled when the surface is destroyed.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.Feedback;

import java.lang.ref.WeakReference;

public class ShortcutView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = ShortcutView.class.getSimpleName();
    /**
     * Held as a WeakReference; getLockScreen casts it, so the constructor's context must be a
     * CyanXLockScreen.
     */
    private WeakReference contextRef;

    /**
     * Surface size. Height sets the launch radius through getTouchRadius, and surfaceChanged
     * overwrites the constructor values.
     */
    int width;
    int height;

    /**
     * Scaled drag images set by BitmapLoadTask; they stay null until a load succeeds, and redraw
     * skips a null one.
     */
    Bitmap phoneBitmap = null;
    Bitmap emailBitmap = null;
    Bitmap smsBitmap = null;
    Bitmap camBitmap = null;

    /**
     * Resource ids used as keys when asking the lock screen for a shortcut's image, bounds, alpha
     * and enabled state.
     */
    int phoneId;
    int emailId;
    int smsId;
    int camId;

    /**
     * Latest finger position, truncated to whole pixels; redraw places the drag image here.
     */
    private float touchX;
    private float touchY;

    /**
     * Touch-down point; every fade and launch distance is measured from it.
     */
    private float downX;
    private float downY;

    /**
     * Each gets a LightingColorFilter built from its saved color in the constructor.
     */
    private Paint phonePaint = new Paint();
    private Paint emailPaint = new Paint();
    private Paint smsPaint = new Paint();
    private Paint camPaint = new Paint();

    /**
     * Alpha masks of the drag images, painted with shadowPaint's blur before the image itself.
     */
    Bitmap phoneShadow = null;
    Bitmap emailShadow = null;
    Bitmap smsShadow = null;
    Bitmap camShadow = null;

    /**
     * Set to black with an outer blur by BitmapLoadTask and shared by all four shadows.
     */
    Paint shadowPaint = new Paint();

    private static int maxAlpha = 255;

    /**
     * isTouched records that the current gesture began on a shortcut; touch-down returns after the
     * first hit, so it sets at most one per-shortcut flag.
     */
    private boolean isTouched = false;
    private boolean phoneTouched = false;
    private boolean emailTouched = false;
    private boolean smsTouched = false;
    private boolean camTouched = false;

    /**
     * Half the size of the last image BitmapLoadTask built, subtracted from the touch point to
     * center the image on the finger.
     */
    int offsetX;
    int offsetY;

    /**
     * Launch radius as a fraction of height: 0.2 of a 1280-pixel surface is 256 pixels.
     */
    private double radiusFactor;
    private int highlightColor;
    /**
     * Integer multiplier for the source image size; 1 keeps it unchanged.
     */
    int bitmapScale;
    int blurRadius;

    int padding;
    /**
     * Alpha, out of 255, set on the original shortcut at touch-down.
     */
    private int dimAlpha;

    /**
     * WeakReference.get returns null once the context has been collected, and the cast fails if
     * the context is not a CyanXLockScreen.
     */
    final CyanXLockScreen getLockScreen() {
        return (CyanXLockScreen) contextRef.get();
    }

    /**
     * Registers for surface callbacks and asks for a translucent surface drawn above the window,
     * so cleared pixels show the lock screen below. Each shortcut's tint comes from preferences
     * and defaults to cyan; the LightingColorFilter multiplies every channel by that color. An
     * exception is only printed and leaves later fields at their defaults.
     */
    public ShortcutView(final Context context, final int screenWidth, final int screenHeight) {
        super(context, null);
        try {
            contextRef = new WeakReference(context);
            width = screenWidth;
            height = screenHeight;
            getHolder().addCallback(this);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setZOrderOnTop(true);
            setFocusable(true);
            phoneId = R.id.shortc_phone_1;
            emailId = R.id.shortc_email_2;
            smsId = R.id.shortc_sms_3;
            camId = R.id.shortc_cam_4;
            padding = 20;
            radiusFactor = 0.2D;
            highlightColor = Color.rgb(0, 192, 255);
            blurRadius = 20;
            dimAlpha = 75;
            bitmapScale = 1;
            int phoneColor = PrefsHelper.getInt2("key_shortCol_1", Color.CYAN);
            ColorFilter phoneFilter = new LightingColorFilter(phoneColor, 1);
            phonePaint.setColorFilter(phoneFilter);
            int emailColor = PrefsHelper.getInt2("key_shortCol_2", Color.CYAN);
            ColorFilter emailFilter = new LightingColorFilter(emailColor, 1);
            emailPaint.setColorFilter(emailFilter);
            int smsColor = PrefsHelper.getInt2("key_shortCol_3", Color.CYAN);
            ColorFilter smsFilter = new LightingColorFilter(smsColor, 1);
            smsPaint.setColorFilter(smsFilter);
            int camColor = PrefsHelper.getInt2("key_shortCol_4", Color.CYAN);
            ColorFilter camFilter = new LightingColorFilter(camColor, 1);
            camPaint.setColorFilter(camFilter);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Stores the new size, which changes the launch radius, posts a fresh image load and restores
     * every shortcut to full opacity; the parameters shadow the fields, hence this.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.debug(TAG, "surfaceChanged ");
        try {
            this.width = width;
            this.height = height;
            scheduleBitmapLoad();
            resetAllShortcuts();
        } catch(Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.debug(TAG, "surfaceCreated");
    }

    /**
     * Frees the drag images through destroy once the surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.debug(TAG, "surfaceDestroyed ");
        destroy();
    }

    /**
     * new Handler() uses the calling thread's Looper, so this must run on a thread that has one;
     * the load runs 1000 ms later on that thread.
     */
    public final void scheduleBitmapLoad() {
        new Handler().postDelayed(new BitmapLoadTask(this), 1000L);
    }
    
    /**
     * The 250 ms task reads autoHide when it runs, not when it is posted.
     */
    private void scheduleHideCheck() {
        new Handler().postDelayed(new DelayedHideTask(this), 250L);
    }

    /**
     * Passing false on down and move keeps the lock screen shown while a shortcut is dragged.
     */
    final void notifyLockState(final boolean toHide) {
        getLockScreen().setLockHidden(toHide);
    }

    /**
     * Only recycles; the fields keep their references until BitmapLoadTask assigns new images.
     */
    final void recycleBitmaps() {
        CyanXApp.recycleBitmap(phoneBitmap);
        CyanXApp.recycleBitmap(emailBitmap);
        CyanXApp.recycleBitmap(smsBitmap);
        CyanXApp.recycleBitmap(camBitmap);

        CyanXApp.recycleBitmap(phoneShadow);
        CyanXApp.recycleBitmap(emailShadow);
        CyanXApp.recycleBitmap(smsShadow);
        CyanXApp.recycleBitmap(camShadow);
    }

    /**
     * Recomputed on each call, so it follows the latest height from surfaceChanged.
     */
    private double getTouchRadius() {
        return height * radiusFactor;
    }
    
    /**
     * Takes both x values first, then both y values: (3, 0, 4, 0) gives 5.
     */
    private static double distance(float x1, float x2, float y1, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2.0D) + Math.pow(y1 - y2, 2.0D));
    }

    /**
     * Returning false on a down that misses every shortcut means the view gets no more events for
     * that gesture, so move, up and cancel only handle gestures that began on a shortcut; any
     * exception also returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        try {
            switch (event.getAction()) {
                // Tests phone, email, sms, then camera, and the first enabled shortcut whose
                // bounds contain the point wins; left and right are per shortcut, while top and
                // bottom are shared by all four.
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    downX = touchX;
                    downY = touchY;

                    DebugLog.debug(TAG, " Touch Down: " + touchX + ", " + touchY);

                    if ((touchX >= getLockScreen().getShortcutLeft(phoneId)) && (touchX <= getLockScreen().getShortcutRight(phoneId))
                            && (touchY >= getLockScreen().getShortcutTop()) && (touchY <= getLockScreen().getShortcutBottom())
                            && (getLockScreen().isShortcutEnabled(phoneId))) {
                        notifyLockState(false);

                        isTouched = true;
                        phoneTouched = true;
                        redraw();

                        // Dims the original so the dragged copy under the finger stands out.
                        getLockScreen().setShortcutAlpha(phoneId, dimAlpha);
                        DebugLog.debug(TAG, "1 Touch Down: isTouched, isTouched_1 " + isTouched + ", " + phoneTouched);
                        return handled;
                    }
                    if ((touchX >= getLockScreen().getShortcutLeft(emailId)) && (touchX <= getLockScreen().getShortcutRight(emailId))
                            && (touchY >= getLockScreen().getShortcutTop()) && (touchY <= getLockScreen().getShortcutBottom())
                            && (getLockScreen().isShortcutEnabled(emailId))) {
                        notifyLockState(false);

                        isTouched = true;
                        emailTouched = true;
                        redraw();

                        getLockScreen().setShortcutAlpha(emailId, dimAlpha);
                        return handled;
                    }
                    if ((touchX >= getLockScreen().getShortcutLeft(smsId)) && (touchX <= getLockScreen().getShortcutRight(smsId))
                            && (touchY >= getLockScreen().getShortcutTop()) && (touchY <= getLockScreen().getShortcutBottom())
                            && (getLockScreen().isShortcutEnabled(smsId))) {
                        notifyLockState(false);
                        isTouched = true;
                        smsTouched = true;
                        redraw();

                        getLockScreen().setShortcutAlpha(smsId, dimAlpha);
                        return handled;
                    }
                    if ((touchX >= getLockScreen().getShortcutLeft(camId)) && (touchX <= getLockScreen().getShortcutRight(camId))
                            && (touchY >= getLockScreen().getShortcutTop()) && (touchY <= getLockScreen().getShortcutBottom())
                            && (getLockScreen().isShortcutEnabled(camId))) {
                        notifyLockState(false);

                        isTouched = true;
                        camTouched = true;
                        redraw();

                        getLockScreen().setShortcutAlpha(camId, dimAlpha);
                        return handled;
                    }
                    // A miss gives up the gesture.
                    isTouched = false;
                    DebugLog.debug(TAG, "2 Touch Down: isTouched, isTouched_1 " + isTouched + ", " + phoneTouched);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    DebugLog.debug(TAG, "Touch Move: " + touchX + ", " + touchY);
                    // Keeps the lock visible, follows the finger and fades only the shortcut being
                    // dragged before repainting.
                    if (isTouched) {
                        notifyLockState(false);

                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        if (phoneTouched) {
                            updateShortcutAlpha(touchX, touchY, phoneId);
                        }
                        if (emailTouched) {
                            updateShortcutAlpha(touchX, touchY, emailId);
                        }
                        if (smsTouched) {
                            updateShortcutAlpha(touchX, touchY, smsId);
                        }
                        if (camTouched) {
                            updateShortcutAlpha(touchX, touchY, camId);
                        }
                        redraw();
                        return handled;
                    }
                    // no shortcut held: handled like ACTION_UP
                case MotionEvent.ACTION_UP:
                    DebugLog.debug(TAG, "Touch Up: " + touchX + ", " + touchY);
                    // The launch test uses the release point rather than the last move, and needs
                    // strictly more than the radius: with a 256-pixel radius, lifting 300 pixels
                    // from touch-down launches, while lifting 200 pixels restores full opacity.
                    float upX = event.getX();
                    float upY = event.getY();

                    isTouched = false;
                    if (phoneTouched) {
                        phoneTouched = false;
                        // Each release of a dragged shortcut posts one hide check.
                        scheduleHideCheck();

                        if (distance(upX, downX, upY, downY) > getTouchRadius()) {
                            getLockScreen().launchPhone();
                        } else {
                            getLockScreen().setShortcutAlpha(phoneId, 255);
                        }
                    }
                    if (emailTouched) {
                        emailTouched = false;
                        scheduleHideCheck();

                        if (distance(upX, downX, upY, downY) > getTouchRadius()) {
                            getLockScreen().launchEmail();
                        } else {
                            getLockScreen().setShortcutAlpha(emailId, 255);
                        }
                    }
                    if (smsTouched) {
                        smsTouched = false;
                        scheduleHideCheck();

                        if (distance(upX, downX, upY, downY) > getTouchRadius()) {
                            getLockScreen().launchSms();
                        } else {
                            getLockScreen().setShortcutAlpha(smsId, 255);
                        }
                    }
                    if (camTouched) {
                        camTouched = false;
                        scheduleHideCheck();
                        if (distance(upX, downX, upY, downY) > getTouchRadius()) {
                            getLockScreen().launchCamera();
                        } else {
                            getLockScreen().setShortcutAlpha(camId, 255);
                        }
                    }
                    redraw();
                    return handled;
                // Restores all originals and clears every flag, so the following redraw leaves the
                // surface empty.
                case MotionEvent.ACTION_CANCEL:
                    resetAllShortcuts();
                    isTouched = false;
                    phoneTouched = false;
                    emailTouched = false;
                    smsTouched = false;
                    camTouched = false;
                    redraw();
                    return handled;
            }
        } catch (Exception err) {
            return false;
        }
        return false;
    }

    /**
     * Thresholds are fractions of the launch radius checked in rising order, and a later match
     * overwrites an earlier one. With a 200-pixel radius, 30 pixels away gives 90 (under both 40
     * and 50), 110 gives 50, 170 gives 30, and 200 or more gives 0. Between 50 and about 67 pixels
     * no check matches, so the alpha stays as last set.
     */
    private void updateShortcutAlpha(float x, float y, int id) {
        if (distance(x, downX, y, downY) < getTouchRadius() / 5.0D) {
            getLockScreen().setShortcutAlpha(id, 105);
        }
        if (distance(x, downX, y, downY) < getTouchRadius() / 4.0D) {
            getLockScreen().setShortcutAlpha(id, 90);
        }
        if (distance(x, downX, y, downY) > getTouchRadius() / 3.0D) {
            getLockScreen().setShortcutAlpha(id, 75);
        }
        if (distance(x, downX, y, downY) >= getTouchRadius() / 2.0D) {
            getLockScreen().setShortcutAlpha(id, 50);
        }
        if (distance(x, downX, y, downY) >= getTouchRadius() * 0.6D) {
            getLockScreen().setShortcutAlpha(id, 45);
        }
        if (distance(x, downX, y, downY) >= getTouchRadius() * 0.8D) {
            getLockScreen().setShortcutAlpha(id, 30);
        }
        if (distance(x, downX, y, downY) >= getTouchRadius() * 0.9D) {
            getLockScreen().setShortcutAlpha(id, 15);
        }
        // Feedback fires on every move event: target-reached at or beyond the radius, target-left
        // otherwise.
        if (distance(x, downX, y, downY) >= getTouchRadius()) {
            getLockScreen().setShortcutAlpha(id, 0);

            Context context = (Context)contextRef.get();
            Feedback.onTargetReached(context);
        } else {
            Context context = (Context)contextRef.get();
            Feedback.onTargetLeft(context);
        }
    }

    /**
     * Full opacity, 255, for all four originals.
     */
    public final void resetAllShortcuts() {
        getLockScreen().setShortcutAlpha(phoneId, 255);
        getLockScreen().setShortcutAlpha(emailId, 255);
        getLockScreen().setShortcutAlpha(smsId, 255);
        getLockScreen().setShortcutAlpha(camId, 255);
    }

    /**
     * Paints straight to the surface on the calling thread. It clears to transparent, then for
     * each dragged shortcut with a loaded image draws its blurred shadow and then the image on
     * top, both offset so their center sits at the touch point.
     */
    private void redraw() {
        Canvas canvas = null;
        DebugLog.debug(TAG, "updateView ");
        try {
            // lockCanvas gives null when the surface is not ready, in which case nothing is drawn
            // or posted.
            canvas = getHolder().lockCanvas(null);
            synchronized (getHolder()) {
                if (canvas != null) {
                    try {
                        // Clearing removes the previous frame; with no shortcut flag set, the
                        // surface stays empty.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        if ((phoneBitmap != null) && (phoneTouched)) {
                            canvas.drawBitmap(phoneShadow, touchX - offsetX, touchY - offsetY, shadowPaint);
                            canvas.drawBitmap(phoneBitmap, touchX - offsetX, touchY - offsetY, null);
                        }
                        if ((emailBitmap != null) && (emailTouched)) {
                            canvas.drawBitmap(emailShadow, touchX - offsetX, touchY - offsetY, shadowPaint);
                            canvas.drawBitmap(emailBitmap, touchX - offsetX, touchY - offsetY, null);
                        }
                        if ((smsBitmap != null) && (smsTouched)) {
                            canvas.drawBitmap(smsShadow, touchX - offsetX, touchY - offsetY, shadowPaint);
                            canvas.drawBitmap(smsBitmap, touchX - offsetX, touchY - offsetY, null);
                        }
                        if ((camBitmap != null) && (camTouched)) {
                            canvas.drawBitmap(camShadow, touchX - offsetX, touchY - offsetY, shadowPaint);
                            canvas.drawBitmap(camBitmap, touchX - offsetX, touchY - offsetY, null);
                        }
                    } catch (Exception drawException) {
                        drawException.printStackTrace();
                    }
                }
                DebugLog.debug(TAG, "onDraw ");
            }
        } catch (Exception lockException) {
            lockException.printStackTrace();
        } finally {
            // Only a canvas that was actually locked is posted, and doing it in finally releases
            // the surface even after a drawing failure.
            if (canvas != null) {
                try {
                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception unlockException) {
                    unlockException.printStackTrace();
                }
            }
        }
    }

    /**
     * Recycling failures are printed rather than thrown, so they do not propagate out of
     * surfaceDestroyed.
     */
    public void destroy() {
        try {
            recycleBitmaps();
        } catch (Exception recycleException) {
            recycleException.printStackTrace();
        }
    }
}
