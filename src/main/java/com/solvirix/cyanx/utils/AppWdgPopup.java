/*
 * Small popup menu with Resize and Delete for one lock-screen widget, shown beside that widget in
 * the lock screen's root layout. The constructor builds a ScrollView holding a vertical
 * LinearLayout of two buttons, all four held through weak references, and takes the widget's view
 * id from the int stored under prefKey. showAtPosition places the popup at the widget's left edge
 * and vertical middle, clamped to the root layout; onClick either starts a resize frame or deletes
 * the widget. popupState, widgetViewId and containerId are static, so every instance shares them
 * and the latest constructed popup sets the last two.
 */
package com.solvirix.cyanx.utils;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;

import java.lang.ref.WeakReference;

public class AppWdgPopup extends PopupWindow implements View.OnClickListener {
    static final String  TAG              = AppWdgPopup.class.getName();
    /**
     * Set to 100 when the popup is shown and to 200 when a resize starts; LongPressRunnable also
     * sets 100.
     */
    public static   int  popupState       = 0;
    /**
     * View ids given to the two buttons in the constructor and matched by onClick.
     */
    private final static int btnResize = 1;

    private final static int btnDelete = 2;

    private static int widgetViewId;

    private int screenWidth;
    private int screenHeight;
    private int dismissDelayMs;
    
    private int popHeight;
    private int popWidth;

    String prefKey;
    Context context;
	
    private WeakReference scrollViewRef = null;
    private WeakReference layoutRef     = null;
    private WeakReference resizeButtonRef = null;
    private WeakReference deleteButtonRef = null;
    
    /**
     * Twice the widget's view id, used to look up the resize container: a widget id of 57 gives
     * 114.
     */
    static int containerId;

