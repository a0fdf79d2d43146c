package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Each frame utils.isGRingScreen picks the mode. Ring mode draws a dashed ring with a travelling
 * dot while utilsMath.touchedRingLOCK is set. Otherwise it draws a scaled icon at screen centre
 * with crosshair lines. Touches are never consumed.
 */
public class CrossRingAnimUnlock extends View
{

	private Paint pBit;
	private Paint ringCircle;
	private Paint fillCircle;
	private Paint targetLine;
	private Paint successTarget;
	int bitWidth;
	int bitHeight;
	int ringCol;
	SharedPreferences settings;
	private final String TAG = "CYANX TARGET-RING";

	public CrossRingAnimUnlock(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		bitWidth = 0;
		bitHeight = 0;
		pBit = new Paint();
		ringCircle = new Paint();
		fillCircle = new Paint();
		targetLine = new Paint();
		successTarget = new Paint();

		setWillNotDraw(false);

		metrics = context.getResources().getDisplayMetrics();

		// start it invisible
		setVisibility(INVISIBLE);
		setVisibility(View.INVISIBLE);

		// disable the drawing cache
		setDrawingCacheEnabled(false);

		settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		ringCol = settings.getInt("key_ring_color", Color.WHITE);
		int ringBGCol = settings.getInt("key_ring_bg_color", getResources().getColor(R.color.dark_semi_transp));

		pBit.setAntiAlias(true);
		pBit.setFilterBitmap(true);

		ringCircle.setAntiAlias(true);
		ringCircle.setFilterBitmap(true);
		ringCircle.setColor(ringCol);
		ringCircle.setStyle(Style.STROKE);
		ringCircle.setStrokeWidth(6f);
		// Dashes are 5 px on, 5 px off, with phase 1.
		DashPathEffect dashPath = new DashPathEffect(new float[]
		{ 5, 5 }, 1);
		ringCircle.setPathEffect(dashPath);

		fillCircle.setAntiAlias(true);
		fillCircle.setFilterBitmap(true);
		fillCircle.setColor(ringBGCol);
		fillCircle.setStyle(Style.FILL);

		targetLine.setAntiAlias(true);
		targetLine.setStyle(Paint.Style.STROKE);
		targetLine.setDither(true);
		targetLine.setColor(Color.WHITE);
		targetLine.setAlpha(55);
		targetLine.setStrokeWidth(1.0f);

		successTarget.setAntiAlias(true);
		successTarget.setStyle(Paint.Style.FILL);
		successTarget.setDither(true);
		successTarget.setColor(Color.TRANSPARENT);
		successTarget.setStrokeWidth(3.0f);

		unlockBitmap();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return false;
	}

	int iCurStep = 0;
	DisplayMetrics metrics;

