/*
 * Builds the ring colour settings screen in code. The screen has a title row that doubles as a
 * back button, followed by three colour pickers stored under key_ring_color, key_ring_bg_color and
 * key_widget_ring_color. onCreate builds the screen through initPreferenceScreen, and onResume
 * re-registers the change listener and calls utils.isColorXX. Tapping the title row closes the
 * screen, while the Back key opens LockPrefs with CLEAR_TOP before finishing. Change events reach
 * onSharedPreferenceChanged, which calls the empty setSummaries.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.solvirix.cyanx.lockscreen.utils;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;

public class LockGRingCustomPrefs
  extends SherlockPreferenceActivity
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * These keys are the ones assigned to the preferences in initPreferenceScreen and must stay in
   * step with them.
   */
  public static final String KEY_PREFS_BACK = "key_prefs_back";
  public static final String KEY_RING_COL = "key_ring_color";
  public static final String KEY_RING_BG_COL = "key_ring_bg_color";
  public static final String KEY_WIDGET_RING_COL = "key_widget_ring_color";
  SharedPreferences settings;
  
  /**
   * Adds no items of its own and defers to the superclass.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Removes the list's default padding so rows reach the screen edges.
    ListView lv = (ListView)findViewById(android.R.id.list);
    lv.setPadding(0, 0, 0, 0);
    this.settings = PreferenceManager.getDefaultSharedPreferences(this);
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    initPreferenceScreen();
    
    getPreferenceScreen().findPreference("key_prefs_back");
    
    getPreferenceScreen().findPreference("key_ring_color");
    
    getPreferenceScreen().findPreference("key_ring_bg_color");
    
    getPreferenceScreen().findPreference("key_widget_ring_color");
  }
  
  private void initPreferenceScreen()
  {
    // The screen is built without XML, so every key, title and default for this page is set in
    // this method.
    PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
    setPreferenceScreen(root);
    

    PreferenceCategory pc = new PreferenceCategory(this);
    Preference back = new Preference(this);
    back.setKey("key_prefs_back");
    back.setTitle("GearRing Colors");
    // The custom title layout makes this row look like a header, and clicking it closes the
    // activity.
    back.setLayoutResource(R.layout.lock_cyanx_prefs_title);
    root.addPreference(back);
    back.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      public boolean onPreferenceClick(Preference preference)
      {
        // No enter animation for the screen beneath; this one leaves with push_left_out.
        LockGRingCustomPrefs.this.overridePendingTransition(0, R.anim.push_left_out);
        LockGRingCustomPrefs.this.finish();
        return true;
      }
    });
    ColorPickerPreference colRing = new ColorPickerPreference(this);
    colRing.setKey("key_ring_color");
    // -1 is the ARGB int 0xFFFFFFFF, opaque white; a default applies only while the key has no
    // stored value.
    colRing.setDefaultValue(Integer.valueOf(-1));
    colRing.setTitle("GRing Color");
    // With the alpha slider, the stored int can carry transparency in its top byte, not only a
    // colour.
    colRing.setAlphaSliderEnabled(true);
    root.addPreference(colRing);
    
    ColorPickerPreference colRingBg = new ColorPickerPreference(this);
    colRingBg.setKey("key_ring_bg_color");
    // The default is read from the colour resource when the screen is built, so editing
    // dark_semi_transp changes it for anyone who never picked a colour.
    colRingBg.setDefaultValue(Integer.valueOf(getResources().getColor(R.color.dark_semi_transp)));
    colRingBg.setTitle("GRing Background Color");
    colRingBg.setAlphaSliderEnabled(true);
    root.addPreference(colRingBg);
    
    ColorPickerPreference colWidgetRingCol = new ColorPickerPreference(this);
    colWidgetRingCol.setKey("key_widget_ring_color");
    colWidgetRingCol.setDefaultValue(Integer.valueOf(-1));
    colWidgetRingCol.setTitle("GRing Unlock Widget Color");
    colWidgetRingCol.setAlphaSliderEnabled(true);
    root.addPreference(colWidgetRingCol);
    
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    setSummaries();
  }
  
  private void setSummaries() {}
  
  private void checkColorX() {
    utils.isColorXX(this);
  }
  
  protected void onResume()
  {
    super.onResume();
    
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    setSummaries();
    // Runs on every return to this screen, not only on first creation.
    checkColorX();
  }
  
  protected void onPause()
  {
    super.onPause();
    
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
  }
  
  protected void onDestroy() {
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    

    super.onDestroy();
  }
  
  /**
   * Any key change, including a pick from one of the colour dialogs, triggers a summary refresh.
   */
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    setSummaries();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    // Only the first press is tracked, so onKeyUp acts once per press
    // rather than on key repeats.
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
   * Acts only on a Back release that onKeyDown tracked and the system did not cancel.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if ((keyCode == KeyEvent.KEYCODE_BACK) &&
      (event.isTracking()) && (!event.isCanceled()))
    {
      handled = true;
      Intent intent = new Intent(this, LockPrefs.class);
      // Returns to an existing LockPrefs instead of stacking another one.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      // Must follow startActivity: LockPrefs slides in with push_left_in while this screen leaves
      // with push_right_out.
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
