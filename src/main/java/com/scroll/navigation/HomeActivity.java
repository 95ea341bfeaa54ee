package com.scroll.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinix.Adapter.MyPagerAdapter;
import com.dorvinix.activity.MyDevActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.activity.listContacts;
import com.dorvinix.activity.upgradeActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.player.AbstractTimer;
import com.dorvinix.player.MusicPlayEngineImpl;
import com.dorvinix.player.SingleSecondTimer;
import com.dorvinix.ui.music_ui;
import com.dorvinix.ui.radio_ui;
import com.dorvinix.ui.sport_ui;
import com.dorvinix.util.DateUtil;
import com.dorvinix.util.sys;
import com.yf.VerticalSeekBar.VerticalSeekBar;
import com.yf.bluetooth.bluetooth_manager;
import com.yf.service.MediaButtonReceiver;
import com.yf.service.sport_service;
import com.yf.takepictures.takepictures;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Main screen: the FM, music and sport pages side by side in one pager, the indicator bar above
 * them and the drawer menu. It creates the three page controllers, binds the services they use and
 * receives the broadcasts that the rest of the app sends to com.scroll.navigation.
 */
public class HomeActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	public static final String HOME_PRE = "com.scroll.navigation.HOME_PRE";
	public static final String HOME_NEXT = "com.scroll.navigation.HOME_NEXT";
	public static final String CONNECT_CHANGE = "com.scroll.navigation.CONNECT_CHANGE";
	public static final String K_CHANGE = "com.scroll.navigation.K_CHANGE";
	public static final String UPDATE_PROMPT = "com.scroll.navigation.UPDATE_PROMPT";
	/** Request code of the timer screen; its return (re)starts the countdown. */
	static final int REQUESTCODE_timer = 1;
	private static final int REQUESTCODE_takepicture = 2;

	private static final int MSG_ALARM = 1;
	private static final int MSG_TIMER_STOP = 2;
	private static final int MSG_MUSIC_INIT = 3;

	/**
	 * The three pages, 0 FM, 1 music, 2 sport (StartupActivity.mIndictor_*). Filled before the
	 * page controllers are built, because their constructors look their views up here.
	 */
	public static List<View> verticalViews1;
	/** Countdown length in minutes, written by alarmActivity. */
	public static int m_alarm_timer;

	private ViewPager mBasePager;
	private radio_ui mRadio;
	private music_ui mMusic;
	private sport_ui mSport;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private Button btnfm, btnmusic, btnsport, btnopen;
	private Button btnbat;
	private TextView mBatTxt;
	private HomeReceiver mReceiver;
	private AbstractTimer mAlarmTimer;
	private boolean mMusicReady = false;
	// The alarm started playback and stops it at its end time.
	private boolean mAlarmPlaying = false;
	// The day the alarm last fired, so it fires once on its start minute.
	private String mAlarmDay = "";

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ALARM:
				checkAlarm();
				break;
			case MSG_TIMER_STOP:
				stopPlay();
				break;
			case MSG_MUSIC_INIT:
				sendBroadcast(new Intent(music_ui.MUSIC_INIT_DATA));
				break;
			}
		}
	};

	/**
	 * A second connection to the engine music_ui binds. It connects after music_ui's own, so
	 * music_ui has its engine when the music list is asked for.
	 */
	private final ServiceConnection mMusicConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMusicReady = true;
			mHandler.sendEmptyMessage(MSG_MUSIC_INIT);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMusicReady = false;
		}
	};

	/** Keeps sport_service bound; its onBind sets up the tracking that sport_ui reads. */
	private final ServiceConnection mSportConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		m_alarm_timer = StartupActivity.m_alarm_timer;

		LayoutInflater mInflater = getLayoutInflater();
		verticalViews1 = new ArrayList<View>();
		verticalViews1.add(mInflater.inflate(R.layout.layout_fm, null));
		verticalViews1.add(mInflater.inflate(R.layout.layout_music, null));
		verticalViews1.add(mInflater.inflate(R.layout.layout_sport, null));
		// New pages show the layout defaults until onResume applies the stored pictures.
		NavigationDrawerFragment.refresh_ok = false;
		mRadio = new radio_ui(this);
		mMusic = new music_ui(this);
		mSport = new sport_ui(this);

		btnopen = (Button) findViewById(R.id.indication_open);
		btnbat = (Button) findViewById(R.id.bat_btn);
		mBatTxt = (TextView) findViewById(R.id.bat_txt);
		btnfm = (Button) findViewById(R.id.sys_fm);
		btnmusic = (Button) findViewById(R.id.sys_music);
		btnsport = (Button) findViewById(R.id.sys_sport);
		btnopen.setOnClickListener(this);
		btnfm.setOnClickListener(this);
		btnmusic.setOnClickListener(this);
		btnsport.setOnClickListener(this);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		mBasePager = (ViewPager) findViewById(R.id.basePager);
		mBasePager.setAdapter(new MyPagerAdapter(verticalViews1, this));
		mBasePager.setOnPageChangeListener(this);
		mBasePager.setCurrentItem(StartupActivity.mPosition, false);
		onPageSelected(StartupActivity.mPosition);
		showBattery();

		IntentFilter filter = new IntentFilter(HOME_PRE);
		filter.addAction(HOME_NEXT);
		filter.addAction(CONNECT_CHANGE);
		filter.addAction(K_CHANGE);
		filter.addAction(UPDATE_PROMPT);
		filter.addAction(bluetooth_manager.HEADSET_KEY_EVENT);
		filter.addAction(StartupActivity.ACT_EXIT);
		filter.addAction(VerticalSeekBar.VERTICALSEEKBAR_uninit);
		mReceiver = new HomeReceiver();
		registerReceiver(mReceiver, filter);

		sendBroadcast(new Intent(radio_ui.FM_INIT_DATA));
		bindService(new Intent(this, MusicPlayEngineImpl.class), mMusicConn, Context.BIND_AUTO_CREATE);
		bindService(new Intent(this, sport_service.class), mSportConn, Context.BIND_AUTO_CREATE);
		bluetooth_manager.init(this);
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(
				new ComponentName(this, MediaButtonReceiver.class));
		upgradeActivity.checkVer(this);
		upgradeActivity.getVerInfoMusicFX(this);

		mAlarmTimer = new SingleSecondTimer(this);
		mAlarmTimer.setHandler(mHandler, MSG_ALARM);
		mAlarmTimer.startTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list screens may have changed the current item's favourite mark.
		mRadio.setFavor();
		mMusic.setFavor();
		// PictureActivity clears refresh_ok when it stores a new background.
		if (!NavigationDrawerFragment.refresh_ok) {
			View page = verticalViews1.get(StartupActivity.mIndictor_fm);
			setPageBackground(page, StartupActivity.m_radio_pic_path, StartupActivity.radio_bg_id);
			page = verticalViews1.get(StartupActivity.mIndictor_music);
			setPageBackground(page, StartupActivity.m_music_pic_path, StartupActivity.music_bg_id);
			page = verticalViews1.get(StartupActivity.mIndictor_sport);
			setPageBackground(page, StartupActivity.m_sport_pic_path, StartupActivity.sport_bg_id);
			NavigationDrawerFragment.refresh_ok = true;
		}
	}

	@Override
	protected void onDestroy() {
		mAlarmTimer.stopTimer();
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mReceiver);
		mRadio.un_init();
		mMusic.un_init();
		mSport.un_init();
		unbindService(mMusicConn);
		unbindService(mSportConn);
		bluetooth_manager.uninit();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
				new ComponentName(this, MediaButtonReceiver.class));
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_timer) {
			// The countdown runs from the moment the timer screen is left with its switch on.
			mHandler.removeMessages(MSG_TIMER_STOP);
			if (StartupActivity.m_alarm_switch[1] == 1) {
				mHandler.sendEmptyMessageDelayed(MSG_TIMER_STOP, m_alarm_timer * 60 * 1000L);
			}
		} else if (requestCode == REQUESTCODE_takepicture) {
			StartupActivity.mCameraIsOpen = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			sendBroadcast(new Intent(VerticalSeekBar.VERTICALSEEKBAR_up));
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			sendBroadcast(new Intent(VerticalSeekBar.VERTICALSEEKBAR_dn));
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mNavigationDrawerFragment.isDrawerOpen()) {
				mNavigationDrawerFragment.closeDrawer();
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.appexit)
						.setMessage(R.string.select_exit)
						.setPositiveButton(R.string.info_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// StartupActivity finishes on this too and saves the settings.
								sendBroadcast(new Intent(StartupActivity.ACT_EXIT));
							}
						}).setNegativeButton(R.string.info_cancel, null).show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indication_open:
			if (mNavigationDrawerFragment.isDrawerOpen())
				mNavigationDrawerFragment.closeDrawer();
			else
				mNavigationDrawerFragment.openDrawer();
			break;
		case R.id.sys_fm:
			mBasePager.setCurrentItem(StartupActivity.mIndictor_fm);
			break;
		case R.id.sys_music:
			mBasePager.setCurrentItem(StartupActivity.mIndictor_music);
			break;
		case R.id.sys_sport:
			mBasePager.setCurrentItem(StartupActivity.mIndictor_sport);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		StartupActivity.mPosition = position;
		btnfm.setBackgroundResource(position == StartupActivity.mIndictor_fm
				? R.drawable.system_fm_s : R.drawable.system_fm_p);
		btnmusic.setBackgroundResource(position == StartupActivity.mIndictor_music
				? R.drawable.system_music_s : R.drawable.system_music_p);
		btnsport.setBackgroundResource(position == StartupActivity.mIndictor_sport
				? R.drawable.system_sport_s : R.drawable.system_sport_p);
		mNavigationDrawerFragment.refreshMenu();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * The headset's connection and battery, as bluetooth_manager leaves them in StartupActivity.
	 */
	private void showBattery() {
		if (!StartupActivity.mIsConnected) {
			btnbat.setBackgroundResource(R.drawable.sys_btn_coulometer1);
			mBatTxt.setText("");
			return;
		}
		if (StartupActivity.mBattery > 66)
			btnbat.setBackgroundResource(R.drawable.system_coulometer);
		else if (StartupActivity.mBattery > 33)
			btnbat.setBackgroundResource(R.drawable.system_coulometer2);
		else
			btnbat.setBackgroundResource(R.drawable.system_coulometer3);
		mBatTxt.setText(StartupActivity.mBattery + "%");
	}

	/**
	 * A stored picture file wins; otherwise the built-in drawable id is used.
	 */
	private void setPageBackground(View v, String path, int resId) {
		Bitmap bm = null;
		if (new File(path).exists()) {
			bm = BitmapFactory.decodeFile(path);
		}
		if (bm != null) {
			v.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
		} else {
			v.setBackgroundResource(resId);
		}
	}

	/**
	 * Runs every second; acts once on the alarm's start minute and again on its end minute.
	 */
	private void checkAlarm() {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs 1..7 from Sunday, so m_alarm_repeat is indexed 0..6 from Sunday.
		int week = c.get(Calendar.DAY_OF_WEEK) - 1;
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		int start = StartupActivity.m_alarm_start[0] * 60 + StartupActivity.m_alarm_start[1];
		int end = StartupActivity.m_alarm_end[0] * 60 + StartupActivity.m_alarm_end[1];
		String today = DateUtil.today();
		if (StartupActivity.m_alarm_switch[0] == 1 && StartupActivity.m_alarm_repeat[week]
				&& now == start && !today.equals(mAlarmDay)) {
			mAlarmDay = today;
			mAlarmPlaying = true;
			startPlay();
		}
		if (mAlarmPlaying && now == end) {
			mAlarmPlaying = false;
			stopPlay();
		}
	}

	/** Starts the playback of the page shown: FM on the FM page, music on the others. */
	private void startPlay() {
		if (StartupActivity.mPosition == StartupActivity.mIndictor_fm) {
			if (!radio_ui.getRun())
				mRadio.PlayKey();
		} else {
			if (mMusicReady && !music_ui.getRun())
				mMusic.PlayKey();
		}
	}

	private void stopPlay() {
		if (radio_ui.getRun())
			mRadio.stopPlay();
		if (music_ui.getRun())
			mMusic.stopPlay();
	}

	/**
	 * Does what MyDevActivity assigned to slot i: 0 take a picture, 1 recent contacts, 2 phone
	 * book, 3 telephone 1, 4 telephone 2, 5 the music page, 6 WeChat.
	 */
	private void keyFunction(int slot) {
		switch (slot) {
		case 0:
			if (StartupActivity.mCameraIsOpen) {
				// The camera screen shoots on KEYCODE_CAMERA.
				bluetooth_manager.fakeKeyboard(KeyEvent.KEYCODE_CAMERA);
			} else {
				StartupActivity.mCameraIsOpen = true;
				startActivityForResult(new Intent(this, takepictures.class), REQUESTCODE_takepicture);
			}
			break;
		case 1:
		case 2:
			Intent it = new Intent(this, listContacts.class);
			// DEV_MODE 0 lists the recent calls, 1 the phone book.
			it.putExtra(MyDevActivity.DEV_MODE, slot - 1);
			startActivity(it);
			break;
		case 3:
			call(StartupActivity.m_telephone_tel1[0]);
			break;
		case 4:
			call(StartupActivity.m_telephone_tel2[0]);
			break;
		case 5:
			mBasePager.setCurrentItem(StartupActivity.mIndictor_music);
			break;
		case 6:
			try {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				sys.showToask(this, getResources().getString(R.string.setup_prompt));
			}
			break;
		default:
			break;
		}
	}

	private void call(String number) {
		if (number != null && !number.equals("")) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
		}
	}

	private class HomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int count = verticalViews1.size();
			if (action.equals(HOME_PRE)) {
				mBasePager.setCurrentItem((mBasePager.getCurrentItem() + count - 1) % count);
			} else if (action.equals(HOME_NEXT)) {
				mBasePager.setCurrentItem((mBasePager.getCurrentItem() + 1) % count);
			} else if (action.equals(CONNECT_CHANGE)) {
				showBattery();
			} else if (action.equals(K_CHANGE)) {
				mNavigationDrawerFragment.refreshMenu();
			} else if (action.equals(UPDATE_PROMPT)) {
				new AlertDialog.Builder(HomeActivity.this).setTitle(R.string.upgrade_title)
						.setMessage(R.string.upgrade_select)
						.setPositiveButton(R.string.info_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(HomeActivity.this, upgradeActivity.class);
								i.putExtra(upgradeActivity.UPGRADE_TEXT, "upgrade");
								startActivity(i);
							}
						}).setNegativeButton(R.string.info_cancel, null).show();
			} else if (action.equals(bluetooth_manager.HEADSET_KEY_EVENT)) {
				int key = intent.getIntExtra(bluetooth_manager.HEADSET_KEY_KEY, 0);
				for (int i = 0; i < StartupActivity.m_mydev_key.length; i++) {
					if (StartupActivity.m_mydev_key[i] == key) {
						keyFunction(i);
						break;
					}
				}
			} else if (action.equals(StartupActivity.ACT_EXIT)) {
				// The volume bars unregister on this; the activity closes once it is delivered.
				sendBroadcast(new Intent(VerticalSeekBar.VERTICALSEEKBAR_uninit));
			} else if (action.equals(VerticalSeekBar.VERTICALSEEKBAR_uninit)) {
				finish();
			}
		}
	}
}
