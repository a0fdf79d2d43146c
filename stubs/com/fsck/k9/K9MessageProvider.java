/*
 * Stands in for K-9 Mail's message provider (content://com.fsck.k9.messageprovider), which only
 * the K-9 Mail app serves. inbox_messages lists the inbox, newest first, one row per message with
 * sender, subject, preview and unread ("true" or "false"); readers pick the unread rows themselves.
 * It keeps the messages inserted into it, in memory.
 */
package com.fsck.k9;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class K9MessageProvider extends ContentProvider {

    private static final String[] COLUMNS = { "sender", "subject", "preview", "unread" };
    private final List<ContentValues> messages = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = messages.size() - 1; i >= 0; i--) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = messages.get(i).get(columns[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        messages.add(values);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
