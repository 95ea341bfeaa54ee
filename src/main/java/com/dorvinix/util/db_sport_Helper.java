/*
 * Keeps one row of text values per sport record in a SQLite table; insert() returns the new row id
 * or -1 on failure, select() reads the records back and delete() removes one by the _id that
 * select() gives.
 */
package com.dorvinix.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Daily sport records. select() gives the columns 0 _id, 1 date, 2 total, 3 time, 4 grade,
 * 5 distance, 6 energy, newest record first.
 */
public class db_sport_Helper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sport.db";
	private static final String TABLE = "sport";

	public db_sport_Helper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " date TEXT, total TEXT, time TEXT, grade TEXT, distance TEXT, energy TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores one record; each value goes to the column of its name. */
	public long insert(String date, String total, String time, String energy, String grade, String distance) {
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("total", total);
		cv.put("time", time);
		// The parameters run date, total, time, energy, grade, distance, but select() returns
		// energy last, at column 6, so the parameter order is not the cursor order.
		cv.put("energy", energy);
		cv.put("grade", grade);
		cv.put("distance", distance);
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	public Cursor select() {
		return getReadableDatabase().query(TABLE,
				new String[] { "_id", "date", "total", "time", "grade", "distance", "energy" },
				null, null, null, null, "_id DESC");
	}

	public int delete(int id) {
		// Returns the count of rows removed, 0 when no record has that id.
		return getWritableDatabase().delete(TABLE, "_id=?", new String[] { Integer.toString(id) });
	}
}
