package com.solvirix.cyanx.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.solvirix.cyanx.lockscreen.BatteryBarView;
import com.solvirix.cyanx.lockscreen.CyanXService;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import rajawali.preferences.ColorPickerView;

/**
 * A value changed or typed on a screen, or picked in another app or a dialog, is stored under the
 * key the lock screen reads, and the listeners act on it; a bad one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsValuesTest {

    private static final String ACTION = "com.solvirix.cyanx.lockscreen.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /** The app the user picks: one the phone has installed. */
    private final Intent pickedApp = new Intent(Intent.ACTION_MAIN).setClassName(app, Launch.class.getName());

    @Test
    public void theBootAndChargerRowsReachTheLockService() {
        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
        PreferenceActivity behaviour = open(BehPrefs.class);
        click(behaviour, "key_start_at_boot");
        click(behaviour, "key_powUnlock");
        click(behaviour, "key_powScrOn");
        Robolectric.buildService(CyanXService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals("bootcompleted_lockscreen_intent", shadowOf(app).getNextStartedService().getAction());
        assertEquals("start_screen_on", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aLockStyleIsStoredAndTheStatusBarIconUpdated() {
        PreferenceActivity lock = open(LockPrefs.class);
        choose(lock, "key_lockScreen", 6);
        assertEquals("ripple_screen", prefs.getString("key_lockScreen", ""));
        assertEquals("Ripple", lock.findPreference("key_lockScreen").getSummary().toString());
        assertEquals(ACTION + "ACTION_STATUSBAR_ICON_UPDATE", lastBroadcast());
    }

    @Test
    public void aPinIsSavedEncodedAndAnEmptyOneIsRefused() {
        PreferenceActivity lock = open(LockPrefs.class);
        type(lock, "key_pinLock", "");
        assertEquals(app.getString(R.string.txt_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("key_pinLock"));
        // The refused field opens again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(lock, "key_pinLock", "12a34#");
        assertEquals("1234#", Base64Util.decodeBase64(prefs.getString("key_pinLock", "")));
        assertEquals(app.getString(R.string.txt_pin) + " 1234#", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortCodeMustBeShortAndNoStartOfThePin() {
        PreferenceActivity lock = open(LockPrefs.class);
        type(lock, "key_pinLock", "123456");
        type(lock, "key_pinShort", "12");
        assertEquals(app.getString(R.string.tx_pin_confl), ShadowToast.getTextOfLatestToast());
        type(lock, "key_pinShort", "45678");
        assertEquals(app.getString(R.string.tx_pin_max), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("key_pinShort"));
        type(lock, "key_pinShort", "45");
        assertEquals("45", Base64Util.decodeBase64(prefs.getString("key_pinShort", "")));
    }

    @Test
    public void theHomeHelperAsksForTheHomeAppOnceItMayWatchTasks() {
        PreferenceActivity lock = open(LockPrefs.class);
        click(lock, "key_homeHelper");
        assertFalse(prefs.getBoolean("key_homeHelper", false));
        shadowOf(app).grantPermissions(LockPrefs.permission);
        click(lock, "key_homeHelper");
        assertTrue(prefs.getBoolean("key_homeHelper", false));
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.hh_set_def), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCheckboxSwitchesItsDependentRowAndTellsTheLockScreen() {
        PreferenceActivity widgets = open(WidgPrefs.class);
        assertFalse(widgets.findPreference("key_batteryBarPos").isEnabled());
        click(widgets, "key_widgBattBar");
        assertTrue(prefs.getBoolean("key_widgBattBar", false));
        assertTrue(widgets.findPreference("key_batteryBarPos").isEnabled());
        assertEquals(ACTION + "ACTION_BATTERY_BAR_ENABLED", lastBroadcast());
        click(widgets, "key_widgBattBar");
        assertEquals(ACTION + "ACTION_BATTERY_BAR_DISABLED", lastBroadcast());

        PreferenceActivity statusBar = open(StatbPrefs.class);
        click(statusBar, "key_statBar");
        assertTrue(statusBar.findPreference("key_statBarExp").isEnabled());
        assertEquals(ACTION + "ACTION_STATUSBAR_ICON_UPDATE", lastBroadcast());
    }

    @Test
    public void aListShowsTheChoiceAndActsOnIt() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        prefs.edit().putString("key_scr_prox", "locked").commit();
        choose(open(BehPrefs.class), "key_scr_prox", 0);
        assertEquals("disab", prefs.getString("key_scr_prox", ""));
        assertEquals(ACTION + "ACTION_LIGHTSENSOR_OFF", shadowOf(app).getBroadcastIntents().get(0).getAction());

        PreferenceActivity background = open(BgPrefs.class);
        assertFalse(background.findPreference("key_wallpPick").isEnabled());
        choose(background, "key_wallp", 3);
        assertEquals(app.getString(R.string.cust_bg), background.findPreference("key_wallp").getSummary());
        assertTrue(background.findPreference("key_wallpPick").isEnabled());
    }

    @Test
    public void aSeekBarStoresWhereItIsLetGo() {
        PreferenceActivity text = open(TxtPrefs.class);
        ListView list = text.getListView();
        View row = list.getAdapter().getView(position(text, "key_timeSize"), null, list);
        layout(row, 480);
        View bar = row.findViewById(R.id.seek_bar);
        // 8..64 over the bar: let go at its right end gives 64.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals(64, prefs.getInt("key_timeSize", 0));
    }

    @Test
    public void aColourIsPickedOnThePicker() {
        click(open(ColPrefs.class), "key_timeColor");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = (ColorPickerView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        layout(picker, 600);
        int before = picker.getColor();
        // Into the colour square, near its top.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getPaddingTop() + 10);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() / 2f, picker.getPaddingTop() + 10);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(before != picker.getColor());
        assertEquals(picker.getColor(), prefs.getInt("key_timeColor", 0));
        assertEquals(ACTION + "ACTION_BATTERY_BAR_ENABLED", lastBroadcast());
    }

    @Test
    public void textIsSavedEncodedAndBlankTextRefused() {
        PreferenceActivity gps = open(GpsPrefs.class);
        type(gps, "key_gpsEnter", "   ");
        assertEquals("Please try again, input may not be empty, or contain whitespace!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("key_gpsEnter"));
        type(gps, "key_gpsEnter", " secret ");
        assertEquals("secret", Base64Util.decodeBase64(prefs.getString("key_gpsEnter", "")));
    }

    @Test
    public void theCustomMessageIsTypedOnTheWidgetsScreen() {
        type(open(WidgPrefs.class), "custom_message", "Found me? Call 555");
        // the key the lock screen shows while key_widgCustMsg is on
        assertEquals("Found me? Call 555", prefs.getString("custom_message", ""));
    }

    @Test
    public void theExperimentalScreenStaysBehindItsHiddenField() {
        PreferenceActivity behaviour = open(BehPrefs.class);
        assertNull(behaviour.findPreference("key_experimental"));
        // Volume down held shows the field.
        behaviour.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 2));
        idle();
        type(behaviour, "key_experimental", "open");
        assertEquals("Sorry, access not granted!\nThis is experimental only!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        type(behaviour, "key_experimental", "YOUR_ACCESS_CODE");
        assertEquals(ExpPrefs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        type(open(ExpPrefs.class), "key_ev_name", "Meeting");
        assertEquals("Meeting", prefs.getString("user_notif", ""));
    }

    @Test
    public void theInvisibleLockStartsTheLockServiceAndWarnsWithoutAWayToUnlock() {
        prefs.edit().putBoolean("key_invisLock", false).putBoolean("key_invisLockIcon", false)
                .putBoolean("key_invisLockPinch", false).putBoolean("key_invisLockDrag", false).commit();
        ActivityController<InviLockPrefs> controller = Robolectric.buildActivity(InviLockPrefs.class).setup();
        idle();
        shadowOf(app).clearStartedServices();
        click(controller.get(), "key_invisLock");
        assertTrue(prefs.getBoolean("key_invisLock", false));
        assertEquals(CyanXService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(app.getString(R.string.tx_inv_warn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothBatteryBarPositionRowsMoveTheBar() {
        shadowOf(app).grantPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        PreferenceActivity widgets = open(WidgPrefs.class);
        click(widgets, "key_widgBattBar");
        choose(widgets, "key_batteryBarPos", 1);
        assertEquals(Gravity.BOTTOM, batteryBarGravity());
        // the position screen's row is paid
        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
        PreferenceActivity positions = open(WidgPrefsPos.class);
        choose(positions, "key_select_widget", 6);
        choose(positions, "key_batteryBarPos", 0);
        assertEquals(Gravity.TOP, batteryBarGravity());
    }

    @Test
    public void choosingAnItemShowsItsPositionRowsLockedInLite() {
        PreferenceActivity positions = open(WidgPrefsPos.class);
        choose(positions, "key_select_widget", 6);
        assertEquals("battery_bar", prefs.getString("key_select_widget", ""));
        assertTrue(positions.findPreference("key_batteryBarPos") != null);
        assertNull(positions.findPreference("key_date_pos"));
        choose(positions, "key_select_widget", 1);
        assertNull(positions.findPreference("key_batteryBarPos"));
        click(positions, "key_date_pos");
        assertEquals(app.getString(R.string.txt_getfull), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("key_date_pos", false));
    }

    @Test
    public void anAppForAButtonOrAShortcut() {
        PreferenceActivity buttons = open(ButtPrefs.class);
        choose(buttons, "key_back", 4);
        ShadowActivity.IntentForResult pick = shadowOf(buttons).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
        shadowOf(buttons).receiveResult(pick.intent, Activity.RESULT_OK, pickedApp);
        assertEquals(pickedApp.toUri(0), prefs.getString("key_backUri", ""));
        assertEquals("CyanX Lock", buttons.findPreference("key_back").getSummary().toString());

        PreferenceActivity shortcuts = open(ShortPrefs.class);
        choose(shortcuts, "key_shortApp_1", 1);
        pick = shadowOf(shortcuts).getNextStartedActivityForResult();
        shadowOf(shortcuts).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.txt_set_no_sel), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("key_shortUri_1"));
        shadowOf(shortcuts).receiveResult(pick.intent, Activity.RESULT_OK, pickedApp);
        assertEquals(pickedApp.toUri(0), prefs.getString("key_shortUri_1", ""));
        assertEquals("CyanX Lock", shortcuts.findPreference("key_shortApp_1").getSummary().toString());
    }

    /** Without external storage there is no file for the crop to write, so the picks start none. */
    @Test
    public void imagePicksWithoutStorageStartNoCrop() throws Exception {
        prefs.edit().putString("key_wallp", "d").commit();
        PreferenceActivity background = open(BgPrefs.class);
        click(background, "key_wallpPick");
        assertNull(shadowOf(background).getNextStartedActivityForResult());
        PreferenceActivity shortcuts = open(ShortPrefs.class);
        choose(shortcuts, "key_shortImg_1", 3);
        assertNull(shadowOf(shortcuts).getNextStartedActivityForResult());
    }

    @Test
    public void imagesForBackgroundsIconsAndTheSlider() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs.edit().putString("key_wallp", "d").commit();
        PreferenceActivity background = open(BgPrefs.class);
        click(background, "key_wallpPick");
        crop(background, 3);
        assertEquals(3, new File(app.getFilesDir(), "bg_cust.png").length());
        PreferenceActivity shortcuts = open(ShortPrefs.class);
        choose(shortcuts, "key_shortImg_1", 3);
        crop(shortcuts, 100);
        assertEquals(3, new File(app.getFilesDir(), "cust_icon_1.png").length());
        PreferenceActivity lock = open(LockPrefs.class);
        choose(lock, "key_sliderBg", 1);
        crop(lock, 900);
        assertEquals(3, new File(app.getFilesDir(), "cust_slider_image.png").length());
    }

    @Test
    public void aRippleImageNeedsTheFullVersion() {
        prefs.edit().putString("key_lockScreen", "ripple_screen").putString("key_wallpRipple", "b").commit();
        PreferenceActivity background = open(BgPrefs.class);
        assertEquals("a", prefs.getString("key_wallpRipple", ""));
        assertFalse(background.findPreference("key_wallpRipplePick").isEnabled());
    }

    @Test
    public void aContactAndTheInfoForIce() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        prefs.edit().putBoolean("key_iceEnable", true).commit();
        PreferenceActivity ice = open(EmergPrefs.class);
        choose(ice, "key_iceInfo", 0);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) input.findViewById(android.R.id.custom)).getChildAt(0)).setText(" Ann ");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(500);
        idle();
        assertEquals(app.getString(R.string.tx_info) + ": Ann", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", Base64Util.decodeBase64(prefs.getString("key_iceName", "")));

        choose(ice, "key_iceInfo", 5);
        ShadowActivity.IntentForResult pick = shadowOf(ice).getNextStartedActivityForResult();
        assertEquals("vnd.android.cursor.item/phone_v2", pick.intent.getType());
        shadowOf(ice).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        Intent call = Intent.parseUri(prefs.getString("key_iceCallUri", ""), 0);
        assertEquals(Intent.ACTION_CALL + " tel:5551234", call.getAction() + " " + call.getData());
        String preview = ice.findPreference("key_icePreview").getSummary().toString();
        assertTrue(preview, preview.contains("Ann") && preview.contains(app.getString(R.string.tx_contact) + ": Bob"));
    }

    @Test
    public void aGmailAccountOfThePhone() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@gmail.com", "com.google"));
        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
        prefs.edit().putBoolean("key_widgGmail", true).commit();
        PreferenceActivity widgets = open(WidgPrefs.class);
        assertEquals("me@gmail.com", Base64Util.decodeBase64(prefs.getString("key_gmailAcc_1", "")));
        click(widgets, "key_gmailAccount");
        ListView accounts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.check).performClick();
        assertEquals("me@gmail.com", Base64Util.decodeBase64(prefs.getString("key_savedGmailAcc", "")));
    }

    @Test
    public void aSoundForScreenOn() {
        PreferenceActivity sounds = open(SounPrefs.class);
        choose(sounds, "key_soundScrOn", 5);
        ShadowActivity.IntentForResult pick = shadowOf(sounds).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.getAction());
        shadowOf(sounds).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.txt_set_no_sel), ShadowToast.getTextOfLatestToast());
        Uri sound = Uri.parse("content://media/internal/audio/media/12");
        shadowOf(sounds).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound.toString(), prefs.getString("key_soundUriOn", ""));
        assertEquals("f", prefs.getString("key_soundScrOn", ""));
    }

    @Test
    public void aFontFileFromStorage() throws Exception {
        PreferenceActivity text = open(TxtPrefs.class);
        File card = Environment.getExternalStorageDirectory();
        new File(card, "fonts").mkdirs();
        new FileOutputStream(new File(card, "Roboto.ttf")).close();
        choose(text, "key_custom_font", 1);
        pickNamed("fonts");
        assertEquals("Only TrueType font supported!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("userSdCardFont"));
        choose(text, "key_custom_font", 1);
        pickNamed("Roboto.ttf");
        assertEquals("Roboto", prefs.getString("userSdCardFont", ""));
        assertEquals("b", prefs.getString("key_custom_font", ""));
    }

    @Test
    public void theNotificationAndWidgetPositionsAreDragged() {
        prefs.edit().putBoolean("key_notifEnable", true).putInt("key_defStatusBarH", 40).commit();
        PreferenceActivity notify = open(NotifyPrefs.class);
        shadowOf(app).clearNextStartedActivities();
        click(notify, "key_notif");
        PositionPrefs editor = drag(shadowOf(app).getNextStartedActivity(), 250, 300);
        // Away from the edges there is nothing to snap to.
        assertEquals(View.GONE, editor.findViewById(3).getVisibility());
        editor.findViewById(1).performClick();
        assertEquals(50.0, Double.parseDouble(prefs.getString("key_notifPos_X", "")), 0.01);
        assertEquals(30.0, Double.parseDouble(prefs.getString("key_notifPos_Y", "")), 0.01);
        assertEquals(0, prefs.getInt("key_notifPos", -1));
        assertTrue(editor.isFinishing());

        click(open(WidgPrefs.class), "key_date");
        editor = drag(shadowOf(app).getNextStartedActivity(), 480, 500);
        // Dropped near the right edge: Edge snaps it there, aligned to the right.
        editor.findViewById(3).performClick();
        editor.findViewById(1).performClick();
        assertEquals(100.0, Double.parseDouble(prefs.getString("key_datePos_X", "")), 0.01);
        assertEquals(2, prefs.getInt("key_datePos", -1));
    }

    /** The phone's contacts: one phone number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"data1", "display_name"});
            cursor.addRow(new Object[] {"5551234", "Bob"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the editor on a 500 x 1000 screen and drags the item from the top to x, y. */
    private static PositionPrefs drag(Intent intent, float x, float y) {
        PositionPrefs editor = Robolectric.buildActivity(PositionPrefs.class, intent).setup().get();
        ViewGroup board = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        board.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 500, 1000);
        View grid = board.getChildAt(0);
        touch(grid, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(View.GONE, board.getChildAt(1).getVisibility());
        // Near the top the status bar shows.
        touch(grid, MotionEvent.ACTION_MOVE, 200, 20);
        assertEquals(View.VISIBLE, board.getChildAt(2).getVisibility());
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        assertEquals(View.VISIBLE, board.getChildAt(1).getVisibility());
        return editor;
    }

    /** The phone's crop app writes the picture where it was asked to and says OK. */
    private static void crop(Activity screen, int requestCode) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        try (FileOutputStream out = new FileOutputStream(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null);
    }

    /** Where the battery bar of a newly started lock service stands. */
    private int batteryBarGravity() {
        Robolectric.buildService(CyanXService.class).create();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        View bar = views.get(views.size() - 1);
        assertTrue(bar instanceof BatteryBarView);
        return ((WindowManager.LayoutParams) bar.getLayoutParams()).gravity;
    }

    private String lastBroadcast() {
        settle(500);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    /** Opens the text row, types the text key by key and confirms, then waits for the delayed save. */
    private static void type(PreferenceActivity screen, String key, String text) {
        click(screen, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = ((EditTextPref) screen.findPreference(key)).getEditText();
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    private static PreferenceActivity open(Class<? extends PreferenceActivity> type) {
        PreferenceActivity screen = Robolectric.buildActivity(type).setup().get();
        idle();
        return screen;
    }

    /** Opens the list row and picks an entry of its dialog. */
    private static void choose(PreferenceActivity screen, String key, int index) {
        click(screen, key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    /** Picks the entry of that name in the open list dialog. */
    private static void pickNamed(String name) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                list.performItemClick(null, i, i);
                idle();
            }
        }
    }

    private static void click(PreferenceActivity screen, String key) {
        int i = position(screen, key);
        screen.getListView().performItemClick(null, i, i);
        idle();
    }

    private static int position(PreferenceActivity screen, String key) {
        for (int i = 0; i < screen.getListView().getAdapter().getCount(); i++) {
            if (screen.getListView().getAdapter().getItem(i) == screen.findPreference(key)) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Runs what is posted now, then what comes due within ms. */
    private static void settle(int ms) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
