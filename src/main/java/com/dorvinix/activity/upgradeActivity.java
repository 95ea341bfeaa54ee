/*
 * Shows one screen in three modes chosen by an intent extra: help text, level text, or an upgrade
 * page that can download and open new application packages. The static version checks run on their
 * own threads. They read a JSON array from an update server and store the first entry's code and
 * name in StartupActivity's static fields. When the remote code is higher than the installed one,
 * they broadcast an update prompt. The upgrade button's worker thread reads those same static
 * fields to decide which packages to download, and mHandler hides the progress views and, on
 * leaving the upgrade page, deletes the downloaded files.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.util.sys;
import com.yf.download.HttpDownloadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class upgradeActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key whose value picks the mode: "help" and "level" show fixed text, and any
	 * other value shows the upgrade page, while the back handlers test for "upgrade" exactly.
	 */
	public static final String UPGRADE_TEXT = "com.dorvinix.activity.UPGRADE_TEXT";
	private LinearLayout mMainLayout;

	private TextView upgrade_txt;
	private TextView upgrade_title;
	private TextView upgrade_upgrade;

	/** 更新 */
	private final static String UPDATE_DIR = "/update";
	/**
	 * Kept after onCreate because the back key and back button compare it again to decide whether
	 * downloaded packages are deleted.
	 */
	private String mMode;
	/**
	 * Replaced with a new instance before each download in thread, so the two packages never share
	 * one.
	 */
	private HttpDownloadUtil httpDownloadUtil;
	private ProgressBar mProgBar;
	private TextView mTVLoadSpeed;
	public final static String TAG="dxb";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		mMainLayout = (LinearLayout) findViewById(R.id.activityupgrade);
		mMainLayout.setBackgroundResource(R.drawable.bg_set);
		upgrade_txt = (TextView) findViewById(R.id.upgrade_txt);
		upgrade_title = (TextView) findViewById(R.id.upgrade_title);
		upgrade_upgrade = (TextView) findViewById(R.id.upgrade_upgrade);
		mProgBar = (ProgressBar) findViewById(R.id.downProgBar);
		mTVLoadSpeed = (TextView) findViewById(R.id.down_speed);
		Intent i = getIntent();
		mMode = i.getStringExtra(UPGRADE_TEXT);
		// Help and level modes hide every download control, so only the back button stays active.
		if (mMode.equals("help")) {
			upgrade_title.setText(R.string.help_title);
			upgrade_txt.setText(R.string.help_content);
			upgrade_upgrade.setVisibility(View.GONE);
			mProgBar.setVisibility(View.GONE);
			mTVLoadSpeed.setVisibility(View.GONE);
		} else if (mMode.equals("level")) {
			upgrade_title.setText(R.string.level_title);
			upgrade_txt.setText(R.string.level_content);
			upgrade_upgrade.setVisibility(View.GONE);
			mProgBar.setVisibility(View.GONE);
			mTVLoadSpeed.setVisibility(View.GONE);
		} else {
			// The button stays only when the remote code is higher, e.g. newVerCode 13 against
			// curVerCode 12 keeps it, and 12 against 12 hides it; the newVerCode2 pair plays no
			// part in this check.
			if (StartupActivity.newVerCode <= StartupActivity.curVerCode) {
				upgrade_upgrade.setVisibility(View.GONE);
			}
			upgrade_title.setText(R.string.upgrade_title);

			// get apk version
			StartupActivity.curVerName = getVerName(this);
			upgrade_txt.setText(getResources().getString(
					R.string.upgrade_content)
					+ "\n\n\t\t" + "Version:" + StartupActivity.curVerName);

			// Progress views start hidden and are shown only when the upgrade button starts a
			// download.
			mTVLoadSpeed.setVisibility(View.GONE);
			mTVLoadSpeed.setText(getResources().getString(R.string.donwloading));
			mProgBar.setVisibility(View.GONE);
			mProgBar.setOnClickListener(this);
		}

		// setup key listener
		findViewById(R.id.upgrade_back).setOnClickListener(this);
		findViewById(R.id.upgrade_upgrade).setOnClickListener(this);

		// get extern Android directory
		File sdRoot = Environment.getExternalStorageDirectory();
		// create the update directory
		File dir = new File(sdRoot.getAbsolutePath() + UPDATE_DIR);
		// Creates the update folder under external storage, where the downloads land and where
		// message 1 deletes from.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// 检测网络是否可用
	boolean checkNetWork() {
		ConnectivityManager cManager;
		NetworkInfo info;

		cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Any active network counts as available; the connected state is not checked, and a null
		// result means none.
		info = cManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in upgrade mode first queues message 1 to delete the packages, then lets the
		// default handling close the screen.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (mMode.equals("upgrade")) {
				mHandler.sendEmptyMessage(1);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	// handle key event
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upgrade_back) {
			if (mMode.equals("upgrade")) {
				mHandler.sendEmptyMessage(1);
			}
			finish();

		} else if (v.getId() == R.id.upgrade_upgrade) {
			// Without an active network the click does nothing and the button stays visible.
			if (checkNetWork()) {
				mTVLoadSpeed.setVisibility(View.VISIBLE);
				mProgBar.setVisibility(View.VISIBLE);
				upgrade_upgrade.setVisibility(View.GONE);
				// The download runs off the UI thread; the views are switched first so progress
				// shows at once.
				new thread().start();
			}
		}
	}

	// 打开文件
	private void openFile(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// The installer is launched by ACTION_VIEW with the package-archive MIME type, so the
		// system picks the app that handles it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		startActivity(intent);
	}

	/**
	 * Checks the second package: reads the whole body in 1024-byte chunks, takes verCode and
	 * verName from the array's first object into newVerCode2 and newVerName2, and broadcasts the
	 * prompt when newVerCode2 exceeds curVerCode2. This method does not assign curVerCode2.
	 */
	public static void getVerInfoMusicFX(final Context context) {
		new Thread() {
			public void run() {
				String path = "http://update-server.example/verm.json";
				InputStream is = HttpDownloadUtil
						.getInputStreamFormUrl(path);
				if (is != null) {
					int DEFAULT_BUFFER_SIZE = 1024;
					byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
					int retLength;
					try {
						String str = "";
						while ((retLength = is.read(buffer)) != -1) {
							str += new String(buffer, 0, retLength);
						}
						is.close();
						// An empty body skips parsing and leaves the stored version fields
						// unchanged.
						if (!str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONArray(str).getJSONObject(0);
								try {
									StartupActivity.newVerCode2 = Integer
											.parseInt(obj.getString("verCode"));
									StartupActivity.newVerName2 = obj
											.getString("verName");

									if (StartupActivity.newVerCode2 > StartupActivity.curVerCode2) {
										Intent intent = new Intent();
										intent
												.setAction("com.scroll.navigation.UPDATE_PROMPT");
										context.sendBroadcast(intent);
									}

								} catch (Exception e2) {
									// With -1 the download check at the worker thread is false for
									// any non-negative curVerCode2, so the second package is
									// skipped.
									StartupActivity.newVerCode2 = -1;
									StartupActivity.curVerName2 = "";
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// 获取程序版本信息
	public static void getVerInfo(final Context context) {
		// Same flow as getVerInfoMusicFX for the main package, but it also refreshes curVerCode
		// and curVerName from the installed package. A read failure passes the network prompt
		// string to sys.showToask, and a non-integer verCode returns silently, leaving newVerCode
		// at its earlier value.
		new Thread() {
			public void run() {
				String path = "http://update-server.example/veru.json";
				InputStream is = HttpDownloadUtil
						.getInputStreamFormUrl(path);
				if (is != null) {
					int DEFAULT_BUFFER_SIZE = 1024;
					byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
					int retLength;
					String str="";
					// Set before reading, so the installed code is current even when the body
					// turns out empty or unparsable.
					StartupActivity.curVerCode=getVerCode(context);
					try {
						while ((retLength = is.read(buffer)) != -1) {
							str += new String(buffer, 0, retLength);
						}
						is.close();
						if (!str.equals("")) {
							JSONObject obj;
							try {
								obj = new JSONArray(str).getJSONObject(0);
								try {

									StartupActivity.curVerCode = getVerCode(context);
									StartupActivity.curVerName = getVerName(context);
									StartupActivity.newVerCode = Integer
											.parseInt(obj.getString("verCode"));
									StartupActivity.newVerName = obj
											.getString("verName");
									Log.e(TAG,"newVerCode="+StartupActivity.newVerCode+"  curVerCode="+StartupActivity.curVerCode);

									if (StartupActivity.newVerCode > StartupActivity.curVerCode) {
										Intent intent = new Intent();
										intent
												.setAction("com.scroll.navigation.UPDATE_PROMPT");
										context.sendBroadcast(intent);
									}

								} catch (Exception e2) {
									return;
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					} catch (IOException e) {
						sys.showToask(context,context.getResources().getString(R.string.sport_net_prompt));
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// 检测程序是否需要更新
	public static void checkVer(Context context) {
		// Only the main package is checked here; the second package's check is started separately
		// through getVerInfoMusicFX.
		getVerInfo(context);
	}

	// 获取程序的版本号
	public static int getVerCode(Context context) {
		// Looks up a fixed package name rather than the context's own, and returns -1 when it is
		// missing, which makes any non-negative remote code compare as newer.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.dorvinix.multiplay", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	// 获取程序的版本名
	public static String getVerName(Context context) {
		// Returns "" when the fixed package name is not installed.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.dorvinix.multiplay", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		  Log.e(TAG,e.getMessage());
		}
		return verName;
	}

	// 1: delete downloaded packages, then hide progress; 2: hide progress
	private Handler mHandler = new Handler() {
		// Built during activity construction on the UI thread, so the worker thread's messages
		// reach the views on that thread.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mProgBar.setVisibility(View.GONE);
				mTVLoadSpeed.setVisibility(View.GONE);
				
				// The two file names match those given to downFile, so files left by an earlier
				// run are removed as well.
				String mApkDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()+ UPDATE_DIR+ "/"+ "update.apk";
				// 退出的时候关闭程序同时删除安装包
				File updatFile = new File(mApkDir);
				if (updatFile.exists()) {
					updatFile.delete();
				}
				
				mApkDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()+ UPDATE_DIR+ "/"+ "MusicFX.apk";
				// 退出的时候关闭程序同时删除安装包
				updatFile = new File(mApkDir);
				if (updatFile.exists()) {
					updatFile.delete();
				}
				// Ends by queuing message 2, which hides the same two views again.
				mHandler.sendEmptyMessage(2);
			} else if(msg.what==2)
			{
				mProgBar.setVisibility(View.GONE);
				mTVLoadSpeed.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Worker started by the upgrade button. It downloads the main package and then the second,
	 * each only when its remote code exceeds the installed one, into update/ under a fixed name.
	 */
	private final class thread extends Thread {
		@Override
		public void run() {
			// The two checks are independent, e.g. newVerCode 13 over 12 with newVerCode2 at -1
			// downloads only the first package.
			if (StartupActivity.newVerCode > StartupActivity.curVerCode) {
				Log.e(TAG,"1");
					String url="http://update-server.example/U5.apk";
					httpDownloadUtil = new HttpDownloadUtil();
					
					int result = httpDownloadUtil.downFile(url,
							"update/", "update.apk");
					System.out.println(result);
					// Progress is hidden whatever the result; only 0 counts as success.
					mHandler.sendEmptyMessage(2);
					// resultFile is static and read straight after this downFile call, so it
					// refers to the file just written.
					if (result == 0)
						openFile(HttpDownloadUtil.resultFile);	
			}
			
			if (StartupActivity.newVerCode2 > StartupActivity.curVerCode2) {
				Log.e(TAG,"2");
				String url="http://update-server.example/Musicfx.apk";
				httpDownloadUtil = new HttpDownloadUtil();
				
				int result = httpDownloadUtil.downFile(url,
						"update/", "MusicFX.apk");
				System.out.println(result);
				mHandler.sendEmptyMessage(2);
				if (result == 0)
					openFile(HttpDownloadUtil.resultFile);	
			}
			super.run();
		}
	}
}
