package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.RippleRenderer;
import com.solvirix.cyanx.prefs.ThemeUtils;
import com.solvirix.cyanx.sounds.MoveSound;
import com.solvirix.cyanx.sounds.TouchSound;
import com.solvirix.cyanx.util.DebugFlags;
import com.solvirix.cyanx.util.SoundHelper;

/**
 * A GL surface that draws a ripple at each touch and unlocks when a drag ends farther from its
 * start than getRippleSize().
 */
public class RippleView extends GLSurfaceView implements View.OnTouchListener {
	
	//tag
	private final String tag = "CYANX RIPPLE SCREEN";
	
	//context
	Context context;
    float upX, upY, moveX, moveY, downX, downY;
	
	//touch ripple sample interval
	int moveCount = 0;
	int moveSampleInterval = 10;
	private int padding = 0;
	
	//screen size 
	private Point screenSize;
	DisplayMetrics metrics;
	
	/** The ripple renderer implementation  */
	RippleRenderer renderer;
	boolean touching;
	
	private long holdDelay;
	
	SharedPreferences prefs;
	
	public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        try {
			// The client version and the config chooser must be set before setRenderer.
			// GLSurfaceView throws if they are called after it.
			setEGLContextClientVersion(2);
	        renderer = new RippleRenderer(this.context);
	        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
	        // The translucent format plus the 8-bit alpha config lets views behind the surface
	        // show through.
	        getHolder().setFormat(PixelFormat.TRANSLUCENT);
	        // Set the renderer that will be used to render the GL graphics.
	        setRenderer(renderer);
	        // Sets the rendering mode to be on demand.
	        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	        setZOrderOnTop(false);
	        renderer.setView(this);
	        setOnTouchListener(this);
	        touching = false;
	        // Posts idleAction after 500 ms. The handler already exists here because field
	        // initializers run before the constructor body.
	        scheduleRipple();
	        holdDelay = 0L;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    @Override
	 protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (DebugFlags.debug)
			Log.i(tag, "========================= onSizeChanged: " + w + ", " + h + " OLD: "
					+ oldw + ", " + oldh);
		
		try {
			if (renderer != null) {
				// Width and height go through static setters, so every RippleView shares them.
				RippleRenderer.setWidth(w);
				RippleRenderer.setHeight(h);
				this.screenSize = new Point();
				this.screenSize.x = w;
				this.screenSize.y = h;
				// padding is 0, so the buffer matches the view size.
				getHolder().setFixedSize(padding + w, padding + h);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
      protected void onVisibilityChanged (View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		scheduleRipple();
	}
	
	/**
	 * The body runs only once, because the first call nulls renderer. Touches after release skip
	 * ripples and fail on the null context inside the caught blocks.
	 */
	public final void release() {
		try {
			if (renderer != null) {
				renderer.clear();
				renderer.release();
				renderer = null;
				context = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// The raw action is compared without masking, so secondary-pointer events match no case.
		// Every event is still consumed.
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				
				try {
					touching = true;
					
					if (handler != null) {
						handler.removeCallbacks(idleAction);
					}
					//save touch co-ordinates
					downX = event.getX();
					downY = event.getY();
					
					//offset used to determine whether touch is in the icon area mean to launch Apps
					this.inIconArea = downY >= getScreenHeight() - prefs.getInt("dpiIcon", 72);
					
					if (renderer != null) {
						// Ripple coordinates run 0..1 with y measured from the bottom. A touch at
						// (540, 480) in a 1080x1920 view gives (0.5, 0.75). screenSize stays null
						// until onSizeChanged, so an earlier touch throws into the catch below.
						renderer.setTouched(true);
					
						// Convert touch coordinates into normalized device
						// coordinates, keeping in mind that Android's Y
						// coordinates are inverted.
						renderer.addRipple(event.getX() / (float) screenSize.x,
								1.0f - (event.getY() / (float) screenSize.y));
						
						// touch sound
						if (SoundHelper.getInstance(context).canPlay(context) && isSoundEnabled()) {
							context.startService(new Intent(context, TouchSound.class));
						}
					}
					
					//short cuts
					if (ThemeUtils.getBoolean(context, "key_longpress_shorts")) {
						//check if holding in app icon area and schedule the long press task
						if (inIconArea && handler != null) {
							// Fires after one second unless ACTION_UP removes it first.
							handler.postDelayed(longPressAction, 1000L);
						}
					}
					
					CyanXApp.instance.onUserInteraction();
					
					if (DebugFlags.debug)
						Log.i(tag, "========================= ACTION_DOWN " + action + " " + downX
								+ " " + downY);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				try {
					touching = true;
					
					//get move coordinates
					moveX = event.getX();
					moveY = event.getY();
					
					// optional delay between move events
					try {
						// holdDelay is only ever set to 0, so this returns at once even though it
						// runs on the UI thread.
						Thread.sleep(holdDelay);
						
					} catch (Exception e) {
					}
					
					
					// Unlike ripples, this sound can start on every move event once the finger is
					// past half the ripple size, e.g. 216 px when the ripple size is 432.
					if (distance(moveX, downX, moveY, downY) > getRippleSize() / 2
							&& SoundHelper.getInstance(context).canPlay(context)
							&& isSoundEnabled()) {
						context.startService(new Intent(context, MoveSound.class));
						
					}
					
					//limit touch sampling for performance
					if (moveCount % moveSampleInterval == 0) {
						// Convert touch coordinates into normalized device
						// coordinates, keeping in mind that Android's Y
						// coordinates are inverted.
						final float x = event.getX(), y = event.getY();
						if (renderer != null) {
							renderer.addRipple(x / (float) screenSize.x,
									1.0f - (y / (float) screenSize.y));					
						}
					}
					
					// moveCount is never reset, so the every-tenth-move sampling carries across
					// gestures rather than restarting with each drag.
					moveCount++;
					
					
					if (DebugFlags.debug)
						Log.i(tag, "========================= ACTION_MOVE " + action + " " + moveX
								+ " " + moveY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			
			case MotionEvent.ACTION_UP: {
				try {
					touching = false;
					
					//get release x, y
					upX = event.getX();
					upY = event.getY();
					
					//unlock if dragged far enough
					if (distance(upX, downX, upY, downY) > getRippleSize()) {
						// Reached only when the release point is more than the ripple size from
						// the down point, e.g. more than 432 px on a 1080x1920 display. context
						// must be a CyanXLockScreen, or the cast throws into the catch.
						holdDelay = 0L;
						
						DebugFlags.locked = false;
						((CyanXLockScreen) context).unlock();
					}
					
					//cancel the pending long press and schedule the idle task
					cancelLongPress();
					// Despite its name, scheduleLongPress posts idleAction after 2.5 s. Each
					// release adds another pending post, and only the next ACTION_DOWN removes
					// them all.
					scheduleLongPress();
					
					if (DebugFlags.debug)
						Log.i(tag, "========================= ACTION_UP " + action + " " + upX + " "
								+ upY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			
			case MotionEvent.ACTION_CANCEL: {
				try {
					touching = false;
					// cancelLongPress removes only longPressAction, so the reversed order behaves
					// the same as in ACTION_UP.
					scheduleLongPress();
					cancelLongPress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
		
		return true;
	}
	
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		
		int w = MeasureSpec.getSize(widthSpec);
		int h = MeasureSpec.getSize(heightSpec);
		
		// padding is 0, so this reports the spec sizes as given, whatever the measure mode.
		setMeasuredDimension(w + padding, h + padding);
	}
	
	/**
	 * @return Screen width
	 */
	private int getScreenWidth() {
		metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	/**
	 * @return screen height
	 */
	private int getScreenHeight() {
		metrics = getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
	
	/** @return size of the ripple, used as the unlock distance */
	private double getRippleSize() {
		
		// The shorter display side divided by 2.5, so 1080x1920 gives 432. It is recomputed from
		// display metrics on every call.
		double rippleSize = getScreenWidth() < getScreenHeight() ? getScreenWidth() / 2.5
				: getScreenHeight() / 2.5;
		
		if (DebugFlags.debug)
			Log.i(tag, "========================= mSize: " + rippleSize);
		return rippleSize;
	}
	
	/**
	 * Arguments are paired by axis (x1, x2, y1, y2), not by point.
	 */
	private static double distance(float x1, float x2, float y1, float y2) {
		double distance = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		if (DebugFlags.debug)
			Log.i("CYANX RIPPLE SCREEN", "========================= Distance: " + distance);
		return distance;
	}
	
	//variables
	private Runnable longPressAction = new LongPressTask(this);
	/**
	 * Field initializers run after the GLSurfaceView constructor returns, so a callback made
	 * during it would see handler null, hence the null checks. Handler() binds to the constructing
	 * thread's looper.
	 */
	public Runnable idleAction = new IdleTask(this);
	
	//handler for the delayed tasks
	Handler handler = new Handler();
	
	private void cancelLongPress() {
		if (handler != null) {
			handler.removeCallbacks(longPressAction);
		}
	}
	
	private void scheduleLongPress() {
		if (handler != null) {
			handler.postDelayed(idleAction, 2500L);
		}
	}
	
	/** Schedule  and start ripple animation**/
	public final void scheduleRipple() {
		/** Ripple view scheduler
		 * 
		 *  Post the idle task after a short delay
		 */
		if (handler != null) {
			handler.postDelayed(idleAction, 500L);
		}
	
	}
	
	private boolean inIconArea;
	
	/**
	 * Read on every call, so a changed setting applies on the next touch. A missing key means
	 * sound is on.
	 */
	private boolean isSoundEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"lockscreen_sound", true);
	}
}
