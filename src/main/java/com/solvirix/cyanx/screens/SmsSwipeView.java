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

/**
 * Draws the SMS shortcut handle. Dragging it within snap distance of the screen centre and
 * releasing unlocks via SMS; releasing anywhere else animates it back to its default spot.
 */
public class SmsSwipeView extends View {

	/** Drawables to represent sms shortcut */	
	private final String tag = SmsSwipeView.class.getSimpleName();
	private Bitmap iconBitmap = null;
	private Bitmap highlightBitmap = null;
	private Drawable drawable = null;
	
	/** Position of drawable */
	private float posX;
	private float posY;
	
	/** Current position of icon (path of animation) */
	private float curX = 0;
	private float curY = 0;
	
	/** Drawing objects */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int shadowRadius = 5;
	private int defaultX;
	private int defaultY;
	private float halfWidth;
	private float iconWidth;
	
	/** Handler to set draw actions in main thread */
	Handler handler = new Handler();
	
	/** Touch vars */
	boolean pressed = false;
	boolean inTarget = false;
	boolean wasInTarget = false;
	private float downX;
	private float downY;
	private float upX;
	private float upY;
		
	/** Screen and bitmap dimension */
	private int screenWidth;
	private int screenHeight;
		
	/** Enter/exit target area vars */
	private int targetX;
	private int targetY;
	private float dragRadius;
	private float snapDistance;
	private PointF touchPoint = new PointF();
	private PointF targetPoint = new PointF();
	
	/** Contexts/preferences */
	Context context;
	SharedPreferences prefs;
	
	/**
	 * The context must be a CyanXLockScreen, because the touch handlers cast it. The sizes passed
	 * here are replaced in onSizeChanged.
	 */
	public SmsSwipeView(Context context, int screenWidth, int screenHeight){
		super(context, null);
		this.context = context;
		try {
			setWillNotDraw(false);
			setFocusable(true);
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The icon is tinted with the saved colour only when the default shortcut image is in
			// use.
			if (PrefsHelper.isShortImg3Default())
				paint.setColorFilter(new LightingColorFilter(PrefsHelper.getInt2("key_shortCol_3", Color.CYAN), 1));
		} catch (Exception e) {e.printStackTrace();}
		try {
			this.screenWidth = screenWidth; // set screen dimensions
			this.screenHeight = screenHeight;
		} catch (Exception e) {e.printStackTrace();}
	}
	
	// Set draw coordinates
	private void setPosition(float x, float y){
		try {
			posX = x;
			posY = y;
		} catch (Exception e) {e.printStackTrace();}
	}
	
