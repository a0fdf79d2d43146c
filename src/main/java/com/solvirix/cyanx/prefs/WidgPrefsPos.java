/*
 * Shows a preference screen for placing on-screen items (date, time, custom message, alarm,
 * battery, battery bar, carrier, missed calls, unread counts, next event), built from the
 * widg_prefs_pos XML. onCreate inflates the screen and caches each item's preferences in fields,
 * then removes every item group so only the selector remains. The static add helpers take the
 * activity instance and put a group back on the cached screen, and the instance remove helpers
 * take it off again. onResume refreshes summaries and sets each group's lock state from
 * ScreenState.isProActive. The back key and the action bar home button both return to WidgPrefs.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ScreenState;

import java.util.Map;

import org.acra.ACRA;

/**
 * Registered as a shared-preference listener in onCreate and again in onResume, and unregistered
 * in onPause, so summaries only refresh while the screen is in the foreground.
 */
public class WidgPrefsPos extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences prefs;

    /**
     * Static, so the value is shared by every instance and is recomputed on each onResume before
     * being pushed into the lock state of the item preferences.
     */
    public static boolean premiumUnlocked = false;

    /**
     * The selector row, looked up by key_select_widget; its entry feeds the "Selection:" summary
     * and its change listener is attached at the end of onCreate.
     */
    ListWidgetPos selectWidget;
    /**
     * Same object as getPreferenceScreen(); every add and remove helper acts on this group, so it
     * must be set before any helper runs.
     */
    PreferenceScreen screen;

    /**
     * Each item has four preferences whose keys follow one pattern: key_<item>_pos,
     * key_<item>_pos_height, key_<item>_pos_gravity_right and key_<item>_pos_width, for example
     * key_date_pos_width.
     */
    CheckBoxPref datePos;
    SeekBarPreference dateHeight;
    CheckBoxPref dateGravityRight;
    SeekBarPreference dateWidth;

    CheckBoxPref timePos;
    SeekBarPreference timeHeight;
    CheckBoxPref timeGravityRight;
    SeekBarPreference timeWidth;

    CheckBoxPref customMessagePos;
    SeekBarPreference customMessageHeight;
    CheckBoxPref customMessageGravityRight;
    SeekBarPreference customMessageWidth;

    CheckBoxPref alarmPos;
    SeekBarPreference alarmHeight;
    CheckBoxPref alarmGravityRight;
    SeekBarPreference alarmWidth;

    CheckBoxPref batteryPos;
    SeekBarPreference batteryHeight;
    CheckBoxPref batteryGravityRight;
    SeekBarPreference batteryWidth;

    /**
     * The battery bar is a single list preference with its own key, key_batteryBarPos, and is
     * shown and hidden apart from the battery group.
     */
    ListPref batteryBarPos;

    CheckBoxPref carrierPos;
    SeekBarPreference carrierHeight;
    CheckBoxPref carrierGravityRight;
    SeekBarPreference carrierWidth;

    CheckBoxPref missedCallPos;
    SeekBarPreference missedCallHeight;
    CheckBoxPref missedCallGravityRight;
    SeekBarPreference missedCallWidth;

    CheckBoxPref unreadSmsPos;
    SeekBarPreference unreadSmsHeight;
    CheckBoxPref unreadSmsGravityRight;
    SeekBarPreference unreadSmsWidth;

    CheckBoxPref unreadK9MailPos;
    SeekBarPreference unreadK9MailHeight;
    CheckBoxPref unreadK9MailGravityRight;
    SeekBarPreference unreadK9MailWidth;

    CheckBoxPref unreadPlumePos;
    SeekBarPreference unreadPlumeHeight;
    CheckBoxPref unreadPlumeGravityRight;
    SeekBarPreference unreadPlumeWidth;

    CheckBoxPref unreadGmailPos;
    SeekBarPreference unreadGmailHeight;
    CheckBoxPref unreadGmailGravityRight;
    SeekBarPreference unreadGmailWidth;

    CheckBoxPref nextEventPos;
    SeekBarPreference nextEventHeight;
    CheckBoxPref nextEventGravityRight;
    SeekBarPreference nextEventWidth;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { // Create the menu
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Enabling home-as-up makes the action bar deliver android.R.id.home, which
        // onOptionsItemSelected turns into navigation back to WidgPrefs.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_widget_pos);

        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setPadding(0, 0, 0, 0);

        // PreferenceActivity draws its preferences into the view with id android.R.id.list, so the
        // pref_holder layout has to provide a list with that id.
        setContentView(R.layout.pref_holder);

        addPreferencesFromResource(R.xml.widg_prefs_pos);

        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // With readAgain set to false the XML defaults are written only if they have not been
            // applied before, so values the user already chose are not overwritten.
            PreferenceManager.setDefaultValues(this, // Load the preferences file the first time this activity
                                                     // runs
                    R.xml.widg_prefs_pos, false);
            PreferenceScreen preferenceScreen = getPreferenceScreen();

            preferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            screen = getPreferenceScreen();

            // findPreference returns null for a key missing from the XML, and a cast throws if the
            // XML uses another type; either way the exception lands in the outer catch and every
            // field after it stays null.
            selectWidget = (ListWidgetPos) screen.findPreference("key_select_widget");
            selectWidget.setThreshold(12);

            datePos = (CheckBoxPref) screen.findPreference("key_date_pos");
            dateHeight = (SeekBarPreference) screen.findPreference("key_date_pos_height");
            dateGravityRight = (CheckBoxPref) screen.findPreference("key_date_pos_gravity_right");
            dateWidth = (SeekBarPreference) screen.findPreference("key_date_pos_width");

            timePos = (CheckBoxPref) screen.findPreference("key_time_pos");
            timeHeight = (SeekBarPreference) screen.findPreference("key_time_pos_height");
            timeGravityRight = (CheckBoxPref) screen.findPreference("key_time_pos_gravity_right");
            timeWidth = (SeekBarPreference) screen.findPreference("key_time_pos_width");

            customMessagePos = (CheckBoxPref) screen.findPreference("key_custom_message_pos");
            customMessageHeight = (SeekBarPreference) screen.findPreference("key_custom_message_pos_height");
            customMessageGravityRight = (CheckBoxPref) screen
                    .findPreference("key_custom_message_pos_gravity_right");
            customMessageWidth = (SeekBarPreference) screen.findPreference("key_custom_message_pos_width");

            alarmPos = (CheckBoxPref) screen.findPreference("key_alarm_pos");
            alarmHeight = (SeekBarPreference) screen.findPreference("key_alarm_pos_height");
            alarmGravityRight = (CheckBoxPref) screen.findPreference("key_alarm_pos_gravity_right");
            alarmWidth = (SeekBarPreference) screen.findPreference("key_alarm_pos_width");

            batteryPos = (CheckBoxPref) screen.findPreference("key_battery_pos");
            batteryHeight = (SeekBarPreference) screen.findPreference("key_battery_pos_height");
            batteryGravityRight = (CheckBoxPref) screen.findPreference("key_battery_pos_gravity_right");
            batteryWidth = (SeekBarPreference) screen.findPreference("key_battery_pos_width");

            batteryBarPos = (ListPref) screen.findPreference("key_batteryBarPos");

            carrierPos = (CheckBoxPref) screen.findPreference("key_carrier_pos");
            carrierHeight = (SeekBarPreference) screen.findPreference("key_carrier_pos_height");
            carrierGravityRight = (CheckBoxPref) screen.findPreference("key_carrier_pos_gravity_right");
            carrierWidth = (SeekBarPreference) screen.findPreference("key_carrier_pos_width");

            missedCallPos = (CheckBoxPref) screen.findPreference("key_missedcall_pos");
            missedCallHeight = (SeekBarPreference) screen.findPreference("key_missedcall_pos_height");
            missedCallGravityRight = (CheckBoxPref) screen.findPreference("key_missedcall_pos_gravity_right");
            missedCallWidth = (SeekBarPreference) screen.findPreference("key_missedcall_pos_width");

            unreadSmsPos = (CheckBoxPref) screen.findPreference("key_unreadsms_pos");
            unreadSmsHeight = (SeekBarPreference) screen.findPreference("key_unreadsms_pos_height");
            unreadSmsGravityRight = (CheckBoxPref) screen.findPreference("key_unreadsms_pos_gravity_right");
            unreadSmsWidth = (SeekBarPreference) screen.findPreference("key_unreadsms_pos_width");

            unreadK9MailPos = (CheckBoxPref) screen.findPreference("key_unreadk9mail_pos");
            unreadK9MailHeight = (SeekBarPreference) screen.findPreference("key_unreadk9mail_pos_height");
            unreadK9MailGravityRight = (CheckBoxPref) screen
                    .findPreference("key_unreadk9mail_pos_gravity_right");
            unreadK9MailWidth = (SeekBarPreference) screen.findPreference("key_unreadk9mail_pos_width");

            unreadPlumePos = (CheckBoxPref) screen.findPreference("key_unreadplume_pos");
            unreadPlumeHeight = (SeekBarPreference) screen.findPreference("key_unreadplume_pos_height");
            unreadPlumeGravityRight = (CheckBoxPref) screen
                    .findPreference("key_unreadplume_pos_gravity_right");
            unreadPlumeWidth = (SeekBarPreference) screen.findPreference("key_unreadplume_pos_width");

            unreadGmailPos = (CheckBoxPref) screen.findPreference("key_unreadGmail_pos");
            unreadGmailHeight = (SeekBarPreference) screen.findPreference("key_unreadGmail_pos_height");
            unreadGmailGravityRight = (CheckBoxPref) screen
                    .findPreference("key_unreadGmail_pos_gravity_right");
            unreadGmailWidth = (SeekBarPreference) screen.findPreference("key_unreadGmail_pos_width");

            nextEventPos = (CheckBoxPref) screen.findPreference("key_nextevent_pos");
            nextEventHeight = (SeekBarPreference) screen.findPreference("key_nextevent_pos_height");
            nextEventGravityRight = (CheckBoxPref) screen
                    .findPreference("key_nextevent_pos_gravity_right");
            nextEventWidth = (SeekBarPreference) screen.findPreference("key_nextevent_pos_width");

            // Hiding every group here leaves only the selector on screen; the add helpers later
            // bring a group back. Failures are printed and also reported through ACRA without
            // crashing.
            try {
                removeDatePrefs();
                removeTimePrefs();
                removeCustomMessagePrefs();
                removeAlarmPrefs();
                removeBatteryPrefs();
                removeBatteryBarPref();
                removeCarrierPrefs();
                removeMissedCallPrefs();
                removeUnreadSmsPrefs();
                removeUnreadK9MailPrefs();
                removeUnreadPlumePrefs();
                removeUnreadGmailPrefs();
                removeNextEventPrefs();
            } catch (Exception e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleSilentException(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A saved state means the activity is being recreated, for example after rotation, so the
        // automatic jump into the selector happens only on a fresh launch.
        if (savedInstanceState == null) {
            try {
                final Bundle extras = getIntent().getExtras();
                if (extras != null) { // If Intent is for opening Widget Positions preferences
                    // If the extras lack "msg", getString returns null and equals throws; the
                    // catch below absorbs it and the screen opens normally.
                    if (extras.getString("msg").equals("notifyOpen")) {
                        if (selectWidget.isEnabled()) { // Jump into the preferences
                            // Simulates a tap on the parent screen's row for the selector, passing
                            // the selector's order as the list position, so the selector opens as
                            // if the user had pressed it.
                            PreferenceScreen parentPreferenceScreen = (PreferenceScreen)
                                    findPreference("pref_screen_widget_position");
                            parentPreferenceScreen
                                    .onItemClick(null, null,
                                            findPreference("key_select_widget").getOrder(), 0);
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            // Selector changes go to SelectWidgetChangeListener and battery bar changes go to
            // WidgPosChangeListener, both given this activity. The listeners are attached after
            // the jump above, and an error here only prints.
            selectWidget.setOnPreferenceChangeListener(new SelectWidgetChangeListener(this));

            batteryBarPos.setOnPreferenceChangeListener(new WidgPosChangeListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back to the widget preferences
                Intent intent = new Intent(this, WidgPrefs.class);
                // CLEAR_TOP finishes any activities above an existing WidgPrefs in the task and
                // brings it forward instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The transition override must follow startActivity to apply to that launch.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                return true;

            default:
                // Returning false lets other menu items fall through to default handling.
                return false;
        }
    }

    /**
     * Rewrites the selector summary as "Selection: " plus its current entry; with no value chosen
     * getEntry is null, toString throws, and the summary is left as it was.
     */
    private void updateSummary() {
        try {
            selectWidget.setSummary("Selection: " + selectWidget.getEntry().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Shows the date position preferences
    static void addDatePrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.datePos);
            pos.screen.addPreference(pos.dateHeight);
            pos.screen.addPreference(pos.dateGravityRight);
            pos.screen.addPreference(pos.dateWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Hides the date position preferences
    final void removeDatePrefs() {

        try {
            screen.removePreference(datePos);
            screen.removePreference(dateHeight);
            screen.removePreference(dateGravityRight);
            screen.removePreference(dateWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same four-step pattern as the date helper, for the time group.
     */
    static void addTimePrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.timePos);
            pos.screen.addPreference(pos.timeHeight);
            pos.screen.addPreference(pos.timeGravityRight);
            pos.screen.addPreference(pos.timeWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counterpart of addTimePrefs; safe to call when the group is already hidden, as removal only
     * reports false.
     */
    final void removeTimePrefs() {

        try {
            screen.removePreference(timePos);
            screen.removePreference(timeHeight);
            screen.removePreference(timeGravityRight);
            screen.removePreference(timeWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the custom message group in the same order as the other add helpers.
     */
    static void addCustomMessagePrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.customMessagePos);
            pos.screen.addPreference(pos.customMessageHeight);
            pos.screen.addPreference(pos.customMessageGravityRight);
            pos.screen.addPreference(pos.customMessageWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the custom message group; onCreate calls it so the group starts hidden.
     */
    final void removeCustomMessagePrefs() {

        try {
            screen.removePreference(customMessagePos);
            screen.removePreference(customMessageHeight);
            screen.removePreference(customMessageGravityRight);
            screen.removePreference(customMessageWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the alarm group; the checkbox comes first, then height, right gravity and width.
     */
    static void addAlarmPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.alarmPos);
            pos.screen.addPreference(pos.alarmHeight);
            pos.screen.addPreference(pos.alarmGravityRight);
            pos.screen.addPreference(pos.alarmWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the alarm group.
     */
    final void removeAlarmPrefs() {

        try {
            screen.removePreference(alarmPos);
            screen.removePreference(alarmHeight);
            screen.removePreference(alarmGravityRight);
            screen.removePreference(alarmWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the battery group only; the battery bar list is added separately by addBatteryBarPref.
     */
    static void addBatteryPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.batteryPos);
            pos.screen.addPreference(pos.batteryHeight);
            pos.screen.addPreference(pos.batteryGravityRight);
            pos.screen.addPreference(pos.batteryWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the battery group; the battery bar list stays as it was.
     */
    final void removeBatteryPrefs() {

        try {
            screen.removePreference(batteryPos);
            screen.removePreference(batteryHeight);
            screen.removePreference(batteryGravityRight);
            screen.removePreference(batteryWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the list first and then sets its summary to "Position: " plus the chosen entry. If no
     * entry is chosen, getEntry is null and the throw is caught after the add, so the list appears
     * with its old summary.
     */
    static void addBatteryBarPref(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.batteryBarPos);
            pos.batteryBarPos.setSummary("Position: " + pos.batteryBarPos.getEntry().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides only the battery bar list.
     */
    final void removeBatteryBarPref() {

        try {
            screen.removePreference(batteryBarPos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the carrier group.
     */
    static void addCarrierPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.carrierPos);
            pos.screen.addPreference(pos.carrierHeight);
            pos.screen.addPreference(pos.carrierGravityRight);
            pos.screen.addPreference(pos.carrierWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the carrier group.
     */
    final void removeCarrierPrefs() {

        try {
            screen.removePreference(carrierPos);
            screen.removePreference(carrierHeight);
            screen.removePreference(carrierGravityRight);
            screen.removePreference(carrierWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the missed call group; its keys use "missedcall" without a separator.
     */
    static void addMissedCallPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.missedCallPos);
            pos.screen.addPreference(pos.missedCallHeight);
            pos.screen.addPreference(pos.missedCallGravityRight);
            pos.screen.addPreference(pos.missedCallWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the missed call group.
     */
    final void removeMissedCallPrefs() {

        try {
            screen.removePreference(missedCallPos);
            screen.removePreference(missedCallHeight);
            screen.removePreference(missedCallGravityRight);
            screen.removePreference(missedCallWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the unread SMS group.
     */
    static void addUnreadSmsPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.unreadSmsPos);
            pos.screen.addPreference(pos.unreadSmsHeight);
            pos.screen.addPreference(pos.unreadSmsGravityRight);
            pos.screen.addPreference(pos.unreadSmsWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the unread SMS group.
     */
    final void removeUnreadSmsPrefs() {

        try {
            screen.removePreference(unreadSmsPos);
            screen.removePreference(unreadSmsHeight);
            screen.removePreference(unreadSmsGravityRight);
            screen.removePreference(unreadSmsWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the unread K9Mail group.
     */
    static void addUnreadK9MailPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.unreadK9MailPos);
            pos.screen.addPreference(pos.unreadK9MailHeight);
            pos.screen.addPreference(pos.unreadK9MailGravityRight);
            pos.screen.addPreference(pos.unreadK9MailWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the unread K9Mail group.
     */
    final void removeUnreadK9MailPrefs() {

        try {
            screen.removePreference(unreadK9MailPos);
            screen.removePreference(unreadK9MailHeight);
            screen.removePreference(unreadK9MailGravityRight);
            screen.removePreference(unreadK9MailWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the unread Plume group.
     */
    static void addUnreadPlumePrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.unreadPlumePos);
            pos.screen.addPreference(pos.unreadPlumeHeight);
            pos.screen.addPreference(pos.unreadPlumeGravityRight);
            pos.screen.addPreference(pos.unreadPlumeWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the unread Plume group.
     */
    final void removeUnreadPlumePrefs() {

        try {
            screen.removePreference(unreadPlumePos);
            screen.removePreference(unreadPlumeHeight);
            screen.removePreference(unreadPlumeGravityRight);
            screen.removePreference(unreadPlumeWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the unread Gmail group; its keys keep the capital G, as in key_unreadGmail_pos.
     */
    static void addUnreadGmailPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.unreadGmailPos);
            pos.screen.addPreference(pos.unreadGmailHeight);
            pos.screen.addPreference(pos.unreadGmailGravityRight);
            pos.screen.addPreference(pos.unreadGmailWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the unread Gmail group.
     */
    final void removeUnreadGmailPrefs() {

        try {
            screen.removePreference(unreadGmailPos);
            screen.removePreference(unreadGmailHeight);
            screen.removePreference(unreadGmailGravityRight);
            screen.removePreference(unreadGmailWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the next event group.
     */
    static void addNextEventPrefs(WidgPrefsPos pos) {

        try {
            pos.screen.addPreference(pos.nextEventPos);
            pos.screen.addPreference(pos.nextEventHeight);
            pos.screen.addPreference(pos.nextEventGravityRight);
            pos.screen.addPreference(pos.nextEventWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the next event group.
     */
    final void removeNextEventPrefs() {

        try {
            screen.removePreference(nextEventPos);
            screen.removePreference(nextEventHeight);
            screen.removePreference(nextEventGravityRight);
            screen.removePreference(nextEventWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() { // Set up a listener whenever a key changes
        super.onResume();
        try {

            PreferenceScreen prefScr = getPreferenceScreen();
            SharedPreferences pref = prefScr.getSharedPreferences();
            // Walks every stored key rather than every preference, so a stored key with no
            // preference on the screen yields null and fails the instanceof check; list
            // preferences get their chosen entry as summary.
            Map<String, ?> keys = pref.getAll();

            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                Preference p = screen.findPreference(entry.getKey());

                if (p instanceof ListPreference) {
                    ListPreference lp = (ListPreference) p;
                    p.setSummary(lp.getEntry());
                }
            }

            // Pairs with the unregister in onPause, so changes made while the activity is paused
            // are picked up only through this refresh.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            updateSummary();

            // The unlock flag is recomputed on every resume, so a purchase made while the screen
            // was paused is reflected once it returns.
            if (ScreenState.isProActive(this)) {
                premiumUnlocked = true;
            } else {
                premiumUnlocked = false;
            }

            // Only the position checkboxes and the battery bar list receive the lock state; the
            // height, width and gravity preferences are not passed it.
            datePos.setUnlocked(premiumUnlocked);
            timePos.setUnlocked(premiumUnlocked);
            customMessagePos.setUnlocked(premiumUnlocked);
            alarmPos.setUnlocked(premiumUnlocked);
            batteryPos.setUnlocked(premiumUnlocked);
            batteryBarPos.setUnlocked(premiumUnlocked);
            carrierPos.setUnlocked(premiumUnlocked);
            missedCallPos.setUnlocked(premiumUnlocked);
            unreadSmsPos.setUnlocked(premiumUnlocked);
            unreadK9MailPos.setUnlocked(premiumUnlocked);
            unreadPlumePos.setUnlocked(premiumUnlocked);
            unreadGmailPos.setUnlocked(premiumUnlocked);
            nextEventPos.setUnlocked(premiumUnlocked);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        // After this the activity gets no change callbacks until onResume registers it again.
        super.onPause();

        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Looks the key up on the cached screen, so a key in a hidden group gives null and only the
     * selector summary is refreshed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Update summaries when a preference value changes
        Preference p = screen.findPreference(key);

        if (p instanceof ListPreference) {
            ListPreference lp = (ListPreference) p;
            p.setSummary(lp.getEntry());
        }

        updateSummary();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starting tracking and returning true on the first press, with repeats ignored, lets
        // onKeyUp see isTracking() and treat the release as a full back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A canceled or untracked release falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {

            Intent intent = new Intent(this, WidgPrefs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            // Unlike the home button path, this path also finishes the current activity, so it
            // leaves the task even when WidgPrefs was not below it.
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
