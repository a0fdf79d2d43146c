package com.solvirix.cyanx.prefs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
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
import com.solvirix.cyanx.utils.ScreenState;

/**
 * Settings screen for the info widgets and counters of the lock screen, built in code. It also
 * leads to the ICE settings and the widget positions, and keeps the Gmail account list filled
 * with the Google accounts of the device.
 */
public class WidgPrefs extends SherlockPreferenceActivity implements Preference.OnPreferenceClickListener {

	/** The items that PositionPrefs places; the lock screen reads their <key>Pos_X, _Y and Pos. */
	private static final String[] POSITION_KEYS = { "key_time", "key_date", "key_alarm", "key_battery",
			"key_carrier", "key_customMsg", "key_call", "key_sms", "key_k9", "key_plume", "key_gmail", "key_nextEvent" };
	private static final int[] POSITION_TITLES = { R.string.title_time, R.string.title_date, R.string.title_alarm,
			R.string.title_battery, R.string.title_carrier, R.string.title_cust_mess, R.string.call_count,
			R.string.sms_count, R.string.k9mail_count, R.string.plume_count, R.string.gmail_count, R.string.next_event };

	SharedPreferences prefs;
	private PreferenceScreen screen;
	private CheckBoxPref battBarPref;
	private CheckBoxPref plumePref;
	private GmailListPref gmailPref;
	private Pref icePref;
	private Pref posPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The title of this screen's row in the settings list.
			actionBar.setTitle(getResources().getStringArray(R.array.mainsett)[5]);
			final ListView lView = (ListView) findViewById(android.R.id.list);
			lView.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			CyanXApp.addCheckBoxPref("key_widgTime", true, R.string.title_time,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgDate", false, R.string.title_date,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgAlarm", false, R.string.title_alarm,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgBatt", false, R.string.title_battery,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgBattBar", false,
					R.string.title_battery_bar, R.string.enab, R.string.disab,
					screen, this);
			CyanXApp.addListPref("key_batteryBarPos",
					getResources().getTextArray(R.array.pref_battery_bar_pos_entries),
					getResources().getTextArray(R.array.pref_battery_bar_pos_values),
					"a", R.string.position, R.string.title_battery_bar, screen, this);
			CyanXApp.addCheckBoxPref("key_widgCarrier", false,
					R.string.title_carrier, R.string.enab, R.string.disab, screen,
					this);
			CyanXApp.addCheckBoxPref("key_widgCall", false, R.string.call_count,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgCallInfo", false, R.string.tx_info,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgSms", false, R.string.sms_count,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgSmsInfo", false, R.string.tx_info,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgK9", false, R.string.k9mail_count,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgK9Info", false, R.string.tx_info,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgPlume", false, R.string.plume_count,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgGmail", false, R.string.gmail_count,
					R.string.enab, R.string.disab, screen, this);

			// GmailListPref stores its choice itself (key_savedGmailAcc, key_gmailSelection), so
			// the row persists nothing under its own key.
			gmailPref = newGmailPref();
			screen.addPreference(gmailPref);

			CyanXApp.addCheckBoxPref("key_widgEvent", false, R.string.next_event,
					R.string.enab, R.string.disab, screen, this);
			// Days looked ahead for the next event (count/CalendarEvents).
			CyanXApp.addSeekBarPref("key_widgEventDays", 1, 0, 30,
					R.string.tx_duration, R.string.next_event, screen, this);
			CyanXApp.addCheckBoxPref("key_widgEventInfo", false, R.string.tx_info,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_widgCustMsg", true,
					R.string.title_cust_mess, R.string.enab, R.string.disab, screen,
					this);
			// The text the lock screen shows while key_widgCustMsg is on.
			CyanXApp.addEditTextPref("custom_message", R.string.title_cust_mess, R.string.desc,
					R.string.title_cust_mess, R.string.desc, 0, screen, this);

			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);

			CyanXApp.addPref("key_ice", R.string.tx_ice_widg, R.string.tx_ice, 15,
					screen, this);
			CyanXApp.addPref("key_widgPos", R.string.title_widget_pos,
					R.string.title_select_widget, 12, screen, this);

			CyanXApp.addCategoryRes(null, R.string.position, screen, this);
			for (int i = 0; i < POSITION_KEYS.length; i++) {
				CyanXApp.addPref(POSITION_KEYS[i], POSITION_TITLES[i], R.string.widget_pos_summ, 0, screen, this);
				screen.findPreference(POSITION_KEYS[i]).setOnPreferenceClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// setDependency needs the key it names to be on the screen already.
			screen.findPreference("key_batteryBarPos").setDependency("key_widgBattBar");
			screen.findPreference("key_widgCallInfo").setDependency("key_widgCall");
			screen.findPreference("key_widgSmsInfo").setDependency("key_widgSms");
			screen.findPreference("key_widgK9Info").setDependency("key_widgK9");
			gmailPref.setDependency("key_widgGmail");
			screen.findPreference("key_widgEventDays").setDependency("key_widgEvent");
			screen.findPreference("key_widgEventInfo").setDependency("key_widgEvent");

			battBarPref = (CheckBoxPref) screen.findPreference("key_widgBattBar");
			plumePref = (CheckBoxPref) screen.findPreference("key_widgPlume");
			icePref = (Pref) screen.findPreference("key_ice");
			posPref = (Pref) screen.findPreference("key_widgPos");

			battBarPref.setOnPreferenceChangeListener(new BatteryBarChangeListener(this));
			plumePref.setOnPreferenceClickListener(new PlumeNoticeClickListener(this));
			icePref.setOnPreferenceClickListener(new EmergPrefsClickListener(this));
			posPref.setOnPreferenceClickListener(new WidgPosClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The result arrives on the main thread through GmailAccountsCallback.
			AccountManager.get(this).getAccountsByTypeAndFeatures("com.google", null,
					new GmailAccountsCallback(this), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens PositionPrefs to drag the item of the row to its place. */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		Intent intent = new Intent(this, PositionPrefs.class);
		intent.putExtra("objToDraw", pref.getTitle().toString());
		intent.putExtra("prefToSave", pref.getKey());
		startActivity(intent);
		return true;
	}

	private GmailListPref newGmailPref() {
		GmailListPref pref = new GmailListPref(this, null);
		pref.setKey("key_gmailAccount");
		pref.setPersistent(false);
		pref.setTitle(R.string.gmail_acc);
		return pref;
	}

	/**
	 * Stores the names of up to six Google accounts, Base64-encoded, under key_gmailAcc_1..6 (the
	 * keys GmailListPref reads; unused slots get ""), then rebuilds the account row, since
	 * GmailListPref reads the accounts only when it is created. A null list (the lookup failed)
	 * keeps the stored accounts.
	 */
	final void onPostGmailAccountsRetrieval(Account[] list) {
		if (list == null) {
			return;
		}
		try {
			SharedPreferences.Editor editor = prefs.edit();
			for (int i = 0; i < 6; i++) {
				String name = (i < list.length) ? list[i].name : "";
				editor.putString("key_gmailAcc_" + (i + 1), Base64Util.encodeBase64(name));
			}
			EditorCommitter.commitEditor(editor);

			GmailListPref pref = newGmailPref();
			pref.setOrder(gmailPref.getOrder());
			screen.removePreference(gmailPref);
			gmailPref = pref;
			screen.addPreference(gmailPref);
			gmailPref.setDependency("key_widgGmail");
			gmailPref.setPro(ScreenState.isFullVersion());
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
			// Recomputed on every resume; while locked the account list refuses a choice.
			gmailPref.setPro(ScreenState.isFullVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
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