	// Touch detector
	public boolean onTouchEvent(MotionEvent ev){
		// Touch down..
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			// A drag starts only on a DOWN inside the handle at its default spot, with no return
			// animation running and the lock flag clear. Only this path returns true, which claims
			// the gesture so the later events still arrive.
			downX = ev.getX();
			downY = ev.getY();
			// Check down location
			if (DisplayUtils.isInsideHandle(downX, downY, defaultX, defaultY, halfWidth) // if pressed on handle,
				&& !DisplayUtils.animating && !AppState.locked){ // not animating and not locked..
				pressed = true; // temp pressed
				DisplayUtils.highlighted = false;
				((CyanXLockScreen) context).onSwipeStart(); // notify
				Feedback.onTouchStart(context);
				invalidate();
				return true;
			} else pressed = false; // not on handle - cancel
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE){ // Touch move..
			if (pressed){ // if active
				curX = ev.getX(); // get new position of icon
				curY = ev.getY();
                // The dirty rectangles span a full icon width each way, so both the new and the
                // old drawing spots are covered.
                invalidate((int)(curX - iconWidth), (int)(curY - iconWidth), 	
                		   (int)(curX + iconWidth), (int)(curY + iconWidth)); // invalidate the position of icon
                invalidate((int)(posX - iconWidth), (int)(posY - iconWidth), 	
                		   (int)(posX + iconWidth), (int)(posY + iconWidth)); // invalidate the old position of icon
                // Handle icon position..
                if (curX > 0 + halfWidth && curX < screenWidth - halfWidth // if not on edges
                && curY > 0 + halfWidth && curY < screenHeight - halfWidth){ // not on edge
    				setPosition(curX - halfWidth, curY - halfWidth); // set draw coordinates
    			} if (curX <= 0 + halfWidth) setPosition(0, curY - halfWidth); // axis on edge
    			// The edge checks run after the in-range case and override it, so the icon is
    			// clamped on screen. For example, with width 1080 and icon 100, a finger at x=1060
    			// draws at posX 980.
    			if (curX > screenWidth - halfWidth) setPosition(screenWidth - iconWidth, curY - halfWidth); // axis on edge
    			if (curY <= 0 + halfWidth) setPosition(curX - halfWidth, 0); // axis on edge
    			if (curY >= screenHeight - halfWidth) setPosition(curX - halfWidth, screenHeight - iconWidth); // axis on edge
    			// The corner checks come last so that both axes are clamped at once.
    			if (curX <= 0 + halfWidth && curY <= 0 + halfWidth) setPosition(0, 0); // on corners
    			if  (curX > screenWidth - halfWidth && curY <= 0 + halfWidth) setPosition(screenWidth - iconWidth, 0); // on corners
    			if (curX <= 0 + halfWidth && curY >= screenHeight - halfWidth) setPosition(0, screenHeight - iconWidth); // on corners
    			if  (curX > screenWidth - halfWidth && curY >= screenHeight - halfWidth) setPosition(screenWidth - iconWidth, screenHeight - iconWidth); // on corners
                // Handle icon entering/exiting target
    			touchPoint = new PointF(curX, curY);
    			targetPoint = new PointF(targetX, targetY);
				// Inside the snap area the icon is pinned to the target centre. The highlight is
				// posted, so it runs after this event.
				if (DisplayUtils.isWithinSnap(touchPoint, dragRadius, targetPoint, snapDistance)){ // if past snap area..
					wasInTarget = true;
					if (!inTarget){ // just entered
						Feedback.onDragEnter(context);
						handler.post(new SmsShowHighlightTask(this));
					}
					inTarget = true;
					setPosition(targetX - halfWidth, targetY - halfWidth);
				} else { // if out of snap
					// Exit feedback and the hide are posted once, when the icon leaves the area.
					if (inTarget){ // just exited
						Feedback.onDragExit(context);
						if (wasInTarget) handler.post(new SmsHideHighlightTask(this)); 
					}
					inTarget = false;
				}		
			}
			DebugLog.log(tag, "ACTION_MOVE ");
		} else if (ev.getAction() == MotionEvent.ACTION_UP){ // Finger up..
			upX = ev.getX();
			upY = ev.getY();
			// This is the offset from the finger to the default spot, because the icon is
			// currently drawn at the finger.
			float toX = defaultX - upX;
			float toY = defaultY - upY;
			if (!inTarget){ // Not in snaptarget..
				TranslateAnimation transAnim = new TranslateAnimation( 
					0, toX, 0, toY); // move to default coordinates 
					transAnim.setInterpolator(new OvershootInterpolator());
					transAnim.setDuration(350);
					// Fill is off, so the view drops the translation when the animation ends. The
					// listener hides it, then resets it.
					transAnim.setFillEnabled(false);
					transAnim.setFillBefore(false);
					transAnim.setFillAfter(false);
					startAnimation(transAnim);
					invalidate();
					// The animation only starts on the next draw, so this listener still receives
					// onAnimationStart.
					transAnim.setAnimationListener(new SmsReturnAnimationListener(this, transAnim));
			} else { // In snap target..
				try {	
					SmsUnlockTask unlock = new SmsUnlockTask(this);
					// Unlock runs after this event returns. The handle is reset 1500 ms later.
					handler.postDelayed(unlock, 0);
					SmsResetAfterDelayTask reset = new SmsResetAfterDelayTask(this);
					handler.postDelayed(reset, 1500);
					DebugLog.log(tag, "onSuccessPosition ");
				} catch (Exception e) {e.printStackTrace();}
			}
			invalidate((int)(upX - halfWidth), (int)(upY - halfWidth), 
					   (int)(upX + halfWidth), (int)(upY + halfWidth)); // invalidate the position of icon
			DebugLog.log(tag, "ACTION_UP ");
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL){
			// A cancel restores the idle state and ends the swipe without unlocking.
			DisplayUtils.swipeActive = false;
			inTarget = false;
			((CyanXLockScreen) context).onSwipeEnd(); // notify end
			((CyanXLockScreen) context).setViewVisibility(((CyanXLockScreen) context).swipeView); // make swipe view visible
			DisplayUtils.highlighted = false;
			resetPosition();
			invalidate();
			DebugLog.log(tag, "ACTION_CANCEL ");
		}
		// Moves, lifts and cancels are never reported as consumed.
		return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// Nothing is drawn until onSizeChanged has built both bitmaps. The highlight is drawn
			// first, underneath the icon.
			if (iconBitmap != null && highlightBitmap != null){ // if bitmap was decoded
				if (inTarget){ // if in snaptarget
					DisplayUtils.highlighted = true;	
					canvas.drawBitmap(highlightBitmap, posX, posY, paint);
				}
				canvas.drawBitmap(iconBitmap, posX, posY, paint); //	draw swipe handle
			}
				
