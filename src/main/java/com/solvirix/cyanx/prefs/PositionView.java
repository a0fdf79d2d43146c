/*
 * Full-screen editor that lets the user drag a label marker over a ten-by-ten percent grid and
 * records where it was dropped. Touches move posX/posY in view pixels, and onDraw paints them as
 * crosshair, dot and label. On release the drop point is converted with DisplayUtils.scaleX/scaleY
 * into PositionPrefs.posX/posY, and the edge test is passed to prefs.updateMode. snapToEdge,
 * called from outside, pins the marker to an edge. onSizeChanged keeps the marker's relative place
 * across resizes, and the owning PositionPrefs supplies preferences, label text, alignment mode
 * and the two bars.
 */
package com.solvirix.cyanx.prefs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;

final class PositionView extends View
{

    final PositionPrefs prefs;
    private Context context;
    private Paint gridPaint;
    private Paint textPaint;
    private Paint circlePaint;
    private Paint valuePaint;
    private Paint hintPaint;
    private Paint labelPaint;
    /**
     * View size in pixels, copied in onSizeChanged; zero until the first layout.
     */
    int height;
    int width;
    private int oldWidth;
    private int oldHeight;
    /**
     * Grid spacing, a tenth of the size by integer division, e.g. width 1085 gives 108.
     */
    int stepX;
    int stepY;
    /**
     * Marker position in view pixels; onDraw paints it and snapToEdge moves it.
     */
    double posX;
    double posY;
    private double scaledX;
    private double scaledY;
    private double touchX;
    private double touchY;
    /**
     * Pixel point of the last ACTION_UP, read by isNearEdge and snapToEdge.
     */
    double lastX;
    double lastY;
    private double downX;
    private double downY;
    float dotRadius;
    float textBaseY;
    float textOffsetX;
    private String xPercentText;
    private String yPercentText;
    private float textSize;
    boolean dragging;

