/*
 * Hosts an OpenGL ES 2 ripple renderer that redraws only on request, and turns touches into water
 * drops, ripple sounds and unlocking. A touch down, and every tenth move event, adds a drop at
 * coordinates scaled to the surface size with y flipped. A release far enough from the touch-down
 * point unlocks the lock screen. A handler runs idleRunnable after a delay to stop the animation
 * once touches end. destroy queues the renderer teardown on the GL thread, waits up to 100 ms,
 * then drops the renderer, handler and context.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.RippleRenderer;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.sound.DropRippleSoundPlayer;
import com.solvirix.cyanx.sound.MoveRippleSoundPlayer;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.PermissionHelper;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.lockscreen.SoundState;

import java.lang.ref.WeakReference;

public class RippleSurfaceView extends GLSurfaceView implements View.OnTouchListener {
  /**
   * Pixels added to both the measured view size and the fixed surface buffer size. It is public
   * and static, so a change affects every instance.
   */
  public static int extraPadding = 85;
  private static final int SDK_VERSION = Build.VERSION.SDK_INT;
  private final String logTag = RippleSurfaceView.class.getSimpleName();
  private float downX;
  private float downY;
  private float upX;
  private float upY;
  private float moveX;
  private float moveY;
  /**
   * The display's shorter side divided by 2.5, set in onSizeChanged. A release farther than this
   * from touch-down unlocks, and a move beyond half of it can play the move sound. For example, a
   * 1080 px wide portrait display gives 432.
   */
  private float rippleRadius;
  DisplayMetrics metrics;
  RippleRenderer renderer = null;
  private Point surfaceSize;
  /**
   * ACTION_DOWN does not reset this count, so the every-tenth-move drop pattern carries across
   * gestures.
   */
  int moveCount = 0;
  /**
   * With 10, move events number 0, 10, 20 and so on add a drop.
   */
  int moveInterval = 10;
  /**
   * Read by RippleIdleRunnable: while this is true, the idle callback leaves the renderer
   * animating.
   */
  boolean touching = false;
  /**
   * A single Thread object built in the constructor and handed to CyanXApp.startDaemonThread on
   * each qualifying move.
   */
  Thread soundThread = null;
  /**
   * Holds this view only weakly. It is set to null by destroy, after which idle posts are skipped.
   */
  private WeakHandler handler = new WeakHandler(this);
  public Runnable idleRunnable = new RippleIdleRunnable(this);
  /**
   * Milliseconds each move event sleeps before it is processed. It is 0 from the constructor and
   * is set to 0 again before unlocking.
   */
  private long holdDelay;
  SharedPreferences prefs;
  private WeakReference contextRef;
  private int viewWidth;
  private int viewHeight;

  /**
   * Builds the preferences, move-sound thread and renderer from the weakly held context, then
   * configures GL to render only on request. Any exception is printed and leaves the view partly
   * set up, and later methods check renderer for null before using it.
   */
  public RippleSurfaceView(Context context, int w, int h) {
    super(context, null);
    contextRef = new WeakReference(context);
    viewWidth = w;
    viewHeight = h;
    try {
      prefs = PreferenceManager.getDefaultSharedPreferences((Context) contextRef.get());
      soundThread = new Thread(new MoveRippleSoundPlayer((Context) contextRef.get()));
      renderer = new RippleRenderer((Context) contextRef.get());
      
      setEGLContextClientVersion(2);
      
      // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer, and no
      // stencil.
      setEGLConfigChooser(8, 8, 8, 8,16,0);
      getHolder().setFormat(PixelFormat.TRANSLUCENT);
      // This second setFormat call replaces the translucent format, so the buffer ends up
      // RGBA_8888.
      this.getHolder().setFormat(PixelFormat.RGBA_8888);
      setRenderer(renderer);
      setRenderMode(RENDERMODE_WHEN_DIRTY);
      setZOrderOnTop(false);
      renderer.attachView(this);
      setOnTouchListener(this);
      touching = false;
      // Starts the idle timer, so the renderer goes idle after one second unless a touch arrives
      // first.
      scheduleIdle();
      holdDelay = 0;
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Passes the new size to the renderer and stores it in surfaceSize, which touch handling divides
   * by. It also enlarges the surface buffer by extraPadding and recomputes rippleRadius from the
   * display metrics rather than from the view. Nothing changes while renderer is null.
   */
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    DebugLog.debug(logTag, "onSizeChanged: " + w + ", " + h + " OLD: " + oldw + ", " + oldh);
    try {
      if (renderer != null) {

        renderer.setWidth(w);
        renderer.setHeight(h);
        surfaceSize = new Point();
        surfaceSize.x = w;
        surfaceSize.y = h;
        this.getHolder().setFixedSize(w + extraPadding, h + extraPadding);
        // A square view counts as portrait, because only width strictly greater than height
        // selects landscape.
        if (w > h) {
          renderer.setLandscape(true);
        } else {
          renderer.setLandscape(false);
        }

        double mSize = 0;
        // Uses the shorter display side. For example, 1920x1080 in landscape gives 1080 / 2.5 =
        // 432.
        if (getScreenWidth() < getScreenHeight()) {
          mSize = getScreenWidth() / 2.5;
        } else {
          mSize = getScreenHeight() / 2.5;
        }

        DebugLog.debug(logTag, "mSize: " + mSize);
        rippleRadius = (float) mSize;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shown with a live context: resumes animation. Otherwise: schedules idle unless
   * PermissionHelper.isGranted returns true for RingScreen.WATCHED_CLASS_NAMES with argument 3.
   */
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (contextRef.get() != null && visibility == View.VISIBLE) {
      if (renderer != null) {
        renderer.setAnimating(true);
      }
      DebugLog.debug(logTag, "VISIBLE");
    } else {
      if (!PermissionHelper.isGranted((Context) contextRef.get(), RingScreen.WATCHED_CLASS_NAMES,
          3) ) {
        scheduleIdle();
      }
      DebugLog.debug(logTag, "NOT VISIBLE");
    }
  }

  public final void resumeRenderer() {
    if (renderer != null)
      renderer.setAnimating(true);
  }

  /**
   * Queues RippleDestroyRunnable on the GL thread, which tears the renderer down and notifies on
   * it. This thread waits on the renderer for at most 100 ms and ignores interrupts. It then
   * detaches touch input, drops the renderer, clears the handler's callbacks posted with this view
   * as token, and forgets the context. If the runnable runs after the timeout, it finds renderer
   * null and returns.
   */
  public void destroy() {
    try {
      DebugLog.info(logTag, "Inside GL surfaceDestroyed");
      if (renderer != null) {
        queueEvent(new RippleDestroyRunnable(this));
        // wait needs the renderer's monitor, and the destroy runnable notifies on the same object.
        synchronized (renderer) {
          try {
            renderer.wait(100);
          } catch (InterruptedException ex) {
          }
        }
        setOnTouchListener(null);

        if (renderer != null) {

          renderer = null;

          if (handler != null) {
            handler.removeCallbacksAndMessages(this);
          }
          handler = null;
          contextRef = null;

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles down, up, move and cancel. Only cancel runs while AppState.touchDisabled is set. It
   * always returns true, so this view consumes every event of the gesture.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    final int action = event.getAction();
    switch (action) {
    case MotionEvent.ACTION_DOWN: {
      try {
        if (!AppState.touchDisabled) {
          touching = true;
          if (handler != null) {
            // Cancels a pending idle callback so the renderer keeps animating during the touch.
            handler.removeCallbacks(idleRunnable);
          }
          downX = event.getX();
          downY = event.getY();
          if (renderer != null) {
            renderer.setIdle(false);
            renderer.setAnimating(true);
            // Drops use 0..1 surface units with y measured from the bottom. For example, a touch
            // at (540, 480) on a 1080x1920 surface becomes (0.5, 0.75).
            renderer.addDrop(event.getX() / (float) surfaceSize.x, 1.0f - event.getY()
                / (float) surfaceSize.y);
            if (SoundState.getInstance((Context) contextRef.get()).isEnabled()) {
              // The drop sound plays only when sound is enabled and the key_soundRipple setting is
              // b or d.
              if (PrefsHelper.getString2("key_soundRipple", "").equals("b")
                  || PrefsHelper.getString2("key_soundRipple", "").equals("d")) {

                // Each touch down builds a new player thread and hands it to
                // CyanXApp.startDaemonThread.
                Thread thread = new Thread(new DropRippleSoundPlayer((Context) contextRef.get()));
                CyanXApp.startDaemonThread(thread);
              }
            }
          }
          DebugLog.debug(logTag, "ACTION_DOWN " + action + " " + downX + " " + downY);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    }
    case MotionEvent.ACTION_UP: {
      try {
        if (!AppState.touchDisabled) {
          touching = false;
          upX = event.getX();
          upY = event.getY();
          // Compares the down-to-up separation from DisplayUtils.distanceByAxis with rippleRadius,
          // while the move branch uses DisplayUtils.distance instead.
          float dist = DisplayUtils.distanceByAxis(upX, downX, upY, downY);
          if (dist > rippleRadius) {
            holdDelay = 0;
            // Marks the screen inactive before unlocking. The context is cast to CyanXLockScreen,
            // so this view must be created with one.
            ScreenState.active = false;
            ((CyanXLockScreen) contextRef.get()).unlock();
          }
          // Queues an idle check 3 s after every release, whether or not it unlocked.
          postIdleCheck(3000);

          DebugLog.debug(logTag, "ACTION_UP " + action + " " + upX + " " + upY);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    }

    case MotionEvent.ACTION_MOVE:
      try {
        if (!AppState.touchDisabled) {

          touching = true;

          moveX = event.getX();
          moveY = event.getY();
          try {
            // Sleeps the thread delivering touch events for holdDelay ms on each move. With 0 it
            // continues at once.
            Thread.sleep(holdDelay);
          } catch (Exception ex) {
          }
          float dist = DisplayUtils.distance(downX, downY, moveX, moveY);
          // The move sound needs the finger beyond half of rippleRadius from touch-down, for
          // example more than 216 px when the radius is 432, and key_soundRipple set to c or d.
          if (dist > rippleRadius / 2) {
            if (SoundState.getInstance((Context) contextRef.get()).isEnabled()) {
              if (PrefsHelper.getString2("key_soundRipple", "").equals("c")
                  || PrefsHelper.getString2("key_soundRipple", "").equals("d")) {

                CyanXApp.startDaemonThread(soundThread);
              }
            }
          }
          // only every moveInterval-th move event adds a drop
          if (moveCount % moveInterval == 0) {
            final float x = event.getX();
            final float y = event.getY();
            if (renderer != null) {
              renderer.addDrop(x / (float) surfaceSize.x, 1.0f - y / (float) surfaceSize.y);
            }
          }
          moveCount++;
          DebugLog.debug(logTag, "ACTION_MOVE " + action + " " + moveX + " " + moveY);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;

    // Cancel ignores touchDisabled and queues the idle check with no delay.
    case MotionEvent.ACTION_CANCEL:
      try {
        touching = false;
        postIdleCheck(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;

    }
    return true;
  }

  /**
   * Reports the parent-given size plus extraPadding in both directions, 85 px each way by default.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int w = MeasureSpec.getSize(widthMeasureSpec);
    final int h = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(w + extraPadding, h + extraPadding);
  }

  /**
   * Reads display metrics, not the view size, and caches them in metrics.
   */
  private int getScreenWidth() {
    metrics = this.getResources().getDisplayMetrics();
    return metrics.widthPixels;
  }

  private int getScreenHeight() {
    metrics = this.getResources().getDisplayMetrics();
    return metrics.heightPixels;
  }

  /**
   * Does nothing after destroy because handler is then null. Each call queues another run, and
   * pending ones are not removed.
   */
  private void postIdleCheck(int time) {
    if (handler != null) {
      handler.postDelayed(idleRunnable, time);
    }
  }

  /**
   * A fixed one-second delay before the idle callback runs.
   */
  public final void scheduleIdle() {
    if (handler != null) {
      handler.postDelayed(idleRunnable, 1000);
    }
  }
}