			DebugLog.log(tag, "onDraw ");
		} catch (Exception e) {e.printStackTrace();}
	}
		
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		try {
			screenWidth = w;
			screenHeight = h;
			// The bitmaps and all positions depend on the view size, so they are rebuilt on every
			// size change.
			iconBitmap = BitmapUtils.getShortcutIcon3(iconBitmap, R.drawable.ic_base_sms, context);
			highlightBitmap = BitmapUtils.applyOuterBlur(iconBitmap, shadowRadius);
			DebugLog.log(tag, "decodeResource ");
			iconWidth = iconBitmap.getWidth();
			halfWidth = iconWidth / 2.0f;
			// For example, with 1080x1920 the default spot is (702, 1785) and the target is (540,
			// 960).
			defaultX =  (int) ((double)w * 0.65);
			defaultY =  (int) ((double)h * 0.93);
			curX = defaultX;
			curY = defaultY;
			targetX = (int) ((double)w * 0.5);
			targetY = (int) ((double)h * 0.5);
			touchPoint = new PointF(curX, curY);
			targetPoint = new PointF(targetX, targetY);
			dragRadius = halfWidth;
			snapDistance = DisplayUtils.getSnapBase(context) / 2.0f;
			resetPosition();
			CyanXApp.instance.animateView(this);
		} catch (Exception e) {e.printStackTrace();}
		DebugLog.log(tag, "onSizeChanged ");
	}
	
	// Reset draw positions
	final void resetPosition(){
		try {
			pressed = false;
			inTarget = false;
			curX = defaultX;
			curY = defaultY;
			setPosition(defaultX - halfWidth, defaultY - halfWidth); // default position
			invalidate();
			DisplayUtils.animating = false;
			setVisibility (View.VISIBLE);
			DebugLog.log(tag, "setDefaultPosition ");
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public void destroy(){
		try {
			CyanXApp.instance.recycleBitmap(iconBitmap);
			CyanXApp.instance.clearDrawableCallback(drawable);
		} catch (Exception e) {e.printStackTrace();}
		try {
			// After this the handler is null. Posts from the return listener sit inside a try.
			if (handler != null) handler.removeCallbacksAndMessages(null);
			handler = null;
		} catch (Exception e) {e.printStackTrace();}
	}
}
