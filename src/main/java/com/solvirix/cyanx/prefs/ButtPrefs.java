/*
 * Builds a settings screen in code for how hardware buttons behave on the lock screen, keeping
 * every choice in the default shared preferences. onCreate adds the preferences, looks them back
 * up by key into fields, and gives the menu, back, search, camera, call and power lists change
 * listeners, each with its own request code. When a custom app is picked, onActivityResult maps
 * that request code to a fixed pair of URI and name keys and saves the returned intent there.
 * refreshSummaries rewrites the summaries from the stored values, and runs on every resume and on
 * any shared preference change while this activity is registered as a listener. onResume also
 * passes the pro state to the volume and menu entries, and forces the volume value back to its
 * default when the pro check fails.
 */
package com.solvirix.cyanx.prefs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.IntentNameUtils;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

@SuppressWarnings("deprecation")
public class ButtPrefs extends SherlockPreferenceActivity
        implements
            SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default shared preferences, assigned in onCreate; refreshSummaries and isHomeHelperEnabled
     * read it, so they depend on that assignment having run.
     */
    SharedPreferences prefs;
    private PreferenceScreen screen;

    /**
     * Keys under which each value is stored and by which onCreate finds the preference again with
     * findPreference, so each key here must equal the one passed to the matching add call.
     */
    private static final String KEY_PRESS_DUR = "key_press_dur";
    private static final String KEY_DIMMED_BUTTONS = "key_dim_butt";
    private static final String KEY_HOME_BUTTON = "key_home_button";
    private static final String KEY_MENU_BUTTON = "key_menu";
    private static final String KEY_BACK_BUTTON = "key_back";
    private static final String KEY_SEARCH_BUTTON = "key_search";
    private static final String KEY_CAMERA_BUTTON = "key_cam";
    private static final String KEY_CALL_BUTTON = "key_call";
    private static final String KEY_VOLUME_BUTTON = "key_volume";
    private static final String BUTT_ADDITIONS_PREF_CAT = "key_butt_additions";
    private static final String KEY_POWER_BUTTON = "key_power";

    /**
     * Typed handles filled in onCreate by findPreference; a handle stays null if its lookup or
     * cast throws, and the later uses sit inside try blocks that only print the exception.
     */
    private CheckBoxPref pressDurPref, dimButtPref;
    private ListPref volumePref, homeButtonPref, menuPref, backPref, searchPref, camPref, callPref,
            powerPref;
    /**
     * Static, so it is shared by all instances; onResume sets it again from ScreenState.isPro each
     * time.
     */
    public static boolean proEnabled = false;
    private PrefsCategory additionsCategory, dimCategory;

    /**
     * Shown by pickCustomApp and dismissed in onActivityResult; it stays null until a picker has
     * been opened.
     */
    ProgressDialog progressDialog = null;

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate so the indeterminate spinner is
        // available; it is hidden at once and only shown while the app picker loads.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setSupportProgressBarIndeterminateVisibility(false);

        // Show the Up button in the action bar.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Set the title of the action bar.
            actionBar.setTitle(R.string.butt_settings);
            ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setPadding(0, 0, 0, 0);

            setContentView(R.layout.pref_holder);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The screen is built in code rather than inflated, and every preference below is
            // added to it.
            screen = getPreferenceManager().createPreferenceScreen(this);
            setPreferenceScreen(screen);
            PreferenceManager.getDefaultSharedPreferences(this)
                    .registerOnSharedPreferenceChangeListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // MAIN PREFS PART
        try {
            // The order of these add calls sets the order of the rows on screen.
            CyanXApp.addCheckBoxPref(KEY_PRESS_DUR, false, R.string.press_dur, R.string.tx_short_pr,
                    R.string.tx_long_pr, screen, ButtPrefs.this);

            CyanXApp.addCategoryRes(null, R.string.dot, screen, ButtPrefs.this);

            // Labels and stored values are parallel arrays matched by index, e.g. choosing the
            // second label stores "home_button_disab".
            CharSequence[] homeButtonAct = {
                    getString(R.string.unlock_screen), getString(R.string.disab)
            };
            CharSequence[] homeValRefs = {
                    "home_button_default", "home_button_disab"
            };
            CyanXApp.addListPref(KEY_HOME_BUTTON, homeButtonAct, homeValRefs,
                    "home_button_default", R.string.title_home_button, R.string.title_home_button,
                    screen, ButtPrefs.this);

            CharSequence[] volButtonAct = { getString(R.string.disab),
                    getString(R.string.tx_gestures), getString(R.string.vol_med),
                    getString(R.string.vol_ring), getString(R.string.unlock_screen)

            };

            CharSequence[] volValRefs = {
                    "volume_disab", "volume_gesture", "volume_media", "volume_ring", "volume_unlo"
            };
            // Five labels map by index to five values; the default "volume_media" is the same
            // value onResume writes back when the pro check fails.
            CyanXApp.addListPref(KEY_VOLUME_BUTTON, volButtonAct, volValRefs, "volume_media",
                    R.string.vol_butt, R.string.vol_butt, screen, ButtPrefs.this);

            // One label and value set shared by the menu, back, search, camera and call lists; "e"
            // sits at the index of the custom-app label and is the value that bindChangeListener
            // and updateSummary treat as a custom app.
            CharSequence[] defaults = { getString(R.string.tx_def), getString(R.string.disab),
                    getString(R.string.lock_screen), getString(R.string.unlock_screen),
                    getString(R.string.cust_app)
            };
            CharSequence[] prefvals = {
                    "a", "b", "c", "d", "e"
            };

            CyanXApp.addListPref(KEY_MENU_BUTTON, defaults, prefvals, "a", R.string.menu_butt,
                    R.string.menu_butt, screen, ButtPrefs.this);

            CyanXApp.addListPref(KEY_BACK_BUTTON, defaults, prefvals, "a", R.string.back_butt,
                    R.string.back_butt, screen, ButtPrefs.this);

            CyanXApp.addListPref(KEY_SEARCH_BUTTON, defaults, prefvals, "a", R.string.search_butt,
                    R.string.search_butt, screen, ButtPrefs.this);

            CyanXApp.addListPref(KEY_CAMERA_BUTTON, defaults, prefvals, "a", R.string.cam_butt,
                    R.string.cam_butt, screen, ButtPrefs.this);

            CyanXApp.addListPref(KEY_CALL_BUTTON, defaults, prefvals, "a", R.string.call_butt,
                    R.string.call_butt, screen, ButtPrefs.this);

            // Power button, only used if lock enabled
            CyanXApp.addCategoryRes(BUTT_ADDITIONS_PREF_CAT, R.string.butt_additions, screen,
                    ButtPrefs.this);

            // The power list is shorter, so its custom-app value is "c" rather than "e", and its
            // bind and summary calls use "c".
            CharSequence[] powerDefaults = {
                    getString(R.string.tx_def), getString(R.string.disab), getString(R.string.cust_app)
            };
            CharSequence[] defaultsAndCust = {
                    "a", "b", "c"
            };

            CyanXApp.addListPref(KEY_POWER_BUTTON, powerDefaults, defaultsAndCust, "a",
                    R.string.pow_butt, R.string.pow_butt, screen, ButtPrefs.this);

            CyanXApp.addCheckBoxPref(KEY_DIMMED_BUTTONS, false, R.string.dim_butt, R.string.disab,
                    R.string.enab, screen, ButtPrefs.this);

            try {
                // Casts depend on the add helpers having created CheckBoxPref, ListPref and
                // PrefsCategory instances under these keys.
                pressDurPref = (CheckBoxPref) screen.findPreference(KEY_PRESS_DUR);

                homeButtonPref = (ListPref) screen.findPreference(KEY_HOME_BUTTON);
                volumePref = (ListPref) screen.findPreference(KEY_VOLUME_BUTTON);
                menuPref = (ListPref) screen.findPreference(KEY_MENU_BUTTON);
                backPref = (ListPref) screen.findPreference(KEY_BACK_BUTTON);
                searchPref = (ListPref) screen.findPreference(KEY_SEARCH_BUTTON);
                camPref = (ListPref) screen.findPreference(KEY_CAMERA_BUTTON);
                callPref = (ListPref) screen.findPreference(KEY_CALL_BUTTON);

                additionsCategory = (PrefsCategory) screen.findPreference(BUTT_ADDITIONS_PREF_CAT);

                powerPref = (ListPref) screen.findPreference(KEY_POWER_BUTTON);

                dimButtPref = (CheckBoxPref) screen.findPreference(KEY_DIMMED_BUTTONS);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // All these calls share one try block, so an exception from one skips every bind after
            // it.
            homeButtonPref.setOnPreferenceClickListener(new HomeHelperCheckClickListener(this));

            // Request codes 100 to 600 must match the branches in onActivityResult; e.g. picking
            // an app after choosing the custom entry on back arrives with code 200 and is saved
            // under key_backUri and key_backUriName.
            bindChangeListener(menuPref, "e", 100);
            bindChangeListener(backPref, "e", 200);
            bindChangeListener(searchPref, "e", 300);
            bindChangeListener(camPref, "e", 400);
            bindChangeListener(callPref, "e", 500);
            bindChangeListener(powerPref, "c", 600);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Whether the home button helper is enabled.
     */
    static boolean isHomeHelperEnabled(ButtPrefs activity) {
        // Reads key_homeHelper, which counts as enabled when it has never been written.
        return activity.prefs.getBoolean("key_homeHelper", true);
    }

    /**
     * Configure an OnPreferenceChangeListener for the specified preference that
     * opens the app picker with the given request code when the trigger item is
     * chosen.
     * 
     * @param preference the {@link ListPref} to watch for a change.
     */
    private void bindChangeListener(ListPref preference, CharSequence triggerItem, int requestCode) {
        preference.setOnPreferenceChangeListener(new ButtonValueChangeListener(this, triggerItem,
                requestCode));
    }

    /**
     * Open the activity picker for launcher apps and show a progress dialog
     * while it loads.
     */
    static void pickCustomApp(ButtPrefs activity, int requestCode) {
        // ACTION_PICK_ACTIVITY with this MAIN/LAUNCHER intent in EXTRA_INTENT lists activities
        // that appear in the launcher; the chosen one comes back as the result intent in
        // onActivityResult with the given request code.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
        activity.startActivityForResult(pickIntent, requestCode);
        // Loading indicators are shown after the picker is started; onActivityResult clears both
        // before it looks at the result.
        activity.setSupportProgressBarIndeterminateVisibility(true);
        activity.progressDialog = ProgressDialog.show(activity, "",
                "Loading installed applications...", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The spinner and dialog are cleared first, whatever the result code.
        setSupportProgressBarIndeterminateVisibility(false);
        try {
            if (progressDialog != null) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On cancel only a toast is shown and no key is written, so any earlier stored app for
        // that button is kept.
        if (resultCode == RESULT_CANCELED) {
            ToastUtils.show(ButtPrefs.this, R.string.txt_set_no_sel,
                    Toast.LENGTH_LONG);

        } else if (resultCode == RESULT_OK) {

            // Each request code writes a fixed pair of keys: toUri(0) turns the picked intent into
            // a string for the URI key, and saveActivityName stores a name under the key
            // updateSummary later reads; codes outside 100 to 600 write nothing.
            if (requestCode == 600) { // Power button

                if (data != null) {
                    PrefsHelper.setString("key_powerUri",
                            data.toUri(0));
                    IntentNameUtils.saveActivityName(ButtPrefs.this,
                            data, "key_powerUriName");
                }

            } else if (requestCode == 500) {

                if (data != null) {
                    PrefsHelper.setString("key_callUri",
                            data.toUri(0));
                    IntentNameUtils.saveActivityName(ButtPrefs.this,
                            data, "key_callUriName");
                }

            } else if (requestCode == 400) {
                if (data != null) {
                    PrefsHelper.setString("key_camUri",
                            data.toUri(0));
                    IntentNameUtils.saveActivityName(ButtPrefs.this,
                            data, "key_camUriName");
                }

            } else if (requestCode == 300) {

                if (data != null) {
                    PrefsHelper.setString("key_searchUri",
                            data.toUri(0));
                    IntentNameUtils.saveActivityName(ButtPrefs.this,
                            data, "key_searchUriName");
                }

            } else if (requestCode == 200) {

                if (data != null) {
                    PrefsHelper.setString("key_backUri",
                            data.toUri(0));
                    IntentNameUtils.saveActivityName(ButtPrefs.this,
                            data, "key_backUriName");
                }

            } else if (requestCode == 100) {
                if (data != null) {
                    PrefsHelper.setString("key_menuUri",
                            data.toUri(0));
                    IntentNameUtils.saveActivityName(ButtPrefs.this,
                            data, "key_menuUriName");
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to a tap on the 'Up' arrow button in the ActionBar
            case android.R.id.home:
                // CLEAR_TOP returns to a Launch already in the task by removing the activities
                // above it, instead of stacking another copy.
                Intent upIntent = new Intent(this, Launch.class);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                return true;
        }
        // Items other than Up are reported as unhandled.
        return false;
    }

    /**
     * Update the summary of the specified {@link ListPref}: the stored app name
     * if the custom app value is selected, else the chosen entry.
     * 
     * @param uriCase the current value of the preference.
     * @param uriName the value that selects a custom app.
     * @param namePrefKey the key of the stored app name.
     * @param preference the {@link ListPref} to update.
     */
    private void updateSummary(String uriCase, String uriName, String namePrefKey,
            ListPref preference) {
        // A null preference is skipped. When the stored value equals the custom-app value the
        // saved app name is shown (empty if none was saved); otherwise the label for the stored
        // value, e.g. back stored as "b" shows the disab string.
        if (preference != null) {
            if (uriCase.equals(uriName)) {
                String name = prefs.getString(namePrefKey, "");
                if (name != null) {
                    preference.setSummary(name.toString());
                }
            } else {
                // getEntry gives the label at the index of the current value; if no entry matches
                // it returns null and toString throws, which the caller's try block catches.
                preference.setSummary(preference.getEntry().toString());
            }
        }
    }

    /**
     * Update summaries of all button preferences to the current values
     * chosen.
     */
    private void refreshSummaries() {
        try {
            PreferenceScreen prefscreen = getPreferenceScreen();
            // Home and volume have no custom-app value, so they only ever show the chosen label.
            homeButtonPref.setSummary(homeButtonPref.getEntry().toString());
            volumePref.setSummary(volumePref.getEntry().toString());
            updateSummary(prefs.getString(KEY_MENU_BUTTON, "a"), "e",
                    "key_menuUriName", menuPref);
            updateSummary(prefs.getString(KEY_BACK_BUTTON, "a"), "e",
                    "key_backUriName", backPref);
            updateSummary(prefs.getString(KEY_SEARCH_BUTTON, "a"), "e",
                    "key_searchUriName", searchPref);
            updateSummary(prefs.getString(KEY_CAMERA_BUTTON, "a"), "e",
                    "key_camUriName", camPref);
            updateSummary(prefs.getString(KEY_CALL_BUTTON, "a"), "e",
                    "key_callUriName", callPref);

            // key_enableLock counts as on when unset; the power entry and its category are added
            // only while it is on and removed while it is off, and this runs on every refresh.
            if (PrefsHelper.getBoolean2(
                    "key_enableLock", true)) {
                prefscreen.addPreference(additionsCategory);
                prefscreen.addPreference(powerPref);
                updateSummary(prefs.getString(KEY_POWER_BUTTON, "a"), "c",
                        "key_powerUriName", powerPref);

            } else {
                prefscreen.removePreference(additionsCategory);
                prefscreen.removePreference(powerPref);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered again because onPause unregisters it. onActivityResult runs before onResume
        // while no listener is registered, so the refresh here is what shows an app name saved
        // there.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
        refreshSummaries();

        try {
            // Without pro the volume value is committed back to "volume_media"; the summary is set
            // after the commit so it replaces any label that a refresh triggered by that write
            // sets.
            boolean checkForPro = ScreenState.isPro();
            if (checkForPro) {
                proEnabled = true;
            } else {
                proEnabled = false;
                prefs.edit().putString(KEY_VOLUME_BUTTON, "volume_media").commit();
                volumePref.setSummary("Enable/disable Gestures [Pro]");

            }
            // Both entries get the same pro state; the empty catch below drops any exception from
            // this block.
            volumePref.setUnlocked(proEnabled);
            menuPref.setUnlocked(proEnabled);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops summary refreshes while the screen is not in front.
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
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any key change, including unrelated keys, rebuilds every summary.
        refreshSummaries();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and tracked so that onKeyUp sees it as tracked;
        // repeated presses and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A tracked back release that was not cancelled goes to Launch with the same animation as
        // Up, then finish closes this screen; returning true stops the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
                && (!event.isCanceled())) {
            Intent upIntent = new Intent(this, Launch.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            finish();
            return true;

        }
        return super.onKeyUp(keyCode, event);
    }
}
