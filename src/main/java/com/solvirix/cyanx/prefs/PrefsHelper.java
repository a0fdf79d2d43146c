/*
 * Static shortcuts to the app's shared preferences, all reached through CyanXApp.instance, which
 * must be set before any call. Getters read with a caller or fixed default. Setters and the ensure
 * methods open an editor, write one key and commit it synchronously through EditorCommitter. The
 * remaining helpers map shortcut indexes to drawables and style preference TextViews from the
 * stored size and colour settings.
 */
package com.solvirix.cyanx.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;

public final class PrefsHelper
{
    /**
     * Writes back the current value, or the given default when the key is absent, so the key
     * exists afterwards and a stored choice is kept. A stored value of another type makes the read
     * throw.
     */
    public static void ensureBoolean(String key, boolean value)
    {
	final SharedPreferences.Editor editor = CyanXApp.instance.getSharedPrefs().edit();
	editor.putBoolean(key, CyanXApp.instance.getSharedPrefs().getBoolean(key, value));
	EditorCommitter.commitEditor(editor);
    }

    /**
     * Same read-then-write pattern as ensureBoolean, for strings.
     */
    public static void ensureString(String key, String value)
    {
	final SharedPreferences.Editor editor = CyanXApp.instance.getSharedPrefs().edit();
	editor.putString(key, CyanXApp.instance.getSharedPrefs().getString(key, value));
	EditorCommitter.commitEditor(editor);
    }

    public static void ensureInt(String key, int value)
    {
	final SharedPreferences.Editor editor = CyanXApp.instance.getSharedPrefs().edit();
	editor.putInt(key, CyanXApp.instance.getSharedPrefs().getInt(key, value));
	EditorCommitter.commitEditor(editor);
    }

