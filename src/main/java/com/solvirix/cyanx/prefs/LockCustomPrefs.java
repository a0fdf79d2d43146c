/*
 * Shows the custom unlock settings screen inflated from lock_cyanx_prefs and returns to LockPrefs
 * when the user leaves. onCreate inflates the screen, fills in declared defaults and makes the
 * back row close the activity. The Back key instead starts LockPrefs with CLEAR_TOP and then
 * finishes. The activity registers as a preference change listener in onCreate and onResume and
 * unregisters in onPause and onDestroy; its change handler does nothing.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.solvirix.cyanx.lockscreen.WakeLocker;

public class LockCustomPrefs
    extends SherlockPreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Keys must match those in lock_cyanx_prefs; only key_prefs_back is looked up in this class.
     */
    public static final String KEY_PREFS_BACK = "key_prefs_back";
    public static final String KEY_CUSTOM_UNLOCK_WIDGET = "key_custom_unlock_widget";
    public static final String KEY_CUSTOM_UNLOCK_WIDGET_SIZE = "key_custom_unlock_widget_size";
    SharedPreferences settings;
    Preference prefBack;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Removes the list's default padding so rows reach the screen edges.
        ListView lv = (ListView)findViewById(android.R.id.list);
        lv.setPadding(0, 0, 0, 0);
        
        addPreferencesFromResource(R.xml.lock_cyanx_prefs);
        this.settings = PreferenceManager.getDefaultSharedPreferences(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        
        getPrefVisibility();
        setSummaries();
        
        // setDefaultValues writes XML defaults only for keys with no stored value, so user choices
        // survive even though readAgain is true.
        PreferenceManager.setDefaultValues(this, R.xml.lock_cyanx_prefs, true);
        // Returns null if key_prefs_back is missing from the XML, and the next line would then
        // throw.
        this.prefBack = findPreference("key_prefs_back");
        this.prefBack.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                // No enter animation for the screen beneath; this one leaves with push_left_out.
                LockCustomPrefs.this.overridePendingTransition(0, R.anim.push_left_out);
                LockCustomPrefs.this.finish();
                return true;
            }
        });
    }
    private void setSummaries() {}
    
    /**
     * Only refreshes the settings reference; no preference visibility changes here.
     */
    protected void getPrefVisibility()
    {
        this.settings = PreferenceManager.getDefaultSharedPreferences(this);
    }
    
    protected void onResume()
    {
        super.onResume();
        
        getPrefVisibility();
        
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        
        WakeLocker.releaseMotion();
    }
    
    protected void onPause()
    {
        super.onPause();
        
        // Pairs with the registrations in onCreate and onResume, so changes are not delivered
        // while the screen is hidden.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }
    
    protected void onDestroy()
    {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        
        super.onDestroy();
    }
    
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}
    
    /**
     * Tracking the first press, not repeats, is what lets onKeyUp see
     * isTracking() as true; a long-held key does not retrigger.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            event.startTracking();
            handled = true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    /**
     * Acts only on a Back release that onKeyDown started tracking and the system did not cancel.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
            (event.isTracking()) && (!event.isCanceled()))
        {
            handled = true;
            Intent intent = new Intent(this, LockPrefs.class);
            // If LockPrefs is already in the task, the activities above it are removed instead
            // of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            
            // Must follow startActivity: LockPrefs slides in with push_left_in while this screen
            // leaves with push_right_out.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            finish();
        }
        else
        {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
}
