/*
 * Draws a draggable unlock handle and unlocks when it is dropped on a target circle at the view's
 * center; otherwise the handle springs back to its start point. onSizeChanged must run first: it
 * derives handle and lock-icon sizes from preferences, decodes the bitmaps and fixes the start and
 * center points. onTouchEvent moves the handle through setSlidePosition and invalidate, and onDraw
 * paints from the stored positions. Effects on the hosting CyanXLockScreen (target highlight,
 * shortcut slides, unlock) are posted to the handler as runnables, and destroy recycles the
 * bitmaps and drops pending posts.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.AnimationHelper;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.BitmapUtils;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.Feedback;

public class CrossUnlockView extends View {
   private static final String logTag;
   /**
    * Blur radius passed to BitmapUtils.applyOuterBlur when building the glow version of the lock
    * icon.
    */
   private int blurRadius;
   private Bitmap blurredLockBitmap;
   private Bitmap lockBitmap;
   Context context;
   private float handleSize;
   private float currentX;
   private float currentY;
   /**
    * Top-left corner of the lock icon; slideFromX and slideFromY hold the top-left corner of the
    * handle bitmap, and both pairs are written only by setSlidePosition.
    */
   private float drawX;
   private float drawY;
   private float startX;
   private float startY;
   private float centerX;
   private float centerY;
   /**
    * Fraction of the view width where the handle starts: 1/4 when key_crossUnlPos is true (the
    * default), 3/4 when it is false.
    */
   private double positionFactor;
   private float handleRadius;
   private float lockIconSize;
   private float lockIconRadius;
   private Bitmap handleDefaultBitmap;
   private Bitmap handlePressedBitmap;
   private Bitmap currentHandleBitmap;
   private Paint bitmapPaint;
   private Paint filterPaint;
   /**
    * Coordinates of the last press; ResetRunnable collapses dirtyRect onto this point. releaseX
    * and releaseY hold the lift-off point.
    */
   float touchDownX = 0.0F, touchDownY = 0.0F, releaseX, releaseY;
   private PointF touchPoint;
   private PointF centerPoint;
   /**
    * Half the handle bitmap width, used as the radius of the finger's circle in the target-overlap
    * test.
    */
   private float handleHalfWidth;
   /**
    * Half of DisplayUtils.getScreenSize, used as the radius of the target circle around the view
    * center.
    */
   private float screenHalfSize;
   private float slideFromX;
   private float slideFromY;
   float viewWidth, viewHeight;
   /**
    * Set only by a press that lands on the handle; moves are ignored while it is false.
    */
   boolean touching = false;
   boolean inTarget = false;
   /**
    * Records that the handle entered the target, so leaving it posts exactly one ReleaseRunnable
    * until the flag is cleared.
    */
   boolean hasTarget = false;
   SharedPreferences prefs;
   /**
    * Created on the thread that builds the view; destroy sets it to null, so the view must get no
    * further touches or animation callbacks after destroy.
    */
   Handler handler = new Handler();
   /**
    * Running bounds of historical touch points, widened by moves and used to size invalidate
    * regions.
    */
   final RectF dirtyRect = new RectF();

   /**
    * width and height seed the view size only; handle sizes, bitmaps and points stay unset until
    * onSizeChanged runs.
    */
   public CrossUnlockView(Context context, int width, int height) {
      super(context, (AttributeSet)null);
      this.lockBitmap = null;
      this.currentHandleBitmap = null;
      this.blurredLockBitmap = null;
      this.handleDefaultBitmap = null;
      this.handlePressedBitmap = null;
      this.currentX = 0.0F;
      this.currentY = 0.0F;
      this.bitmapPaint = new Paint();
      this.filterPaint = new Paint();
      this.blurRadius = 5;
      this.touchPoint = new PointF();
      this.centerPoint = new PointF();
      this.context = context;

      try {
         this.setWillNotDraw(false);
         this.setFocusable(true);
         this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
         this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
         // LightingColorFilter multiplies pixel colors by the key_crossUnlCol color (cyan by
         // default), tinting every bitmap drawn with this paint.
         this.filterPaint.setColorFilter(new LightingColorFilter(PrefsHelper.getInt("key_crossUnlCol", Color.CYAN), 1));
         this.bitmapPaint = this.filterPaint;
         // Example: key_crossUnlPos true gives 1.0 / 4 = 0.25, so on a 1080 px wide view the
         // handle starts at x = 270.
         this.positionFactor = (double)(this.prefs.getBoolean("key_crossUnlPos", true) ? 1.0F : 3.0F) / 4.0D;
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         this.viewWidth = (float)width;
         this.viewHeight = (float)height;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns true only for a press on the handle; when ACTION_DOWN is not consumed, Android
    * delivers no further events of that gesture, so the move, up and cancel branches run only
    * after an accepted press.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      boolean handled = false;
      float x = event.getX();
      float y = event.getY();
      // A press counts only inside the handle circle, and not while the handle
      // is animating home or the app is busy.
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         this.touchDownX = x;
         this.touchDownY = y;
         if(DisplayUtils.isInCircle(this.touchDownX, this.touchDownY, this.startX, this.startY, this.handleRadius) && !DisplayUtils.handleReturning && !AppState.busy) {
            this.currentHandleBitmap = this.handlePressedBitmap;
            this.touching = true;
            DisplayUtils.targetHighlighted = false;
            // Shows the unlock target and, right away, slides each enabled shortcut view by (250,
            // 0); a disabled shortcut's runnable does nothing.
            AnimationHelper.getInstance().animateTarget(((CyanXLockScreen)this.context).unlockTarget, 100);
            boolean isRunning = PrefsHelper.isShortcut1Enabled();
            this.animateViewDelayed(0, isRunning, ((CyanXLockScreen)this.context).slideButtonView, 250, 0);
            isRunning = PrefsHelper.isShortcut2Enabled();
            this.animateViewDelayed(0, isRunning, ((CyanXLockScreen)this.context).mailSwipeView, 250, 0);
            isRunning = PrefsHelper.isShortcut3Enabled();
            this.animateViewDelayed(0, isRunning, ((CyanXLockScreen)this.context).smsSwipeView, 250, 0);
            isRunning = PrefsHelper.isShortcut4Enabled();
            this.animateViewDelayed(0, isRunning, ((CyanXLockScreen)this.context).camSwipeView, 250, 0);
            Feedback.onTouchDown(this.context);
            this.invalidate();
            this.invalidate((int) (this.dirtyRect.left - this.handleSize), (int) (this.dirtyRect.top - this.handleSize), (int) (this.dirtyRect.right + this.handleSize), (int) (this.dirtyRect.bottom + this.handleSize));
            handled = true;
         } else {
            this.touching = false;
         }
      } else {
         // A move is ignored unless the press started on the handle.
         if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if(this.touching) {
               this.currentX = event.getX();
               this.currentY = event.getY();
               // Away from the edges, the handle and the lock icon are both centered on the
               // finger: with a 144 px handle (radius 72), a finger at (300, 500) puts the
               // handle's top-left at (228, 428).
               if(this.currentX > this.handleRadius + 0.0F && this.currentX < this.viewWidth - this.handleRadius && this.currentY > this.handleRadius + 0.0F && this.currentY < this.viewHeight - this.handleRadius) {
                  this.setSlidePosition(this.currentX - this.lockIconRadius, this.currentY - this.lockIconRadius, this.currentX - this.handleRadius, this.currentY - this.handleRadius);
               }

               // Clamp the handle to the view's edges and corners
               if(this.currentX <= this.handleRadius + 0.0F) {
                  this.setSlidePosition(0.0F, this.currentY - this.lockIconRadius, 0.0F, this.currentY - this.handleRadius);
               }

               if(this.currentX > this.viewWidth - this.handleRadius) {
                  this.setSlidePosition(this.viewWidth - this.lockIconSize, this.currentY - this.lockIconRadius, this.viewWidth - this.handleSize, this.currentY - this.handleRadius);
               }

               if(this.currentY <= this.handleRadius + 0.0F) {
                  this.setSlidePosition(this.currentX - this.lockIconRadius, 0.0F, this.currentX - this.handleRadius, 0.0F);
               }

               if(this.currentY >= this.viewHeight - this.handleRadius) {
                  this.setSlidePosition(this.currentX - this.lockIconRadius, this.viewHeight - this.lockIconSize, this.currentX - this.handleRadius, this.viewHeight - this.handleSize);
               }

               if(this.currentX <= this.handleRadius + 0.0F && this.currentY <= this.handleRadius + 0.0F) {
                  this.setSlidePosition(0.0F, 0.0F, 0.0F, 0.0F);
               }

               if(this.currentX > this.viewWidth - this.handleRadius && this.currentY <= this.handleRadius + 0.0F) {
                  this.setSlidePosition(this.viewWidth - this.lockIconSize, 0.0F, this.viewWidth - this.handleSize, 0.0F);
               }

               if(this.currentX <= this.handleRadius + 0.0F && this.currentY >= this.viewHeight - this.handleRadius) {
                  this.setSlidePosition(0.0F, this.viewHeight - this.lockIconSize, 0.0F, this.viewHeight - this.handleSize);
               }

               if(this.currentX > this.viewWidth - this.handleRadius && this.currentY >= this.viewHeight - this.handleRadius) {
                  this.setSlidePosition(this.viewWidth - this.lockIconSize, this.viewHeight - this.lockIconSize, this.viewWidth - this.handleSize, this.viewHeight - this.handleSize);
               }

               // Fresh points are built on each move so the overlap test uses the current finger
               // and center positions.
               this.touchPoint = new PointF(this.currentX, this.currentY);
               this.centerPoint = new PointF(this.centerX, this.centerY);
               // While the finger circle touches the target circle, the handle snaps to the center
               // and the highlight is posted again on every move; Feedback.onEnterTarget and
               // onLeaveTarget fire on every move, not only on crossing.
               if(DisplayUtils.circlesOverlap(this.touchPoint, this.handleHalfWidth, this.centerPoint, this.screenHalfSize)) {
                  this.hasTarget = true;
                  this.inTarget = true;
                  Feedback.onEnterTarget(this.context);
                  this.setSlidePosition(this.centerX - this.lockIconRadius, this.centerY - this.lockIconRadius, this.centerX - this.handleRadius, this.centerY - this.handleRadius);
                  this.handler.post(new ShowPressedRunnable(this));
               } else {
                  this.inTarget = false;
                  Feedback.onLeaveTarget(this.context);
                  if(this.hasTarget) {
                     this.handler.post(new ReleaseRunnable(this));
                  }
               }

               // Historical points batched into this event widen dirtyRect; it only grows until
               // ResetRunnable resets it.
               int historySize = event.getHistorySize();

               for(int index = 0; index < historySize; ++index) {
                  x = event.getHistoricalX(index);
                  y = event.getHistoricalY(index);
                  if(x < this.dirtyRect.left) {
                     this.dirtyRect.left = x;
                  } else if(x > this.dirtyRect.right) {
                     this.dirtyRect.right = x;
                  }

                  if(y < this.dirtyRect.top) {
                     this.dirtyRect.top = y;
                  } else if(y > this.dirtyRect.bottom) {
                     this.dirtyRect.bottom = y;
                  }
               }

               // Padding by two handle sizes keeps the handle bitmap, drawn around the finger,
               // inside the redrawn area.
               this.invalidate((int)(this.dirtyRect.left - this.handleSize * 2.0F), (int)(this.dirtyRect.top - this.handleSize * 2.0F), (int)(this.dirtyRect.right + this.handleSize * 2.0F), (int)(this.dirtyRect.bottom + this.handleSize * 2.0F));
            }

            DebugLog.log(logTag, "ACTION_MOVE ");
         } else if(event.getAction() == MotionEvent.ACTION_UP) {
            this.releaseX = event.getX();
            this.releaseY = event.getY();
            // Vector from the release point back to the start point: start (270, 1440) and release
            // (500, 900) give dx = -230, dy = 540.
            float dx = this.startX - this.releaseX;
            float dy = this.startY - this.releaseY;
            if(!this.inTarget) {
               // The whole view is translated by that vector with overshoot over 300 ms, so the
               // handle appears to fly back; with fill disabled the view returns to its real
               // position at the end, where SlideAnimationListener hides and resets it.
               TranslateAnimation animation = new TranslateAnimation(0.0F, dx, 0.0F, dy);
               animation.setInterpolator(new OvershootInterpolator());
               animation.setDuration(300L);
               animation.setFillEnabled(false);
               animation.setFillBefore(false);
               animation.setFillAfter(false);
               this.startAnimation(animation);
               animation.setAnimationListener(new SlideAnimationListener(this, animation));
            } else {
               try {
                  // Unlocking is posted rather than called, so it runs after this touch event has
                  // been handled.
                  UnlockRunnable runnable = new UnlockRunnable(this);
                  this.handler.post(runnable);
                  DebugLog.log(logTag, "onSuccessPosition ");
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            DebugLog.log(logTag, "ACTION_UP ");
         } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture resets at once without the spring-back, and after 500 ms slides
            // each enabled shortcut by (-250, 100).
            DisplayUtils.targetHighlighted = false;
            DisplayUtils.unlockActive = false;
            this.inTarget = false;
            AnimationHelper.getInstance().animateTarget(((CyanXLockScreen)this.context).unlockTarget, 0);
            this.resetPosition();
            boolean isRunning = PrefsHelper.isShortcut4Enabled();
            this.animateViewDelayed(500, isRunning, ((CyanXLockScreen)this.context).camSwipeView, -250, 100);
            isRunning = PrefsHelper.isShortcut1Enabled();
            this.animateViewDelayed(500, isRunning, ((CyanXLockScreen)this.context).slideButtonView, -250, 100);
            isRunning = PrefsHelper.isShortcut3Enabled();
            this.animateViewDelayed(500, isRunning, ((CyanXLockScreen)this.context).smsSwipeView, -250, 100);
            isRunning = PrefsHelper.isShortcut2Enabled();
            this.animateViewDelayed(500, isRunning, ((CyanXLockScreen)this.context).mailSwipeView, -250, 100);
            DebugLog.log(logTag, "ACTION_CANCEL ");
         }

         // Every non-down event redraws dirtyRect padded by one handle size.
         this.invalidate((int) (this.dirtyRect.left - this.handleSize), (int) (this.dirtyRect.top - this.handleSize), (int) (this.dirtyRect.right + this.handleSize), (int) (this.dirtyRect.bottom + this.handleSize));
      }

      return handled;
   }

   /**
    * Even a zero delay posts the work, so it runs after the current event; isRunning false makes
    * the runnable do nothing.
    */
   final void animateViewDelayed(int delay, boolean isRunning, View view, int moveX, int moveY) {
      this.handler.postDelayed(new DelayedAnimateRunnable(this, isRunning, view, moveX, moveY), (long)delay);
   }

   /**
    * First pair is the lock icon's top-left, second pair the handle's top-left; it only stores
    * them, so callers must invalidate for the change to show.
    */
   private void setSlidePosition(float drawX, float drawY, float slideFromX, float slideFromY) {
      try {
         this.drawX = drawX;
         this.drawY = drawY;
         this.slideFromX = slideFromX;
         this.slideFromY = slideFromY;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Nothing is drawn until all three bitmaps exist. Outside the target the handle is drawn at its
    * own position; inside it the blurred lock replaces the handle at the lock position, and the
    * sharp lock icon is always drawn last on top.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      try {
         if(this.lockBitmap != null && this.currentHandleBitmap != null && this.blurredLockBitmap != null) {
            if(!this.inTarget) {
               canvas.drawBitmap(this.currentHandleBitmap, this.slideFromX, this.slideFromY, this.bitmapPaint);
            } else {
               canvas.drawBitmap(this.blurredLockBitmap, this.drawX, this.drawY, this.bitmapPaint);
            }

            canvas.drawBitmap(this.lockBitmap, this.drawX, this.drawY, this.bitmapPaint);
         }

         DebugLog.log(logTag, "onDraw ");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onSizeChanged(int width, int height, int oldw, int oldh) {
      super.onSizeChanged(width, height, oldw, oldh);

      try {
         this.viewWidth = (float)width;
         this.viewHeight = (float)height;
         // Example: the default 72 dp becomes 144 px if dpToPx yields 144, giving handleRadius 72
         // and lockIconSize (int)(144 * 0.57) = (int)82.08 = 82, so lockIconRadius is 41.
         this.handleSize = (float) DisplayUtils.dpToPx(this.context, this.prefs.getInt("key_crossUnlSize", 72));
         this.handleRadius = this.handleSize / 2.0F;
         this.lockIconSize = (float)((int)((double)this.handleSize * 0.57D));
         this.lockIconRadius = this.lockIconSize / 2.0F;

         try {
            // Bitmaps from an earlier size are recycled before new ones are decoded at the new
            // size.
            this.recycleBitmaps();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options = BitmapUtils.createDecodeOptions();
            this.handleDefaultBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_lockscreen_handle_def, options);
            this.handleDefaultBitmap = Bitmap.createScaledBitmap(this.handleDefaultBitmap, (int)this.handleSize, (int)this.handleSize, true);
            this.handlePressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_lockscreen_handle_pressed, options);
            this.handlePressedBitmap = Bitmap.createScaledBitmap(this.handlePressedBitmap, (int)this.handleSize, (int)this.handleSize, true);
            // The handle starts with the default bitmap; a press swaps in the pressed one and
            // resetPosition swaps it back.
            this.currentHandleBitmap = this.handleDefaultBitmap;
            this.lockBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_base_lock, options);
            this.lockBitmap = Bitmap.createScaledBitmap(this.lockBitmap, (int)this.lockIconSize, (int)this.lockIconSize, true);
            // The glow is built from the already scaled lock icon, so it matches lockIconSize.
            this.blurredLockBitmap = BitmapUtils.applyOuterBlur(this.lockBitmap, this.blurRadius);
            DebugLog.log(logTag, "decodeResource ");
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Example: on a 1080 x 1920 view with factor 0.25 the start is (270, 1440) and the target
         // center is (540, 960).
         this.startX = (float)((double)width * this.positionFactor);
         this.startY = (float)((double)height * 3.0D / 4.0D);
         this.currentX = this.startX;
         this.currentY = this.startY;
         this.centerX = (float)((double)width * 0.5D);
         this.centerY = (float)((double)height * 1.0D / 2.0D);
         this.touchPoint = new PointF(this.currentX, this.currentY);
         this.centerPoint = new PointF(this.centerX, this.centerY);
         // Integer division of the bitmap width: 144 gives 72. If decoding failed,
         // currentHandleBitmap is null and this throws, so the outer catch skips everything after
         // it, including resetPosition.
         this.handleHalfWidth = this.currentHandleBitmap.getWidth() / 2;
         this.screenHalfSize = DisplayUtils.getScreenSize(this.context) / 2.0F;
         this.resetPosition();
         CyanXApp.instance.animateView(this);
         DebugLog.log(logTag, "onSizeChanged ");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Centers the handle and lock icon on the start point, clears touching and
    * DisplayUtils.handleReturning so new presses are accepted, restores the default bitmap, and
    * makes the view visible again after SlideAnimationListener hid it.
    */
   final void resetPosition() {
      try {
         this.touching = false;
         this.currentX = this.startX;
         this.currentY = this.startY;
         this.setSlidePosition(this.currentX - this.lockIconRadius, this.currentY - this.lockIconRadius, this.currentX - this.handleRadius, this.currentY - this.handleRadius);
         DisplayUtils.handleReturning = false;
         this.currentHandleBitmap = this.handleDefaultBitmap;
         this.invalidate();
         this.setVisibility(View.VISIBLE);
         DebugLog.log(logTag, "setDefaultPosition ");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Hands each bitmap field to CyanXApp.recycleBitmap; the fields are reassigned only by the next
    * onSizeChanged.
    */
   private void recycleBitmaps() {
      try {
         CyanXApp app = CyanXApp.instance;
         app.recycleBitmap(this.lockBitmap);
         app = CyanXApp.instance;
         app.recycleBitmap(this.currentHandleBitmap);
         app = CyanXApp.instance;
         app.recycleBitmap(this.handleDefaultBitmap);
         app = CyanXApp.instance;
         app.recycleBitmap(this.handlePressedBitmap);
         app = CyanXApp.instance;
         app.recycleBitmap(this.blurredLockBitmap);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void destroy() {
      try {
         this.recycleBitmaps();
         if(this.handler != null) {
            // Drops every pending post, including delayed shortcut slides, unlock and reset
            // runnables.
            this.handler.removeCallbacksAndMessages(null);
         }

         this.handler = null;
         DebugLog.log(logTag, "recycle ");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static {
      // Tag for every DebugLog line written by this view.
      logTag = CrossUnlockView.class.getSimpleName();
   }
}
