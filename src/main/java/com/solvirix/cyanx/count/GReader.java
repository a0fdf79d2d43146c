package com.solvirix.cyanx.count;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.solvirix.cyanx.prefs.PrefsHelper;

/**
 * Counts the unread conversations in the Gmail inbox of the account passed as "getCount" and
 * stores the number under "key_gmail", the lock screen's Gmail counter. Gmail's labels provider
 * has one row per label of the account; the inbox is the row whose canonicalName is "^i".
 */
public class GReader extends IntentService {
	public static final Uri LABELS_URI = Uri.parse("content://gmail-ls/labels");

	public GReader() {
		super("GReader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(Uri.withAppendedPath(LABELS_URI, intent.getStringExtra("getCount")),
					new String[]{ "canonicalName", "numUnreadConversations" }, null, null, null);

			while (cursor.moveToNext()) {
				if ("^i".equals(cursor.getString(0))) {
					PrefsHelper.setInt("key_gmail", cursor.getInt(1));
				}
			}
		} catch (Exception e) {
			// Without the Gmail provider the query fails and the stored count stays as it was.
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
	}
}
