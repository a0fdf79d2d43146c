/*
 * Lets the user drag a shortcut icon away from a rest point and asks the hosting activity to
 * launch the camera when the icon is released in a target zone. onSizeChanged works out the rest
 * point, ring centre and success point from the display size and loads the bitmap through setIcon.
 * onTouchEvent moves the drag position and sets edge, corner and success flags, and dispatchDraw
 * reads those flags to decide where the bitmap is painted. utils.isGRingScreen picks one of two
 * layouts: in the ring layout, dragging out of a circle in the lower screen counts as success; in
 * the default layout, reaching a circle at the screen centre does. The bitmap and app icon are
 * static, so every instance shares them until destroy or recycle frees them.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.utils.BitmapUtils;

/***
 * Draggable camera shortcut icon on the lock screen.
*/
public class CrossRingShort4 extends View {
	/**
	 * Tag for the debug logs, which are written only when utils.DEBUG is set.
	 */
	private final String TAG = "CROSS-RING 4";
	
	Resources r;
    /**
     * Animation durations read from integer resources in the constructor and passed to the
     * activity's doANIMATE.
     */
    int dur35, dur75, dur150, dur300, dur400, dur550;
	
	float startX, startY, touchX, touchY, transX, transY, distX, distY;
	/**
	 * Set to mainX/mainY by onSizeChanged and setDefaultPosition, then to the finger position on
	 * each ACTION_MOVE; dispatchDraw centres the bitmap and the ring overlay on it.
	 */
	private float mMovingX = 0, mMovingY = 0; // current icon position
	/**
	 * Release point, used to work out how far the return animation has to travel.
	 */
	float mUpX, mUpY;
	/**
	 * ringLOCK_OUT makes dispatchDraw paint the dashed circle; ringLOCK_SUCCESS stops ACTION_UP
	 * from playing the return animation.
	 */
	boolean ringLOCK_SUCCESS = false, ringLOCK_OUT = false;
	/**
	 * Filled background and dashed outline of the circle drawn around the icon in the ring layout.
	 */
	private Paint pAnimCircle = new Paint(), pAnimCircleOut = new Paint();
    private Handler handler = new Handler();
    /**
     * Casts the context to the lock screen activity, so the view must live inside CyanXLockScreen
     * or every call through this throws ClassCastException.
     */
    private CyanXLockScreen CyanX(){return (CyanXLockScreen) getContext();} // call activity
    /**
     * Static, so all instances share one bitmap; setIcon replaces it, and destroy or recycle frees
     * it for everyone.
     */
    private static Bitmap bSHORT = null;
    /**
     * Application icon fetched from the package manager, kept so that recycle can detach its
     * callback.
     */
    static Drawable appIcon = null;
	
    DisplayMetrics metrics;
	/**
	 * mainX/mainY is the rest point and the centre of the touch area, mainXSuccess/mainYSuccess is
	 * the screen-centre target of the default layout, and centerX/centerY is the ring centre.
	 */
	int mainX, mainY, mainXSuccess, mainYSuccess, centerX, centerY; // camera center (X and Y)
	/**
	 * mImageWidth and mImageHeight both come from the same preference, so the icon is always
	 * square.
	 */
	int mScreenWidth, mScreenHeight, mImageWidth, mImageHeight;
	
	/**
	 * Derived in onSizeChanged from the screen size and the "animUnlock" preference offset.
	 */
	double unlockPos,leftUnlockPos,rightUnlockPos,upperUnlockPos,lockPos,lockLandPos,unlockPosLeftW,unlockPosRightW,unlockPosMinH,unlockPosMaxH; // camera unlock position
	SharedPreferences settings;
	Paint mPaint;
	
	// corners and default case
	boolean bNONE = false, bLEFT = false, bRIGHT = false, bTOP = false, bBOTTOM = false;
	/**
	 * dispatchDraw paints the bitmap once for each flag that is true, so the move handler clears
	 * the two side flags whenever it sets a corner.
	 */
	boolean cornerTopLeft = false, cornerTopRight = false, cornerBottomLeft = false, cornerBottomRight = false; // device corners for align movement
	/**
	 * mGO_CROSS is true while the drag is inside the success circle; dispatchDraw then marks the
	 * success as prepared and clears bNONE.
	 */
	boolean mSUCCESS = false, mGO_CROSS = false;
	/**
	 * Set only when ACTION_DOWN lands on the icon at its rest point; every ACTION_MOVE step
	 * depends on it.
	 */
	boolean canImageMove = false; // move camera trigger
	/**
	 * Records that the success circle was entered, so that leaving it resets the prepared state;
	 * it is cleared 50 ms after leaving.
	 */
	boolean updateTarget = false; // update position
	Animation alphaAnim;
	
