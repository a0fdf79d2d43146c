/*
 * Preference screen for the lock-screen notification feature, built entirely in code through
 * CyanXApp helpers instead of from XML. Each notification setting depends on the key_notifEnable
 * checkbox, and listeners for the enable box, the keywords text and the font and position rows are
 * attached afterwards. Whenever the activity resumes or restarts, or any shared preference
 * changes, refreshSummaries rewrites summaries and, while the feature is enabled, checks that the
 * accessibility service is active; if it is not, it prompts the user and opens the system
 * accessibility settings. On resume the free version forces the selection back to "a" and locks
 * several rows, and Back or Up returns to Launch with index 3.
 */
package com.solvirix.cyanx.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

public class NotifyPrefs extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private PreferenceScreen screen;
	private PrefsCategory category;
	private ListPref selectPref;
	private SeekBarPreference widthPref, sizePref;
	private ColorPickerPreference colorPref;
	private CheckBoxPref enablePref, appMsgPref, imagePref, dismissPref;
	private EditTextPref keysPref;
	private Pref fontPref, positionPref;
	SharedPreferences prefs;
	/**
	 * Static, so it also acts as the unlock flag passed to each gated row in onResume; it is true
	 * only when ScreenState reports the full version.
	 */
	public static boolean serviceEnabled = false;
	int sdkVersion = Build.VERSION.SDK_INT;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.ab_info, menu);

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(R.string.notify);

			ListView lv = (ListView) findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			// The name is the package name plus "_preferences", which is the default preferences
			// file, so these reads see the same data the default-prefs listener watches.
			prefs = getSharedPreferences(getPackageName() + "_preferences",
					MODE_MULTI_PROCESS);
			screen = getPreferenceManager().createPreferenceScreen(this);
			this.setPreferenceScreen(screen);
			
			// Registered here as well as in onResume; onPause and onDestroy both unregister it.
			PreferenceManager.getDefaultSharedPreferences(this)
					.registerOnSharedPreferenceChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			CyanXApp.addCheckBoxPref("key_notifEnable", false,
					R.string.enab_notif, R.string.enab, R.string.disab,
					screen, this);

			// A category with no key, used only to visually split the master switch from the
			// dependent settings.
			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);	
			
			CharSequence[] labels = new CharSequence[] {getString(R.string.tx_gft), getString(R.string.tx_all)};
			CharSequence[] vals = new CharSequence[] { "a", "b" };

			CyanXApp.addListPref("key_notifSel", labels, 
					vals, "a", R.string.sel_notif,
					R.string.sel_notif, screen, this);

			CyanXApp.addCheckBoxPref("key_notifAppMsg", false,
					R.string.dis_nam_mess, R.string.tx_act_mess,
					R.string.tx_mess_only, screen, this);

			CyanXApp.addCheckBoxPref("key_notifImage", false,
					R.string.tx_disp_im, R.string.enab, R.string.disab, screen,
					this);

			CyanXApp.addCheckBoxPref("key_notifDism", false,
					R.string.dism_scr_touch, R.string.enab, R.string.disab,
					screen, this);

			CyanXApp.addEditTextPref("key_notifDismKeys", R.string.dism_keys,
								R.string.desc, R.string.dism_keys, R.string.dism_keys_mess, 0, 
								screen, this);
			
			CyanXApp.addColorPref("key_notifColor", Color.WHITE,
											R.string.sel_col, true,
											screen, this);
		
			CyanXApp.addPref("key_notif_font", R.string.title_font,
					R.string.tx_avail_lock_sett, 4, screen, this);

			CyanXApp.addPref("key_notif", R.string.position,
					R.string.widget_pos_summ, 0, screen, this);

			CyanXApp.addSeekBarPref("key_notifSize", 14, 
					8, 32, R.string.size,
					R.string.curr_size, screen, this);

			CyanXApp.addSeekBarPref("key_notifWidth", 50,
                    10, 100, R.string.set_width,
					R.string.screen_perc, screen, this);
			
		
			// With each of these dependencies set, the row is disabled whenever the
			// key_notifEnable box is unchecked.
			screen.findPreference("key_notifColor").setDependency("key_notifEnable");
			screen.findPreference("key_notifSel").setDependency("key_notifEnable");
			screen.findPreference("key_notif").setDependency("key_notifEnable");
			screen.findPreference("key_notifAppMsg").setDependency("key_notifEnable");
			screen.findPreference("key_notifImage").setDependency("key_notifEnable");
			screen.findPreference("key_notifDism").setDependency("key_notifEnable");
			screen.findPreference("key_notifDismKeys").setDependency("key_notifEnable");
			screen.findPreference("key_notif_font").setDependency("key_notifEnable");
			screen.findPreference("key_notifSize").setDependency("key_notifEnable");
			screen.findPreference("key_notifWidth").setDependency("key_notifEnable");	
			
			enablePref = 
				(CheckBoxPref) screen.findPreference("key_notifEnable");
			selectPref = 
				(ListPref) screen.findPreference("key_notifSel");
			appMsgPref = 
				(CheckBoxPref) screen.findPreference("key_notifAppMsg");
			imagePref =
				(CheckBoxPref) screen.findPreference("key_notifImage");
			dismissPref =
				(CheckBoxPref) screen.findPreference("key_notifDism");
			keysPref =
				(EditTextPref) screen.findPreference("key_notifDismKeys");
			colorPref =
				(ColorPickerPreference) screen.findPreference("key_notifColor");
			sizePref =
				(SeekBarPreference) screen.findPreference("key_notifSize");
			widthPref =
				(SeekBarPreference) screen.findPreference("key_notifWidth");

			enablePref =
					(CheckBoxPref) screen.findPreference("key_notifEnable");
			fontPref =
					(Pref) screen.findPreference("key_notif_font");
			positionPref =
					(Pref) screen.findPreference("key_notif");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These lines sit outside the try, so they need every findPreference above to have
		// succeeded.
		enablePref.setOnPreferenceChangeListener(new NotifyPrefsChangeListener(
				this));

		this.keysPref.getEditText().setHint("Android,System,Disconnected");
		this.keysPref.setOnPreferenceChangeListener(new NotifyPrefsKeywordsListener(this));
		this.fontPref.setOnPreferenceClickListener(new NotifyPrefsFontOpenListener(
				this));
		
		this.positionPref.setOnPreferenceClickListener(new NotifyPrefsPositionOpenListener(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP reuses an existing Launch in the task and drops the activities above it;
			// index 3 is passed to Launch as an extra.
			Intent intent12 = new Intent(this, Launch.class);
			intent12.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent12.putExtra("index", 3);
			startActivity(intent12);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.ab_main_about:

			// Unlike the Up button, this leaves the activity running; coming back triggers
			// onRestart and onResume, which refresh the summaries.
			Intent intent = new Intent(
					Settings.ACTION_ACCESSIBILITY_SETTINGS);
			startActivityForResult(intent, 0);

			break;

		default:

			result = false;
		}
		return result;
	}

	private void refreshSummaries() {

		try {
			// try accessibility
			if (prefs.getBoolean("key_notifEnable", true))	
				isNotifyServiceEnabled(this);
			
			String notifKeywords = prefs.getString("key_notifKeywords", "");
			
			// The keywords are read from key_notifKeywords and passed through
			// Base64Util.decodeBase64 before being shown as the keywords row summary.
			notifKeywords = Base64Util.decodeBase64(notifKeywords);
			this.keysPref.setSummary(notifKeywords);
			
			// label and update summary
			String lis = selectPref.getEntry().toString();
			// getEntry returns the label that matches the stored value, for example tx_gft text
			// for "a".
			selectPref.setSummary(lis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshSummaries();
	}

	@Override
	protected void onResume() {
		super.onResume();

		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);

		refreshSummaries();

		try {
			// In the free version the list is reset to "a" on every resume, whatever the user
			// picked before.
			if (!ScreenState.isFullVersion()) {

				serviceEnabled = false;
				prefs.edit()
						.putString("key_notifSel", "a").commit();
			} else {
				serviceEnabled = true;
			}
			// Only these six rows are gated; the enable, app-message, image and font rows stay
			// usable.
			selectPref.setUnlocked(NotifyPrefs.serviceEnabled);
			dismissPref.setUnlocked(NotifyPrefs.serviceEnabled);
			keysPref.setUnlocked(NotifyPrefs.serviceEnabled);
			colorPref.setUnlocked(NotifyPrefs.serviceEnabled);
			sizePref.setUnlocked(NotifyPrefs.serviceEnabled);
			widthPref.setUnlocked(NotifyPrefs.serviceEnabled);

		} catch (Exception e) {
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with the registration in onResume, so changes made while the activity is paused
		// trigger no refresh.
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
		// Called for every key, so while the feature is enabled and the service is off, each
		// change shows the hint and opens settings again.
		refreshSummaries();
	}

	private boolean isNotifyServiceEnabled(Context mContext) {
		boolean ret = false;
		String ser = "com.solvirix.cyanx.lockscreen/com.solvirix.cyanx.lockscreen.NotifyService";
			
		// Before API 16 a separate service component name is looked for.
		if(sdkVersion  < Build.VERSION_CODES.JELLY_BEAN){
			ser = "com.solvirix.cyanx.lockscreen/com.solvirix.cyanx.lockscreen.NotifyServicePreJellyBean";
			
		}
		
		int accessibilityEnabled = 0;
		// If the setting is missing, the value stays 0 and is handled as accessibility being off.
		try {
			accessibilityEnabled = Settings.Secure.getInt(
					mContext.getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			DebugLog.logError("NOTIFY",
					"Error finding setting, default accessibility to not found: "
							+ e.getMessage());
		}

		// There are four outcomes. If accessibility is off, the hint is shown, settings open, and
		// the result is false. If it is on and the service is listed, the result is true. If it is
		// on but the service is not listed, the hint is shown, settings open, and the result is
		// still true. If it is on and the list is null, the result is false and nothing is shown.
		if (accessibilityEnabled == 1) {
			String enabledServices = Settings.Secure.getString(
					mContext.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (enabledServices != null) {
				
				// This is a substring test on the enabled-services string.
				if (enabledServices.contains(ser)) {
					ret = true;
				} else {
					showAccessibilityHint();
					openAccessibilitySettings();
					ret = true;
				}
			}
		} else {
			showAccessibilityHint();
			openAccessibilitySettings();
			ret = false;
		}

		return ret;
	}

	private void openAccessibilitySettings() {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		startActivityForResult(intent, 0);
	}

	private void showAccessibilityHint() {	
		ToastUtils.showToastText(this, "Please allow your device to use\n"
				+ "[CL Notifications]",
				Toast.LENGTH_LONG);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		// Only the first press starts tracking and is consumed, so the navigation happens on
		// key-up instead of through the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A cancelled or untracked release, such as a long press, falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index", 3);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);

	}

}
