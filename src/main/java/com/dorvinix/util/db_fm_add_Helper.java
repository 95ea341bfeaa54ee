/*
 * Keeps hand-added radio stations in one SQLite table: insert() stores a title and url and returns
 * the new row id, or -1 when the insert fails, delete() removes a row by that id, and select()
 * reads all rows back.
 */
package com.dorvinix.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Radio stations added by hand. select() gives the columns 0 _id, 1 title, 2 url, in insertion
 * order.
 */
public class db_fm_add_Helper extends SQLiteOpenHelper {
	private static final String DB_NAME = "fm_add.db";
	private static final String TABLE = "station";

	public db_fm_add_Helper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT never hands a deleted id out again, so ordering by _id in select() stays
		// insertion order after deletes.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor select() {
		return getReadableDatabase().query(TABLE, new String[] { "_id", "title", "url" },
				null, null, null, null, "_id");
	}

	public long insert(String title, String url) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("url", url);
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	public int delete(int id) {
		// Returns the count of rows removed, 0 when no row has that id.
		return getWritableDatabase().delete(TABLE, "_id=?", new String[] { Integer.toString(id) });
	}
}
