package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.graphics.Typeface;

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
}
