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
	 * The resource is UTF-8 text, one station a line: "type,name,url" (the name holds no comma).
	 * Blank lines and lines starting with '#' are skipped, as are lines of another type or with an
	 * empty name or url. playindex is left alone. A missing resource leaves an empty list.
	 */
	public static void scanRadioStation(Context ctx, int rawResId, String type) {
		List<MediaItem> lst = new ArrayList<MediaItem>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					ctx.getResources().openRawResource(rawResId), "UTF-8"));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split(",", 3);
					if (f.length < 3 || !f[0].trim().equals(type)) {
						continue;
					}
					String title = f[1].trim();
					String url = f[2].trim();
					if (title.length() == 0 || url.length() == 0) {
						continue;
					}
					MediaItem mi = new MediaItem();
					mi.setTitle(title);
					mi.setRes(url);
					lst.add(mi);
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			Log.e("fm_station", "stations not read: " + e);
		} catch (RuntimeException e) {
			Log.e("fm_station", "stations not read: " + e);
		}
		m_FM = lst;
	}
}
