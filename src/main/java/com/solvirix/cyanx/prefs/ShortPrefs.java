/*
 * Builds a settings screen in code for up to seven lock-screen shortcuts, each with a visibility
 * switch, an app choice, an icon choice and an icon colour, all saved in the default shared
 * preferences. onCreate adds the preferences through the CyanXApp helpers, looks each one up again
 * by key into fields, and attaches listeners that carry a per-shortcut request code (tens for app
 * picks, hundreds for icon picks). Results come back through onActivityResult, which routes each
 * code to the matching slot's keys or icon file. Every shared-preference change, and every resume,
 * re-runs refreshShortcutPrefs, which shows shortcuts 5 to 7 only while the ring lock screen is
 * selected and rewrites the summaries. onResume also applies the feature flag to most of the
 * items, and onPause turns off any shortcut among 5 to 7 that has no app name saved.
 */
package com.solvirix.cyanx.prefs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.user.ShortsDialog;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;
import com.solvirix.cyanx.utils.IntentNameUtils;
import com.solvirix.cyanx.utils.ImageCropHelper;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

import org.acra.ACRA;

/**
 *  Handles the shortcuts Settings screen.
 *
 */

@SuppressLint("StringFormatMatches")
public class ShortPrefs extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Root screen built in onCreate; every show, hide and lookup in this class goes through it.
	 */
	private PreferenceScreen screen;
	/**
	 * Shortcuts 1 to 4 pick their app from a list, so both their app and icon preferences are
	 * lists.
	 */
	private ListPref app1Pref,app2Pref,app3Pref,app4Pref,icon1Pref,icon2Pref,icon3Pref,icon4Pref;
	private CheckBoxPref visibility1,visibility2,visibility3,visibility4,visibility5,visibility6,visibility7;
	private PrefsCategory category1,category2,category3,category4,category5,category6,category7;
	private ColorPickerPreference colorPref1,colorPref2,colorPref3,colorPref4,colorPref5,colorPref6,colorPref7;
	/**
	 * Shortcuts 5 to 7 have no built-in app, so their app item is a plain preference that opens
	 * the picker on click rather than a list.
	 */
	private Pref app5Pref,app6Pref,app7Pref;
	private ListPref icon5Pref,icon6Pref,icon7Pref;
	/**
	 * Static, so its value outlives this activity; onResume rewrites it from ScreenState each
	 * time.
	 */
	public static boolean featureEnabled = false;
	/**
	 * Set by refreshShortcutPrefs and used there to show or hide all of shortcuts 5 to 7 at once.
	 */
	boolean ringLockOn = false;
	/**
	 * Set by pickLauncherApp while the picker is open and hidden again by onActivityResult; null
	 * until the first pick.
	 */
	ProgressDialog loadingDialog = null;
	/**
	 * Kept so onSaveInstanceState can tell whether the dialog is showing and dismiss it.
	 */
	private ShortsDialog aboutDialog;

	/**
	 * Inflate options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final com.actionbarsherlock.view.MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.ab_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds the screen in three separate try blocks, so a failure while adding preferences still
	 * lets the lookups and listener binding run; lookups for keys that were not added give null,
	 * and the bind helpers skip nulls.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// A window feature has to be requested before the content is set, which is why this comes
		// ahead of super.onCreate.
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// Starts with the spinner off; pickLauncherApp turns it on and onActivityResult off again.
		setSupportProgressBarIndeterminateVisibility(false);

		try {
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.shortcuts_sett);
			final ListView lv = (ListView) findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			// Stored once here and read by every summary and visibility helper below.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
			PreferenceManager.getDefaultSharedPreferences(this)
					.registerOnSharedPreferenceChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each shortcut is added in the same order: category, visibility checkbox, app choice,
		// icon choice, colour; the keys carry the shortcut number, for example key_shortImg_3 and
		// key_shortCol_3.
		try {
			CyanXApp
					.addCategory(
							null,
							String.format(getString(R.string.shortcut,
									Integer.valueOf(1))), screen, this);
			CyanXApp.addCheckBoxPref("key_short1", false,
					R.string.visibility, R.string.visible, R.string.hidden,
					screen, this);
			CharSequence[] def1Entries1 = new CharSequence[] {
					getString(R.string.tx_phone),
					getString(R.string.cust_app) };
			// Shared by shortcuts 1 to 4: their entry labels differ per slot (phone, mail, SMS,
			// camera), but "def" always means the slot's built-in app and "cust_app" a picked one,
			// which updateAppSummary relies on.
			CharSequence[] def1Values = new CharSequence[] {"def", "cust_app" };
			CyanXApp.addListPref("key_shortApp_1", def1Entries1,
					def1Values, "def", R.string.sel_app, R.string.sel_app,
					screen, this);
			CharSequence[] def1imgEntries1 = new CharSequence[] {
					getString(R.string.cyanx_def),
					getString(R.string.cust_app_ic),
					getString(R.string.cust_app_ic_col),
					getString(R.string.pick) };
			CharSequence[] def1imgValues1 = new CharSequence[] {"cyanx_def",
					"cust_app_ic", "cust_app_ic_col", "pick_gal" };
			CyanXApp
					.addListPref("key_shortImg_1", def1imgEntries1,
							def1imgValues1, "cyanx_def",
							R.string.title_select_app_icon,
							R.string.title_select_app_icon, screen, this);
			CyanXApp.addColorPref("key_shortCol_1",
					Color.WHITE, R.string.sel_col, false, screen, this);

			CyanXApp
					.addCategory(
							null,
							String.format(getString(R.string.shortcut,
									Integer.valueOf(2))), screen, this);
			CyanXApp.addCheckBoxPref("key_short2", false,
					R.string.visibility, R.string.visible, R.string.hidden,
					screen, this);
			CharSequence[] def1Entries2 = new CharSequence[] {
					getString(R.string.g_mail),
					getString(R.string.cust_app) };
			CyanXApp.addListPref("key_shortApp_2", def1Entries2,
					def1Values, "def", R.string.sel_app, R.string.sel_app,
					screen, this);
			CyanXApp
					.addListPref("key_shortImg_2", def1imgEntries1,
							def1imgValues1, "cyanx_def",
							R.string.title_select_app_icon,
							R.string.title_select_app_icon, screen, this);
			CyanXApp.addColorPref("key_shortCol_2",
					Color.WHITE, R.string.sel_col, false, screen, this);

			CyanXApp
					.addCategory(
							null,
							String.format(getString(R.string.shortcut,
									Integer.valueOf(3))), screen, this);
			CyanXApp.addCheckBoxPref("key_short3", false,
					R.string.visibility, R.string.visible, R.string.hidden,
					screen, this);
			CharSequence[] def1Entries3 = new CharSequence[] {
					getString(R.string.tx_sms),
					getString(R.string.cust_app) };
			CyanXApp.addListPref("key_shortApp_3", def1Entries3,
					def1Values, "def", R.string.sel_app, R.string.sel_app,
					screen, this);
			CyanXApp
					.addListPref("key_shortImg_3", def1imgEntries1,
							def1imgValues1, "cyanx_def",
							R.string.title_select_app_icon,
							R.string.title_select_app_icon, screen, this);
			CyanXApp.addColorPref("key_shortCol_3",
					Color.WHITE, R.string.sel_col, false, screen, this);

			CyanXApp
					.addCategory(
							null,
							String.format(getString(R.string.shortcut,
									Integer.valueOf(4))), screen, this);
			CyanXApp.addCheckBoxPref("key_short4", false,
					R.string.visibility, R.string.visible, R.string.hidden,
					screen, this);
			CharSequence[] def1Entries4 = new CharSequence[] {
					getString(R.string.tx_cam),
					getString(R.string.cust_app) };
			CyanXApp.addListPref("key_shortApp_4", def1Entries4,
					def1Values, "def", R.string.sel_app, R.string.sel_app,
					screen, this);
			CyanXApp
					.addListPref("key_shortImg_4", def1imgEntries1,
							def1imgValues1, "cyanx_def",
							R.string.title_select_app_icon,
							R.string.title_select_app_icon, screen, this);
			CyanXApp.addColorPref("key_shortCol_4",
					Color.WHITE, R.string.sel_col, false, screen, this);

			// Only categories 5 to 7 get a key, so refreshShortcutPrefs can find and hide them
			// when the ring lock screen is not selected.
			CyanXApp
					.addCategory(
							"key_cat_5",
							String.format(getString(R.string.shortcut,
									Integer.valueOf(5))), screen, this);
			CyanXApp.addCheckBoxPref("key_short5", false,
					R.string.visibility, R.string.visible, R.string.hidden,
					screen, this);
			// A plain item with no stored list value; its summary comes from the saved custom app
			// name instead.
			CyanXApp.addPref("key_shortApp_5", R.string.sel_app,
					R.string.sel_app, 0, screen, this);
			// Same icon choices as shortcuts 1 to 4 minus the built-in icon, since these slots
			// have no built-in app; the default is therefore "cust_app_ic".
			CharSequence[] def2imgEntries1 = new CharSequence[] {
					getString(R.string.cust_app_ic),
					getString(R.string.cust_app_ic_col),
					getString(R.string.pick) };
			CharSequence[] def2imgValues1 = new CharSequence[] {
					"cust_app_ic", "cust_app_ic_col", "pick_gal" };
			CyanXApp
					.addListPref("key_shortImg_5", def2imgEntries1,
							def2imgValues1, "cust_app_ic",
							R.string.title_select_app_icon,
							R.string.title_select_app_icon, screen, this);
			CyanXApp.addColorPref("key_shortCol_5",
					Color.WHITE, R.string.sel_col, false, screen, this);

			CyanXApp
					.addCategory(
							"key_cat_6",
							String.format(getString(R.string.shortcut,
									Integer.valueOf(6))), screen, this);
			CyanXApp.addCheckBoxPref("key_short6", false,
					R.string.visibility, R.string.visible, R.string.hidden,
					screen, this);
			CyanXApp.addPref("key_shortApp_6", R.string.sel_app,
					R.string.sel_app, 0, screen, this);
			CyanXApp
					.addListPref("key_shortImg_6", def2imgEntries1,
							def2imgValues1, "cust_app_ic",
							R.string.title_select_app_icon,
							R.string.title_select_app_icon, screen, this);
			CyanXApp.addColorPref("key_shortCol_6",
					Color.WHITE, R.string.sel_col, false, screen, this);

			CyanXApp
					.addCategory(
							"key_cat_7",
							String.format(getString(R.string.shortcut,
									Integer.valueOf(7))), screen, this);
			CyanXApp.addCheckBoxPref("key_short7", false,
					R.string.visibility, R.string.visible, R.string.hidden,
					screen, this);
			CyanXApp.addPref("key_shortApp_7", R.string.sel_app,
					R.string.sel_app, 0, screen, this);
			CyanXApp
					.addListPref("key_shortImg_7", def2imgEntries1,
							def2imgValues1, "cust_app_ic",
							R.string.title_select_app_icon,
							R.string.title_select_app_icon, screen, this);
			CyanXApp.addColorPref("key_shortCol_7",
					Color.WHITE, R.string.sel_col, false, screen, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Casts assume the helpers created these exact preference types for each key; a wrong type
		// throws here and stops the remaining lookups in this block.
		try {
			category1 = (PrefsCategory) screen.findPreference("key_cat_1");
			category2 = (PrefsCategory) screen.findPreference("key_cat_2");
			category3 = (PrefsCategory) screen.findPreference("key_cat_3");
			category4 = (PrefsCategory) screen.findPreference("key_cat_4");
			category5 = (PrefsCategory) screen.findPreference("key_cat_5");
			category6 = (PrefsCategory) screen.findPreference("key_cat_6");
			category7 = (PrefsCategory) screen.findPreference("key_cat_7");
			visibility1 = (CheckBoxPref) screen.findPreference("key_short1");
			visibility2 = (CheckBoxPref) screen.findPreference("key_short2");
			visibility3 = (CheckBoxPref) screen.findPreference("key_short3");
			visibility4 = (CheckBoxPref) screen.findPreference("key_short4");
			visibility5 = (CheckBoxPref) screen.findPreference("key_short5");
			visibility6 = (CheckBoxPref) screen.findPreference("key_short6");
			visibility7 = (CheckBoxPref) screen.findPreference("key_short7");
			app1Pref = (ListPref) screen.findPreference("key_shortApp_1");
			app2Pref = (ListPref) screen.findPreference("key_shortApp_2");
			app3Pref = (ListPref) screen.findPreference("key_shortApp_3");
			app4Pref = (ListPref) screen.findPreference("key_shortApp_4");
			app5Pref = (Pref) screen.findPreference("key_shortApp_5");
			app6Pref = (Pref) screen.findPreference("key_shortApp_6");
			app7Pref = (Pref) screen.findPreference("key_shortApp_7");
			icon1Pref = (ListPref) screen.findPreference("key_shortImg_1");
			icon2Pref = (ListPref) screen.findPreference("key_shortImg_2");
			icon3Pref = (ListPref) screen.findPreference("key_shortImg_3");
			icon4Pref = (ListPref) screen.findPreference("key_shortImg_4");
			icon5Pref = (ListPref) screen.findPreference("key_shortImg_5");
			icon6Pref = (ListPref) screen.findPreference("key_shortImg_6");
			icon7Pref = (ListPref) screen.findPreference("key_shortImg_7");
			colorPref1 = (ColorPickerPreference) screen
					.findPreference("key_shortCol_1");
			colorPref2 = (ColorPickerPreference) screen
					.findPreference("key_shortCol_2");
			colorPref3 = (ColorPickerPreference) screen
					.findPreference("key_shortCol_3");
			colorPref4 = (ColorPickerPreference) screen
					.findPreference("key_shortCol_4");
			colorPref5 = (ColorPickerPreference) screen
					.findPreference("key_shortCol_5");
			colorPref6 = (ColorPickerPreference) screen
					.findPreference("key_shortCol_6");
			colorPref7 = (ColorPickerPreference) screen
					.findPreference("key_shortCol_7");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request codes encode the slot: 10, 20 … 70 for app picks and 100, 200 … 700 for icon
		// picks, and onActivityResult maps each code back to its slot's keys or file name.
		try {
			bindChangeListener(app1Pref, 10);
			bindChangeListener(icon1Pref, 100);
			bindChangeListener(app2Pref, 20);
			bindChangeListener(icon2Pref, 200);
			bindChangeListener(app3Pref, 30);
			bindChangeListener(icon3Pref, 300);
			bindChangeListener(app4Pref, 40);
			bindChangeListener(icon4Pref, 400);
			// Shortcuts 5 to 7 open the app picker on click instead of on a list change, since
			// their app item is not a list.
			bindClickListener(app5Pref, 50);
			bindClickListener(app6Pref, 60);
			bindClickListener(app7Pref, 70);
			bindChangeListener(icon5Pref, 500);
			bindChangeListener(icon6Pref, 600);
			bindChangeListener(icon7Pref, 700);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null-checked because a preference that failed to build or cast is left null; the listener
	 * keeps the activity and request code for later.
	 */
	private void bindChangeListener(final Preference preference,
			final int requestCode) {
		if (preference != null)
			preference.setOnPreferenceChangeListener(new ShortPrefsChangeListener(ShortPrefs.this, requestCode));
	}

	/**
	 * Same as bindChangeListener but for the click-driven app items of shortcuts 5 to 7.
	 */
	private void bindClickListener(final Preference preference,
			final int requestCode) {
		if (preference != null)
			preference.setOnPreferenceClickListener(new ShortPrefsClickListener(ShortPrefs.this, requestCode));
	}

	/**
	 * Handle action bar clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			final Intent i = new Intent(this, Launch.class);
			// CLEAR_TOP brings an existing Launch instance to the front and drops the activities
			// above it, so Up does not stack another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.ab_main_about:
			createAboutDialog().show();
			break;
		default:
			result = false;
		}
		return result;
	}
	/**
	 * Builds a new dialog on each call and keeps it in aboutDialog, so only the latest one is
	 * tracked for state saving.
	 */
	private Dialog createAboutDialog() {
		aboutDialog = new ShortsDialog(ShortPrefs.this);
		return aboutDialog;
	}

	/**
	 * Opens the system activity picker for launcher apps and shows a
	 * loading dialog until the result comes back.
	 * 
	 * @param activity
	 *            The settings screen that receives the result.
	 * @param requestCode
	 *            The request code for {@link #onActivityResult}.
	 */
	static void pickLauncherApp(final ShortPrefs activity,
			final int requestCode) {
		// The MAIN plus LAUNCHER intent is handed to the picker as EXTRA_INTENT, so the choice is
		// limited to activities that can be launched from a home screen.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
		activity.startActivityForResult(pickIntent, requestCode);
		activity.setSupportProgressBarIndeterminateVisibility(true);
		// Shown after the picker is started; onActivityResult hides and dismisses it for any
		// request code.
		activity.loadingDialog = ProgressDialog.show(activity, "",
				"Loading installed applications...", true);
	}

	/**
	 * When pick Intent returns do stuff.
	 * 
	 * @param prefKey
	 *            The pref key text.
	 * @param resultCode
	 *            The result code of the picker.
	 * @param data
	 *            The intent returned by the picker.
	 * @param appPrefKey
	 *            The custom app pref key text.
	 */
    private void handleShortcutPick(final String prefKey,
            final int resultCode, final Intent data, final String appPrefKey) {
        // A cancelled pick only shows a message and leaves the saved app untouched; an OK result
        // with no data changes nothing either.
        try {
            // If the picker was cancelled.
            if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast(ShortPrefs.this,
                        R.string.txt_set_no_sel, Toast.LENGTH_LONG);
            } else if (resultCode == RESULT_OK && data != null) {
                // The whole returned intent is stored as a URI string under the slot's
                // key_shortUri_N key, with flags 0, while the app's name goes under
                // customShort_N_app for the summaries.
                PrefsHelper.setString(prefKey, data.toUri(0));
                IntentNameUtils.saveAppName(ShortPrefs.this, data, appPrefKey);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Runs first for every request code, so the spinner and loading dialog never stay up after
		// any result.
		setSupportProgressBarIndeterminateVisibility(false);
		try {
			if (loadingDialog != null) {
				loadingDialog.hide();
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Codes 10 to 70 save the picked app for slots 1 to 7; codes 100 to 700 copy the temporary
		// icon into cust_icon_1.png to cust_icon_7.png; other codes only reach the super call.
		if (requestCode == 10)
			handleShortcutPick("key_shortUri_1", resultCode, data, "customShort_1_app");
		else if (requestCode == 20)
			handleShortcutPick("key_shortUri_2", resultCode, data, "customShort_2_app");
		else if (requestCode == 30)
			handleShortcutPick("key_shortUri_3", resultCode, data, "customShort_3_app");
		else if (requestCode == 40)
			handleShortcutPick("key_shortUri_4", resultCode, data, "customShort_4_app");
		else if (requestCode == 50)
			handleShortcutPick("key_shortUri_5", resultCode, data, "customShort_5_app");
		else if (requestCode == 60)
			handleShortcutPick("key_shortUri_6", resultCode, data, "customShort_6_app");
		else if (requestCode == 70)
			handleShortcutPick("key_shortUri_7", resultCode, data, "customShort_7_app");
		else if (requestCode == 100)
			ImageCropHelper.copyTempIconTo(this, "cust_icon_1.png");
		else if (requestCode == 200)
			ImageCropHelper.copyTempIconTo(this, "cust_icon_2.png");
		else if (requestCode == 300)
			ImageCropHelper.copyTempIconTo(this, "cust_icon_3.png");
		else if (requestCode == 400)
			ImageCropHelper.copyTempIconTo(this, "cust_icon_4.png");
		else if (requestCode == 500)
			ImageCropHelper.copyTempIconTo(this, "cust_icon_5.png");
		else if (requestCode == 600)
			ImageCropHelper.copyTempIconTo(this, "cust_icon_6.png");
		else if (requestCode == 700)
			ImageCropHelper.copyTempIconTo(this, "cust_icon_7.png");

		// Called for all codes, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Updates the summary of the ListPreference to show current selection.
	 * 
	 * @param listPreference
	 *            The key of the app list pref.
	 * @param customAppPref
	 *            The key holding the custom app name.
	 */
	private void updateAppSummary(final String listPreference,
			final String customAppPref) {
		// Handles shortcuts 1 to 4 only, whose app item is a list.
		try {
			final ListPref listPref = (ListPref) screen
					.findPreference(listPreference);
			if (listPref != null) {
				// A missing key reads as "", which matches neither branch and leaves the summary
				// as it was.
				final String value = prefs.getString(listPreference, "");
				// For "def" the summary becomes the selected entry label, such as the phone entry
				// for shortcut 1.
				if (value.equals("def"))
					listPref.setSummary(listPref.getEntry().toString());
				else if (value.equals("cust_app")) {
					// For "cust_app" the saved app name is shown, or the "select app" text while
					// none has been picked yet.
					final String value2 = prefs.getString(customAppPref, "");
					if (!value2.equals(""))
						listPref.setSummary(value2.toString());
					else
						listPref.setSummary(getResources().getString(
								R.string.sel_app));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Summary for the click-driven items of shortcuts 5 to 7: the saved app name, or the "select
	 * app" text when it is empty or missing.
	 */
	private void updateCustomAppSummary(final Pref appPref,
			final String customAppPref) {
		if (appPref != null) {
			try {
				final String value = prefs.getString(customAppPref, "");
				if (!value.equals(""))
					appPref.setSummary(value.toString());
				else
					appPref.setSummary(getResources().getString(R.string.sel_app));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the shortcut's visibility key off when no app name is saved, so a shortcut cannot be
	 * left visible without an app; the commit writes at once.
	 */
	private void resetEmptyShortcut(final String appPref,
			final String visibsPref) {
		try {
			final String value = prefs.getString(appPref, "");
			if (value.equals(""))
				prefs.edit().putBoolean(visibsPref, false).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the summary of the ListPreference to show current selection.
	 * 
	 * @param listPref
	 *            The list pref to update, may be null.
	 */
	private static void updateListSummary(final ListPref listPref) {
		// Shows the label of the current entry; a missing preference is skipped.
		if (listPref != null)
			listPref.setSummary(listPref.getEntry().toString());
	}

	/**
	 * Updates the colour pref visibility.
	 * 
	 * @param listPref
	 *            The key of the icon list pref.
	 * @param colPref
	 *            The key of the colour pref.
	 */
	private void updateIconVisibility(final String listPref,
			final String colPref) {
		// Hides the colour item when the icon comes from the gallery or is the app's own icon
		// unchanged, and shows it for the built-in icon and the coloured app icon; for example
		// "pick_gal" under key_shortImg_2 removes key_shortCol_2.
		try {
			final ColorPickerPreference colPref2 = colorPrefFor(colPref);
			if (colPref2 != null) {
				final String value = prefs.getString(listPref, "");
				if (value.equals("pick_gal") || value.equals("cust_app_ic"))
					screen.removePreference(colPref2);
				else
					screen.addPreference(colPref2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search over the seven colour fields by key; returns null when no field matches or the
	 * fields are still null.
	 */
	private ColorPickerPreference colorPrefFor(final String key) {
		final ColorPickerPreference[] all = { colorPref1, colorPref2,
				colorPref3, colorPref4, colorPref5, colorPref6, colorPref7 };
		for (final ColorPickerPreference p : all)
			if (p != null && key.equals(p.getKey()))
				return p;
		return null;
	}

	/**
	 * Adds or removes the item on the root screen; a null preference is ignored.
	 */
	private void setPrefShown(final Preference preference, boolean show) {
		if (preference != null) {
			if (show)
				screen.addPreference(preference);
			else
				screen.removePreference(preference);
		}
	}

	/**
	 * True only when the lock screen setting holds "ring_screen"; a missing value reads as "" and
	 * gives false.
	 */
	private boolean isRingLockSet() {
		if (prefs.getString("key_lockScreen", "").equals("ring_screen"))
			return true;
		else
			return false;
	}

	/**
	 * Called from onResume and from every shared-preference change, so the screen follows the
	 * lock-screen choice and any newly saved names.
	 */
	private void refreshShortcutPrefs() {
		try {
			if (isRingLockSet())
				ringLockOn = true;
			else
				ringLockOn = false;

			// Shortcuts 5 to 7 are shown only with the ring lock screen, and each of their items
			// is switched together with its category.
			setPrefShown(category5, ringLockOn);
			setPrefShown(category6, ringLockOn);
			setPrefShown(category7, ringLockOn);
			setPrefShown(visibility5, ringLockOn);
			setPrefShown(visibility6, ringLockOn);
			setPrefShown(visibility7, ringLockOn);
			setPrefShown(app5Pref, ringLockOn);
			setPrefShown(app6Pref, ringLockOn);
			setPrefShown(app7Pref, ringLockOn);
			setPrefShown(icon5Pref, ringLockOn);
			setPrefShown(icon6Pref, ringLockOn);
			setPrefShown(icon7Pref, ringLockOn);
			setPrefShown(colorPref5, ringLockOn);
			setPrefShown(colorPref6, ringLockOn);
			setPrefShown(colorPref7, ringLockOn);

			// Shortcuts 1 to 4 always get their summaries; 5 to 7 only while shown, since their
			// items are off the screen otherwise.
			updateAppSummary("key_shortApp_1", "customShort_1_app");
			updateAppSummary("key_shortApp_2", "customShort_2_app");
			updateAppSummary("key_shortApp_3", "customShort_3_app");
			updateAppSummary("key_shortApp_4", "customShort_4_app");
			if (isRingLockSet()) {
				updateCustomAppSummary(app5Pref, "customShort_5_app");
				updateCustomAppSummary(app6Pref, "customShort_6_app");
				updateCustomAppSummary(app7Pref, "customShort_7_app");
			}
			updateListSummary(icon1Pref);
			updateListSummary(icon2Pref);
			updateListSummary(icon3Pref);
			updateListSummary(icon4Pref);
			if (isRingLockSet()) {
				updateListSummary(icon5Pref);
				updateListSummary(icon6Pref);
				updateListSummary(icon7Pref);
			}
			// Colour items for 5 to 7 are only re-evaluated while shown, so this does not add back
			// items the block above just removed.
			updateIconVisibility("key_shortImg_1", "key_shortCol_1");
			updateIconVisibility("key_shortImg_2", "key_shortCol_2");
			updateIconVisibility("key_shortImg_3", "key_shortCol_3");
			updateIconVisibility("key_shortImg_4", "key_shortCol_4");
			if (isRingLockSet()) {
				updateIconVisibility("key_shortImg_5", "key_shortCol_5");
				updateIconVisibility("key_shortImg_6", "key_shortCol_6");
				updateIconVisibility("key_shortImg_7", "key_shortCol_7");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are reported in the background without a crash dialog, after the stack trace
			// is printed.
			ACRA.getErrorReporter().handleSilentException(e);
		}
	}

	/**
	 * Registers again on each resume because onPause unregisters; the refresh then catches any
	 * changes made while the screen was paused.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		refreshShortcutPrefs();
		try {
			// Mirrors ScreenState into the static flag before it is applied to the items below.
			if (ScreenState.isFeatureEnabled())
				featureEnabled = true;
			else
				featureEnabled = false;
			// The app and icon items of shortcut 1 are not part of this toggling; any null field
			// throws and the empty catch skips the rest of the block.
			app2Pref.setUnlocked(featureEnabled);
			app3Pref.setUnlocked(featureEnabled);
			app4Pref.setUnlocked(featureEnabled);
			icon3Pref.setUnlocked(featureEnabled);
			icon2Pref.setUnlocked(featureEnabled);
			icon4Pref.setUnlocked(featureEnabled);
			colorPref1.setUnlocked(featureEnabled);
			colorPref2.setUnlocked(featureEnabled);
			colorPref3.setUnlocked(featureEnabled);
			colorPref4.setUnlocked(featureEnabled);
			if (isRingLockSet()) {
				visibility5.setUnlocked(featureEnabled);
				visibility6.setUnlocked(featureEnabled);
				visibility7.setUnlocked(featureEnabled);
				app5Pref.setUnlocked(featureEnabled);
				app6Pref.setUnlocked(featureEnabled);
				app7Pref.setUnlocked(featureEnabled);
				icon5Pref.setUnlocked(featureEnabled);
				icon6Pref.setUnlocked(featureEnabled);
				icon7Pref.setUnlocked(featureEnabled);
				colorPref5.setUnlocked(featureEnabled);
				colorPref6.setUnlocked(featureEnabled);
				colorPref7.setUnlocked(featureEnabled);
			}
		} catch (Exception e) {
		}
		// Runs after the refresh, so a shortcut among 5 to 7 with no saved app name is switched
		// off as soon as the screen comes back.
		if (isRingLockSet()) {
			resetEmptyShortcut("customShort_5_app", "key_short5");
			resetEmptyShortcut("customShort_6_app", "key_short6");
			resetEmptyShortcut("customShort_7_app", "key_short7");
		}
	}

	/**
	 * The reset runs before unregistering, so its commits can still reach
	 * onSharedPreferenceChanged while the listener is registered.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (isRingLockSet()) {
				resetEmptyShortcut("customShort_5_app", "key_short5");
				resetEmptyShortcut("customShort_6_app", "key_short6");
				resetEmptyShortcut("customShort_7_app", "key_short7");
			}
			PreferenceManager.getDefaultSharedPreferences(this)
					.unregisterOnSharedPreferenceChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When key preference change detected refresh the settings.
	 */
	@Override
	public void onSharedPreferenceChanged(
			final SharedPreferences sharedPreferences, final String key) {
		// Ignores which key changed and refreshes everything, since most keys affect a summary or
		// what is shown.
		refreshShortcutPrefs();
	}
    /**
     * Default shared preferences, assigned in onCreate; used by every helper that reads a saved
     * value.
     */
    SharedPreferences prefs;

	/**
	 * Only the first down event of a Back press is tracked and consumed, so holding the key does
	 * not repeat the action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			event.startTracking();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// Acts only on a tracked, uncancelled Back release: it returns to Launch as the Up button
		// does and also finishes this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking())
				&& (!event.isCanceled())) {
			final Intent i = new Intent(this, Launch.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
    /**
     * Dismisses a showing dialog before the state is saved and records that it was showing.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (aboutDialog != null && aboutDialog.isShowing()) {
            aboutDialog.dismiss();
            // The null value is enough, since only the presence of the key is checked on restore.
            outState.putString("is_shown", null);
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Key present means the dialog was showing when state was saved, so a new one is built and
        // shown.
        if (savedInstanceState.containsKey("is_shown")) {
            createAboutDialog().show();
        }
    }
}