    public CrossRingShort4(Context context,AttributeSet attrs) {
         super(context, attrs);
         // Keeps the view drawable so that dispatchDraw paints the icon.
         this.setWillNotDraw(false);
		 
		 
		 	setFocusable(true);
		 	setFocusableInTouchMode(true); 
    		setDrawingCacheEnabled(false);
    		
    		Context ctx = getContext();
        	settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        	metrics = ctx.getResources().getDisplayMetrics();
        	
		 
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        
        canImageMove = false; // init
        bNONE = true; bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;
        cornerTopLeft = false; cornerTopRight = false; cornerBottomLeft = false; cornerBottomRight = false;// set all corners false
        mSUCCESS = false;
        
        // Ring colours come from preferences: the ring colour for the dashed outline and the
        // background colour for the fill.
        int ringCol = settings.getInt("key_ring_color", Color.WHITE);
    	int ringBGCol = settings.getInt("key_ring_bg_color", getResources().getColor(R.color.dark_semi_transp));
    	
    	pAnimCircle.setAntiAlias(true);
    	pAnimCircle.setFilterBitmap(true);
    	pAnimCircle.setColor(ringBGCol);
    	pAnimCircle.setStyle(Paint.Style.FILL);
    	
    	pAnimCircleOut.setAntiAlias(true);
    	pAnimCircleOut.setFilterBitmap(true);
    	pAnimCircleOut.setColor(ringCol);
    	pAnimCircleOut.setStyle(Paint.Style.STROKE);
    	pAnimCircleOut.setStrokeWidth(6);
    	
    	// Dashes of 5 px drawn, 5 px gap, starting at phase 1.
    	DashPathEffect dashPath = new DashPathEffect(new float[]{5,5}, 1);    
    	pAnimCircleOut.setPathEffect(dashPath); 
    	
    	r = getResources();
    	dur35  	= r.getInteger(R.integer.threefive);
    	dur75  	= r.getInteger(R.integer.sevenfive);
    	dur150 	= r.getInteger(R.integer.onefifty);
    	dur300 	= r.getInteger(R.integer.threeoneone);
        dur400 	= r.getInteger(R.integer.fouroneone);
        dur550 	= r.getInteger(R.integer.fivefifty);
    } // end constructor public CrossRingShort4
    
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {

         // getAction() is compared without masking, so secondary-pointer actions match no branch
         // and return false.
         if(event.getAction() == MotionEvent.ACTION_DOWN) { // start action
        	 float touchX = event.getX();
        	 float touchY = event.getY();
        	 startX = touchX;
        	 startY = touchY;
        	 
        	 
        	 // Hit box of mImageWidth by mImageHeight centred on the rest point, refused while
        	 // utilsMath.isANIMATED is set; with mainX 972 and width 72, x must lie between 936
        	 // and 1008.
        	 if (startX >= (mainX - (mImageWidth/2)) && startX <= mainX + (mImageWidth/2) && startY >= mainY- (mImageHeight/2) && startY <= mainY + (mImageHeight/2) && !utilsMath.isANIMATED) { // if touch inside main Image position
        		 canImageMove = true; // update position
        		 
        				// The ring layout plays the ring animation, while the default layout
        				// clears the prepared state and shows the unlock target view.
        				if (utils.isGRingScreen(getContext())) {
        					utilsMath.touchedRingLOCK = true;
        					CyanX().doANIMATE(49,R.id.crossringAnimUnlock, R.anim.anim_ring, dur550);
        				} else {
        					utilsMath.isPreparedSUCCESS = false;
        					CyanX().invalidateView(R.id.crossringAnimUnlock);
        					CyanX().viewVISIBILITY(true, R.id.crossringAnimUnlock);
        				}
        				
        				// Hides crossRingShort0 during the drag; cancel, a ring animation end or
        				// the success reset shows it again.
        				CyanX().viewVISIBILITY(false, R.id.crossRingShort0);
        				Vibe.vibrateShort(getContext());
        			
        			if(utils.DEBUG) Log.i(TAG, "========================= ACTION_DOWN ");
        			// Returning true is what makes the later MOVE and UP events arrive; a press
        			// outside the icon falls through to return false, and the gesture is not
        			// tracked.
        			return true;
 	        } else { // end main Image if
 	        	canImageMove = false; // do nothing
 	        }
         }
         
         
         else if(event.getAction() == MotionEvent.ACTION_MOVE) { // action MOVE
        	 if (canImageMove) { // is canImageMove == true
	        	 if (bSHORT != null) { // check if resource bitmap exists
	        		 mMovingX = event.getX(); // screen movement coordinates
	        		 mMovingY = event.getY();
	        		 
	        			invalidate();
				 }
				 
				 //prepare the area to be refreshed
				 if (bSHORT != null) { // check if resource bitmap exists
	        		// Invalidates the rectangle around the old position and then the one around
	        		// the new position, so both the trail and the new icon get repainted.
	        		invalidate( (int)(mMovingX - mImageWidth/2), (int) (mMovingY - mImageHeight/2), (int)(mMovingX + mImageWidth/2), (int)(mMovingY + mImageHeight/2));
	        		 
	        		mMovingX = event.getX();
	        		mMovingY = event.getY();
	        		invalidate((int) (event.getX() - mImageWidth/2), (int) (event.getY() - mImageHeight/2), (int)(event.getX() + mImageWidth/2), (int)(event.getY() + mImageHeight/2));
	        		
				 } // end check if bitmap resource
				 
				 // Inner band where the icon is drawn on the finger; on a 1080 px wide screen with
				 // a 72 px icon, x must lie strictly between 36 and 1044.
				 if (mMovingX > ((0 + mImageWidth/2) ) && mMovingX < mScreenWidth - (mImageWidth/2) && mMovingY > (0 + mImageHeight/2) && mMovingY < mScreenHeight - (mImageHeight/2)) {
					 bNONE = true; bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false; // set default case
					 invalidate();
				 }
				 
				 // Edge and corner snapping applies only to the default layout.
				 if (!utils.isGRingScreen(getContext())) {
					 /*
					  * TOP-LEFT
					  * TOP-RIGHT
					  * BOTTOM-LEFT
					  * BOTTOM-RIGHT
					 */ 
					 
					 if (mMovingX <= (mImageWidth/2)) { // LEFT
						 bLEFT = true;
						 cornerTopLeft = false; // cleanup
						 bNONE = false;
						 invalidate();
					 } 
					
					 
					 if (mMovingX > mScreenWidth - (mImageWidth/2)) { // RIGHT
						 bRIGHT = true;
						 cornerTopRight = false;
						 bNONE = false;
						 invalidate();
					 }
					 
					 if (mMovingY <= mImageHeight/2) { // TOP
						 bTOP = true;
						 cornerTopLeft = false; cornerTopRight = false; // cleanup
						 bNONE = false;
						 invalidate();
					 }
					 
					 if (mMovingY >= mScreenHeight - (mImageHeight/2)) { // BOTTOM
						 bBOTTOM = true;
						 bNONE = false;
						 invalidate();
					 }
								  	 
					 // Corners
					 if (mMovingX <= mImageWidth/2 && mMovingY <= mImageHeight/2) { // TOP LEFT CORNER
						 cornerTopLeft = true;		
						 bLEFT = false; bTOP = false; // cleanup
						 bNONE = false;
						 invalidate();
					 } 
					 
					 if (mMovingX > mScreenWidth - (mImageWidth/2) && mMovingY <= mImageHeight/2) { // TOP RIGHT CORNER
						 cornerTopRight = true;	
						 bRIGHT = false; bTOP = false; // cleanup
						 bNONE = false;
						 invalidate();
					 }
					 
					 if (mMovingX <= mImageWidth/2 && mMovingY >= mScreenHeight - mImageHeight/2) { // BOTTOM LEFT CORNER
						 cornerBottomLeft = true;
						 bLEFT = false; bBOTTOM = false; // cleanup
						 bNONE = false;
						 invalidate();
					 }
					 
					 if (mMovingX > mScreenWidth - (mImageWidth/2) && mMovingY >= mScreenHeight - (mImageHeight/2)) { // BOTTOM RIGHT CORNER
						 cornerBottomRight = true;
						 bRIGHT = false; bBOTTOM = false; // cleanup
						 bNONE = false;
						 invalidate();
					 }
				 }
				 
				 // In the ring layout, crossing touchRING gives a long vibration, and crossing
				 // radiusRING sets the flags that show the overlay and suppress the return
				 // animation.
				 if (utils.isGRingScreen(getContext())) { // dist(x1, y1, h, k)<r^2
					 // touchRING is the ring radius minus half the icon, so the vibration starts
					 // when the icon's edge reaches the ring.
					 if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, touchRING())) {
						 Vibe.vibrateLong(getContext());
					 }
						 
					if (utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, radiusRING())) { // inside main circle
						ringLOCK_OUT = false;
						ringLOCK_SUCCESS = false;
						invalidate();
					} else { // outside main RING
						ringLOCK_OUT = true;
						ringLOCK_SUCCESS = true;
						invalidate(); // invalidate view
						Vibe.vibrateLong(getContext());
					}
				 } else {
				// SUCCESS circle and trigger camera
			   			if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS(getContext()))) { // inside success circle
	   						updateTarget = true;
			   				mGO_CROSS = true;
			   				utilsMath.isPreparedSUCCESS = true;
			   				CyanX().invalidateView(R.id.crossringAnimUnlock);
			   			} else {
			   				mGO_CROSS = false;
			   				if (updateTarget) { // left the success circle, reset the target
			   					utilsMath.isPreparedSUCCESS = false;
			   					CyanX().invalidateView(R.id.crossringAnimUnlock);
			   					// Clears updateTarget on a later message, 50 ms after the icon
			   					// leaves the success circle.
			   					handler.postDelayed(new Runnable() {
				   					public void run() { 
				   						updateTarget = false;
				   					}
			   					}, 50);
			   				}
			   			}
			   	 	}
			 } // end canImageMove
			 if(utils.DEBUG) Log.i(TAG, "========================= ACTION_MOVE ");
        } // end movement
         
         else if(event.getAction() == MotionEvent.ACTION_UP) { // action UP
        	 
        	// With a 1080 px width and a 72 px icon, radiusRING is 378 and touchRING()+9 is 351,
        	// so a release beyond 378 px from the ring centre passes both tests and counts as
        	// success.
        	if (utils.isGRingScreen(getContext())) {
        		if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, radiusRING())) {
        			if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, touchRING()+9)) {
        				CyanX().doANIMATE(48,R.id.crossRingShort4, R.anim.gring_success, dur35);
        				ringLOCK_OUT = true;
        				ringLOCK_SUCCESS = true;
        				invalidate();
        				Vibe.vibrateLong(getContext());
        				// onSuccessPosition runs 10 ms later, after the success animation has
        				// started.
        				handler.postDelayed(new Runnable() {
        					public void run() {onSuccessPosition();}},10);
        			}
        		} else {
        			// Released inside the ring: the ring animation fades out and the icon returns.
        			CyanX().doANIMATE(48,R.id.crossringAnimUnlock, R.anim.fade_out, dur35);
        		}
        	} else {
        		CyanX().doANIMATE(48,R.id.crossringAnimUnlock, R.anim.zoom_out, dur300);
            	// Tests the last ACTION_MOVE position, not the ACTION_UP coordinates.
            	if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS(getContext()))) {
    				onSuccessPosition();
	        	}
        	
        	}
        	
        	  mUpX = event.getX(); // animate icon back to its start position
        	  mUpY = event.getY();
        	  invalidate((int) (mUpX - mImageWidth/2), (int) (mUpY - mImageHeight/2), (int)(mUpX + mImageWidth/2), (int)(mUpY + mImageHeight/2));
    		 
        	  float diX = 0, diY = 0; // positions
        	  		// Offset from the release point back to the rest point; releasing at (500,
        	  		// 900) with a rest point of (972, 1824) gives diX 472 and diY 924.
        	  		diX = mainX - mUpX;
        	  		diY = mainY - mUpY;
        	    
        	    // Skipped once ringLOCK_SUCCESS is set, so the icon is left for
        	    // onSuccessPosition's delayed reset.
        	    if(!mSUCCESS && !ringLOCK_SUCCESS) { // let animation finish
        	  
	        	    // Translates the view from where the icon is drawn back to the rest point with
	        	    // no fill, so the view snaps back when the animation ends and onAnimationEnd
	        	    // hides it before the reset.
	        	    TranslateAnimation localT = new TranslateAnimation(0.0F, diX, 0.0F, diY);
	        	    if (utils.isGRingScreen(getContext())) {
	        	    	localT.setInterpolator(new DecelerateInterpolator());
		         		// The ring layout returns in 150 ms with deceleration; the default layout
		         		// returns in 350 ms with overshoot.
		         		localT.setDuration(150L);
	        	    } else {
	        	    	localT.setInterpolator(new OvershootInterpolator());
		         		localT.setDuration(350L);
	        	    }
	         		localT.setFillEnabled(false);
	         		localT.setFillBefore(false);
	         		localT.setFillAfter(false);
	         		
	         		this.startAnimation(localT);
	         		invalidate();
	         		
	         		// The animation starts on a later frame, so a listener attached after
	         		// startAnimation still receives onAnimationStart.
	         		localT.setAnimationListener(new Animation.AnimationListener() {
	     				public void onAnimationRepeat(Animation animation) {
	     				}
	     				public void onAnimationStart(Animation animation) {
	     					// Blocks a new ACTION_DOWN until setDefaultPosition clears the flag.
	     					utilsMath.isANIMATED = true; // YES
	     					if (utils.isGRingScreen(getContext())) {
	     						CyanX().doANIMATE(49,R.id.crosshairAnimLock, R.anim.grow_fade, dur550);
	     					} else {
	     						CyanX().doANIMATE(49,R.id.crossRingShort0,R.anim.push_top_in_fast,dur35);
	     					}
	     				}
	         			
	     				public void onAnimationEnd(Animation animation) {
	     					// Hidden first, then made visible again by the posted reset.
	     					setVisibility(INVISIBLE);
	     					setDefaultPositionAgain(); // moves the camera icon again
	     					
	     					if (utils.isGRingScreen(getContext())) {
	     						CyanX().viewVISIBILITY(true, R.id.crossRingShort4);
	     						CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
	     					}
	     				} // end onAnimationEnd
	         		}); // end setAnimationListener
    	  	} // end if mSUCCESS
    			
        	  if(utils.DEBUG) Log.i(TAG, "========================= ACTION_UP ");
         }
		    
         else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
        	bNONE = true;
        	utilsMath.isPreparedSUCCESS = false;
        	utilsMath.touchedRingLOCK = false;
        	ringLOCK_OUT = false;
        	ringLOCK_SUCCESS = false;
        	mGO_CROSS = false;
    		CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
    		CyanX().doANIMATE(48,R.id.crossringAnimUnlock,R.anim.fade_out, dur35);
    		setDefaultPosition();

    		invalidate();
        	setIcon(getContext());
        	
            if(utils.DEBUG) Log.i(TAG, "========================= ACTION_CANCEL ");
         }
         // MOVE, UP, CANCEL and any press that misses the icon all return false.
         return false;
	} // end public boolean onTouchEvent
    
    
    // MAIN PAINT
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	// Any exception while drawing is caught and printed, so the rest of that frame is skipped.
    	try {
    		if (ringLOCK_OUT) {
            	// Overrides the preference background colour set in the constructor, so after the
            	// first overlay the fill is white at alpha 100.
            	pAnimCircle.setColor(Color.WHITE);
            	pAnimCircle.setAlpha(100);
            	// The radius is half the icon width passed through convertDipToPx.
            	canvas.drawCircle(mMovingX, mMovingY, utilsMath.convertDipToPx(getContext(), mImageWidth/2), pAnimCircle)    ; // pAnimCircle
            	canvas.drawCircle(mMovingX, mMovingY, utilsMath.convertDipToPx(getContext(), mImageWidth/2), pAnimCircleOut); // pAnimCircleOut
            } 
            
            if(mGO_CROSS) {
            	utilsMath.isPreparedSUCCESS = true;
    			bNONE = false; // cleanup
            }
            
    		if (bSHORT != null) { 
	    			// Reloads the shared bitmap if it has been recycled before it is drawn.
	    			if (bSHORT.isRecycled()) {
	    				try {
	    					setIcon(getContext());
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    			}
    		
    			// DEFAULT case - camera icon
    			if(bNONE) { 
    				// Clearing the corners here means a corner set during the move is dropped once
    				// the icon is back in the inner band.
    				cornerTopLeft = false; cornerTopRight = false; cornerBottomLeft = false; cornerBottomRight = false; // cleanup corners
    				canvas.drawBitmap(bSHORT, mMovingX - mImageWidth/2, mMovingY - mImageHeight/2, mPaint); // SHORTCUT CAMERA - imitate movement
    			}
 			
    			if(bLEFT) { // LEFT side of the screen
    				cornerBottomLeft = false; cornerBottomRight = false; // cleanup corners
    				canvas.drawBitmap(bSHORT, 0, mMovingY - mImageHeight/2, mPaint);
	    		}
	    		
    			if(bRIGHT) { // RIGHT side of the screen
    				cornerBottomLeft = false; cornerBottomRight = false; // cleanup corners
    				// Side cases pin one axis to the edge; with a width of 1080 and a 72 px icon,
    				// a right-edge icon is drawn at x 1008.
    				canvas.drawBitmap(bSHORT, mScreenWidth - (mImageWidth), mMovingY - mImageHeight/2, mPaint);
    			}
    		
    			if(bTOP) { // TOP of the screen
    				cornerTopLeft = false; cornerTopRight = false; // cleanup corners
    				canvas.drawBitmap(bSHORT, mMovingX - mImageWidth/2, 0, mPaint);
    			}
    		
    			if(bBOTTOM) { // BOTTOM of the screen
    				cornerBottomLeft = false; cornerBottomRight = false; // cleanup corners
    				canvas.drawBitmap(bSHORT, mMovingX - mImageWidth/2, mScreenHeight - mImageHeight, mPaint);
    			}
    			
	    		if(cornerTopLeft) { // TOP-LEFT CORNER
	    			canvas.drawBitmap(bSHORT, 0, 0, mPaint);
	    		}
	    		
	    		if(cornerTopRight) { // TOP-RIGHT CORNER
	    			canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, 0, mPaint);
	    		}
	    		
	    		if(cornerBottomLeft) { // BOTTOM-LEFT CORNER
	    			canvas.drawBitmap(bSHORT, 0, mScreenHeight - mImageHeight, mPaint);
	    		}
	    		
	    		if(cornerBottomRight) { // BOTTOM-RIGHT CORNER
	    			canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, mScreenHeight - mImageHeight, mPaint);
	    		}
    		
	    		if(mSUCCESS) {
	    			canvas.drawBitmap(bSHORT, mainXSuccess-mImageWidth/2, mainYSuccess-mImageHeight/2, mPaint);
	    		}

    		
    		} // end if bSHORT != null
    		
    		if(utils.DEBUG) Log.i(TAG, "========================= onDraw ");
    	} catch (Exception e) {e.printStackTrace();}

    } // end dispatchDraw
    
   
    // Called when screen size changes
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// Uses the display metrics rather than w and h, so every position is measured in screen
    	// pixels.
    	metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        
        setIcon(getContext());
        
        // Distance in dp between the ring centre and the rest point below it, converted to pixels
        // for the ring layout.
        int mSlope = 80; // offset of the start point below the ring center
        
        if (utils.isGRingScreen(getContext())) {
        	mSlope = utilsMath.convertDipToPx(getContext(), mSlope);
        	// On a 1080 by 1920 screen the ring centre is (540, 1440) and the rest point is 80 dp
        	// lower on the same x.
        	centerX = (int) (metrics.widthPixels * 0.50); 
        	centerY = (int) (metrics.heightPixels * 0.75);
        	mainX = (int) (metrics.widthPixels * 0.50); // global X startPoint
        	mainY = (int) (metrics.heightPixels * 0.75 + mSlope); // global Y startPoint
        } else {
        	// On a 1080 by 1920 screen the default rest point is (972, 1824), near the
        	// bottom-right corner.
        	mainX = (int) (metrics.widthPixels * 0.90); // global X startPoint
        	mainY = (int) (metrics.heightPixels * 0.95); // global Y startPoint
        }
        
        
        // set animation's START coordinates
        mMovingX = mainX; mMovingY = mainY;
        
        // BASIC SUCCESS point
        mainXSuccess = (int) (metrics.widthPixels * 0.50); // success point X
        mainYSuccess = (int) (metrics.heightPixels * 0.50); // success point Y
        
        
        // The offset defaults to 0, which puts every unlock position at the screen midlines.
        int dist = settings.getInt("animUnlock", 0);
        unlockPos = (mScreenHeight * 0.5) + (dist);
        leftUnlockPos = (mScreenWidth/2) - (dist);
   	 	rightUnlockPos = (mScreenWidth/2) + (dist);
   	 	upperUnlockPos = (mScreenHeight * 0.5) - (dist);
   	 	lockPos = mScreenHeight * 0.95;
        
        // Also reloads the icon and resets all flags for the new size.
        setDefaultPosition();
        super.onSizeChanged(w, h, oldw, oldh);
        if(utils.DEBUG) Log.i(TAG, "========================= onSizeChanged ");
    } // end onSizeChanged
    
    
    // Ring radius
    private int radiusRING() {
	    // Returns 35 percent of the shorter screen side; a 1080 px wide portrait screen gives 378.
	    int radius = 0;
	    if (mScreenWidth < mScreenHeight) {
	    	radius = (int) (metrics.widthPixels*0.35);
	    } else {
	    	radius = (int) (metrics.heightPixels*0.35);
	    }
	    return radius;
    }
    
    // Ring radius minus half the icon
    private int touchRING() {
	    // Same radius minus half the icon width; with a 72 px icon that is 342.
	    int radius = 0;
	    if (mScreenWidth < mScreenHeight) {
	    	radius = (int) (metrics.widthPixels*0.35) - (mImageWidth/2);
	    } else {
	    	radius = (int) (metrics.heightPixels*0.35) - (mImageWidth/2);
	    }
	    return radius;
    }
	    
    // reset the icon to its start position
    private void setDefaultPosition() {
			// Returns every flag and the drag position to the rest state, reloads the icon, and
			// ends the animated state.
			canImageMove = false; // do nothing
			bNONE = true; bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;// default position
			mGO_CROSS = false;
			cornerTopLeft = false; cornerTopRight = false; cornerBottomLeft = false; cornerBottomRight = false; // cleanup corners
			mMovingX = mainX; mMovingY = mainY; // global X Y coordinates
			transX = 0; transY = 0;
	
			setIcon(getContext());
			invalidate();
	   
	   
	   	    // ALL animation END
	   	    mSUCCESS = false;
	   	    ringLOCK_SUCCESS = false;
	   	    // Clearing this allows the next ACTION_DOWN to start a drag.
	   	    utilsMath.isANIMATED = false; // NO
	   	    // Undoes the INVISIBLE set in onAnimationEnd.
	   	    setVisibility(View.VISIBLE); // re-set
	   	    
	        if(utils.DEBUG) Log.i(TAG, "========================= setDefaultPosition ");
    }
    
  
    // show hidden CROSS-RING after UNLOCK action
    private void setDefaultPositionAgain() {
    	// Posted with no delay, so the reset runs after the current animation callback has
    	// returned.
    	Runnable r = new Runnable() {
            @Override
            public void run() {
            	setDefaultPosition(); // reset camera position
            	setWillNotDraw(false); // force draw
            }
        };
         
        handler.postDelayed(r, 0); 
    }
    
   
    private void onSuccessPosition() {
    
    	// The ring layout keeps drawing the icon in its default case; the default layout sets
    	// mGO_CROSS and clears bNONE.
    	if (utils.isGRingScreen(getContext())) {
    		mSUCCESS = false;
    		bNONE = true;
    	} else {
    		mGO_CROSS = true;
    		bNONE = false;
    	}
    	
    	bLEFT = false; bRIGHT = false; bTOP = false; // reset sides
    	canImageMove = false; // stop animation movement
    	
    	utils.screenTimeOUT = false;
    	
    	Vibe.vibrate(getContext()); // confirmation success action
    	
    	
    	// The camera launch is posted so that it runs after the current touch or callback returns.
    	Runnable r = new Runnable() {
            @Override
            public void run() {
            	CyanX().launchCamApplication(); // launch the camera
    		}
        };
         
        handler.postDelayed(r, 0);
    	
	    Runnable r2 = new Runnable() {
	        public void run() {
	        	ringLOCK_OUT = false;
	        	mGO_CROSS = false;
	        	CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
	        	setDefaultPosition();
	    		CyanX().clearAnimation(R.id.crossringAnimUnlock);
	        }
	    };
	    // The drag state, target animation and hidden shortcut are restored 1500 ms after success.
	    handler.postDelayed(r2, 1500);
	   
	    if(utils.DEBUG) Log.i(TAG, "========================= onSuccessPosition ");
	   
    }
    
    
    // #################### USER settings MOD
    private int dpiIconSize() {
		// Icon edge length in pixels from preferences, 72 by default.
		return settings.getInt("dpiIcon", 72);
    }
    
 // #################### Initialize shortCUT ####################
    private void setIcon(Context context) {
			// get icon SIZE preference
	        int mImageSize = dpiIconSize();
	        mImageWidth = mImageSize;
	        mImageHeight = mImageSize;
	        
			// Decoding uses RGB_565 without dithering.
			BitmapFactory.Options options = new BitmapFactory.Options();//  Force the target config to 5-6-5 
			options.inDither = false;
	        options.inJustDecodeBounds = false;
	        options.inSampleSize   = Math.max(options.outWidth/mImageWidth, options.outHeight/mImageHeight);
	        options.mCancel = false;
	        options.inPreferredConfig = Bitmap.Config.RGB_565;
	
			
	        // Only three values load an icon; any other value, or a failure in a branch, leaves
	        // bSHORT null, and then nothing is drawn and moves skip their invalidation.
	        String userCustomCamIcon = settings.getString("custom_lockscreen_camera_icon", "cyanx_default");
	       
	        // check Bitmap already decoded
		    if (bSHORT != null) bSHORT = null;
	        if(userCustomCamIcon.equals("cyanx_default")) {
	        	int id = 0;
	        	
	        	// The built-in icon depends on the layout.
	        	if (utils.isGRingScreen(getContext())) {
	        		id = R.drawable.ic_cam_sense; 
	        	} else {
	        		id = R.drawable.btn_cgm_cam;
	        	}
	        	bSHORT = BitmapFactory.decodeResource(getResources() , id, options);
	        	// Scales the decoded drawable to the preference size; width and height are equal,
	        	// so the order of the arguments does not change the result.
	        	bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageHeight, mImageWidth, true);
	        } else if(userCustomCamIcon.equals("custom_shortcut_app_icon")) {
	        	// A missing intent or a missing package ends in the catch and leaves no icon.
	        	String homeIntent = settings.getString("custom_shortcut_intent_camera", null);
	        	try {
	        		// Takes the target package from the component of the stored intent URI and
	        		// uses that application's icon.
	        		String uriString = Intent.parseUri(homeIntent, 0).getComponent().getPackageName();
	        		PackageManager pm = getContext().getPackageManager();  
	        		appIcon = pm.getApplicationIcon(uriString);
	        		bSHORT = BitmapUtils.toBitmap(appIcon, mImageWidth, mImageHeight);
	        		bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageWidth, mImageHeight, true);
		          	} catch (Exception e) {e.printStackTrace();}
	        	
	        } else if (userCustomCamIcon.equals("pick_from_gallery")) {
	        	try {
		        	// Loads the picked image through the activity and rounds its corners.
		        	bSHORT = CyanX().setCustomIcon("cust_icon_4.png");
		        	bSHORT = CyanX().getRoundedCornerBitmap(bSHORT);
	        	} catch (Exception e) {e.printStackTrace();}
	        }
	        
    	if(utils.DEBUG) Log.i(TAG, "========================= decodeResource ");
    } // end setIcon
    
    
    /**
     * Frees the shared bitmap, which leaves every instance without an icon until setIcon runs
     * again.
     */
    public void destroy() {
		if (bSHORT != null) {
			bSHORT.recycle();
			bSHORT = null;
		}
    }
    
    public static void recycle() {
		if (bSHORT != null) {
			bSHORT.recycle();
			bSHORT = null;
		}
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one; the app icon is released 550 ms later.
		Handler handler = new Handler();
	    Runnable r = new Runnable() {
	    	public void run() {
	    		if (appIcon != null) {
	    			// Detaches the drawable from any callback holder before dropping the
	    			// reference.
	    			appIcon.setCallback(null);
	    			appIcon = null;
	    		}
	    	}
	    };
	    handler.postDelayed(r, 550);
    }
    
} // end CrossRingShort4 Class
