/*
 * Reads the SMS inbox to build a "sender: body" line for the newest message and to count unread
 * ones; the sender is shown as a contact name when the phone lookup finds one.
 */
package com.solvirix.cyanx.count;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

public final class SmsInfo {
	public static final Uri SMS_URI = Uri.parse("content://sms");
	public static final Uri INBOX_URI = Uri.withAppendedPath(SMS_URI, "inbox");

	public static String getLatestSms(Context context) {

		String smsText = "";
		Cursor cursor = null;

		Cursor cur = null;
		try {
			// Newest first, so the first row is the latest message.
			cursor = context.getContentResolver().query(INBOX_URI, null, null, null, "date DESC");

			cursor.moveToFirst();
			if(cursor == null) {
				return smsText;
			}
			try {
				String phNumber = cursor.getString( cursor.getColumnIndex("address") );
				String body = cursor.getString( cursor.getColumnIndex("body") );
				// The raw address is kept when no contact matches.
				String contactName = phNumber;

				Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phNumber));
				cur = context.getContentResolver().query(uri, new String[]{ PhoneLookup.DISPLAY_NAME }, PhoneLookup.NUMBER + "=?", new String[]{ phNumber }, null);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					contactName = cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				}
				smsText = contactName + ": " + body;

			} finally {
				// The inbox cursor is closed here, and the lookup cursor in the outer finally.
				if(cursor != null) cursor.close();
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			try{
				if(cur != null) cur.close();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return smsText;
	}

	public static String getUnreadSmsCount(Context context) {

		// Unread inbox messages have read = 0; the result is their row count as a string, or "0"
		// when the cursor is null.
		String where =  "read" + "=0";
		Cursor csr = context.getContentResolver().query(INBOX_URI, new String[]{"_id"},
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
