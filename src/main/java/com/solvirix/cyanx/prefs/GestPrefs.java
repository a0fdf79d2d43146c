/*
 * Builds a gesture settings screen in code. At creation it asks CyanXApp.instance to add
 * preferences to a new PreferenceScreen, finds them again by key, and wires click listeners on two
 * of them. On resume, and on every shared-preference change, refreshState updates the orientation
 * summary and passes a lock flag taken from ScreenState.isLocked() to four controls. Up and Back
 * both return to LockPrefs with a slide animation. The about and help dialogs are dismissed when
 * state is saved and reopened on restore through marker keys.
 */
package com.solvirix.cyanx.prefs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.solvirix.cyanx.user.PredefinedGesturesDialog;
import com.solvirix.cyanx.dialogs.MessageDialog2;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;
import com.solvirix.cyanx.utils.ScreenState;

public class GestPrefs extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	SharedPreferences					prefs;
	/**
	 * Static, so every instance sees the same value, and refreshState overwrites it on each call.
	 */
	public static boolean				pro	= false;
	private PreferenceScreen			prefScreen;

	private Pref						gestBuildPref, prePref;
	private SeekBarPreference			widthPref, sensPref;
	private ColorPickerPreference		colRecPref, colUnrPref;
	private ListPref					orientPref;

	private MessageDialog2	aboutDialog;
	private PredefinedGesturesDialog		helpDialog;
	private PrefsCategory				category;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.ab_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Each stage has its own try block, so an exception in one stage is logged and the later
		// stages still run.
		try {
			final ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle(R.string.tx_gestures);
			final ListView lv = (ListView) findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefScreen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(prefScreen);
			// Registered again in onResume and removed in onPause and onDestroy.
			PreferenceManager.getDefaultSharedPreferences(this)
					.registerOnSharedPreferenceChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Each key used here must match a findPreference lookup below, or the matching field
			// stays null.
			CyanXApp.instance.addPref("key_gestBuild", R.string.build_gest,
					R.string.desc, 11, prefScreen, this);
			CyanXApp.instance.addCategoryRes(null, R.string.dot, prefScreen, this);
			CyanXApp.instance.addColorPref("key_gestColRe", Color.CYAN,
					R.string.rec_gest_col, true, prefScreen, this);
			CyanXApp.instance.addColorPref("key_gestColUnr", Color.CYAN,
					R.string.unrec_gest_col, true, prefScreen, this);
			CyanXApp.instance.addSeekBarPref("key_gestWidth", 5, 1, 20, R.string.stroke_width,
					R.string.stroke_width_sum, prefScreen, this);
			CyanXApp.instance.addSeekBarPref("key_gestSens", 3, 1, 10, R.string.sensitivity,
					R.string.curr_gest_sens, prefScreen, this);
			
			
			// entries and vals are parallel arrays: index 0 pairs the ver_line text with the
			// stored value "vertical", which is also the default passed below.
			CharSequence[] entries = {getString(R.string.ver_line),getString(R.string.hor_line)};
			CharSequence[] vals = {"vertical","horizontal"};
			CyanXApp.instance.addListPref("key_gestOrient", entries, vals, "vertical", R.string.sel_sim_gest, R.string.set_sim_gest, prefScreen, this);
			
			CyanXApp.instance.addCategoryRes(null, R.string.dot, prefScreen, this);
			CyanXApp.instance.addPref("key_gestPre", R.string.pre_gest, R.string.pre_gest_sum, 0, prefScreen, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A failed cast throws and skips the rest of this block, so the later fields stay
			// null.
			gestBuildPref = (Pref) prefScreen.findPreference("key_gestBuild");
			colRecPref = (ColorPickerPreference) prefScreen
					.findPreference("key_gestColRe");
			colUnrPref = (ColorPickerPreference) prefScreen
					.findPreference("key_gestColUnr");
			widthPref = (SeekBarPreference) prefScreen
					.findPreference("key_gestWidth");
			sensPref = (SeekBarPreference) prefScreen
					.findPreference("key_gestSens");
			orientPref = (ListPref) prefScreen
					.findPreference("key_gestOrient");
			prePref = (Pref) prefScreen.findPreference("key_gestPre");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The null checks keep an earlier failed stage from stopping the listener setup.
			if (gestBuildPref != null)
				gestBuildPref.setOnPreferenceClickListener(new GestureBuilderClickListener(
						this));
			if (prePref != null)
				prePref.setOnPreferenceClickListener(new GestureDialogClickListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.ab_main_about:
			createAboutDialog().show();
			return true;

		case android.R.id.home:
			// With CLEAR_TOP, if LockPrefs is already in the task, the activities above it, this
			// one included, are closed instead of a new copy being stacked.
			final Intent intent = new Intent(this, LockPrefs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);

			return true;

		default:
			break;
		}
		// Any other item is reported as unhandled.
		return false;
	}

	/**
	 * Creates the about dialog.
	 * 
	 * @return Returns the about dialog.
	 */
	private Dialog createAboutDialog() {
		final CharSequence title = getResources()
				.getText(R.string.tx_gestures);
		final CharSequence message = getResources().getText(R.string.ab_si_line);
		aboutDialog = new MessageDialog2(this, R.drawable.ic_menu_gesture, title, message);
		return aboutDialog;
	}

	/**
	 * The dialog is kept in helpDialog so onSaveInstanceState can see whether it is showing.
	 */
	protected final Dialog createHelpDialog() {

		helpDialog = new PredefinedGesturesDialog(this);
		return helpDialog;
	}

	/**
	 * If getEntry yields null, toString throws, and the early return skips the lock stage, so pro
	 * keeps its old value.
	 */
	private void refreshState() {
		try {
			if (orientPref != null) {
				CharSequence sum = orientPref.getEntry();
				orientPref.setSummary(sum.toString());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		try {
			// pro is true exactly when ScreenState.isLocked() returns true, and that value is
			// handed to setUnlocked on four preferences.
			if (ScreenState.isLocked()) {
				pro = true;
			} else {
				pro = false;
			}
			// If any of these fields is null, the exception is swallowed and the remaining calls
			// are skipped.
			widthPref.setUnlocked(pro);
			sensPref.setUnlocked(pro);
			colRecPref.setUnlocked(pro);
			colUnrPref.setUnlocked(pro);
		} catch (Exception e) {
			return;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		refreshState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Runs for every key, including values written by this screen's own preferences.
		refreshState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming the first Back press and tracking it makes the system mark the matching key-up
		// as tracking; repeated presses fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			event.startTracking();
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// A cancelled press is ignored. After LockPrefs starts, finish closes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {

			final Intent intent = new Intent(this, LockPrefs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			finish();

			return true;

		}
		return super.onKeyUp(keyCode, event);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// The null value only marks that the key is present, because restore tests containsKey and
		// not the value.
		if (aboutDialog != null && aboutDialog.isShowing()) {

			aboutDialog.dismiss();
			outState.putString("is_shown", null);

		}
		if (helpDialog != null && helpDialog.isShowing()) {

			helpDialog.dismiss();
			outState.putString("is_shown_2", null);

		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		// The dialogs are rebuilt rather than restored, so they show fresh instances.
		if (savedInstanceState.containsKey("is_shown")) {

			createAboutDialog().show();

		}
		if (savedInstanceState.containsKey("is_shown_2")) {

			createHelpDialog().show();

		}
	}

}
