/*
 * Builds the behaviour settings screen in code, attaching each preference by key to a
 * PreferenceScreen through CyanXApp helpers and then looking the same keys up again to cache typed
 * references, link dependencies and attach listeners. onCreate builds the screen, onResume
 * registers the shared-preference listener, refreshes summaries and, when ScreenState.isUnlocked()
 * returns false, forces five boolean settings off and marks their preferences with
 * setUnlocked(false), and onPause unregisters the listener. A hidden experimental text preference
 * is removed at startup and shown or hidden by holding the volume keys. Back and the action-bar
 * home button return to Launch, and the about dialog is reopened after a state restore.
 */
package com.solvirix.cyanx.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.dialogs.MessageDialog2;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.lockscreen.WakeLockManager;
import com.solvirix.cyanx.utils.ScreenState;

/**
 * 
 * Class that shows the Behaviour Settings screen
 * 
 */
public class BehPrefs extends SherlockPreferenceActivity {
	/**
	 * Opened with MODE_MULTI_PROCESS under the package name plus "_preferences", which is the file
	 * Android uses for default shared preferences, so this screen and other processes read the
	 * same store.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
	/**
	 * Static so its value persists across instances; onResume clears it and onRestart consumes it
	 * to play a slide-out animation once.
	 */
	static boolean pendingTransition = false;
	/**
	 * Set on every onResume from ScreenState.isUnlocked() and public static so other classes can
	 * read the last result.
	 */
	public static boolean lockEnabled = false;
	private CheckBoxPref startAtBootPref;
	private CheckBoxPref enableLockPref;
	private CheckBoxPref afterCallPref;
	private CheckBoxPref lockOnTopPref;
	private CheckBoxPref powUnlockPref;
	private CheckBoxPref powScrOnPref;
	private CheckBoxPref timeoutCustomPref;
	private CheckBoxPref brightCustomPref;
	private CheckBoxPref returnLockedPref;
	private CheckBoxPref clearCachePref;
	private CheckBoxPref toastPref;
	private CheckBoxPref keyguardUpdaterPref;
	private CheckBoxPref keyguardUpdaterRelockPref;
	private ListPref scrTransPref;
	private ListPref orientPref;
	private ListPref proxPref;
	/**
	 * Package-private so the listeners and runnable created with this activity can reach it; it is
	 * detached from the screen in onCreate and kept here so it can be added back later.
	 */
	EditTextPref experimentalPref;
	private SeekBarPreference timeoutSeekPref;
	private SeekBarPreference brightSeekPref;
	private Pref keyguardIcsPref;
	private PrefsCategory icsCategory;
	private MessageDialog2 aboutDialog;

	/**
	 * Read once per instance; updateSummaries compares it with API level 14 to decide whether
	 * keyguardIcsPref is shown.
	 */
	final int sdkVersion = Build.VERSION.SDK_INT;

	PreferenceScreen screen;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockPreferenceActivity#onCreateOptionsMenu(com.
	 * actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.ab_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockPreferenceActivity#onCreate(android
	 * .os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The body is split into separate try blocks so a failure while building one part still
		// lets the later parts run, which is why the listener setup checks each field for null.
		super.onCreate(savedInstanceState);

		// Preferences to store the settings
		try {
			// Change ActionBar settings + Layout
			ActionBar actionbar = getSupportActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setTitle(R.string.behaviour_settings);
			ListView list = (ListView) findViewById(android.R.id.list);
			list.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);

			prefs = getSharedPreferences(getPackageName() + "_preferences",
					Context.MODE_MULTI_PROCESS);

