/*
 * Sends the battery-bar-enabled broadcast through owner.pos, then shows the chosen entry of
 * batteryBarPos as its summary.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;

final class BatteryBarSummaryRunnable implements Runnable { 
	final WidgPosChangeListener owner;
	
	BatteryBarSummaryRunnable(WidgPosChangeListener owner) {
		this.owner  = owner;
	}
	
	@Override
	public final void run() {
		
		Intent intent = new Intent("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_ENABLED");
		
		// The enabled action is sent on every run, whatever position was picked.
		owner.pos.sendBroadcast(intent);
		
		owner.pos.batteryBarPos.setSummary(owner.pos.batteryBarPos.getEntry().toString());
	}
	
} // END of BatteryBarSummaryRunnable
