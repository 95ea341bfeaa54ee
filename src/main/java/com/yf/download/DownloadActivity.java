/*
 * Shows the download layout and, on a background thread, asks HttpDownloadUtil to fetch an APK
 * into the external storage root as update.apk, then prints the numeric result.
 */
package com.yf.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dorvinix.multiplay.R;

public class DownloadActivity extends Activity {
	HttpDownloadUtil httpDownloadUtil = new HttpDownloadUtil ();
	private Button downloadMp3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		// The download runs on its own thread because Android forbids network calls on the main
		// thread.
		new thread().start();
	}
	class Download implements View.OnClickListener {
		public void onClick(View v) {
			new thread().start();
		}
	}
	private final class thread extends Thread {
        @Override
        public void run() {
               String url = "http://files.example/Uploads/file/201411/multiplay.apk";


			    Log.e("dxb", "--" + Environment.getExternalStorageDirectory().getPath());
               		// Returns 1 if update.apk already exists, 0 after a fresh download, or -1 on
               		// failure.
               		int result = httpDownloadUtil.downFile(url, "","update.apk");
               		System.out.println(result);

		        super.run();
        }
	}
}
