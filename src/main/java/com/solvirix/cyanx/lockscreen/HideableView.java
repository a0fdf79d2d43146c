package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solvirix.cyanx.screens.InvisibleLockView;

/**
 * Overlay of CyanXService: holds the invisible lock above other apps. The window is put on screen
 * by updateExtras, which the service runs only with the overlay permission.
 */
public class HideableView extends FrameLayout {

    private final WindowManager windowManager;
    private InvisibleLockView lockView;
    private boolean attached = false;

    public HideableView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Puts an invisible lock in this view, if it holds none, and shows it. */
    final void showLock() {
        if (lockView == null) {
            lockView = new InvisibleLockView(getContext());
            addView(lockView);
        }
        setVisibility(VISIBLE);
    }

    /** Returns the invisible lock's handle to rest and redraws it. */
    final void update() {
        if (lockView != null) {
            lockView.reset();
        }
        invalidate();
    }

    /** Keys reach the overlay window's root; the invisible lock runs the button actions. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return lockView != null ? lockView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    /** Adds the full-screen overlay window while an invisible lock is held. */
    final void updateExtras() {
        if (lockView != null && !attached) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(this, params);
            attached = true;
        }
    }

    /** Drops the invisible lock and takes the window off screen. */
    final void clear() {
        if (lockView != null) {
            lockView.destroy();
            removeView(lockView);
            lockView = null;
        }
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }
}
