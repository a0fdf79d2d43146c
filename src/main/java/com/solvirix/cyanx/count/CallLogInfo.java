/*
 * Reads the device call log to describe the most recent call and to count new missed calls,
 * returning plain strings for display.
 */
package com.solvirix.cyanx.count;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.format.DateFormat;

import com.solvirix.cyanx.lockscreen.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CallLogInfo {

	public static final Uri CALL_LOG_URI = Uri.parse("content://call_log");
	public static final Uri CALLS_URI = Uri.withAppendedPath(CALL_LOG_URI, "calls");

	/**
	 * Iterates all calls in ascending date order and overwrites the text on each row, so the
	 * returned value describes the last row, which is the newest call; an empty log, a null cursor
	 * or any exception returns the text built so far, possibly empty.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCallLogText(Context context) {

		String callText = "";
		Cursor cur = null;

		try {
			final String[] projection = { CallLog.Calls.TYPE, CallLog.Calls.NUMBER,
											CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION };
			cur = context.getContentResolver().query(CALLS_URI, projection, null, null, "date ASC");

			if(cur == null || cur.isClosed()) {
				return callText;
			}
			if (cur.moveToFirst()) {
				do {
					long callcal = cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE));
					String phNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
					String callerName = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));
					String callCalDate = "";

					String myFormat;
					if( !DateFormat.is24HourFormat(context)) {
						myFormat = "EEE, MMM d \u2022 h:mm a";	//12 hours
					} else {
						myFormat = "EEE, MMM d \u2022 H:mm"; //24 hours
					}
					// The formatter is rebuilt for every row from the 12/24-hour setting, but only
					// the last row's result survives.
					SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.getDefault());
					callCalDate = dateFormat.format(new Date(callcal));

					// The number with "+" removed is parsed as a long. An empty or non-numeric
					// value is treated as negative.
					long agentlong;
					try {
						agentlong = Long.parseLong(phNumber.replace("+", ""));
					} catch (NumberFormatException e) {
						agentlong = -1;
					}
					// With no cached name and a number that doesn't parse as non-negative, the
					// call shows as unknown; otherwise an optional "name: " precedes the raw
					// number, e.g. "+15550100" parses to 15550100 and is shown unchanged.
					if(callerName == null && agentlong < 0) {
						callText = context.getText(R.string.tx_unknown) + "\n" + callCalDate;
					} else {
						callText = (callerName != null ? callerName + ": " : "") + phNumber + "\n" +
								callCalDate;
					}

				} while (cur.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();

		} finally {
			try{
				if(cur != null) cur.close();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return callText;
	}

	public static String getMissedCallCount(Context context) {

		// New missed calls are rows with type MISSED_TYPE and the new flag at 1; the result is
		// their row count, or "0" for a null cursor. The query sits outside the try, so its
		// exceptions reach the caller.
		String where =  CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND "
						+ CallLog.Calls.NEW + "=1";
		Cursor csr = context.getContentResolver().query(CALLS_URI, new String[]{CallLog.Calls._ID},
				where, null, null);
		try {
			int count = (csr != null ? csr.getCount() : 0);
			return String.valueOf(count);

		} finally {
			if (csr != null) {
				csr.close();
			}
		}
	}
}
