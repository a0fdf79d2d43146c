/*
 * Reacts to the wallpaper source choice: "a", "b" and "c" disable the wallpaper picker, "a" also
 * opens the key_wallpColor entry, and "d" enables the picker again after 1.5 seconds through
 * WallpaperEnableRunnable.
 */
package com.solvirix.cyanx.prefs;

import android.os.Handler;
import android.preference.Preference;

final class WallpaperChangeListener implements Preference.OnPreferenceChangeListener { 
	final BgPrefs owner;
	
	WallpaperChangeListener(BgPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceChange(Preference p, Object n) {
		
		final CharSequence newValue = (CharSequence) n;
                
		if (newValue.equals("a")) {
			
			// wallpPick may be null, so each use is guarded.
			if (owner.wallpPick != null) owner.wallpPick.setEnabled(false);
			
			int order = owner.screen.findPreference("key_wallpColor").getOrder();
			// The color entry is opened by simulating a list click, passing its order as the
			// position.
			owner.screen.onItemClick(null, null, order, 0L);
			
		} else if (newValue.equals("b")) {
			
			if (owner.wallpPick != null) owner.wallpPick.setEnabled(false);
			
		} else if (newValue.equals("c")) {
			
			if (owner.wallpPick != null) owner.wallpPick.setEnabled(false);
			
		} else if (newValue.equals("d")) {
			
			new Handler().postDelayed(new WallpaperEnableRunnable(this), 1500);
		} 
        
        return true;
	}
	
} // END of WallpaperChangeListener
