package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ScreenState;

/**
 * Status bar settings, built in code. Every stored change asks the app to update the status bar
 * icon (StatbPrefsChangeListener).
 */
public class StatbPrefs extends SherlockPreferenceActivity {

	/**
	 * Whether a click on the icon row shows the hint that the icon is also set in the lock screen
	 * settings. Cleared for the rest of the process by the hint's "don't show again" box.
	 */
	static boolean showHint = true;

	SharedPreferences prefs;
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
	private PreferenceScreen screen;
	private CheckBoxPref iconPref;
	private CheckBoxPref iconBattPref;
	private CheckBoxPref pulldBattPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.statusbar_settings);
			final ListView lView = (ListView) findViewById(android.R.id.list);
			lView.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
			prefListener = new StatbPrefsChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			CyanXApp.addCheckBoxPref("key_statBar", false, R.string.statusbar_settings,
					R.string.visible, R.string.hidden, screen, this);
			CyanXApp.addCheckBoxPref("key_statBarExp", false, R.string.statusbar_settings,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);
			CyanXApp.addCheckBoxPref("key_statBarIcon", true, R.string.statusbar_settings,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_statBarIconBatt", false, R.string.statusbar_settings,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_statBarPulldBatt", false, R.string.statusbar_settings,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_statBarPop", false, R.string.statusbar_settings,
					R.string.enab, R.string.disab, screen, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// No string resource names these rows, so their titles are set as text.
			screen.findPreference("key_statBarExp").setTitle("Expandable status bar");
			screen.findPreference("key_statBarIcon").setTitle("Status bar icon");
			screen.findPreference("key_statBarIconBatt").setTitle("Battery icon");
			screen.findPreference("key_statBarPulldBatt").setTitle("Battery in the pull-down");
			screen.findPreference("key_statBarPop").setTitle("Pop-up status");

			screen.findPreference("key_statBarExp").setDependency("key_statBar");
			screen.findPreference("key_statBarIconBatt").setDependency("key_statBarIcon");
			screen.findPreference("key_statBarPulldBatt").setDependency("key_statBarIcon");

			iconPref = (CheckBoxPref) screen.findPreference("key_statBarIcon");
			iconBattPref = (CheckBoxPref) screen.findPreference("key_statBarIconBatt");
			pulldBattPref = (CheckBoxPref) screen.findPreference("key_statBarPulldBatt");

			iconPref.setOnPreferenceClickListener(new StatbPrefsClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the full-version lock to the battery rows of the icon, and in the lite program turns
	 * them off. Runs on resume and after every stored change.
	 */
	final void refreshPrefs() {
		try {
			boolean unlocked = ScreenState.isFullVersion();
			iconBattPref.setUnlocked(unlocked);
			pulldBattPref.setUnlocked(unlocked);
			if (!unlocked) {
				iconBattPref.setChecked(false);
				pulldBattPref.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The hint's "don't show again" box was ticked.
	 */
	static void onOptionChecked() {
		showHint = false;
	}

	/**
	 * Shows, unless turned off, that the status bar icon is also set in the lock screen settings.
	 */
	final void handlePrefClick() {
		if (!showHint) {
			return;
		}
		try {
			View content = getLayoutInflater().inflate(R.layout.dont_show_again, null);
			((TextView) content.findViewById(R.id.message)).setText(R.string.tx_avail_lock_sett);
			CheckBox box = (CheckBox) content.findViewById(R.id.checkBox);
			box.setText(R.string.tx_cb_not_again);
			box.setOnCheckedChangeListener(new StatbPrefsCheckedListener(this));
			new AlertDialog.Builder(this).setTitle(R.string.statusbar_settings)
					.setView(content).setPositiveButton(R.string.txt_set_ok, null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			final Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			prefs.registerOnSharedPreferenceChangeListener(prefListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshPrefs();
	}

	@Override
	protected void onPause() {
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			final Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
