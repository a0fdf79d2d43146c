/*
 * Implements a draggable shortcut icon on a lock screen: a touch that starts on the icon at its
 * home point lets the user drag it, and a release in the right place calls the host activity's
 * launchPhoneApplication. utils.isGRingScreen picks one of two layouts, each with its own success
 * rule. In ring mode the home point sits left of centre at three quarters height, and success
 * means dragging out past a ring. In plain mode the home point is near the bottom-left, the icon
 * is clamped to screen edges and corners, and success means releasing inside a circle at the
 * screen centre. onTouchEvent writes position and flag fields, dispatchDraw reads them to paint,
 * and setDefaultPosition restores them; onSizeChanged must run first, since it sets the screen
 * size, home point and icon bitmap.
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

public class CrossRingShort1 extends View {
	
	/**
	 * Installed-app icon loaded for the custom-shortcut choice; static, and cleared by recycle()
	 * after a delay.
	 */
	static Drawable appIcon = null;
	private final String TAG = "CROSSRING 1";
	/**
	 * Bitmap painted by dispatchDraw; static, so setIcon, destroy() or recycle() on any instance
	 * changes it for every instance.
	 */
	private static Bitmap bSHORT = null;
	Animation alphaAnim;
	/**
	 * startX and startY hold the ACTION_DOWN point used for the hit test on the icon.
	 */
	float startX, startY, distX, distY;
	/**
	 * Home point and success-circle centre in pixels, all computed in onSizeChanged from display
	 * metrics.
	 */
	int mainX, mainY, mainXSuccess, mainYSuccess ;
	Paint mPaint;
	int mScreenWidth, mScreenHeight;
	/**
	 * Centre of the icon as drawn; follows the finger on ACTION_MOVE and returns to the home point
	 * on reset.
	 */
	private float mMovingX, mMovingY;
	float mUpX, mUpY;
	/**
	 * Square icon size taken from the "dpiIcon" preference (default 72) and used directly as
	 * pixels.
	 */
	int mImageWidth, mImageHeight;
	float transX  = 0, transY = 0;
	/**
	 * Horizontal screen centre and ring centre; only assigned in ring mode.
	 */
	int centerX;
	Resources r;
	/**
	 * Animation durations read from integer resources and passed to doANIMATE.
	 */
	int dur35, dur75, dur150, dur300, dur400, dur550;
	/**
	 * True only after an ACTION_DOWN lands on the icon while no snap-back animation runs; gates
	 * all ACTION_MOVE handling.
	 */
	boolean canImageMove;
	/**
	 * Placement flags for dispatchDraw: bNONE draws at the finger, each edge flag pins one axis to
	 * that screen edge.
	 */
	boolean bNONE = false, bLEFT = false, bRIGHT = false, bTOP = false, bBOTTOM = false;
	/**
	 * Corner flags: c1 top-left, c2 top-right, c3 bottom-left, c4 bottom-right.
	 */
	boolean c1 = false, c2 = false, c3 = false, c4 = false;
	/**
	 * mGO_CROSS is set while the finger is inside the plain-mode success circle; updateTarget
	 * remembers that it entered, so leaving resets isPreparedSUCCESS.
	 */
	boolean mSUCCESS = false, mGO_CROSS = false, updateTarget = false;
    /**
     * Ring mode: ringLOCK_OUT draws the highlight circle at the finger, ringLOCK_SUCCESS
     * suppresses the snap-back on release.
     */
    boolean ringLOCK_SUCCESS = false, ringLOCK_OUT = false;
    private Paint pAnimCircle = new Paint();
    private Paint pAnimCircleOut = new Paint();

	
	/**
	 * Reads durations and preferences and builds the paints; everything that depends on size waits
	 * for onSizeChanged.
	 */
	public CrossRingShort1(Context context, AttributeSet attrs) {
		super(context, attrs);

		handler = new Handler();
		r = this.getResources();
		dur35  = r.getInteger(R.integer.threefive);
		dur75  = r.getInteger(R.integer.sevenfive);
		dur150 = r.getInteger(R.integer.onefifty);
		dur300 = r.getInteger(R.integer.threeoneone);
		dur400 = r.getInteger(R.integer.fouroneone);
		dur550 = r.getInteger(R.integer.fivefifty);
		
		bNONE = false; bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;
		c1 = false; c2 = false; c3 = false; c4 = false; mSUCCESS = false; mGO_CROSS = false;
		updateTarget = false;
		
		// Lets the view's drawing pass run, which reaches dispatchDraw where all painting happens.
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDrawingCacheEnabled(false);

		final Context c = getContext();
		settings = PreferenceManager.getDefaultSharedPreferences(c);
		metrics = c.getResources().getDisplayMetrics();
		// Ring colour defaults to white, the background to a semi-transparent resource colour.
		int ringCol = settings.getInt("key_ring_color", Color.WHITE);
		int ringBGCol = settings.getInt("key_ring_bg_color", getResources().getColor(R.color.dark_semi_transp));
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canImageMove = false;
		bNONE = true;
		bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;
		c1 = false; c2 = false; c3 = false; c4 = false;
		mSUCCESS = false;

		pAnimCircle.setAntiAlias(true);
        pAnimCircle.setFilterBitmap(true);
        pAnimCircle.setColor(ringBGCol);
        pAnimCircle.setStyle(Paint.Style.FILL);
        
        pAnimCircleOut.setAntiAlias(true);
        pAnimCircleOut.setFilterBitmap(true);
        pAnimCircleOut.setColor(ringCol);
        pAnimCircleOut.setStyle(Paint.Style.STROKE);
        pAnimCircleOut.setStrokeWidth(6.0f);

		// Dashes 5 px on and 5 px off with phase 1 for the ring outline.
		DashPathEffect dashPath = new DashPathEffect(new float[]{5,5}, (float)1.0);
		pAnimCircleOut.setPathEffect(dashPath);
	}

	SharedPreferences settings;
	DisplayMetrics metrics;
	
	/**
	 * Casts the context to the host activity; a view inflated in any other context throws
	 * ClassCastException here.
	 */
	private CyanXLockScreen CyanX() {
		// Any view method, call CyanX()
		Context c = this.getContext();
		CyanXLockScreen CyanX = (CyanXLockScreen) c;
		return CyanX;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Hit test on the square around the home point; e.g. plain mode on 1080x1920 with a 72 px
		// icon puts home at (108, 1824) and accepts x 72..144, y 1788..1860. Returning true claims
		// the gesture so the later MOVE and UP events arrive.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			startX = event.getX();
			startY = event.getY();
			
			if (startX >=  mainX - (mImageWidth/ 2) 
					&& startX <= mainX + (mImageWidth / 2) 
					&& startY >=  mainY - (mImageHeight / 2) 
					&& startY <= mainY + (mImageHeight / 2)) {
				
				// disable swipe or other touch events once touched or active animation.
				if (utilsMath.isANIMATED == true) {
					canImageMove = false;
					return false;
				}
				
				canImageMove = true;
				// Ring mode sets touchedRingLOCK and plays the ring animation; plain mode clears
				// isPreparedSUCCESS and shows the unlock overlay. Either way crossRingShort0 is
				// hidden.
				if (utils.isGRingScreen(getContext())) {
					utilsMath.touchedRingLOCK = true;
					CyanX().doANIMATE(49, R.id.crossringAnimUnlock, R.anim.anim_ring, dur550); // visible
				} else {
					utilsMath.isPreparedSUCCESS = false;
					CyanX().invalidateView(R.id.crossringAnimUnlock);
					CyanX().viewVISIBILITY(true, R.id.crossringAnimUnlock);
				}
				CyanX().viewVISIBILITY(false, R.id.crossRingShort0);
				Vibe.vibrateShort(getContext());
				
				if (utils.DEBUG) Log.i(TAG, "========================= ACTION_DOWN "); 
				return true;
			} else {
				canImageMove = false;
				return false;
			}
		}
		
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			// Does nothing unless ACTION_DOWN accepted the touch on the icon.
			if (canImageMove) {

				if (bSHORT != null) {
					mMovingX = event.getX();
					mMovingY = event.getY();
					invalidate();
				}
				
				if (bSHORT != null) {
					// Invalidates the icon's square at the finger so the moved bitmap is
					// repainted.
					invalidate(
							(int) (mMovingX - mImageWidth / 2), 
							(int) (mMovingY - mImageHeight / 2), 
							(int) (mMovingX + mImageWidth / 2), 
							(int) (mMovingY + mImageHeight / 2));
					
					mMovingX = event.getX();
					mMovingY = event.getY();
			
					invalidate(
							(int) (event.getX() - mImageWidth / 2), 
							(int) (event.getY() - mImageHeight / 2), 
							(int) (event.getX() + mImageWidth / 2), 
							(int) (event.getY() + mImageHeight / 2));
				}
				
				// icon inside the screen borders
				if (mMovingX > 0 + (mImageWidth / 2) && mMovingX < mScreenWidth - (mImageWidth / 2)
					&& mMovingY > 0 + (mImageHeight / 2) && mMovingY < mScreenHeight - (mImageHeight / 2)) {
					bNONE = true;
					bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;
					invalidate();
				}
        		
        		// Edge pinning is plain mode only; an edge flag replaces free placement and clears
        		// the corner flags on that side.
        		if (utils.isGRingScreen(getContext()) == false) {
        			if (mMovingX <= 0 + (mImageWidth / 2)) {
        				bLEFT = true;
        				c1 = false; // TOP_LEFT
        				bNONE = false;
        				invalidate();
        			}
        			if (mMovingX > mScreenWidth - (mImageWidth / 2)) {
        				bRIGHT = true;
        				c2 = false; // TOP_RIGHT
        				bNONE = false;
        				invalidate();
        			}
        			if (mMovingY <= 0 + (mImageHeight / 2)) {
        				bTOP = true;
        				c1 = false; // TOP_LEFT
        				c2 = false; // TOP_RIGHT
        				bNONE = false;
        				invalidate();
        			}
        			if (mMovingY >= mScreenHeight - (mImageHeight / 2)) {
        				bBOTTOM = true;
        				bNONE = false;
        				invalidate();
        			}
        			
        			// CORNER
        			if (mMovingX <= 0 + (mImageWidth / 2)
        					&& mMovingY <= 0 + (mImageHeight / 2)) {
        				c1 = true; // TOP_LEFT
        				bLEFT = false;
        				bTOP = false;
        				bNONE = false;
        				invalidate();
        			}
        			if (mMovingX > mScreenWidth - (mImageWidth / 2)
        					&& mMovingY <= 0 + (mImageHeight / 2)) {
        				c2 = true; // TOP_RIGHT
        				bRIGHT = false;
        				bTOP = false;
        				bNONE = false;
        				invalidate();
        			}
        			if (mMovingX <= 0 + (mImageWidth / 2)
        					&& mMovingY >= mScreenHeight - (mImageHeight / 2)) {
        				c3 = true; // BOTTOM_LEFT
        				bLEFT = false;
        				bBOTTOM = false;
        				bNONE = false;
        				invalidate();
        			}
        			if (mMovingX > mScreenWidth - (mImageWidth / 2)
        					&& mMovingY >= mScreenHeight - (mImageHeight / 2)) {
        				c4 = true; // BOTTOM_RIGHT
        				bRIGHT = false;
        				bBOTTOM = false;
        				bNONE = false;
        				invalidate();
        			}
        		}
        		
        		// Ring circles are centred at (centerX, mainY); each move outside touchRING
        		// vibrates, and each move outside radiusRING sets the highlight and vibrates
        		// again.
        		if (utils.isGRingScreen(getContext()) == true) {

        			if (utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, touchRING()) == false) {
        				Vibe.vibrateLong(getContext());
        			}

        			// OUT RING
        			if (utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, radiusRING()) == true) {
						ringLOCK_OUT = false;
						ringLOCK_SUCCESS = false;
						invalidate();
        			} else {
        				ringLOCK_OUT = true;
						ringLOCK_SUCCESS = true;
						invalidate(); 
						Vibe.vibrateLong(getContext());
        			}
        		} else { // not gring screen
        			// SUCCESS RING
            		if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS(getContext())) == true) {
						updateTarget = true;
            			mGO_CROSS = true;
            			utilsMath.isPreparedSUCCESS = true;
            			CyanX().invalidateView(R.id.crossringAnimUnlock);
            		} else { // out of success ring
						mGO_CROSS = false;
            			// Leaving after having entered resets the overlay; updateTarget is cleared
            			// 50 ms later on the handler.
            			if (updateTarget == true) { // success target maybe frozen
            				utilsMath.isPreparedSUCCESS = false;
            				CyanX().invalidateView(R.id.crossringAnimUnlock);
    						handler.postDelayed(new Runnable() {
    							public void run () {
    								updateTarget = false; // target unfrozen ready for new update
    							}
    						}, 50);
            			}
					}
        		}
			}
			
			if (utils.DEBUG) Log.i(TAG, "========================= ACTION_MOVE "); 
		}
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {
	        
        	// Ring success needs inCircle to return false for both radiusRING and touchRING plus
        	// 9; the view is then animated away and onSuccessPosition runs 10 ms later.
        	if (utils.isGRingScreen(getContext())) { // gring screen
        		// RING SUCCESS SMALL
        		if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, radiusRING()) == true) {
					if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, touchRING() + 9) == true) {
						CyanX().doANIMATE(48, R.id.crossRingShort1, R.anim.gring_success, dur35); // gone
						ringLOCK_OUT = true;
						ringLOCK_SUCCESS = true;
						invalidate();
						Vibe.vibrateLong(getContext());

						Runnable run = new Runnable() {
							public void run () {
								onSuccessPosition(); // phone
							}
						};
						handler.postDelayed(run, 10);
					} else {
						ringLOCK_OUT = false;
						ringLOCK_SUCCESS = false;
						invalidate();
					}
        		} else {
        			// Released inside the ring: the overlay fades and the snap-back below runs.
        			CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35); // gone
        		}
        		
        	} else {
        		// Plain mode always zooms the overlay out; the launch needs the last MOVE
        		// position, not the UP point, inside the success circle.
        		CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.zoom_out, dur300); // gone
                // SUCCESS BIG
        		if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS(getContext())) == true) {
        			onSuccessPosition();
        		}
        	}
        	
        	mUpX = event.getX(); 
    		mUpY = event.getY();
    		
			invalidate(
					(int) (mUpX - mImageWidth / 2),
					(int) (mUpY - mImageHeight / 2), 
					(int) (mUpX + mImageWidth / 2),
					(int) (mUpY + mImageHeight / 2));

    		// Offset from the release point back home; releasing at (500, 900) with home (108,
    		// 1824) gives diX -392 and diY 924.
    		float diX = mainX - mUpX;
			float diY = mainY - mUpY;
			
			// Snap-back runs unless success was reached: 150 ms decelerating in ring mode, 350 ms
			// overshooting in plain mode, with no fill so the view is not left shifted.
			if (mSUCCESS == false && ringLOCK_SUCCESS == false) {
				TranslateAnimation localT = new TranslateAnimation(0, diX, 0, diY);
	    		if (utils.isGRingScreen(getContext()) == true) {
	    			localT.setInterpolator(new DecelerateInterpolator());
	    			localT.setDuration(150);
	    		} else {
	    			localT.setInterpolator(new OvershootInterpolator());
	    			localT.setDuration(350);
	    		}
    			localT.setFillEnabled(false);
    			localT.setFillBefore(false);
    			localT.setFillAfter(false);
    			startAnimation(localT);
    			invalidate();
    			
    			localT.setAnimationListener(new Animation.AnimationListener() {
    				@Override
    				public void onAnimationStart(Animation animation) {
    					// Stays set until setDefaultPosition clears it, blocking new drags
    					// meanwhile.
    					utilsMath.isANIMATED = true; // disable swipe or other touch events once touched or active animation.
    					if (utils.isGRingScreen(getContext())) {
    						CyanX().doANIMATE(49, R.id.crosshairAnimLock, R.anim.grow_fade, dur550);
    					} else {
    						CyanX().doANIMATE(49, R.id.crossRingShort0, R.anim.push_top_in_fast, dur35);
    					}
    				}
    				@Override
    				public void onAnimationRepeat(Animation animation) { }
    				@Override
    				public void onAnimationEnd(Animation animation) {
    					// The view is hidden, then reset through the handler; ring mode shows both
    					// icon views again.
    					setVisibility(View.INVISIBLE);
						setDefaultPositionAgain();
						if (utils.isGRingScreen(getContext())) {
							CyanX().viewVISIBILITY(true, R.id.crossRingShort1);
							CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
						}
    				}
    			});
			}
        	if (utils.DEBUG) Log.i(TAG, "========================= ACTION_UP "); 
		}
		
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture restores the resting state at once, with no snap-back, and
			// reloads the icon.
			bNONE = true;
			utilsMath.touchedRingLOCK = false;
			
			// reset ring
			ringLOCK_OUT = false;
			ringLOCK_SUCCESS = false;
		
			mGO_CROSS = false;
			CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
			utilsMath.isPreparedSUCCESS = false;
			CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35); // gone
			
			setDefaultPosition();
			invalidate();
			setIcon(getContext());
			
			if (utils.DEBUG) Log.i(TAG, "========================= ACTION_CANCEL ");
		}
		
		// MOVE, UP and CANCEL return false; delivery still continues because ACTION_DOWN already
		// returned true.
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		        
		// Any exception while painting is only printed, so a bad bitmap cannot break the frame.
		try {
	        
			////////////////////// RING LOCK /////////////////////////////////
	        if (ringLOCK_OUT) {
				// Overwrites the configured background colour with white at alpha 100. The radius
				// treats half the icon width as dp and converts it to px.
				pAnimCircle.setColor(Color.WHITE);
				pAnimCircle.setAlpha(100);
				canvas.drawCircle(mMovingX, mMovingY, utilsMath.convertDipToPx(getContext(), mImageWidth / 2), pAnimCircle);
				canvas.drawCircle(mMovingX, mMovingY, utilsMath.convertDipToPx(getContext(), mImageWidth / 2), pAnimCircleOut);
	        }
	        // prepare icon to update animation
	        if (mGO_CROSS) {
				// Inside the target the free-placement draw is switched off and the overlay is
				// marked prepared.
				utilsMath.isPreparedSUCCESS = true;
				bNONE = false;
	        }

	        /////////////////////// TOUCH ICON //////////////////////////////////
			if (bSHORT != null) {
				
				// A bitmap recycled by destroy() or recycle() elsewhere is reloaded before use.
				if (bSHORT.isRecycled() == true) {
	        		try { setIcon(getContext()); } catch (Exception e) { e.printStackTrace(); }
				}
				
				// Flags are not exclusive; each one that is set draws its own copy of the icon.
				if (bNONE) {
					c1 = false; c2 = false; c3 = false; c4 = false; // reset corners
					canvas.drawBitmap(bSHORT, (mMovingX - (mImageWidth / 2)), (mMovingY - (mImageHeight / 2)), mPaint);
				}
				// Left, right and bottom clear c3 and c4, top clears c1 and c2, so a corner copy
				// survives only while those edge flags are off.
				if (bLEFT) {
					c3 = false; c4 = false;
					canvas.drawBitmap(bSHORT, (0), (mMovingY - (mImageHeight / 2)), mPaint);
				}
				if (bRIGHT) {
					c3 = false; c4 = false;
					canvas.drawBitmap(bSHORT, (mScreenWidth - mImageWidth), (mMovingY - (mImageHeight / 2)), mPaint);
				}
				if (bTOP) {
					c1 = false; c2 = false;
					canvas.drawBitmap(bSHORT, (mMovingX - (mImageWidth / 2)), (0), mPaint);
				}
				if (bBOTTOM) {
					c3 = false; c4 = false;
					canvas.drawBitmap(bSHORT, (mMovingX - (mImageWidth / 2)), (mScreenHeight - mImageHeight), mPaint);
				}

				// CORNERS
				if (c1) {
					canvas.drawBitmap(bSHORT, (0), (0), mPaint);
				}
				if (c2) {
					canvas.drawBitmap(bSHORT, (mScreenWidth - mImageWidth), (0), mPaint);
				}
				if (c3) {
					canvas.drawBitmap(bSHORT, (0), (mScreenHeight - mImageHeight), mPaint);
				}
				if (c4) {
					canvas.drawBitmap(bSHORT, (mScreenWidth - mImageWidth ), (mScreenHeight - mImageHeight), mPaint);
				}

	        	// mSUCCESS draws the icon centred on the success point.
	        	if (mSUCCESS) {
	        		canvas.drawBitmap(bSHORT, (mainXSuccess - mImageWidth / 2), (mainYSuccess - mImageHeight / 2) , mPaint);
	        	}
			}


			if (utils.DEBUG) Log.i(TAG, "========================= onDraw "); 
	 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// Uses display metrics rather than w and h, so all positions are relative to the whole
		// screen.
		metrics = getResources().getDisplayMetrics();
		try {

			// get the screen dimensions
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
			
			setIcon(getContext());

			// Ring mode: home is 80 dp left of centre at 75% height, e.g. y 1440 on a 1920 px
			// screen. Plain mode: 10% across and 95% down. The success centre is always
			// mid-screen, e.g. (540, 960).
			if (utils.isGRingScreen(getContext())) {
				int mSlope = 80;
				mSlope = utilsMath.convertDipToPx(getContext(), mSlope);
				
				centerX = (int) (metrics.widthPixels * 0.5);
				mainX = centerX - mSlope;
				mainY = (int) (metrics.heightPixels * 0.75);
			} else {
				mainX = (int) (metrics.widthPixels * 0.1);
				mainY = (int) (metrics.heightPixels * 0.95);
			}
			
			mMovingX = mainX;
			mMovingY = mainY;
			
			mainXSuccess = (int) (metrics.widthPixels * 0.5);
			mainYSuccess = (int) (metrics.heightPixels * 0.5);

			setDefaultPosition();
			
		} catch (Exception e) { e.printStackTrace();	}
		
		super.onSizeChanged(w, h, oldw, oldh);
		if (utils.DEBUG) Log.i(TAG, "========================= onSizeChanged "); 
	}

	private Handler handler;
	
	/**
	 * Ring radius is 35% of the shorter screen side; 1080x1920 gives 378.
	 */
	private int radiusRING() {
		int radius = 0;
		if (mScreenWidth < mScreenHeight) {
			radius = (int) (metrics.widthPixels * 0.35);
		} else {
			radius = (int) (metrics.heightPixels * 0.35);
		}
		return radius;
	}
	
	/**
	 * Ring radius less half the icon width; 378 - 36 = 342 for a 72 px icon.
	 */
	private int touchRING() {
		int radius = 0;
		if (mScreenWidth < mScreenHeight) {
			radius = (int) (metrics.widthPixels * 0.35) - mImageWidth / 2;
		} else {
			radius = (int) (metrics.heightPixels * 0.35) - mImageWidth / 2;
		}
		return radius;
	}

	/**
	 * Resting state: icon at home, free placement, touches allowed again, view visible. The icon
	 * is reloaded on every call.
	 */
	private void setDefaultPosition() {
		
		canImageMove = false;
		bNONE = true;
		bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false; mGO_CROSS = false;
		c1 = false; c2 = false; c3 = false; c4 = false;
		mMovingX = mainX;
		mMovingY = mainY;
		transX = 0; transY = 0;
		setIcon(getContext());
		invalidate();
		mSUCCESS = false;
		ringLOCK_SUCCESS = false;
		
		utilsMath.isANIMATED = false;
		setVisibility(View.VISIBLE);
		if (utils.DEBUG) Log.i(TAG, "========================= setDefaultPosition "); 
	}

	/**
	 * Both branches use zero delay; posting defers the reset until after the animation callback
	 * returns.
	 */
	private void setDefaultPositionAgain() {
		int time = 0;
		if (utils.isGRingScreen(getContext())) {
			time = 0;
		} else {
			time = 0;
		}
		Runnable run = new Runnable() {
			public void run () {
				setDefaultPosition();
				setWillNotDraw(false); // dispatchDraw
			}
		};
		handler.postDelayed(run, time);
	}
	
	/**
	 * Ring mode keeps the icon at the finger, plain mode hides it in the target. The launch is
	 * posted at once, and a full reset follows 1500 ms later.
	 */
	private void onSuccessPosition() {
		
		if (utils.isGRingScreen(getContext())) {
        	mSUCCESS = false;
			bNONE = true; // central icon
		} else {
			mGO_CROSS = true;
			bNONE = false;
		}

    	bLEFT = false; bRIGHT = false; bTOP = false; canImageMove = false;

		// screenTimeOUT is cleared before the vibration and the launch.
		utils.screenTimeOUT = false;
		Vibe.vibrate(getContext());
		
		Runnable run = new Runnable() {
			public void run () {
				CyanX().launchPhoneApplication();
			}
		};
		handler.postDelayed(run, 0);
		
		Runnable run2 = new Runnable() {
			public void run () {
				ringLOCK_OUT = false;
				mGO_CROSS = false;
				CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
				setDefaultPosition();
				CyanX().clearAnimation(R.id.crossringAnimUnlock);
			}
		};
		handler.postDelayed(run2, 1500);

		if (utils.DEBUG) Log.i(TAG, "========================= onSuccessPosition ");
	}
	
	/**
	 * Icon edge length in pixels, shared by width and height.
	 */
	private int dpiIconSize() {
		return settings.getInt("dpiIcon", 72);
	}
	
	/**
	 * Picks the icon source from "custom_lockscreen_phone_icon": a mode-dependent resource, the
	 * icon of the package in a saved shortcut intent, or a gallery image through the host. bSHORT
	 * is nulled first, so any caught failure leaves nothing drawn.
	 */
	private void setIcon(final Context c) {

		final int mImageSize = dpiIconSize();
		mImageWidth = mImageSize;
		mImageHeight = mImageSize; 
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(options.outWidth / mImageWidth, options.outHeight / mImageHeight);
		options.mCancel = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		String userCustomPhoneIcon = settings.getString("custom_lockscreen_phone_icon", "cyanx_default");
		if (bSHORT != null) { bSHORT = null;	}
        
        if (userCustomPhoneIcon.equals("cyanx_default")) {
        	
        	int id;
        	if (utils.isGRingScreen(getContext())) {
				id = R.drawable.ic_dialer_sense;
        	} else {
        		id = R.drawable.btn_cgm_c;
        	}
			bSHORT = BitmapFactory.decodeResource(getResources(), id, options);
			// Arguments go height then width; they are equal because the icon is square.
			bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageHeight, mImageWidth, true);
			
        } else if (userCustomPhoneIcon.equals("custom_shortcut_app_icon")) {
        	
        	String s = settings.getString("custom_shortcut_intent_phone", null);
			try { 
				// A null or malformed URI, or an intent without a component, throws and is caught
				// here.
				Intent intent = Intent.parseUri(s, 0);
				String packageName = intent.getComponent().getPackageName();
				PackageManager pm = getContext().getPackageManager();
				appIcon = pm.getApplicationIcon(packageName);
				bSHORT = BitmapUtils.toBitmap(appIcon, mImageWidth, mImageHeight);
				bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageHeight, mImageWidth, true);
			} catch (Exception e) {	e.printStackTrace();  }
			
        } else if (userCustomPhoneIcon.equals("pick_from_gallery")) {
        	
        	// load icon picked from gallery
        	try { 
        		bSHORT = CyanX().setCustomIcon("cust_icon_1.png");
        		// The host rounds the corners of the gallery bitmap.
        		bSHORT = CyanX().getRoundedCornerBitmap(bSHORT);
        	} catch (Exception e) {	e.printStackTrace();  }
        }
        
        if (utils.DEBUG) Log.i(TAG, "========================= decodeResource ");
	}
	
	/**
	 * Recycles the shared bitmap, which affects every instance.
	 */
	public void destroy() {
		if (bSHORT != null) {
			bSHORT.recycle();
			bSHORT = null;
		}
	}
	
	/**
	 * Frees the shared bitmap at once and drops appIcon 550 ms later. new Handler() needs a Looper
	 * on the calling thread.
	 */
	public static void recycle() {
		if (bSHORT != null) {
			bSHORT.recycle();
			bSHORT = null;
		}
		
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (appIcon != null) {
					appIcon.setCallback(null);
					appIcon = null;
				}
			}
		}, 550);
	}
}
