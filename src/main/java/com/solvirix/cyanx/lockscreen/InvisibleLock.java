/*
 * Draws an optional unlock icon at the bottom centre of the screen and turns touches and hardware
 * keys into actions chosen in the default SharedPreferences. A touch down inside the icon's box,
 * or a second finger lifting after a last move step of at least 2 pixels, calls keyUNLOCK.
 * dispatchKeyEvent maps each key's stored choice to a volume change, an unlock, a
 * CyanXScreenService start, or an activity launch through startApp, which follows each launch with
 * a done broadcast. setIcon fills bLOCK, mImageS and posX, which both drawing and hit-testing
 * read.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class InvisibleLock extends ViewGroup {

	private String TAG = "CYANX INVISIBLE LOCK";

	/**
	 * Raw screen coordinates of the latest touch, plus the change made by the last move step
	 * alone, not by the whole gesture; the pointer-up check reads the deltas.
	 */
	private float mCurrentX = 0;
	private float mCurrentY = 0;
	private float mDeltaX = 0;
	private float mDeltaY = 0;

	int mScreenHeight, mScreenWidth;
	SharedPreferences settings;
	Context ctx;
	Vibrator vibe;
	int mImageS;
	/**
	 * posX first holds the width passed to onSizeChanged; when the icon option is on, setIcon
	 * replaces it with half the icon width, which both the draw position and the touch box use.
	 */
	int posX, posY;
	/**
	 * Set to null when the icon option is off, which makes onDraw skip drawing.
	 */
	private WeakReference<Bitmap> bLOCK;
	DisplayMetrics metrics;
	private WindowManager wmB;

	public InvisibleLock(Context context) {
		super(context);
		this.ctx = context;
		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		this.wmB = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * The first two arguments are the view's new width and height, while the screen size comes
	 * from the display metrics. setIcon runs after posX is stored, so with the icon on, posX ends
	 * as half the icon width.
	 */
	@Override 
	public void onSizeChanged (int posX, int posY, int oldw, int oldh) { 

		super.onSizeChanged(posX, posY, oldw, oldh); 
		metrics = new DisplayMetrics();
		wmB.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		this.posX = posX; 
		this.posY = posY; 
		setIcon(ctx);
		invalidate(); 
		if (utils.DEBUG)Log.i(TAG,"========================= onSizeChanged "); 
	}

	/**
	 * Draws the unlock icon at the bottom center of the screen.
	 * 
	 */
	@Override 
	protected void onDraw (Canvas canvas) {
		metrics = new DisplayMetrics();
		wmB.getDefaultDisplay().getMetrics(metrics);
		try{ 
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
			if(settings.getBoolean("key_invisible_lock_icon", true)&& bLOCK != null){
				// Decodes the icon again and refreshes mImageS and posX before they place it.
				// Example: a 96-pixel icon on a 1080 by 1920 screen gives posX 48 and a top-left
				// corner of (492, 1776).
				setIcon(ctx);
				canvas.drawBitmap(bLOCK.get(), 
						mScreenWidth/2-posX, 
						mScreenHeight-mImageS-posX, 
						new Paint (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			}
			if(utils.DEBUG){
				Log.d(TAG,"========================= DRAW");
				Log.i(TAG,"========================= onDraw posX: "+posX); 
				Log.i(TAG,"========================= onDraw posY: "+posY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Main event catcher method called upon touch..
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Preferences are fetched again on each event, so changes to the icon, pinch and vibrate
		// options apply from the next touch.
		settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch(action){
		
		case MotionEvent.ACTION_DOWN:
			if(utils.DEBUG)Log.d(TAG,"ACTION DOWN");
			mCurrentX = event.getRawX();
			mCurrentY = event.getRawY();
    			// Vibration happens on every touch down, before the hit test.
    			vibrate();
    			// Same numbers as onDraw: with posX 48 and mImageS 96 on 1080 by 1920, x must lie
    			// in [492, 588) and y in [1776, 1904), where the bottom bound is the screen height
    			// minus a third of posX.
    			if(mCurrentX>=mScreenWidth/2-posX && 
					mCurrentX<mScreenWidth/2+posX &&
					mCurrentY>=mScreenHeight-mImageS-posX &&
					mCurrentY<mScreenHeight-posX/3 && 
					settings.getBoolean("key_invisible_lock_icon", true)){
				keyUNLOCK();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if(utils.DEBUG)Log.d(TAG,"ACTION MOVE");
			float x = event.getRawX();
			float y = event.getRawY();
			mDeltaX = x - mCurrentX;
			mDeltaY = y - mCurrentY;
			mCurrentX = x;
			mCurrentY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
				Toast.makeText
					(this.getContext(), 
							"UP"+"1"+": "+ 
					String.valueOf(mDeltaX)+
					String.valueOf(mDeltaY), 
					Toast.LENGTH_SHORT);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Only positive steps count. A last move from x 300 to 303 gives mDeltaX 3 and
			// unlocks, while 303 to 300 gives minus 3 and does not. When both deltas reach 2,
			// keyUNLOCK runs twice.
			if(settings.getBoolean("key_invisible_lock_pinch", true)){
				if(mDeltaX >= 2) keyUNLOCK();
				if(mDeltaY >= 2) keyUNLOCK();
			}
			if(utils.DEBUG)Log.d(TAG + String.valueOf(mDeltaX) + String.valueOf(mDeltaY),TAG);
			break;
		}
		super.onTouchEvent(event);
		
		return true;
	}
	
	/**
	 * The duration defaults to 0 milliseconds when none is stored.
	 */
	private void vibrate(){
		if(settings.getBoolean("key_invisible_lock_vibrate", true)){
			int valueDur = settings.getInt("key_invisible_lock_vibrate_duration", 0);
			if (vibe != null) vibe.vibrate(valueDur);
		}
	}

	private void setIcon(Context context){
		settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		try{
			if(settings.getBoolean("key_invisible_lock_icon", true)){
				// With the show option off, a transparent image is decoded instead, so the touch
				// box still exists, sized from that image's width.
				if(settings.getBoolean("key_invisible_lock_icon_show", true)){
					bLOCK = new WeakReference<Bitmap> (BitmapFactory.decodeResource(ctx.getResources(),R.drawable.ic_unlock_sense));
				}
				else {
					bLOCK = new WeakReference<Bitmap> (BitmapFactory.decodeResource(ctx.getResources(),R.drawable.ic_transparent));
				}
				mImageS = bLOCK.get().getWidth();
				// Half the icon width is the offset that centres the icon horizontally.
				posX = mImageS/2;
			}
			else if(bLOCK != null) {
				// With the icon option off, the bitmap is recycled and the reference is dropped,
				// which also stops onDraw from drawing.
				bLOCK.get().recycle();
				bLOCK = null;
			}
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Closes the status bar whenever this view loses window focus.
	 * 
	 */
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) { 
		if (!hasFocus) { 
			try { 
				CyanXApp.instance.closeStatusbar(); 
			} 
			catch (Exception e) {e.printStackTrace();} 
		} 

	}
	/**
	 * Hard key handling starts here...
	 * 
	 */

	private boolean shortPress(){
		return settings.getBoolean("key_press_dur", true);
	}

	/**
	 * With key_press_dur on (the default), only an event with repeat count 0 acts. With it off,
	 * only repeats from a held key act, so a quick press does nothing.
	 */
	protected boolean longP(KeyEvent event) {
		return shortPress()?(event.getRepeatCount()==0):(event.getRepeatCount()!=0);
	}

	@Override
	public boolean dispatchKeyEvent (KeyEvent event){

		String userVB = settings.getString("volume_key", null);
		String userM = settings.getString("key_menu", null);
		String userB = settings.getString("key_back", null);
		String userS = settings.getString("key_search", null);
		String userC = settings.getString("key_cam", null);
		String userCl = settings.getString("key_call", null);

		switch (event.getKeyCode()) {

		// Power and home only log, yet they reach the return true below, so they are consumed
		// rather than passed on.
		case KeyEvent.KEYCODE_POWER:
			if(longP(event)){
				if(utils.DEBUG)System.out.println("KEYCODE from IL:========================= "+event.getKeyCode());
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			// For the volume keys, volume_disab does nothing, volume_media and volume_ring set the
			// media or ring volume with 1 here and 0 on the down key, and volume_unlo unlocks.
			if(longP(event)&& !userVB.equals("volume_disab")){
				if(userVB.equals("volume_media")){
					utils.setMediaVol(ctx, 1);
				} else if (userVB.equals("volume_ring")){
					utils.setRingVol(ctx, 1);
				} else if (userVB.equals("volume_unlo")){
					keyUNLOCK();
				}
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if(longP(event)&& !userVB.equals("volume_disab")){
				if(userVB.equals("volume_media")){
					utils.setMediaVol(ctx, 0);
				} else if (userVB.equals("volume_ring")){
					utils.setRingVol(ctx, 0);
				} else if (userVB.equals("volume_unlo")){
					keyUNLOCK();
				}
			}
			break;

		case KeyEvent.KEYCODE_HOME:
			if(longP(event)){
				if(utils.DEBUG)System.out.println("KEYCODE from IL:========================= "+event.getKeyCode());
			}
			break;

		// Letter codes for the other keys: a runs the key's own action, b does nothing, c starts
		// CyanXScreenService, d unlocks, and e launches the intent URI saved under the key's _a
		// preference.
		case KeyEvent.KEYCODE_MENU:
			if(longP(event)){
				if(userM.equals("a")){
					startApp(MENU,null);
				} else if (userM.equals("b")){
				} else if (userM.equals("c")){
					ctx.startService(new Intent(ctx,CyanXScreenService.class));
				} else if (userM.equals("d")){
					keyUNLOCK();
				} else if (userM.equals("e")){
					String custA = settings.getString("key_menu_a", null);
					startApp(APP,custA);
				}
			}
			break;

		case KeyEvent.KEYCODE_BACK:
			if(longP(event)){

				// For back, a starts CyanXScreenService, just as c does.
				if(userB.equals("a")){
					ctx.startService(new Intent(ctx,CyanXScreenService.class));
				} else if (userB.equals("b")){
				} else if (userB.equals("c")){
					ctx.startService(new Intent(ctx,CyanXScreenService.class));
				} else if (userB.equals("d")){
					keyUNLOCK();
				} else if (userB.equals("e")){
					String custA = settings.getString("key_back_a", null);
					startApp(APP,custA);
				}
			}
			break;

		case KeyEvent.KEYCODE_SEARCH:
			if(longP(event)){
				if(userS.equals("a")){
					startApp(SEARCH,null);
				} else if (userS.equals("b")){
				} else if (userS.equals("c")){
					ctx.startService(new Intent(ctx,CyanXScreenService.class));
				} else if (userS.equals("d")){
					keyUNLOCK();
				} else if (userS.equals("e")){
					String custA = settings.getString("key_search_a", null);
					startApp(APP,custA);
				}
			}
			break;

		case KeyEvent.KEYCODE_CALL:
			if(longP(event)){
				if(userCl.equals("a")){
					startApp(CALL,null);
				} else if (userCl.equals("b")){
				} else if (userCl.equals("c")){
					ctx.startService(new Intent(ctx,CyanXScreenService.class));
				} else if (userCl.equals("d")){
					keyUNLOCK();
				} else if (userCl.equals("e")){
					String custA = settings.getString("key_call_a", null);
					startApp(APP,custA);
				}
			}
			break;

		case KeyEvent.KEYCODE_CAMERA:
			if(longP(event)){
				if(userC.equals("a")){
					startApp(CAM,null);
				} else if (userC.equals("b")){
				} else if (userC.equals("c")){
					ctx.startService(new Intent(ctx,CyanXScreenService.class));
				} else if (userC.equals("d")){
					keyUNLOCK();
				} else if (userC.equals("e")){
					String custA = settings.getString("key_cam_a", null);
					startApp(APP,custA);
				}
			}
			break;

		default:
			// Keys that are not listed go to normal dispatch. Listed keys are consumed even when
			// no choice matched.
			return super.dispatchKeyEvent(event);
		}
		return true;

	}
	
	private static final int APP = 100;
	private static final int MENU = 200;
	private static final int SEARCH = 400;
	private static final int CAM = 500;
	private static final int CALL = 600;

	protected Intent unLockInvLock() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_INVISIBLELOCK");
	}
	
	/**
	 * The unlock broadcast is sent first, then the prepare broadcast when utils.doINTENT is set.
	 */
	protected void keyUNLOCK() {
		unLockInvLock();
		ctx.sendBroadcast(unLockInvLock());
		if(utils.doINTENT){
			prepUNLO();
			ctx.sendBroadcast(prepUNLO());
		}
	}

	protected Intent unLockCyanX() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK");
	}

	protected Intent lock() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_LOCK_NOW");
	}

	protected Intent actDone() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_DONE");
	}

	protected Intent prepUNLO() {
		return new Intent("com.solvirix.cyanx.lockscreen.ACTION_PREPARE");
	}

	/**
	 * Each launch adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
	 * from a context that is not an activity. An id with no case does nothing.
	 */
	protected void startApp(int id, String custA){
		switch(id){
		case APP:
			try {
				// custA holds an intent URI. If it cannot be parsed, the error is printed and
				// neither the launch nor the done broadcast happens.
				Intent i = new Intent(Intent.parseUri(custA, 0));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(i);
				actDone();
				ctx.sendBroadcast(actDone());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case MENU:
			Intent iS = new Intent(Settings.ACTION_SETTINGS);
			iS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iS);
			actDone();
			ctx.sendBroadcast(actDone());
			break;
		case SEARCH:
			Intent iSearch = new Intent(Intent.ACTION_SEARCH);
			iSearch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iSearch);
			actDone();
			ctx.sendBroadcast(actDone());
			break;
		case CAM:
			Intent iC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			iC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iC);
			actDone();
			ctx.sendBroadcast(actDone());
			break;
		case CALL:
			Intent iCl = new Intent(Intent.ACTION_CALL);
			iCl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iCl);
			actDone();
			ctx.sendBroadcast(actDone());
			break;
		}
	}
}
