/*
 * Draws a draggable unlock handle on the lock screen and turns a drag into an unlock. It has two
 * modes, chosen on each check by utils.isGRingScreen. In ring mode the drag must leave a circle of
 * about 35% of the shorter screen side around the home point. In target mode the handle must be
 * released over a target at the screen centre. onSizeChanged sets the home and target points and
 * loads the bitmaps; onTouchEvent moves the handle and sets edge, corner and result flags, which
 * dispatchDraw reads to place the bitmaps; success goes through onSuccessPosition to the hosting
 * CyanXLockScreen.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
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

public class CrossRingShort0 extends View {
	
	private static final String TAG = "CROSS-RING 0";
	
	/**
	 * Handle image, static and so shared by every instance of this view; setIcon, destroy and
	 * recycle recycle it and set it to null, and it stays null until the next setIcon.
	 */
	private static Bitmap bitmap5 = null;
	/**
	 * Second image, drawn at the same spot right after bitmap5 in target mode; in ring mode only
	 * the null check in dispatchDraw reads it.
	 */
	private static Bitmap bitmapBG = null;
	/**
	 * Only recycle touches this here: 550 ms after that call it drops its callback and becomes
	 * null.
	 */
	static Drawable appIcon = null;
	Animation alphaAnim;
	int mScreenWidth;
    int mScreenHeight;
    /**
     * Handle size in pixels, set by setIcon with both sides equal; it is the hit box for
     * ACTION_DOWN and the margin for the edge tests while dragging.
     */
    int mImageWidth, mImageHeight;
    /**
     * Home point and target centre, set in onSizeChanged; on a 1080x1920 display in target mode
     * home is (810, 1440) and the target is (540, 960).
     */
    int mainX, mainXSuccess;
    int mainY, mainYSuccess;
    float circleX, circleY;
    /**
     * startX/startY hold the ACTION_DOWN point for the 50 px shortcut-hiding test; mUpX/mUpY hold
     * the release point that the return animation starts from.
     */
    float startX, stopX, distX, startY, stopY, distY, transX = 0, transY = 0, mUpX, mUpY;
    private float mMovingX = 0;
    private float mMovingY = 0;
    /**
     * Set when a ring-mode drag leaves the ring; ringLOCK_OUT selects the ring drawing and
     * ringLOCK_SUCCESS stops the return animation on release.
     */
    boolean ringLOCK_SUCCESS = false, ringLOCK_OUT = false;
    private Paint mPaint = new Paint();
    private Paint fillCircle = new Paint();
    private Paint ringCircle = new Paint();
    /**
     * Set to half the image width by setIcon outside the custom-icon branch, and reduced during
     * debug-mode ring drags.
     */
    int radius = 0;
    private Handler handler = new Handler();
    Resources r = getResources();
	/**
	 * Durations for doANIMATE, read from integer resources while the field initialisers run, which
	 * is before the constructor body, since r is initialised just above.
	 */
	int dur35 = r.getInteger(R.integer.threefive), 
			dur75 = r.getInteger(R.integer.sevenfive), 
				dur150 = r.getInteger(R.integer.onefifty), 
					dur300 = r.getInteger(R.integer.threeoneone), 
						dur400 = r.getInteger(R.integer.fouroneone), 
							dur550 = r.getInteger(R.integer.fivefifty);
	
	/**
	 * bNONE means the handle is drawn at the finger; each side flag is set when the handle centre
	 * comes within half the image size of that side, and dispatchDraw then pins the handle against
	 * that side.
	 */
	boolean bNONE = false, bLEFT = false, bRIGHT = false, bTOP = false, bBOTTOM = false;
	/**
	 * From the tests in onTouchEvent and the draw positions, c1 to c4 pin the handle to the
	 * top-left, top-right, bottom-left and bottom-right corners. mGO_CROSS marks the handle as
	 * over the target. canImageMove is true only after an ACTION_DOWN that lands on the handle.
	 */
	boolean c1 = false, c2 = false, c3 = false, c4 = false, mGO_CROSS = false, mSUCCESS = false, updateTarget = false, canImageMove;
	
	SharedPreferences settings;
    
	DisplayMetrics metrics;

    /**
     * setWillNotDraw(false) lets the draw pass reach dispatchDraw. The ring colour and fill colour
     * come from the default shared preferences, falling back to white and a resource colour.
     */
    public CrossRingShort0(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        Context c = getContext();
        settings = PreferenceManager.getDefaultSharedPreferences(c);
        metrics = c.getResources().getDisplayMetrics();
        // Replaces the paint created in the field initialiser with one that filters and
        // anti-aliases, because the bitmaps are drawn after scaling.
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canImageMove = false;
        bNONE = true; 
        bLEFT = false; 
        bRIGHT = false; 
        bTOP = false; 
        bBOTTOM = false;
        c1 = false; 
        c2 = false; 
        c3 = false; 
        c4 = false; 
        mSUCCESS = false;
        int ringWidgCol = settings.getInt("key_widget_ring_color", Color.WHITE);
        int ringBGCol = settings.getInt("key_ring_bg_color", getResources().getColor(R.color.dark_semi_transp));
        fillCircle.setAntiAlias(true);
        fillCircle.setFilterBitmap(true);
        fillCircle.setColor(ringBGCol);
        fillCircle.setStyle(Paint.Style.FILL);
        ringCircle.setAntiAlias(true);
        ringCircle.setFilterBitmap(true);
        ringCircle.setColor(ringWidgCol);
        ringCircle.setStyle(Paint.Style.STROKE);
        ringCircle.setStrokeWidth(6);
        // Dashes 5 px on and 5 px off, starting 1 px into the pattern, on a 6 px stroke.
        DashPathEffect dashPath = new DashPathEffect(new float[]{5,5}, 1);
        ringCircle.setPathEffect(dashPath);
    }
    
    /**
     * Casts the context, so this view must be inflated inside a CyanXLockScreen, or the first call
     * throws ClassCastException.
     */
    private CyanXLockScreen CyanX() {
		return (CyanXLockScreen) getContext();
	}
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	boolean bResult = false;
    	
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		float touchX = event.getX();
            float touchY = event.getY();
            startX = touchX;
            startY = touchY;
    		// Box test around the home point, refused while utilsMath.isANIMATED is set by a
    		// running return animation; with mainX 810 and a 216 px image the x range is 702 to
    		// 918.
    		if (startX >= mainX - (mImageWidth / 2) && startX <= mainX + (mImageWidth / 2) && startY >= mainY - (mImageHeight / 2) && startY <= mainY + (mImageHeight / 2)  && !utilsMath.isANIMATED) {
    			// Ring mode hides the four shortcuts and animates the ring view; target mode
    			// clears the prepared-success flag and shows the target view.
    			if (utils.isGRingScreen(getContext())) {
    				utilsMath.touchedRingLOCK = true;
    				shortcutsGONE();
    				CyanX().doANIMATE(49, R.id.crossringAnimUnlock, R.anim.anim_ring, dur550);
    			} else {
    				utilsMath.isPreparedSUCCESS = false;
    				CyanX().invalidateView(R.id.crossringAnimUnlock);
    				CyanX().viewVISIBILITY(true, R.id.crossringAnimUnlock);
    			}
    			CyanXApp.instance.dismissNotifications();
    			canImageMove = true;
    			bResult = true;
    			// Swaps in the pressed image, but only for the custom icon in target mode.
    			setTouchedIcon();
    			Vibe.vibrateShort(getContext());
    			if(utils.DEBUG) Log.i(TAG, "========================= ACTION_DOWN ");
    		} else {
    			canImageMove = false;
    		}
	    	
    	} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    	if (canImageMove) {
	        	// Tracks the finger only while a bitmap is loaded, and redraws the area around it.
	        	if (bitmap5 != null) {
	        		mMovingX = event.getX();
	                mMovingY = event.getY();
	                invalidate();
	        	}
	        	if (bitmap5 != null) {
	                invalidate((int) (mMovingX - (mImageWidth / 2)), (int) (mMovingY - (mImageHeight / 2)),
	                        (int) (mMovingX + (mImageWidth / 2)), (int) (mMovingY + (mImageHeight / 2)));
	                mMovingX = event.getX();
	                mMovingY = event.getY();
	                invalidate((int) (event.getX() - (mImageWidth / 2)), (int) (event.getY() - (mImageHeight / 2)),
	                        (int) (event.getX() + (mImageWidth / 2)), (int) (event.getY() + (mImageHeight / 2)));
	            }
	            
	            // Centre within the inset rectangle clears every side flag; on a 1080 px wide
	            // screen with a 216 px image that is x between 108 and 972.
	            if (mMovingX > 0 + (mImageWidth / 2) && mMovingX < mScreenWidth - (mImageWidth / 2) && mMovingY > 0 + (mImageHeight / 2) && mMovingY < mScreenHeight - (mImageHeight / 2)) {
	            	bNONE = true; bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;
	            	invalidate();
	            }
	            
	            // Clears c1 so that the corner tests below decide afresh whether the top-left
	            // corner still applies.
	            if (mMovingX <= 0 + (mImageWidth / 2)) {
	            	bLEFT = true; c1 = false; bNONE = false;
	            	invalidate();
	            }
	            
	            if (mMovingX > mScreenWidth - (mImageWidth / 2)) {
	            	bRIGHT = true; c2 = false; bNONE = false;
	            	invalidate();
	            }
	            
	            if (mMovingY <= 0 + (mImageHeight / 2)) {
	            	bTOP = true; c1 = false; c2 = false; bNONE = false;
	            	invalidate();
	            }
	            
	            // Ring mode does not pin to the bottom side; it only stops the free drawing.
	            if (mMovingY >= mScreenHeight - (mImageHeight / 2)) {
	            	if (!utils.isGRingScreen(getContext())) {
	            		bBOTTOM = true; bNONE = false;
	            		invalidate();
	            	} else {
	            		bNONE = false;
	            		invalidate();
	            	}
	            }
	            
	            // Corner tests run after the side tests so that a corner overrides them and clears
	            // its two side flags; corners are cleared again when dispatchDraw sees bNONE.
	            if (mMovingX <= 0 + (mImageWidth / 2) && mMovingY <= 0 + (mImageHeight / 2)) {
	            	c1 = true; bLEFT = false; bTOP = false; bNONE = false;
	            	invalidate();
	            }
	            
	            if (mMovingX > mScreenWidth - (mImageWidth / 2) && mMovingY <= 0 + (mImageHeight / 2)) {
	            	c2 = true; bRIGHT = false; bTOP = false; bNONE = false;
	            	invalidate();
	            }
	            
	            if (mMovingX <= 0 + (mImageWidth / 2) && mMovingY >= mScreenHeight - (mImageHeight / 2)) {
	            	c3 = true; bLEFT = false; bBOTTOM = false; bNONE = false;
	            	invalidate();
	            }
	            
	            if (mMovingX > mScreenWidth - (mImageWidth / 2) && mMovingY >= mScreenHeight - (mImageHeight / 2)) {
	            	c4 = true; bRIGHT = false; bBOTTOM = false; bNONE = false;
	            	invalidate();
	            }
	            
	            // In target mode, moving more than 50 px from the touch-down point hides the
	            // shortcuts; ring mode hid them already on ACTION_DOWN.
	            if (distance(mMovingX, startX, mMovingY, startY) > 50 && !utils.isGRingScreen(getContext())) {
	            	shortcutsGONE();
	            }
	            
	            if (utils.isGRingScreen(getContext())) {
	            	if (utils.DEBUG) {
	            		distance(mMovingX, mainX, mMovingY, mainY);
            			// Debug only: beyond the ring, radius shrinks by twice a tenth of the
            			// distance, so a distance of 400 takes 80 off it.
            			int minusValue = (int) distance(mMovingX, mainX, mMovingY, mainY)/10;
	            		Log.i(TAG, "========================= MINUS VALUE: " + minusValue);
	            		if (distance(mMovingX, mainX, mMovingY, mainY) > radiusMinRING() && distance(mMovingX, mainX, mMovingY, mainY) < radiusRING()) {
	            			circleX = event.getX();
	            			circleY = event.getY();
	            			Log.i(TAG, "========================= CircleX "+circleX);
	            			Log.i(TAG, "========================= CircleY "+circleY);
	                		invalidate();
	                	}
	            		if (distance(mMovingX, mainX, mMovingY, mainY) >= radiusRING()) {
	            			radius = radius - (minusValue * 2);
	            			invalidate();
	            		}
	            	}
	            	// The first test uses touchRING, the ring radius less half the image; the
	            	// second uses radiusRING and overrides it. With a 1080 px width and a 276 px
	            	// image those are 240 and 378: at distance 300 the flags are set, then
	            	// cleared; at 400 they stay set, the ring circle follows the finger and a long
	            	// vibration runs.
	            	if (!utilsMath.inCircle(mMovingX, mMovingY, mainX, mainY, touchRING())) {
	                	ringLOCK_OUT = true; ringLOCK_SUCCESS = true;
	                	Vibe.vibrate(getContext());
	                	invalidate();
	                }
	            	if (utilsMath.inCircle(mMovingX, mMovingY, mainX, mainY, radiusRING())) {
	    				ringLOCK_OUT = false; ringLOCK_SUCCESS = false;
	            		invalidate();
	    			} else {
	    				ringLOCK_OUT = true; ringLOCK_SUCCESS = true;
	    				circleX = mMovingX;
	        			circleY = mMovingY;
	    				invalidate();
	    				Vibe.vibrateLong(getContext());
	    			}
	    		} else if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS(getContext()))) {
	                updateTarget = true;
	                mGO_CROSS = true;
	                utilsMath.isPreparedSUCCESS = true;
	                CyanX().invalidateView(R.id.crossringAnimUnlock);
	            } else {
	            	mGO_CROSS = false;
	                // On first leaving the target the prepared flag is cleared and the target view
	                // redrawn; updateTarget is reset 50 ms later, so moves within that time repeat
	                // this.
	                if (updateTarget) {
	                    utilsMath.isPreparedSUCCESS = false;
	                    CyanX().invalidateView(R.id.crossringAnimUnlock);
	                    handler.postDelayed(new Runnable() {
	                        public void run() {
	                            updateTarget = false;
	                        }
	                    }, 50);
	                }
	            }
	        }
	    	if(utils.DEBUG) Log.i(TAG, "========================= ACTION_MOVE ");
	    	
    	} else if (event.getAction() == MotionEvent.ACTION_UP) {
    		if (utils.isGRingScreen(getContext())) {
    			// Ring release: outside radiusRING and also outside touchRING + 9 (249 in the
    			// example above, below 378) plays the success animation, sets the result flags and
    			// runs onSuccessPosition 10 ms later; inside the ring just fades the ring view.
    			if (!utilsMath.inCircle(mMovingX, mMovingY, mainX, mainY, radiusRING())) {
    				if (!utilsMath.inCircle(mMovingX, mMovingY, mainX, mainY, touchRING()+9)) {
    					CyanX().doANIMATE(48, R.id.crossRingShort0, R.anim.gring_success, dur35);
	    				ringLOCK_OUT = true; ringLOCK_SUCCESS = true;
	                	invalidate();
	                	Vibe.vibrateLong(getContext());
	    				
	                	Runnable run = new Runnable() {
							public void run() {
								onSuccessPosition();
							}
	                	};
	                	handler.postDelayed(run, 10);
					}
    			} else {
			    	CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35);
			    }
        	} else {
        		// Target release always zooms out the target view and unlocks only when released
        		// over the target.
        		CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.zoom_out, dur300);
        		if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS(getContext()))) {
        			onSuccessPosition();
                }
        	}
            
            mUpX = event.getX();
            mUpY = event.getY();
            invalidate((int) (mUpX - (mImageWidth / 2)), (int) (mUpY - (mImageHeight / 2)),
                    (int) (mUpX + (mImageWidth / 2)), (int) (mUpY + (mImageHeight / 2)));
            // Offset from the release point back to home; the handle is still drawn at the finger,
            // so translating by it slides the drawing home, e.g. release (600,1000) to home
            // (810,1440) gives (210, 440).
            float diX = mainX - mUpX;
            float diY = mainY - mUpY;
            // Ring success has already set ringLOCK_SUCCESS and skips the slide; target success
            // leaves both flags false, so the slide still runs.
            if (!mSUCCESS && !ringLOCK_SUCCESS) {
	            TranslateAnimation translateAnim = new TranslateAnimation(0, diX, 0, diY);
	            if (utils.isGRingScreen(getContext())) {
	            	translateAnim.setInterpolator(new DecelerateInterpolator());
	            	translateAnim.setDuration(150);
	            } else {
	            	translateAnim.setInterpolator(new OvershootInterpolator());
	            	translateAnim.setDuration(300);
	            }
	            // With fill off, the view snaps back to its untranslated drawing at the end, and
	            // onAnimationEnd then hides it and resets the position.
	            translateAnim.setFillEnabled(false);
	            translateAnim.setFillBefore(false);
	            translateAnim.setFillAfter(false);
	            startAnimation(translateAnim);
	            invalidate();
	            translateAnim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						// Blocks new touches on the handle until setDefaultPosition clears the
						// flag.
						utilsMath.isANIMATED = true;
						if (utils.isGRingScreen(getContext())) {
    						CyanX().doANIMATE(49, R.id.crosshairAnimLock, R.anim.grow_fade, dur550);
    					} else {
    						CyanX().doANIMATE(49, R.id.crossRingShort4, R.anim.push_top_in_fast, dur400);
    						CyanX().doANIMATE(49, R.id.crossRingShort1, R.anim.push_top_in_fast, dur150);
    					}
					}
					public void onAnimationRepeat(Animation animation) { }
					public void onAnimationEnd(Animation animation) {
						// Hidden until the posted reset in setDefaultPositionAgain makes it
						// visible again.
						setVisibility(View.INVISIBLE);
						setDefaultPositionAgain();
    					if (utils.isGRingScreen(getContext())) {
    						CyanX().doANIMATE(49, R.id.crossRingShort1, R.anim.zoom_enter_ring, dur35);
    						CyanX().doANIMATE(49, R.id.crossRingShort2, R.anim.zoom_enter_ring, dur35);
    						CyanX().doANIMATE(49, R.id.crossRingShort3, R.anim.zoom_enter_ring, dur35);
    						CyanX().doANIMATE(49, R.id.crossRingShort4, R.anim.zoom_enter_ring, dur35);
    					} else {
    						CyanX().doANIMATE(49, R.id.crossRingShort3, R.anim.push_top_in_fast, dur75);
    						CyanX().doANIMATE(49, R.id.crossRingShort2, R.anim.push_top_in_fast, dur35);
    					}
					}
				});
            }
            if(utils.DEBUG) Log.i(TAG, "========================= ACTION_UP ");

    	} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
    		// Cancel undoes every drag flag, returns the handle home, reloads the bitmaps and
    		// shows the four shortcuts again.
    		bNONE = true; 
    		utilsMath.isPreparedSUCCESS = false;
    		utilsMath.touchedRingLOCK = false;
    		ringLOCK_OUT = false; ringLOCK_SUCCESS = false;
    		mGO_CROSS = false;
    		CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35);
	        setDefaultPosition();
	        invalidate();
	        setIcon();
	        CyanX().viewVISIBILITY(true, R.id.crossRingShort1);
	        CyanX().viewVISIBILITY(true, R.id.crossRingShort2);
			CyanX().viewVISIBILITY(true, R.id.crossRingShort3);
			CyanX().viewVISIBILITY(true, R.id.crossRingShort4);
			if(utils.DEBUG) Log.i(TAG, "========================= ACTION_CANCEL ");

    	}
	    return bResult;
	}
    
    private void shortcutsGONE() {
    	CyanX().viewVISIBILITY(false, R.id.crossRingShort1); 
		CyanX().viewVISIBILITY(false, R.id.crossRingShort2); 
		CyanX().viewVISIBILITY(false, R.id.crossRingShort3); 
		CyanX().viewVISIBILITY(false, R.id.crossRingShort4); 
    }

    /**
     * Arguments come as x2, x1, y2, y1, so callers pass the finger first on each axis; every call
     * logs in debug mode.
     */
    private double distance(float x2, float x1, float y2, float y1) {
    	double distance = Math.sqrt(Math.pow(x2-x1,2) + Math.pow(y2-y1,2));
    	if(utils.DEBUG) Log.i(TAG, "========================= Distance Center -> Current: " + distance);
		return distance;
	}
    
    /**
     * In ring mode clears all side and corner flags so the ring drawing is the only one used.
     */
    private void setGRringBooleans() {
    	if (utils.isGRingScreen(getContext())) {
    		bLEFT = false; 
            bRIGHT = false; 
            bTOP = false; 
            bBOTTOM = false;
            c1 = false; 
            c2 = false; 
            c3 = false; 
            c4 = false;
    	}
    }
    
    @Override
    protected void onAnimationEnd() {
    	super.onAnimationEnd();
    }
   
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	try {
    		// Ring-out look: a dashed ring and a white fill at alpha 100, with the smaller lock
    		// image centred; a 276 px image gives (int)157.32 = 157, halved to 78 px of offset.
    		if (ringLOCK_OUT) {
    			setGRringBooleans();
    			fillCircle.setColor(Color.WHITE);
                fillCircle.setAlpha(100);
    			canvas.drawCircle(mMovingX, mMovingY, (mImageWidth/2), ringCircle);
    			canvas.drawCircle(mMovingX, mMovingY, (mImageWidth/2), fillCircle);
    			canvas.drawBitmap(bitmap5, mMovingX - (int)(mImageWidth*0.57)/2, mMovingY - (int)(mImageHeight*0.57)/2, mPaint);
    		}
    		// While over the target the prepared flag is kept set, and the free-position drawing
    		// below is skipped for this frame.
    		if (mGO_CROSS) {
    			utilsMath.isPreparedSUCCESS = true;
    			bNONE = false;
    		}
    		
	        if (bitmap5 != null && bitmapBG != null) {
	        	
        		// Free handle: ring mode draws the ring with a black fill at alpha 50 around the
        		// small icon; target mode draws both images centred on the finger.
        		if (bNONE) {
        			c1 = false;
		            c2 = false;
		            c3 = false;
		            c4 = false;
		            if (utils.isGRingScreen(getContext())) {
		            	fillCircle.setColor(Color.BLACK);
		                fillCircle.setAlpha(50);
		    			canvas.drawCircle(mMovingX, mMovingY, (mImageWidth/2), ringCircle);
		    			canvas.drawCircle(mMovingX, mMovingY, (mImageWidth/2), fillCircle);
		    			canvas.drawBitmap(bitmap5, mMovingX - (int)(mImageWidth*0.57)/2, mMovingY - (int)(mImageHeight*0.57)/2, mPaint);
		            } else {
		            	canvas.drawBitmap(bitmap5, mMovingX - (mImageWidth / 2), mMovingY - (mImageHeight / 2), mPaint);
		            	canvas.drawBitmap(bitmapBG, mMovingX - (mImageWidth / 2), mMovingY - (mImageHeight / 2), mPaint);
		            }
	            }
		
	            // Side flags pin one coordinate to the screen edge and keep the other at the
	            // finger; the left and right flags also clear the bottom corners.
	            if (bLEFT) {
	            	c3 = false;
		            c4 = false;
	                canvas.drawBitmap(bitmap5, 0, mMovingY - (mImageHeight / 2), mPaint);
	                canvas.drawBitmap(bitmapBG, 0, mMovingY - (mImageHeight / 2), mPaint);
	            }
		
	            if (bRIGHT) {
	            	c3 = false;
		            c4 = false;
	            	canvas.drawBitmap(bitmap5, mScreenWidth - mImageWidth, mMovingY - (mImageHeight / 2), mPaint);
	            	canvas.drawBitmap(bitmapBG, mScreenWidth - mImageWidth, mMovingY - (mImageHeight / 2), mPaint);
	            }
		
	            if (bTOP) {
	            	c1 = false;
		            c2 = false;
	            	canvas.drawBitmap(bitmap5, mMovingX - (mImageWidth / 2), 0, mPaint);
	            	canvas.drawBitmap(bitmapBG, mMovingX - (mImageWidth / 2), 0, mPaint);
	            }
		
	            if (bBOTTOM) {
	            	c3 = false;
		            c4 = false;
	            	canvas.drawBitmap(bitmap5, mMovingX - (mImageWidth / 2), mScreenHeight - mImageHeight, mPaint);
	            	canvas.drawBitmap(bitmapBG, mMovingX - (mImageWidth / 2), mScreenHeight - mImageHeight, mPaint);
	            }
		        
                // Corner flags draw both images flush against that corner of the screen.
                if (c1) {
                   canvas.drawBitmap(bitmap5, 0, 0, mPaint); 
                   canvas.drawBitmap(bitmapBG, 0, 0, mPaint); 
                }
                
                if (c2) {                   
                   canvas.drawBitmap(bitmap5, mScreenWidth - mImageWidth, 0, mPaint); 
                   canvas.drawBitmap(bitmapBG, mScreenWidth - mImageWidth, 0, mPaint); 
                }
                
                if (c3) {
                   canvas.drawBitmap(bitmap5, 0, mScreenHeight - mImageHeight, mPaint); 
                   canvas.drawBitmap(bitmapBG, 0, mScreenHeight - mImageHeight, mPaint); 
                }
                
                if (c4) {                   
                   canvas.drawBitmap(bitmap5, mScreenWidth - mImageWidth, mScreenHeight - mImageHeight, mPaint); 
                   canvas.drawBitmap(bitmapBG, mScreenWidth - mImageWidth, mScreenHeight - mImageHeight, mPaint); 
                }
                
                // Draws at the home x and the target's y.
                if (mSUCCESS) {                   
                   canvas.drawBitmap(bitmap5, mainX - (mImageWidth / 2), mainYSuccess - (mImageHeight / 2), mPaint); 
                   canvas.drawBitmap(bitmapBG, mainX - (mImageWidth / 2), mainYSuccess - (mImageHeight / 2), mPaint); 
                }
	        }
	        if(utils.DEBUG) Log.i(TAG, "========================= onDraw ");
       } catch (Exception e) {
         e.printStackTrace();
       }
    }
    
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		setIcon();
		double pos;
		if (utils.isGRingScreen(getContext())) {
			pos = 0.5;
		} else {
			pos = 0.75;
		}
		mainX = (int) (metrics.widthPixels * pos);
		mainY = (int) (metrics.heightPixels * 0.75);
		mMovingX = mainX;
		mMovingY = mainY;
		mainXSuccess = (int) (metrics.widthPixels * 0.5);
		mainYSuccess = (int) (metrics.heightPixels * 0.5);
	    setDefaultPosition();
		super.onSizeChanged(w, h, oldw, oldh);
		if(utils.DEBUG) Log.i(TAG, "========================= onSizeChanged ");
	}
    
    /**
     * Inner ring radius: 34% of the shorter screen side, e.g. 367 on a 1080 px wide portrait
     * screen.
     */
    private int radiusMinRING() {
    	int radius;
    	if (mScreenWidth < mScreenHeight) {
    		radius = (int) (metrics.widthPixels *0.34);
		} else {
			radius = (int) (metrics.heightPixels *0.34);
		}
    	if(utils.DEBUG) Log.i(TAG, "========================= RADIUS MIN: " + radius);
		return radius;
	}
    
    /**
     * Ring radius: 35% of the shorter side, e.g. 378 for 1080.
     */
    private int radiusRING() {
    	int radius;
    	if (mScreenWidth < mScreenHeight) {
    		radius = (int) (metrics.widthPixels *0.35);
		} else {
			radius = (int) (metrics.heightPixels *0.35);
		}
    	if(utils.DEBUG) Log.i(TAG, "========================= RADIUS: " + radius);
		return radius;
	}
    
    /**
     * Ring radius less half the handle, e.g. 378 - 138 = 240 for a 276 px handle.
     */
    private int touchRING() {
    	int radius;
    	if (mScreenWidth < mScreenHeight) {
    		radius = (int) (metrics.widthPixels *0.35) - (mImageWidth/2);
		} else {
			radius = (int) (metrics.heightPixels *0.35) - (mImageWidth/2);
		}
    	if(utils.DEBUG) Log.i(TAG, "========================= RADIUS TOUCH: " + radius);
		return radius;
	}
    
    /**
     * Ring radius plus half the handle, e.g. 378 + 138 = 516.
     */
    private int maxRING() {
    	int radius;
    	if (mScreenWidth < mScreenHeight) {
    		radius = (int) (metrics.widthPixels *0.35) + (mImageWidth/2);
		} else {
			radius = (int) (metrics.heightPixels *0.35) + (mImageWidth/2);
		}
		return radius;
	}
    
	/**
	 * Returns every drag flag to the free state and reloads the shared bitmaps through setIcon. It
	 * also clears isANIMATED so a new touch can start, and makes the view visible again.
	 */
	private void setDefaultPosition() {
		canImageMove = false;
		bNONE = true; bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;
		c1 = false; c2 = false; c3 = false; c4 = false;
		mMovingX = mainX;
		mMovingY = mainY;
		transX = 0;
		transY = 0;
        setIcon();
        invalidate();
        mSUCCESS = false;
        ringLOCK_SUCCESS = false;
        utilsMath.isANIMATED = false;
        setVisibility(View.VISIBLE);
        if(utils.DEBUG) Log.i(TAG, "========================= setDefaultPosition ");

	}
	
	/**
	 * Both branches give a delay of 0, so the reset runs on a later pass of the handler's queue,
	 * after the current animation callback returns.
	 */
	private void setDefaultPositionAgain() {
		int time;
		if (utils.isGRingScreen(getContext())) {
			time = 0;
		} else {
			time = 0;
		}
		Runnable run = new Runnable() {
			public void run() {
				setDefaultPosition();
				setWillNotDraw(false);
			}
		};
		handler.postDelayed(run, time);
	}
	
	/**
	 * Ring mode returns the handle to free drawing; target mode keeps it marked as over the
	 * target. The unlock and the static recycle are posted with no delay, and once the bitmaps are
	 * null dispatchDraw skips its bitmap branch.
	 */
	private void onSuccessPosition() {
		if (utils.isGRingScreen(getContext())) {
			mSUCCESS = false;
			bNONE = true;
		} else {
			mGO_CROSS = true;
			bNONE = false;
		}
		bLEFT = false; 
        bRIGHT = false; 
        bTOP = false;
    	canImageMove = false;
    	utils.isGRingScreen(getContext());
    	utils.screenTimeOUT = false;
    	Vibe.vibrate(getContext());
    	
    	Runnable run = new Runnable() {
          public void run() {
        	  CyanX().prepareUNLOCK();
        	  recycle();
          }
        };

        handler.postDelayed(run, 0);
        
        if(utils.DEBUG) Log.i(TAG, "========================= onSuccessPosition ");
	}
    
	/**
	 * Handle size in dp from preferences, 72 when the key is absent.
	 */
	private int IconSize() {
		int sizeapp;
		sizeapp = settings.getInt("key_custom_unlock_widget_size", 72);
		return sizeapp;
	}
    
    /**
     * Ring mode uses a fixed 92 dp. The old bitmaps are recycled first, and because they are
     * static this also affects every other instance. The custom icon loads the pressed-style lock
     * scaled to the handle size; otherwise the lock image is scaled to 57% of the handle in ring
     * mode or to the full handle in target mode.
     */
    private void setIcon() {
    	int size;
    	if (utils.isGRingScreen(getContext())) {
    		size = 92;
    	} else {
    		size = IconSize();
    	}
    	int maxsize = utilsMath.convertDipToPx(getContext(), size);
    	mImageWidth = maxsize;
    	mImageHeight = maxsize;
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inJustDecodeBounds = false;
    	options.inSampleSize = Math.max(options.outWidth / mImageWidth, options.outHeight / mImageHeight);
        options.mCancel = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        
    	if(bitmap5 != null) {
            bitmap5.recycle();
            bitmap5 = null;
        }
    	if(bitmapBG != null) {
            bitmapBG.recycle();
            bitmapBG = null;
        }
        if (isCustomUnlockIcon() && !utils.isGRingScreen(getContext())) {
		    if(bitmapBG == null) {
		    	bitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.ic_transparent, options);
	    	}
		    if(bitmap5 == null) {
		    	bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_ics, options);
		    	bitmap5 = Bitmap.createScaledBitmap(bitmap5, mImageHeight, mImageWidth, true);
	    	}
        } else {
        	if(bitmapBG == null) {
        		if (utils.isGRingScreen(getContext())) {
        			bitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.ic_transparent, options);
        		} else {
        			bitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cmg_big, options);
        		}
            	bitmapBG = Bitmap.createScaledBitmap(bitmapBG, mImageHeight, mImageWidth, true);
        	}
        	if(bitmap5 == null) {
        		if (utils.isGRingScreen(getContext())) {
        			bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_silver, options);
        			bitmap5 = Bitmap.createScaledBitmap(bitmap5, (int)(mImageWidth*0.57), (int)(mImageWidth*0.57), true);
        		} else {
        			bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_crosshair_def, options);
        			bitmap5 = Bitmap.createScaledBitmap(bitmap5, mImageWidth, mImageWidth, true);
        		}
        	}
        	radius = (mImageWidth / 2);
        }
        if(utils.DEBUG) Log.i(TAG, "========================= decodeResource ");
	}

    /**
     * Defaults to true, so the custom icon is used unless the preference turns it off.
     */
    private boolean isCustomUnlockIcon() {
    	boolean isCustomunlock;
    	isCustomunlock = settings.getBoolean("key_custom_unlock_widget", true);
		return isCustomunlock;
	}
    
    /* Touched Icons */
    private void setTouchedIcon() {
        // Decoded without the options used in setIcon, then scaled to the handle size; the
        // previous bitmap5 is replaced without being recycled here.
        if (isCustomUnlockIcon() && !utils.isGRingScreen(getContext())) {
        	bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lockscreen_handle_pressed);
        	bitmap5 = Bitmap.createScaledBitmap(bitmap5, mImageHeight, mImageWidth, true);	
        }
        invalidate();
    }
    
  
	/**
	 * Releases the shared bitmaps as recycle does, but leaves appIcon alone.
	 */
	public void destroy() {
		if (bitmap5 != null) {
	        bitmap5.recycle();
	        bitmap5 = null;
	    }
	    if (bitmapBG != null) {
		    bitmapBG.recycle();
		    bitmapBG = null;
	    }
	    if(utils.DEBUG) Log.i(TAG, "========================= destroy ");
	}
	
	/**
	 * Static, so it frees the bitmaps shared by all instances. new Handler() binds to the calling
	 * thread's looper, so this must run on a thread that has one, such as the main thread.
	 */
	public static void recycle() {
		if (bitmap5 != null) {
	        bitmap5.recycle();
	        bitmap5 = null;
	    }
	    if (bitmapBG != null) {
		    bitmapBG.recycle();
		    bitmapBG = null;
	    } 
	    Handler handler = new Handler();
	    // appIcon is released 550 ms later, not at once.
	    handler.postDelayed(new Runnable() {
			public void run() {
				if (appIcon != null) {
					appIcon.setCallback(null);
					appIcon = null;
			    }
			}
	    }, 550);
	    if(utils.DEBUG) Log.i(TAG, "========================= recycle ");
	}
}
