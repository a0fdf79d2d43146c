package com.solvirix.cyanx.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast facade. Duration 0 is short, any other value long. Calls from a worker thread are posted
 * to the main looper.
 */
public final class ToastUtils {

    public static void show(final Context context, final String text, int duration) {
        final int length = (duration == Toast.LENGTH_SHORT) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, length).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, length).show();
                }
            });
        }
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToastText(Context context, String text, int duration) {
        show(context, text, duration);
    }
}
