package com.solvirix.cyanx.utils;

import android.content.Context;
import android.os.Vibrator;

import com.solvirix.cyanx.prefs.PrefsHelper;

/**
 * Haptic feedback for the lock views, switched by "key_vibrate". Touches vibrate for
 * "key_vibrateTouchDur" ms, reaching a target for "key_vibrateLockDur" ms (0, off, by default).
 * Leaving a target does nothing: the buzz is a one-shot, and cancelling there would cut the touch
 * buzz short on the first move. stop() cancels.
 */
public final class Feedback {

    private static void vibrate(Context context, String durationKey, int defaultMs) {
        int ms = PrefsHelper.getInt(durationKey, defaultMs);
        if (!PrefsHelper.getBoolean("key_vibrate", true) || ms <= 0) {
            return;
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
    }

    // == Touch ==
    public static void perform(Context context) {
        vibrate(context, "key_vibrateTouchDur", 25);
    }

    public static void onTouchDown(Context context) { perform(context); }
    public static void onTouchStart(Context context) { perform(context); }
    public static void onSlideStart(Context context) { perform(context); }
    public static void touchDown(Context context) { perform(context); }
    public static void performHaptic(Context context) { perform(context); }
    public static void play(Context context) { perform(context); }

    // == Target reached ==
    public static void onTargetReached(Context context) {
        vibrate(context, "key_vibrateLockDur", 0);
    }

    public static void onTargetSelected(Context context) { onTargetReached(context); }
    public static void onDragEnter(Context context) { onTargetReached(context); }
    public static void onEnterTarget(Context context) { onTargetReached(context); }
    public static void targetEntered(Context context) { onTargetReached(context); }

    // == Target left ==
    public static void onTargetLeft(Context context) { }
    public static void onTargetCleared(Context context) { }
    public static void onDragExit(Context context) { }
    public static void onLeaveTarget(Context context) { }
    public static void targetLeft(Context context) { }
    public static void performRelease(Context context) { }

    public static void stop(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }
}
