package com.dorvinix.music.lrc;

import com.yf.download.HttpDownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a missing .lrc on a worker thread and saves it as MusicUtils.getLyricFile(title,
 * artist). The callback gets the same title and artist it was given, on the worker thread.
 */
public class LrcDownLoadHelper {
	/**
	 * The lyrics server, reached by host name: LRC_SERVER_URL + the name of the lyric file,
	 * encoded for a URL path (a space as %20), e.g. http://lrc-server.example/lrc/Song-Artist.lrc.
	 * A local server stands in for it through the JVM's http.proxyHost/http.proxyPort settings.
	 */
	private static final String LRC_SERVER_URL = "http://lrc-server.example/lrc/";

	public interface ILRCDownLoadCallback {
		void lrcDownLoadComplete(boolean isSuccess, String song, String artist);
	}

	private ExecutorService mWorker;

	public void init() {
		if (mWorker == null)
			mWorker = Executors.newSingleThreadExecutor();
	}

	public void unInit() {
		if (mWorker != null) {
			mWorker.shutdownNow();
			mWorker = null;
		}
	}

	/**
	 * Queues the download and returns at once; false when it is not queued (no worker or no
	 * title).
	 */
	public boolean syncDownLoadLRC(final String title, final String artist,
			final ILRCDownLoadCallback cb) {
		final String path = MusicUtils.getLyricFile(title, artist);
		if (mWorker == null || path == null)
			return false;
		mWorker.execute(new Runnable() {
			public void run() {
				boolean ok = download(path);
				cb.lrcDownLoadComplete(ok, title, artist);
			}
		});
		return true;
	}

	private boolean download(String path) {
		InputStream in = null;
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		try {
			in = HttpDownloadUtil.getInputStreamFormUrl(LRC_SERVER_URL
					+ URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
			if (in == null)
				return false;
			tmp.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			return false;
		} finally {
			tmp.delete();
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
