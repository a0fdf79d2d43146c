package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

/**
 * Sound and vibration settings. Screen-on, screen-off and unlock each take a built-in sound or,
 * with value "f", one picked from the system sounds, stored as a URI under key_soundUriOn, Off and
 * Unlock (requests 6, 7 and 8).
 */
public class SounPrefs extends SherlockPreferenceActivity {

	/** The open screen, refreshed by refreshSoundSettings. */
	private static SounPrefs shown;

	private PreferenceScreen screen;
	private static final String[] LIST_KEYS = { "key_soundScrOn", "key_soundScrOff", "key_soundScrUnlock", "key_soundRipple" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shown = this;

		try {
			ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle(getResources().getStringArray(R.array.mainsett)[9]);
			ListView lv = (ListView) findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			CharSequence[] entries = getResources().getTextArray(R.array.pref_sound_entries);
			CharSequence[] values = getResources().getTextArray(R.array.pref_sound_values);

			CyanXApp.addCheckBoxPref("key_sound", false, R.string.screen_on, R.string.enab, R.string.disab, screen, this);
			CyanXApp.addListPref("key_soundScrOn", entries, values, "a", R.string.screen_on, R.string.screen_on, screen, this);
			CyanXApp.addListPref("key_soundScrOff", entries, values, "a", R.string.screen_off, R.string.screen_off, screen, this);
			CyanXApp.addListPref("key_soundScrUnlock", entries, values, "a", R.string.screen_unl, R.string.screen_unl, screen, this);
			CyanXApp.addListPref("key_soundRipple", getResources().getTextArray(R.array.pref_sound_ripple_entries),
					getResources().getTextArray(R.array.pref_sound_ripple_values), "a", R.string.screen_unl, R.string.screen_unl,
					screen, this);
			CyanXApp.addSeekBarPref("key_soundVolume", 55, 1, 100, R.string.screen_on, R.string.curr_val, screen, this);

			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);
			CyanXApp.addCheckBoxPref("key_vibrate", true, R.string.vibrate, R.string.enab, R.string.disab, screen, this);
			CyanXApp.addSeekBarPref("key_vibrateTouchDur", 25, 0, 100, R.string.vibrate_on, R.string.curr_dur, screen, this);
			CyanXApp.addSeekBarPref("key_vibrateLockDur", 0, 0, 100, R.string.vib_dur_touch, R.string.curr_dur, screen, this);

			// Rows that have no string of their own.
			screen.findPreference("key_sound").setTitle("Sounds");
			screen.findPreference("key_soundRipple").setTitle("Ripple sound");
			screen.findPreference("key_soundVolume").setTitle("Volume");
			screen.findPreference("key_vibrateLockDur").setTitle("Vibrate on target");

			screen.findPreference("key_vibrateTouchDur").setDependency("key_vibrate");
			screen.findPreference("key_vibrateLockDur").setDependency("key_vibrate");

			screen.findPreference("key_soundScrOn").setOnPreferenceChangeListener(new SounPrefsChangeListener(this));
			screen.findPreference("key_soundScrOff").setOnPreferenceChangeListener(new SounPrefsScreenOffListener(this));
			screen.findPreference("key_soundScrUnlock").setOnPreferenceChangeListener(new SounPrefsUnlockListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens the system sound picker; the result comes back under requestCode. */
	static void pickSound(SounPrefs prefs, int titleRes, int requestCode) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, prefs.getString(titleRes));
		prefs.startActivityForResult(intent, requestCode);
	}

	/**
	 * Refreshes the summaries of the open screen. The change listeners call this before the new
	 * value is stored, so the refresh is posted.
	 */
	static void refreshSoundSettings() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (shown != null)
					shown.refreshSummaries();
			}
		});
	}

	private void refreshSummaries() {
		try {
			for (String key : LIST_KEYS) {
				ListPref list = (ListPref) screen.findPreference(key);
				list.setSummary(list.getEntry());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String key = null;
		if (requestCode == 6)
			key = "key_soundUriOn";
		else if (requestCode == 7)
			key = "key_soundUriOff";
		else if (requestCode == 8)
			key = "key_soundUriUnlock";

		if (key != null) {
			Uri uri = data != null ? (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) : null;
			if (resultCode == RESULT_OK && uri != null)
				PrefsHelper.setString(key, uri.toString());
			else
				ToastUtils.showToast(this, R.string.txt_set_no_sel, Toast.LENGTH_LONG);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSummaries();
	}

	@Override
	protected void onDestroy() {
		if (shown == this)
			shown = null;
		super.onDestroy();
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