    public static boolean getBoolean(String key, boolean defValue)
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean(key, defValue);
    }

    /**
     * Plain alias of getBoolean; getInt2 and getString2 alias their getters the same way.
     */
    public static boolean getBoolean2(String key, boolean defValue) { return getBoolean(key, defValue); }

    /**
     * Each setter commits its own editor, so several calls mean several synchronous writes.
     */
    public static void setBoolean(String key, boolean value)
    {
	final SharedPreferences.Editor editor = CyanXApp.instance.getSharedPrefs().edit();
	editor.putBoolean(key, value);
	EditorCommitter.commitEditor(editor);
    }

    public static int getInt(String key, int defValue)
    {
	return CyanXApp.instance.getSharedPrefs().getInt(key, defValue);
    }

    public static int getInt2(String key, int defValue) { return getInt(key, defValue); }

    public static void setInt(String key, int value)
    {
	final SharedPreferences.Editor editor = CyanXApp.instance.getSharedPrefs().edit();
	editor.putInt(key, value);
	EditorCommitter.commitEditor(editor);
    }

    public static void setFloat(String key, float value)
    {
	SharedPreferences.Editor editor = CyanXApp.instance.getSharedPrefs().edit();
	editor.putFloat(key, value);
	EditorCommitter.commitEditor(editor);
    }

    public static String getString(String key, String defValue)
    {
	return CyanXApp.instance.getSharedPrefs().getString(key, defValue);
    }

    public static String getString2(String key, String defValue) { return getString(key, defValue); }

    public static void setString(String key, String value)
    {
	final SharedPreferences.Editor editor = CyanXApp.instance.getSharedPrefs().edit();
	editor.putString(key, value);
	EditorCommitter.commitEditor(editor);
    }

    /**
     * Every shortcut flag defaults to true, so a shortcut counts as enabled until it is turned
     * off.
     */
    public static boolean isShortcut1Enabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_short1", true);
    }

    public static boolean isShortcut2Enabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_short2", true);
    }

    public static boolean isShortcut3Enabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_short3", true);
    }

    public static boolean isShortcut4Enabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_short4", true);
    }

    public static boolean isShortcut5Enabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_short5", true);
    }

    public static boolean isShortcut6Enabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_short6", true);
    }

    public static boolean isShortcut7Enabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_short7", true);
    }

    /**
     * Defaults to true, which selects the large style in applyLargeText.
     */
    public static boolean isPrefSizeEnabled()
    {
	return CyanXApp.instance.getSharedPrefs().getBoolean("key_prefSize", true);
    }

    /**
     * True when the slot's image choice is "cyanx_def" or "cust_app_ic_col"; a missing key reads
     * as "" and gives false. Only slots 1 to 4 have such a check.
     */
    public static boolean isShortImg1Default()
    {
	return CyanXApp.instance.getSharedPrefs().getString("key_shortImg_1", "").equals("cyanx_def")
		|| CyanXApp.instance.getSharedPrefs().getString("key_shortImg_1", "").equals("cust_app_ic_col");
    }

    public static boolean isShortImg2Default()
    {
	return CyanXApp.instance.getSharedPrefs().getString("key_shortImg_2", "").equals("cyanx_def")
		|| CyanXApp.instance.getSharedPrefs().getString("key_shortImg_2", "").equals("cust_app_ic_col");
    }

    public static boolean isShortImg3Default()
    {
	return CyanXApp.instance.getSharedPrefs().getString("key_shortImg_3", "").equals("cyanx_def")
		|| CyanXApp.instance.getSharedPrefs().getString("key_shortImg_3", "").equals("cust_app_ic_col");
    }

    public static boolean isShortImg4Default()
    {
	return CyanXApp.instance.getSharedPrefs().getString("key_shortImg_4", "").equals("cyanx_def")
		|| CyanXApp.instance.getSharedPrefs().getString("key_shortImg_4", "").equals("cust_app_ic_col");
    }

    /**
     * Index 0 and any index outside 1 to 15 give 0, meaning no drawable; 1 to 15 map in order to
     * fixed icons, e.g. 3 gives ic_menu.
     */
    public static int getShortcutIconRes(int inx)
    {
	int res = 0;

	switch (inx)
	{
	default:
	    break;

	case 0: // '\0'
	    res = 0;
	    break;

	case 1: // '\001'
	    res = R.drawable.ic_menu_about;
	    break;

	case 2: // '\002'
	    res = R.drawable.ic_menu_back;
	    break;

	case 3: // '\003'
	    res = R.drawable.ic_menu;
	    break;

	case 4: // '\004'
	    res = R.drawable.ic_menu_go;
	    break;

	case 5: // '\005'
	    res = R.drawable.ic_menu_backgr;
	    break;

	case 6: // '\006'
	    res = R.drawable.ic_menu_backgr_sub;
	    break;

	case 7: // '\007'
	    res = R.drawable.ic_menu_backgr_sub_land;
	    break;

	case 8: // '\b'
	    res = R.drawable.ic_menu_backgr_sub_port;
	    break;

	case 9: // '\t'
	    res = R.drawable.ic_menu_bug;
	    break;

	case 10: // '\n'
	    res = R.drawable.ic_menu_bugreport;
	    break;

	case 11: // '\013'
	    res = R.drawable.ic_menu_gesture;
	    break;

	case 12: // '\f'
	    res = R.drawable.ic_menu_widgets_pos;
	    break;

	case 13: // '\r'
	    res = R.drawable.ic_menu_unlock;
	    break;

	case 14: // '\016'
	    res = R.drawable.ic_base_lock;
	    break;

	case 15: // '\017'
	    res = R.drawable.ic_red_cross;
	    break;
	}
	return res;
    }

    public static void applyLargeText(Context context, TextView textView)
    {
	if (textView != null)
	{
	    int style = -1;
	    if (isPrefSizeEnabled())
	    {
		style = android.R.style.TextAppearance_Large;
	    } else
	    {
		style = android.R.style.TextAppearance_Medium;
	    }
	    final int color = getInt("key_prefColor", Color.WHITE);
	    // The appearance goes first because a text appearance style can carry its own colour,
	    // which would otherwise replace the stored key_prefColor (default white).
	    textView.setTextAppearance(context, style);
	    textView.setTextColor(color);
	}
    }

    public static void applySmallText(Context context, TextView textView, boolean keepColor)
    {
	if (textView != null)
	{
	    textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
	    // Lets long summaries wrap to up to ten lines.
	    textView.setMaxLines(10);
	    if (!keepColor)
	    {
		// Without keepColor the summary is set to semi-transparent white; with it the colour from
		// the small appearance style stays.
		textView.setTextColor(Color.parseColor("#55ffffff"));
	    }
	}
    }
}
