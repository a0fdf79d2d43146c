package com.solvirix.cyanx.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvirix.cyanx.lockscreen.CyanXWidgetProvider;
import com.solvirix.cyanx.lockscreen.KeysAndOverlayTest;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Every settings screen opens with its stored values, goes back, and keeps its pro check. */
@RunWith(RobolectricTestRunner.class)
public class PrefsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void eachScreenShowsItsValuesAndGoesBack() {
        // screen, key, stored value, what its row shows, where Up (or Back) leads
        Object[][] rows = {
            {LockPrefs.class, "key_lockScreen", "pin_screen", "PIN", Launch.class},
            {WidgPrefs.class, "key_widgDate", true, "true", Launch.class},
            {TxtPrefs.class, "key_custom_font", "b", app.getString(R.string.pick), Launch.class},
            {StatbPrefs.class, "key_statBar", true, "true", Launch.class},
            {SounPrefs.class, "key_soundScrOff", "c", app.getResources().getTextArray(R.array.pref_sound_entries)[2], Launch.class},
            {GpsPrefs.class, "key_gpsTel", Base64Util.encodeBase64("5551234"), "5551234", Launch.class},
            {HomeWidgetPrefs.class, "key_enableLock", false, "false", Launch.class},
            {ExpPrefs.class, "key_debug", true, "true", Launch.class},
            {BgPrefs.class, "key_wallp", "d", app.getString(R.string.cust_bg), Launch.class},
            {ButtPrefs.class, "key_back", "b", app.getString(R.string.disab), Launch.class},
            {BehPrefs.class, "key_lockOnTop", true, "true", Launch.class},
            {ColPrefs.class, "key_prefColor", 0xFF00FF00, null, Launch.class},
            {ShortPrefs.class, "key_shortApp_1", "cust_app", app.getString(R.string.sel_app), Launch.class},
            {NotifyPrefs.class, "key_notifImage", true, "true", Launch.class},
            {InviLockPrefs.class, "key_invisLockProx", true, "true", Launch.class},
            {EmergPrefs.class, "key_iceName", Base64Util.encodeBase64("Ann"), null, WidgPrefs.class},
            {GestPrefs.class, "key_gestOrient", "horizontal", app.getString(R.string.hor_line), LockPrefs.class},
            {WidgPrefsPos.class, "key_select_widget", "none", null, WidgPrefs.class},
            {LockCustomPrefs.class, "key_custom_unlock_widget", false, "false", LockPrefs.class},
            {LockCyanXPrefs.class, "key_cyanxsense_unlock_widget", false, "false", LockPrefs.class},
            {LockGRingCustomPrefs.class, "key_ring_color", 0xFF0000FF, null, LockPrefs.class},
        };
        for (Object[] row : rows) {
            String name = ((Class<?>) row[0]).getSimpleName();
            String key = (String) row[1];
            if (key != null) {
                store(key, row[2]);
            }
            PreferenceActivity screen = open((Class<?>) row[0]);
            if (row[3] != null) {
                String shown = shown(screen.findPreference(key));
                assertTrue(name + " " + key + ": " + shown, shown.startsWith((String) row[3]));
            }
            ActionBar bar = screen.getActionBar();
            if (bar != null && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                assertTrue(name, shadowOf(screen).clickMenuItem(android.R.id.home));
            } else {
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            Intent up = shadowOf(app).getNextStartedActivity();
            assertEquals(name, ((Class<?>) row[4]).getName(), up.getComponent().getClassName());
            assertEquals(name, Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // The ICE preview shows the stored info decoded.
        assertTrue(open(EmergPrefs.class).findPreference("key_icePreview").getSummary().toString().contains("Ann"));
    }

    @Test
    public void theLockScreenSettingsLeadToTheirSubScreens() {
        PreferenceActivity lock = open(LockPrefs.class);
        String[][] links = {{"key_lockGestures", "GestPrefs"}, {"key_lockShortcuts", "ShortPrefs"},
            {"key_lockCyanX", "LockCyanXPrefs"}, {"key_lockCustom", "LockCustomPrefs"}, {"key_lockGRing", "LockGRingCustomPrefs"}};
        for (String[] link : links) {
            click(lock, link[0]);
            assertEquals(link[0], "com.solvirix.cyanx.prefs." + link[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @Config(shadows = KeysAndOverlayTest.PhoneWidgets.class)
    public void theLockWidgetRowSwitchesTheLockAndTheWidgetShowsIt() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CyanXWidgetProvider.class, R.layout.widget);
        click(open(HomeWidgetPrefs.class), "key_enableLock");
        assertFalse(prefs.getBoolean("key_enableLock", true));
        ImageView button = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.off_button);
        assertEquals(R.drawable.ic_base_unlock, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liteLocksPaidRowsAndResetsTheirValues() {
        checkPaidRows(false);
    }

    @Test
    public void proKeyAppUnlocksThem() {
        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
        checkPaidRows(true);
    }

    /** Clicks each paid row: lite shows the full-version toast and resets the value, pro keeps it. */
    private void checkPaidRows(boolean pro) {
        // screen, paid row, key the lite program resets, paid value, lite value
        Object[][] rows = {
            {ButtPrefs.class, "key_volume", "key_volume", "volume_gesture", "volume_media"},
            {BehPrefs.class, "key_start_at_boot", "key_start_at_boot", true, false},
            {NotifyPrefs.class, "key_notifSel", "key_notifSel", "b", "a"},
            {InviLockPrefs.class, "key_invisLockPower", "key_invisLockCall", true, false},
            {ColPrefs.class, "key_dateColor", "key_dateColor", 0xFF112233, 0xFF112233},
            {ShortPrefs.class, "key_shortApp_2", "key_shortApp_2", "def", "def"},
            {GestPrefs.class, "key_gestColRe", "key_gestColRe", 0xFF445566, 0xFF445566},
            {StatbPrefs.class, "key_statBarIconBatt", "key_statBarIconBatt", true, false},
            {LockPrefs.class, "key_pinBtnCol", "key_pinBtnCol", 0xFF778899, 0xFF778899},
            {WidgPrefs.class, "key_gmailAccount", "key_widgGmail", true, true},
        };
        store("key_notifEnable", true);
        store("key_invisLock", true);
        for (Object[] row : rows) {
            String name = ((Class<?>) row[0]).getSimpleName() + " " + row[1];
            store((String) row[2], row[3]);
            PreferenceActivity screen = open((Class<?>) row[0]);
            assertEquals(name, row[pro ? 3 : 4], prefs.getAll().get(row[2]));
            ShadowToast.reset();
            click(screen, (String) row[1]);
            if (pro) {
                assertNotEquals(name, app.getString(R.string.txt_getfull), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(name, app.getString(R.string.txt_getfull), ShadowToast.getTextOfLatestToast());
                assertEquals(name, row[4], prefs.getAll().get(row[2]));
            }
        }
    }

    private void store(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    private static String shown(Preference pref) {
        if (pref instanceof CheckBoxPreference) {
            return String.valueOf(((CheckBoxPreference) pref).isChecked());
        }
        return pref instanceof EditTextPreference ? ((EditTextPreference) pref).getText() : String.valueOf(pref.getSummary());
    }

    public static PreferenceActivity open(Class<?> type) {
        PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(type.asSubclass(PreferenceActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Clicks the row of the preference as the list does. */
    public static void click(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }
}
