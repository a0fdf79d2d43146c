/*
 * Builds lock-screen text about the next calendar event by querying the calendar provider's
 * instances from now to now plus the configured days plus one. The first row, ordered by start day
 * and minute, supplies title, location, description, begin and end, which are formatted with the
 * device's 12- or 24-hour setting. The number of remaining rows becomes a "+N events" note. The
 * caller picks a short or a full text through textOnly, and the short form is also saved
 * Base64-encoded in preferences. Any failure is reported silently through ACRA, and the method
 * returns whatever text was built up to that point.
 */
package com.solvirix.cyanx.count;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.acra.ACRA;

@SuppressLint("SimpleDateFormat")
public final class CalendarEvents {
    // All calendar events:
    public final static Uri EVENTS_URI   = Uri.parse("content://com.android.calendar/events");
    // To GET calendar events between a specific time interval:
    public final static Uri INSTANCES_URI = Uri.parse("content://com.android.calendar/instances/when");
    /**
     * Column order matters: getNextEventText reads these columns by index 0 to 6, so adding or
     * reordering entries must be matched there.
     */
    public final static String[] EVENT_PROJECTION = new String[]{
            "event_id",
            "title",
            "eventLocation",
            "description",
            "begin", "end",
            "allDay"
    };

    /**
     * textOnly selects the result: 48 returns the short text and stores it, 49 returns the full
     * multi-line text, and any other value returns an empty string after the query has still run.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNextEventText(Context context, int textOnly){

        String eventText = "";
        String eventFullText = "";
        Cursor cursor = null;

        // Extra days beyond the first 24 hours; 0 when the preference is unset.
        int daysnumber = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("key_widgEventDays", 0);

        try {
            Calendar Cal = Calendar.getInstance();
            int CurrentYear = Cal.get(Calendar.YEAR);
            int CurrentMonth = Cal.get(Calendar.MONTH);
            int CurrentDay = Cal.get(Calendar.DAY_OF_MONTH);
            int CurrentHour = Cal.get(Calendar.HOUR_OF_DAY);
            int CurrentMinute = Cal.get(Calendar.MINUTE);
            Date CurrentDate = new Date();
            // Setting only year to minute keeps the seconds and milliseconds from getInstance, so
            // currentDate is effectively the current instant and serves as the window start.
            Cal.set(CurrentYear, CurrentMonth, CurrentDay, CurrentHour, CurrentMinute);
            long currentDate = Cal.getTimeInMillis();

            Cal = Calendar.getInstance();
            Cal.set(Calendar.HOUR_OF_DAY, (daysnumber + 1) * 24);
            Cal.getTimeInMillis();

            // The instances/when URI takes begin and end millis as two path segments; with
            // daysnumber 2 the window is now to now plus 3 * 86,400,000 ms, which is 72 hours.
            Uri.Builder builder = INSTANCES_URI.buildUpon();
            ContentUris.appendId(builder, currentDate);
            ContentUris.appendId(builder, (daysnumber + 1) * DateUtils.DAY_IN_MILLIS + currentDate);

            // Sorting by start day then start minute puts the soonest instance first, and only
            // that row is read in detail.
            cursor = context.getContentResolver().query(builder.build(),
                    EVENT_PROJECTION,
                    null,
                    null,
                    "startDay ASC, startMinute ASC");

            // A null or already closed cursor leaves both texts empty.
            if(cursor == null || cursor.isClosed()) {
                if(cursor != null) {
                    cursor.close();
                }
            } else if (cursor.moveToFirst()) {
                long id       = cursor.getLong(0);
                String title    = cursor.getString(1);
                String location = cursor.getString(2);
                String description = cursor.getString(3);
                long beginVal = cursor.getLong(4);
                long endVal  = cursor.getLong(5);
                // Any nonzero value in the allDay column counts as all-day.
                Boolean allDay  = cursor.getInt(6) != 0;

                // Counts the rows after the first: 4 instances with daysnumber 2 give the suffix
                // "[+3 events till next 2 days]", and a single instance adds nothing.
                int count = cursor.getCount() - 1;
                String EvCount = "";
                if(count > 0) {
                    EvCount = "\n" + "[+" + count + " events till next " + daysnumber + " days" + "]";
                }

                Calendar beginTime = Calendar.getInstance();
                beginTime.setTimeInMillis(beginVal);
                Calendar endTime = Calendar.getInstance();
                endTime.setTimeInMillis(endVal);

                String myFormat;
                // Follows the device's 12/24-hour setting; the bullet separates the date from the
                // time.
                if( !DateFormat.is24HourFormat(context)) {
                    myFormat = "EEEE, d MMM \u2022 h:mm a";	//12 hours
                } else {
                    myFormat = "EEEE, d MMM \u2022 H:mm"; //24 hours
                }

                // All-day events show the date only, and the begin is rebuilt as local midnight of
                // the UTC calendar day; otherwise, in a zone five hours behind UTC, the event
                // would read as the previous day at 19:00.
                if(allDay) {
                    myFormat = "EEEE, d MMM";
                    // All-day begin values are UTC midnight, so take the UTC date as the local date.
                    Calendar utcBegin = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    utcBegin.setTimeInMillis(beginVal);
                    beginTime.clear();
                    beginTime.set(utcBegin.get(Calendar.YEAR), utcBegin.get(Calendar.MONTH),
                            utcBegin.get(Calendar.DAY_OF_MONTH));
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.getDefault());

                // Empty fields are blanked. A present location or description gets a localized
                // label and a trailing newline, so both can be concatenated directly.
                if(StringUtils.isEmpty(title)) {
                    title = "";
                }
                if(StringUtils.isEmpty(location)) {
                    location = "";
                } else {
                    location = context.getText(R.string.tx_location) + ": " + location + "\n";
                }
                if(StringUtils.isEmpty(description)) {
                    description = "";
                } else {
                    description = context.getText(R.string.tx_descri) + ": " + description + "\n";
                }

                String eventTime = context.getText(R.string.tx_begin) + ": ";
                Date date = beginTime.getTime();
                // Comparing the yyyyMMdd strings of the begin and the window start decides whether
                // the today label replaces the begin label.
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
                String begin = simpleDate.format(date);
                String today =  simpleDate.format(currentDate);

                if(begin.equals(today)) {
                    eventTime = context.getText(R.string.tx_today) + ": ";
                }

                // The short text is the title alone for all-day events, or the title plus the
                // formatted begin otherwise. The full text adds location, description, begin, then
                // either an all-day duration or the end time, then the extra-event count.
                if(allDay){
                    eventText = context.getText(R.string.next_event) + ": " + title;
                    eventFullText = context.getText(R.string.next_event) + ": " + title + "\n" +
                            location +  description +
                            eventTime + dateFormat.format(beginTime.getTime()) + "\n" +
                            context.getText(R.string.tx_duration) + ": " + context.getText(R.string.tx_allday)
                            + EvCount;
                } else {
                    eventText = context.getText(R.string.next_event) + ": " + title + "\n" +
                            dateFormat.format(beginTime.getTime());
                    eventFullText = context.getText(R.string.next_event) + ": " + title + "\n" +
                            location +  description +
                            eventTime + dateFormat.format(beginTime.getTime()) + "\n" +
                            context.getText(R.string.tx_end) + ": " + dateFormat.format(endTime.getTime())
                            + EvCount;
                }

                // Diagnostics only; nothing here changes the returned text.
                if (DebugLog.enabled) {
                    DebugLog.log("CYANX LOCK CALENDAR", " NEXT EVENT: "
                            + " ID:" + id + " "  + title
                            + " BEGIN: " + dateFormat.format(beginTime.getTime())
                            + " END: " + dateFormat.format(endTime.getTime())
                            + " ALL DAY: " + allDay);
                    System.out.println(" title: " + title);
                    System.out.println(" location: " + location);
                    System.out.println(" beginVal: " + dateFormat.format(beginTime.getTime()));
                    System.out.println(" endVal: " + dateFormat.format(endTime.getTime()));
                    System.out.println(" allDay: " + allDay);
                    System.out.println(" EVENTS: " + cursor.getCount());
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the provider query, is reported without crashing;
            // both texts keep the values they had at that point, usually empty.
            e.printStackTrace();
            ACRA.getErrorReporter().handleSilentException(e);

        } finally {
            // Closing is guarded on its own, so a failure here is reported rather than thrown.
            try {
                if(cursor != null) cursor.close();
            } catch (Exception e){
                e.printStackTrace();
                ACRA.getErrorReporter().handleSilentException(e);
            }
        }

        switch(textOnly){
            case 48:
                // Only the short text is persisted, Base64-encoded, under key_nextEvent.
                PrefsHelper.setString("key_nextEvent", Base64Util.encodeBase64(eventText));
                return eventText;
            case 49:
                return eventFullText;
            default:
                return "";
        }
    }
}
