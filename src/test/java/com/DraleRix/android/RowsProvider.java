/*
 * Serves as each content provider these tests need: registered under the authority a test chooses,
 * it returns a one-row or an empty cursor depending on the shared value.
 */
package com.DraleRix.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** A provider whose table holds one row, value in every column, when value is set and matches the first selection argument. */
public class RowsProvider extends ContentProvider {
	/**
	 * This value is static, so it persists across tests. Each test that uses the provider sets it
	 * before the lookup it drives.
	 */
	static String value = null;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Null selection args, as FileUtils passes, skip the match. With args, only a first arg
		// equal to value yields the row, so "Other" finds no shortcut named DraleRix.
		if (value != null && (selectionArgs == null || selectionArgs[0].equals(value))) {
			Object[] row = new Object[projection.length];
			// Every requested column holds the same value, so whichever column the caller reads
			// returns it.
			java.util.Arrays.fill(row, value);
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
