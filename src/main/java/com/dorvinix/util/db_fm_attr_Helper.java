package com.dorvinix.util;

import android.content.Context;

/**
 * Keeps the favourite and recent flags of radio stations by title, in a store of its own with the
 * columns of db_music_Helper: 0 _id, 1 title, 2 attribute (bits: 1 recently played, 2 favourite,
 * 4 hand-added), in insertion order.
 */
public class db_fm_attr_Helper extends db_music_Helper {
	private static final String DB_NAME = "fm_attr.db";

	public db_fm_attr_Helper(Context context) {
		super(context, DB_NAME);
	}
}
