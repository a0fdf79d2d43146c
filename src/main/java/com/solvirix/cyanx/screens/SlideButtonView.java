/*
 * Draws a draggable knob from a shortcut icon that unlocks when dragged onto a target circle at
 * the centre of the view. A touch down must land within knob radius of the start point, 10% across
 * and 95% down. Moves clamp the knob's top-left drawing corner inside the view, and snap the knob
 * to the centre while the finger's hit circle overlaps the target. Releasing on target posts an
 * unlock task and a reset 1.5 s later; releasing elsewhere plays an overshoot animation toward the
 * start. Sizes, positions and bitmaps are set in onSizeChanged.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.BitmapUtils;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.Feedback;

public class SlideButtonView extends View {
  private final String logTag = SlideButtonView.class.getSimpleName();
  /**
   * The base icon, drawn at the knob's corner in every frame once both bitmaps exist.
   */
  private Bitmap defaultBitmap = null;
  /**
   * The base icon with an outer blur, drawn underneath it only while the finger is on target.
   */
  private Bitmap activeBitmap = null;
  private Drawable drawable = null;
  private int blurRadius = 5;
  /**
   * Finger position during a drag, reset to the start point by resetPosition.
   */
  private float curX = 0;
  private float curY = 0;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  Context context;
  Handler handler = new Handler();
  /**
   * startX/startY is the knob centre at rest, and centerX/centerY is the target centre, both in
   * view pixels.
   */
  private int startX, startY, centerX, centerY;
  private float knobDiameter;
  private float knobRadius;
  private float touchX, touchY;
  private float upX, upY;
  /**
   * Set only by a touch down on the knob. Moves are ignored while it is false.
   */
  boolean dragging = false;
  /**
   * True while the finger's hit circle overlaps the target. It decides both the release outcome
   * and whether the blurred bitmap is drawn.
   */
  boolean succeeded = false;
  /**
   * Set once the target is reached. While it is true, a move off target posts a hide-highlight
   * task.
   */
  boolean finished = false;
  /**
   * Top-left corner for drawing the bitmaps, normally the finger position minus knobRadius.
   */
  private float drawX;
  private float drawY;
  private PointF touchPoint = new PointF();
  private PointF centerPoint = new PointF();
  /**
   * Finger circle radius (knobRadius) and target circle radius (half the target size) passed to
   * DisplayUtils.circlesOverlap.
   */
  private float hitRadius;
  private float maxDistance;
  private int width;
  private int height;
  SharedPreferences prefs;

  public SlideButtonView(Context c, int w, int h) {
    super(c, null);
    context = c;
    try {
      setWillNotDraw(false);
      this.setFocusable(true);
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
      // The tint applies only to the default icon. LightingColorFilter multiplies each channel by
      // the stored colour and then adds 1 to blue, so the default Color.CYAN keeps green and blue
      // and removes red.
      if (PrefsHelper.isShortImg1Default()) {
        paint.setColorFilter(new LightingColorFilter(PrefsHelper.getInt2("key_shortCol_1",
            Color.CYAN), 0x00000001));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The constructor's size is used only until onSizeChanged replaces it.
    try {
      width = w;
      height = h;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Casts the view's context, so the view must be created with a CyanXLockScreen.
   */
  static CyanXLockScreen getLockScreen(SlideButtonView view) {
    return (CyanXLockScreen) view.context;
  }

  private void setDrawPosition(float x, float y) {
    try {
      drawX = x;
      drawY = y;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns true only for an accepted touch down. A down elsewhere returns false, so the rest of
   * that gesture is not delivered here. Move, up and cancel also return false.
   */
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchX = event.getX();
      touchY = event.getY();

      // startX/startY is the knob centre, so the hit area is a circle of knobRadius around it.
      // slideBlocked or touchDisabled also refuses the drag.
      if (DisplayUtils.isInsideCircle(touchX, touchY, startX, startY, knobRadius) && !DisplayUtils.slideBlocked
          && !AppState.touchDisabled) {
        dragging = true;
        DisplayUtils.targetHighlighted = false;
        ((CyanXLockScreen) context).onSliderTouched();
        Feedback.onSlideStart(context);
        invalidate();
        return true;
      } else {
        dragging = false;
        return false;
      }
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (dragging) {
        curX = event.getX();
        curY = event.getY();

        // Later checks override earlier ones: the free position first, then each edge, then each
        // corner. For example, with width 1080 and a 120 px knob, a finger at x=30 gives draw x 0,
        // and at x=1050 (beyond 1020) gives draw x 960.
        if (curX > 0 + knobRadius && curX < width - knobRadius && curY > 0 + knobRadius && curY < height
            - knobRadius)
          setDrawPosition(curX - knobRadius, curY - knobRadius);
        if (curX <= 0 + knobRadius)
          setDrawPosition(0, curY - knobRadius);
        if (curX > width - knobRadius)
          setDrawPosition(width - knobDiameter, curY - knobRadius);
        if (curY <= 0 + knobRadius)
          setDrawPosition(curX - knobRadius, 0);
        if (curY >= height - knobRadius)
          setDrawPosition(curX - knobRadius, height - knobDiameter);
        if (curX <= 0 + knobRadius && curY <= 0 + knobRadius)
          setDrawPosition(0, 0);
        if (curX > width - knobRadius && curY <= 0 + knobRadius)
          setDrawPosition(width - knobDiameter, 0);
        if (curX <= 0 + knobRadius && curY >= height - knobRadius)
          setDrawPosition(0, height - knobDiameter);
        if (curX > width - knobRadius && curY >= height - knobRadius)
          setDrawPosition(width - knobDiameter, height - knobDiameter);

        touchPoint = new PointF(curX, curY);
        centerPoint = new PointF(centerX, centerY);
        // On target, the knob snaps to the centre regardless of the clamping above, and a
        // show-highlight task is posted on every such move.
        if (DisplayUtils.circlesOverlap(touchPoint, hitRadius, centerPoint, maxDistance)) {
          finished = true;
          if (!succeeded) // just reached
            Feedback.onTargetReached(context);
          succeeded = true;
          setDrawPosition(centerX - knobRadius, centerY - knobRadius);
          handler.post(new SlideShowHighlightTask(this));
        } else {
          succeeded = false;
          // Called on every move off target, including drags that never reached it.
          Feedback.onTargetLeft(context);
          if (finished)
            handler.post(new SlideHideHighlightTask(this));
        }
        // Invalidates a square one knob diameter each way around the finger and around the new
        // draw corner. The bitmap spans drawX to drawX plus diameter, so the second square covers
        // it.
        invalidate((int) (curX - knobDiameter), (int) (curY - knobDiameter),
            (int) (curX + knobDiameter), (int) (curY + knobDiameter));
        invalidate((int) (drawX - knobDiameter), (int) (drawY - knobDiameter),
            (int) (drawX + knobDiameter), (int) (drawY + knobDiameter));
      }
      DebugLog.debug(logTag, "ACTION_MOVE ");
    } else if (event.getAction() == MotionEvent.ACTION_UP) {

      upX = event.getX();
      upY = event.getY();
      float distance1 = 0;
      float distance2 = 0;
      // Offset from the release point back to the start centre. For example, on 1080x1920 the
      // start is (108, 1824), so a release at (500, 1000) gives (-392, 824).
      distance1 = startX - upX;
      distance2 = startY - upY;
      if (!succeeded) {
        TranslateAnimation anim = new TranslateAnimation(0, distance1, 0, distance2);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(350);
        // With every fill option off, the view shows no translation once the animation ends.
        anim.setFillEnabled(false);
        anim.setFillBefore(false);
        anim.setFillAfter(false);
        startAnimation(anim);
        invalidate();
        anim.setAnimationListener(new SlideReturnAnimationListener(this, anim));
      } else {
        try {
          SlideUnlockTask unlockTask = new SlideUnlockTask(this);
          // Zero delay still defers the unlock until after this touch event has returned.
          handler.postDelayed(unlockTask, 0);
          SlideResetAfterDelayTask resetTask = new SlideResetAfterDelayTask(this);
          // Resets the knob 1.5 s after the unlock task is posted.
          handler.postDelayed(resetTask, 1500);
          DebugLog.debug(logTag, "onSuccessPosition ");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      invalidate((int) (upX - knobRadius), (int) (upY - knobRadius), (int) (upX + knobRadius),
          (int) (upY + knobRadius));
      DebugLog.debug(logTag, "ACTION_UP ");
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
      // Clears the sliding and success state and restores the lock screen's view visibility from
      // its sliderState before resetting the knob.
      DisplayUtils.sliding = false;
      succeeded = false;
      ((CyanXLockScreen) context).setViewVisibility(((CyanXLockScreen) context).sliderState);
      ((CyanXLockScreen) context).onSliderCancelled();
      DisplayUtils.targetHighlighted = false;
      resetPosition();
      invalidate();
      DebugLog.debug(logTag, "ACTION_CANCEL ");
    }
    return false;
  }

  /**
   * Draws nothing until both bitmaps exist. On target, the blurred bitmap goes first and the base
   * icon on top at the same corner, and DisplayUtils.targetHighlighted is turned on.
   */
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    try {
      if (defaultBitmap != null && activeBitmap != null) {
        if (succeeded) {
          DisplayUtils.targetHighlighted = true;
          canvas.drawBitmap(activeBitmap, drawX, drawY, paint);
        }
        canvas.drawBitmap(defaultBitmap, drawX, drawY, paint);
      }
      DebugLog.debug(logTag, "onDraw ");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reloads the icon, passing in the previous bitmap, and rebuilds the blurred copy. It places the
   * start at (10%, 95%) and the target at (50%, 50%) of the view, for example (108, 1824) and
   * (540, 960) on 1080x1920. It then resets the knob and asks CyanXApp to animate the view.
   */
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    try {
      width = w;
      height = h;
      defaultBitmap = BitmapUtils.getShortcutIcon1(defaultBitmap, R.drawable.ic_base_call, context);
      activeBitmap = BitmapUtils.applyOuterBlur(defaultBitmap, blurRadius);
      DebugLog.debug(logTag, "decodeResource ");
      // Knob size comes from the bitmap width alone; the height is not used.
      knobDiameter = defaultBitmap.getWidth();
      knobRadius = knobDiameter / 2;
      startX = (int) (w * 0.1);
      startY = (int) (h * 0.95);
      curX = startX;
      curY = startY;
      centerX = (int) (w * 0.5);
      centerY = (int) (h * 0.5);
      touchPoint = new PointF(curX, curY);
      centerPoint = new PointF(centerX, centerY);
      hitRadius = knobRadius;
      maxDistance = DisplayUtils.getTargetSize(context) / 2.0F;
      resetPosition();
      CyanXApp.instance.animateView(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    DebugLog.debug(logTag, "onSizeChanged ");
  }

  /**
   * Returns the knob to the start point, clears dragging and success, unblocks sliding and makes
   * the view visible. It leaves finished unchanged.
   */
  final void resetPosition() {
    try {
      dragging = false;
      succeeded = false;
      curX = startX;
      curY = startY;
      setDrawPosition(startX - knobRadius, startY - knobRadius);
      invalidate();
      DisplayUtils.slideBlocked = false;
      this.setVisibility(View.VISIBLE);
      DebugLog.debug(logTag, "setDefaultPosition ");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts SlideImmediateTask on the view's handler with no delay, so it runs after the current
   * message; any exception is printed.
   */
  static void postResetPosition(SlideButtonView view) {
    try {
      SlideImmediateTask task = new SlideImmediateTask(view);
      view.handler.postDelayed(task, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Recycles the base bitmap and clears the drawable's callback. It then removes handler messages
   * posted with this view as token and drops the handler, after which postResetPosition only
   * prints an exception.
   */
  public void destroy() {
    try {
      CyanXApp.recycleBitmap(defaultBitmap);
      CyanXApp.clearDrawableCallback(drawable);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      if (handler != null) {
        handler.removeCallbacksAndMessages(this);
      }
      handler = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
