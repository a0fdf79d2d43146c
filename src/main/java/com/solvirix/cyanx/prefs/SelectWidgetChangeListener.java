package com.solvirix.cyanx.prefs;

import android.preference.Preference;

/**
 * Shows only the position preferences of the item chosen in key_select_widget. The values are
 * those of R.array.pref_select_widget_values; "none" hides every group.
 */
final class SelectWidgetChangeListener implements Preference.OnPreferenceChangeListener { 
	final WidgPrefsPos pos;
	
	SelectWidgetChangeListener(WidgPrefsPos pos) {
		this.pos = pos;
	}

	@Override
	public final boolean onPreferenceChange(Preference p, Object n) {

		pos.removeDatePrefs();
		pos.removeTimePrefs();
		pos.removeCustomMessagePrefs();
		pos.removeAlarmPrefs();
		pos.removeBatteryPrefs();
		pos.removeBatteryBarPref();
		pos.removeCarrierPrefs();
		pos.removeMissedCallPrefs();
		pos.removeUnreadSmsPrefs();
		pos.removeUnreadK9MailPrefs();
		pos.removeUnreadPlumePrefs();
		pos.removeUnreadGmailPrefs();
		pos.removeNextEventPrefs();

		final String value = n.toString();

		if (value.equals("date")) {
			WidgPrefsPos.addDatePrefs(pos);
		} else if (value.equals("time")) {
			WidgPrefsPos.addTimePrefs(pos);
		} else if (value.equals("custom_message")) {
			WidgPrefsPos.addCustomMessagePrefs(pos);
		} else if (value.equals("alarm")) {
			WidgPrefsPos.addAlarmPrefs(pos);
		} else if (value.equals("battery")) {
			WidgPrefsPos.addBatteryPrefs(pos);
		} else if (value.equals("battery_bar")) {
			WidgPrefsPos.addBatteryBarPref(pos);
		} else if (value.equals("carrier")) {
			WidgPrefsPos.addCarrierPrefs(pos);
		} else if (value.equals("missedcall")) {
			WidgPrefsPos.addMissedCallPrefs(pos);
		} else if (value.equals("unreadsms")) {
			WidgPrefsPos.addUnreadSmsPrefs(pos);
		} else if (value.equals("unreadk9mail")) {
			WidgPrefsPos.addUnreadK9MailPrefs(pos);
		} else if (value.equals("unreadplume")) {
			WidgPrefsPos.addUnreadPlumePrefs(pos);
		} else if (value.equals("unreadGmail")) {
			WidgPrefsPos.addUnreadGmailPrefs(pos);
		} else if (value.equals("nextevent")) {
			WidgPrefsPos.addNextEventPrefs(pos);
		}

		// Returning true stores the chosen item.
		return true;
	}
	
} // END of SelectWidgetChangeListener
