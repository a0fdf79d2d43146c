package com.solvirix.cyanx.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

/** The launcher entry CyanXMain turns the lock on, or off with key_start_app false. */
@RunWith(RobolectricTestRunner.class)
public class CyanXMainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, AdminReceiver.class);

    @Test
    public void openingTurnsTheLockOn() {
        CyanXMain main = Robolectric.buildActivity(CyanXMain.class).setup().get();
        assertEquals(app.getString(R.string.txt_cl_enabled), ((TextView) ShadowToast.getLatestToast().getView()).getText());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2234));

        // the 10-minute refresh alarm starts the lock service
        PendingIntent refresh = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        assertEquals(CyanXService.class.getName(), shadowOf(refresh).getSavedIntent().getComponent().getClassName());

        // device admin is asked through AdminPermissionSet; the user accepts
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AdminPermissionSet.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(18, ask.requestCode);
        Activity set = Robolectric.buildActivity(AdminPermissionSet.class, ask.intent).setup().get();
        ShadowActivity.IntentForResult system = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, system.intent.getAction());
        assertEquals(admin, system.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        shadowOf(set).receiveResult(system.intent, Activity.RESULT_OK, null);
        assertTrue(set.isFinishing());
        shadowOf(main).receiveResult(ask.intent, shadowOf(set).getResultCode(), null);

        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(app.getSystemService(KeyguardManager.class).newKeyguardLock("test"));
        assertFalse(keyguard.isEnabled());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAppOffTurnsTheLockOffOnALaterLaunch() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_start_app", false).commit();
        app.getSharedPreferences(CyanXMain.PREFS_NAME, 0).edit().putBoolean("firstrun", true).commit();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);

        CyanXMain main = Robolectric.buildActivity(CyanXMain.class).setup().get();

        assertEquals(app.getString(R.string.txt_cl_disabled), ((TextView) ShadowToast.getLatestToast().getView()).getText());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(CyanXService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(main.isFinishing());
    }
}
