/*
 * Manages the lock screen's add-widget button and looks up child views by id. init places a single
 * button with id 2000 in the root layout and wires its tap and long press to
 * AddButtonClickListener and AddButtonLongClickListener. It then animates the button and asks the
 * activity to load the widgets stored under five preference keys. removeButton takes the button
 * out and clears the cached references, so the next init builds a new one. lastX and lastY hold
 * the coordinates last passed to init.
 */
package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.prefs.PrefsHelper;

import java.lang.ref.WeakReference;

public class AppWdgTool {
    
    private static final String       TAG         = AppWdgTool.class.getName();
    public static      AppWdgTool     instance    = null;
    private            Button         addButton   = null;
    private            WeakReference addButtonRef = null;
    public             int            lastX;
    public             int            lastY;

    public AppWdgTool() {
        super();
    }

    /**
     * Returns the static instance when it is set; otherwise each call returns a new, separate
     * object.
     */
    public static AppWdgTool getInstance() {
        
    	if (instance != null) {
            return instance;
        }
    	
        return new AppWdgTool();
    }

    /**
     * The activity must be a CyanXLockScreen, since widget loading is handed to it. Any exception
     * is printed and the rest of init is skipped.
     */
    public final void init(final RelativeLayout layout, final Activity activity, final int x, final int y) {
        
    	try {
    	    
    		this.lastX = x;
            this.lastY = y;
            
            // Builds the button only once; later calls reuse it and only repeat the animation and
            // the widget loading.
            if (this.addButton == null) {
                int dpi = PrefsHelper.getInt("key_desityDpi", 72);
                int statbH = PrefsHelper.getInt("key_defStatusBarH", 0);
                // The top margin clears the status bar when key_statBar is on: dpi 72 and a bar
                // height of 50 give 50 + 14 = 64, otherwise 14.
                int mTop = PrefsHelper.getBoolean("key_statBar", true) ? statbH + dpi / 5 : dpi / 5;

                this.addButton = new Button(activity);
                this.addButtonRef = new WeakReference(this.addButton);
                
                ((Button) this.addButtonRef.get()).setWidth(dpi);
                ((Button) this.addButtonRef.get()).setHeight(dpi);
                ((Button) this.addButtonRef.get()).setBackgroundResource(android.R.drawable.ic_menu_add);
                // 2000 is the id of the add button
                ((Button) this.addButtonRef.get()).setId(2000);
                
                final RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                buttonLayout.leftMargin = dpi / 5;
                buttonLayout.topMargin = mTop;

                ((Button) this.addButtonRef.get()).setLayoutParams(buttonLayout);
                layout.removeView((View) this.addButtonRef.get());
                addButtonToLayout(((Button) this.addButtonRef.get()), layout);

                ((Button) this.addButtonRef.get()).setOnClickListener(
                		new AddButtonClickListener(this, activity));
                ((Button) this.addButtonRef.get()).setOnLongClickListener(
                		new AddButtonLongClickListener(this, activity));
            }
            
            CyanXApp.instance.animateView((View) this.addButtonRef.get());
            
            // Five fixed preference keys, one per widget slot, each handed in turn to the
            // activity's loadWidget.
            final String[] arrayOfString = { "key_appWidgId_01", "key_appWidgId_02", "key_appWidgId_03", "key_appWidgId_04",
                    "key_appWidgId_05" };
            
            for (final String key : arrayOfString) {
                ((CyanXLockScreen) activity).loadWidget(key.toString());
            }

        } catch (final Exception e) {
        	
            e.printStackTrace();
        }
    }

    /**
     * Adds the button only when no view with id 2000 is present. The check runs inside the child
     * loop, so on a layout with no children nothing is added.
     */
    private static void addButtonToLayout(final Button button, final RelativeLayout layout) {

        try {

            for (int i = 0; i < layout.getChildCount(); i++) {

                if (layout.findViewById(2000) == null) {
                    layout.addView(button);
                    break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first Button child with id 2000, drops its drawable callback and its listeners,
     * then removes it. It returns at once, so the index shift caused by the removal never affects
     * the loop.
     */
    public final void removeButton(final RelativeLayout layout) {

        if (layout != null) {

            for (int i = 0; i < layout.getChildCount(); i++) {
                
            	final View viewChild = layout.getChildAt(i);
                
            	if ((viewChild.getId() == 2000) && (viewChild instanceof Button)) {
                    
            	    try {
                        
            	    	if (viewChild.getBackground() != null) {
                            viewChild.getBackground().setCallback(null);
                            viewChild.setBackgroundResource(0);
                        }
                        
            	    	viewChild.setOnClickListener(null);
                        ((Button) viewChild).setOnLongClickListener(null);
                        layout.removeView(viewChild);
                        this.addButton = null;
                        this.addButtonRef = null;
                        return;
                        
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only if no id-2000 Button was removed above; that removal clears the cached
            // addButton too.
            if (this.addButton != null) {
                layout.removeView((View) this.addButtonRef.get());
                this.addButton = null;
                this.addButtonRef = null;
            }
        }
    }

    /**
     * Linear scan of the layout's direct children only. Returns the first child with a matching
     * id, or null when none matches or the layout is null. Used for both widget views and resize
     * containers.
     */
    public static View findChildById(final int childId, final RelativeLayout layout) {

        if (layout != null) {

            for (int i = 0; i < layout.getChildCount(); i++) {

                View child = layout.getChildAt(i);
                
                DebugLog.log(AppWdgTool.TAG, "child# " + i + " = " + child.getId());

                if (layout.getChildAt(i).getId() == childId) {
                    
                	child = layout.getChildAt(i);
                    return child;
                }
            }

            return null;
        }

        return null;
    }
}
