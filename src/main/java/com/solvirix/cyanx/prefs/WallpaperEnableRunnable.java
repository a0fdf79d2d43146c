/*
 * Enables the wallpaper picker again, if it exists, once the delay set by WallpaperChangeListener
 * ends.
 */
package com.solvirix.cyanx.prefs;

final class WallpaperEnableRunnable implements Runnable { 
	final WallpaperChangeListener owner;
	
	WallpaperEnableRunnable(WallpaperChangeListener owner) {
		this.owner  = owner;
	}
	
	@Override
	public final void run() {

		if (owner.owner.wallpPick != null) owner.owner.wallpPick.setEnabled(true);
	 }   
	
} // END of WallpaperEnableRunnable
