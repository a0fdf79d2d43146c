/*
 * Draws a draggable icon on the lock screen. Dragging it into a target zone above the middle of
 * the screen snaps it to a success spot, vibrates and, 250 ms later, asks the hosting
 * CyanXLockScreen to launch its camera shortcut. onSizeChanged derives the resting spot near the
 * lower right, the success spot and the unlock bounds from the display size, and it creates the
 * rectangle and hit region that onTouchEvent relies on. onTouchEvent moves the rectangle with the
 * finger, checks the unlock zone on each move, and on release or cancel returns the icon to rest
 * or to the success spot. setIcon picks the bitmap from shared preferences, falls back to the
 * built-in camera image when a picked shortcut cannot be resolved, and stores it in a static field
 * shared by all instances.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.solvirix.cyanx.prefs.ShortPrefs;

public class CyanXSenseCyan4  extends View{

	private final String  TAG                   = "CYANX 4 SENSE";

    private int mTouchSlop;
    int                   TOUCH_MODE_TAP        = 1;
    int                   TOUCH_MODE_DOWN       = 2;
    
    Region                mImageRegion;
    Rect                  mImagePosition;
    Paint                 mPaint;
    Rect                  mRect;
    
    /**
     * Static, so all instances draw the same bitmap, and destroy or recycle on any of them frees
     * it for all.
     */
    private static Bitmap bitmap4               = null;
    /**
     * Set only when a picked shortcut resolves in setIcon; recycle clears it after a delay.
     */
    static Drawable       appIcon;

    /* image starting sizes */
    int                   mImageWidth           = 72;
    /**
     * The icon is 72 by 72 at rest and becomes 92 by 92 while dragged. setDefaultPosition restores
     * 72, and setSuccessPosition keeps the current size.
     */
    int                   mImageHeight          = 72;
    int                   mTouchMode;
    int prevX, prevY;
    boolean               canImageShow;
    Animation                alphaAnim;
    int                   mScreenWidth;
    int                   mScreenHeight;
    int                   startImageWidth;
    int                   startImageHeight;
    int                   centerScreenWidthPos;
    int                   centerScreenHeightPos;
    boolean               canImageMove;

    /* image unlock point starting sizes */
    Rect                  mUnlockPosition;
    /**
     * These bound the unlock zone for the icon's center. The y value must lie strictly between
     * upperUnlockPos and unlockPos, and x strictly between leftUnlockPos and rightUnlockPos.
     */
    double                unlockPos;
    Region                mUnlockRegion;

    /* image unlock success starting sizes */
    double                leftUnlockPos;
    double                rightUnlockPos;
    double                upperUnlockPos;

    int                   centerScreenWidthPosSuccess;
    int                   centerScreenHeightPosSuccess;
    int                   successImageWidth;
    int                   successImageHeight;

    /* image return to hidden position after success is read */
    double                hidePos;
    int                   centerScreenHeightSucccessPos;
    
    /* image return to save Current position */
    Rect     mSuccessImagePosition;
    Region   mSuccessImageRegion;
    Rect     mCurrentImagePosition;
    
    /**
     * Stays true from reaching the unlock zone until the delayed runnable in onSuccessPosition
     * runs. While it is true, release and cancel keep the icon at the success spot.
     */
    boolean isSuccessMove = false;
    
    DisplayMetrics metrics;

    SharedPreferences settings;
    
	@SuppressWarnings("deprecation")
	public CyanXSenseCyan4(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Get current context
        Context sContext = getContext();

        mPaint = new Paint();
        mPaint.setTextSize(25);
        mPaint.setColor(Color.BLUE);
        
        final ViewConfiguration configuration = ViewConfiguration.get(sContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        
        metrics                                = sContext.getResources().getDisplayMetrics();
        canImageMove                        = false;
        
        isSuccessMove = false;
        
        // Read by setIcon for the chosen icon and, in the picked-shortcut case, for the stored
        // intent URI.
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
	}
	
	@Override
    public boolean onTouchEvent(final MotionEvent event) {

        boolean handled = false;
        // Raw screen coordinates serve both the hit test and the drag offsets. mImageRegion only
        // exists after onSizeChanged, so touches depend on layout having run first.
        int currX = (int) event.getRawX();
        int currY = (int) event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchMode = TOUCH_MODE_DOWN;
            // A press outside the icon leaves canImageMove false, so the gesture's moves are
            // ignored, and the down event is reported unhandled.
            if (mImageRegion.contains(currX,currY)) {
                prevX = currX;
                prevY = currY;
                canImageMove = true;
                handled = true; }
        }

        else {
            if (event.getAction() == MotionEvent.ACTION_MOVE){
                if (canImageMove) {

                    // The size changes on every move, but the rectangle only grows once a move
                    // passes the slop below and right and bottom are rebuilt.
                    mImageWidth  = 92;
                    mImageHeight = 92;
                    invalidate();

                    int yy = Math.abs(currY - prevY);
                    int xx = Math.abs(currX - prevX);

                    // With a slop of 8, a move from x 990 to 985 changes nothing, while a move to
                    // 978 shifts left by -12 and makes 978 the new reference point. Offsets are
                    // therefore measured from the last accepted position, not from the press.
                    if (xx > mTouchSlop || yy > mTouchSlop) {
                        int offsetX = currX - prevX;
                        int offsetY = currY - prevY;
                        
                        // Show CyanX animation
                        ((CyanXLockScreen) getContext()).showCyanXAnimUp();

                        mImagePosition.left  = mImagePosition.left + offsetX;
                        mImagePosition.top   = mImagePosition.top + offsetY;
                        mImagePosition.right = mImagePosition.left + mImageWidth ;
                        mImagePosition.bottom= mImagePosition.top + mImageHeight ;
                        mImageRegion.set(mImagePosition);
                        prevX = currX;
                        prevY = currY;
                        invalidate();
                    }

                    // The check runs on every move while dragging. On a 1080 by 1920 display the
                    // center must have x between 468 and 612 and y between 696 and 768, all
                    // exclusive. Clearing canImageMove afterwards stops further dragging in this
                    // gesture, so the success steps run once.
                    if ((mImagePosition.centerY() < unlockPos) 
                    		&& ((mImagePosition.centerY() > upperUnlockPos)
                    		&& (mImagePosition.centerX() > leftUnlockPos))
                    		&& (mImagePosition.centerX() < rightUnlockPos)){
                    	// Clear CyanX Animation
                        ((CyanXLockScreen) getContext()).clearCyanXAnimUp();
                        
                        // Move cyan to success position
                        setSuccessPosition();
                        // Vibrate and launch after a short delay
                        onSuccessPosition();
                        isSuccessMove = true;
                        canImageMove = false;
                        invalidate();
                    }

                    if (mImagePosition.centerY() > (hidePos)){
                        
                    }
                }
            }

            else if (event.getAction() == MotionEvent.ACTION_UP){
                // Dismiss CyanX animation
                ((CyanXLockScreen) getContext()).dismissCyanXAnimUp();
                
                // With no unlock reached, the icon goes back to rest and slides up 30 pixels into
                // place.
                if (isSuccessMove) {
                	// Return cyan to success position
                    setSuccessPosition();
                    canImageMove = false;
                } else {
                	// Return cyan to default position
                    setDefaultPosition();
                    // Start return animation
                    bounceAnimation();
                }
                
                // This is the only icon reload on release, because the shared block below reloads
                // only on cancel.
                setIcon(getContext());
                invalidate();
            }

            else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                // Dismiss CyanX animation
                ((CyanXLockScreen) getContext()).dismissCyanXAnimUp();
                
                if (isSuccessMove) {
                	// Return cyan to success position
                    setSuccessPosition();
                    canImageMove = false;
                } else {
                	// Return cyan to default position
                    setDefaultPosition();
                    // Start return animation
                    bounceAnimation();
                }
            }

            // Runs for every event other than down, moves included, and such events are always
            // reported as handled. The icon is reloaded here only on cancel; release does it above.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                setIcon(getContext());
            }
            invalidate();
            handled = true;
        }

        return handled;
    }
	
	/* Draw method */
	@Override
    public void onDraw(Canvas canvas) {
        metrics = getResources().getDisplayMetrics();
        
        /* The actual image to drag */
        if (bitmap4 != null) {
            // A null source rectangle scales the whole bitmap into mImagePosition, so the drawn
            // size follows the 72 or 92 rectangle.
            canvas.drawBitmap(bitmap4, null, mImagePosition, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        if (utils.DEBUG) Log.i(TAG, "======================= onDraw ");
    }
	
	/* Getting screen sizes etc */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) { 
		
		metrics                    = getResources().getDisplayMetrics();

        mScreenWidth               = metrics.widthPixels;
        mScreenHeight              = metrics.heightPixels;
        
        /* Grab the Width/Height of screen and position in x,y coordinates */
        centerScreenWidthPos       = (int)(metrics.widthPixels * 0.92);
        // The rest values must be set before setDefaultPosition, which reads them. On a 1080 by
        // 1920 display the rest center is (993, 1824), which gives the rectangle (957, 1788, 1029,
        // 1860).
        startImageWidth            = centerScreenWidthPos - mImageWidth / 2;
        centerScreenHeightPos      = (int)(metrics.heightPixels * 0.95);
        startImageHeight           = centerScreenHeightPos - mImageHeight / 2;
        
        setDefaultPosition();

        /* Grab the Width/Height of screen for "success" and position in x,y coordinates */
        centerScreenWidthPosSuccess        = (int)(metrics.widthPixels * 0.5);
        // The success center on the same display is (540, 576), with the top-left at (504, 540).
        // The icon size added later in setSuccessPosition is the size current at that call.
        successImageWidth                  = centerScreenWidthPosSuccess - mImageWidth / 2;
        centerScreenHeightPosSuccess       = (int)(metrics.heightPixels * 0.3);
        successImageHeight                 = centerScreenHeightPosSuccess - mImageHeight / 2;
        
        hideAnimation();

        mCurrentImagePosition          = new Rect(mImagePosition.left, mImagePosition.right, mImagePosition.bottom, mImagePosition.top);
        
        // The unlock bounds use integer halves of the screen width and the icon size at this
        // point, 72 after the setDefaultPosition call above. For example, leftUnlockPos is 540 -
        // 72 = 468 on a 1080 pixel wide display.
        unlockPos                  = (mScreenHeight * 0.40 );
        leftUnlockPos              = (mScreenWidth / 2 ) - mImageWidth;
        rightUnlockPos             = (mScreenWidth / 2 ) + mImageWidth;
        upperUnlockPos             = ((mScreenHeight * 0.40 ) - mImageHeight);

        hidePos                    = (mScreenHeight * 0.95);

        // Loading the bitmap here means the first draw after layout has an icon.
        setIcon(getContext());

        super.onSizeChanged(w, h, oldw, oldh);
    }
	
	private void setDefaultPosition(){
		mImageWidth     = 72;
        mImageHeight    = 72;

        invalidate();
        // A fresh Rect and Region replace the old ones, and the size is back to 72, so a later
        // drag starts from the resting spot.
        mImagePosition       = new Rect(startImageWidth, startImageHeight, startImageWidth + mImageWidth , startImageHeight + mImageHeight);
        mImageRegion         = new Region();
        mImageRegion.set(mImagePosition);
	}
	
	private void setSuccessPosition(){
		// The rectangle takes the current icon size, 92 after a drag, and the region is rebuilt so
		// hit tests follow the success spot.
		mImagePosition       = new Rect(successImageWidth, successImageHeight, successImageWidth + mImageWidth , successImageHeight + mImageHeight);
        mImageRegion         = new Region();
        mImageRegion.set(mImagePosition);
        bounceAnimationBig();
	}
	
	/**
	 * The Handler uses the calling thread's looper, so the runnable runs on the touch thread about
	 * 250 ms later.
	 */
	private void onSuccessPosition() {
		// Reset the screen timeout flag
        utils.screenTimeOUT = false;

		// Start haptic vibration
		Vibe.vibrate(getContext());
		
        // Initialize handler
        Handler newHandler = new Handler();
        Runnable run=new Runnable() { 
            @Override 
            public void run() { 
                // Perform the return to hidden animation
		    	hideAnimation();
		    	// set to hidden position after animation completed
		    	setDefaultPosition();
		    	
		    	// Clearing the flag makes any later release return the icon to rest rather than to
		    	// the success spot.
		    	isSuccessMove = false;
		    	
		    	// Requests a redraw so the icon appears at its resting rectangle before the camera
		    	// shortcut is launched.
		    	invalidate();
            	
            	// Check and launch shortcut
            	((CyanXLockScreen) getContext()).launchCamApplication();
            	hideAnimation();
            } 
        };       
        newHandler.postDelayed(run, 250);
		
	}
	
	/*
	 * Return to cyan hidden animation method
	 * Using the scale animation clas to hide to normal state
	 */
	public void hideAnimation() {
		// Scales x by 50 and y by 0 at both ends, with no duration set, so while applied the whole
		// view is collapsed to zero height.
		ScaleAnimation scaleAnim=new ScaleAnimation(50.0f, 50.0f, 0.0f, 0.0f);
        scaleAnim.setInterpolator(new BounceInterpolator()); 
		// Without fillAfter the final transform is dropped once the animation ends, so the view
		// is drawn at full size again.
		scaleAnim.setFillAfter(false); 
		startAnimation(scaleAnim);
	}
	
	/*
	 * Animation class used to move CyanX between screen hidden position
	 * Using the translate animation class from hidden position to default position
	 */
	private void bounceAnimation() {
		// Slides the whole view from 30 pixels below its place up to it over 250 ms. fillAfter
		// keeps the end state, which is no offset.
		TranslateAnimation bounceAnim=new TranslateAnimation(0,0,30,0);
		bounceAnim.setInterpolator(new BounceInterpolator());
		bounceAnim.setDuration(250); 
		bounceAnim.setFillAfter(true);
		startAnimation(bounceAnim);
	}
	
	private void bounceAnimationBig() {
		// The same 30 pixel slide as bounceAnimation but over 150 ms; it is used when snapping to
		// the success spot.
		TranslateAnimation bounceAnimBig=new TranslateAnimation(0,0,30,0);
		bounceAnimBig.setInterpolator(new BounceInterpolator());
		bounceAnimBig.setDuration(150); 
		bounceAnimBig.setFillAfter(true);
		startAnimation(bounceAnimBig);
	}

	@SuppressWarnings("deprecation")
	private void setIcon(Context context){
		
		String def = "cyanx_default_camera_icon";
		
		// Each of the three handled values clears and sets bitmap4 itself. Any other stored value
		// leaves the previous bitmap in place.
		String lockscreenCamIcon =settings.getString("custom_lockscreen_camera_icon", def);

        if (lockscreenCamIcon.equals("cyanx_default_camera_icon")) {
	        if (bitmap4 != null) {
	        	bitmap4 = null;
	        }
			bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.btn_cgm_cam);
        
        } else if ((lockscreenCamIcon.equals("custom_picked_shortcut_camera_icon")) ){
		
	        if (bitmap4 != null) {
	        	bitmap4 = null;
	        }
	        // A null URI, the default when nothing was stored, also ends up in the fallback below.
	        String intentUri4 = settings.getString("custom_shortcut_intent_camera", null);	        
	        PackageManager pm = null;
	        
	        try {
				// Any failure lands in the catch, which falls back to the default icon. Failures include a
				// missing or unparsable URI, an intent without a component, an uninstalled
				// package, or an icon that is not a BitmapDrawable.
				Intent cam  = Intent.parseUri(intentUri4, 0);
				 ComponentName targetComponent = cam.getComponent();
				 String packageName = targetComponent.getPackageName();
		        	
		        pm = getContext().getPackageManager();

		        appIcon =  pm.getApplicationIcon(packageName);
		        
		        bitmap4 = ((BitmapDrawable)appIcon).getBitmap();
	        	
			} catch (Exception e) {
				e.printStackTrace();
				bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.btn_cgm_cam);
			} 
		
        } else if ((lockscreenCamIcon.equals("custom_shortcut_camera_icon")) ) {
        	if (bitmap4 != null) {
	        	bitmap4 = null;
	        }
        	// This branch runs on every setIcon call, which includes layout and each release or
        	// cancel, so the toast and the preference screen start each time.
        	bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.btn_cgm_cam);
        	Toast.makeText(getContext(),  R.string.custom_shortcut_icon_not_possible, Toast.LENGTH_LONG).show();
        	Context lock_context = getContext();
        	Intent intentPrefs = new Intent(lock_context, ShortPrefs.class);
        	lock_context.startActivity(intentPrefs);
        }

	}
	
    public void destroy() {

        // Recycling the static bitmap affects every instance; nulling it makes onDraw skip drawing
        // afterwards.
        if (bitmap4 != null) {
            bitmap4.recycle();
            bitmap4 = null;
        }

    }
    
    /* Clean up bitmap to free memory */
    public static void recycle() {
        // Being static, this can run without an instance, but the Handler needs a looper on the
        // calling thread.
        if (bitmap4 != null) {
            bitmap4.recycle();
            bitmap4 = null;
        }
        Handler handlerAnim=new Handler();
        // The app icon's callback and reference are cleared 550 ms later, on that looper, rather
        // than at once.
        handlerAnim.postDelayed(new Runnable(){public void run(){
        	if(appIcon != null){
        		appIcon.setCallback(null);
        		appIcon = null;
        	}
        }}, 550);
    }
	
}
