package com.solvirix.cyanx.lockscreen;

import android.content.Context;

import com.solvirix.cyanx.utils.DisplayUtils;

/**
 * Touch geometry and shared touch state of the older lock screen views.
 */
public final class utilsMath {

	// a return animation is running
	public static boolean isANIMATED = false;
	// the handle sits on the success target
	public static boolean isPreparedSUCCESS = false;
	// the ring has been grabbed in G-Ring mode
	public static boolean touchedRingLOCK = false;

	public static boolean inCircle(float x, float y, float cx, float cy, float r) {
		return DisplayUtils.isInCircle(x, y, cx, cy, r);
	}

	// Hit radius of a success target: half of the default 72dp icon.
	public static int radiusSUCCESS(Context ctx) {
		return convertDipToPx(ctx, 36);
	}

	// Converts a dp size to pixels.
	public static int convertDipToPx(Context ctx, int dp) {
		return DisplayUtils.dpToPx(ctx, dp);
	}
}