    public AppWdgPopup(final Context context, final String prefKey, final int src_width, final int src_height)
    {
        super(context);

        this.prefKey = prefKey;
        // Static, so constructing a popup for another widget changes the id that every existing
        // popup uses.
        widgetViewId = PrefsHelper.getInt(this.prefKey, 0);
        containerId = 2 * AppWdgPopup.widgetViewId;

        screenWidth = src_width;
        screenHeight = src_height;
        
        try {
            
        	this.context = context;
        	// Container height is two density units, one per button; with the default of 72 it is
        	// 144 pixels tall.
        	LinearLayout.LayoutParams paramsContainerLayout = 
        			new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getDensityDpi() * 2);
        	
            LinearLayout.LayoutParams paramsBtnLayout = 
            		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            
            paramsContainerLayout.setMargins(15, 20, 0, 15);
            
            ScrollView sv = new ScrollView(this.context);
            scrollViewRef = new WeakReference(sv);
            ((ScrollView) scrollViewRef.get()).setLayoutParams(paramsContainerLayout);
            ((ScrollView) scrollViewRef.get()).setBackgroundResource(R.drawable.toast_frame);
            
            LinearLayout lv = new LinearLayout(this.context);
            layoutRef = new WeakReference(lv);
            ((LinearLayout) layoutRef.get()).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) layoutRef.get()).setLayoutParams(paramsBtnLayout);

            Button resizeBtn = new Button(this.context);
            Button deleteBtn = new Button(this.context);
            resizeButtonRef = new WeakReference(resizeBtn);
            deleteButtonRef = new WeakReference(deleteBtn);

            addButton((Button) resizeButtonRef.get(), btnResize, "Resize", android.R.drawable.ic_menu_crop);
            addButton((Button) deleteButtonRef.get(), btnDelete, "Delete", android.R.drawable.ic_menu_delete);
            
            ((ScrollView) scrollViewRef.get()).addView((View) layoutRef.get());
            
            setWidth(LayoutParams.WRAP_CONTENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setFocusable(true);
            setAnimationStyle(R.style.CyanXDlgAnim);
            setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
            setContentView((View) scrollViewRef.get());
            // Any dismissal, including the one inside update(), clears the widget's selected state
            // through PopupDismissListener.
            setOnDismissListener(new PopupDismissListener(this));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

	/**
	 * Styles one menu row and adds it to the button column. The marginTop argument is used as the
	 * left compound drawable resource, and id is the value onClick switches on. The row is not
	 * added if the column's weak reference has been cleared.
	 */
	private void addButton(final Button button, final int id, final CharSequence text, final int marginTop) {
        
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDensityDpi());
		paramsButton.setMargins(-35, 6, 0, 0);
        button.setCompoundDrawablesWithIntrinsicBounds(marginTop, 0, 0, 0);
        button.setCompoundDrawablePadding(5);
		button.setBackgroundResource(0);
        button.setText(text);
        button.setSingleLine();
        button.setEllipsize(TextUtils.TruncateAt.END);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setId(id);
        button.setOnClickListener(this);
        
        if(layoutRef.get() != null)
        	((LinearLayout) layoutRef.get()).addView(button, paramsButton);
    }

	@Override
    public void onClick(final View v) {
        
		switch (v.getId()) {
			case btnResize:
				// Dismisses first. A resize frame is added to the root layout only while no view
				// with containerId is present, and its background is set 100 ms later.
				this.dismissSelf();
				final RelativeLayout layout = this.getRootLayout();
				
				try {
				    
					AppWdgPopup.popupState = 200;

					for (int ii = 0; ii < layout.getChildCount(); ii++) {
					    
						if (layout.findViewById(AppWdgPopup.containerId) == null) {
						    
							layout.addView(this.createFrame(this.prefKey));
							(this.createFrame(this.prefKey)).bringToFront();
						}
					}

					// Created on the calling thread's looper; ContainerBackgroundRunnable looks up
					// containerId 100 ms later, after the frame has been added.
					Handler handler = new Handler();
					handler.postDelayed(new ContainerBackgroundRunnable(this), 100);
					
				} catch (final Exception e) {
				    
					e.printStackTrace();
				}

				break;
			case btnDelete:
				this.dismissSelf();
				// The widget is deleted first, then the resize container, if one is shown.
				final View child = AppWdgTool.findChildById(widgetViewId, this.getRootLayout());
				
				if (child instanceof AppWidgetHostView) {
					((CyanXLockScreen) this.context).deleteWidget((AppWidgetHostView) child);
				}

				final View containerV = AppWdgTool.findChildById(containerId, this.getRootLayout());
				
				if (containerV instanceof RelativeLayout) {
					this.getRootLayout().removeView(containerV);
				}
				// Writing 0 clears the stored id, so AppWdgLoader.loadWidget skips this key from
				// then on.
				PrefsHelper.setInt(this.prefKey, 0);
				
				break;
			default:
				break;
		}
    }

    private void dismissSelf() {
        Feedback.perform(this.context);
        dismiss();
    }

    /**
     * Reads the root layout's size, finds the widget by view id and takes its screen position,
     * then moves the popup down by half the widget's height. For example, a widget at (40, 300)
     * that is 200 tall gives (40, 400). When no widget is found, the position starts from (0, 0).
     */
    public final void showAtPosition() {
    	
        int popX = 0, popY = 0;
        
        if (this != null) {

        	screenWidth = getRootLayout().getWidth();
        	screenHeight = getRootLayout().getHeight();

            final int[] point = new int[2];
            final Point p = new Point();

            AppWdgTool tool = AppWdgTool.getInstance();

            if (tool.findChildById(widgetViewId, this.getRootLayout()) != null) {

                tool = AppWdgTool.getInstance();
                tool.findChildById(widgetViewId, this.getRootLayout()).getLocationOnScreen(point);

                final RelativeLayout frame = this.createFrame(this.prefKey);

                this.getRootLayout();

                tool = AppWdgTool.getInstance();
                frame.setLayoutParams((RelativeLayout.LayoutParams) tool.findChildById(widgetViewId, this.getRootLayout()).getLayoutParams());
                p.x = point[0];
                p.y = point[1];
                popX = p.x;
                popY = p.y;

                tool = AppWdgTool.getInstance();
                popY += tool.findChildById(widgetViewId, this.getRootLayout()).getHeight() / 2;
                DebugLog
                		.log(TAG, "AppWdgTool.getInstance() : " + popX + ", " + popY);
            }

            // Measures the content with its current width as an upper bound and no limit on
            // height.
            int spec1 = View.MeasureSpec.makeMeasureSpec(((ScrollView) scrollViewRef.get()).getWidth(),View.MeasureSpec.AT_MOST);
            int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            ((ScrollView) scrollViewRef.get()).measure(spec1, spec2);

            // Clamps the popup inside the root layout: with a width of 1080, popWidth 200 and popX
            // 950, popX becomes 880. Negative results become 0.
            if (popX + popWidth >= screenWidth) popX = screenWidth - popWidth;
            if (popX < 0) popX = 0;

            if (popY + popHeight >= screenHeight) popY = screenHeight - popHeight;
            if (popY < 0) popY = 0;
            
            // Gravity 0 makes popX and popY offsets from the window's top-left corner.
            showAtLocation((View) scrollViewRef.get(), 0, popX, popY);
            ((ScrollView) scrollViewRef.get()).invalidate();

            AppWdgPopup.popupState = 100;

            DebugLog.log(TAG, "mPop_W, mPop_H : " + popWidth + ", " + popHeight);
            DebugLog.log(TAG, "mScrWidth, mScrHeight : " + screenWidth + ", " + screenHeight);
            DebugLog.log(TAG, "popX, popY : " + popX + ", " + popY);
        }
    }

    /**
     * Repositions a visible popup by dismissing it and showing it again; a hidden popup is left
     * alone.
     */
    @Override
    public void update() {

        if (this.isShowing()) {
            this.dismiss();
            this.showAtPosition();
        }
    }

    /**
     * The context must be the CyanXLockScreen activity, or the cast fails.
     */
    final RelativeLayout getRootLayout() {
    	
        return (RelativeLayout) ((CyanXLockScreen) this.context).findViewById(R.id.RootView);
    }

    private RelativeLayout createFrame(final String prefKey) {
    	
        return new AppWdgResizeFrame(this.context, prefKey);
    }

    /**
     * Size unit read from the key_desityDpi preference, 72 when unset; it sets the button height
     * and the container height.
     */
    private static int getDensityDpi() {
        return PrefsHelper.getInt("key_desityDpi", 72);
    }

    public final void setDismissDelay() {
        this.dismissDelayMs = 3000;
    }
}
