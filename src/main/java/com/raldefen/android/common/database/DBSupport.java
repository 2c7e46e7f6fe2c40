/*
 * Wraps one lazily opened SQLiteDatabase for subclasses, which supply only the file path. Callers
 * open, then query, insert, execute or run transactions, then close. While the database is not
 * open, every wrapper does nothing or returns null or -1.
 */
package com.raldefen.android.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.raldefen.android.common.log.FLog;
import com.raldefen.android.common.support.BaseSupport;

import java.io.IOException;

public abstract class DBSupport extends BaseSupport {

	private static final String TAG = "SolvalixCommon-DBSupport";
	/**
	 * Null means closed: open sets it and close resets it.
	 */
	protected SQLiteDatabase db = null;

	public DBSupport(Context _ctx) {
		super(_ctx);
	}

	public abstract String getDBFilePath() throws IOException;

	public void open() throws IOException {

		try {
			// The guard makes open idempotent, so repeated calls keep the same handle.
			if (db == null)
				db = SQLiteDatabase.openOrCreateDatabase(getDBFilePath(), null);
		} catch (SQLiteException e) {
			FLog.e(TAG, "database file path error.");
			throw e;
		}
	}
	public void close() {
		if (db != null)
			db.close();
		// Reset even when already null, so a later open reopens the file.
		db = null;
	}

	/**
	 * Transaction
	 */
	public void beginTransaction() {
		if (db != null)
			db.beginTransaction();
	}

	public void commit() {
		if (db != null) {
			// Marking success before endTransaction makes the work commit; rollback skips this
			// step, so the same endTransaction discards it.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public void rollback() {
		if (db != null) {
			db.endTransaction();
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor ret = null;
		if (db != null)
			ret = db.rawQuery(sql, selectionArgs);
		return ret;
	}
	
	public void execNonSQL(String sql, Object[] selectionArgs) {
		if (db != null)
			db.execSQL(sql, selectionArgs);
	}
	
	public long insert(String table, String nullColumnHack, ContentValues values) {
		long ret = -1;
		if (db != null)
			ret = db.insert(table, nullColumnHack, values);
		return ret;		
	}
	
	protected String getStringValue(Cursor cursor, String key)
	{
		String ret = null;
		int colomnIndex = cursor.getColumnIndex(key);
		if (colomnIndex >= 0) ret = cursor.getString(colomnIndex);
		
		return ret;
	}
	
	protected int getIntValue(Cursor cursor, String key)
	{
		// A missing column yields 0, which cannot be told apart from a stored 0.
		int ret = 0;
		int colomnIndex = cursor.getColumnIndex(key);
		if (colomnIndex >= 0) ret = cursor.getInt(colomnIndex);
		
		return ret;
	}
}