			// A screen created in code replaces any XML hierarchy; every preference below is added
			// to this screen, so it must exist before the add calls.
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);

			// Listen for changes to the preferences
			prefListener = new BehPrefsSummaryListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Preferences appear in the order they are added here, so moving a call moves the row on
		// screen.
		try {
			CyanXApp.addCheckBoxPref("key_start_at_boot", false,
					R.string.start_service_at_boot, R.string.enab,
					R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_enableLock", true,
					R.string.tx_scr_lock, R.string.all_lockscreen_on,
					R.string.all_lockscreen_off, screen, this);
			CyanXApp.addPref("key_keyguard_ics",
					R.string.tx_dis_stock, R.string.tx_dis_stock_sum, 4,
					screen, this);
			CyanXApp.addCheckBoxPref("key_after_call", false,
					R.string.relock_call, R.string.enab, R.string.disab, screen,
					this);
			CyanXApp.addCheckBoxPref("key_lockOnTop", false,
					R.string.title_ontop, R.string.ontop_on, R.string.disab,
					screen, this);
			CyanXApp.addCheckBoxPref("key_powUnlock", false,
					R.string.title_power_connected, R.string.auto_lock,
					R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_powScrOn", false,
					R.string.title_pow_scr_on, R.string.enab, R.string.disab,
					screen, this);
			// entries and entryValues are matched by position, so "trans_zoom" as the default
			// selects the third label; both arrays must keep the same length and order.
			CharSequence[] entries = { getString(R.string.none),
					getString(R.string.trans_flip),
					getString(R.string.zoom_anim),
					getString(R.string.rotate_anim),
					getString(R.string.slide_down_anim),
					getString(R.string.slide_up_anim),
					getString(R.string.slide_left_anim),
					getString(R.string.slide_right_anim), };
			CharSequence[] entryValues = { "trans_none", "trans_flip",
					"trans_zoom", "trans_rotate", "trans_slide_down",
					"trans_slide_up", "trans_slide_left", "trans_slide_right" };
			CyanXApp.addListPref("key_scr_trans", entries,
					entryValues, "trans_zoom", R.string.scr_trans,
					R.string.set_scr_trans, screen, this);
			CharSequence[] entr = { getString(R.string.portrait_orientation),
					getString(R.string.landscape_orientation),
					getString(R.string.sensor_orientation) };
			CharSequence[] valu = { "portrait", "landscape", "sensor" };
			CyanXApp.addListPref("key_orientScr", entr, valu,
					"portrait", R.string.scr_orient, R.string.set_scr_orient,
					screen, this);
			CharSequence[] entries2 = { getString(R.string.disab),
					getString(R.string.locked), getString(R.string.unlocked) };
			CharSequence[] entryValues2 = { "disab", "locked", "unlocked" };
			CyanXApp.addListPref("key_scr_prox", entries2,
					entryValues2, "disab", R.string.screen_off_prox,
					R.string.screen_off_prox_sum, screen, this);
			CyanXApp.addCheckBoxPref("key_timeoutCustom", false,
					R.string.title_cust_screent, R.string.enab,
					R.string.cust_screent_off, screen, this);
			CyanXApp.addSeekBarPref("key_timeoutTime", 50, 10,
					100, R.string.title_screentimeout, R.string.curr_sec,
					screen, this);
			CyanXApp.addCheckBoxPref(
					"key_brightCustom",
					false,
					R.string.title_custom_screenbrightness,
					R.string.enab,
					R.string.custom_screenbrightness_summary_off,
					screen, this);
			CyanXApp.addSeekBarPref("key_brightValue", 50, 10,
					100, R.string.title_screenbrightness, R.string.curr_val,
					screen, this);
			CyanXApp.addCheckBoxPref("key_returnLocked", false,
					R.string.wigdet_usage, R.string.wigdet_usage_on,
					R.string.wigdet_usage_off, screen, this);
			CyanXApp.addCheckBoxPref("key_clearCache", false,
					R.string.title_cached_process,
					R.string.cached_process_on, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_toast", true,
					R.string.tx_toast, R.string.tx_toast_on, R.string.disab,
					screen, this);
			// Everything added after this category call belongs to the pre-ICS section.
			CyanXApp.addCategoryRes(null, R.string.tx_pre_ics,
					screen, this);
			CyanXApp.addCheckBoxPref("key_keyguard_updater",
					false, R.string.title_keyguard_updater,
					R.string.keyguard_updater_on, R.string.def_mode, screen,
					this);
			CyanXApp.addCheckBoxPref("key_keyguard_updater_relock",
					false, R.string.keyguard_updater_relock,
					R.string.keyguard_updater_relock_on,
					R.string.keyguard_updater_relock_off, screen, this);
			// Added like the others so findPreference can locate it below, then removed straight
			// away so it stays hidden until the volume-down gesture.
			CyanXApp.addEditTextPref("key_experimental",
					R.string.tx_exp, R.string.desc, R.string.desc,
					R.string.desc, 14,
					screen, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Lookups rely on the keys used in the add calls above; a mismatched key yields null and
		// the cast or setDependency call throws into the catch.
		try {
			startAtBootPref = (CheckBoxPref) screen
					.findPreference("key_start_at_boot");
			powUnlockPref = (CheckBoxPref) screen.findPreference("key_powUnlock");
			powScrOnPref = (CheckBoxPref) screen.findPreference("key_powScrOn");
			timeoutCustomPref = (CheckBoxPref) screen
					.findPreference("key_timeoutCustom");
			brightCustomPref = (CheckBoxPref) screen
					.findPreference("key_brightCustom");
			keyguardIcsPref = (Pref) screen.findPreference("key_keyguard_ics");
			scrTransPref = (ListPref) screen.findPreference("key_scr_trans");
			orientPref = (ListPref) screen.findPreference("key_orientScr");
			proxPref = (ListPref) screen.findPreference("key_scr_prox");

			// With a dependency set, the dependent row is disabled while the named checkbox is
			// off, so power-screen-on, timeout and brightness values are only editable once their
			// switch is enabled.
			screen.findPreference("key_powScrOn").setDependency("key_powUnlock");
			screen.findPreference("key_timeoutTime")
					.setDependency("key_timeoutCustom");
			screen.findPreference("key_brightValue").setDependency(
					"key_brightCustom");
			returnLockedPref = (CheckBoxPref) screen
					.findPreference("key_returnLocked");
			experimentalPref = (EditTextPref) screen
					.findPreference("key_experimental");
			screen.removePreference(experimentalPref);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Each listener receives this activity so it can call back into it, for example
			// updateSummaries or postDelayedRunnable.
			if (keyguardIcsPref != null) {
				keyguardIcsPref
						.setOnPreferenceClickListener(new BehPrefsOpenLockSettingsListener(
								this));
			}
			if (proxPref != null) {
				proxPref.setOnPreferenceChangeListener(new BehPrefsChangeListener(this));
			}
			if (experimentalPref != null) {
				experimentalPref
						.setOnPreferenceChangeListener(new BehChangeListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the delayed task for the given screen after half a second
	 */
	static void postDelayedRunnable(BehPrefs prefs) {
		try {
			// The Handler binds to the calling thread's Looper, so this must run on a thread that
			// has one, normally the UI thread; the task runs 500 ms later.
			new Handler().postDelayed(new ExperimentalAccessRunnable(prefs), 500L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockPreferenceActivity#onOptionsItemSelected(
	 * com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Get id of the pressed item
		int id = item.getItemId();
		switch (id) {
		// Returns to Launch with CLEAR_TOP so activities above an existing Launch are removed;
		// unlike the back key path this does not call finish().
		case android.R.id.home: {
			Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		}
		case R.id.ab_main_about: {
			createAboutDialog().show();
			break;
		}
		default:
			// Returning false lets the framework handle menu items this screen does not own.
			return false;
		}
		return true;
	}

	/**
	 * A new dialog is built on every call and stored in aboutDialog so onSaveInstanceState can
	 * dismiss the one currently showing.
	 */
	private Dialog createAboutDialog() {
		CharSequence title = getResources().getText(
				R.string.behaviour_settings);
		CharSequence message = getResources().getText(
				R.string.dlg_behaviour_settings);

		aboutDialog = new MessageDialog2(this,
				R.drawable.ic_menu_general, title, message);

		return aboutDialog;
	}

	/**
	 * Update the preference summaries
	 */
	final void updateSummaries() {

		try {
			// getEntry returns the label for the stored value, so the summary shows the readable
			// name, e.g. the zoom label when the value is "trans_zoom".
			scrTransPref.setSummary(scrTransPref.getEntry().toString());
			orientPref.setSummary(orientPref.getEntry().toString());
			// The stock-keyguard row is shown only on API 14 and above and removed below that;
			// adding or removing it on each refresh keeps the screen matching the device.
			if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				screen.addPreference(keyguardIcsPref);
			} else {
				screen.removePreference(keyguardIcsPref);
			}
			// Without a proximity sensor the list is disabled and its summary replaced, so the
			// stored value stays but cannot be changed here.
			if (WakeLockManager.hasProximitySensor(this)) {
				proxPref.setEnabled(true);
				proxPref.setSummary(proxPref.getEntry().toString());
			} else {
				proxPref.setEnabled(false);
				proxPref.setSummary("No Proximity Sensor found!");
			}
			String value = prefs.getString("key_lockScreen", "");
			value.equals("ripple_screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if (pendingTransition) {
			// Only runs when another component set pendingTransition before this activity came
			// back to the front; clearing it makes the animation play once.
			overridePendingTransition(android.R.anim.slide_out_right, 0);
			pendingTransition = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@SuppressWarnings({ "deprecation" })
	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Reset pending transition
			pendingTransition = false;

			// Register for notification about preference changes
			prefs.registerOnSharedPreferenceChangeListener(prefListener);

			// Update summaries
			updateSummaries();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// See if the locked features are available
			if (ScreenState.isUnlocked()) {
				lockEnabled = true;
			}else{
				lockEnabled = false;
				prefs.edit().putBoolean("key_start_at_boot", false).commit();
				prefs.edit().putBoolean("key_powUnlock", false).commit();
				prefs.edit().putBoolean("key_powScrOn", false).commit();
				prefs.edit().putBoolean("key_timeoutCustom", false).commit();
				prefs.edit().putBoolean("key_brightCustom", false).commit();
	
			}
			// Looked up again because the fields set in onCreate may be null if that lookup
			// failed; each of the five then gets the same lockEnabled value.
			startAtBootPref = (CheckBoxPref) screen
					.findPreference("key_start_at_boot");
			powUnlockPref = (CheckBoxPref) screen.findPreference("key_powUnlock");
			powScrOnPref = (CheckBoxPref) screen.findPreference("key_powScrOn");
			timeoutCustomPref = (CheckBoxPref) screen
					.findPreference("key_timeoutCustom");
			brightCustomPref = (CheckBoxPref) screen
					.findPreference("key_brightCustom");
			startAtBootPref.setUnlocked(lockEnabled);
			powUnlockPref.setUnlocked(lockEnabled);
			powScrOnPref.setUnlocked(lockEnabled);
			timeoutCustomPref.setUnlocked(lockEnabled);
			brightCustomPref.setUnlocked(lockEnabled);
		} catch (Exception e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Unregister for prefs change
		prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Save that key was pressed
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			event.startTracking();
			return true;
		}
		// See if VolumeDown was pressed a few times
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getRepeatCount() > 1) {
			if (experimentalPref != null) {
				screen.addPreference(experimentalPref);
			}
			return true;
		}
		// See if VolumeUp was pressed a few times
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() > 1) {
			if (experimentalPref != null) {
				screen.removePreference(experimentalPref);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a tracked, uncancelled release counts, so a back press cancelled by a long press or
		// focus change does not leave the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {
			Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			// Unlike the home button, this also finishes the screen so it is not kept beneath
			// Launch.
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The dialog is dismissed before the activity is torn down, and the key records that it
		// was showing.
		if (aboutDialog != null && aboutDialog.isShowing()) {
			aboutDialog.dismiss();
			// The value is null but the key still exists, which is all onRestoreInstanceState
			// checks with containsKey.
			outState.putString("is_shown", null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Recreates a fresh dialog because the old instance belonged to the destroyed activity.
		if (savedInstanceState.containsKey("is_shown")) {
			createAboutDialog().show();
		}
	}
}
