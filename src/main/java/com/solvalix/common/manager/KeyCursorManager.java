package com.solvalix.common.manager;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

// Keeps one cursor per key: a new query under a key closes the cursor it replaces, Clear closes them all.
public class KeyCursorManager {
	private final Activity activity;
	private final Map<String, Cursor> cursors = new HashMap<String, Cursor>();

	public KeyCursorManager(Activity activity) {
		this.activity = activity;
	}

	public Cursor GetManagedQuery(String key, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		Cursor old = cursors.put(key, cursor);
		if (old != null && old != cursor) {
			old.close();
		}
		return cursor;
	}

	public void Clear() {
		for (Cursor cursor : cursors.values()) {
			if (cursor != null) {
				cursor.close();
			}
		}
		cursors.clear();
	}
}
