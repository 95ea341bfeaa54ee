package com.dorvinix.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the favourite and recent flags of songs by title. select() gives the columns 0 _id, 1 title, 2 attribute (bits:
 * 1 recently played, 2 favourite, 4 hand-added), in insertion order.
 */
public class db_music_Helper extends SQLiteOpenHelper {
	private static final String DB_NAME = "music_attr.db";
	private static final String TABLE = "attr";

	public db_music_Helper(Context context) {
		this(context, DB_NAME);
	}

	/** The same store under another file, for db_fm_attr_Helper. */
	protected db_music_Helper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title TEXT, attribute INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor select() {
		return getReadableDatabase().query(TABLE, new String[] { "_id", "title", "attribute" },
				null, null, null, null, "_id");
	}

	public long insert(String title, int attribute) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("attribute", attribute);
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	public int update(int id, String title, int attribute) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("attribute", attribute);
		return getWritableDatabase().update(TABLE, cv, "_id=?", new String[] { Integer.toString(id) });
	}
}
