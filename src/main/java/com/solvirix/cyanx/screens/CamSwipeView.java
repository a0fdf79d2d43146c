package com.solvirix.cyanx.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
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
 * The camera handle of the crosshair lock (shortcut 4), beside the call, mail and SMS handles
 * (SlideButtonView, MailSwipeView, SmsSwipeView). Dragging it within snap distance of the view
 * centre and releasing opens the camera; releasing anywhere else animates it back to its spot.
 */
public class CamSwipeView extends View {
	private final String tag = CamSwipeView.class.getSimpleName();
	private Bitmap iconBitmap = null;
	private Bitmap highlightBitmap = null;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private float posX, posY;
	private float iconWidth, halfWidth, snapDistance;
	private int defaultX, defaultY, targetX, targetY;
	private int screenWidth, screenHeight;
	boolean pressed = false;
	boolean inTarget = false;
	boolean wasInTarget = false;
	Handler handler = new Handler();
	Context context;

	/**
	 * The context must be a CyanXLockScreen. The sizes passed here are replaced in onSizeChanged.
	 */
	public CamSwipeView(Context context, int screenWidth, int screenHeight) {
		super(context, null);
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		setWillNotDraw(false);
		setFocusable(true);
		// Like the other handles, only the default icon is tinted with the saved colour.
		if (PrefsHelper.isShortImg4Default())
			paint.setColorFilter(new LightingColorFilter(PrefsHelper.getInt("key_shortCol_4", Color.CYAN), 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final CyanXLockScreen lockScreen = (CyanXLockScreen) context;
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only on the handle at its spot, with no return animation running.
			if (DisplayUtils.isInsideHandle(x, y, defaultX, defaultY, halfWidth)
					&& !DisplayUtils.animating && !AppState.locked) {
				pressed = true;
				DisplayUtils.highlighted = false;
				lockScreen.onSwipeStart();
				Feedback.onTouchStart(context);
				invalidate();
				return true;
			}
			pressed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pressed)
				break;
			// The icon follows the finger and is kept inside the view.
			posX = Math.max(0, Math.min(x - halfWidth, screenWidth - iconWidth));
			posY = Math.max(0, Math.min(y - halfWidth, screenHeight - iconWidth));
			if (DisplayUtils.isWithinSnap(new PointF(x, y), halfWidth, new PointF(targetX, targetY), snapDistance)) {
				wasInTarget = true;
				if (!inTarget) // just entered
					Feedback.onDragEnter(context);
				inTarget = true;
				posX = targetX - halfWidth;
				posY = targetY - halfWidth;
				DisplayUtils.highlighted = true;
				lockScreen.invalidateView(lockScreen.swipeView);
			} else {
				inTarget = false;
				Feedback.onDragExit(context);
				if (wasInTarget) {
					DisplayUtils.highlighted = false;
					lockScreen.invalidateView(lockScreen.swipeView);
					wasInTarget = false;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!pressed)
				break;
			if (inTarget) {
				// The camera opens after this event returns; the handle is reset 1500 ms later.
				handler.post(new Runnable() {
					public void run() {
						lockScreen.launchCamera();
					}
				});
				handler.postDelayed(new Runnable() {
					public void run() {
						inTarget = false;
						resetPosition();
						lockScreen.clearAnimation(lockScreen.swipeView);
						lockScreen.onSwipeEnd();
					}
				}, 1500);
			} else {
				// Fill is off, so the view drops the translation at the end; it is hidden then
				// and reset at its spot.
				TranslateAnimation anim = new TranslateAnimation(0, defaultX - x, 0, defaultY - y);
				anim.setInterpolator(new OvershootInterpolator());
				anim.setDuration(350);
				anim.setFillEnabled(false);
				anim.setFillBefore(false);
				anim.setFillAfter(false);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						DisplayUtils.animating = true;
						lockScreen.onSwipeEnd();
					}
					public void onAnimationEnd(Animation animation) {
						setVisibility(View.INVISIBLE);
						handler.post(new Runnable() {
							public void run() {
								resetPosition();
							}
						});
					}
					public void onAnimationRepeat(Animation animation) {}
				});
				startAnimation(anim);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			DisplayUtils.swipeActive = false;
			inTarget = false;
			lockScreen.onSwipeEnd();
			lockScreen.setViewVisibility(lockScreen.swipeView);
			DisplayUtils.highlighted = false;
			resetPosition();
			break;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (iconBitmap != null && highlightBitmap != null) {
			if (inTarget)
				canvas.drawBitmap(highlightBitmap, posX, posY, paint);
			canvas.drawBitmap(iconBitmap, posX, posY, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		try {
			screenWidth = w;
			screenHeight = h;
			iconBitmap = BitmapUtils.getShortcutIcon4(null, R.drawable.ic_base_cam, context);
			highlightBitmap = BitmapUtils.applyOuterBlur(iconBitmap, 5);
			iconWidth = iconBitmap.getWidth();
			halfWidth = iconWidth / 2.0f;
			// The mirror of the call handle: 90% across and 95% down; the target is the centre.
			defaultX = (int) (w * 0.9);
			defaultY = (int) (h * 0.95);
			targetX = (int) (w * 0.5);
			targetY = (int) (h * 0.5);
			snapDistance = DisplayUtils.getSnapBase(context) / 2.0f;
			resetPosition();
			CyanXApp.instance.animateView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.log(tag, "onSizeChanged ");
	}

	final void resetPosition() {
		pressed = false;
		inTarget = false;
		posX = defaultX - halfWidth;
		posY = defaultY - halfWidth;
		DisplayUtils.animating = false;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		CyanXApp.recycleBitmap(iconBitmap);
		CyanXApp.recycleBitmap(highlightBitmap);
	}
}
