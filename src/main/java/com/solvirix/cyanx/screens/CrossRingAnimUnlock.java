/*
 * A lock-screen view that draws either a dashed ring with a filled centre or a crosshair icon with
 * guide lines, chosen by the debug ring-mode check on every draw. Colours come from shared
 * preferences and theme lookups in the constructor. onSizeChanged computes the geometry and builds
 * a square scaled icon bitmap, and dispatchDraw paints from those cached values. In crosshair mode
 * nothing is drawn until onSizeChanged has produced the bitmap. releaseBitmap hands the icon to
 * the app's recycle helper.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.ThemeUtils;
import com.solvirix.cyanx.util.DebugFlags;
import com.solvirix.cyanx.util.RingUtils;

public class CrossRingAnimUnlock extends View {

	private final String logTag = "CYANX TARGET-RING";
	int sdkVersion = Build.VERSION.SDK_INT;

	Context context;
	SharedPreferences prefs;
	
	/**
	 * The ring is centred at three quarters of the height and the crosshair at half height, both
	 * horizontally centred.
	 */
	int width, height, ringCenterX, ringCenterY, crossCenterY, ringRadius, ringColor, crosshairColor;
	
	private Bitmap crosshairBitmap = null;
    int bitmapHalfWidth = 0, bitmapHalfHeight = 0;
    
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG), ringPaint = new Paint(),
    		ringFillPaint = new Paint(), guideLinePaint = new Paint(), crosshairPaint = new Paint();
    int animState = 0;

	public CrossRingAnimUnlock(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		try {
			setWillNotDraw(false);
			// The view starts invisible, so nothing shows until its visibility is changed.
			setVisibility(View.INVISIBLE);
			
			// Render in a software layer
			if(sdkVersion >= 11) this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			ringColor = prefs.getInt("key_ring_color", 0xffffffff);
			crosshairColor = ThemeUtils.getColor(context, "key_crosshair_bg", 0xff00ffff);
			int bgColor = prefs.getInt("key_ring_black", context.getResources().getColor(R.color.black_transp));
			
			float strokeWidth1 = RingUtils.dpToPx(context, 1.0F), strokeWidth2 = RingUtils.dpToPx(context, 3.0F), strokeWidth3 = RingUtils.dpToPx(context, 4.0F);
			float dash1 = RingUtils.dpToPx(context, 5.0F), dash2 = RingUtils.dpToPx(context, 6.0F);

			// The filter multiplies each RGB channel of the icon by the base lock colour, so the
			// default white leaves the icon's colours as they are.
			bitmapPaint.setColorFilter(new LightingColorFilter(getBaseLockColor(), 1));
			bitmapPaint.setAntiAlias(true);	bitmapPaint.setFilterBitmap(true);

			ringPaint.setAntiAlias(true); ringPaint.setFilterBitmap(true);
			ringPaint.setColor(ringColor); ringPaint.setStyle(Style.STROKE);
			ringPaint.setStrokeWidth(strokeWidth3);
			// Dashes are 5dp on and 5dp off, and the pattern starts 6dp in.
			ringPaint.setPathEffect(new DashPathEffect(new float[]{dash1, dash1}, dash2));
			
			ringFillPaint.setAntiAlias(true); ringFillPaint.setFilterBitmap(true);
			ringFillPaint.setColor(bgColor); ringFillPaint.setStyle(Style.FILL); // ring middle
			
			guideLinePaint.setAntiAlias(true); 
			guideLinePaint.setStyle(Style.STROKE); guideLinePaint.setDither(true);
			// The alpha of 55 out of 255 is set after setColor because setColor replaces the
			// alpha.
			guideLinePaint.setColor(getBaseLockColor()); guideLinePaint.setAlpha(55);
			guideLinePaint.setStrokeWidth(strokeWidth1);
			
			crosshairPaint.setAntiAlias(true); crosshairPaint.setStyle(Style.FILL);
			// Starting transparent keeps the crosshair hidden until showCrosshair turns it on in
			// dispatchDraw.
			crosshairPaint.setDither(true); crosshairPaint.setColor(Color.TRANSPARENT);
			crosshairPaint.setStrokeWidth(strokeWidth2);
			
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private int getBaseLockColor() {
		return ThemeUtils.getColor(context, "key_base_lock_color", 0xffffffff);
	}
	
	@Override
	protected void dispatchDraw(Canvas c) {
		try {
			if (DebugFlags.isRingMode(context)) {
				if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					this.clearAnimation();	
				if (RingUtils.showRing) {
					ringPaint.setColor(ringColor);
					// The dashed stroke is drawn first; the fill drawn next covers the inner half
					// of the 4dp stroke, which is centred on the radius.
					c.drawCircle(ringCenterX, ringCenterY, ringRadius, ringPaint);
					c.drawCircle(ringCenterX, ringCenterY, ringRadius, ringFillPaint);
				}
			} else {
				if(crosshairBitmap != null) {
					if(RingUtils.showCrosshair) {
						crosshairPaint.setColor(crosshairColor);
						// The alpha of 100 goes after setColor, since setColor overwrites the
						// alpha of crosshairColor.
						crosshairPaint.setAlpha(100);
					} else {
						crosshairPaint.setColor(Color.TRANSPARENT);
					}
					try {
						// Both lines span the icon's bounds; the circle radii are 40% and 75% of
						// the half width, so a 72px icon (half 36) gives radii 14 and 27.
						c.drawLine(width/2, crossCenterY - bitmapHalfHeight, width/2, crossCenterY + bitmapHalfHeight, crosshairPaint);
						c.drawLine(width/2 - bitmapHalfWidth, crossCenterY, width/2 + bitmapHalfWidth, crossCenterY, crosshairPaint);
						c.drawCircle(width/2, crossCenterY, (int) (bitmapHalfWidth * 0.40), crosshairPaint);
						c.drawCircle(width/2, crossCenterY, (int) (bitmapHalfWidth * 0.75), crosshairPaint);
					} catch (Exception e) { e.printStackTrace(); }
					// The icon is drawn after the crosshair so it sits on top, with its centre at
					// the crosshair centre.
					c.drawBitmap(crosshairBitmap, width/2 - bitmapHalfWidth, crossCenterY - bitmapHalfHeight, bitmapPaint);
					// Faint guide lines run edge to edge through the middle of the view.
					c.drawLine(0, height/2, width, height/2, guideLinePaint);
					c.drawLine(width/2, 0f, width/2, height, guideLinePaint);
				}
			}
			if(DebugFlags.logEnabled) Log.i(logTag, "========================= onDraw ");
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		try {
	    	width = w;
	    	height = h;
	    	ringCenterX = (int) (width * 0.50);
	    	ringCenterY = (int) (height * 0.75);
	    	crossCenterY = (int) (height * 0.50);
			// The radius is 35% of the shorter side; on a 1080 by 1920 view that is 378px.
			ringRadius = (width < height) ? (int) (width * 0.35) : (int) (height * 0.35);
			// Any earlier icon is recycled before a new one is decoded for the new size.
			CyanXApp.recycleBitmap(crosshairBitmap);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true; options.inPurgeable = true;
			options.inInputShareable = true; options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			crosshairBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_anim_cyan_up, options);
            crosshairBitmap = Bitmap.createScaledBitmap(crosshairBitmap, getIconSize(), getIconSize(), true);
            bitmapHalfWidth = crosshairBitmap.getWidth()/2; bitmapHalfHeight = crosshairBitmap.getHeight()/2;
            
			invalidate();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private int getIconSize() {
		int i = 72;
		// The stored value is in dp and is converted to pixels; if the lookup throws, the raw
		// value of 72 is used as pixels.
		try { int dpi = prefs.getInt("dpiIcon", 72); i = RingUtils.dpToPxInt(context, dpi); }
		catch (Exception e) { e.printStackTrace(); }
		return i;
	}
	
	public final void releaseBitmap() {
		try {
			CyanXApp.recycleBitmap(crosshairBitmap);
		} catch (Exception e) { e.printStackTrace(); }
	}

}
