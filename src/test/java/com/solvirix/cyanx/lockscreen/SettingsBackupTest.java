package com.solvirix.cyanx.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The hub's backup page (export, import, restore) and the auto-backup on leaving the hub. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    private static final int EXPORT = 0, IMPORT = 1, RESTORE = 2;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final File backup = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/backup/my_backup.xml");
    private ActivityController<Launch> hub;
    private ListView page;

    @Before
    public void openBackupPage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        hub = Robolectric.buildActivity(Launch.class).setup();
        // Opening the hub the first time writes the defaults, which ends with PROGBAR_OFF too.
        shadowOf(app).clearBroadcastIntents();
        ViewPager pager = (ViewPager) ((ViewGroup) hub.get().findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 5 * pager.getWidth()) {
                page = (ListView) pager.getChildAt(i);
            }
        }
    }

    private void installProKey() {
        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
    }

    private void click(int row) {
        page.performItemClick(page.getChildAt(row), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row, answers OK and lets the settings task run to its toast. */
    private void confirm(int row) throws InterruptedException {
        ShadowToast.reset();
        click(row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** The settings tasks start by turning the hub's spinner on and end by turning it off. */
    private void waitForProgressOff() throws InterruptedException {
        Phone.waitFor(() -> sent("com.solvirix.cyanx.lock.PROGBAR_OFF"));
    }

    @Test
    public void liteProgramOnlySaysItNeedsTheFullVersion() {
        for (int row : new int[] { EXPORT, IMPORT, RESTORE }) {
            ShadowToast.reset();
            click(row);
            assertEquals(app.getString(R.string.txt_getfull), ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(backup.exists());
    }

    @Test
    public void exportedSettingsComeBackOnImport() throws Exception {
        installProKey();
        prefs.edit().putString("key_lockScreen", "pin_screen").commit();
        confirm(EXPORT);
        assertEquals(app.getString(R.string.exp_sett_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(backup.length() > 0);

        prefs.edit().putString("key_lockScreen", "ring_screen").putBoolean("key_stray", true).commit();
        confirm(IMPORT);
        assertEquals(app.getString(R.string.imp_sett_succ), ShadowToast.getTextOfLatestToast());
        assertEquals("pin_screen", prefs.getString("key_lockScreen", null));
        assertFalse(prefs.contains("key_stray"));
    }

    @Test
    public void importWithoutABackupSaysSoAndKeepsTheSettings() throws Exception {
        installProKey();
        prefs.edit().putString("key_lockScreen", "ring_screen").commit();
        confirm(IMPORT);
        assertEquals("No Backup found!", ShadowToast.getTextOfLatestToast());
        assertEquals("ring_screen", prefs.getString("key_lockScreen", null));
    }

    @Test
    public void restorePutsTheDefaultsBack() throws Exception {
        installProKey();
        prefs.edit().putString("key_lockScreen", "ring_screen").commit();
        confirm(RESTORE);
        assertEquals(app.getString(R.string.res_sett_succ), ShadowToast.getTextOfLatestToast());
        waitForProgressOff();
        assertEquals("silver_screen", prefs.getString("key_lockScreen", null));
    }

    @Test
    public void leavingTheHubBacksUpOnlyWhenAutoBackupIsSet() throws Exception {
        prefs.edit().putBoolean("key_autoBackup", true).commit();
        hub.pause().resume();
        prefs.edit().putBoolean("key_autoBackup", false).commit();
        hub.get().finish();
        hub.pause();
        assertFalse(sent("com.solvirix.cyanx.lock.PROGBAR_ON"));

        prefs.edit().putBoolean("key_autoBackup", true).commit();
        ActivityController<Launch> again = Robolectric.buildActivity(Launch.class).setup();
        again.get().finish();
        again.pause();
        waitForProgressOff();
        assertTrue(backup.length() > 0);
    }
}