	@Override
	protected void dispatchDraw(Canvas canvas)
	{

		try
		{
			if (utils.isGRingScreen(getContext()))
			{

				Path path = new Path();
				path.addCircle(mainX(), mainY(), radiusRING(), Path.Direction.CW);
				PathMeasure pm = new PathMeasure(path, false);
				float length = pm.getLength();
				// the ring is split into 90 steps, one step per frame
				float fSegmentLen = length / 90;
				float[] pos =
				{ 0, 0 };

				int orientation = this.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					this.clearAnimation();
				}

				if (utilsMath.touchedRingLOCK)
				{
					ringCircle.setColor(ringCol);

					// iCurStep runs 0..90 inclusive, giving 91 dot positions, and the last one
					// lands back at the start. Each drawn step calls invalidate() to get the next
					// frame. Past 90 the counter resets without invalidating, so the loop waits
					// for another redraw. For example, on a 1080 px wide portrait screen the
					// radius is 378, the length is about 2375 and a step is about 26.4 px.
					if (iCurStep <= 90)
					{
						pm.getPosTan(iCurStep * fSegmentLen, pos, null);
						canvas.drawCircle(pos[0], pos[1], 7, ringCircle);
						this.iCurStep++;
						invalidate();
					}
					else
					{
						this.iCurStep = 0;
					}
				}
				else
				{
					// A transparent ring paint leaves only the fill visible.
					ringCircle.setColor(Color.TRANSPARENT);
				}

				// The fill is drawn after the stroke and the dot, so it covers their inner halves.
				canvas.drawCircle(mainX(), mainY(), radiusRING(), ringCircle);
				canvas.drawCircle(mainX(), mainY(), radiusRING(), fillCircle);

			}
			else
			{

				// unlockBitmap() decodes and scales the resource on every call and sets
				// bitWidth/bitHeight, which drawPREPARE and the bitmap offset below depend on.
				if (unlockBitmap() != null)
				{
					successTarget.setColor(Color.TRANSPARENT);
					if (utilsMath.isPreparedSUCCESS)
					{
						successTarget.setColor(Color.WHITE);
						successTarget.setAlpha(100);
					}
					else
						successTarget.setColor(Color.TRANSPARENT);

					drawPREPARE(canvas);
					// Offsetting by half the icon size centres it on (width/2, height/2).
					canvas.drawBitmap(unlockBitmap().get(), ScreenWidth() / 2 - bitWidth, centerY() - bitHeight, pBit);
					canvas.drawLine(0, ScreenHeight() / 2, ScreenWidth(), ScreenHeight() / 2, targetLine);
					canvas.drawLine(ScreenWidth() / 2, 0, ScreenWidth() / 2, ScreenHeight(), targetLine);
				}

			}

			if (utils.DEBUG)
			Log.i(TAG, "========================= onDraw ");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws a crosshair and two circles with radii at 0.4 and 0.75 of the icon's half-width. A 72
	 * px icon gives bitWidth 36 and radii 14 and 27. These stay invisible unless
	 * utilsMath.isPreparedSUCCESS is set.
	 */
	protected void drawPREPARE(Canvas canvas)
	{
		// top|bottom
		canvas.drawLine(ScreenWidth() / 2, centerY() - bitHeight, ScreenWidth() / 2, centerY() + bitHeight, successTarget);
		// left|right
		canvas.drawLine(ScreenWidth() / 2 - bitWidth, centerY(), ScreenWidth() / 2 + bitWidth, centerY(), successTarget);
		canvas.drawCircle(ScreenWidth() / 2, centerY(), (int) (bitWidth * 0.4), successTarget);
		canvas.drawCircle(ScreenWidth() / 2, centerY(), (int) (bitWidth * 0.75), successTarget);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		ScreenWidth();
		ScreenHeight();
		mainX();
		mainY();
		centerY();
		invalidate();
	}

	/**
	 * These helpers read display metrics, not the view size, so every position is screen-relative.
	 */
	private int ScreenWidth()
	{
		metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	private int ScreenHeight()
	{
		metrics = getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	private int centerX()
	{
		return mainX();
	}

	private int centerY()
	{
		metrics = getResources().getDisplayMetrics();
		return (int) (metrics.heightPixels * 0.5);
	}

	private int mainX()
	{
		metrics = getResources().getDisplayMetrics();
		return (int) (metrics.widthPixels * 0.5);
	}

	private int mainY()
	{
		metrics = getResources().getDisplayMetrics();
		return (int) (metrics.heightPixels * 0.75);
	}

	/**
	 * The radius is 35% of the shorter screen side, so 1080x1920 gives 378. It reads the metrics
	 * field that ScreenWidth/ScreenHeight just refreshed.
	 */
	private int radiusRING()
	{
		int radius;

		if (ScreenWidth() < ScreenHeight())
		{
			radius = (int) (metrics.widthPixels * 0.35);
		}
		else
		{
			radius = (int) (metrics.heightPixels * 0.35);
		}

		return radius;
	}

	/**
	 * Reads the "dpiIcon" preference (default 72) and runs it through utilsMath.convertDipToPx.
	 * The result is used as the bitmap edge in pixels.
	 */
	private int dpiIconSize()
	{
		int icon_size = settings.getInt("dpiIcon", 12 * 6);
		utilsMath.convertDipToPx(getContext(), icon_size);
		icon_size = utilsMath.convertDipToPx(getContext(), icon_size);
		return icon_size;
	}

	private WeakReference<Bitmap> unlockBitmap()
	{
		WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_anim_cyan_up));
		WeakReference<Bitmap> sbitmap = new WeakReference<Bitmap>(Bitmap.createScaledBitmap(bitmap.get(), dpiIconSize(),
				dpiIconSize(), true));

		bitWidth = sbitmap.get().getWidth() / 2;
		bitHeight = sbitmap.get().getHeight() / 2;

		return sbitmap;

	}

	public void recycleBitmaps()
	{
		if (unlockBitmap() != null)
		{
			unlockBitmap().get().recycle();
			successTarget.setColor(Color.TRANSPARENT);
		}
	}

	public void onDestroy()
	{
		this.recycleBitmaps();
	}

}
