/*
 * Restores saved lock-screen widgets into a RelativeLayout and positions them from stored
 * preferences. loadWidget reads the widget id stored under a key, posts CreateWidgetRunnable to
 * build the host view, and calls placeWidget. placeWidget sizes the view through getScaledWidth
 * and getScaledHeight and sets its margins from the stored X and Y values. View changes go through
 * the supplied Handler, so they run on that handler's thread.
 */
package com.solvirix.cyanx.utils;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvirix.cyanx.prefs.PrefsHelper;

import java.lang.ref.WeakReference;

public class AppWdgLoader {

    static final String TAG = AppWdgLoader.class.getName();

    public AppWdgLoader() {
        
		super();
		
    }

    /**
     * Treats the stored _paramsW value as a percentage of defaultW: defaultW 600 with 50 gives
     * 300. A stored value of 0 or less keeps defaultW unchanged.
     */
    public final static int getScaledWidth(final String prefKey, int defaultW) {
        
    	final int prefW = PrefsHelper.getInt(prefKey + "_paramsW", 0);
        final double dW = defaultW / 100.0 * prefW;

        if (prefW > 0 && dW > 0) {
        
        	defaultW = (int) dW;
        }

        return defaultW;
    }

    /**
     * Same percentage rule with _paramsH, but with no usable stored value the height falls back to
     * a third of defaultH, so 900 becomes 300 by integer division.
     */
    public final static int getScaledHeight(final String prefKey, int defaultH) {
        
    	final int prefH = PrefsHelper.getInt(prefKey + "_paramsH", 0);
        final double dH = defaultH / 100.0 * prefH;

        if (prefH > 0 && dH > 0) {
            
        	defaultH = (int) dH;
        } else {
            
        	defaultH /= 3;
        }

        return defaultH;
    }

    public static void loadWidget(final Context context, final String wdgIdRefKey, final AppWidgetHost host,
    		final AppWidgetManager manager, final RelativeLayout layout, final int defW, int defH, final Handler handler) {

        try {
            int widgetId = PrefsHelper.getInt(wdgIdRefKey, 0);
            
            // An id of 0 means no widget is stored under this key, which is what AppWdgPopup's
            // delete writes.
            if ((widgetId != 0) && (layout != null)) {
                
            	final AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
                handler.post(new CreateWidgetRunnable(host, context, widgetId, info, layout, wdgIdRefKey, defW, defH, handler));
                // If the view is not in the layout yet, this call finds no child and does nothing;
                // CreateWidgetRunnable calls placeWidget again after adding the view.
                placeWidget(wdgIdRefKey, layout, defW, defH, handler);
                DebugLog.log(AppWdgLoader.TAG, "Host Id: " + widgetId);
            }

        } catch (final Exception e) {
        
            e.printStackTrace();
        }
    }

    public static void placeWidget(String prefKey, RelativeLayout layout, int defW, int defH, Handler handler) {
        
    	try {
           
            // The stored widget id doubles as the view id, because CreateWidgetRunnable gives the
            // host view that id.
            final int widgetViewId = PrefsHelper.getInt(prefKey, 0);
            
            double prefX = 10, prefY = 10;
            AppWdgTool tool = AppWdgTool.getInstance();
            
            final View child = tool.findChildById(widgetViewId, layout);

            if (child != null) {

                final RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(getScaledWidth(prefKey, defW),
                		getScaledHeight(prefKey, defH));
                // -1 is RelativeLayout.TRUE, so the margins are measured from the parent's left
                // edge.
                childParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                
                try {
                    
                	prefX = Double.valueOf(
                			PrefsHelper.getString(prefKey + "_X", ""));
                    prefY = Double.valueOf(
                    		PrefsHelper.getString(prefKey + "_Y", ""));
                    
                } catch (Exception e) {
                    
                	// Either failure leaves both coordinates at 10: a failed X never reaches the Y
                	// parse, and a failed Y resets the X that was already parsed.
                	System.out.println("!!! +++++++++++++++++  Params not set yet! ");
                	prefX = 10;
                }

                final double newX = DisplayUtils.toScreenX(prefX, defW);
                final double newY = DisplayUtils.toScreenY(prefY, defH);

                childParams.leftMargin = (int) newX;
                childParams.topMargin = (int) newY;

                WeakReference childRef = new WeakReference(child);
                handler.post(new ApplyLayoutParamsRunnable(childRef, childParams));
            }

        } catch (Exception e) {
        
        	e.printStackTrace();
        }
    }

}
