package com.solvirix.cyanx.prefs;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;
import com.solvirix.cyanx.utils.ImageCropHelper;
import com.solvirix.cyanx.utils.ScreenState;

/**
 * Lock screen settings: the lock style, the PIN and its short code, the options of the PIN,
 * slider, cross hair and full screen styles, the home helper, and the links to the gesture,
 * shortcut and unlock-widget screens. Rows are built in code.
 */
public class LockPrefs extends SherlockPreferenceActivity implements Preference.OnPreferenceClickListener {

	/** Needed to switch the home helper on or off (LockPrefsDefaultChangeListener). */
	static String permission = Manifest.permission.GET_TASKS;

	SharedPreferences sharedPrefs;
	/** Shown in the action bar while a PIN is being saved. */
	String statusSummary = "";

	private PreferenceScreen screen;
	private ListPref lockScreenPref;
	EditTextPref pinPref;
	EditTextPref passwordPref;
	Pref shortcutsPref;
	private LauncherListPref launcherPref;
	private ColorPickerPreference[] colorPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content: the PIN handlers show this progress bar while saving.
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setSupportProgressBarIndeterminateVisibility(false);

		try {
			ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle(R.string.lock_screen);
			ListView lv = (ListView) findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The PIN and short code must stay at list positions 2 and 3 (see reopenInput).
		CharSequence[] styles = getResources().getTextArray(R.array.pref_lock_screen_entries);
		try {
			int[] icons = { R.drawable.ic_lock_silver, R.drawable.ic_menu_gesture, R.drawable.ic_base_lock,
					R.drawable.ic_lock_crosshair_def, R.drawable.ic_lock_sense, R.drawable.ic_menu_backgr_sub_port,
					R.drawable.ic_sense_trans, R.drawable.ic_slider };
			CyanXApp.addImageListPref("key_lockScreen", styles,
					getResources().getTextArray(R.array.pref_lock_screen_values), "silver_screen", icons, screen, this);

			CyanXApp.addCategory(null, styles[2].toString(), screen, this);
			CyanXApp.addEditTextPref("key_pinLock", R.string.txt_pin, R.string.desc, R.string.txt_pin,
					R.string.txt_cannot_empty, 14, screen, this);
			CyanXApp.addEditTextPref("key_pinShort", R.string.txt_pin, R.string.desc, R.string.txt_pin,
					R.string.tx_pin_max, 14, screen, this);
			CyanXApp.addColorPref("key_pinBtnCol", Color.LTGRAY, R.string.butt_settings, false, screen, this);
			CyanXApp.addColorPref("key_pinDgtCol", Color.LTGRAY, R.string.txt_pin, false, screen, this);

			CyanXApp.addCategory(null, styles[7].toString(), screen, this);
			CyanXApp.addListPref("key_sliderBg", new CharSequence[] { getString(R.string.tx_def), getString(R.string.cust_bg) },
					new CharSequence[] { "a", "b" }, "a", R.string.backg_sett, R.string.sel_bg_summ, screen, this);
			CyanXApp.addSeekBarPref("key_sliderSize", 72, 40, 120, R.string.size, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_slider_pos", 70, 10, 90, R.string.position, R.string.curr_val, screen, this);
			CyanXApp.addColorPref("key_sliderCol", Color.WHITE, R.string.color, false, screen, this);

			CyanXApp.addCategory(null, styles[3].toString(), screen, this);
			CyanXApp.addSeekBarPref("key_crossUnlSize", 72, 40, 120, R.string.size, R.string.curr_size, screen, this);
			CyanXApp.addCheckBoxPref("key_crossUnlPos", false, R.string.position, R.string.enab, R.string.disab, screen, this);
			CyanXApp.addColorPref("key_crossUnlCol", 0x9933b5e5, R.string.color, true, screen, this);
			CyanXApp.addColorPref("key_crossBg", 0x4433b5e5, R.string.backg_sett, true, screen, this);

			CyanXApp.addCategory(null, styles[5].toString(), screen, this);
			// "b" opens a shortcut on a drag to the top, "c" on a drag to the bottom.
			CyanXApp.addListPref("key_fullScrShorts", new CharSequence[] { getString(R.string.none), getString(R.string.tx_top),
					getString(R.string.tx_bottom) }, new CharSequence[] { "a", "b", "c" }, "a", R.string.shortcuts_sett,
					R.string.shortcuts_sett, screen, this);

			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);
			CyanXApp.addCheckBoxPref("key_homeHelper", false, R.string.title_home_button, R.string.summary_home_button,
					R.string.disab, screen, this);
			launcherPref = new LauncherListPref(this, null);
			launcherPref.setTitle(R.string.pref_home);
			screen.addPreference(launcherPref);
			launcherPref.setDependency("key_homeHelper");

			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);
			CyanXApp.addPref("key_lockGestures", R.string.tx_gestures, R.string.desc, 11, screen, this);
			CyanXApp.addPref("key_lockShortcuts", R.string.shortcuts_sett, R.string.desc, 4, screen, this);
			CyanXApp.addPref("key_lockCyanX", R.string.unlock_screen, R.string.desc, 4, screen, this);
			CyanXApp.addPref("key_lockCustom", R.string.unlock_screen, R.string.desc, 4, screen, this);
			CyanXApp.addPref("key_lockGRing", R.string.color, R.string.desc, 4, screen, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Rows that have no string of their own.
			screen.findPreference("key_pinShort").setTitle("Short code");
			screen.findPreference("key_pinDgtCol").setTitle("Digits");
			screen.findPreference("key_sliderSize").setTitle("Size");
			screen.findPreference("key_crossUnlSize").setTitle("Size");
			CheckBoxPref crossPosPref = (CheckBoxPref) screen.findPreference("key_crossUnlPos");
			// true starts the handle at a quarter of the width, false at three quarters.
			crossPosPref.setSummaryOn("Left");
			crossPosPref.setSummaryOff("Right");
			screen.findPreference("key_lockCyanX").setTitle("CyanX Sense unlock widget");
			screen.findPreference("key_lockCustom").setTitle("Custom unlock widget");
			screen.findPreference("key_lockGRing").setTitle("GearRing colors");

			lockScreenPref = (ListPref) screen.findPreference("key_lockScreen");
			pinPref = (EditTextPref) screen.findPreference("key_pinLock");
			passwordPref = (EditTextPref) screen.findPreference("key_pinShort");
			shortcutsPref = (Pref) screen.findPreference("key_lockShortcuts");
			colorPrefs = new ColorPickerPreference[] {
					(ColorPickerPreference) screen.findPreference("key_pinBtnCol"),
					(ColorPickerPreference) screen.findPreference("key_pinDgtCol"),
					(ColorPickerPreference) screen.findPreference("key_sliderCol"),
					(ColorPickerPreference) screen.findPreference("key_crossUnlCol"),
					(ColorPickerPreference) screen.findPreference("key_crossBg") };

			// The save runnables store the PIN and short code Base64-encoded under these keys;
			// the rows themselves keep the typed text out of the preferences.
			pinPref.setPersistent(false);
			passwordPref.setPersistent(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			lockScreenPref.setOnPreferenceChangeListener(new LockPrefsStatusIconListener(this));
			pinPref.setOnPreferenceChangeListener(new LockPrefsPinChangeHandler(this));
			pinPref.setOnPreferenceClickListener(new LockPrefsPinClearListener(this));
			passwordPref.setOnPreferenceChangeListener(new LockPrefsPasswordChangeHandler(this));
			passwordPref.setOnPreferenceClickListener(new LockPrefsPasswordClearListener(this));
			screen.findPreference("key_sliderBg").setOnPreferenceChangeListener(new LockPrefsBackgroundChangeListener(this));
			screen.findPreference("key_homeHelper").setOnPreferenceChangeListener(new LockPrefsDefaultChangeListener(this));
			screen.findPreference("key_lockGestures").setOnPreferenceClickListener(new LockPrefsGestureOpenListener(this));
			shortcutsPref.setOnPreferenceClickListener(new LockPrefsShortcutsOpenListener(this));
			screen.findPreference("key_lockCyanX").setOnPreferenceClickListener(this);
			screen.findPreference("key_lockCustom").setOnPreferenceClickListener(this);
			screen.findPreference("key_lockGRing").setOnPreferenceClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the unlock-widget sub-screens; they slide out to the left when closed.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		Class<?> target = LockGRingCustomPrefs.class;
		if (pref.getKey().equals("key_lockCyanX"))
			target = LockCyanXPrefs.class;
		else if (pref.getKey().equals("key_lockCustom"))
			target = LockCustomPrefs.class;
		startActivity(new Intent(this, target));
		overridePendingTransition(R.anim.push_right_in, 0);
		return true;
	}

	/** Digits, '*' and '#' only, for the PIN and short code fields. */
	final InputFilter[] inputFilters() {
		return new InputFilter[] { new PhoneNumberInputFilter(this) };
	}

	/** Opens the row at this list position again after invalid input: 2 is the PIN, 3 the short code. */
	final void reopenInput(int position) {
		screen.onItemClick(null, null, position, 0);
	}

	final void showProgress() {
		getSupportActionBar().setSubtitle(statusSummary);
		setSupportProgressBarIndeterminateVisibility(true);
	}

	final void hideProgress() {
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setSubtitle(null);
	}

	/**
	 * Called from change listeners, before the new value is stored, so the refresh is posted.
	 */
	void updatePrefs() {
		new Handler().post(new LockPrefsRefreshRunnable(this));
	}

	final void refreshPrefs() {
		try {
			for (String key : new String[] { "key_lockScreen", "key_sliderBg", "key_fullScrShorts" }) {
				ListPref list = (ListPref) screen.findPreference(key);
				list.setSummary(list.getEntry());
			}
			String pin = getString(R.string.txt_pin);
			pinPref.setSummary(pin + " " + Base64Util.decodeBase64(sharedPrefs.getString("key_pinLock", "")));
			passwordPref.setSummary(pin + " " + Base64Util.decodeBase64(sharedPrefs.getString("key_pinShort", "")));
			launcherPref.setSummary(sharedPrefs.getString("key_userLauncherName", ""));

			boolean pro = ScreenState.isProUnlocked();
			for (ColorPickerPreference colorPref : colorPrefs)
				colorPref.setUnlocked(pro);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPrefs();
	}

	/**
	 * 900 is the crop of the custom slider image (LockPrefsBackgroundChangeListener).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 900 && resultCode == RESULT_OK)
			ImageCropHelper.copyTempIconTo(this, "cust_slider_image.png");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is acted on at key up, for a tracked press that was not cancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
