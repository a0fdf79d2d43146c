package com.solvirix.cyanx.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.prefs.PrefsHelper;

public final class IntentNameUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
    }

    /** The ICE call intent (as a URI) behind the lock screen's primary button, "" when none. */
    public static String getIntentName(Context context) {
        return prefs(context).getString("key_iceCallUri", "");
    }

    /**
     * One "label: value" line per ICE field that is set. The five info fields are stored Base64,
     * the contact name in plain text.
     */
    public static String getIceText(Context context) {
        SharedPreferences p = prefs(context);
        String[] keys = { "key_iceName", "key_iceBirth", "key_iceBloodType", "key_iceConfDisease",
                "key_iceAllergy" };
        int[] labels = { R.string.tx_name, R.string.tx_birth, R.string.tx_blood,
                R.string.tx_disease, R.string.tx_allergy };
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            appendLine(sb, context.getString(labels[i]),
                    Base64Util.decodeBase64(p.getString(keys[i], "")));
        }
        appendLine(sb, context.getString(R.string.tx_contact), p.getString("key_iceContact", ""));
        return sb.toString();
    }

    private static void appendLine(StringBuilder sb, String label, String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(label).append(": ").append(value.trim());
    }

    /** Stores the label of the picked activity under key. */
    public static void saveActivityName(Context context, Intent data, String key) {
        PackageManager pm = context.getPackageManager();
        ActivityInfo info = data.resolveActivityInfo(pm, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            PrefsHelper.setString(key, info.loadLabel(pm).toString());
        }
    }

    /** Stores the label of the app the picked activity belongs to under key. */
    public static void saveAppName(Context context, Intent data, String key) {
        PackageManager pm = context.getPackageManager();
        ActivityInfo info = data.resolveActivityInfo(pm, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            PrefsHelper.setString(key, info.applicationInfo.loadLabel(pm).toString());
        }
    }
}
