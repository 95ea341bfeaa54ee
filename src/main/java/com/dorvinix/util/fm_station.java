package com.dorvinix.util;

import android.content.Context;
import android.util.Log;

import com.dorvinix.music.MediaItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The network radio stations (m_FM) and the index of the current one (playindex).
 */
public class fm_station {
	public static List<MediaItem> m_FM = new ArrayList<MediaItem>();
	public static int playindex;

	/**
	 * Replaces m_FM with the stations of the given type read from the raw resource, in file order.
	 * The resource is UTF-8 text, one station a line: "type,name,url" (the name holds no comma),
	 * kept in the pinyin order of the names for the A-Z index. Lines of another type are skipped.
	 * playindex, a position in this list, is left alone.
	 */
	public static void scanRadioStation(Context ctx, int rawResId, String type) {
		List<MediaItem> lst = new ArrayList<MediaItem>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					ctx.getResources().openRawResource(rawResId), "UTF-8"));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					String[] f = line.trim().split(",", 3);
					if (!f[0].trim().equals(type)) {
						continue;
					}
					MediaItem mi = new MediaItem();
					mi.setTitle(f[1].trim());
					mi.setRes(f[2].trim());
					lst.add(mi);
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			Log.e("fm_station", "stations not read: " + e);
		}
		m_FM = lst;
	}
}
