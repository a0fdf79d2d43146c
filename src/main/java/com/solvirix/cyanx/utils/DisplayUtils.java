package com.solvirix.cyanx.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;

import com.solvirix.cyanx.prefs.PrefsHelper;

/**
 * Geometry for the lock views: hit tests, points on a circle, dp/sp conversion and the
 * percent <-> pixel scaling used for stored positions. Also holds the views' shared drag flags.
 */
public final class DisplayUtils {

    public static boolean animating;
    public static boolean handleReturning;
    public static boolean highlighted;
    public static boolean slideBlocked;
    public static boolean sliding;
    public static boolean swipeActive;
    public static boolean targetHighlighted;
    public static boolean unlockActive;

    // == Hit tests ==
    /** True when (x, y) lies within radius r of (cx, cy). */
    public static boolean isInCircle(float x, float y, float cx, float cy, float r) {
        return distance(x, y, cx, cy) <= r;
    }

    public static boolean isInside(float x, float y, float cx, float cy, float r) {
        return isInCircle(x, y, cx, cy, r);
    }

    public static boolean isInsideCircle(float x, float y, float cx, float cy, float r) {
        return isInCircle(x, y, cx, cy, r);
    }

    public static boolean isInsideHandle(float x, float y, float cx, float cy, float r) {
        return isInCircle(x, y, cx, cy, r);
    }

    /** True when the circle of radius r1 around p1 touches the circle of radius r2 around p2. */
    public static boolean circlesOverlap(PointF p1, float r1, PointF p2, float r2) {
        return distance(p1.x, p1.y, p2.x, p2.y) <= r1 + r2;
    }

    public static boolean isWithinSnap(PointF p1, float r1, PointF p2, float r2) {
        return circlesOverlap(p1, r1, p2, r2);
    }

    // == Distances ==
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /** Same distance with the arguments paired by axis: (x1, x2, y1, y2). */
    public static float distanceByAxis(float x1, float x2, float y1, float y2) {
        return distance(x1, y1, x2, y2);
    }

    // == Points on a circle; screen y points down, so 90 degrees is below the centre ==
    public static float polarX(int angle, int centerX, int radius) {
        return (float) (centerX + radius * Math.cos(Math.toRadians(angle)));
    }

    public static float polarY(int angle, int centerY, int radius) {
        return (float) (centerY + radius * Math.sin(Math.toRadians(angle)));
    }

    public static float getCircleX(int angle, int centerX, int radius) {
        return polarX(angle, centerX, radius);
    }

    public static float getCircleY(int angle, int centerY, int radius) {
        return polarY(angle, centerY, radius);
    }

    // == Pixel conversions ==
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Text size in px for a size in sp. */
    public static float scaledSize(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    // == Size bases: the icon size in px ("key_desityDpi", 72 by default) ==
    public static float getTargetSize(Context context) {
        return PrefsHelper.getInt("key_desityDpi", 72);
    }

    public static float getSnapBase(Context context) {
        return getTargetSize(context);
    }

    public static float getScreenSize(Context context) {
        return getTargetSize(context);
    }

    // == Stored positions are percentages of the view size ==
    /** Pixels to percent: 360 of 720 gives 50. */
    public static double scaleX(double px, double width) {
        return px * 100.0 / width;
    }

    public static double scaleY(double px, double height) {
        return px * 100.0 / height;
    }

    /** Percent to pixels: 50 of 720 gives 360. */
    public static double toScreenX(double percent, double width) {
        return percent * width / 100.0;
    }

    public static double toScreenY(double percent, double height) {
        return percent * height / 100.0;
    }

    /** Stores the point as percentages in key + "_X" / key + "_Y", read back by LockPositionStore. */
    public static void saveHitPosition(String key, double x, double y, int width, int height) {
        PrefsHelper.setString(key + "_X", String.valueOf(scaleX(x, width)));
        PrefsHelper.setString(key + "_Y", String.valueOf(scaleY(y, height)));
    }
}