    public PositionView(PositionPrefs posPrefs, Context context)
    {
        super(context);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stepX = 0;
        stepY = 0;
        dotRadius = 15F;
        textBaseY = 20F;
        xPercentText = "";
        yPercentText = "";
        textSize = 20F;
        dragging = false;
        prefs = posPrefs;
        this.context = context;
        try
        {
            // textPaint draws the grid labels, the crosshair and the dot; valuePaint draws the X
            // readout and hintPaint the Y readout.
            textPaint.setColor(0x9933b5e5);
            textPaint.setStrokeWidth(1.0F);
            textPaint.setTextSize(textSize);
            circlePaint.setColor(0x66838383);
            valuePaint.setColor(0x99ffff00);
            valuePaint.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
            valuePaint.setTextSize(textSize);
            hintPaint.setColor(0x99ff0000);
            hintPaint.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);
            hintPaint.setTextSize(textSize);
            try
            {
                gridPaint.setColor(0x66ffffff);
                gridPaint.setStrokeWidth(0.5F);
                // Colour comes from the item's own key plus "Color".
                labelPaint.setColor(prefs.prefs.getInt((new StringBuilder(String.valueOf(prefs.prefKey))).append("Color").toString(), Color.WHITE));
                // The label paint's text size is fixed here, while onDraw reads the stored size
                // again each frame only to place the label. A stored value of another type makes
                // getInt throw, which the inner catch absorbs.
                labelPaint.setTextSize(getLabelTextSize());
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
        invalidate();
    }

    /**
     * The six notification-count keys share one size setting, e.g. key_sms reads "key_countSize";
     * any other key uses its own prefix. The colour lookup in the constructor is not redirected.
     */
    private String getActiveKey()
    {
        return (prefs.prefKey.equals("key_call") || prefs.prefKey.equals("key_sms") || prefs.prefKey.equals("key_gmail") || prefs.prefKey.equals("key_k9") || prefs.prefKey.equals("key_plume") || prefs.prefKey.equals("key_nextEvent")) ? "key_count" : prefs.prefKey;
    }

    final float getLabelTextSize()
    {
        // The stored value is in dp with default 0, converted to pixels for the current display.
        return DisplayUtils.dpToPx(context, prefs.prefs.getInt((new StringBuilder(String.valueOf(getActiveKey()))).append("Size").toString(), 0));
    }

    private float getCurrentLabelSize()
    {
        // Same lookup as getLabelTextSize, used by onDraw for the label offset and baseline.
        return DisplayUtils.dpToPx(context, prefs.prefs.getInt((new StringBuilder(String.valueOf(getActiveKey()))).append("Size").toString(), 0));
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        try
        {
            oldWidth = oldw;
            oldHeight = oldh;
            width = w;
            height = h;
            // On the first layout both old sizes are zero, so posX/posY are scaled against the new
            // size. Otherwise they are scaled against the old size and mapped back into the new
            // one, which keeps the marker at the same relative place.
            if ((oldWidth + oldHeight) == 0)
            {
                scaledX = DisplayUtils.scaleX(posX, width);
                scaledY = DisplayUtils.scaleY(posY, height);
            }
            else
            {
                scaledX = DisplayUtils.scaleX(posX, oldWidth);
                scaledY = DisplayUtils.scaleY(posY, oldHeight);
            }
            posX = DisplayUtils.toScreenX(scaledX, width);
            posY = DisplayUtils.toScreenY(scaledY, height);
            stepX = width / 10;
            stepY = height / 10;
            invalidate();
            // Queues a second redraw 50 ms after the immediate one.
            postInvalidateDelayed(50L);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        try
        {
            switch (motionevent.getAction())
            {
            // Returning true is what makes the view receive the following move and up
            // events.
            case MotionEvent.ACTION_DOWN:
                try
                {
                    // Hides the button bar and jumps the marker straight to the finger.
                    prefs.hideButtonBar();
                    downX = motionevent.getX();
                    downY = motionevent.getY();
                    posX = downX;
                    posY = downY;
                    invalidate();
                    return true;
                }
                catch (Exception exception2)
                {
                    exception2.printStackTrace();
                }
            // a failed down is handled like a move

            case MotionEvent.ACTION_MOVE:
                // Moves are tracked only while prefs.buttonsHidden is set; otherwise the case
                // breaks and the event is refused.
                if (prefs.buttonsHidden)
                {
                    touchX = motionevent.getX();
                    touchY = motionevent.getY();
                    posX = touchX;
                    posY = touchY;
                    double currentY = touchY;
                    // Each bar shows only while the finger is within one status-bar height of its
                    // edge. For example, in a 1920 px view with a 75 px bar the bottom bar shows
                    // from y 1845.
                    if (touchY <= prefs.getStatusBarHeight())
                    {
                        PositionPrefs.showBar(prefs.topBar);
                    } else
                    {
                        PositionPrefs.hideBar(prefs.topBar);
                    }
                    if (touchY >= height - prefs.getStatusBarHeight())
                    {
                        PositionPrefs.showBar(prefs.bottomBar);
                    } else
                    {
                        PositionPrefs.hideBar(prefs.bottomBar);
                    }
                    // The readouts show the scaled position with two decimals and a percent sign.
                    xPercentText = (new StringBuilder(String.valueOf(String.format("%.2f", DisplayUtils.scaleX(touchX, width))))).append(" %").toString();
                    yPercentText = (new StringBuilder(String.valueOf(String.format("%.2f", DisplayUtils.scaleY(touchY, height))))).append(" %").toString();
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (prefs.buttonsHidden)
                {
                    lastX = motionevent.getX();
                    lastY = motionevent.getY();
                    // Only the scaled values go to prefs; the pixel drop point stays in
                    // lastX/lastY for the edge checks.
                    prefs.posX = DisplayUtils.scaleX(lastX, width);
                    prefs.posY = DisplayUtils.scaleY(lastY, height);
                    DebugLog.log(PositionPrefs.tag, (new StringBuilder("ACTION UP, mSavedY, h: ")).append(prefs.posY).append(", ").append(height).toString());
                    prefs.updateMode(prefs.drawView.isNearEdge());
                    invalidate();
                    return true;
                }
                break;

            // Any other action, including cancel, is refused.
            default:
                return false;
            }
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
        return false;
    }

    /**
     * True when the drop point lies in the outer tenth on any side; with width 1080 that is x ≤
     * 108 or x ≥ 972.
     */
    final boolean isNearEdge()
    {
        return lastX <= width / 10 || lastX >= width - width / 10 || lastY <= height / 10 || lastY >= height - height / 10;
    }

    // Moves the marker onto the edge it was dropped near.
    static void snapToEdge(PositionView view)
    {
        try
        {
            // Edges are tried left, right, top, bottom, and only the first match moves the marker,
            // so a corner drop snaps horizontally only. The two side cases also call
            // prefs.moveLabelToEnd or moveLabelToStart.
            if (view.lastX <= view.width / 10)
            {
                view.posX = 0.0;
                view.prefs.moveLabelToEnd();
            } else
            if (view.lastX >= view.width - view.width / 10)
            {
                view.posX = view.width;
                view.prefs.moveLabelToStart();
            } else
            if (view.lastY <= view.height / 10)
            {
                view.posY = 0.0;
            } else
            if (view.lastY >= view.height - view.height / 10)
            {
                // The label baseline is drawn at posY plus the label size, so this puts the
                // baseline on the bottom edge and keeps the text on screen.
                view.posY = view.height - view.getLabelTextSize();
            }
            // The stored values are recomputed from the marker's current pixels even when no edge
            // matched.
            view.prefs.posX = DisplayUtils.scaleX(view.posX, view.width);
            view.prefs.posY = DisplayUtils.scaleY(view.posY, view.height);
            view.invalidate();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        if (canvas == null)
        {
            return;
        }
        int j;
        int k;
        try
        {
            // Vertical lines sit at stepX×1 to stepX×10 and horizontal ones at 0 to stepY×9.
            // Labels 10 % to 90 % go at multiples of the step, e.g. j 3 gives "30 %" at 3×stepX.
            // Each drawing stage has its own try, so a failure in one does not stop the later
            // stages.
            for (j = 0; j < 10; j++)
            {
                canvas.drawLine(stepX + stepX * j, 0.0F, stepX + stepX * j, height, gridPaint);
                if (j > 0)
                {
                    canvas.drawText((new StringBuilder(String.valueOf(String.valueOf(j)))).append("0 %").toString(), stepX * j, textSize, textPaint);
                }
            }

            for (k = 0; k < 10; k++)
            {
                canvas.drawLine(0.0F, stepY * k, width, stepY * k, gridPaint);
                if (k > 0)
                {
                    canvas.drawText((new StringBuilder(String.valueOf(String.valueOf(k)))).append("0 %").toString(), 0.0F, stepY * k, textPaint);
                }
            }

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        try
        {
            // A corner disc six dot radii wide sits behind the X and Y readouts, which are stacked
            // at baselines 20 and 40.
            canvas.drawCircle(0.0F, 0.0F, dotRadius * 6F, circlePaint);
            canvas.drawText(xPercentText, 0.0F, textBaseY, valuePaint);
            canvas.drawText(yPercentText, 0.0F, textBaseY * 2.0F, hintPaint);
        }
        catch (Exception exception2)
        {
            exception2.printStackTrace();
        }
        try
        {
            canvas.drawLine((float)posX, 0.0F, (float)posX, height, textPaint);
            canvas.drawLine(0.0F, (float)posY, width, (float)posY, textPaint);
            // Mode sets the label placement: 0 starts it a fifth of the label size right of the
            // marker, 1 centres it on the marker, and 2 ends it a fifth left of it. For example, a
            // 20 px size gives an offset of 4. Any other mode keeps the last alignment and offset.
            if (prefs.mode == 0)
            {
                labelPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
                textOffsetX = getCurrentLabelSize() / 5F;
            } else
            if (prefs.mode == 1)
            {
                labelPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
                textOffsetX = -labelPaint.measureText(prefs.objectLabel) / 2.0F;
            } else
            if (prefs.mode == 2)
            {
                labelPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
                textOffsetX = -(getCurrentLabelSize() / 5F);
            }
            // The baseline sits one label size below the marker, so the text hangs under the
            // horizontal crosshair line.
            canvas.drawText(prefs.objectLabel, (float)posX + textOffsetX, (float)posY + getCurrentLabelSize(), labelPaint);
            canvas.drawCircle((float)posX, (float)posY, dotRadius, textPaint);
        }
        catch (Exception exception3)
        {
            exception3.printStackTrace();
        }
    }
}
