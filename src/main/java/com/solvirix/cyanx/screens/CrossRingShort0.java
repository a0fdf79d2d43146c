/*
 * Draws a lock-screen handle that the user drags with a finger, and reports the drag's progress to
 * the hosting CyanXLockScreen, which the view's context is cast to. onSizeChanged must run first:
 * it sizes the handle from preferences, decodes and scales the bitmaps, and sets the rest point
 * and the home point. onTouchEvent then updates the finger position and a set of placement flags
 * (centred, edges, corners, success), and onDraw reads those flags to decide where to draw the
 * base and handle bitmaps. DebugFlags.isLegacyMode selects between two behaviours: dragging beyond
 * a radius around the rest point, or reaching a home circle at the view centre. Shared static
 * state in RingUtils and DebugFlags is read and written along the way, and follow-up work is
 * posted to a Handler as runnables that receive this view.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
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

import com.solvirix.cyanx.util.DebugFlags;
import com.solvirix.cyanx.util.Haptics;
import com.solvirix.cyanx.util.RingUtils;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.ThemeUtils;

public class CrossRingShort0 extends View {

	/**
	 * Constructor context, which several methods cast to CyanXLockScreen, so the view must be
	 * inflated with that activity as its context or those calls throw ClassCastException.
	 */
	Context context;
	
	SharedPreferences prefs;
	DisplayMetrics metrics;
	
	/**
	 * View size in pixels, copied in onSizeChanged; it stays zero until the first layout, so the
	 * edge and radius maths are meaningless before then.
	 */
	int viewWidth;
	int viewHeight;
	
	/**
	 * Handle side in pixels, converted by RingUtils.toPixels from a size of 92 in legacy mode or
	 * the "key_custom_unlock_widget_size" preference (default 72); onSizeChanged always sets the
	 * height equal to the width.
	 */
	int ringWidth;
	int ringHeight;

	/**
	 * activeHandleBitmap is the bitmap onDraw uses; in non-legacy mode it points at either the
	 * default or the pressed bitmap rather than holding an image of its own.
	 */
	private Bitmap baseBitmap = null;
	private Bitmap activeHandleBitmap = null;
	private Bitmap defaultHandleBitmap = null;
	private Bitmap pressedHandleBitmap = null;

	/**
	 * Side of the base bitmap, 57% of ringWidth truncated; for example, a 200 px handle gives 114
	 * px.
	 */
	int baseSize;
	
	/**
	 * Radius of the filled and dashed circles drawn while unlockPending is set: half of 92
	 * converted by RingUtils.toPixels.
	 */
	private int outerRadius; 
	
	// Touch position variables
	private float touchX = 0;
	/**
	 * Last finger position, which is also where the handle is drawn; setDefaultPosition moves it
	 * back to centerX/centerY.
	 */
	private float touchY = 0;
	
	/**
	 * Point where the press began; ACTION_MOVE measures from here to decide when to hide the
	 * companion rings, and resetTouchBounds spans from here.
	 */
	float touchDownX;
	float touchDownY;
	
	float touchUpX;
	float touchUpY;

	/**
	 * Set when a legacy drag leaves getRadius(). unlockPending makes onDraw draw the circle under
	 * the finger, and ringEngaged suppresses the snap-back animation on ACTION_UP.
	 */
	boolean ringEngaged = false;
	boolean unlockPending = false;

	// Rest position of the handle
	int centerX;
	/**
	 * Rest point of the handle: 75% down the view, and at half the width in legacy mode or three
	 * quarters otherwise.
	 */
	int centerY;

	// Center of the View
	int homeX;
	/**
	 * Centre of the home circle that counts as success in non-legacy mode; onDraw also uses homeY
	 * for the atCenter drawing.
	 */
	int homeY;

	float circleX;
	float circleY;

	// Animation
	float animOffsetX = 0;
	float animOffsetY = 0;

	/**
	 * The constructor replaces drawPaint with colorPaint, so each bitmap is drawn tinted by the
	 * theme's "key_base_lock_color".
	 */
	private Paint drawPaint = new Paint();
	private Paint colorPaint = new Paint();
	
	/**
	 * fillPaint fills the drag circle with the "key_ring_black" colour; strokePaint outlines it
	 * with a dashed line in the widget ring colour.
	 */
	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();

	int dragOffset = 0;

	/**
	 * True only after an ACTION_DOWN lands on the handle; ACTION_MOVE does nothing while it is
	 * false. setDefaultPosition and onSuccessPosition clear it.
	 */
	boolean pressActive;
	
	/**
	 * Placement flags: onTouchEvent sets them from the finger's distance to the view sides, and
	 * onDraw draws one copy of the handle for each flag that is true, so wherever one flag is set
	 * the code clears the flags that should not draw with it.
	 */
	boolean centered = false;
	boolean leftEdge = false;
	boolean rightEdge = false;
	boolean topEdge = false;
	boolean bottomEdge = false;
	boolean topLeftCorner = false;
	boolean topRightCorner = false;
	boolean bottomLeftCorner = false;
	boolean bottomRightCorner = false;
	/**
	 * True while a non-legacy finger is inside the home circle, or after onSuccessPosition; onDraw
	 * copies it to RingUtils.succeeded and stops the centred drawing.
	 */
	boolean succeeded = false;
	boolean atCenter = false;
	/**
	 * Set on first entry into the home circle, so that leaving it afterwards posts
	 * HomeLeaveRunnable.
	 */
	boolean touchedHome = false;
	
	/**
	 * Handler bound to the thread that builds the view; posting through it makes the runnables run
	 * after the current touch event has been handled.
	 */
	Handler handler = new Handler();

	/**
	 * Field initialisers run after the super constructor has finished, so getResources() already
	 * has the context at this point.
	 */
	Resources resources = getResources();

	/**
	 * Animation durations read from integer resources and passed to CyanXLockScreen.animateView.
	 */
	int threeFiveDuration = resources.getInteger(R.integer.threefive); 
	int sevenFiveDuration = resources.getInteger(R.integer.sevenfive);
	int oneFiftyDuration = resources.getInteger(R.integer.onefifty);
	int threeOneOneDuration = resources.getInteger(R.integer.threeoneone);
	int fourOneOneDuration = resources.getInteger(R.integer.fouroneone);
	int fiveFiftyDuration = resources.getInteger(R.integer.fivefifty);
	
	/**
	 * Rectangle covering recent touch points, used to limit invalidation; ACTION_MOVE grows it
	 * with historical samples and resetTouchBounds rebuilds it.
	 */
	final RectF touchBounds = new RectF();

	  public CrossRingShort0(Context objContext, AttributeSet attrs) {
		    super(objContext, attrs);
		    context = objContext;
		    
			try {
			
				// Without this flag a View may skip onDraw altogether.
				setWillNotDraw(false);
				setFocusable(true);
				setFocusableInTouchMode(true);
		      
				setDrawingCacheEnabled(false);
		      
				prefs = PreferenceManager.getDefaultSharedPreferences(context);		
				metrics = context.getResources().getDisplayMetrics();
				  	
				drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				
				pressActive = false;
				centered = true;
				leftEdge = false;
				rightEdge = false;
				topEdge = false;
				bottomEdge = false;
				topLeftCorner = false;
				topRightCorner = false;
				bottomLeftCorner = false;
				bottomRightCorner = false;
				atCenter = false;
								
				// Dash pattern: 3 dp strokes with 5 dp dashes and 5 dp gaps, starting at a 5 dp
				// phase.
				float strokeWidth = RingUtils.dp(context, 3);
				float gapWidth = RingUtils.dp(context, 5);
								
				int widgetColor = prefs.getInt("key_widget_ring_color", Color.WHITE);
				int ringBlack = prefs.getInt("key_ring_black", resources.getColor(R.color.black_transp));
				
				// The lighting filter multiplies each channel of a bitmap pixel by the theme
				// colour, which tints the handle bitmaps.
				colorPaint.setColorFilter(new LightingColorFilter(ThemeUtils.getColor(context, "key_base_lock_color", Color.CYAN), 1));
				drawPaint = colorPaint;
				
				fillPaint.setAntiAlias(true);
				fillPaint.setDither(true);
		        fillPaint.setFilterBitmap(true);
		        fillPaint.setColor(ringBlack);
		        fillPaint.setStyle(Paint.Style.FILL);
				
		        strokePaint.setAntiAlias(true);
				strokePaint.setFilterBitmap(true);
				strokePaint.setColor(widgetColor);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStrokeWidth(strokeWidth);
				strokePaint.setPathEffect(new DashPathEffect(new float[] {gapWidth, gapWidth}, gapWidth));
				
			} catch (Exception e) {
				e.printStackTrace();
		    }
	  }

	  /**
	   * Static accessor for the same cast the instance methods use, so code holding only the view
	   * can reach the lock screen.
	   */
	  static CyanXLockScreen lockScreenOf(CrossRingShort0 view) {
		  return (CyanXLockScreen) view.context;
	  }
	
	  /**
	   * Returns true only for an ACTION_DOWN that hits the handle; the view then receives the rest
	   * of the gesture. Any other ACTION_DOWN returns false, and the later events go elsewhere.
	   */
	  @Override
	  public boolean onTouchEvent(final MotionEvent event) {

		  boolean keepTouch = false;
		  final float curX = event.getX();
		  final float curY = event.getY();
		  
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			
			// User activity is reported on every press, before the hit test.
			CyanXApp.instance.onUserActivity();
			

				touchDownX = curX;
				touchDownY = curY;
				
				// Hit test against a ringWidth square centred on the rest point, refused while
				// RingUtils.touchLocked is set; for example, with centerX 810 and ringWidth 200, x
				// must lie in 710..910.
				if (touchDownX >= centerX - (ringWidth / 2) 
					&& touchDownX <= (centerX + (ringWidth / 2)) 
					&& touchDownY >= (centerY - (ringHeight / 2)) 
					&& touchDownY <= (centerY + (ringHeight / 2))
					&& !RingUtils.touchLocked) 
				{
				
				// Legacy mode marks the ring active, hides the companion rings and starts the
				// unlock animation at once; otherwise the pressed bitmap is swapped in and the
				// unlock view is shown.
				if (DebugFlags.isLegacyMode(context)) {
					RingUtils.active = true;
					hideShortRings();	
					((CyanXLockScreen) context).animateView(49 , R.id.crossringAnimUnlock, R.anim.anim_ring, fiveFiftyDuration);
				} else {
					activeHandleBitmap = pressedHandleBitmap;
					RingUtils.succeeded = false;
					((CyanXLockScreen) context).setViewVisible(true, R.id.crossringAnimUnlock);
				}
					
				CyanXApp.instance.onUserActivity();
				
				pressActive = true;
				
				Haptics.tick(context);
				
				invalidate((int)(touchBounds.left - (ringWidth)),
						(int)(touchBounds.top - (ringWidth)),
						(int)(touchBounds.right + (ringWidth)),
						(int)(touchBounds.bottom + (ringWidth)));
				
				keepTouch = true;
				
				if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= ACTION_DOWN ");
					
			} else {
				pressActive = false;
			}
		}  else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (pressActive) {
				
				touchX = event.getX();
				touchY = event.getY();
				
					// The margin is half a handle from each side; for example, with a 1080 px
					// width and a 200 px handle, x must lie strictly between 100 and 980. Corner
					// flags are not cleared here; onDraw clears them while centered is true.
					if (this.touchX > 0 + ringWidth / 2 
							&& touchX < viewWidth - ringWidth / 2
							&& touchY > 0 + ringHeight / 2
							&& touchY < viewHeight - ringHeight / 2) {
						centered = true;
						leftEdge = false;
						rightEdge = false;
						topEdge = false;
						bottomEdge = false;
					}
					
					// The edge tests run one after another, and the corner tests below override
					// them. For example, x=50 and y=60 with a 100 px margin first set leftEdge,
					// then topEdge, then topLeftCorner, which clears both edges.
					if (this.touchX <= 0 + ringWidth / 2) {
						leftEdge = true;
						topLeftCorner = false;
						centered = false;
					}
	
					if (touchX > viewWidth - ringWidth / 2) {
						rightEdge = true;
						topRightCorner = false;
						centered = false;
					}
					
					if (touchY <= 0 + ringHeight / 2) {
						topEdge = true;
						topLeftCorner = false;
						topRightCorner = false;
						centered = false;
					}
					
					// In legacy mode bottomEdge is never set, so reaching the bottom only clears
					// centered.
					if (touchY >= viewHeight - ringHeight / 2) {
						if (!DebugFlags.isLegacyMode(context)) {
							bottomEdge = true;
						}
						centered = false;
					}
					
					if (this.touchX <= 0 + ringWidth / 2 && 
							touchY <= 0 + ringHeight / 2) {
						topLeftCorner = true;
						leftEdge = false;
						topEdge = false;
						centered = false;
					}
	
					if (touchX > viewWidth - ringWidth / 2 &&
							touchY <= 0 + ringHeight / 2) {
						topRightCorner = true;
						rightEdge = false;
						topEdge = false;
						centered = false;
					}
					
					if (this.touchX <= 0 + ringWidth / 2 && 
							touchY >= viewHeight - ringHeight / 2) {
						bottomLeftCorner = true;
						leftEdge = false;
						bottomEdge = false;
						centered = false;
					}
	
					if (touchX > viewWidth - ringWidth / 2 && 
							touchY >= viewHeight - ringHeight / 2) {
						bottomRightCorner = true;
						rightEdge = false;
						bottomEdge = false;
						centered = false;
					}
					
					// In non-legacy mode the companion rings are hidden once the finger is more
					// than 50 px from the press point; the call repeats on every later move.
					double touchDown = distance(touchX, touchDownX, touchY, touchDownY);
					
					if (touchDown > 50 && !DebugFlags.isLegacyMode(context)) {
						hideShortRings();	
					}
					
					if (DebugFlags.isLegacyMode(context)) {
					
						if (DebugFlags.debug) {
			
							distance(touchX, centerX, touchY, centerY);
							
							// Debug-only trace: a tenth of the distance to the rest point, so 400
							// px gives 40, and dragOffset drops by 80 on each move beyond
							// getRadius().
							int minus = (int) (distance(touchX, centerX, touchY, centerY) / 10);
							
							Log.i("CROSS-RING BASE", "========================= MINUS VALUE: " + minus);
											
							double outerRadius = distance(touchX, centerX, touchY, centerY);
				
							int innerRadius;
							
							if (viewWidth < viewHeight) {	
								innerRadius = (int) (viewWidth * 0.34);
							} else {
								innerRadius = (int) (viewHeight * 0.34);
							}
							
							if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= RADIUS MIN: " + innerRadius);
							
							if (outerRadius > innerRadius
									&& distance(touchX, centerX, touchY, centerY) < getRadius()) {
								
								circleX = event.getX();
								circleY = event.getY();
								
								Log.i("CROSS-RING BASE", "========================= CircleX " + circleX);
								Log.i("CROSS-RING BASE", "========================= CircleY " + circleY);
							}
							
							if (distance(touchX, centerX, touchY, centerY) >= getRadius()) {
								dragOffset -= 2 * minus;
							}
						}
					
						// Both flags finally come from the getRadius() test below, because it
						// assigns them in both branches; for example, a 1080 px shorter side gives
						// a 378 px radius.
						if (!RingUtils.withinRing(touchX, touchY, centerX, centerY, getTouchRadius())) {
							unlockPending = true;
							ringEngaged = true;
						}
						
						if (RingUtils.withinRing(touchX, touchY, centerX, centerY, getRadius())) {
							unlockPending = false;
							ringEngaged = false;
						} else {
							unlockPending = true;
							ringEngaged = true;
							circleX = touchX;
							circleY = touchY;
						}
					} else {
						// Both runnables are posted on every move event that meets their
						// condition, not only on the move that enters or leaves the circle.
						if (RingUtils.withinRing(touchX, touchY, homeX, homeY, RingUtils.homeRadius(context))) {
							touchedHome = true;
							succeeded = true;
							handler.post(new HomeEnterRunnable(this));
						} else {
							succeeded = false;
							if (touchedHome) {
								handler.post(new HomeLeaveRunnable(this));
							}
						}
					}
					
					// Only the batched historical samples widen touchBounds; the current point is
					// not added here.
					final int N = event.getHistorySize();
					for (int i = 0; i < N; i++) {
						final float x = event.getHistoricalX(i);
						final float y = event.getHistoricalY(i);
						if (x < touchBounds.left) {
							touchBounds.left = x;
						} else if (x > touchBounds.right) {
							touchBounds.right = x;
						}
						if (y < touchBounds.top) {
							touchBounds.top = y;
						} else if (y > touchBounds.bottom) {
							touchBounds.bottom = y;
						}
					}
					
					// The margin here is twice the handle size, larger than the one used for
					// ACTION_DOWN.
					invalidate((int)(touchBounds.left - (ringWidth * 2)),
								(int)(touchBounds.top - (ringWidth * 2)),
								(int)(touchBounds.right + (ringWidth * 2)),
								(int)(touchBounds.bottom + (ringWidth * 2)));
					
				}
				
				if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= ACTION_MOVE ");
				
		  } else if (event.getAction() == MotionEvent.ACTION_UP) {
			  
			  touchUpX = event.getX();
			  touchUpY = event.getY();
			  
			  if (DebugFlags.isLegacyMode(context)) {
	
				  // The radius tests use the last ACTION_MOVE position, not the release point. A
				  // release beyond the radius plays the success animation and posts
				  // DelayedSuccessRunnable after 10 ms; a release inside it fades the unlock view
				  // and grows the lock view.
				  if (!RingUtils.withinRing(this.touchX, this.touchY, centerX, centerY, getRadius())) {
						if (!RingUtils.withinRing(this.touchX, this.touchY, centerX, centerY, getTouchRadius() + 9)) {
							((CyanXLockScreen) context).animateView(48, R.id.crossRingShort0, R.anim.gring_success, threeFiveDuration);
							unlockPending = true;
							ringEngaged = true;
							DelayedSuccessRunnable success = new DelayedSuccessRunnable(this);
							handler.postDelayed(success, 10);
						}
					} else {	
						((CyanXLockScreen) context).animateView(48, R.id.crossringAnimUnlock, R.anim.fade_out, oneFiftyDuration);
						((CyanXLockScreen) context).animateView(49, R.id.crosshairAnimLock, R.anim.grow_fade, fourOneOneDuration);
					}
			  } else {
				  
					// Success requires the last move position to be inside the home circle.
					if (RingUtils.withinRing(touchX, touchY, homeX, homeY, RingUtils.homeRadius(context))) {
						onSuccessPosition();
					}
			  }
			  
				// Offset from the release point back to the rest point; the TranslateAnimation
				// shifts the whole view's drawing from 0 to this offset.
				float xTrans = centerX - touchUpX;
				float yTrans = centerY - touchUpY;
				
				// The snap-back is skipped when a legacy drag set ringEngaged, so the success
				// animation plays without it.
				if (!atCenter && !ringEngaged) {
				
					TranslateAnimation animation = new TranslateAnimation(0, xTrans, 0, yTrans);
					
					if (DebugFlags.isLegacyMode(context)) {
						animation.setInterpolator(new DecelerateInterpolator());
						animation.setDuration(150);
					} else {
						animation.setInterpolator(new OvershootInterpolator());
						animation.setDuration(300);
					}
					
					// With fill disabled, the drawing returns to the laid-out position once the
					// animation ends.
					animation.setFillEnabled(false);
					animation.setFillBefore(false);
					animation.setFillAfter(false);			
					startAnimation(animation);
					
					// Attaching the listener right after startAnimation still catches the end,
					// because the animation only begins on a later drawing pass.
					animation.setAnimationListener(new MoveEndAnimationListener(this));
				}
						  
			  if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= ACTION_UP ");
		  } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			  
			  // A cancel clears the local flags and RingUtils' shared flags, plays the matching
			  // closing animation, returns the handle to rest and shows again the rings that
			  // hideShortRings hid.
			  centered = true;
			  RingUtils.succeeded = false;
			  RingUtils.active = false;
			  unlockPending = false;
			  ringEngaged = false;
			  succeeded = false;

				if (DebugFlags.isLegacyMode(context)) {
					((CyanXLockScreen) context).animateView(49, R.id.crosshairAnimLock, R.anim.grow_fade, fiveFiftyDuration);
				} else {
					((CyanXLockScreen) context).animateView(48, R.id.crossringAnimUnlock, R.anim.fade_out, threeFiveDuration);
				}
								
				setDefaultPosition();
																
	    		if (ThemeUtils.hasRingOne(context)) {
	    			((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort1);
	    		}
	    		
				if (ThemeUtils.hasRingTwo(context)) {
					((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort2);
				}
				
				if (ThemeUtils.hasRingThree(context)) {
					((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort3);
				}
				
				if (ThemeUtils.hasRingFour(context)) {
					((CyanXLockScreen) context).setViewVisible(true, R.id.crossRingShort4);
				}
				
			  if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= ACTION_CANCEL ");
		  }
		
		  // Every event except ACTION_DOWN redraws touchBounds widened by one handle on each side.
		  if (event.getAction() != MotionEvent.ACTION_DOWN) {
			invalidate((int)(touchBounds.left - (ringWidth)),
					(int)(touchBounds.top - (ringWidth)),
					(int)(touchBounds.right + (ringWidth)),
					(int)(touchBounds.bottom + (ringWidth)));
		  }
			
		  return keepTouch;
	  }

	  /**
	   * Builds the rectangle spanning the press point and (x, y); for example, a press at (100,
	   * 500) and (300, 400) give left 100, right 300, top 400 and bottom 500.
	   */
	  static void resetTouchBounds(CrossRingShort0 view, float x, float y) {
		  view.touchBounds.left = Math.min(view.touchDownX, x);
		  view.touchBounds.right = Math.max(view.touchDownX, x);
		  view.touchBounds.top = Math.min(view.touchDownY, y);
		  view.touchBounds.bottom = Math.max(view.touchDownY, y);
	  }

	  /**
	   * Hides each of the four companion ring views that the theme reports as present.
	   */
	  private void hideShortRings() {
			
			if (ThemeUtils.hasRingOne(context)) {
				((CyanXLockScreen) context).setViewVisible(false, R.id.crossRingShort1);
			}
			
			if (ThemeUtils.hasRingTwo(context)) {
				((CyanXLockScreen) context).setViewVisible(false, R.id.crossRingShort2);
			}
			
			if (ThemeUtils.hasRingThree(context)) {
				((CyanXLockScreen) context).setViewVisible(false, R.id.crossRingShort3);
			}
			
			if (ThemeUtils.hasRingFour(context)) {
				((CyanXLockScreen) context).setViewVisible(false, R.id.crossRingShort4);
			}
			
		}
	  
	  /**
	   * Euclidean distance. The arguments are ordered x1, x2, y1, y2, so distance(3, 0, 4, 0)
	   * returns 5.
	   */
	  private static double distance(float x1, float x2, float y1, float y2) {

		  double distance = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		
		  if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= Distance Center -> Current: " + distance);

		  return distance;
		}

	  /**
	   * Nothing is drawn until onSizeChanged has decoded both bitmaps. The flags are checked
	   * independently, and drawing also changes them, clearing flags that conflict.
	   */
	  @Override
	  protected void onDraw(Canvas canvas) {
	      super.onDraw(canvas);

			try {
			
				if (baseBitmap != null && activeHandleBitmap != null) {
					
					// The drag circle is filled and then stroked at the finger, with the base on
					// top; in legacy mode all placement flags are cleared first, so only this draw
					// remains.
					if (unlockPending) {
						if (DebugFlags.isLegacyMode(context)) {
							centered = false;
							leftEdge = false;
							rightEdge = false;
							topEdge = false;
							bottomEdge = false;
							topLeftCorner = false;
							topRightCorner = false;
							bottomLeftCorner = false;
							bottomRightCorner = false;
						}
						canvas.drawCircle(touchX, touchY, outerRadius, fillPaint);
						canvas.drawCircle(touchX, touchY, outerRadius, strokePaint);
						canvas.drawBitmap(baseBitmap, touchX - (baseSize / 2), touchY - (baseSize / 2), drawPaint);
					} 
					
					if (succeeded) {
						RingUtils.succeeded = true;
						centered = false;
					}
					
					// In legacy mode the fill is drawn after the stroke and covers it. In
					// non-legacy mode the base and the handle are both centred on the finger.
					if (centered) {
						topLeftCorner = false;
						topRightCorner = false;
						bottomLeftCorner = false;
						bottomRightCorner = false;
						if (DebugFlags.isLegacyMode(context)) {
							canvas.drawCircle(touchX, touchY, ringWidth / 2, strokePaint);
							canvas.drawCircle(touchX, touchY, ringWidth / 2, fillPaint);
							canvas.drawBitmap(baseBitmap, touchX - (baseSize / 2), touchY - (baseSize / 2), drawPaint);
						} else {
							canvas.drawBitmap(baseBitmap, touchX - (baseSize / 2), touchY - (baseSize / 2), drawPaint);
							canvas.drawBitmap(activeHandleBitmap, touchX - (ringWidth / 2), touchY - (ringHeight / 2), drawPaint);
						}
					}
					
					// An edge pins one axis to the view side while the other axis follows the
					// finger; for example, rightEdge with a 1080 px width and a 200 px handle
					// draws the handle at x 880.
					if (leftEdge) {
						bottomLeftCorner = false;
						bottomRightCorner = false;
						canvas.drawBitmap(baseBitmap, 0, touchY - (baseSize / 2), drawPaint);
						canvas.drawBitmap(activeHandleBitmap, 0, touchY - (ringHeight / 2), drawPaint);
					}
					
					if (rightEdge) {
						bottomLeftCorner = false;
						bottomRightCorner = false;                            
						canvas.drawBitmap(baseBitmap, viewWidth - baseSize, touchY - (baseSize / 2), drawPaint);
						canvas.drawBitmap(activeHandleBitmap, viewWidth - ringWidth, touchY - (ringHeight / 2), drawPaint);
					}
					
					if (topEdge) {
						topLeftCorner = false;
						topRightCorner = false;  
						canvas.drawBitmap(baseBitmap, touchX - (baseSize / 2), 0, drawPaint);
						canvas.drawBitmap(activeHandleBitmap, touchX - (ringWidth / 2), 0, drawPaint);
					}
					
					if (bottomEdge) {
						bottomLeftCorner = false;
						bottomRightCorner = false;  
						canvas.drawBitmap(baseBitmap, touchX - (baseSize / 2), viewHeight - baseSize, drawPaint);
						canvas.drawBitmap(activeHandleBitmap, touchX - (ringWidth / 2), viewHeight - ringHeight, drawPaint);
					}
		
					// Corners pin both axes, so the bitmap touches two sides.
					if (topLeftCorner) {
						canvas.drawBitmap(baseBitmap, 0, 0, drawPaint);
						canvas.drawBitmap(activeHandleBitmap, 0, 0, drawPaint);
					}
		
					if (topRightCorner) {
						canvas.drawBitmap(baseBitmap, viewWidth - baseSize, 0, drawPaint);
						canvas.drawBitmap(activeHandleBitmap, viewWidth - ringWidth, 0, drawPaint);
					}
					
					if (bottomLeftCorner) {
						canvas.drawBitmap(baseBitmap, 0, viewHeight - baseSize, drawPaint);
						canvas.drawBitmap(activeHandleBitmap, 0, viewHeight - ringHeight, drawPaint);
					}
		
					if (bottomRightCorner) {                
						canvas.drawBitmap(baseBitmap, viewWidth - baseSize, viewHeight - baseSize, drawPaint);
						canvas.drawBitmap(activeHandleBitmap, viewWidth - ringWidth, viewHeight - ringHeight, drawPaint);
					}
					
					if (atCenter) {                
						canvas.drawBitmap(baseBitmap, centerX - (baseSize / 2), homeY - (baseSize / 2), drawPaint);
						canvas.drawBitmap(activeHandleBitmap, centerX - (ringWidth / 2), homeY - (ringHeight / 2), drawPaint);
					}									
				}
			
				if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= onDraw ");

	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }     
		}
	  
	  /**
	   * Recomputes every size and position from the new dimensions and returns the handle to rest;
	   * touch and draw depend on this having run.
	   */
	  @Override
	  public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
		    
		    try {
		    	
		    	viewWidth = w;
		    	viewHeight = h;
		    	
				int size;
				
				if (DebugFlags.isLegacyMode(context)) {
					size = 92;
				} else {
					size = prefs.getInt("key_custom_unlock_widget_size", 72);
				}

				ringWidth = RingUtils.toPixels(context, size);
				ringHeight = ringWidth;
				// dragOffset starts at half a handle; only the legacy debug path lowers it.
				dragOffset = ringWidth / 2;
				
				baseSize = (int) (ringWidth * 0.57);
				outerRadius = RingUtils.toPixels(context, 92) / 2; 
				
				try {
					
					// Bitmaps from the previous size are passed to recycling before the new ones
					// are decoded.
					recycleBitmaps();
					BitmapFactory.Options options = new BitmapFactory.Options();
					
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inJustDecodeBounds = false;		
					options.inSampleSize = Math.max(options.outWidth / ringWidth, options.outHeight / ringHeight);
					options.mCancel = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					
					// Legacy mode uses a transparent handle image; otherwise the default and
					// pressed handles are decoded and scaled to the handle size, and the default
					// one becomes active.
					if (DebugFlags.isLegacyMode(context)) {
						activeHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_transparent, options);
						activeHandleBitmap = Bitmap.createScaledBitmap(activeHandleBitmap, ringHeight, ringWidth, true);
					} else {
						defaultHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lockscreen_handle_def, options);
						defaultHandleBitmap = Bitmap.createScaledBitmap(defaultHandleBitmap, ringHeight, ringWidth, true);
						
						pressedHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lockscreen_handle_pressed, options);
						pressedHandleBitmap = Bitmap.createScaledBitmap(pressedHandleBitmap, ringHeight, ringWidth, true);
						
						activeHandleBitmap = defaultHandleBitmap;
					}
									
					// Both branches decode the same base image and scale it to baseSize.
					if (!DebugFlags.isLegacyMode(context)) {
						baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_base_lock, options);
						baseBitmap = Bitmap.createScaledBitmap(baseBitmap, baseSize, baseSize, true);
					} else {
						baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_base_lock, options);
						baseBitmap = Bitmap.createScaledBitmap(baseBitmap, baseSize, baseSize, true);
					}		

					if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= decodeResource ");
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				double position;
				
				// For example, a 1080×1920 view in non-legacy mode rests at (810, 1440), with home
				// at (540, 960); in legacy mode it rests at (540, 1440).
				if (DebugFlags.isLegacyMode(context)) {
					position = 0.5;
				} else {
					position = 0.75;
				}
				
				centerX = (int) (position * w);
				centerY = (int) (h * 0.75);
		
				touchX = centerX;
				touchY = centerY;
				
				homeX = (int) (w * 0.5);
				homeY = (int) (h * 0.5);
		
				setDefaultPosition();
				
				if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= onSizeChanged ");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
		/**
		 * Drag radius: 35% of the shorter view side, truncated; for example, 1080 px gives 378 px.
		 */
		private int getRadius() {
			
			int radius;
			
			if (viewWidth < viewHeight) {	
				radius = (int) (viewWidth * 0.35);
			} else {
				radius = (int) (viewHeight * 0.35);
			}
			
			if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= RADIUS: " + radius);

			return radius;
		}
		
		/**
		 * The drag radius shrunk by half a handle; for example, 378 − 100 = 278 px with a 200 px
		 * handle.
		 */
		private int getTouchRadius() {
			
			int radius;
			
			if (viewWidth < viewHeight) {	
				radius = (int) (viewWidth * 0.35) - (ringWidth / 2);
			} else {
				radius = (int) (viewHeight * 0.35) - (ringWidth / 2);
			}
			
			if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= RADIUS TOUCH: " + radius);

			return radius;
		}
		
	  /*
		The default position is the handle's rest position.
		*/
	  final void setDefaultPosition() {
		  
			// Puts the handle back at the rest point, in the centred state, and clears every
			// placement and engagement flag. It is called after layout and on cancel.
			try {
			
				pressActive = false;
				
				centered = true;
				leftEdge = false;
				rightEdge = false;
				topEdge = false;
				bottomEdge = false;
				topLeftCorner = false;
				topRightCorner = false;
				bottomLeftCorner = false;
				bottomRightCorner = false;
	
				touchX = centerX;
				touchY = centerY;
				
				animOffsetX = 0;			
				animOffsetY = 0;
				
				atCenter = false;
				ringEngaged = false;
				// Clearing the shared lock lets the next ACTION_DOWN pass the hit test.
				RingUtils.touchLocked = false;
				
				// In non-legacy mode the unpressed handle image is restored.
				if (!DebugFlags.isLegacyMode(context)) {
					activeHandleBitmap = defaultHandleBitmap;
				}
				
				
				invalidate();
				
				setVisibility(VISIBLE);
								
				if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= setDefaultPosition ");

			
			}  catch (Exception e) {
				e.printStackTrace();
			}
	  } 

	  /**
	   * Static helper that posts FollowUpRunnable to the view's handler, so the runnable runs
	   * after the current work on that thread.
	   */
	  static void postFollowUp(CrossRingShort0 view) {
		  try {
			  FollowUpRunnable followUp = new FollowUpRunnable(view);
			  view.handler.post(followUp);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
	  
	  /**
	   * Records success. Legacy mode keeps the centred drawing, while non-legacy mode sets
	   * succeeded, which onDraw publishes to RingUtils. Clearing pressActive makes later move
	   * events in the same gesture do nothing, and OnSuccessPositionRunnable is posted to run
	   * afterwards.
	   */
	  final void onSuccessPosition() {
		  
			try {
			
				if (DebugFlags.isLegacyMode(context)) {
					atCenter = false;
					centered = true;
				} else {
					succeeded = true;
					centered = false;
				}
				
				leftEdge = false;
				rightEdge = false;
				topEdge = false;
		
				pressActive = false;
				
				DebugFlags.inProgress = false;
				
				OnSuccessPositionRunnable center = new OnSuccessPositionRunnable(this);
				handler.post(center);

				if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= onSuccessPosition ");
			
			}  catch (Exception e) {
				e.printStackTrace();
			}
	  } 


	  /**
	   * Hands all four bitmap fields to CyanXApp.recycleBitmap; activeHandleBitmap normally refers
	   * to the default or pressed bitmap, so the same object can be passed twice.
	   */
	  private void recycleBitmaps() {
			try {
		  
				CyanXApp.instance.recycleBitmap(baseBitmap);
				CyanXApp.instance.recycleBitmap(activeHandleBitmap);
				CyanXApp.instance.recycleBitmap(defaultHandleBitmap);
				CyanXApp.instance.recycleBitmap(pressedHandleBitmap);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Public entry point for the owner to release the bitmaps; onSizeChanged decodes new ones on
	   * the next layout.
	   */
	  public final void recycle() {
		  	try {
				recycleBitmaps();
		
				if (DebugFlags.debug) Log.i("CROSS-RING BASE", "========================= recycle ");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	
}
