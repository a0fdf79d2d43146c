package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;

/**
 * Font and text size settings. Font "b" is a TrueType file from the root of the external storage;
 * its name, without ".ttf", is saved as userSdCardFont. Opened from NotifyPrefs (extra msg
 * "notifyPrefOpenFont"), Up and Back return there instead of to Launch.
 */
public class TxtPrefs extends SherlockPreferenceActivity {

	String[] fontFiles = new String[0];
	String selectedFont;
	SharedPreferences sharedPrefs;

	private PreferenceScreen screen;
	private ListPref fontPref;
	private boolean fromNotifyPrefs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle(getResources().getStringArray(R.array.mainsett)[7]);
			ListView lv = (ListView) findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
			fromNotifyPrefs = "notifyPrefOpenFont".equals(getIntent().getStringExtra("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			CyanXApp.addListPref("key_custom_font", new CharSequence[] { getString(R.string.tx_def), getString(R.string.pick) },
					new CharSequence[] { "a", "b" }, "a", R.string.title_font, R.string.title_font, screen, this);

			CyanXApp.addCategoryRes(null, R.string.size, screen, this);
			CyanXApp.addSeekBarPref("key_timeSize", 32, 8, 64, R.string.title_time, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_customMsgSize", 14, 8, 32, R.string.title_cust_mess, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_dateSize", 14, 8, 32, R.string.title_date, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_alarmSize", 14, 8, 32, R.string.title_alarm, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_batterySize", 14, 8, 32, R.string.title_battery, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_batteryBarSize", 2, 1, 10, R.string.title_battery_bar, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_carrierSize", 14, 8, 32, R.string.title_carrier, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_countSize", 14, 8, 32, R.string.call_count, R.string.curr_size, screen, this);
			CyanXApp.addSeekBarPref("key_widgetShadowSize", 2, 0, 10, R.string.txt_shadow, R.string.curr_size, screen, this);

			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);
			CyanXApp.addCheckBoxPref("key_prefSize", false, R.string.tx_title, R.string.enab, R.string.disab, screen, this);

			// Rows that have no string of their own.
			screen.findPreference("key_countSize").setTitle("Counters");
			screen.findPreference("key_prefSize").setTitle("Large settings text");

			fontPref = (ListPref) screen.findPreference("key_custom_font");
			fontPref.setOnPreferenceChangeListener(new TxtPrefsChangeListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Lists the .ttf files (and folders) at the root of the external storage. */
	static void loadFontFiles(TxtPrefs prefs) {
		String[] files = Environment.getExternalStorageDirectory().list(new TtfFileFilter(prefs));
		prefs.fontFiles = files != null ? files : new String[0];
	}

	/**
	 * 1000 is the font list. TxtPrefsChangeListener calls this directly, so the dialog is shown
	 * here.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1000)
			return super.onCreateDialog(id);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.title_font)
				.setItems(fontFiles, new FontPickClickListener(this)).create();
		dialog.show();
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			fontPref.setSummary(fontPref.getEntry());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Back to NotifyPrefs when opened from there, else to Launch. */
	private void goBack() {
		Intent intent = new Intent(this, fromNotifyPrefs ? NotifyPrefs.class : Launch.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			goBack();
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
			goBack();
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
