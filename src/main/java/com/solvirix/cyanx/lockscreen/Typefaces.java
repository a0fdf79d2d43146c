package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/**
 * The bundled fonts by name, loaded once from assets/fonts/NAME.ttf and kept. A null name (no
 * bundled font chosen) gives null, the default typeface.
 */
public class Typefaces {

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface get(Context context, String name) {
		if (name == null) {
			return null;
		}
		synchronized (cache) {
			if (!cache.containsKey(name)) {
				cache.put(name, Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf"));
			}
			return cache.get(name);
		}
	}

	/**
	 * The font picked in TxtPrefs: with key_custom_font "b", the file userSdCardFont + ".ttf" at the
	 * root of the external storage. With "a", or a file that cannot be loaded, null.
	 */
	public static Typeface picked(SharedPreferences prefs) {
		if (!prefs.getString("key_custom_font", "a").equals("b")) {
			return null;
		}
		String path = new File(Environment.getExternalStorageDirectory(), prefs.getString("userSdCardFont", "") + ".ttf").getPath();
		synchronized (cache) {
			try {
				if (!cache.containsKey(path)) {
					cache.put(path, Typeface.createFromFile(path));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cache.get(path);
		}
	}
}
