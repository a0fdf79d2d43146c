/*
 * A draggable shortcut icon on the lock screen that opens the email application when it is dragged
 * to its target. There are two layouts, chosen by utils.isGRingScreen. In ring mode, the icon
 * starts 80 dp above a ring centred at 50% width and 75% height, and a release outside the ring
 * succeeds. Otherwise, the icon starts at 35% width and 93% height, and a release inside the
 * success circle at the screen centre succeeds. onSizeChanged must run before any touch, because
 * it sets the home and target coordinates that onTouchEvent and dispatchDraw read. A success posts
 * the launch and resets the view 1500 ms later; any other release slides the icon home with a
 * TranslateAnimation.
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

public class CrossRingShort2 extends View {
	
	private final String TAG = "CROSS-RING 2";
	Animation alphaAnim;
	/**
	 * Static, so every instance shares one icon bitmap; destroy and recycle free it, and setIcon
	 * rebuilds it.
	 */
	private static Bitmap bSHORT = null;
	float transX = 0, transY = 0;
	float startX, startY;
	private float mMovingX = 0, mMovingY = 0;
	float mUpX,mUpY;
	float touchX, touchY;
	int mainX, mainY;
	int mainXSuccess, mainYSuccess;
	int mImageWidth, mImageHeight; // Size of the icon
	int mScreenWidth, mScreenHeight; // Measure screen width
	boolean ringLOCK_SUCCESS = false;
	private Paint pAnimCircle = new Paint();
	private Paint pAnimCircleOut = new Paint();
	boolean ringLOCK_OUT = false;
	float distX, distY;
	private Handler handler = new Handler();
	Resources r = getResources();
	/**
	 * Animation durations read from integer resources and passed to CyanX().doANIMATE.
	 */
	int dur35 = r.getInteger(R.integer.threefive);
	int dur75 = r.getInteger(R.integer.sevenfive);
	int dur150 = r.getInteger(R.integer.onefifty);
	int dur300 = r.getInteger(R.integer.threeoneone);
	int dur400 = r.getInteger(R.integer.fouroneone);
	int dur550 = r.getInteger(R.integer.fivefifty);
	
	/**
	 * Drawing mode flags read by dispatchDraw: bNONE draws the icon under the finger,
	 * bLEFT/bRIGHT/bTOP/bBOTTOM pin it to a screen edge, c1..c4 pin it to a corner, and mSUCCESS
	 * draws it at the screen centre.
	 */
	boolean bNONE = false,
			bLEFT = false, bRIGHT = false, 
			bTOP = false, bBOTTOM = false,	
			c1= false, c2= false, c3= false, c4= false, mSUCCESS= false, 
			mGO_CROSS= false, updateTarget= false;
	
	double lockLandPos;
	double unlockPos;
	double unlockPosRightW;
	double rightUnlockPos;
	double unlockPosLeftW;
	double leftUnlockPos;
	double unlockPosMinH;
	double upperUnlockPos;
	double unlockPosMaxH;
	double lockPos;
	int centerX, centerY;
	DisplayMetrics metrics;
	Paint mPaint;
	SharedPreferences settings;
	static Drawable appIcon;
	/**
	 * The view assumes its Context is the CyanXLockScreen activity; any other host throws
	 * ClassCastException on the first call.
	 */
	private CyanXLockScreen CyanX() {
		return (CyanXLockScreen) getContext();
	}
	
	public CrossRingShort2(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		setWillNotDraw(false);
		setFocusable(true);
        setFocusableInTouchMode(true);

		/** Init */
	    settings = PreferenceManager.getDefaultSharedPreferences(context);
        metrics = context.getResources().getDisplayMetrics();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canImageMove = false;
        bNONE = true;          
    	bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;	
		c1 = false; c2 = false; c3 = false; c4 = false; mSUCCESS = false;
		
		// Ring outline and fill colours come from preferences, so the paints reflect them only as
		// of construction.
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
				pAnimCircleOut.setStrokeWidth(6.0f);

		// Dashes of 5 px on and 5 px off, drawn with the 6 px stroke set above.
		DashPathEffect dashPath = new DashPathEffect(new float[] {5,5}, 1);
		pAnimCircleOut.setPathEffect(dashPath);
	}

	/**
	 * Takes 35% of the shorter screen side. For 1080x1920 portrait, this gives 378 px.
	 */
	private int radiusRING() {
		int radius;
		
		if (mScreenWidth < mScreenHeight)
			radius = (int) (metrics.widthPixels * 0.35D);
		else
			radius = (int) (metrics.heightPixels * 0.35D);
		
		return radius;
	}
	
	/**
	 * The ring radius minus half the icon. For 1080x1920 with a 72 px icon, this gives 378 - 36 =
	 * 342.
	 */
	private int touchRING() {
		int radius;

		if (mScreenWidth < mScreenHeight)
			radius = (int) (metrics.widthPixels * 0.35D) - mImageWidth / 2;
		else
			radius = (int) (metrics.heightPixels * 0.35D) - mImageWidth / 2;

		return radius;
	}
	
	/**
	 * canImageMove == FALSE < utilsMath.isANIMATED == TRUE
	 * canImageMove flag so to be sure user has Touched the screen with an "ACTION_DOWN" event...
	 * ...before we start calculating the icon's position
	 */
	boolean canImageMove = false;
	
	/**
	 * Set the positioning of the image to its default location and values.
	 */
	private void setDefaultPosition() {		
		canImageMove = false;
		bNONE = true;          
    	bLEFT = false; bRIGHT = false; bTOP = false; bBOTTOM = false;	
		mGO_CROSS = false;
		c1 = false; c2 = false; c3 = false; c4 = false; 
		// Moves the icon back to its home point, which onSizeChanged computed.
		mMovingX = mainX;
		mMovingY = mainY;

		transX = 0;
		transY = 0;
		// Reloads the bitmap, because a reset can follow a recycle.
		setIcon(getContext());
		invalidate();
		mSUCCESS = false;
		ringLOCK_SUCCESS = false;
		// Clearing isANIMATED lets the next ACTION_DOWN be accepted again.
		utilsMath.isANIMATED = false; 
		setVisibility(VISIBLE);
		if (utils.DEBUG) Log.i(TAG, "========================= setDefaultPosition ");	
	}
	
	private void setDefaultPositionAgain() {
		Runnable run = new Runnable() {  
            public void run() {
            	setDefaultPosition();
        		setWillNotDraw(false);
            }  
        };  
        // A zero delay still defers the reset until the current callback, such as onAnimationEnd,
        // has returned.
        handler.postDelayed(run, 0L );  
	}
	
	/**
	 * Called when the view has successfully been moved to the success position;
	 * launches the mail application and resets the view later
	 */
	private void onSuccessPosition() {
		// In ring mode the icon returns to free drawing. Otherwise, mGO_CROSS keeps it hidden
		// until run2 resets it.
		if (utils.isGRingScreen(getContext())) {
			mSUCCESS = false;
			bNONE = true;
		} else {
			mGO_CROSS = true;
			bNONE = false;
		}
		
		bLEFT = false; bRIGHT = false; bTOP = false;
		canImageMove = false;
		// Clears utils.screenTimeOUT before launching.
		utils.screenTimeOUT = false;

		Vibe.vibrate(getContext());
        
		Runnable run = new Runnable() {
            public void run() {
        		CyanX().launchEmailApplication();
            }  
        };  
        handler.postDelayed(run, 0);
        
		Runnable run2 = new Runnable() {
            public void run() {
        		ringLOCK_OUT = false;
        		mGO_CROSS = false;
        		CyanX( ).viewVISIBILITY( true, R.id.crossRingShort0);
        		setDefaultPosition();
        		CyanX( ).clearAnimation( R.id.crossringAnimUnlock);
            }  
        };  
        // After 1500 ms, the halo is cleared, the other shortcut view is shown again, and the icon
        // goes home.
        handler.postDelayed( run2, 1500 );
        
		if (utils.DEBUG)
			Log.i(TAG, "========================= onSuccessPosition ");
	}
	
	/**
	 * Icon size preference
	 */
	private int dpiIconSize() {
		return settings.getInt( "dpiIcon", 72 );
	}
	
	/**
	 * Set the UI/UX of the Icon image
	 * 
	 * @param context
	 */
	private void setIcon(Context context) {		
		int mImageSize = dpiIconSize();		
		mImageWidth = mImageSize;
		mImageHeight = mImageSize;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inJustDecodeBounds = false;
		// Computed before any decode, so outWidth and outHeight still hold their defaults here.
		options.inSampleSize = Math.max(options.outWidth / mImageWidth,
				options.outHeight / mImageHeight);
		options.mCancel = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		String userCustomMailIcon = settings.getString("custom_lockscreen_gmail_icon", "cyanx_default");
		// The old bitmap is dropped first. If the preference matches none of the three values,
		// bSHORT stays null, and drawing and dragging are skipped.
		if (bSHORT != null)
		 bSHORT = null;
		
		if (userCustomMailIcon.equals("cyanx_default")) {
			int id;
			if (utils.isGRingScreen(getContext()))
				id = R.drawable.ic_email_sense;
			else
				id = R.drawable.btn_cgm_g;
			bSHORT = BitmapFactory.decodeResource(getResources(), id, options); 
	        // Width and height are both mImageSize, so the swapped arguments give the same square.
	        bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageHeight, mImageWidth, true);
		} else if (userCustomMailIcon.equals("custom_shortcut_app_icon")) {
			mImageWidth = mImageSize;
			mImageHeight = mImageSize;
			
        	String shortcutIntent = settings.getString("custom_shortcut_intent_email", null);

			// A missing or unparsable intent or a missing package ends up in the catch, with no
			// icon set.
			try {
				String packageName = Intent.parseUri(shortcutIntent, 0).getComponent().getPackageName();
                final PackageManager packageManager = getContext().getPackageManager();
				appIcon = packageManager.getApplicationIcon(packageName);
				bSHORT = BitmapUtils.toBitmap(appIcon, mImageWidth, mImageHeight);
				bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageWidth, mImageHeight, true);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else if (userCustomMailIcon.equals("pick_from_gallery")) {
			try {
				// Loads the image picked from the gallery and rounds its corners, both through the
				// activity.
				bSHORT = CyanX( ).setCustomIcon("cust_icon_2.png");
				bSHORT = CyanX( ).getRoundedCornerBitmap(bSHORT);
			} 
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
		
		if (utils.DEBUG)
			Log.i(TAG, "========================= decodeResource ");
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		setIcon(getContext());
		
		if (utils.isGRingScreen(getContext())) {
			int mSlope = 80;
			// In ring mode, the home point sits this many pixels above the ring centre.
			int key = utilsMath.convertDipToPx(getContext(), mSlope);
			
			centerX = (int) (metrics.widthPixels * 0.5D);
			centerY = (int) (metrics.heightPixels * 0.75D);
			mainX = (int) (metrics.widthPixels * 0.5D);
			mainY = (int) (metrics.heightPixels * 0.75D - key);
		} 
		else
		{
			mainX = (int) (metrics.widthPixels * 0.35D);
			mainY = (int) (metrics.heightPixels * 0.93D);
		}
		mMovingX = mainX;
		mMovingY = mainY;
		
		// The non-ring success circle is centred on the screen.
		mainXSuccess = (int) (metrics.widthPixels * 0.5D);
		mainYSuccess = (int) (metrics.heightPixels * 0.5D);
		
        int dist = settings.getInt("animUnlock", 0);

		unlockPos = (mScreenHeight * 0.50D) + dist;
		
		leftUnlockPos = (mScreenWidth / 2) - dist;
		rightUnlockPos = (mScreenWidth / 2) + dist;
		upperUnlockPos = (mScreenHeight * 0.50D) - dist;
		lockPos = mScreenHeight * 0.95D;

		// Resets all flags and the icon to the new home point after every size change.
		setDefaultPosition();

		super.onSizeChanged(w, h, oldw, oldh);
		
		if (utils.DEBUG)
			Log.i(TAG, "========================= onSizeChanged ");
	}
	
	/**
	 * This draws the icon to the screen.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
	    	// While the finger is outside the ring, a translucent white disc with the dashed
	    	// outline marks the icon. Its radius is half the icon size passed through
	    	// convertDipToPx.
	    	if (ringLOCK_OUT) {				
			    	pAnimCircle.setColor(Color.WHITE);
			    	pAnimCircle.setAlpha(100);
					int radiusTouch = utilsMath.convertDipToPx( getContext( ), mImageWidth / 2 );

					canvas.drawCircle(mMovingX,
							mMovingY, 
							radiusTouch, pAnimCircle);

					canvas.drawCircle(mMovingX,
							mMovingY, 
							radiusTouch, pAnimCircleOut);
		    }	
			
			// While the icon is over its target, bNONE is cleared here, so the floating icon is
			// not drawn unless another flag places it.
			if (mGO_CROSS) {
				utilsMath.isPreparedSUCCESS = true;
				bNONE = false;
			}
			if (bSHORT != null) {
				// A recycled bitmap cannot be drawn, so it is rebuilt first.
				if (bSHORT.isRecycled()) {
					try {
						setIcon(getContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Several flags can be set at once; each one that is true draws its own copy.
				if (bNONE) {
		        	c1 = false; c2 = false; c3 = false; c4 = false; 
		        	canvas.drawBitmap(bSHORT, mMovingX  - mImageWidth / 2, mMovingY - mImageHeight / 2, mPaint);
				}
				if (bLEFT) {
					c3 = false; c4 = false; 
		        	canvas.drawBitmap(bSHORT, 0, mMovingY - mImageHeight / 2, mPaint);
				}
				if (bRIGHT) {
					c3 = false; c4 = false; 
		        	canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, mMovingY - mImageHeight / 2, mPaint);			
				}
				if (bTOP) {
					c1 = false; c2 = false; 
		        	canvas.drawBitmap(bSHORT, mMovingX - mImageWidth / 2, 0, mPaint);			
				}
				if (bBOTTOM) {
					c3 = false; c4 = false; 
		        	canvas.drawBitmap(bSHORT, mMovingX - mImageWidth / 2, mScreenHeight - mImageHeight, mPaint);
				}				
				if (c1) {
					canvas.drawBitmap(bSHORT, 0, 0, mPaint);
				}
				if (c2) {
					canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, 0, mPaint);
				}
				if (c3) {
					canvas.drawBitmap(bSHORT, 0, mScreenHeight - mImageHeight, mPaint);
				}
				if (c4) {
					canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, mScreenHeight - mImageHeight, mPaint);
				}
				if (mSUCCESS) {
					canvas.drawBitmap(bSHORT, mainXSuccess - mImageWidth / 2, mainYSuccess - mImageHeight / 2, mPaint);
				}
			}
			if (utils.DEBUG)
				Log.i(TAG, "========================= onDraw ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			float y = ev.getY();

			startX = x;
			startY = y;
			// Hit-tests a square of icon size around the home point, and refuses touches while the
			// return animation runs.
			if ( startX >= mainX - mImageWidth / 2 && startX <= mainX + mImageWidth / 2
			  && startY >= mainY - mImageHeight / 2 && startY <= mainY + mImageHeight / 2
			  && !utilsMath.isANIMATED) {
				canImageMove = true;
				if (utils.isGRingScreen(getContext())) {
					utilsMath.touchedRingLOCK = true;
					CyanX( ).doANIMATE( 49, R.id.crossringAnimUnlock, R.anim.anim_ring, dur550 );
				}				
				else {
					utilsMath.isPreparedSUCCESS = false;
					CyanX( ).invalidateView( R.id.crossringAnimUnlock );
					CyanX( ).viewVISIBILITY( true, R.id.crossringAnimUnlock );
				}
				CyanX( ).viewVISIBILITY( false, R.id.crossRingShort0 );

				Vibe.vibrateShort(getContext());

				if (utils.DEBUG) 
					Log.i(TAG, "========================= ACTION_DOWN ");
				// Returning true claims the gesture so that this view gets the following MOVE and
				// UP events. Every other path returns false.
				return true;
            }
			else
				canImageMove = false;
		} 
		else if (ev.getAction() == MotionEvent.ACTION_MOVE) {			
			/**
			 * Invalidate method is used to erase the previous icon image
			 * drawn at its previous location on the screen when the user moves
			 * it.
			 */
			if(canImageMove) {
				if (bSHORT != null) {
					mMovingX = ev.getX(); mMovingY = ev.getY();
					invalidate();
				}
				if (bSHORT != null) {
					invalidate((int) (mMovingX - mImageWidth / 2), (int) (mMovingY - mImageHeight / 2),
							   (int) (mMovingX + mImageWidth / 2), (int) (mMovingY + mImageHeight / 2));
					// The old rectangle is invalidated before the position updates, and the new
					// one after, so both the stale and the fresh icon areas repaint.
					mMovingX = ev.getX();
					mMovingY =ev.getY();
					invalidate((int) (ev.getX() - mImageWidth / 2), (int) (ev.getY() - mImageHeight / 2),
							   (int) (ev.getX() + mImageWidth / 2), (int) (ev.getY() + mImageHeight / 2));
				}
				// Strictly inside the screen by half an icon, the icon follows the finger. For a
				// 72 px icon on a 1080 px wide screen, this means x from 37 to 1043.
				if (mMovingX > 0 + mImageWidth / 2 && mMovingX < mScreenWidth - mImageWidth / 2 && mMovingY > 0 + mImageHeight / 2 && mMovingY < mScreenHeight - mImageHeight / 2) {
					bNONE= true;  bLEFT= false; bRIGHT= false; bTOP= false; bBOTTOM= false;
					invalidate();
				}
				if (!utils.isGRingScreen(getContext())) {
					// Left uses <=, right uses >. With a 72 px icon and a 1080 px width, x = 36
					// pins the icon left, and x = 1044 pins it right.
					if (mMovingX <=  0 + mImageWidth / 2) {
						bLEFT= true;
						c1= false;
						bNONE= false; 
						invalidate();
					}
					if (mMovingX > mScreenWidth - mImageWidth / 2) {
						bRIGHT= true;
						c2= false;
						bNONE= false; 
						invalidate();
					}
					if (mMovingY <=  0 + mImageHeight / 2) {
						bTOP= true;
						c1= false; c2= false;
						bNONE= false; 
						invalidate();
					}
					if (mMovingY >= mScreenHeight - mImageHeight / 2) {
						bBOTTOM= true;
						bNONE= false; 
						invalidate();
					}
					
					// A corner overrides both of its edges, so x = 20 and y = 10 set c1 and clear
					// bLEFT and bTOP.
					if (mMovingX <=  0 + mImageWidth / 2 && mMovingY <=  0 + mImageHeight / 2) {
						c1= true; bLEFT= false; bTOP= false;
						bNONE= false; 
						invalidate();
					}
					if (mMovingX > mScreenWidth - mImageWidth / 2 && mMovingY <=  0 + mImageHeight / 2) {
						c2= true; bRIGHT= false; bTOP= false;
						bNONE= false; 
						invalidate();
					}
	
					if (mMovingX <=  0 + mImageWidth / 2 && mMovingY >= mScreenHeight - mImageHeight / 2) {
						c3= true; bLEFT= false; bBOTTOM= false;
						bNONE= false; 
						invalidate();
					}
	
					if (mMovingX > mScreenWidth - mImageWidth / 2 && mMovingY >= mScreenHeight - mImageHeight / 2) {
						c4= true; bRIGHT= false; bBOTTOM= false;
						bNONE= false; 
						invalidate();
					}
				}
				
				if (utils.isGRingScreen(getContext())) {
					// Vibrates on every move outside the inner radius (the ring minus half an
					// icon), as a warning that the ring edge is near.
					if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, touchRING()))
						Vibe.vibrateLong(getContext());

					if (utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, radiusRING())) {
						ringLOCK_OUT = false;
						ringLOCK_SUCCESS = false; 
						invalidate();
					}
					else {
						ringLOCK_OUT = true;
						ringLOCK_SUCCESS = true; 
						invalidate();
						Vibe.vibrateLong(getContext());
					}					
				}
				else {
					if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS( getContext( ) ))) {
						// updateTarget records that the icon has entered the target. On leaving,
						// the target view is redrawn unprepared once, and the flag clears 50 ms
						// later.
						updateTarget = true;
						mGO_CROSS = true;
						utilsMath.isPreparedSUCCESS = true;
						CyanX( ).invalidateView( R.id.crossringAnimUnlock );
					} else {
						mGO_CROSS = false;
						if (updateTarget) {
							utilsMath.isPreparedSUCCESS = false;
							CyanX( ).invalidateView( R.id.crossringAnimUnlock );
							handler.postDelayed( new Runnable() {
							  		@Override
							  		public void run() {
							  			updateTarget = false;
							  		}}, 50 );
						}
					}
				}
			}
			if (utils.DEBUG)
				Log.i(TAG, "========================= ACTION_MOVE ");			
		}		
		else if (ev.getAction() == MotionEvent.ACTION_UP) {

			if (utils.isGRingScreen(getContext())) {
				// A release succeeds only when it fails both circle tests. The success animation
				// then plays, and onSuccessPosition runs 225 ms later.
				if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, radiusRING())) {
					if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, centerY, touchRING() + 9)) {
						CyanX( ).doANIMATE( 48, R.id.crossRingShort2, R.anim.gring_success, dur35 );						

						ringLOCK_OUT = true;
						ringLOCK_SUCCESS = true; 
						invalidate();
						Vibe.vibrateLong(getContext());

						final Runnable run = new Runnable () {
							public void run() {
								onSuccessPosition();
							}
						};
						handler.postDelayed(run, 225L);				
					}
				} else
					CyanX( ).doANIMATE( 48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35 );
				
			} else {
				CyanX( ).doANIMATE( 48, R.id.crossringAnimUnlock, R.anim.zoom_out, dur300 );
				
				// Uses the last MOVE position, not the UP coordinates, for the target test.
				if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, utilsMath.radiusSUCCESS( getContext( ) ))) {
						onSuccessPosition();
				}
			}

			mUpX = ev.getX(); mUpY = ev.getY();
			invalidate((int) (mUpX - mImageWidth / 2), (int) (mUpY - mImageHeight / 2),
					   (int) (mUpX + mImageWidth / 2), (int) (mUpY + mImageHeight / 2));
			
			// The offset from the release point back to home. For a release at (500, 1000) with
			// home at (378, 1785), this gives (-122, 785).
			float diX = mainX - mUpX;
			float diY = mainY - mUpY;

			// In ring mode, a successful release sets ringLOCK_SUCCESS and skips this slide back.
			if (!mSUCCESS && !ringLOCK_SUCCESS) {
				TranslateAnimation localT = new TranslateAnimation(0, diX, 0, diY);
				if (utils.isGRingScreen(getContext())) {
					localT.setInterpolator(new DecelerateInterpolator());
					localT.setDuration( 150L );
				} else {
					localT.setInterpolator(new OvershootInterpolator());
					localT.setDuration( 350L );
				}
				// With no fill, the view snaps back to its untranslated layout once the animation
				// ends.
				localT.setFillEnabled(false);
				localT.setFillBefore(false);
				localT.setFillAfter(false);
				startAnimation(localT);
				invalidate();

				localT.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart( Animation anim ) {
					// Blocks new ACTION_DOWN touches until setDefaultPosition clears the flag.
					utilsMath.isANIMATED = true;					
					if (utils.isGRingScreen(getContext())) {
						CyanX( ). doANIMATE( 49, R.id.crosshairAnimLock, R.anim.grow_fade, dur550 );
					}
					else {
						CyanX( ).doANIMATE( 49, R.id.crossRingShort0, R.anim.push_top_in_fast, dur35 );
					}
				}
				public void onAnimationRepeat( Animation anim ) {}
				public void onAnimationEnd( Animation anim ) {					
					// The view is hidden for the frame before the posted reset makes it visible at
					// home.
					setVisibility( View.INVISIBLE );
					setDefaultPositionAgain();		
					if (utils.isGRingScreen(getContext())) {
						CyanX( ).viewVISIBILITY( true, R.id.crossRingShort2 );
						CyanX( ).viewVISIBILITY( true, R.id.crossRingShort0 );
					}	
				}});				
			}

			if (utils.DEBUG)
				Log.i(TAG, "========================= ACTION_UP ");			

		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture clears every shared flag and restores both shortcut views
			// without launching anything.
			bNONE = true;
			utilsMath.isPreparedSUCCESS = false;
			utilsMath.touchedRingLOCK = false;
			ringLOCK_OUT = false;
			ringLOCK_SUCCESS = false;
			mGO_CROSS = false;
			CyanX( ).viewVISIBILITY( true, R.id.crossRingShort0 );
			CyanX( ).doANIMATE( 48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35 );
			setDefaultPosition();
			invalidate();
			setIcon(getContext());
			if (utils.DEBUG)
				Log.i(TAG, "========================= ACTION_CANCEL ");			
		}
		
        	return false;
	}
	
	public void destroy() {
		if (bSHORT != null) {
			bSHORT.recycle( );
			bSHORT= null;
		}
	}
	
	/**
	 * Static, so it frees the shared bitmap without an instance. The Handler uses the calling
	 * thread's Looper, so this must run on a thread that has one. The app icon's callback is
	 * dropped 550 ms later.
	 */
	public static void recycle(){
		if (bSHORT != null) {
			bSHORT.recycle( );
			bSHORT= null;
		}
		
		Handler handler = new Handler( );
		handler.postDelayed( new Runnable( ) {
				@Override
				public void run() {
					if (appIcon != null) {
						appIcon.setCallback(null);
						appIcon= null;
					}				
				}}, 550);
	}
}
