package com.solvirix.cyanx.lockscreen;

import static com.solvirix.cyanx.lockscreen.Phone.idle;
import static com.solvirix.cyanx.lockscreen.Phone.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fsck.k9.K9MessageProvider;
import com.google.android.gm.GmailLabelsProvider;
import com.solvirix.cyanx.count.CalendarEvents;
import com.solvirix.cyanx.count.CallLogInfo;
import com.solvirix.cyanx.count.GReader;
import com.solvirix.cyanx.count.SmsInfo;
import com.solvirix.cyanx.prefs.Base64Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;

/** The info widgets switched on by key_widg* show their values on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoWidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unreadSmsAndNextEventShowAtTheirPlaces() {
        prefs().putBoolean("key_widgSms", true).putBoolean("key_widgSmsInfo", true).putInt("key_smsColor", 0xffff0000)
                .putString("key_smsPos_X", "50").putString("key_smsPos_Y", "40").putInt("key_smsPos", 2)
                .putBoolean("key_widgEvent", true).putBoolean("key_widgCall", true).commit();
        long now = System.currentTimeMillis();
        shadowOf(app.getContentResolver()).setCursor(SmsInfo.INBOX_URI, rows(new String[] { "address", "body" },
                new Object[] { "555", "see you" }, new Object[] { "555", "hi" }));
        shadowOf(app.getContentResolver()).setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "555"),
                rows(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, new Object[] { "Ann" }));
        // the call log is empty; the calendar has one instance within key_widgEventDays
        shadowOf(app.getContentResolver()).setCursor(CallLogInfo.CALLS_URI, rows(new String[] { "_id" }));
        shadowOf(app.getContentResolver()).setCursor(rows(
                new String[] { "event_id", "title", "eventLocation", "description", "begin", "end", "allDay" },
                new Object[] { 1L, "Dentist", "", "", now + 3600000, now + 7200000, 0 }));
        CyanXLockScreen screen = screenOff();
        TextView sms = find(screen, "2\nAnn: see you");
        assertEquals(0xffff0000, sms.getCurrentTextColor());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sms.getLayoutParams();
        // right-aligned (key_smsPos 2) at 50% across, 40% down
        assertEquals(screen.screenWidth / 2 - sms.getMeasuredWidth(), lp.leftMargin);
        assertEquals((int) (screen.screenHeight * 0.4), lp.topMargin);
        assertNotNull(findStarting(screen, app.getString(R.string.next_event) + ": Dentist\n"));
        // no missed call: no counter
        assertNull(findStarting(screen, "0"));
    }

    @Test
    public void k9CountsOnlyUnreadMail() {
        Robolectric.setupContentProvider(K9MessageProvider.class, "com.fsck.k9.messageprovider");
        mail("Bob", "old", "false");
        mail("Ann", "lunch", "true");
        mail("Cy", "news", "true");
        prefs().putBoolean("key_widgK9", true).putBoolean("key_widgK9Info", true).commit();
        assertNotNull(find(screenOff(), "2\nSender: Cy\n\nSubject: news\n\nPreview: news"));
    }

    @Test
    public void gmailNotificationCountsTheInbox() {
        Robolectric.setupContentProvider(GmailLabelsProvider.class, "gmail-ls");
        label("me@example.com", "^i", 3);
        label("me@example.com", "^s", 9);
        label("other@example.com", "^i", 5);
        prefs().putBoolean("key_widgGmail", true)
                .putString("key_savedGmailAcc", Base64Util.encodeBase64("me@example.com")).commit();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.google.android.gm");
        Robolectric.buildService(NotifyService.class).create().get().onAccessibilityEvent(event);
        Intent count = shadowOf(app).getNextStartedService();
        assertEquals(GReader.class.getName(), count.getComponent().getClassName());
        Robolectric.buildService(GReader.class, count).create().startCommand(0, 1);
        // GReader counts on its own worker looper
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        assertNotNull(find(screenOff(), "3"));
    }

    @Test
    public void phoneStateWidgetsShowWithoutK9Installed() {
        prefs().putBoolean("key_widgBatt", true).putBoolean("key_widgCarrier", true).putBoolean("key_widgAlarm", true)
                .putBoolean("key_widgK9", true).putBoolean("key_widgK9Info", true)
                .putBoolean("key_widgCustMsg", true).putString("custom_message", "Found me? Call 555").commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 50));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");
        long alarm = System.currentTimeMillis() + 3600000;
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setAlarmClock(new AlarmManager.AlarmClockInfo(alarm, null),
                PendingIntent.getBroadcast(app, 0, new Intent("clock"), PendingIntent.FLAG_IMMUTABLE));
        CyanXLockScreen screen = screenOff();
        assertNotNull(find(screen, "60%"));
        assertNotNull(find(screen, "Carrier One"));
        assertNotNull(find(screen, DateFormat.getTimeFormat(app).format(new Date(alarm))));
        assertNotNull(find(screen, "Found me? Call 555"));
        // K-9 is not installed: no counter
        assertNull(findStarting(screen, "0"));
    }

    @Test
    public void lastCallFromANumberNotInTheContactsShowsTheNumber() {
        shadowOf(app.getContentResolver()).setCursor(CallLogInfo.CALLS_URI, rows(new String[] { "type", "number", "date", "name", "duration" },
                new Object[] { 3, "5551234", System.currentTimeMillis(), null, 0L }));
        assertTrue(CallLogInfo.getCallLogText(app).startsWith("5551234\n"));
    }

    /** All-day events begin at UTC midnight; west of UTC one of today still reads as today. */
    @Test
    public void allDayEventTodayReadsAsTodayWestOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar today = Calendar.getInstance();
            Calendar begin = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            begin.clear();
            begin.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            shadowOf(app.getContentResolver()).setCursor(rows(
                    new String[] { "event_id", "title", "eventLocation", "description", "begin", "end", "allDay" },
                    new Object[] { 1L, "Holiday", "", "", begin.getTimeInMillis(), begin.getTimeInMillis() + 86400000L, 1 }));
            assertEquals("Next event: Holiday\nToday: " + new SimpleDateFormat("EEEE, d MMM", Locale.getDefault()).format(today.getTime())
                    + "\nDuration: All day", CalendarEvents.getNextEventText(app, 49));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void mail(String sender, String subject, String unread) {
        ContentValues values = new ContentValues();
        values.put("sender", sender);
        values.put("subject", subject);
        values.put("preview", subject);
        values.put("unread", unread);
        app.getContentResolver().insert(ReadK9Mail.k9Uri, values);
    }

    private void label(String account, String name, int unread) {
        ContentValues values = new ContentValues();
        values.put("canonicalName", name);
        values.put("numUnreadConversations", unread);
        app.getContentResolver().insert(Uri.withAppendedPath(GReader.LABELS_URI, account), values);
    }

    private static RoboCursor rows(String[] columns, Object[]... rows) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(rows);
        return cursor;
    }

    private static TextView find(CyanXLockScreen screen, String text) {
        TextView view = findStarting(screen, text);
        return view != null && view.getText().toString().equals(text) ? view : null;
    }

    private static TextView findStarting(CyanXLockScreen screen, String text) {
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.RootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(text)) {
                return (TextView) child;
            }
        }
        return null;
    }

    private CyanXLockScreen screenOff() {
        CyanXLockScreen screen = Phone.screenOff(app);
        return screen;
    }

    private SharedPreferences.Editor prefs() {
        return prefs(app).edit();
    }

    private static SharedPreferences prefs(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

}
