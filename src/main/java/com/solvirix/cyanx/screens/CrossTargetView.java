package com.solvirix.cyanx.screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.DisplayUtils;

/**
 * The centre target of the crosshair lock. CrossUnlockView, SlideButtonView, MailSwipeView,
 * SmsSwipeView and CamSwipeView all snap to the view centre; this draws that spot in the key_crossBg
 * colour and rings it while a handle is on it (they set DisplayUtils.targetHighlighted or
 * highlighted, then invalidate the lock screen's target view).
 */
public class CrossTargetView extends View {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	/**
	 * The size is taken from the layout, so width and height are not kept.
	 */
	public CrossTargetView(Context context, int width, int height) {
		super(context, null);
		setWillNotDraw(false);
		fillPaint.setColor(PrefsHelper.getInt("key_crossBg", 0x4433b5e5));
		// The ring is the same colour at full alpha.
		ringPaint.setColor(fillPaint.getColor() | 0xFF000000);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 3.0f));
		// Twice the icon radius, so the spot shows around a handle sitting on it.
		radius = DisplayUtils.getTargetSize(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2.0f;
		float cy = getHeight() / 2.0f;
		canvas.drawCircle(cx, cy, radius, fillPaint);
		if (DisplayUtils.targetHighlighted || DisplayUtils.highlighted)
			canvas.drawCircle(cx, cy, radius, ringPaint);
	}

	/**
	 * Touches always go on to the handles below, also when the target was made clickable on show.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
