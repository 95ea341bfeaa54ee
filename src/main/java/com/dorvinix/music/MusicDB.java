package com.dorvinix.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's music, read from MediaStore into m_All (sorted by title). m_All is always the same
 * list object: the play queue keeps a reference to it.
 */
public class MusicDB {
	public static final List<MediaItem> m_All = new ArrayList<MediaItem>();

	private static final Uri ALBUMART_URI = Uri.parse("content://media/external/audio/albumart");
	private static final String[] COLUMNS = new String[] {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.DATA };

	private static Cursor query(Context ctx) {
		return ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				COLUMNS, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
	}

	public static void clrMusicAry(int list) {
		m_All.clear();
	}

	public static int getMusicTotal(Context ctx) {
		Cursor c = query(ctx);
		if (c == null)
			return 0;
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Replaces m_All with rows [start, start+count) of all the music; its callers pass no
	 * selection (null).
	 * An item already in m_All with the same _id stays the same object with its favourite/recent
	 * bits, so the song the music page shows is still the one in the list.
	 */
	public static void getMusicAry(Context ctx, int start, int count, String selection) {
		Map<Long, MediaItem> known = new HashMap<Long, MediaItem>();
		for (MediaItem mi : m_All)
			known.put(mi.get_id(), mi);
		m_All.clear();
		Cursor c = query(ctx);
		if (c == null)
			return;
		if (count > 0 && c.moveToPosition(start)) {
			do {
				MediaItem mi = known.get(c.getLong(0));
				if (mi == null)
					mi = new MediaItem();
				mi.set_id(c.getLong(0));
				mi.setTitle(c.getString(1));
				mi.setArtist(c.getString(2));
				mi.setAlbum(c.getString(3));
				mi.setAlbum_id(c.getLong(4));
				mi.setDuration(c.getInt(5));
				mi.setRes(c.getString(6));
				m_All.add(mi);
			} while (m_All.size() < count && c.moveToNext());
		}
		c.close();
	}

	/**
	 * The album's art, sampled down to about 300 px; null when it has none (there is no default
	 * cover among the resources, so allowDefault changes nothing).
	 */
	public static Bitmap getArtwork(Context ctx, long songId, long albumId, boolean allowDefault) {
		Uri uri = ContentUris.withAppendedId(ALBUMART_URI, albumId);
		ContentResolver res = ctx.getContentResolver();
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = res.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= 300 && opts.outHeight / (sample * 2) >= 300)
				sample *= 2;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			in = res.openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bm;
		} catch (Exception e) {
			return null;
		}
	}
}
