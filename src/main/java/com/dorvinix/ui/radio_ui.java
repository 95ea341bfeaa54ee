/*
 * Runs the radio screen, a three-page pager with playback controls. It plays the current station's
 * stream through a Vitamio MediaPlayer, cycles a slideshow of device images, and keeps hand-added
 * stations and per-title flags in two SQLite helpers. The station list and the current index are
 * static fields of fm_station, which other screens share; list, Bluetooth-key, volume and picture
 * screens reach this code by broadcast through FMReceiver. Playback is asynchronous: a posted
 * FM_PLAY_INIT resets and prepares the player, and the info listener starts it and posts
 * FM_PLAY_INIT_END to update the buttons. The context must be an Activity, and un_init must run to
 * unregister the receiver and release the player, timers and databases.
 */
package com.dorvinix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvinix.Adapter.MyPagerAdapter;
import com.dorvinix.activity.ListRadioActivity;
import com.dorvinix.activity.SettingActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.player.AbstractTimer;
import com.dorvinix.player.SingleSecondTimer;
import com.dorvinix.util.YF_wifi_manager;
import com.dorvinix.util.db_fm_add_Helper;
import com.dorvinix.util.db_fm_attr_Helper;
import com.dorvinix.util.fm_station;
import com.dorvinix.util.sys;
import com.scroll.navigation.HomeActivity;
import com.tencent.sample.activitys.MyQQShareActivity;
import com.yf.picture.GridAdapter;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class radio_ui implements android.view.View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final String TAG = "RadioMainActivity";

	/**
	 * List modes that openFMList passes to ListRadioActivity under the FM_LIST_MODE extra; only
	 * FM_NORMAL and FM_HANDADD are sent from here.
	 */
	public static final int FM_NORMAL = 0;
	public static final int FM_RECENTLY = 1;
	public static final int FM_COLLECTION = 2;
	public static final int FM_HANDADD = 3;
	public static final String FM_LIST_MODE = "fm_list_mode";
	public static final String FM_STOP = "com.android.ui.FM_STOP";
	public static final String FM_INIT_DATA = "com.android.ui.FM_INIT_DATA";

	/**
	 * mHandler message codes. The two timers post REFRESH_SPEED and REFRESH_CURPOS; the others are
	 * posted by the playback steps and by FMReceiver.
	 */
	private final static int REFRESH_SPEED = 1;
	private static final int FM_LOAD_DATA = 2;
	private static final int FM_SELECT = 3;
	private static final int FM_PLAY_INIT = 4;
	private static final int FM_PLAY_INIT_END = 5;
	private static final int REFRESH_CURPOS = 6;

	/**
	 * Static, so a new instance overwrites it; the constructor nulls it, and it stays null when
	 * the Vitamio library check in initData fails.
	 */
	private static MediaPlayer mRadioMediaPlayer;
	/**
	 * Currently selected pager page. Page 0 is the cover/slideshow page, and only while it is
	 * shown does the network timer run.
	 */
	public static int pageNum = 0;
	/**
	 * The last unscaled source bitmap handed to setBitmap, kept so the next call can recycle it
	 * once the view no longer shows it.
	 */
	public static Bitmap recycleBitmap;

	private Button btnlist, btnsysset, btnshare, btncollection;
	private Button btnmode, btnplaypre, btnplay, btnpause, btnplaynext,
			btnfavor;
	private LinearLayout ll_fm_set_top, ll_fm_set_bottom, fm_control;
	private ViewPager mViewPager;
	public ImageView mImageView;
	private TextView mRadio_stations_name;
	private View view, view1;
	private List<View> viewList;
	private Button btnOk, btnSave, btnPre, btnNext, btnDel, btnDelAll;
	private EditText mEditText1, mEditText2;
	private Cursor myCursor_add, myCursor_attr, medias;
	private db_fm_add_Helper db_fm_add;
	public static db_fm_attr_Helper db_fm_attr;
	private SeekBar mSeekBar, volume_seekbar;
	private TextView mRadioTime;
	private boolean mFmControl;
	private Animation animation_alpha;
	private static boolean mNetOk = false;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	
	/**
	 * Playback flags shared as statics. isInit is true from the moment prepare is requested until
	 * the player starts or reports an error, and PlayKey and play_updn ignore input in that
	 * window. isHaveInit marks a player that has started at least once, so play can resume without
	 * a new prepare. isPlaying follows the play/pause buttons.
	 */
	private static boolean isHaveInit, isInit;
	private static boolean isPlaying;
	private boolean isPictrue;
	/**
	 * File paths of every MediaStore image, ordered by bucket name; null when the query returns
	 * nothing. mLocation is the slideshow index into it, and mCount counts REFRESH_SPEED ticks.
	 */
	private List<String> mPathList;
	private int mLocation;
	private int mCount;
	/**
	 * Seek-bar range in ms; 0 means refreshCurPos has not yet set it up.
	 */
	private int mTotal;	
	
	
	private static final int PLAY = 0;

	/**
	 * Elapsed play time and moving buffer marker for the seek bar, both in ms.
	 */
	private int fm_first_time, fm_second_time;
	public TextView mTVLoadSpeed;  
    private ProgressBar mProgBar;  
	private boolean mFmProBar = false;
	private AbstractTimer mNetWorkTimer;
	private AbstractTimer mPlayPosTimer;
	/**
	 * Number of REFRESH_SPEED ticks between slideshow pictures.
	 */
	private int mDistance = 10;
	public boolean mIsScalBitmap = true;  
	public boolean mIsScal = true;  
	private Context mContext = null;
	private MediaItem mCurMI = null;
	public View mLoadView;  
	public Handler mHandler;
	/**
	 * Scratch array that decodeOptionsFile refills with the cover view's current width and height.
	 */
	int[] WH = new int[2];	
		
	

	/**
	 * Both statics and the player are reset here before building the views, because initView and
	 * initData rely on a fresh state.
	 */
	public radio_ui(Context cn) {
		isPlaying = false;
		isHaveInit = false;
		isInit = false;
		mContext = cn;
		mRadioMediaPlayer = null;
		initView();
		initData();
	}


	/**
	 * Controls are looked up in HomeActivity.verticalViews1.get(0), so that list must already hold
	 * the inflated radio page. The pager pages are cover image (left), station name (middle) and
	 * the manual add/edit form (right).
	 */
	private void initView() {
		animation_alpha = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_alpha);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View v1 = mInflater.inflate(R.layout.fm_left, null);
		View v2 = mInflater.inflate(R.layout.fm_mid, null);
		View v3 = mInflater.inflate(R.layout.fm_right, null);
		viewList = new ArrayList<View>();
		viewList.add(v1);
		viewList.add(v2);
		viewList.add(v3);
		view1 = HomeActivity.verticalViews1.get(0);
		mViewPager = (ViewPager) view1.findViewById(R.id.fm_viewpager);
		mViewPager.setAdapter(new MyPagerAdapter(viewList, mContext));
		// Opens on the middle page, so the slideshow timer is stopped until the user swipes to
		// page 0.
		pageNum = 1;
		mViewPager.setCurrentItem(pageNum);
		mViewPager.setOnPageChangeListener(this);
		ll_fm_set_top = (LinearLayout) view1.findViewById(R.id.LL_fm_set_top);
		btnlist = (Button) view1.findViewById(R.id.fm_list);
		btnsysset = (Button) view1.findViewById(R.id.system_set);
		ll_fm_set_bottom = (LinearLayout) view1
				.findViewById(R.id.LL_fm_set_bottom);
		btnshare = (Button) view1.findViewById(R.id.fm_share);
		mRadioTime = (TextView) view1.findViewById(R.id.fm_time);
		btncollection = (Button) view1.findViewById(R.id.fm_collection);
		fm_control = (LinearLayout) view1.findViewById(R.id.fm_control);
		btnmode = (Button) view1.findViewById(R.id.fm_edit);
		btnplaypre = (Button) view1.findViewById(R.id.fm_pre);
		btnplay = (Button) view1.findViewById(R.id.fm_play);
		btnpause = (Button) view1.findViewById(R.id.fm_pause);
		btnplaynext = (Button) view1.findViewById(R.id.fm_next);
		btnfavor = (Button) view1.findViewById(R.id.fm_favarity);

		view = viewList.get(0);
		mImageView = (ImageView) view.findViewById(R.id.fm_cover);

		view = viewList.get(1);
		mRadio_stations_name = (TextView) view.findViewById(R.id.fm_station_name);

		view = viewList.get(2);
		mEditText1 = (EditText) view.findViewById(R.id.editText1);
		mEditText2 = (EditText) view.findViewById(R.id.editText2);
		btnOk = (Button) view.findViewById(R.id.fm_right_test);
		btnSave = (Button) view.findViewById(R.id.fm_right_save);
		btnPre = (Button) view.findViewById(R.id.fm_right_pre);
		btnNext = (Button) view.findViewById(R.id.fm_right_next);
		btnDel = (Button) view.findViewById(R.id.fm_right_del);
		btnDelAll = (Button) view.findViewById(R.id.fm_right_del_all);
		btnlist.setOnClickListener(this);
		btnsysset.setOnClickListener(this);
		btnshare.setOnClickListener(this);
		btncollection.setOnClickListener(this);
		btnmode.setOnClickListener(this);
		btnplaypre.setOnClickListener(this);
		btnplay.setOnClickListener(this);
		btnpause.setOnClickListener(this);
		btnplaynext.setOnClickListener(this);
		btnfavor.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		btnDelAll.setOnClickListener(this);
		mSeekBar = (SeekBar) view1.findViewById(R.id.fm_seekbar);

		volume_seekbar = (SeekBar) view1.findViewById(R.id.volume_seekbar_fm);
		volume_seekbar.setVisibility(View.GONE);
		volume_seekbar.setMax(100);
	}

	/**
	 * Body of one playback attempt. It resets the player, points it at the current station's
	 * resource and prepares it asynchronously; the actual start happens later in mInfoListener.
	 */
	Thread StartPlayThread = new Thread(new Runnable() {
		@Override
		public void run() {
			mRadioMediaPlayer.reset();
			try {
				isInit = true;
				mRadioMediaPlayer.setDataSource(mCurMI.getRes());
				mRadioMediaPlayer.prepareAsync();
				// Cleared so that the first positive info report from this prepare starts playback
				// again.
				mInfoCount = 0;
			} catch (Exception e) {
				Log.e(TAG, "error: " + e.getMessage(), e);
			}
		}
	});
	/**
	 * On a player error it clears both init flags, so the next play does a full prepare, puts the
	 * station title back in place of the loading text and shows the play button.
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "ONERROR......");
			isInit = false;
			isHaveInit = false;
			mRadio_stations_name.setText(mCurMI.getTitle());
			showPlay(true);
			return false;
		}
	};

	/**
	 * Counts positive info reports since the last prepare; only the first one starts the player.
	 */
	static int mInfoCount = 0;
	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {

		Intent i = new Intent();

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Only reports with a positive extra count. For example, if the reports after a
			// prepare arrive with extras 0, 40 and 100, the player starts on the 40 and ignores
			// the 100.
			if (extra > 0) {
				if (mInfoCount == 0) {
					sendState(PLAY);
				}
				mInfoCount++;
			}
			return false;
		}

		// Starts the player, then posts FM_PLAY_INIT_END 100 ms later to update the UI, and moves
		// the flags from preparing to prepared.
		private void sendState(int state) {
			switch (state) {
			case PLAY:
				mRadioMediaPlayer.start();
				mHandler.sendEmptyMessageDelayed(FM_PLAY_INIT_END, 100);
				isInit = false;
				isHaveInit = true;
				break;
			}
		}
	};

	private void initData() {

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Runs StartPlayThread's body for a new prepare; it is posted 1000 ms after
				// startPlay shows the loading text.
				case FM_PLAY_INIT:
					if (!StartPlayThread.isAlive()) {
						StartPlayThread.run();
					} else {
						StartPlayThread.start();
					}
					break;
				// Playback has started: it restores the title, restarts the slideshow count, shows
				// the pause button (which also starts the position timer) and refreshes the
				// favourite icon.
				case FM_PLAY_INIT_END:
					mRadio_stations_name.setText(mCurMI.getTitle());
					mCount = 0;
					isPictrue = true;
					showPlay(false);
					setFavor();
					break;
				case FM_SELECT:
					startPlay();
					break;
				// Takes the current station from the shared list. A missing or out-of-range index
				// is only logged, and the hand-added stations and stored flags are still loaded.
				case FM_LOAD_DATA:
					try {
						mCurMI = fm_station.m_FM.get(fm_station.playindex);
						mRadio_stations_name.setText(mCurMI.getTitle());
					} catch (Exception e) {
						Log.d("dxb", "e=" + e.getMessage());
					}
					analyseData();
					setFavor();
					break;
				case REFRESH_SPEED:
					refreshSpeed();
					break;
				case REFRESH_CURPOS:
					refreshCurPos();
					break;
				default:
					break;
				}
			}
		};

		// Network/slideshow timer; it runs only while page 0 is selected, and onPageSelected keeps
		// it in step.
		mNetWorkTimer = new SingleSecondTimer(mContext);
		mNetWorkTimer.setHandler(mHandler, REFRESH_SPEED);
		if (pageNum == 0) {
			mNetWorkTimer.startTimer();
		} else {
			mNetWorkTimer.stopTimer();
			
		}
		
		mPlayPosTimer = new SingleSecondTimer(mContext);
		mPlayPosTimer.setHandler(mHandler, REFRESH_CURPOS);
		
		// Loads every external image path for the slideshow; the cursor is closed on both branches
		// once it has been read.
		medias = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		if (medias != null && medias.moveToFirst()) {
			mPathList = new ArrayList<String>();
			do {
				int _dir_index = medias.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String Path = medias.getString(_dir_index);
				mPathList.add(Path);
			} while (medias.moveToNext());
			medias.close();
		} else {
			Log.e("MediaServer", "Cannot get medias from MediaStore.");
			if (medias != null) {
				medias.close();
			}
			mPathList = null;
		}
		mImageView.setOnClickListener(this);
		// Registers for list selection, Bluetooth key, stop, init, volume-balance, pager-touch and
		// picture-change broadcasts; FMReceiver handles all of them until un_init unregisters it.
		IntentFilter filter = new IntentFilter("com.android.activity.FM_SELECT");
		filter.addAction("com.android.util.BLUETOOTH_CLOSE");
		filter.addAction("com.android.util.BLUETOOTH_EJECT");
		filter.addAction("com.android.util.BLUETOOTH_FAST_FORWARD");
		filter.addAction("com.android.util.BLUETOOTH_FAST_FORWARD");
		filter.addAction("com.android.util.BLUETOOTH_NEXT");
		filter.addAction("com.android.util.BLUETOOTH_PAUSE");
		filter.addAction("com.android.util.BLUETOOTH_PLAY");
		filter.addAction("com.android.util.BLUETOOTH_PRE");
		filter.addAction("com.android.util.BLUETOOTH_REWIND");
		filter.addAction("com.android.util.BLUETOOTH_STOP");
		filter.addAction(FM_INIT_DATA);
		filter.addAction(FM_STOP);
		filter.addAction("com.yf.cnwise.LEFTRIGHTVOLUME");
		filter.addAction("MyPagerAdapter.ADAPTER_TOUCH");
		filter.addAction("com.yf.picture.FM_PIC_CHANGE");
		mReceiver = new FMReceiver();
		mContext.registerReceiver(mReceiver, filter);
		mTotal = 0;
		mFmControl = true;
		showFMControl(mFmControl);
		mImageView.startAnimation(animation_alpha);
		isPictrue = true;
		// Starts in the stopped state, which also makes sure the position timer is not running.
		showPlay(true);
		db_fm_add = new db_fm_add_Helper(mContext);
		db_fm_attr = new db_fm_attr_Helper(mContext);
		// The library check needs an Activity, so mContext must be one. The player and its
		// listeners exist only when the check passes; otherwise startPlay never schedules
		// playback.
		if (io.vov.vitamio.LibsChecker.checkVitamioLibs((Activity) mContext)) {
			mRadioMediaPlayer = new MediaPlayer(mContext);
			mRadioMediaPlayer.setOnErrorListener(mErrorListener);
			mRadioMediaPlayer.setOnInfoListener(mInfoListener);
		}
		mContext.sendBroadcast(new Intent("com.yf.VerticalSeekBar.VERTICALSEEKBAR_init"));
	}


	
	/**
	 * One position-timer tick. The first tick only sets a 24-hour range (86,400,000 ms) and zeroes
	 * both markers. Each later tick adds 1000 ms to the elapsed time, moves the buffer marker by
	 * mTotal/60 = 1,440,000 ms (one full sweep every 60 ticks, after which it wraps to 0), and
	 * finishes the hosting Activity once the elapsed time reaches the full 24 hours. mTotal is
	 * only reset by a new instance, so stopping and restarting keeps counting from where it was.
	 */
	public void refreshCurPos() {
		
		if (0 == mTotal) {
			
			fm_first_time = 0;
			fm_second_time = 0;
			mTotal = 60 * 60 * 24 * 1000;		
			mSeekBar.setMax(mTotal);
		} else {	
			
			fm_second_time += mTotal / 60;			
			mSeekBar.setSecondaryProgress(fm_second_time);
			
			if (fm_second_time >= mTotal) {
				fm_second_time = 0;
			}
						
			fm_first_time += 1000;
			mSeekBar.setProgress(fm_first_time);			
			if (fm_first_time >= mTotal) {
				((Activity) mContext).finish();
			}
		}
		
		mRadioTime.setText(sys.formatTimeFromMSInt(fm_first_time));
	}
	
	/**
	 * One network-timer tick. It shows the download speed when the speed bar is enabled, and while
	 * isPictrue holds it advances the slideshow on every mDistance-th tick: with mDistance 10,
	 * ticks 10, 20 and 30 each show the next image, wrapping at the end of mPathList.
	 */
	public void refreshSpeed() {
		
		mCount++;
		if (mFmProBar) {
			float speed = YF_wifi_manager.getSysNetworkDownloadSpeed();
			String showString = (int)speed + "KB/S";
			mTVLoadSpeed.setText(showString);			
		}
		if (isPictrue && mCount % mDistance == 0) {
			if (null == mPathList || mPathList.size() < 0) { 
				return; 
			}		
			mLocation = (mLocation + 1) % mPathList.size();
			displayBitmap();
		}
	}

	/**
	 * Any failure while picking or decoding the image is dropped, and the current picture stays on
	 * screen.
	 */
	private void displayBitmap() {
		
		try {
			String path = mPathList.get(mLocation);
			Bitmap bitmap = decodeOptionsFile(path);;
			if (null != bitmap) {
				setBitmap(bitmap);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the image decoded at a reduced sample size to roughly fit the cover view, and sets
	 * the two flags that setBitmap reads. The first pass reads only the bounds. The sample size
	 * defaults to 2; when the image is larger than the view in either dimension, it becomes the
	 * larger of the two size ratios, rounded to the nearest integer. Example: 1920x1080 in a
	 * 480x270 view gives ratios 4.0 and 4.0 and so a sample of 4; 600x300 in the same view gives
	 * 1.25 and 1.11, which round to 1, so the image is decoded at full size.
	 */
	public Bitmap decodeOptionsFile(String filePath) {

		WH[0] = mImageView.getWidth();
		WH[1] = mImageView.getHeight();
		
		mScreenWidth = WH[0];
		mScreenHeight = WH[1];
		
		try {
			File file1 = new File(filePath);
			BitmapFactory.Options opts2 = new BitmapFactory.Options();
			opts2.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file1);
			BitmapFactory.decodeStream(in, null, opts2);
			in.close();

			int width_tmp = opts2.outWidth;
			int height_tmp = opts2.outHeight;
			int scale = 2;

			if (width_tmp > mScreenWidth || height_tmp > mScreenHeight) {
				double widthFit = width_tmp * 1.0 / mScreenWidth;
				double heightFit = height_tmp * 1.0 / mScreenHeight;
				scale = (int) (0.5 + ((widthFit > heightFit) ? widthFit : heightFit));

				mIsScalBitmap = true;
			} else {
				mIsScalBitmap = false;
			}

			// After the branch above, mIsScalBitmap is true on every path, so setBitmap always
			// uses FIT_XY.
			mIsScalBitmap = true;
			mIsScal = false;
			Bitmap bit = null;

			in = new FileInputStream(file1);
			if (scale == 1) {
				bit = BitmapFactory.decodeStream(in);
				
				
				// mIsScal marks landscape sources (wider than tall), which setBitmap rotates by 90
				// degrees.
				if(width_tmp > height_tmp) {
					mIsScal = true;
				}
			} else {
				BitmapFactory.Options sampleOption = new BitmapFactory.Options();
				sampleOption.inSampleSize = scale;

				bit = BitmapFactory.decodeStream(in, null, sampleOption);
				
				if(null != bit) {
					if(width_tmp > height_tmp) {
						mIsScal = true;
					}
				}
			}
			in.close();

			return bit;
		} catch (IOException e) {
			Log.e("dxb", "fileNotFoundException, e: " + e.toString());
		}
		return null;
	}
	
	/**
	 * Recycles the previous source only after the view is cleared, so the view never draws a
	 * recycled bitmap. It then builds a copy scaled to the last measured view size: a 240x135
	 * bitmap in a 480x270 view gets factors 2.0 and 2.0. The scale factors come from the unrotated
	 * size even when the copy is rotated.
	 */
	private void setBitmap(Bitmap bitmap) {
		if (null != recycleBitmap && !recycleBitmap.isRecycled()) {
    		mImageView.setImageBitmap(null);  
            recycleBitmap.recycle();  
            recycleBitmap = null;  
    	} 
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scaleWidth = ((float) mScreenWidth) / w;
		float scaleHeight = ((float) mScreenHeight) / h;

		Matrix matrix = new Matrix();
		if(mIsScal) {
			matrix.postRotate(90);
		}
		matrix.postScale(scaleWidth, scaleHeight);
		
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h,
				matrix, true);
		
		if (mIsScalBitmap) {
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
		} else {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		
		// Keeps the source, not the resized copy, as the bitmap the next call will recycle.
		recycleBitmap = bitmap;
		mImageView.setImageBitmap(resizedBitmap);
		mImageView.startAnimation(animation_alpha);
	}


	/**
	 * Each release step has its own try block, so a failure in one still lets the rest run. The
	 * receiver goes first, so no broadcast can touch the player after it is released.
	 */
	public void un_init() {

		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mRadioMediaPlayer != null) {
				mRadioMediaPlayer.stop();
				showPlay(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mRadioMediaPlayer != null) {
				mRadioMediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null != mNetWorkTimer) {
			mNetWorkTimer.stopTimer();
		}
		
		if (null != mPlayPosTimer) {
			mPlayPosTimer.stopTimer();
		}

		if (db_fm_add != null) {
			db_fm_add.close();
		}
		if (myCursor_add != null) {
			myCursor_add.close();
		}

		if (db_fm_attr != null) {
			db_fm_attr.close();
		}
		if (myCursor_attr != null) {
			myCursor_attr.close();
		}
	}

	public void openFMList(int mode) {
		Intent intent = new Intent();
		intent.setClass(mContext, ListRadioActivity.class);
		intent.putExtra(FM_LIST_MODE, mode);
		mContext.startActivity(intent);
	}

	/**
	 * true shows the play button and stops the position timer; false shows pause, starts the timer
	 * and broadcasts MUSIC_STOP. isPlaying ends as the opposite of bShow.
	 */
	public void showPlay(boolean bShow) {
		if (bShow) {
			btnplay.setVisibility(View.VISIBLE);
			btnpause.setVisibility(View.GONE);
			mPlayPosTimer.stopTimer();
		} else {
			mPlayPosTimer.startTimer();
			btnplay.setVisibility(View.GONE);
			btnpause.setVisibility(View.VISIBLE);
			mContext.sendBroadcast(new Intent("com.android.ui.MUSIC_STOP"));
		}
		isPlaying = !bShow;
	}

	public void showFMControl(boolean disp) {
		fm_control.setVisibility(View.VISIBLE);
		ll_fm_set_top.setVisibility(View.VISIBLE);
		ll_fm_set_bottom.setVisibility(View.VISIBLE);
	}

	public void showFMBar() {
		if (mFmProBar) {
			mProgBar.setVisibility(View.VISIBLE);
			mTVLoadSpeed.setVisibility(View.VISIBLE);

		} else {
			mProgBar.setVisibility(View.GONE);
			mTVLoadSpeed.setVisibility(View.GONE);

		}
	}
	/**
	 * Collected stations get the fm_recently drawable on the favourite button, and all others get
	 * fm_favor_n.
	 */
	public void setFavor() {
		if (mCurMI != null) {
			if ((mCurMI.attribute & MediaItem.ATTR_COLLECT) == MediaItem.ATTR_COLLECT ) {
				btnfavor.setBackgroundResource(R.drawable.fm_recently);
			}else{
				btnfavor.setBackgroundResource(R.drawable.fm_favor_n);
			}
		}
		
	}

	/**
	 * Returns true only when a prepare was scheduled. It needs a network connection (otherwise it
	 * shows a toast) and a player created in initData (otherwise it does nothing). It speaks and
	 * shows the loading text, then posts FM_PLAY_INIT after 1000 ms.
	 */
	private boolean startPlay() {
		boolean ok = false;

		if (!YF_wifi_manager.isNetworkConnected(mContext)) {
			sys.showToask(
					mContext,
					mContext.getResources().getString(
							R.string.net_open));
		
		} else {
			if (null != mRadioMediaPlayer) {
				StartupActivity.speak(mContext.getResources().getString(
						R.string.public_init));
				mRadio_stations_name.setText(mContext.getResources().getString(
						R.string.public_init));
				mHandler.sendEmptyMessageDelayed(FM_PLAY_INIT, 1000);
				ok = true;
			}
		}
		return ok;
	}

	public void stopPlay() {

		if (mRadioMediaPlayer != null) {
			mRadioMediaPlayer.stop();
		}
		showPlay(true);
	}

	/**
	 * Toggles playback, but does nothing while a prepare is pending. A player that has already
	 * started once resumes with start(). Otherwise a full prepare is scheduled and the station is
	 * stored as recently played.
	 */
	public void PlayKey() {
		if (!isInit) {
			if (isPlaying) {
				stopPlay();
			} else {
				if (isHaveInit) {
					mRadioMediaPlayer.start();
					mHandler.sendEmptyMessageDelayed(FM_PLAY_INIT_END, 100);
				} else {
					startPlay();
					if (mCurMI != null) {
						mCurMI.set_recently();
						fm_database_update_attr(mCurMI);
					}
				}
			}
		}
	}

	/**
	 * Steps through the shared station list with wrap-around: with 5 stations, previous from index
	 * 0 goes to 4, and next from 4 goes to 0. The new station is then marked recently played and
	 * saved.
	 */
	public void play_updn(boolean isup) {
		if (!isInit) {
			if (isup) {
				if (fm_station.playindex > 0) {
					fm_station.playindex--;
				} else {
					fm_station.playindex = fm_station.m_FM.size() - 1;
				}
			} else {
				if (fm_station.playindex < fm_station.m_FM.size() - 1) {
					fm_station.playindex++;
				} else {
					fm_station.playindex = 0;
				}
			}
			mCurMI = fm_station.m_FM.get(fm_station.playindex);

			showPlay(true);
			startPlay();
			mCurMI.set_recently();
			fm_database_update_attr(mCurMI);			
		}
	}

	@SuppressLint("NewApi")
	public void volClear() {
		volume_seekbar.setVisibility(View.GONE);
	}

	/**
	 * Play and pause share PlayKey, which decides by state. The right-page buttons edit the
	 * hand-added rows through myCursor_add, whose columns are read as 0 id, 1 title and 2 address.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.fm_list:

			openFMList(FM_NORMAL);
			break;
		case R.id.fm_edit:
			openFMList(FM_HANDADD);
			break;

		case R.id.fm_pre:
			play_updn(true);
			break;
		case R.id.fm_play:
			PlayKey();
			break;
		case R.id.fm_pause:
			PlayKey();
			break;
		case R.id.fm_next:
			play_updn(false);
			break;
		case R.id.system_set:
			Intent i = new Intent(mContext, SettingActivity.class);
			mContext.startActivity(i);
			break;
		case R.id.fm_share:
			if (!mCurMI.getRes().equals("")) {
				Intent intent2 = new Intent(mContext, MyQQShareActivity.class);
				intent2.putExtra("SHARE_style",
						mContext.getResources().getString(R.string.fm_share));
				intent2.putExtra("SHARE_title",
						mCurMI.getTitle());
				intent2.putExtra("SHARE_url", mCurMI.getRes());
				mContext.startActivity(intent2);

			}
			break;

		// Matches stations by title, so every entry with the same title flips its collect flag and
		// is saved.
		case R.id.fm_favarity:
			for (MediaItem mi : fm_station.m_FM) {
				if (mi.title.equals(mCurMI.title)) {
					if ((mi.attribute & MediaItem.ATTR_COLLECT) == MediaItem.ATTR_COLLECT) {
						mi.del_collect();
						fm_database_update_attr(mi);
						btnfavor.setBackgroundResource(R.drawable.fm_favor_n);
					} else {
						mi.set_collect();
						fm_database_update_attr(mi);
						btnfavor.setBackgroundResource(R.drawable.fm_recently);						
					}
				}
			}
			break;
		case R.id.fm_collection:

			// This button only shows or hides the volume seek bar.
			if (volume_seekbar.getVisibility() == View.GONE) {
				volume_seekbar.requestFocus();
				volume_seekbar.setVisibility(View.VISIBLE);
			} else {
				volume_seekbar.setVisibility(View.GONE);
			}
			break;
		case R.id.fm_cover:
			mFmControl = mFmControl ? false : true;
			showFMControl(mFmControl);
			break;
		// Plays the typed title and address without saving them; both fields must be non-empty.
		case R.id.fm_right_test:
			String testTitle = mEditText1.getText().toString();
			String testAddress = mEditText2.getText().toString();

			if (!testTitle.equals("") && !testAddress.equals("")) {
				mCurMI = new MediaItem();
				mCurMI.setTitle(testTitle);
				mCurMI.setRes(testAddress);
				startPlay();
			}
			break;
		case R.id.fm_right_save:
			String title = mEditText1.getText().toString();
			String netAddress = mEditText2.getText().toString();

			// A station is refused as a duplicate only when both its title and its address match
			// an existing entry.
			if (!title.equals("") && !netAddress.equals("")) {
				for (MediaItem mi : fm_station.m_FM) {
					if ((mi.title.equals(title) && (mi.getRes().equals(netAddress)))) {
						sys.showToask(
								mContext,
								mContext.getResources().getString(
										R.string.fm_have));
						return;
					}
				}
				// After inserting, the station list is rebuilt from the raw default list and
				// analyseData appends the saved rows again, which also reopens myCursor_add.
				db_fm_add.insert(title, netAddress);
				fm_station.scanRadioStation(mContext,
						R.raw.default_mms_stations, "fm");
				analyseData();
				myCursor_add.moveToLast(); // the station just saved, which the fields show
				sys.showToask(
						mContext,
						mContext.getResources().getString(
								R.string.fm_add_succeed));
			}
			break;
		case R.id.fm_right_pre:
			// Stays on the first row rather than wrapping, then copies that row's title and
			// address into the fields.
			if (myCursor_add.getCount() != 0) {
				if (!myCursor_add.isFirst()) {
					myCursor_add.moveToPrevious();
				}
				mEditText1.setText(myCursor_add.getString(1));
				mEditText2.setText(myCursor_add.getString(2));
			}
			break;
		case R.id.fm_right_next:
			// Stays on the last row rather than wrapping.
			if (myCursor_add.getCount() != 0) {
				if (!myCursor_add.isLast()) {
					myCursor_add.moveToNext();
				}
				mEditText1.setText(myCursor_add.getString(1));
				mEditText2.setText(myCursor_add.getString(2));
			}
			break;
		case R.id.fm_right_del:
			Log.e("dxb", "c=" + myCursor_add.getCount());
			if (myCursor_add.getCount() > 0) {
				// The open cursor still holds the deleted row, so it moves off it before
				// refreshing. With ids 3, 5, 7 at positions 0-2, deleting 5 moves to 7; deleting 7
				// (the last) moves to 3. If only one row existed, moveToFirst lands on the same
				// id, and the fields are cleared.
				int id = myCursor_add.getInt(0);
				db_fm_add.delete(id);
				if (!myCursor_add.isLast()){
					myCursor_add.moveToNext();
				}
				else{
					myCursor_add.moveToFirst();
				}
				mEditText1.setText(myCursor_add.getInt(0) == id ? "" : myCursor_add.getString(1));
				mEditText2.setText(myCursor_add.getInt(0) == id ? "" : myCursor_add.getString(2));
				int shown = Math.max(myCursor_add.getPosition() - 1, 0); // its row once the deleted one is gone
				fm_station.scanRadioStation(mContext, R.raw.default_mms_stations, "fm");
				analyseData();
				myCursor_add.moveToPosition(shown); // the station that the fields show
			} else {
				mEditText1.setText("");
				mEditText2.setText("");
			}
			break;
		case R.id.fm_right_del_all:
			// Deletes every row by id while walking the old cursor, then reopens an empty cursor
			// and rebuilds the list.
			if(myCursor_add.moveToFirst()){
				for(int j=0;j<myCursor_add.getCount();j++){
					db_fm_add.delete(myCursor_add.getInt(0));
					myCursor_add.moveToNext();
				}
			}
			myCursor_add.close();
			myCursor_add = db_fm_add.select();
			mEditText1.setText("");
			mEditText2.setText("");
			fm_station.scanRadioStation(mContext,
					R.raw.default_mms_stations, "fm");
			analyseData();
			break;
		default:
			break;
		}
	}

	/**
	 * Reopens the hand-added cursor and appends each row to fm_station.m_FM as a hand-added item;
	 * it does not clear the list first. The edit button turns to fm_edit_p when any rows exist,
	 * the cursor is left on the first row for the right-page buttons, and stored flags are applied
	 * last.
	 */
	public void analyseData() {
		if (myCursor_add != null) {
			myCursor_add.close();
		}
		myCursor_add = db_fm_add.select();
		if (myCursor_add != null) {
			if (myCursor_add.moveToFirst()) {
				for (int i = 0; i < myCursor_add.getCount(); i++) {
					MediaItem mi = new MediaItem();

					mi.setTitle(myCursor_add.getString(1));
					mi.setRes(myCursor_add.getString(2));
					mi.set_handadd();
					fm_station.m_FM.add(mi);
					myCursor_add.moveToNext();
				}
			}

				btnmode.setBackgroundResource(R.drawable.fm_edit_n);
			if (myCursor_add.getCount() != 0) {
				myCursor_add.moveToFirst();
					btnmode.setBackgroundResource(R.drawable.fm_edit_p);
			}
		}
		fm_database_get_attr();
	}

	/**
	 * For each station, it scans the attribute rows (title in column 1, flag bits in column 2) and
	 * applies the first row whose title matches. Bits are only set, never cleared, so a flag
	 * already on an item stays on.
	 */
	public void fm_database_get_attr() {
		List<MediaItem> lst;
		MediaItem mi;
		String s;
		int att;
		lst = fm_station.m_FM;
		if (myCursor_attr != null) {
			myCursor_attr.close();
		}
		myCursor_attr = db_fm_attr.select();

		if (myCursor_attr != null && lst != null) {
			int count = lst.size();

			if (count > 0 && (myCursor_attr.getCount() > 0)) {
				Iterator<MediaItem> iter = lst.iterator();

				while (iter.hasNext()) {
					mi = iter.next();
					myCursor_attr.moveToFirst();
					int i;
					for (i = 0; i < myCursor_attr.getCount(); i++) {
						s = myCursor_attr.getString(1);
						att = myCursor_attr.getInt(2);

						if (s.equals(mi.title)) {
							if ((att & MediaItem.ATTR_COLLECT) != 0) {
								mi.set_collect();
							}
							if ((att & MediaItem.ATTR_RECENTLY) != 0) {
								mi.set_recently();
							}
							break;
						}
						myCursor_attr.moveToNext();
					}
				}
			}
		}
	}

	/**
	 * Upsert by title: it updates the first row with that title (row id from column 0) with the
	 * item's whole attribute value, or inserts a new row when none matches.
	 */
	private void fm_database_update_attr(MediaItem mi) {
		boolean isUpdate = false;
		String s;
		if (myCursor_attr != null) {
			myCursor_attr.close();
		}
		myCursor_attr = db_fm_attr.select();
		myCursor_attr.moveToFirst();
		int j;
		for (j = 0; j < myCursor_attr.getCount(); j++) {
			s = myCursor_attr.getString(1);
			if (s.equals(mi.getTitle())) {
				db_fm_attr.update(myCursor_attr.getInt(0), s, mi.attribute);
				isUpdate = true;
				break;
			}
			myCursor_attr.moveToNext();
		}

		if (!isUpdate) {
			db_fm_attr.insert(mi.getTitle(), mi.attribute);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Starts the slideshow timer on page 0. mCount is set to mDistance - 1, so the very next tick
	 * (9 + 1 = 10) shows a new picture at once.
	 */
	@Override
	public void onPageSelected(int position) {
		pageNum = position;
		if (pageNum == 0) {
			mNetWorkTimer.startTimer();
			mCount = mDistance - 1;
		} else {
			mNetWorkTimer.stopTimer();
			
		}
		}
	
	

	/**
	 * Whether radio is playing, as tracked by showPlay; it is static, so callers need no instance.
	 */
	public static boolean getRun() {
		return isPlaying;
	}
	
	private FMReceiver mReceiver;
	private class FMReceiver extends BroadcastReceiver {

		/**
		 * Bluetooth key actions take effect only while the radio indicator is the current
		 * position; close, eject, fast-forward and rewind do nothing here. The init, stop and
		 * touch actions are matched with endsWith, and the others with equals.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("dxb", "fm action=" + action);
			if (action.equals("com.android.activity.FM_SELECT")) {
				// An absent or out-of-range position is ignored. Otherwise the index and current
				// station are set here, and playback is scheduled 100 ms later through FM_SELECT
				// and startPlay.
				int position = intent.getIntExtra("FM_POSITION", 0);
				if (fm_station.m_FM == null || position < 0
						|| position >= fm_station.m_FM.size()) {
					return;
				}
				mRadio_stations_name.setText(R.string.public_init);
				fm_station.playindex = position;
				mCurMI = fm_station.m_FM.get(fm_station.playindex);
				Message msg = mHandler.obtainMessage(FM_SELECT);
				mHandler.sendMessageDelayed(msg, 100);
			} 
			else if(action.endsWith(FM_INIT_DATA)){
				Message msg = mHandler.obtainMessage(FM_LOAD_DATA);
				msg.sendToTarget();
			} else if (action.endsWith(FM_STOP)) {
				// Pauses rather than stops, so a later PlayKey can resume with start() while
				// isHaveInit is still true.
				if (mRadioMediaPlayer != null) {
					if(mRadioMediaPlayer.isPlaying()){
						mRadioMediaPlayer.pause();
					}
					showPlay(true);
				}
			} else if (action.endsWith("MyPagerAdapter.ADAPTER_TOUCH")) {
				mFmControl = mFmControl ? false : true;
				showFMControl(mFmControl);
			} else if (action.equals("com.android.util.BLUETOOTH_CLOSE")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {
			} else if (action.equals("com.android.util.BLUETOOTH_EJECT")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {

			} else if (action.equals("com.android.util.BLUETOOTH_FAST_FORWARD")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {

			} else if (action.equals("com.android.util.BLUETOOTH_NEXT")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {
				play_updn(false);
			} else if (action.equals("com.android.util.BLUETOOTH_PAUSE")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {
				stopPlay();
			} else if (action.equals("com.android.util.BLUETOOTH_PLAY")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {
				PlayKey();
			} else if (action.equals("com.android.util.BLUETOOTH_PRE")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {
				play_updn(true);
			} else if (action.equals("com.android.util.BLUETOOTH_REWIND")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {

			} else if (action.equals("com.android.util.BLUETOOTH_STOP")
					&& StartupActivity.mPosition == StartupActivity.mIndictor_fm) {
				stopPlay();
			} else if (action.equals("com.yf.picture.FM_PIC_CHANGE")) {
				// Stores the chosen background resource and picture path in StartupActivity
				// statics; an invalid PIC_POS is ignored.
				int pos = intent.getIntExtra("PIC_POS", 0);
				if (GridAdapter.mItems == null || pos < 0
						|| pos >= GridAdapter.mItems.size()) {
					return;
				}
				GridAdapter.Item it = GridAdapter.mItems.get(pos);
				StartupActivity.radio_bg_id = it.resId;
				String s = intent.getStringExtra("PIC_PATH");
				StartupActivity.m_radio_pic_path = s;
			} else if (action.equals("com.yf.cnwise.LEFTRIGHTVOLUME")) {
				// Balance from 0 to 1000 splits the volume between the channels: progress 250
				// gives left 0.75 and right 0.25. It applies only while the player is playing.
				int progress = intent.getIntExtra("progress", 0);

				if (mRadioMediaPlayer != null && mRadioMediaPlayer.isPlaying()) {
					mRadioMediaPlayer.setVolume(1.0F - progress / 1000.0F, (float) progress/1000);
				}
			}
		}
	}
}
