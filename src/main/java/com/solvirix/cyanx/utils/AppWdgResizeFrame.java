package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;

/**
 * Frame laid over the widget whose id is stored under prefKey. Dragging it moves the widget;
 * dragging from its bottom-right corner (one icon size square) sizes it. On release the new
 * position goes to prefKey + "_X"/"_Y" and the new size to prefKey + "_paramsW"/"_paramsH", both
 * as percentages of the screen, which AppWdgLoader turns back into pixels. A long press without
 * moving posts LongPressRunnable.
 */
public class AppWdgResizeFrame extends RelativeLayout {
    static final String TAG = AppWdgResizeFrame.class.getName();

    final Context context;
    final String  prefKey;

    private final LongPressRunnable longPressRunnable = new LongPressRunnable(this);
    private final int touchSlop;
    private float   lastX;
    private float   lastY;
    private boolean resizing;
    private boolean moved;

    public AppWdgResizeFrame(final Context context, final String prefKey) {
        super(context);
        this.context = context;
        this.prefKey = prefKey;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setId(AppWdgPopup.containerId);

        // The frame starts with the widget's size and place. A widget view is a root namespace,
        // so findViewById does not reach it; it is looked up among the root's children.
        final View widget = AppWdgTool.findChildById(PrefsHelper.getInt(prefKey, 0),
                (RelativeLayout) ((Activity) context).findViewById(R.id.RootView));
        setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) widget.getLayoutParams()));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        final int corner = PrefsHelper.getInt("key_desityDpi", 72);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getRawX();
                this.lastY = event.getRawY();
                this.resizing = event.getX() > getWidth() - corner && event.getY() > getHeight() - corner;
                params.width = getWidth();
                params.height = getHeight();
                this.moved = false;
                postDelayed(this.longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;

            case MotionEvent.ACTION_MOVE:
                final int dx = (int) (event.getRawX() - this.lastX);
                final int dy = (int) (event.getRawY() - this.lastY);

                // Movement within the touch slop still counts as holding still for the long press.
                if (!this.moved && Math.abs(dx) < this.touchSlop && Math.abs(dy) < this.touchSlop) {
                    break;
                }
                this.moved = true;
                removeCallbacks(this.longPressRunnable);

                if (this.resizing) {
                    params.width = Math.max(corner, params.width + dx);
                    params.height = Math.max(corner, params.height + dy);
                } else {
                    params.leftMargin += dx;
                    params.topMargin += dy;
                }
                this.lastX = event.getRawX();
                this.lastY = event.getRawY();

                setLayoutParams(params);
                AppWdgTool.findChildById(PrefsHelper.getInt(this.prefKey, 0), (RelativeLayout) getParent())
                        .setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(this.longPressRunnable);
                if (this.moved) {
                    save(params);
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Stores what the drag changed, as percentages of the screen size AppWdgLoader scales by.
     */
    private void save(final RelativeLayout.LayoutParams params) {

        final DisplayMetrics dm = getResources().getDisplayMetrics();

        if (this.resizing) {
            PrefsHelper.setInt(this.prefKey + "_paramsW", params.width * 100 / dm.widthPixels);
            PrefsHelper.setInt(this.prefKey + "_paramsH", params.height * 100 / dm.heightPixels);
        } else {
            PrefsHelper.setString(this.prefKey + "_X", String.valueOf(DisplayUtils.scaleX(params.leftMargin, dm.widthPixels)));
            PrefsHelper.setString(this.prefKey + "_Y", String.valueOf(DisplayUtils.scaleY(params.topMargin, dm.heightPixels)));
        }
    }
}
