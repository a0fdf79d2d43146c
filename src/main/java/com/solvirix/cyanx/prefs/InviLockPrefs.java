/*
 * An Android settings screen for the invisible lock, built in code rather than from XML. onCreate
 * adds the preferences through CyanXApp helpers to a PreferenceScreen backed by the
 * "<package>_preferences" file, opened with MODE_MULTI_PROCESS. It then looks the preferences up
 * by key, makes most of them depend on the "key_invisLock" master checkbox, and attaches click and
 * change listeners. onResume applies the full-version gating, checks the unlock settings (which
 * can start CyanXService) and refreshes enabled states; any shared-preference change refreshes
 * them again. Both back and action-bar home open Launch with extra "index" = 2.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXService;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.lockscreen.WakeLockManager;
import com.solvirix.cyanx.utils.LockPositionStore;
import com.solvirix.cyanx.utils.PermissionHelper;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

public class InviLockPrefs extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * Static, so one value is shared by every instance; onResume sets it from
     * ScreenState.isFullVersion() before the gated rows are locked or unlocked.
     */
    public static boolean fullVersion = false;
    SharedPreferences prefs;
    private PreferenceScreen screen;

    private MultiListPref unlockOptPref;
    private MultiListPref visibilityPref;
    private MultiListPref callPref;

    private CheckBoxPref invisLockPref;
    private CheckBoxPref pinchPref;
    private CheckBoxPref iconPref;
    private CheckBoxPref powerPref;
    private CheckBoxPref proxPref;
    private CheckBoxPref vibratePref;

    private Pref patternPref;
    private Pref buttPref;

    private SeekBarPreference vibrateDurationPref;

    private PrefsCategory category;

    /**
     * Returns true without inflating anything, so the action bar gets no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The three try blocks below each catch and print their own exceptions, so a failure in
        // one still lets the later blocks run with whatever fields were set before it.
        super.onCreate(savedInstanceState);

        // init afSherlock and construct view
        try
        {
            final ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(R.string.title_inv_lock);

            // This runs before setContentView, so it pads whatever list exists at that moment; a
            // null result throws here and skips the rest of this block, including opening prefs.
            ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setPadding(0, 0, 0, 0);
            setContentView(R.layout.pref_holder);

            // resolve sharedprefs
            String packageName = getPackageName();
            // "<package>_preferences" is the file name PreferenceManager uses for default
            // preferences, so these rows share storage with code that reads the defaults.
            // MODE_MULTI_PROCESS makes it re-read values written by another process such as the
            // service.
            prefs = getSharedPreferences(packageName + "_preferences",
                    MODE_MULTI_PROCESS);

            // create preference screen
            screen = getPreferenceManager().createPreferenceScreen(this);
            setPreferenceScreen(screen);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // build views
        try
        {
            CyanXApp.addCheckBoxPref("key_invisLock", false, 
                    R.string.title_inv_lock, R.string.enab, R.string.disab,
                    screen, this);

            // An untitled-key category that visually separates the master switch from the options
            // that depend on it.
            CyanXApp.addCategoryRes(null, R.string.dot, screen,
                    this);

            final CharSequence[] unlockOptTitles = {
                    getString(R.string.pinch_zoom), 
                    getString(R.string.pattern),
                    getString(R.string.simple_click),
                    getString(R.string.invis_lo_only) };

            // Parallel to unlockOptTitles: entry i's title labels the boolean key at the same
            // index, so both arrays must keep the same order and length.
            final CharSequence[] unlockOptKeys = { 
                    "key_invisLockPinch",
                    "key_invisLockDrag", 
                    "key_invisLockIcon",
                    "key_invisLockUnlockOnly" };

            CyanXApp.addMultiListPref("key_invisUnlockOpt", 
                    unlockOptTitles, unlockOptKeys,
                    R.string.unlock_opt, R.string.unlock_opt, screen,
                    this);

            final CharSequence[] visibilityTitles = {
                    getString(R.string.drag_ic),
                    getString(R.string.pattern) };

            final CharSequence[] visibilityKeys = {
                    "key_invisLockIconShow", 
                    "key_invisLockPatternShow" };

            CyanXApp.addMultiListPref("key_invisLockVisibility", 
                    visibilityTitles, visibilityKeys,
                    R.string.visibility, R.string.visibility, screen,
                    this);

            // pattern
            final Pref patternPref = this.patternPref;
            CyanXApp.addPref("key_invisLockPattern", 
                    R.string.invis_set_pattern,
                    R.string.desc, 4, screen, this);

            // some more settings
            final Pref buttPref = this.buttPref;
            CyanXApp.addPref("key_invisButt", 
                    R.string.invis_lo_more, R.string.invis_lo_more_s, 0,
                    screen, this);

            // Call Settings
            final CharSequence[] callTitles = {
                    getString(R.string.invis_lo_call),
                    getString(R.string.relock_call) };

            final CharSequence[] callKeys = { "key_invisLockCall",
                    "key_invisLockCallEnd" };

            CyanXApp.addMultiListPref("key_invisLockCallPref", 
                    callTitles, callKeys, R.string.call_settings,
                    R.string.call_settings, screen, this);

            CyanXApp.addCheckBoxPref("key_invisLockPower", 
                    false, R.string.title_power_connected,
                    R.string.enab, R.string.disab, screen, this);

            // Proximity
            CyanXApp.addCheckBoxPref("key_invisLockProx", 
                    false, R.string.screen_off_prox,
                    R.string.screen_off_prox_sum, R.string.disab, screen,
                    this);

            CyanXApp.addCheckBoxPref("key_invisLockVibrate", 
                    true, R.string.vibrate,
                    R.string.vibrate_on, R.string.disab, screen, this);

            // Vibration-duration slider created with 35 and the bounds 0 and 100; only the vibrate
            // checkbox controls whether it is enabled (see the setDependency call below).
            CyanXApp.addSeekBarPref("key_invisLockVibrate_duration", 
                    35, 0, 100, R.string.vib_dur_touch,
                    R.string.curr_dur, screen, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // initialize
        try
        {
            // most main
            invisLockPref  = (CheckBoxPref)  screen.findPreference("key_invisLock");
            // The lookups below rely on the keys given to the CyanXApp helpers above; a changed
            // key yields null here, and a wrong type throws ClassCastException, which the catch
            // prints.
            unlockOptPref  = (MultiListPref) screen.findPreference("key_invisUnlockOpt");

            // unlock options
            pinchPref 	   = (CheckBoxPref) screen.findPreference("key_invisLockPinch");
            iconPref	   = (CheckBoxPref) screen.findPreference("key_invisLockIcon");

            patternPref	   = (Pref)	 screen.findPreference("key_invisLockPattern");

            callPref	   = (MultiListPref) screen.findPreference("key_invisLockCallPref");
            visibilityPref = (MultiListPref) screen.findPreference("key_invisLockVisibility");
            buttPref	   = (Pref)		  screen.findPreference("key_invisButt");

            // misc
            powerPref 	   = (CheckBoxPref)	   screen.findPreference("key_invisLockPower");
            proxPref 	   = (CheckBoxPref)	   screen.findPreference("key_invisLockProx");
            
            vibratePref		  = (CheckBoxPref)	   screen.findPreference("key_invisLockVibrate");
            vibrateDurationPref = (SeekBarPreference) screen.findPreference("key_invisLockVibrate_duration");
            
            // Dependencies are declared only after every row is on the screen, because a
            // dependency key must resolve to a preference that is already attached.
            vibrateDurationPref.setDependency("key_invisLockVibrate");
            
            setDependencyOn("key_invisUnlockOpt", "key_invisLock");
            setDependencyOn("key_invisLockVisibility", "key_invisLock");
            setDependencyOn("key_invisLockCallPref", "key_invisLock");
            setDependencyOn("key_invisButt", "key_invisLock");
            setDependencyOn("key_invisLockPower", "key_invisLock");
            setDependencyOn("key_invisLockProx", "key_invisLock");
            setDependencyOn("key_invisLockVibrate", "key_invisLock");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            if (invisLockPref != null)
            {
                // Guards are needed because any lookup above may have failed and left the field
                // null.
                invisLockPref.setOnPreferenceChangeListener(new PrefChangeListener(this));
            }

            if (pinchPref != null)
            {
                // Pinch and icon clicks both go through the validate listener, so toggling an
                // unlock option can re-check the combination of options.
                pinchPref.setOnPreferenceClickListener(new InviLockPrefsValidateListener(this));
            }

            if (iconPref != null)
            {
                iconPref.setOnPreferenceClickListener(new InviLockPrefsValidateListener(this));
            }

            if (patternPref != null)
            {
                // Clicking "set pattern" goes through the start-service listener, the entry point
                // for recording a new pattern via startCyanXService.
                patternPref.setOnPreferenceClickListener(new InviLockPrefsStartServiceListener(this));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs once after everything is wired, so the proximity and pattern rows start in the
        // right enabled state before onResume refreshes them again.
        refreshPreferenceStates();
    }

    /**
     * Makes the row for key enabled only while the preference named by on is checked. A key that
     * is not on the screen makes findPreference return null and throws here; onCreate's catch then
     * skips the remaining setDependencyOn calls.
     */
    private void setDependencyOn(String key, String on)
    {
        Preference p = screen.findPreference(key);
        p.setDependency(on);
    }

    /**
     * Clears the four stored hit positions, starts CyanXService unless PermissionHelper reports it
     * already running, then turns pattern lock on. The reset comes first so the service does not
     * pick up the old pattern.
     */
    final void startCyanXService() {
    	
    	// reset the hit positions and start the service
		LockPositionStore.resetPosition("key_invisHit1");
		LockPositionStore.resetPosition("key_invisHit2");
		LockPositionStore.resetPosition("key_invisHit3");
		LockPositionStore.resetPosition("key_invisHit4");
		
		if (!PermissionHelper.isServiceRunning(this,
				CyanXService.class.getName()))
			startService(new Intent(this, CyanXService.class));
		
		LockPositionStore.enablePatternLock();
		
	}
    
    @Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Returning false for any other id lets the framework try other handlers.
		boolean bConsumed = false;

		final int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				{

					bConsumed = true;

					final Intent intent = new Intent(this, Launch.class);
					// CLEAR_TOP removes activities above an existing Launch instance; unlike the
					// back-key path, this one does not call finish().
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index", 2);
					startActivity(intent);

					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
				break;
		}
		return bConsumed;
	}

    /**
     * Warns when the master switch is on but icon, pinch and drag are all off, then starts
     * CyanXService if no pattern is stored. Every read defaults to true. Trace: data "" always
     * restarts; with drag on, data "-1000.00" parses to -1000.0 and restarts, while "120.5" does
     * nothing.
     */
    final void validateSettings() {

        boolean invOn = prefs.getBoolean("key_invisLock",
                true);
        final boolean iconOn = prefs.getBoolean(
                "key_invisLockIcon", true);
        final boolean pinchOn = prefs.getBoolean(
                "key_invisLockPinch", true);
        final boolean dragOn = prefs.getBoolean(
                "key_invisLockDrag", true);

        // warning if the user is trying to enable invisible lock
        // without enabling one of the unlock opts
        if (invOn && !iconOn && !pinchOn && !dragOn)
        {
            ToastUtils.showToast(this, R.string.tx_inv_warn,
                    Toast.LENGTH_LONG);
        }

        // The first hit's X coordinate serves as a marker for whether any pattern has been stored.
        String data = prefs.getString("key_invisHit1_X", "");

        // if the pattern has not been configured - restart
        if (dragOn && data == null)
        {
            // pattern is on and no pattern has been entered
            startCyanXService();

        }
        else
        {
            // Non-empty data that does not parse as a number makes Double.valueOf throw
            // NumberFormatException, which propagates to onResume's catch and skips its
            // refreshPreferenceStates call.
            if (data.equals(""))
            {
                // no pattern has been entered
                startCyanXService();
            }
            else
            {
                if (dragOn)
                {
                    if (Double.valueOf(data) == Double
                            .parseDouble("-1000.00"))
                    {
                        // pattern is on and no pattern has
                        // been entered
                        startCyanXService();
                    }
                }
            }
        }
    }

    /**
     * Recomputes enabled states from current data, and can be called at any time: from onCreate,
     * from onResume and after every shared-preference change. A null field or lookup throws, and
     * the catch skips the remaining steps.
     */
    private void refreshPreferenceStates()
    {
        try
        {
             if (WakeLockManager.hasProximitySensor(this))
             {
                 if (proxPref != null)
                 {
                     proxPref.setEnabled(true);
                 }
             }
             else
             {
                 if (proxPref != null)
                 {
                     proxPref.setEnabled(false);
                     // Replaces the normal summary so the disabled row explains itself; this text
                     // is not a string resource.
                     proxPref.setSummary("No Proximity Sensor found!");
                 }
             }

            // toggle summary
            if (unlockOptPref == null)
            {
                // Looked up again if onCreate's lookups failed, so the refresh can still work.
                unlockOptPref = (MultiListPref) screen.findPreference("key_invisUnlockOpt");
            }

            // Passes the current getSummary() value back through setSummary so the row shows it
            // after a change.
            unlockOptPref
                    .setSummary(unlockOptPref.getSummary());

            if (callPref == null)
            {
                callPref = (MultiListPref) screen.findPreference("key_invisLockCallPref");
            }

            callPref
                    .setSummary(callPref.getSummary());

            // Default true matches validateSettings, so on a fresh install the pattern row is
            // enabled.
            boolean state = prefs.getBoolean("key_invisLockDrag", true);

            if (state)
            {
                patternPref.setEnabled(true);

            }
            else
            {
                patternPref.setEnabled(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {

        super.onResume();

        // register listener
        try
        {
            // Registered again here because onPause unregisters the listener each time the screen
            // leaves the foreground.
            prefs.registerOnSharedPreferenceChangeListener(this);

            try
            {
                if (ScreenState.isFullVersion())
                {
                    // set full version state
                    fullVersion = true;

                }
                else
                {
                    // set full version state
                    fullVersion = false;

                    // Without the full version these options are forced to fixed values, so
                    // settings stored earlier cannot stay active.
                    com.solvirix.cyanx.prefs.PrefsHelper.setBoolean(
                            "key_invisLockIconShow", true);
                    com.solvirix.cyanx.prefs.PrefsHelper.setBoolean(
                            "key_invisLockCall", false);
                    com.solvirix.cyanx.prefs.PrefsHelper.setBoolean(
                            "key_invisLockCallEnd", false);
                    com.solvirix.cyanx.prefs.PrefsHelper.setBoolean(
                            "key_invisLockPower", false);
                }

                // Locked rows still display but show the pro badge and toast instead of acting;
                // see ListPref.setUnlocked. Any exception in this gating block is dropped without
                // logging.
                visibilityPref.setUnlocked(fullVersion);
                callPref.setUnlocked(fullVersion);
                powerPref.setUnlocked(fullVersion);
            }
            catch (Exception eer)
            {
            }

            // validate settings
            validateSettings();

            refreshPreferenceStates();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with the registration in onResume so no change callbacks arrive while the screen
        // is paused.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy()
    {
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key)
    {
        key.equals("key_invisUnlockOpt");

        // Every key change, including ones written by this screen or by another process, triggers
        // a full refresh of the enabled states.
        refreshPreferenceStates();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            // startTracking marks the press, so onKeyUp sees isTracking() only for a back press
            // that began here with no repeat.
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled())
        {

            // Same navigation as the action-bar home case, but it also calls finish() so this
            // screen leaves the back stack.
            final Intent intent = new Intent(this, Launch.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index", 2);
            startActivity(intent);

            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            finish();

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
