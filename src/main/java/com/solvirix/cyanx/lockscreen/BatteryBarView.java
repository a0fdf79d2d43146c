package com.solvirix.cyanx.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.PermissionHelper;

/**
 * The battery bar of the lock service (key_widgBattBar): a line along the top or the bottom of
 * the screen (key_batteryBarPos "a" or "b"), key_batteryBarSize dp thick, as long as the battery
 * level is a share of the width. It is drawn in key_batteryBarColor; while charging it is drawn in
 * key_batteryChargingColor and runs from the level to full again and again. The settings send
 * ACTION_BATTERY_BAR_ENABLED after a change and ACTION_BATTERY_BAR_DISABLED to take it away.
 */
public class BatteryBarView extends View {

    final Handler handler = new Handler();
    final Runnable animationTask = new DelayedRepostTask(this);
    /** Milliseconds between two steps of the charging run. */
    final long delay = 50;
    boolean animating;

    private final WindowManager windowManager;
    private final Paint paint = new Paint();
    private int barColor;
    private int chargingColor;
    private int level;
    private int animLevel;
    private boolean charging;
    private boolean attached;
    private boolean registered;

    /** The battery level in percent, from an ACTION_BATTERY_CHANGED intent. */
    static int percent(Intent battery) {
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                level = percent(intent);
                charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING;
                updateAnimation();
                invalidate();
            } else if ("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_ENABLED".equals(action)) {
                show();
            } else {
                hide();
            }
        }
    };

    public BatteryBarView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives at once.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_ENABLED");
        filter.addAction("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_DISABLED");
        context.registerReceiver(receiver, filter);
        registered = true;
        show();
    }

    /** Puts the bar on screen with the current settings while it is switched on. */
    final void show() {
        hide();
        if (PrefsHelper.getBoolean("key_widgBattBar", false) && PermissionHelper.isGranted(getContext())) {
            barColor = PrefsHelper.getInt("key_batteryBarColor", Color.WHITE);
            chargingColor = PrefsHelper.getInt("key_batteryChargingColor", Color.CYAN);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(getContext(), PrefsHelper.getInt("key_batteryBarSize", 2)),
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = PrefsHelper.getString("key_batteryBarPos", "a").equals("b") ? Gravity.BOTTOM : Gravity.TOP;
            setVisibility(VISIBLE);
            windowManager.addView(this, params);
            attached = true;
            updateAnimation();
        }
    }

    final void hide() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
            updateAnimation();
        }
    }

    /** Takes the bar away for good, with its receiver. */
    final void stop() {
        hide();
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
    }

    /** The charging run goes while the bar is on screen and the battery charges below full. */
    private void updateAnimation() {
        boolean on = attached && charging && level < 100;
        if (on && !animating) {
            animLevel = level;
            handler.removeCallbacks(animationTask);
            handler.postDelayed(animationTask, delay);
        }
        // DelayedRepostTask stops reposting once this is false.
        animating = on;
    }

    /** One step of the charging run: the bar grows by 1% up to full, then starts at the level again. */
    final void updateAnimated() {
        animLevel = animLevel >= 100 ? level : animLevel + 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(charging ? chargingColor : barColor);
        canvas.drawRect(0, 0, getWidth() * (animating ? animLevel : level) / 100f, getHeight(), paint);
    }
}
