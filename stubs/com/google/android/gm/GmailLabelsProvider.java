/*
 * Stands in for Gmail's labels provider (content://gmail-ls/labels/ACCOUNT), which only the Gmail
 * app served. A query lists the labels of ACCOUNT, one row each with canonicalName ("^i" is the
 * inbox) and numUnreadConversations. It keeps the labels inserted into labels/ACCOUNT, in memory.
 */
package com.google.android.gm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class GmailLabelsProvider extends ContentProvider {

    private static final String[] COLUMNS = { "canonicalName", "numUnreadConversations" };
    private final List<ContentValues> labels = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues label : labels) {
            if (label.getAsString("account").equals(uri.getLastPathSegment())) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = label.get(columns[c]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues label = new ContentValues(values);
        label.put("account", uri.getLastPathSegment());
        labels.add(label);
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
