package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Lock-side view, which starts GONE. It draws either a dashed ring centred at (50%, 75%) of the
 * screen, or the lock icon centred horizontally. Touches are never consumed.
 */
public class CrosshairAnimLock extends View
{

	private final String TAG = "CYANX SENSE ANIM-LOCK";
	private Paint ringCircle;
	private Paint fillCircle;
	int bWidth;
	int bHeight;
	int threeQuarterHeight;
	// Screen Width / Height
	int mScreenWidth;
	int mScreenHeight;
	// ring centre
	int mainX;
	int mainY;
	SharedPreferences settings;

	private WeakReference<Bitmap> lockBitmap;

	public CrosshairAnimLock(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		ringCircle = new Paint();
		fillCircle = new Paint();

        setWillNotDraw(false);

		metrics = context.getResources().getDisplayMetrics();

		setVisibility(GONE);

		settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		int ringCol = settings.getInt("key_ring_color", Color.WHITE);
		int ringBGCol = settings.getInt("key_ring_bg_color", getResources().getColor(R.color.dark_semi_transp));

		ringCircle.setAntiAlias(true);
		ringCircle.setFilterBitmap(true);
		ringCircle.setColor(ringCol);
		ringCircle.setStyle(Style.STROKE);
		ringCircle.setStrokeWidth(8f);
		DashPathEffect dashPath = new DashPathEffect(new float[]
		{ 5, 5 }, 0);
		ringCircle.setPathEffect(dashPath);

		fillCircle.setAntiAlias(true);
		fillCircle.setFilterBitmap(true);
		fillCircle.setColor(ringBGCol);
		fillCircle.setStyle(Style.FILL);
	}

	private int radiusRING()
	{
		int radius;

		// mScreenWidth/mScreenHeight are 0 until onSizeChanged, so before the first layout the
		// height branch is taken.
		if (mScreenWidth < mScreenHeight)
		{
			radius = (int) (metrics.widthPixels * 0.35);
		}
		else
		{
			radius = (int) (metrics.heightPixels * 0.35);
		}
		
		return radius;
	}

	@Override
	protected void onAnimationEnd()
	{
		super.onAnimationEnd();
		clearAnimation();
	}

	DisplayMetrics metrics;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{

		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{

		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{

		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL)
		{

		}

		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		try
		{
			if (utils.isGRingScreen(getContext()))
			{

				// The fill is drawn after the 8 px dashed stroke and covers its inner half.
				canvas.drawCircle(mainX, mainY, radiusRING(), ringCircle);
				canvas.drawCircle(mainX, mainY, radiusRING(), fillCircle);
			}
			else
			{
				// lockBitmap stays null until onSizeChanged calls setIcon, so no icon is drawn
				// before layout. After that every frame decodes the icon again.
				if (lockBitmap != null)
				{
					setIcon(getContext());
					canvas.drawBitmap(lockBitmap.get(), mScreenWidth / 2 - bWidth, threeQuarterHeight - bHeight, new Paint(
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				}
			}

			if (utils.DEBUG)
			Log.i(TAG, "========================= onDraw");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		// The icon centre sits at 90% of screen height, so 1920 gives 1728.
		threeQuarterHeight = (int) (mScreenHeight * 0.9);

		mainX = (int) (metrics.widthPixels * 0.5);
		mainY = (int) (metrics.heightPixels * 0.75);

		setIcon(getContext());
		invalidate();
	}

	/**
	 * Exceptions are printed and swallowed.
	 */
	protected void setIcon(Context context)
	{
		try
		{
			Bitmap bitmap1 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_lock_anim_1);
			lockBitmap = new WeakReference<Bitmap>(bitmap1);

			bWidth = lockBitmap.get().getWidth() / 2;
			bHeight = lockBitmap.get().getHeight() / 2;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the reference makes dispatchDraw skip the icon until setIcon runs again.
	 */
	public void recycleBitmaps()
	{
		if (lockBitmap != null)
		{
			lockBitmap.get().recycle();
			lockBitmap = null;
		}
	}

	public void onDestroy()
	{
		this.recycleBitmaps();
	}

}
