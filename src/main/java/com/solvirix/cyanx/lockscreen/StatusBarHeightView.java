/*
 * Recomputes the bar height on size changes, layouts and draws by comparing this view's visible
 * rectangle with the window's visible frame. Layouts and size changes also persist the value, and
 * each layout broadcasts "invalidateBarOnly" on ACTION_SERVICE through CyanXApp; draws only
 * refresh the static field.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.DebugLog;

/**
 * Works out the system bar height from where this view sits in the window and publishes it in the
 * static barHeight and under key_defStatusBarH, which AppWdgTool and PositionPrefs read.
 */
public class StatusBarHeightView extends ViewGroup {

    static final String TAG = StatusBarHeightView.class.getSimpleName();

    /**
     * Starts at 0 and stays 0 until the first size change, layout or draw; computeStatusBarHeight
     * also yields 0 on any exception.
     */
    public static int barHeight = 0;

    public StatusBarHeightView(Context context) {
        super(context);
    }

    final void updateBarHeight(){
    	try{
    		invalidate();
    		barHeight = computeStatusBarHeight();
    		// Runs after every layout: the value is written only when it changes.
    		if (PrefsHelper.getInt("key_defStatusBarH", -1) != barHeight) PrefsHelper.setInt("key_defStatusBarH", barHeight);
    	}catch(Exception e){e.printStackTrace();}
    }
    
    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // A new StatusBarLayoutListener is registered on every size change, and the height is
        // recomputed immediately as well.
        getViewTreeObserver().addOnGlobalLayoutListener(new StatusBarLayoutListener(this));
        updateBarHeight();
        DebugLog.d(TAG, "onSizeChanged: " + barHeight);
    }

    private int computeStatusBarHeight() {
        int statusbarheight = 0;
        try {
            final Rect rectgle = new Rect();
            final Rect rectgle2 = new Rect();
            this.getGlobalVisibleRect(rectgle);
            this.getWindowVisibleDisplayFrame(rectgle2);

            // Top gap is how far the window's visible frame starts below this view, e.g. a view
            // top of 0 and a frame top of 75 give 75.
            final int StatusBarHeightTop = rectgle2.top - rectgle.top;
            final int StatusBarHeightBottom = rectgle.bottom - rectgle2.bottom;

            // The larger gap wins and a tie picks the top; e.g. a frame bottom of 1776 with a view
            // bottom of 1920 gives a bottom gap of 144, which beats a top gap of 0.
            if (StatusBarHeightBottom > StatusBarHeightTop) {
                statusbarheight = StatusBarHeightBottom;
                DebugLog.log(TAG, "StatusBar Height: " + statusbarheight + " (Bottom)");
            } else {
                statusbarheight = StatusBarHeightTop;
                DebugLog.log(TAG, "StatusBar Height: " + statusbarheight + " (Top)");
            } 
            DebugLog.d(TAG, "BarH: " + statusbarheight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusbarheight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        // Draw-time recomputation updates only the static field, not the stored preference.
        barHeight = computeStatusBarHeight();
        DebugLog.d(TAG, "onDraw: " + barHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	updateBarHeight();
        CyanXApp.instance.broadcastWithExtra("com.solvirix.cyanx.lockscreen.ACTION_SERVICE", "invalidateBarOnly");
        DebugLog.d(TAG, "onLayout: " + barHeight);
    }

    /**
     * Skips drawing of this view.
     */
    public final void disableDrawing() {
        setWillNotDraw(true);
    }
}
