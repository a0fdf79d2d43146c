/*
 * Draws a draggable SMS shortcut icon on the lock screen and launches the SMS application when the
 * icon is dragged to a target. The mode comes from utils.isGRingScreen. In ring mode a release
 * outside a circle around (centerX, mainY) succeeds; in cross mode a release inside a circle
 * around the screen center (mainXSuccess, mainYSuccess) succeeds. onSizeChanged computes the rest
 * and target points and loads the icon, onTouchEvent moves the icon and sets edge, corner and
 * success flags, and dispatchDraw reads those flags to place the bitmap. After a release the icon
 * either animates back to rest, or onSuccessPosition launches the app and restores the rest state
 * through setDefaultPosition 1500 ms later.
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

public class CrossRingShort3 extends View {

	/********************************************************************************************
	 * DECLARE VARIABLES 
	 *******************************************************************************************/
	private final String TAG = "CROSS-RING 3";
	/**
	 * Static, so the last application icon loaded by any instance stays referenced until recycle()
	 * detaches its callback and drops it.
	 */
	static Drawable appIcon = null;
	SharedPreferences settings;

	/**
	 * Static, so every instance shares one icon and each setIcon call replaces it for all of them;
	 * it stays null when the selected icon source fails or is unknown, and then dispatchDraw draws
	 * nothing.
	 */
	private static Bitmap bSHORT = null;

	DisplayMetrics metrics;

	Paint mPaint;

	float startX, startY;
	/**
	 * Set only by an ACTION_DOWN that lands on the icon; while false, ACTION_MOVE skips all
	 * position and flag updates.
	 */
	boolean canImageMove;
	/**
	 * Both are set to the dpiIcon preference in setIcon, so the icon is always square.
	 */
	int mImageWidth, mImageHeight;

	float mUpX, mUpY;
	float transX = 0, transY = 0;
	float distX, distY;
	float touchX, touchY;
	/**
	 * Current icon center used by dispatchDraw; setDefaultPosition puts it back at (mainX, mainY).
	 */
	private float mMovingX = 0, mMovingY = 0;
	/**
	 * mainX and mainY are the icon's rest center, (centerX, mainY) is the ring center in ring
	 * mode, and mainXSuccess and mainYSuccess are the cross-mode target; all are set in
	 * onSizeChanged.
	 */
	int mainX, centerX, mainY, mainXSuccess, mainYSuccess;
	int mScreenWidth, mScreenHeight;
	/**
	 * Once the icon has left the ring, this makes ACTION_UP skip the snap-back animation;
	 * setDefaultPosition and ACTION_CANCEL clear it.
	 */
	boolean ringLOCK_SUCCESS = false;
	/**
	 * While true, dispatchDraw draws a filled circle and a dashed outline under the icon.
	 */
	boolean ringLOCK_OUT = false;

	private Paint pAnimCircle = new Paint();
	private Paint pAnimCircleOut = new Paint();
	private	final Handler handler = new Handler();
	
	/**
	 * These fields are initialized before the constructor body runs; the durations are passed to
	 * CyanX().doANIMATE.
	 */
	Resources r = getResources();
	int dur35 = r.getInteger(R.integer.threefive);
	int dur75 = r.getInteger(R.integer.sevenfive);
	int dur150 = r.getInteger(R.integer.onefifty);
	int dur300 = r.getInteger(R.integer.threeoneone);
	int dur400 = r.getInteger(R.integer.fouroneone);
	int dur550 = r.getInteger(R.integer.fivefifty);

	/**
	 * Placement flags read by dispatchDraw. bNONE draws the icon at the finger, an edge flag pins
	 * one axis to that edge, and a corner flag pins both axes. The checks are independent, so each
	 * flag that is set draws its own copy of the bitmap.
	 */
	boolean bNONE = false;
	boolean bLEFT = false;
	boolean bRIGHT = false;
	boolean bTOP = false;
	boolean bBOTTOM = false;
	boolean cornerTopLeft = false;
	boolean cornerTopRight = false;
	boolean cornerBottomLeft = false;
	boolean cornerBottomRight = false;
	/**
	 * When true, ACTION_UP skips the snap-back and dispatchDraw also draws the icon centered on
	 * the cross target.
	 */
	boolean mSUCCESS = false;
	/**
	 * True while the icon is inside the cross success circle; dispatchDraw then keeps
	 * isPreparedSUCCESS set and clears bNONE.
	 */
	boolean mGO_CROSS = false;
	/**
	 * Records that the icon entered the success circle, so that leaving it resets the target view;
	 * a handler clears it 50 ms after the exit.
	 */
	boolean updateTarget = false;

	Animation alphaAnim;
	double unlockPosLeftW, unlockPosRightW, unlockPosMinH, unlockPosMaxH ;
	/**
	 * Computed in onSizeChanged from the screen size and the animUnlock offset. With a height of
	 * 1280 and an offset of 100, unlockPos is 740, upperUnlockPos is 540 and lockPos is 1216.
	 */
	double unlockPos, leftUnlockPos, rightUnlockPos, upperUnlockPos, lockPos, lockLandPos;


	/********************************************************************************************
	 * CLASS CONSTRUCTOR
	 * 
	 * @param context
	 *            - context parent.
	 * @param attrs
	 *            - attributes for this view.
	 *******************************************************************************************/

	public CrossRingShort3(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Drawing stays enabled because all output of this view comes from dispatchDraw.
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDrawingCacheEnabled(false);
		Context ctx = getContext();
		settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		Resources res = ctx.getResources();
		metrics = res.getDisplayMetrics();
				
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

		// Starts in the free-follow state with no edge, corner or success flag set, the same state
		// setDefaultPosition restores.
		canImageMove = false;
		bNONE = true;
		bLEFT = false;
		bRIGHT = false;
		bTOP = false;
		bBOTTOM = false;
		cornerTopLeft = false;
		cornerTopRight = false;
		cornerBottomLeft = false;
		cornerBottomRight = false;
		mSUCCESS = false;
		
		// Ring colors come from shared preferences; the defaults are white and the
		// dark_semi_transp resource color.
		int ringCol = settings.getInt("key_ring_color", Color.WHITE); 
		int ringBGCol = settings.getInt("key_ring_bg_color", getResources().getColor(R.color.dark_semi_transp)); 
		
		// Fill paint for the circle under a dragged-out ring icon; dispatchDraw overwrites its
		// color with white at alpha 100 each time it draws that circle.
		pAnimCircle.setAntiAlias(true);
		pAnimCircle.setFilterBitmap(true);
		pAnimCircle.setColor(ringBGCol);
		pAnimCircle.setStyle(Paint.Style.FILL);

		pAnimCircleOut.setAntiAlias(true);
		pAnimCircleOut.setFilterBitmap(true);
		pAnimCircleOut.setColor(ringCol);
		pAnimCircleOut.setStyle(Paint.Style.STROKE);
		pAnimCircleOut.setStrokeWidth(6);
		// Dashes of 5 px on and 5 px off, with the pattern starting 1 px in.
		DashPathEffect dashPath = new DashPathEffect(new float[] {5, 5}, 1); 
        pAnimCircleOut.setPathEffect(dashPath);
        
	}
	
	/**
	 * Casts the hosting context to CyanXLockScreen, so each CyanX() call throws ClassCastException
	 * unless that activity is the view's context.
	 */
	private CyanXLockScreen CyanX(){
		return ((CyanXLockScreen)this.getContext());
	}

	/********************************************************************************************
	 * TOUCH EVENT
	 * 
	 * @param event
	 *            - motion event.
	 *******************************************************************************************/

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			startX = event.getX();
			startY = event.getY();
			/*
			 * start moving only when the icon itself is touched
			 */
			if (startX >= mainX - (mImageWidth / 2) 
					&& startX <= mainX + (mImageWidth/ 2) 
					&& startY >= mainY - (mImageHeight / 2) 
					&& startY <= mainY + (mImageHeight / 2)
					&& !utilsMath.isANIMATED
					){
				// A grab counts only inside the icon's square around (mainX, mainY) and only while
				// no return animation runs. A 72 px icon resting at (468, 1190) accepts x from 432
				// to 504 and y from 1154 to 1226.
				canImageMove = true;
				/** CIRCOLA MENTRE STAI BLOCCANDO **/
				if (utils.isGRingScreen(getContext()))
				{
					// In ring mode the touch is flagged and the ring animation starts; in cross
					// mode the target's prepared state is reset and the target view is shown.
					utilsMath.touchedRingLOCK = true;
					CyanX().doANIMATE(49, R.id.crossringAnimUnlock, R.anim.anim_ring, dur550 );
				} else {
					utilsMath.isPreparedSUCCESS = false;
					CyanX().invalidateView(R.id.crossringAnimUnlock);
					CyanX().viewVISIBILITY(true, R.id.crossringAnimUnlock);
				}
				// crossRingShort0 is hidden during the drag and made visible again on cancel and
				// after a success.
				CyanX().viewVISIBILITY(false, R.id.crossRingShort0);
				Vibe.vibrateShort(getContext());
				if (utils.DEBUG) {
					Log.i(TAG, "========================= ACTION_DOWN ");
				}
				// Consuming the down event makes the later MOVE and UP events of the gesture come
				// to this view; a miss falls through to return false, and the rest of the gesture
				// is not delivered here.
				return true;

			} else {
				canImageMove = false;
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			if (canImageMove == true) {
				if (bSHORT != null) {
					invalidate();
					mMovingX = event.getX();
					mMovingY = event.getY();
				}

				// The old icon rect is invalidated before the position update and the new rect
				// after it, so both the vacated area and the newly covered area repaint.
				if (bSHORT != null) {
					/** redraw the canvas **/
					invalidate(
							(int) (mMovingX - (mImageWidth / 2)),
							(int) (mMovingY - (mImageHeight / 2)),
							(int) (mMovingX + (mImageWidth / 2)),
							(int) (mMovingY + (mImageHeight / 2))
							);
					mMovingX = event.getX();
					mMovingY = event.getY();
					/** redraw the canvas **/
					invalidate(
							(int) (event.getX() - (mImageWidth / 2)),
							(int) (event.getY() - (mImageHeight / 2)),
							(int) (event.getX() + (mImageWidth / 2)),
							(int) (event.getY() + (mImageHeight / 2))
							);
				}

				// The icon is at an edge once its center is within half an icon of it. For a 72 px
				// icon on 720 x 1280 the free zone is x in (36, 684) and y in (36, 1244).
				int MARGIN = 0;
				if (mMovingX > (0 + (mImageWidth / 2) + MARGIN)
						&& mMovingX < (mScreenWidth - (mImageWidth / 2))
						&& mMovingY > (0 + (mImageHeight / 2) + MARGIN)
						&& mMovingY < mScreenHeight - (mImageHeight / 2)) {
					// Back in the free zone only the edge flags are cleared here; dispatchDraw
					// clears the corner flags when it sees bNONE.
					bNONE = true;
					bLEFT = false;
					bRIGHT = false;
					bTOP = false;
					bBOTTOM = false;
					invalidate();
				}
				// Edge and corner pinning is done only in cross mode; ring mode sets no edge or
				// corner flag, so the icon follows the finger.
				if (!utils.isGRingScreen(getContext())){
					if (mMovingX <= (0 + (mImageWidth / 2) + MARGIN)) {
						bLEFT = true;
						cornerTopLeft = false;
						bNONE = false;
						invalidate();
					}
					if (mMovingX > mScreenWidth - (mImageWidth / 2)) {
						bRIGHT = true;
						cornerTopRight = false;
						bNONE = false;
						invalidate();
					}
					if (mMovingY <= (0 + (mImageHeight / 2) + MARGIN)) {
						bTOP = true;
						cornerTopLeft = false;
						cornerTopRight = false;
						bNONE = false;
						invalidate();
					}
					if (mMovingY >=  mScreenHeight - (mImageHeight / 2)) {
						bBOTTOM = true;
						bNONE = false;
						invalidate();
					}
					// CORNER TOP-LEFT
					if (mMovingX <= (0 + (mImageWidth / 2) + MARGIN)
							&& mMovingY <= (0 + (mImageHeight / 2) + MARGIN)) {
						// A corner clears its two edge flags, so only the corner copy is drawn for
						// that position.
						cornerTopLeft = true;
						bLEFT = false;
						bTOP = false;
						bNONE = false;
						invalidate();
					}
					// CORNER TOP-RIGHT
					if (mMovingX > mScreenWidth - (mImageWidth / 2)
							&& mMovingY <= (0 + (mImageHeight / 2) + MARGIN)) {
						cornerTopRight = true;
						bRIGHT = false;
						bTOP = false;
						bNONE = false;
						invalidate();
					}
					// CORNER BOTTOM-LEFT
					if (mMovingX <= (0 + (mImageWidth / 2) + MARGIN)
							&& mMovingY >= mScreenHeight - (mImageHeight / 2)) {
						cornerBottomLeft = true;
						bLEFT = false;
						bBOTTOM = false;
						bNONE = false;
						invalidate();
					}
					// CORNER BOTTOM-RIGHT
					if (mMovingX > mScreenWidth - (mImageWidth / 2)
							&& mMovingY >= mScreenHeight - (mImageHeight / 2)) {
						cornerBottomRight = true;
						bRIGHT = false;
						bBOTTOM = false;
						bNONE = false;
						invalidate();
					}
				}
				/**
				 * CyanX RING: RING DANCE MANAGMENT:
				 * if is not inside the ring
				 * otherwise, if inside, stop wobbling the ring
				 */
				if (utils.isGRingScreen(getContext())) {
				
					// Vibrates on every move whose point lies outside the inner radius
					// touchRING(); the test against radiusRING() below decides ringLOCK_OUT. On a
					// 720-wide portrait screen with a 72 px icon these radii are 216 and 252.
					if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, touchRING())) {
						Vibe.vibrateLong(getContext());
					}
					if (utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, radiusRING())) //*** CIRCOLA MENTRE STAI BLOCCANDO ***
					{
						ringLOCK_OUT = false;
						ringLOCK_SUCCESS = false;
						invalidate();
					}
					else {
						// Outside the ring the highlight circle is drawn, and the success flag
						// stops the release from snapping back.
						ringLOCK_OUT = true;
						ringLOCK_SUCCESS = true;
						invalidate();
						Vibe.vibrateLong(getContext());
					}
				} else {
					/*
					 * CyanX CROSS TARGET: DETECT CROSS ARROW POSITION
					 * DETECT IF TARGET FILLS (SUCCESS)
					 */
					if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, 
						utilsMath.radiusSUCCESS(getContext()))) //*** INITIALIZE CROSS ANIMATION ***
					{
						// Entering the success circle marks and redraws the target view;
						// updateTarget lets the next exit undo that.
						updateTarget = true;
						mGO_CROSS = true;
						utilsMath.isPreparedSUCCESS = true;
						CyanX().invalidateView(R.id.crossringAnimUnlock);
						
					} else {
						mGO_CROSS = false;
						if (updateTarget){
							utilsMath.isPreparedSUCCESS = false;
							CyanX().invalidateView(R.id.crossringAnimUnlock);
							// For the 50 ms before this runs, each further move outside the circle
							// repeats the reset.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									updateTarget = false;
								}
							}, 50);
						}
					}
				}
			}
			if (utils.DEBUG) {
				Log.i(TAG, "========================= ACTION_MOVE ");
			}
			
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		// TouchEnd means done touching
			/** CyanX RING: RING DANCE MANAGMENT **/
			if (utils.isGRingScreen(getContext())) 
			{
				// A ring-mode release outside radiusRING() that is also outside touchRING() + 9
				// (225 px in the 720-wide example) counts as success; onSuccessPosition is posted
				// 10 ms later rather than called inside the touch event.
				if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, radiusRING()))
				{
					if (!utilsMath.inCircle(mMovingX, mMovingY, centerX, mainY, touchRING() + 9))
					{
						CyanX().doANIMATE(48, R.id.crossRingShort3, R.anim.gring_success, dur35);
						ringLOCK_OUT = true;
						ringLOCK_SUCCESS = true;
						invalidate();
						Vibe.vibrateLong(getContext());
						Runnable run = new Runnable() {
							@Override
							public void run() {
								onSuccessPosition();
							}
						};
						handler.postDelayed( run, 10);
					}
				}
				else {
					// After a release inside the ring the ring animation fades out, and the
					// snap-back below returns the icon.
					CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35);
				} 
			/** CyanX CROSS TARGET: ANIMATE AND LAUNCH ON SUCCESS **/
			} else {			
				// In cross mode the target always zooms out on release, and the app launches only
				// if the last ACTION_MOVE position, not the up event's point, lies in the success
				// circle.
				CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.zoom_out, dur300);
				if (utilsMath.inCircle(mMovingX, mMovingY, mainXSuccess, mainYSuccess, 
					utilsMath.radiusSUCCESS(getContext()))) //*** INITIALIZE CROSS ANIMATION ***
				{
					onSuccessPosition();
				}
			} 
			
			mUpX = event.getX();
			mUpY = event.getY();
	
			/** redraw the canvas **/
			invalidate((int) (mUpX - (mImageWidth / 2)),
					(int) (mUpY - (mImageHeight / 2)),
					(int) (mUpX + (mImageWidth / 2)),
					(int) (mUpY + (mImageHeight / 2))
					);
	
			// Offset from the release point back to the rest center; a release at (300, 900) with
			// rest at (468, 1190) gives (168, 290).
			float diX = mainX - mUpX;
			float diY = mainY - mUpY;
	
			// The snap-back runs only when no success was registered during the drag or at
			// release.
			if (mSUCCESS == false && ringLOCK_SUCCESS == false) {

				TranslateAnimation localT = new TranslateAnimation(0, diX, 0, diY);
				if (utils.isGRingScreen(getContext())){
					// Ring mode returns with a 150 ms deceleration and cross mode with a 350 ms
					// overshoot.
					localT.setInterpolator(new DecelerateInterpolator());
					localT.setDuration(150);
				} else {
					localT.setInterpolator(new OvershootInterpolator());
					localT.setDuration(350);
				}
			    // With fill disabled, the view's drawn content goes back to its layout position
			    // when the animation ends, and onAnimationEnd then resets the coordinates.
			    localT.setFillEnabled(false);
			    localT.setFillBefore(false);
			    localT.setFillAfter(false);

			    this.startAnimation(localT);
			    invalidate();
			    // onAnimationStart sets isANIMATED, which makes ACTION_DOWN refuse new grabs until
			    // setDefaultPosition clears it.
			    localT.setAnimationListener(new Animation.AnimationListener() {
			    	public void onAnimationStart(Animation arg0) {
						utilsMath.isANIMATED = true;
						if (utils.isGRingScreen(getContext())) {
							CyanX().doANIMATE(49, R.id.crosshairAnimLock, R.anim.grow_fade, dur550);
						} else {
							CyanX().doANIMATE(49, R.id.crossRingShort0, R.anim.push_top_in_fast, dur35);
						}
			    	}
			    	public void onAnimationRepeat(Animation arg0) {}
			    	public void onAnimationEnd(Animation arg0) {
		    			// The view is hidden and the reset is posted to the handler. Ring mode
		    			// makes this view and crossRingShort0 visible at once, while in cross mode
		    			// the posted setDefaultPosition makes the view visible again.
		    			CrossRingShort3.this.setVisibility(View.INVISIBLE);
						setDefaultPositionAgain();
						
						if (utils.isGRingScreen(getContext())) {
							CyanX().viewVISIBILITY(true, R.id.crossRingShort3);
							CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
						}
			    	}
				});	
			}
			
			if (utils.DEBUG){
				Log.i(TAG, "========================= ACTION_UP ");
			}
			
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture clears the shared flags, shows crossRingShort0, fades the
			// animation view, restores the rest position and reloads the icon.
			bNONE = true;
			utilsMath.isPreparedSUCCESS = false;
			utilsMath.touchedRingLOCK = false;
			/*cancel animations*/
			ringLOCK_OUT = false;
			ringLOCK_SUCCESS = false;
			mGO_CROSS = false;
			CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
			CyanX().doANIMATE(48, R.id.crossringAnimUnlock, R.anim.fade_out, dur35);
			
			setDefaultPosition();
			invalidate();
			setIcon(getContext());
			
			if (utils.DEBUG) Log.i(TAG, "========================= ACTION_CANCEL ");
		}
		// Every path except a grabbing ACTION_DOWN returns false; MOVE and UP still arrive because
		// the down event was consumed.
		return false;
	}

	/********************************************************************************************
	 * DRAW CANVAS
	 * 
	 * @param canvas
	 *            - canvas reference
	 *******************************************************************************************/
	protected void dispatchDraw(Canvas canvas) {
		// Exceptions thrown while drawing are caught and printed rather than propagated.
		try {
			if (ringLOCK_OUT) {
				pAnimCircle.setColor(Color.WHITE);
				pAnimCircle.setAlpha(100);
				// The radius is half the icon width passed through convertDipToPx; both the fill
				// and the dashed outline use it.
				canvas.drawCircle(mMovingX, mMovingY, utilsMath.convertDipToPx(getContext(), mImageWidth/2), pAnimCircle);
				canvas.drawCircle(mMovingX, mMovingY, utilsMath.convertDipToPx(getContext(), mImageWidth/2), pAnimCircleOut);
			}
			// dispatchDraw changes state here: while mGO_CROSS is set it keeps isPreparedSUCCESS
			// true and turns off the free-follow draw.
			if (mGO_CROSS){
				utilsMath.isPreparedSUCCESS = true;
				bNONE = false;				
			} 
			
			if (bSHORT != null) {
				
				// A bitmap recycled by destroy or recycle is reloaded through setIcon before it is
				// drawn.
				if (bSHORT.isRecycled()) {
					try {
						setIcon(getContext());
					} catch (Exception e) {e.printStackTrace();}
				}
				
				if (bNONE == true) {
					cornerTopLeft = false;
					cornerTopRight = false;
					cornerBottomLeft = false;
					cornerBottomRight = false;
					// In free follow the bitmap's top-left corner is the center minus half an
					// icon; a center of (468, 1190) with a 72 px icon gives (432, 1154).
					canvas.drawBitmap(bSHORT, mMovingX - (mImageWidth/2), mMovingY - (mImageHeight / 2), mPaint);
				}

				if (bLEFT == true) {
					cornerBottomLeft = false;
					cornerBottomRight = false;
					// Edge pins clamp one axis: left puts x at 0, right puts x at width minus the
					// icon, top puts y at 0 and bottom puts y at height minus the icon, while the
					// other axis follows the finger.
					canvas.drawBitmap(bSHORT, 0, mMovingY - (mImageHeight / 2), mPaint);
				} 
				if (bRIGHT == true) {
					cornerBottomLeft = false;
					cornerBottomRight = false;
					canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, mMovingY - (mImageHeight / 2), mPaint);
				} 
				if (bTOP == true) {
					cornerTopLeft = false;
					cornerTopRight = false;
					canvas.drawBitmap(bSHORT, mMovingX - (mImageWidth / 2), 0, mPaint);						
				} 
				if (bBOTTOM == true) {
					cornerBottomLeft = false;
					cornerBottomRight = false;
					canvas.drawBitmap(bSHORT, mMovingX - (mImageWidth / 2), mScreenHeight - mImageHeight , mPaint);
				} 
				// Corners clamp both axes; bottom-right on 720 x 1280 with a 72 px icon draws at
				// (648, 1208).
				if (cornerTopLeft == true) {
					canvas.drawBitmap(bSHORT, 0, 0, mPaint);
				} 
				if (cornerTopRight == true) {
					canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, 0, mPaint);
				} 
				if (cornerBottomLeft == true) {
					canvas.drawBitmap(bSHORT, 0, mScreenHeight - mImageHeight, mPaint);
				} 
				if (cornerBottomRight == true) {
					canvas.drawBitmap(bSHORT, mScreenWidth - mImageWidth, mScreenHeight - mImageHeight, mPaint);
				} 
				if (mSUCCESS == true) {
					canvas.drawBitmap(bSHORT, mainXSuccess - (mImageWidth / 2), mainYSuccess - (mImageHeight / 2), mPaint);
				}
			}
			
			if (utils.DEBUG){
				Log.i(TAG, "========================= onDraw ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************************************************
	 * ON SIZE CHANGED
	 * 
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 *******************************************************************************************/
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// Positions come from the display metrics rather than from w and h, so they are relative
		// to the full screen whatever size this view has.
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
			
		setIcon(getContext());
		
		if (utils.isGRingScreen(getContext())) {
			// Ring mode starts the icon 80 (converted by convertDipToPx) right of center at 75%
			// height. On 720 x 1280 that is centerX 360 and mainY 960. Cross mode starts at (468,
			// 1190), and the success center is (360, 640).
			int mSlope = 80;
			mSlope = utilsMath.convertDipToPx(getContext(), mSlope);
			centerX = (int) (metrics.widthPixels * 0.50);
			mainX = centerX + mSlope;
			mainY = (int) (metrics.heightPixels * 0.75);
		} else {
			mainX = (int) (metrics.widthPixels * 0.65);
			mainY = (int) (metrics.heightPixels * 0.93);
		}
		
		mMovingX = mainX;
		mMovingY = mainY;
		
		// The cross target is the exact screen center, for example (360, 640) on 720 x 1280.
		mainXSuccess = (int) (metrics.widthPixels * 0.50);
		mainYSuccess = (int) (metrics.heightPixels * 0.50);
		
		// The animUnlock preference shifts each unlock position away from the screen center; the
		// default of 0 puts all four at the center.
		int dist = settings.getInt("animUnlock", 0);

		unlockPos = (mScreenHeight * 0.50) + dist;
		leftUnlockPos = (mScreenWidth / 2) - dist;
		rightUnlockPos = (mScreenWidth / 2) + dist;
		upperUnlockPos = (mScreenHeight  * 0.50) - dist;
		lockPos = mScreenHeight * 0.95;
		
		// Moves the icon to the new rest center, clears all flags, reloads the icon and shows the
		// view.
		setDefaultPosition();
		
		super.onSizeChanged(w, h, oldw, oldh);
		/*******************************************************************************************/
		if (utils.DEBUG){
			Log.i(TAG, "========================= onSizeChanged ");
		}
		
	}

	/**
	 * Ring radius is 35% of the shorter screen side, so a 720-wide portrait screen gives 252 px.
	 */
	private int radiusRING() {
		int radius;
		if (mScreenWidth < mScreenHeight){
			radius = (int) (metrics.widthPixels * 0.35);
		} else {
			radius = (int) (metrics.heightPixels * 0.35);
		}
		return radius;
	}
	
	/**
	 * Ring radius minus half an icon, the distance at which the icon's edge reaches the ring: 252
	 * - 36 = 216 for a 72 px icon.
	 */
	private int touchRING() {
		int radius;
		if (mScreenWidth < mScreenHeight){
			radius = (int) (metrics.widthPixels * 0.35) - (mImageWidth / 2);
		} else {
			radius = (int) (metrics.heightPixels * 0.35) - (mImageWidth / 2);
		}
		return radius;
	}

	/**
	 * Returns every drag flag to the rest state, moves the icon to (mainX, mainY), reloads the
	 * icon, clears isANIMATED so ACTION_DOWN accepts a new grab, and makes the view visible.
	 */
	private void setDefaultPosition() {
		canImageMove = false;
		bNONE = true;
		bLEFT = false;
		bRIGHT = false;
		bTOP = false;
		bBOTTOM = false;
		mGO_CROSS = false;
		cornerTopLeft = false;
		cornerTopRight = false;
		cornerBottomLeft = false;
		cornerBottomRight = false;
		mMovingX = mainX;
		mMovingY = mainY;
		transX = 0;
		transY = 0;

		setIcon(getContext());
		invalidate();
		mSUCCESS = false;
		ringLOCK_SUCCESS = false;
		utilsMath.isANIMATED = false;
		this.setVisibility(View.VISIBLE);
		
		if (utils.DEBUG){
			Log.i(TAG, "========================= setDefaultPosition ");
		}
	}
	
	/**
	 * The reset is posted to the handler so it runs after the animation callback has returned.
	 */
	private void setDefaultPositionAgain() {
		Runnable run = new Runnable() {
			public void run() {
				CrossRingShort3.this.setDefaultPosition();
				CrossRingShort3.this.setWillNotDraw(false);
			}
		};
		handler.postDelayed(run, 0);
	}

	/**
	 * Ring mode keeps the free-follow draw and cross mode switches to the cross state; in both
	 * modes dragging stops, utils.screenTimeOUT is cleared and the device vibrates.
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
		utils.screenTimeOUT = false;
		Vibe.vibrate(getContext());
		
		// The SMS launch is posted with no delay; 1500 ms later the ring highlight and cross state
		// are cleared, crossRingShort0 is shown, the rest position is restored and the unlock
		// animation is cleared.
		Runnable run = new Runnable() {
			public void run() {
				CyanX().launchSMSApplication();
			}
		};
		handler.postDelayed(run, 0);
		
		Runnable run1 = new Runnable() {
			public void run() {
				ringLOCK_OUT = false;
				mGO_CROSS = false;
				CyanX().viewVISIBILITY(true, R.id.crossRingShort0);
				CrossRingShort3.this.setDefaultPosition();
				CyanX().clearAnimation(R.id.crossringAnimUnlock);
			}
		};
		handler.postDelayed(run1, 1500);
		
		
		if (utils.DEBUG){
			Log.i(TAG, "========================= onSuccessPosition ");
		}
	}

	/**
	 * Icon edge length in pixels, taken from the dpiIcon preference with a default of 72.
	 */
	private int dpiIconSize(){
		return settings.getInt("dpiIcon", 72);
	}

	/**
	 * SET DRAWABLE (sms Icons)
	 * @param context
	 */
	private void setIcon(Context context) {
		
		@SuppressWarnings("static-access")	
		int mImageSize = dpiIconSize();
		mImageWidth = mImageSize;
		mImageHeight = mImageSize;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(options.outWidth / mImageWidth, options.outHeight / mImageHeight);
		options.mCancel = false;
		// RGB_565 stores two bytes per pixel and keeps no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// The preference picks the icon source. cyanx_default uses a bundled drawable chosen by
		// mode, custom_shortcut_app_icon uses the icon of the package named in the saved shortcut
		// intent, and pick_from_gallery uses the stored cust_icon_3.png with rounded corners. Any
		// other value leaves bSHORT null.
		String userCustomSmsIcon = settings.getString("custom_lockscreen_sms_icon", "cyanx_default");
		
	if (bSHORT != null)
		bSHORT = null;
		
		if (userCustomSmsIcon.equals("cyanx_default")) {
			int id;
			if (utils.isGRingScreen(getContext())){
				id = R.drawable.ic_sms_sense;
			} else {
				id = R.drawable.btn_cgm_m;
			}
			bSHORT = BitmapFactory.decodeResource(getResources(), id, options);
			// The decoded drawable is scaled to the square icon size.
			bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageHeight, mImageWidth, true);
		}  else if (userCustomSmsIcon.equals("custom_shortcut_app_icon")) {
			String string = settings.getString("custom_shortcut_intent_sms", null);
		    try {
		        // Any failure here (missing intent string, no component) is caught and leaves
		        // bSHORT null.
		        String packageName = Intent.parseUri(string, 0).getComponent().getPackageName();
		        final PackageManager packageManager = getContext().getPackageManager();
		        appIcon = packageManager.getApplicationIcon(packageName);
		        // The application icon drawable is turned into a bitmap and then scaled to the
		        // icon size.
		        bSHORT = BitmapUtils.toBitmap(appIcon, mImageWidth, mImageHeight);
		        bSHORT = Bitmap.createScaledBitmap(bSHORT, mImageWidth, mImageHeight, true);
			    } catch (Exception e) {e.printStackTrace();}	
		} else if (userCustomSmsIcon.equals("pick_from_gallery")) {
			try {
				bSHORT = CyanX().setCustomIcon("cust_icon_3.png");
				bSHORT = CyanX().getRoundedCornerBitmap(bSHORT);
			} catch (Exception e) {e.printStackTrace();}
		} 
			
		if (utils.DEBUG){
			Log.i(TAG, "========================= decodeResource ");
		}
	}

	/**
	 * bSHORT is static, so this removes the icon for every instance; nothing is drawn until
	 * setIcon runs again on a size change, a reset or a cancel.
	 */
	public void destroy() {
		if (bSHORT != null) {
			bSHORT.recycle();
			bSHORT = null;
		}
	}

	/**
	 * Static form of destroy that also drops the cached application icon after 550 ms.
	 */
	public static void recycle() {
		if (bSHORT != null) {
			bSHORT.recycle();
			bSHORT = null;
		}
		// new Handler() binds to the calling thread's Looper, so recycle must be called from a
		// thread that has one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (appIcon != null){
					appIcon.setCallback(null);
					appIcon = null;
				}
			}
		}, 550);
	}
}
