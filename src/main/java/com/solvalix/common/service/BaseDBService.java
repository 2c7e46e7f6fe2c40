/*
 * Wraps one lazily opened SQLite database whose file path each subclass supplies through
 * getDBFilePath. Call open before the other methods: while db is null, rawQuery returns null,
 * insert returns -1 and the transaction and exec calls do nothing. close resets db so a later open
 * reopens the file.
 */
package com.solvalix.common.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.IOException;

public abstract class BaseDBService extends BaseService {
	protected SQLiteDatabase db = null;
	
	public BaseDBService(Context ctx) {
		super(ctx);
	}	
	
	public void open() throws IOException {
		try {
			// An existing handle is reused, so calling open twice does not open a second
			// connection.
			if (null == db) {
				db = SQLiteDatabase.openOrCreateDatabase(getDBFilePath(), null);
			}
		} catch (SQLiteException e) {
			Log.d("BaseDBService", "database file path error.");
			throw e;
		}
	}
	
	public void close() {
		if (null != db) {
			db.close();
		}
		db = null;
	}

	public void beginTransaction() {
		if (null != db) {
			db.beginTransaction();
		}
	}

	public void commit() {
		if (null != db) {
			// The success mark before endTransaction is what commits the work; rollback ends the
			// transaction without it, so the changes are discarded.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public void rollback() {
		if (null != db) {
			db.endTransaction();
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor c = null;
		
		if (null != db) {
			c = db.rawQuery(sql, selectionArgs);
		}
		
		return c;
	}
	
	public void execNonSQL(String sql, Object[] selectionArgs) {		
		if (null != db) {
			db.execSQL(sql, selectionArgs);
		}
	}
	
	public long insert(String table, String nullColumnHack, ContentValues values) {
		// -1 is also what SQLiteDatabase.insert returns on failure, so callers check one value
		// whether db is closed or the insert failed.
		long rowID = (long)-1;
		
		if (null != db) {
			rowID = db.insert(table, nullColumnHack, values);
		}
		
		return rowID;
	}
		
	protected String getStringValue(Cursor cursor, String columnName) {
		String value = null;
		int index = cursor.getColumnIndex(columnName);
		// getColumnIndex gives -1 for an unknown column, which yields null here and 0 in
		// getIntValue, the same as a stored 0.
		if (index >= 0) {
			value = cursor.getString(index);
		}
		return value;
	}
	
	protected int getIntValue(Cursor cursor, String columnName) {
		int value = 0;
		int index = cursor.getColumnIndex(columnName);
		if (index >= 0) {
			value = cursor.getInt(index);
		}
		return value;
	}
	
	public abstract String getDBFilePath() throws IOException;
}
