/*
 * Builds a colour settings screen in code and keeps its pickers locked or unlocked to match the
 * pro state. onCreate creates an empty preference screen, adds colour pickers and one category
 * through CyanXApp helpers, then looks each picker up by key into a field. onResume recomputes the
 * static proActive flag and passes it to most pickers; the time and preference colour entries are
 * not part of that list. Between onResume and onPause the activity listens to the default shared
 * preferences and may send a battery bar intent on a change. The Home button and the Back key both
 * return to Launch.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;
import com.solvirix.cyanx.utils.ScreenState;

/**
 * The Colours PrefsActivity allows the user to modify colour settings stored
 * inside the user's preferences.
 * 
 */
public class ColPrefs extends SherlockPreferenceActivity implements
		OnSharedPreferenceChangeListener {

	/**
	 * Static, so it is shared by every instance and readable from other classes; it holds the
	 * value last computed in onResume.
	 */
	public static boolean proActive = false;
	private PreferenceScreen screen;

	/**
	 * Filled by key lookup in onCreate; findPreference gives null for a key that is not on the
	 * screen.
	 */
	private ColorPickerPreference timeColorPref, customMsgColorPref,
			dateColorPref, alarmColorPref, batteryColorPref,
			batteryBarColorPref, batteryChargingColorPref, carrierColorPref,
			callColorPref, smsColorPref, k9ColorPref, plumeColorPref,
			gmailColorPref, nextEventColorPref, widgetShadowColorPref,
			shakeColorPref, infoColorPref, extraColorPref, prefColorPref;

	@SuppressWarnings("unused")
	private PrefsCategory category;

	SharedPreferences prefs;

	/** {@inheritDoc} */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.color_sett);
			final ListView lView = (ListView) this.findViewById(android.R.id.list);
			lView.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The screen starts empty, and the later findPreference lookups expect the helper
			// calls below to have attached each keyed entry to it.
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);

			final SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// onResume registers the listener again and onPause removes it, so changes are seen
			// mainly while the activity is in the foreground.
			preferences.registerOnSharedPreferenceChangeListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Each call passes a key, a default colour, a title resource, a flag, the target
			// screen and this context. Time defaults to cyan and every other entry defaults to
			// white.
			CyanXApp.addColorPref("key_timeColor", Color.CYAN,
					R.string.title_time, true, screen, this);

			CyanXApp.addColorPref("key_customMsgColor",
					Color.WHITE, R.string.title_cust_mess, true, screen, this);

			CyanXApp.addColorPref("key_dateColor", Color.WHITE,
					R.string.title_date, true, screen, this);

			CyanXApp.addColorPref("key_alarmColor", Color.WHITE,
					R.string.title_alarm, true, screen, this);

			CyanXApp.addColorPref("key_batteryColor", Color.WHITE,
					R.string.title_battery, true, screen, this);

			CyanXApp.addColorPref("key_batteryBarColor", Color.WHITE,
					R.string.title_battery_bar, true, screen, this);

			CyanXApp.addColorPref("key_batteryChargingColor",
					Color.WHITE, R.string.batt_charging, true, screen, this);

			CyanXApp.addColorPref("key_carrierColor", Color.WHITE,
					R.string.title_carrier, true, screen, this);

			CyanXApp.addColorPref("key_callColor", Color.WHITE,
					R.string.call_count, true, screen, this);

			CyanXApp.addColorPref("key_smsColor", Color.WHITE,
					R.string.sms_count, true, screen, this);

			CyanXApp.addColorPref("key_k9Color", Color.WHITE,
					R.string.k9mail_count, true, screen, this);

			CyanXApp.addColorPref("key_plumeColor", Color.WHITE,
					R.string.plume_count, true, screen, this);

			CyanXApp.addColorPref("key_gmailColor", Color.WHITE,
					R.string.gmail_count, true, screen, this);
			
			CyanXApp.addColorPref("key_nextEventColor", Color.WHITE,
					R.string.next_event, true, screen, this);
			
			CyanXApp.addColorPref("key_widgetShadowColor", Color.WHITE,
					R.string.txt_shadow, true, screen, this);

			CyanXApp.addColorPref("key_shakeColor", Color.WHITE,
					R.string.shake_icon, false, screen, this);

			CyanXApp.addColorPref("key_infoColor", Color.WHITE,
					R.string.info_color, true, screen, this);

			// The category is added just before key_prefColor, so that last picker appears under
			// its own heading below the widget colours.
			CyanXApp.addCategoryRes(null, R.string.gen_pref_txt, screen,
					this);

			CyanXApp.addColorPref("key_prefColor", Color.WHITE,
					R.string.tx_title, false, screen, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The casts assume every key resolves to a ColorPickerPreference; a failure here is only
		// logged, leaving later fields unset.
		try {
			timeColorPref = (ColorPickerPreference) screen
					.findPreference("key_timeColor");

			customMsgColorPref = (ColorPickerPreference) screen
					.findPreference("key_customMsgColor");

			dateColorPref = (ColorPickerPreference) screen
					.findPreference("key_dateColor");

			alarmColorPref = (ColorPickerPreference) screen
					.findPreference("key_alarmColor");

			batteryColorPref = (ColorPickerPreference) screen
					.findPreference("key_batteryColor");

			batteryBarColorPref = (ColorPickerPreference) screen
					.findPreference("key_batteryBarColor");

			batteryChargingColorPref = (ColorPickerPreference) screen
					.findPreference("key_batteryChargingColor");

			carrierColorPref = (ColorPickerPreference) screen
					.findPreference("key_carrierColor");

			callColorPref = (ColorPickerPreference) screen
					.findPreference("key_callColor");

			smsColorPref = (ColorPickerPreference) screen
					.findPreference("key_smsColor");

			k9ColorPref = (ColorPickerPreference) screen
					.findPreference("key_k9Color");

			plumeColorPref = (ColorPickerPreference) screen
					.findPreference("key_plumeColor");

			gmailColorPref = (ColorPickerPreference) screen
					.findPreference("key_gmailColor");
			
			nextEventColorPref = (ColorPickerPreference) screen
					.findPreference("key_nextEventColor");
			
			widgetShadowColorPref = (ColorPickerPreference) screen
					.findPreference("key_widgetShadowColor");

			shakeColorPref = (ColorPickerPreference) screen
					.findPreference("key_shakeColor");

			infoColorPref = (ColorPickerPreference) screen
					.findPreference("key_infoColor");

			prefColorPref = (ColorPickerPreference) screen
					.findPreference("key_prefColor");

		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Changes to the preference colour go to a ColorRestoreChangeListener that is given this
		// activity.
		prefColorPref
				.setOnPreferenceChangeListener(new ColorRestoreChangeListener(
						this));
	}

	/**
	 * Adds no items of its own; the superclass result is returned unchanged.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// Home relaunches Launch with CLEAR_TOP, which finishes the activities above an existing
		// Launch instead of stacking a new one. Returning true consumes the event, and any other
		// item returns false.
		switch (menuitem.getItemId()) {
		case android.R.id.home:
			final Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			return true;
		default:
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);

		try {
			// proActive is re-read from ScreenState on every resume, so an unlock made elsewhere
			// takes effect when the user returns to this screen.
			if (ScreenState.isProUnlocked()) {
				proActive = true;
			} else {
				proActive = false;
			}
			customMsgColorPref.setUnlocked(proActive);
			dateColorPref.setUnlocked(proActive);
			alarmColorPref.setUnlocked(proActive);
			batteryColorPref.setUnlocked(proActive);
			batteryBarColorPref.setUnlocked(proActive);
			batteryChargingColorPref.setUnlocked(proActive);
			carrierColorPref.setUnlocked(proActive);
			callColorPref.setUnlocked(proActive);
			smsColorPref.setUnlocked(proActive);
			k9ColorPref.setUnlocked(proActive);
			plumeColorPref.setUnlocked(proActive);
			gmailColorPref.setUnlocked(proActive);
			nextEventColorPref.setUnlocked(proActive);
			widgetShadowColorPref.setUnlocked(proActive);
			shakeColorPref.setUnlocked(proActive);
			infoColorPref.setUnlocked(proActive);
			extraColorPref.setUnlocked(proActive);
		} catch (final Exception e) {
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Repeats onPause's unregister so the listener registered in onCreate does not outlive the
		// activity.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The changed key is ignored, so any preference change runs this check. A missing key
		// reads as -1. For example, a stored Color.WHITE (also -1) starts the intent, while a
		// stored 0 (fully transparent black) skips it.
		final Integer n = Integer.valueOf(prefs.getInt("key_batteryBarColor",
				-1));
		if (n.intValue() != 0) {
			final Intent i = new Intent("com.solvirix.cyanx.lockscreen.ACTION_BATTERY_BAR_ENABLED");
			CyanXApp.instance.startDelayed(i);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		boolean handled = false;
		// Only the first down event of Back starts tracking, so onKeyUp can tell a plain press
		// from a repeat. Repeats and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			event.startTracking();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, final KeyEvent event) {
		boolean handled = false;
		// A tracked, uncancelled Back release returns to Launch the same way Home does and also
		// finishes this activity. Any other key up goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking())
				&& (!event.isCanceled())) {
			final Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			finish();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

}
