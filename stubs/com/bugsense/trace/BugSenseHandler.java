/*
 * Stand-in for the BugSense crash-report client, which no registry serves. It keeps only the one
 * member the app calls and sends nothing: crash reports here go through ACRA.
 */
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {

    private BugSenseHandler() {
    }

    public static void setup(Context context, String apiKey) {
    }
}
