/*
 * A draggable lock-screen ring: the user presses the ring bitmap at its resting spot and drags it,
 * and on release it either starts the unlock flow or slides back. The constructor builds the
 * paints from shared preferences, and onSizeChanged derives the resting spot, target and radii
 * from the view size, so it must run before touches mean anything. onTouchEvent moves
 * currentX/currentY and sets a group of boolean placement flags, and dispatchDraw reads those
 * flags to choose where to draw the bitmap. DebugFlags.isCenterMode picks between a ring centred
 * at 75% height and a target at the view centre. State is shared with the host CyanXLockScreen and
 * the static RingUtils flags.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.solvirix.cyanx.b.BitmapLoader;
import com.solvirix.cyanx.b.DebugFlags;
import com.solvirix.cyanx.b.Haptics;
import com.solvirix.cyanx.b.RingUtils;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.ThemeUtils;

public class CrossRingShort4 extends View {
  private final String tag = "CROSS-RING 4";
  /**
   * Decoded in onSizeChanged; while null, dispatchDraw skips every bitmap draw.
   */
  private Bitmap ringBitmap = null;
  private Drawable ringDrawable = null;
  /**
   * When true, dispatchDraw also draws the bitmap centred on targetX/targetY.
   */
  boolean atTarget;
  float offsetX = 0;
  float offsetY = 0;
  /**
   * Where the dragged bitmap and dashed circle are drawn; reset to defaultX/defaultY and
   * overwritten by each ACTION_MOVE.
   */
  private float currentX = 0;
  private float currentY = 0;
  float touchX;
  float touchY;
  /**
   * Set only in center mode; the standard branch of onSizeChanged leaves it unchanged.
   */
  int centerX;
  int centerY;
  int targetX;
  int targetY;
  /**
   * Resting spot of the ring; ACTION_DOWN only starts a drag inside a bitmap-sized box around it,
   * and ACTION_UP animates back toward it.
   */
  int defaultX;
  int defaultY;
  /**
   * Radius of the dashed circle: half of 92dp, so 46dp.
   */
  private int ringRadius;
  float releaseX;
  float releaseY;
  int bitmapWidth;
  int bitmapHeight;
  int viewWidth;
  int viewHeight;
  /**
   * Set when the center-mode ring is released or dragged outside the unlock radius; while true,
   * ACTION_UP skips the slide-back animation.
   */
  boolean snapping = false;
  boolean ringVisible = false;
  private Paint fillPaint = new Paint();
  private Paint strokePaint = new Paint();
  /**
   * Created with the no-argument constructor, so tasks run on the thread that built the view.
   */
  Handler handler = new Handler();
  /**
   * Derived in onSizeChanged from the "animUnlock" preference; for example height 1920 and offset
   * 200 give animTopY 1160 and animHalfY 760.
   */
  double animTopY, animBottomY, animLeftX, animRightX, animHalfY;

  SharedPreferences prefs;
  Context context;
  DisplayMetrics metrics;
  boolean touching;
  
  /**
   * Field initialisers run after super(context, attrs), so getResources() already has a context
   * here; the integers below are passed as the last argument of animateView.
   */
  Resources resources = getResources();
  int threeFive = resources.getInteger(R.integer.threefive);
  int sevenFive = resources.getInteger(R.integer.sevenfive);
  int oneFifty = resources.getInteger(R.integer.onefifty);
  int threeOneOne = resources.getInteger(R.integer.threeoneone);
  int fourOneOne = resources.getInteger(R.integer.fouroneone);
  int fiveFifty = resources.getInteger(R.integer.fivefifty);
    
  /**
   * Placement flags for dispatchDraw; each true flag draws the bitmap once at its own spot, so
   * onTouchEvent clears competing flags to avoid double drawing.
   */
  boolean idle = false, leftEdge = false, rightEdge = false, topEdge = false, bottomEdge = false, 
        topLeftCorner = false, topRightCorner = false, bottomLeftCorner = false, bottomRightCorner = false,
        unlocking = false, unlocked = false;
  Paint bitmapPaint;
  
  @Override
  protected void dispatchDraw(Canvas canvas) {
    try {
      if (ringVisible) {
        // Fill first, then the dashed stroke, so the dashes stay visible on top.
        canvas.drawCircle(currentX, currentY, ringRadius, fillPaint);
        canvas.drawCircle(currentX, currentY, ringRadius, strokePaint);
      }
      // While unlocking, the bitmap is not drawn at the finger and RingUtils.inTarget is raised
      // for other screens.
      if(unlocking){
        RingUtils.inTarget = true;
        idle = false;
      }
      if (ringBitmap != null) {
        if (idle){
          topLeftCorner = false;
          topRightCorner = false;
          bottomLeftCorner = false;
          bottomRightCorner = false;
          // bitmapWidth / 2 is integer division, so with width 120 and currentX 300 the bitmap's
          // left edge is 240.
          canvas.drawBitmap(ringBitmap, currentX - bitmapWidth / 2, currentY - (bitmapHeight / 2), bitmapPaint);
        }
        if (leftEdge){
          bottomLeftCorner = false;
          bottomRightCorner = false;
          // An edge flag pins one axis flush to that edge while the other axis still follows the
          // finger.
          canvas.drawBitmap(ringBitmap, 0, currentY - (bitmapHeight / 2), bitmapPaint);
        }
        if (rightEdge){
          bottomLeftCorner = false;
          bottomRightCorner = false;
          canvas.drawBitmap(ringBitmap, viewWidth - bitmapWidth, currentY - (bitmapHeight / 2), bitmapPaint);
        }
        if(topEdge){
          topLeftCorner = false;
          topRightCorner = false;
          canvas.drawBitmap(ringBitmap, currentX - (bitmapWidth / 2), 0, bitmapPaint);
        }
        if(bottomEdge){
          bottomLeftCorner = false;
          bottomRightCorner = false;
          canvas.drawBitmap(ringBitmap, currentX - bitmapWidth / 2, viewHeight - bitmapHeight, bitmapPaint);
        }
        if (topLeftCorner){
          canvas.drawBitmap(ringBitmap, 0, 0, bitmapPaint);
        }
        if (topRightCorner){
          canvas.drawBitmap(ringBitmap, viewWidth - bitmapWidth, 0, bitmapPaint);
        }
        if (bottomLeftCorner){
          canvas.drawBitmap(ringBitmap, 0, viewHeight - bitmapHeight, bitmapPaint);
        }
        if (bottomRightCorner){
          canvas.drawBitmap(ringBitmap, viewWidth - bitmapWidth, viewHeight - bitmapHeight, bitmapPaint);
        }
        if (atTarget){
          canvas.drawBitmap(ringBitmap, targetX - bitmapWidth / 2, targetY - (bitmapHeight / 2), bitmapPaint);
        }
      }
      if(DebugFlags.debug){
        Log.i(tag, "========================= onDraw ");
      }    
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  @Override
  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    try{
      metrics = getResources().getDisplayMetrics();
      viewWidth = width;
      viewHeight = height;
      // The bitmap size read just below sets the hit box, the edge limits and the inner radius, so
      // decoding must come first.
      ringBitmap = BitmapLoader.decode(ringBitmap, R.drawable.ic_base_cam, context);
      if (DebugFlags.debug) {
        Log.i(tag, "========================= decodeResource ");
      }
      bitmapWidth = ringBitmap.getWidth();
      bitmapHeight = ringBitmap.getHeight();
      ringRadius = RingUtils.dpToPxInt(context, 92 ) / 2;
      if(DebugFlags.isCenterMode(context)){
        int bottomDP = RingUtils.dpToPxInt(context, 80);
        centerX = (int) (width * 0.5);
        centerY = (int) (height * 0.75);
        defaultX = (int) (width * 0.5);
        // On 1080x1920 the center is (540,1440) and the resting spot sits bottomDP below it.
        defaultY = (int) ((height * 0.75) + bottomDP);
      } else{
        // Standard mode rests near the lower-right corner; on 1080x1920 that is (972,1824).
        defaultX = (int) (width * 0.9);
        defaultY = (int) (height * 0.95);
      }
      currentX = defaultX;
      currentY = defaultY;
      targetX = (int) (width * 0.5);
      targetY = (int) (height * 0.5);
      // Integer.valueOf boxes the int only for it to be unboxed again; a missing key gives 0.
      final int unlockAnimOffset = Integer.valueOf(prefs.getInt("animUnlock", 0));
      animTopY = viewHeight * 0.5 + unlockAnimOffset;
      animLeftX = viewWidth / 2.0 - unlockAnimOffset;
      animRightX = viewWidth / 2.0 + unlockAnimOffset;
      animHalfY = viewHeight * 0.5 - unlockAnimOffset;
      animBottomY = viewHeight * 0.95;
      // Puts the ring at its new resting spot and clears placement flags left from an earlier
      // size.
      resetPosition();
      if (DebugFlags.debug) {
        Log.i(tag, "========================= onSizeChanged ");
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
  
  public CrossRingShort4(final Context context, AttributeSet attrs) {
    super(context, attrs);
    try{
      // Without this, a View skips onDraw-style drawing, and dispatchDraw would not show the ring.
      setWillNotDraw(false);
      setFocusable(true);
      setFocusableInTouchMode(true);
      setDrawingCacheEnabled(false); 
      this.context = context;
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
      metrics = context.getResources().getDisplayMetrics();
      bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      touching = false;
      idle = true;
      leftEdge = false;
      rightEdge = false;
      topEdge = false;
      bottomEdge = false;
      topLeftCorner = false;
      topRightCorner = false;
      bottomLeftCorner = false;
      bottomRightCorner = false;
      atTarget = false;
      final float strokeWidth = RingUtils.dpToPx(context, 3.0F);
      final float dashSize = RingUtils.dpToPx(context, 5.0F);
      final int strokeColor = prefs.getInt("key_ring_color", Color.WHITE);
      // Falls back to the black_transp resource colour when no fill colour is saved.
      final int fillColor = prefs.getInt("key_ring_black", context.getResources().getColor(R.color.black_transp));
      if(ThemeUtils.isTintEnabled(context)){
        // tint the ring bitmap when enabled
        LightingColorFilter lightingColorFilter = new LightingColorFilter(ThemeUtils.getTintColor(context), 1);
        bitmapPaint.setColorFilter(lightingColorFilter);
      }
      fillPaint.setAntiAlias(true);
      fillPaint.setFilterBitmap(true);
      fillPaint.setColor(fillColor);
      fillPaint.setStyle(Paint.Style.FILL);
      strokePaint.setAntiAlias(true);
      strokePaint.setFilterBitmap(true);
      strokePaint.setColor(strokeColor);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(strokeWidth);
      // Dashes and gaps are both 5dp, with the pattern started 5dp in.
      strokePaint.setPathEffect(new DashPathEffect(new float [] { dashSize, dashSize }, dashSize));
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Casts the context, so it throws ClassCastException if the view is hosted anywhere other than a
   * CyanXLockScreen.
   */
  static CyanXLockScreen getLockScreen(CrossRingShort4 view) {
    return (CyanXLockScreen) view.context;
  }
  
  /* Handle touch events */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // action down 
    if (event.getAction() == MotionEvent.ACTION_DOWN){
      float x = event.getX();
      float y = event.getY();
      touchX = x;
      touchY = y;
      // The hit box is the bitmap's size around the resting spot; with default (972,1824) and a
      // 120x120 bitmap it spans x 912..1032 and y 1764..1884.
      if (touchX >= defaultX - bitmapWidth / 2 && touchX <= defaultX + bitmapWidth / 2 && touchY >= defaultY - bitmapHeight / 2
        && touchY <= defaultY + bitmapHeight / 2 && !RingUtils.touchLocked){
        // The true returned below is what makes Android deliver the following MOVE and UP events;
        // a miss falls through to return false.
        touching = true;
        if (DebugFlags.isCenterMode(context)){
          RingUtils.ringAnimating = true;
          ((CyanXLockScreen) context).animateView(49, R.id.crossringAnimUnlock, R.anim.anim_ring, fiveFifty);
        } else{
          RingUtils.inTarget = false;
          ((CyanXLockScreen) context).onRingPressed();
          ((CyanXLockScreen) context).setViewVisible(true, R.id.crossringAnimUnlock);
        }
        ((CyanXLockScreen) context).setViewVisible(false, R.id.crossRingShort0);
        Haptics.vibrate(context);
          
        if (DebugFlags.debug){
            Log.i(tag, "========================= ACTION_DOWN ");
        }
        return true;
      }
      else {
        touching = false;
      }
    } // ================= ACTION_MOVE ==================
    else if (event.getAction() == MotionEvent.ACTION_MOVE){
      if (touching){
        currentX = event.getX();
        currentY = event.getY();
        // Only the bitmap-sized area at the new position is repainted here; the full invalidate
        // calls below cover the old spot.
        invalidate((int) (currentX - bitmapWidth / 2), 
            (int) (currentY - bitmapHeight / 2),
            (int) (currentX + bitmapWidth / 2),
            (int) (currentY + bitmapHeight / 2));
        // if the touch is inside the bounds...
        if ((currentX > 0 + bitmapWidth / 2) && (currentX < viewWidth - bitmapWidth / 2)
            && (currentY > 0 + bitmapHeight / 2) && (currentY < viewHeight - bitmapHeight / 2)){
          // Fully inside the view, so the bitmap follows the finger and the edge flags are
          // dropped.
          idle = true;
          leftEdge = false;
          rightEdge = false;
          topEdge = false;
          bottomEdge = false;
          invalidate();
        }
        // Edge and corner clamping happens only in standard mode; in center mode the bitmap keeps
        // following the finger.
        if(!DebugFlags.isCenterMode(context)){
          // if the ring reaches the left edge...
          if (currentX <= 0 + bitmapWidth / 2){
              leftEdge = true;
              topLeftCorner = false;
              idle = false;
              invalidate();
          }
          // if the ring reaches the right edge...
          if (currentX > viewWidth - bitmapWidth / 2){
              rightEdge = true;
              topRightCorner = false;
              idle = false;
              invalidate();
          }
          // if the ring reaches the top edge...
          if (currentY <= 0 + bitmapHeight / 2){
              topEdge = true;
              topLeftCorner = false;
              topRightCorner = false;
              idle = false;
              invalidate();
          }
          // if the ring reaches the bottom edge...
          if (currentY >= viewHeight - bitmapHeight / 2){
              bottomEdge = true;
              idle = false;
              invalidate();
          }
          // if the ring reaches the top left corner...
          if ((currentX <= 0 + bitmapWidth / 2) && (currentY <= 0 + bitmapHeight / 2)){
              topLeftCorner = true;
              leftEdge = false;
              topEdge = false;
              idle = false;
              invalidate();
          }
          // if the ring reaches the top right corner...
          if ((currentX > viewWidth - bitmapWidth / 2) && (currentY <= 0 + bitmapHeight / 2)){
              topRightCorner = true;
              rightEdge = false;
              topEdge = false;
              idle = false;
              invalidate();
          }
          // if the ring reaches the bottom left corner...
          if ((currentX <= 0 + bitmapWidth / 2) && (currentY >= viewHeight - bitmapHeight / 2)){
              bottomLeftCorner = true;
              leftEdge = false;
              bottomEdge = false;
              idle = false;
              invalidate();
          }
          // if the ring reaches the bottom right corner...
          if ((currentX > viewWidth - bitmapWidth / 2) && (currentY >= viewHeight - bitmapHeight / 2)){
              bottomRightCorner = true;
              rightEdge = false;
              bottomEdge = false;
              idle = false;
              invalidate();
          }
        }
        if (DebugFlags.isCenterMode(context)){
          // Distances from centerX/centerY decide the dashed circle: inside the unlock radius it
          // is hidden, outside it is shown.
          RingUtils.isWithinRadius(currentX, currentY, centerX, centerY, computeCenterOffset());
          final boolean isInsideRing = RingUtils.isWithinRadius(currentX, currentY, centerX, centerY, computeUnlockRadius());
          if (isInsideRing){
            // inside the ring: hide it
            ringVisible = false;
            snapping = false;
            invalidate();
          } else {
            // outside the ring: show it
            ringVisible = true;
            snapping = true;
            invalidate();
          }
        }else{ // if in standard mode
          // In standard mode, reaching the trigger radius around the view centre posts an enter
          // task on each move event there; leaving after having entered posts a leave task.
          final boolean triggerGlowRing = RingUtils.isWithinRadius(currentX, currentY, targetX, targetY, 
            RingUtils.triggerRadius(context));
          if (triggerGlowRing){ // reached the trigger zone so snap inside
              //snap inside
              unlocked = true;
              unlocking = true;
              handler.post(new RingEnterTask(this));
          } else { // snap back code when just outside the trigger zone
              unlocking = false;
              if(unlocked){
                handler.post(new RingLeaveTask(this));
              }
          }
        }
      } // </if touching>
      if(DebugFlags.debug){
        Log.i(tag, "========================= ACTION_MOVE ");
      }
    } // ================= ACTION_UP ==================
    else if (event.getAction() == MotionEvent.ACTION_UP){
      // In center mode, releasing within the unlock radius plays the fade-out animations, while
      // releasing outside the inner radius plays the success animation and posts UnlockDelayTask
      // 10ms later.
      if (DebugFlags.isCenterMode(context)){
        final boolean isNearCenter = RingUtils.isWithinRadius(currentX, currentY, centerX, centerY, 
          computeUnlockRadius());
        if (isNearCenter){
          // no hit snap back animation
          ((CyanXLockScreen) context).animateView(48, R.id.crossringAnimUnlock, 
              R.anim.fade_out, oneFifty);
          ((CyanXLockScreen) context).animateView(49, R.id.crosshairAnimLock, 
              R.anim.grow_fade, fourOneOne);
        }else {
          final boolean isInsideInner = RingUtils.isWithinRadius(currentX, currentY, centerX, centerY, 
            computeCenterOffset() + 9);
          if (!isInsideInner){
            // hit snap back animation
            ((CyanXLockScreen) context).animateView(48, R.id.crossRingShort4, 
                R.anim.gring_success, threeFive);
            ringVisible = true;
            snapping = true;
            invalidate();
            UnlockDelayTask unlockTask = new UnlockDelayTask(this);
            handler.postDelayed(unlockTask, 10);    
          }
        }
      }
      else {
        ((CyanXLockScreen) context).animateView(48, R.id.crossringAnimUnlock, 
            R.anim.zoom_out, threeOneOne);
        final boolean triggerGlowRing = RingUtils.isWithinRadius(currentX, currentY, targetX, targetY, 
            RingUtils.triggerRadius(context));
        if (triggerGlowRing){ //if reached the trigger zone
          // Standard mode unlocks only if the finger is still in the trigger zone at release.
          onUnlockSuccess();
        }
      }
      // animate the ring back to its default position
      releaseX = event.getX();
      releaseY = event.getY();
      invalidate((int) (releaseX - bitmapWidth / 2), 
        (int) (releaseY - bitmapHeight / 2),
        (int) (releaseX + bitmapWidth / 2),
        (int) (releaseY + bitmapHeight / 2));
      // TranslateAnimation uses deltas from the release point; releasing at (540,960) with default
      // (972,1824) slides by (432,864).
      float destX = defaultX - releaseX;
      float destY = defaultY - releaseY;
      if (!atTarget && !snapping){
        TranslateAnimation ringAnimation = new TranslateAnimation(0, destX, 0, destY);
        if (DebugFlags.isCenterMode(context)){
          ringAnimation.setInterpolator(new DecelerateInterpolator());
          ringAnimation.setDuration(150);
        } else{
          ringAnimation.setInterpolator(new OvershootInterpolator());
          ringAnimation.setDuration(350);
          }
          // Fill is off, so the translation is dropped when the animation ends and the view draws
          // at its own coordinates again.
          ringAnimation.setFillEnabled(false);
          ringAnimation.setFillBefore(false);
          ringAnimation.setFillAfter(false);
          startAnimation(ringAnimation);
          invalidate();
          // Set after startAnimation but still in time, since the animation only advances during a
          // later draw pass on this thread.
          ringAnimation.setAnimationListener(new ReturnAnimationListener(this));
      }
      if(DebugFlags.debug){
        Log.i(tag, "========================= ACTION_UP ");
      }
    }
    
    // ================= ACTION_CANCEL ==================
    else if (event.getAction() == MotionEvent.ACTION_CANCEL){
      // reset to default position
      idle = true;
      // A cancelled gesture clears the shared RingUtils flags and restores the resting ring, so no
      // screen is left thinking a drag is active.
      RingUtils.inTarget = false;
      RingUtils.ringAnimating = false;
      ringVisible = false;
      snapping = false;
      unlocking = false;
      ((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort0);
      ((CyanXLockScreen) context).animateView(48, R.id.crossringAnimUnlock, 
          R.anim.fade_out, threeFive);
      resetPosition();
      invalidate();
      if(DebugFlags.debug){
        Log.i(tag, "========================= ACTION_CANCEL ");
      }
    }
    // Reached for MOVE, UP and CANCEL and for a missed DOWN; only a DOWN on the hit box claims the
    // gesture.
    return false;
  }
  
  /**
   * 35% of the shorter side, so the radius stays the same after rotation; 1080x1920 gives 378.
   */
  private int computeUnlockRadius(){
    if (viewWidth < viewHeight)
      return (int) (viewWidth * 0.35);
    return (int) (viewHeight * 0.35);
  }
  
  /**
   * The unlock radius minus half the bitmap width; 378 - 60 = 318 for a 120-wide bitmap, and
   * bitmapWidth is used even in landscape.
   */
  private int computeCenterOffset(){
    if (viewWidth < viewHeight)
      return (int) (viewWidth * 0.35) - bitmapWidth / 2;
    return (int) (viewHeight * 0.35) - bitmapWidth / 2;
  }
  
  /**
   * Returns the ring to its resting spot, clears every placement flag and releases
   * RingUtils.touchLocked so the next press is accepted.
   */
  final void resetPosition(){
    try{
      touching = false;
      idle = true;
      leftEdge = false;
      rightEdge = false;
      topEdge = false;
      bottomEdge = false;
      unlocking = false;
      topLeftCorner = false;
      topRightCorner = false;
      bottomLeftCorner = false;
      bottomRightCorner = false;
      currentX = defaultX;
      currentY = defaultY;
      offsetX = 0;
      offsetY = 0;
      invalidate();
      atTarget = false;
      snapping = false;
      RingUtils.touchLocked = false;
      // Makes the view visible again after any earlier hide.
      setVisibility(VISIBLE);
      if (DebugFlags.debug){
        Log.i(tag, "========================= setDefaultPosition ");
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  static void postDeferredTask(CrossRingShort4 view) {
    DeferredTask task = new DeferredTask(view);
    // A 0ms delay queues the task behind the current event instead of running it inline.
    view.handler.postDelayed(task, 0L);
  }
    
  /**
   * Unlock path: center mode goes back to idle drawing, while standard mode raises unlocking so
   * dispatchDraw stops drawing at the finger.
   */
  final void onUnlockSuccess(){
    try{
      if (DebugFlags.isCenterMode(context)){
        atTarget = false;
        idle = true;
      } else {
        unlocking = true;
        idle = false;
      }
      rightEdge = false;
      topEdge = false;
      leftEdge = false;
      touching = false;
      DebugFlags.armed = false;
      // The start task runs on the next loop pass, and the follow-up task runs 1500ms later.
      handler.postDelayed(new SuccessStartTask(this), 0);
      handler.postDelayed(new SuccessDelayTask(this), 1500);
      if (DebugFlags.debug){
          Log.i(tag, "========================= onSuccessPosition ");
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
  
  /**
   * Hands the bitmap and drawable to CyanXApp; a failure is only printed, and even printing is
   * guarded.
   */
  public final void recycleBitmaps() {
    try{
      CyanXApp.recycleBitmap(ringBitmap);
      CyanXApp.recycleDrawable(ringDrawable);
    } catch (Exception e) {
        try{
          e.printStackTrace();
        } catch (Exception error) {error.printStackTrace();}
    }
  }
}
