/*
 * Draws a dashed, filled circle at the center-mode unlock point: 50% of the width, 75% of the
 * height, with a radius of 35% of the shorter side, the same figures CrossRingShort4 uses for its
 * center and unlock radius. The view starts invisible and draws only when center mode is on.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvirix.cyanx.b.DebugFlags;
import com.solvirix.cyanx.b.RingUtils;
import com.solvirix.cyanx.lockscreen.R;

public class CrosshairAnimLock extends View {
  private final String tag = "CYANX SENSE ANIM-LOCK";
  int centerX;
  int centerY;
  int ringRadius;
  int viewWidth;
  int viewHeight;
  private Paint strokePaint = new Paint();
  private Paint fillPaint = new Paint();
  SharedPreferences prefs;
  /**
   * Read once when the instance is created; decides the layer type in the constructor.
   */
  int sdkVersion = Build.VERSION.SDK_INT;

  @Override
  protected void dispatchDraw(Canvas canvas) {
    try{
      if (DebugFlags.isCenterMode(getContext())){
        canvas.drawCircle(centerX, centerY, ringRadius, strokePaint);
        // Fill is drawn after the centred stroke, so it paints over the inner half of the 4dp
        // dashes.
        canvas.drawCircle(centerX, centerY, ringRadius, fillPaint);
      }
      if (DebugFlags.debug){
        Log.i(tag, "========================= onDraw");
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    try{
      viewWidth = width;
      viewHeight = height;
      centerX = (int) (width * 0.5);
      centerY = (int) (height * 0.75);
      // Recomputed here because the constructor ran while width and height were still 0.
      ringRadius = computeRingRadius();
      invalidate();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
  
  public CrosshairAnimLock(Context context, AttributeSet attrs) {
    super(context, attrs);
    try{
      setWillNotDraw(false);
      // Stays hidden until other code changes its visibility.
      setVisibility(INVISIBLE);
      if(sdkVersion >= 11){
        // Forces software rendering on API 11 and above for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
      final float strokeWidth =  RingUtils.dpToPx(context, 4.0F);
      final float dash = RingUtils.dpToPx(context, 5.0F);
      final float gap = RingUtils.dpToPx(context, 6.0F);
      final int strokeColor = prefs.getInt("key_ring_color", Color.WHITE);
      final int fillColor = prefs.getInt("key_ring_black", context.getResources().getColor(R.color.black_transp));
      strokePaint.setAntiAlias(true);
      strokePaint.setFilterBitmap(true);
      strokePaint.setColor(strokeColor);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(strokeWidth);
      // 5dp dashes and 5dp gaps, with the pattern started 6dp in.
      strokePaint.setPathEffect(new DashPathEffect(new float [] { dash, dash }, gap));
      fillPaint.setAntiAlias(true);
      fillPaint.setFilterBitmap(true);
      fillPaint.setColor(fillColor);
      fillPaint.setStyle(Paint.Style.FILL);
      // Sizes are 0 at construction, so this gives 0 until onSizeChanged runs.
      ringRadius = computeRingRadius();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
  
  private int computeRingRadius(){
    if (viewWidth < viewHeight)
      return (int) (viewWidth * 0.35);
    return (int) (viewHeight * 0.35);
  }
  
  public static void reset(){
  }
}
