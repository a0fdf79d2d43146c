package com.solvirix.cyanx.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import com.solvirix.cyanx.prefs.StatbPrefs;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The status bar icon of the lock service, as the status bar settings set it. */
@RunWith(RobolectricTestRunner.class)
public class StatusIconTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager bar = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void theIconRowShowsAndRemovesTheIconAndStoppingTheServiceRemovesIt() {
        var service = Robolectric.buildService(CyanXService.class).create();
        assertEquals(R.drawable.ic_status_b, bar.getNotification(2234).getSmallIcon().getResId());
        PreferenceActivity settings = Robolectric.buildActivity(StatbPrefs.class).setup().get();
        click(settings, "key_statBarIcon");
        assertNull(bar.getNotification(2234));
        click(settings, "key_statBarIcon");
        assertEquals(1, bar.size());
        service.destroy();
        assertNull(bar.getNotification(2234));
    }

    @Test
    public void proBatteryRowsPutTheLevelOnTheIconAndInThePullDown() {
        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
        battery(57);
        Robolectric.buildService(CyanXService.class).create();
        PreferenceActivity settings = Robolectric.buildActivity(StatbPrefs.class).setup().get();
        click(settings, "key_statBarIconBatt");
        click(settings, "key_statBarPulldBatt");
        assertEquals(57, bar.getNotification(2234).number);
        assertEquals(app.getString(R.string.txt_cl_enabled) + ", Battery 57%",
                String.valueOf(bar.getNotification(2234).extras.get(Notification.EXTRA_TEXT)));
        battery(40);
        assertEquals(40, bar.getNotification(2234).number);
    }

    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row as the list does; the settings send the update 500 ms later. */
    private static void click(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
