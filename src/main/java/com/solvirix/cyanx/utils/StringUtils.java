package com.solvirix.cyanx.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public final class StringUtils {

    /** The cyan used for dialog titles and labels. */
    private static final int TITLE_COLOR = 0xFF33B5E5;

    public static CharSequence styleTitle(CharSequence text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(TITLE_COLOR), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static CharSequence styleTitle(CharSequence text, int sizeSp) {
        SpannableString s = new SpannableString(styleTitle(text));
        s.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static CharSequence formatTitle(CharSequence text) {
        return styleTitle(text);
    }

    public static CharSequence normalize(CharSequence text) {
        return styleTitle(text);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when s is empty or contains any whitespace character. */
    public static boolean isEmptyOrWhitespace(String s) {
        if (isEmpty(s)) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** join({"a","b","c"}, ", ", ".") gives "a, b, c.". */
    public static String join(String[] items, String sep, String end) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(items[i]);
        }
        return sb.append(end).toString();
    }

    public static String stringify(String s) {
        return (s == null) ? "" : s;
    }
}
