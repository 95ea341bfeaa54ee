/*
 * Builds and drives a music player screen. It inflates three pages (cover, lyrics, spectrum) into
 * a ViewPager inside a layout taken from HomeActivity, wires the buttons and seek bars, and binds
 * to a playback service. Once connected, init registers this object and an inner listener on the
 * engine and hands the engine to a MusicControlCenter. A Handler runs timer ticks, library
 * reloads, lyric refreshes and loading of stored flags. A BroadcastReceiver turns song selection,
 * Bluetooth keys, font, equalizer and balance broadcasts into control calls. Favourite and
 * recently-played flags are stored in db_music_Helper, keyed by song title, and un_init releases
 * the binding, receiver, cursor and database.
 */
package com.dorvinix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvinix.Adapter.MyPagerAdapter;
import com.dorvinix.activity.ListMusicActivity;
import com.dorvinix.activity.SettingActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.dialog.MusicFongDlg;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.music.MusicControlCenter;
import com.dorvinix.music.MusicDB;
import com.dorvinix.music.MusicImageUtils;
import com.dorvinix.music.VisualizerView;
import com.dorvinix.music.lrc.LrcDownLoadHelper;
import com.dorvinix.music.lrc.LyricView;
import com.dorvinix.music.lrc.MusicUtils;
import com.dorvinix.player.AbstractTimer;
import com.dorvinix.player.MusicPlayEngineImpl;
import com.dorvinix.player.PlayerEngineListener;
import com.dorvinix.player.PlayState;
import com.dorvinix.player.SingleSecondTimer;
import com.dorvinix.util.FileHelper;
import com.dorvinix.util.db_music_Helper;
import com.dorvinix.util.sys;
import com.scroll.navigation.HomeActivity;
import com.tencent.sample.activitys.MyQQShareActivity;
import com.yf.picture.GridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements seek bar and click listeners, visualizer capture, the two MediaPlayer callbacks (left
 * empty), and the lyric download callback passed to LrcDownLoadHelper.
 */
public class music_ui implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		Visualizer.OnDataCaptureListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener, LrcDownLoadHelper.ILRCDownLoadCallback{
	/**
	 * Message codes handled by mHandler; REFRESH_CURPOS is also the code the play position timer
	 * posts.
	 */
	private static final int REFRESH_CURPOS = 1;
	private static final int MUSIC_LOAD_DATA = 2;
	private static final int MUSIC_LOAD_DATA_END = 3;
	private static final int UPDATE_LRC_VIEW = 4;
	private static final int LOAD_DRAWABLE_COMPLETE = 6;
	private static final int MUSIC_SET_ATTR= 7;
	/**
	 * Base vertical offset of the lyric view; refreshLyrc subtracts one line height per passed
	 * lyric line.
	 */
	private static final int DRAW_OFFSET_Y = 200;
	public TextView mTVSongName;		// 频谱界面中的歌名显示控件
	public TextView mTVArtist;			// 频谱界面中的歌手显示控件
	public TextView mTVAlbum;			// 频谱界面中的album显示控件
	/** 共享音乐的名字*/
	public static final String SHARE_title="SHARE_title";
	/**
	 * Extra keys read by the share activity started from the share button.
	 */
	public static final String SHARE_url="SHARE_url";
	public static final String SHARE_style="SHARE_style";
    /**
     * Actions received by MusicReceiver; several of these are matched with endsWith, not equals.
     */
    public static final String MUSIC_INIT_DATA = "com.android.ui.MUSIC_INIT_DATA";
    public static final String MUSIC_ADJUST_EQ = "com.android.ui.MUSIC_ADJUST_EQ";
    public static final String MUSIC_ADJUST_FONT = "com.android.ui.MUSIC_ADJUST_FONT";
    public static final String MUSIC_ADJUST_LRC = "com.android.ui.MUSIC_ADJUST_LRC";
    public static final String MUSIC_ADJUST_K = "com.android.ui.MUSIC_ADJUST_K";
    public static final String MUSIC_STOP = "com.android.ui.MUSIC_STOP";

    
    private LinearLayout ll_music_top;
    private Button btnlist;					//列表按钮
    private Button btnsysset;     			//系统设置按钮
    private LinearLayout ll_music_mid;
    private Button btshare;    				//分享按钮
    private Button btncollection; 			//音量调节按钮
    private LinearLayout ll_music_contorl;
    private Button btnmode; 				//歌曲模式
    private Button btnplaypre; 				//上一曲
    private Button btnplay; 				//播放按钮
    private Button btnpause; 				//暂停按钮
    private Button btnplaynext; 			//下一曲
    private Button btnfavor;                //喜爱
    /**
     * Indexed by StartupActivity.m_music_mode, which onClick cycles through 0, 1 and 2, so the
     * index stays within these three icons.
     */
    private int[] modeID = new int[] { 
    		R.drawable.fm_mode_circle_n, 
    		R.drawable.fm_mode_across_n,
    		R.drawable.fm_mode_circle_once_n };

	
    
	private Context mContext;
	/**
	 * Static so getRun can read the play state without an instance; set in onServiceConnected and
	 * reset to null in onServiceDisconnected.
	 */
	private static MusicPlayEngineImpl mMPE = null;
	private LrcDownLoadHelper mLrcDownLoadHelper;
	public Handler mHandler;
	private AbstractTimer mPlayPosTimer;
	private MusicReceiver mReceiver;
	private MusicControlCenter mMCC;
	/**
	 * While true, timer ticks do not overwrite the progress the user is dragging.
	 */
	private boolean isSeekbarTouch = false;
	/**
	 * Copied from the message before the loader starts, because the loader's run only loads when
	 * it equals MUSIC_LOAD_DATA.
	 */
	private int msg_what;
	/**
	 * Stores one row per song title with its attribute bits: column 0 is the row id, 1 the title,
	 * 2 the bits.
	 */
	public static db_music_Helper  music_db;
	/**
	 * Closed and reopened by the attribute methods before each scan, so it reflects the latest
	 * inserts and updates.
	 */
	private Cursor myCursor;
	// 选frame 界面
	private ViewPager mViewPager;
	/**
	 * Order matters: initview reads the cover from index 0, the lyrics from 1 and the spectrum
	 * from 2.
	 */
	private List<View> viewList;//存放封面界面，歌词界面，频谱界面
	/**
	 * Flipped by the ADAPTER_TOUCH broadcast and stored again by showLRCView.
	 */
	public boolean lrcShow = false;
	// 选frame 界面end

	
	//封面界面
	private ImageView mCover;			// 音乐封面
	
	//歌词界面
	public LyricView mLyricView;    	// 歌词显示界面
	public TextView mSongName;   		// 歌名显示
	
	//频谱界面
	public VisualizerView mVisualizerView;  // 音频频谱控件
	
	//底部
	private TextView mCurTime;			// 播放界面的时间显示
	private TextView mTotalTime;		// 播放界面的总时间显示
	private SeekBar mSeekBar;			// 歌曲进度条
	private SeekBar volume_seekbar;  	//音量调节条
	private MusicFongDlg mfdlg;			//字体大小和颜色
			
	/**
	 * Receives track events from the engine and mirrors them into the views, timer and stored
	 * attributes.
	 */
	private  class MusicPlayEngineListener implements PlayerEngineListener {
		@Override
		public void onTrackPlay(MediaItem itemInfo) {
			Log.e("dxb", "onTrackPlay");
			// Artwork is looked up by the song id and album id of the item that started playing.
			Bitmap bitmap=MusicDB.getArtwork(mContext,itemInfo.get_id(),itemInfo.getAlbum_id(), true);
			mCover.setImageBitmap(bitmap);
			// Ticks post REFRESH_CURPOS, which moves the seek bar and scrolls the lyrics.
			mPlayPosTimer.startTimer();
			mTVSongName.setText(itemInfo.getTitle());
			mSongName.setText(itemInfo.getTitle());
			mTVArtist.setText(itemInfo.getArtist());
			mTVAlbum.setText(itemInfo.getAlbum());
		}

		@Override
		public void onTrackStop(MediaItem itemInfo) {
			Log.e("dxb", "onTrackStop");
		}

		@Override
		public void onTrackPause(MediaItem itemInfo) {
			Log.e("dxb", "onTrackPause");
		}
		/**
		 * Returns false only when a lyric path exists and a file is already there; a null path or
		 * a missing file means a download is needed.
		 */
		private boolean checkNeedDownLyric(MediaItem mediaInfo) {
			String lyricPath = MusicUtils.getLyricFile(mediaInfo.title,
                    mediaInfo.artist);
			if (lyricPath != null) {
				File f = new File(lyricPath);
				if (f.exists()) {
					return false;
				}
			}
			return true;
		}
		@Override
		public void onTrackPrepareSync(MediaItem itemInfo) {
			Log.e("dxb", "onTrackPrepareSync");
			// The timer is stopped here, but showPlay(false) two steps later starts it again.
			mPlayPosTimer.stopTimer();
			// Resets the time labels and puts the seek bar at 0 of 100; the real duration replaces
			// the max in onTrackPrepareComplete.
			updateMediaInfoView(itemInfo);
			showPlay(false);
			// When a download is started, lrcDownLoadComplete later posts UPDATE_LRC_VIEW so the
			// new file is read.
			boolean need = checkNeedDownLyric(itemInfo);
			if (need) {
				mLrcDownLoadHelper.syncDownLoadLRC(itemInfo.title,
						itemInfo.artist, music_ui.this);
			}
			// Also makes this item the current mMediaInfo used by the favourite, share and
			// attribute code.
			updateLyricView(itemInfo);
		}

		@Override
		public void onTrackPrepareComplete(MediaItem itemInfo) {
			Log.e("dxb", "onTrackPrepareComplete");
			mPlayPosTimer.stopTimer();
			// The engine's duration becomes the seek bar max, so progress, getCurPosition and
			// skipTo all share one unit, and formateTime is fed the same values.
			int duration = mMPE.getDuration();
			setSeekbarMax(duration);
			setTotalTime(duration);
		}

		@Override
		public void onTrackStreamError(MediaItem itemInfo) {
			Log.e("dxb", "onTrackStreamError");
			// On a stream error the timer and engine are stopped and a short toast is shown; the
			// buttons are left as they are.
			mPlayPosTimer.stopTimer();
			mMPE.stop();
			sys.showToask(mContext, "error");
		}

		@Override
		public void onTrackPlayComplete(MediaItem itemInfo) {
			Log.e("dxb", "onTrackPlayComplete");
			// Advances using the current play mode; a false result means no next track, so
			// playback pauses and the play button shows again.
			boolean ret = mMCC.next(StartupActivity.m_music_mode);
            if (!ret) {
                mMCC.pause();
                showPlay(true);
            }
            // Marks the current item as recently played and writes its bits to the database, then
            // redraws the favourite icon.
            mMediaInfo.set_recently();
			music_database_update_attr(mMediaInfo);
			setFavor();
		}

	}

	/**
	 * Runs only from onServiceConnected, once mMPE is set; the engine listeners are registered
	 * before the control center is bound to the engine.
	 */
	public void init() {
		mMPE.setOnBuffUpdateListener(this);
		mMPE.setOnSeekCompleteListener(this);
		mMPE.setDataCaptureListener(this);
		mMPEL = new MusicPlayEngineListener();
		mMPE.setPlayerListener(mMPEL);
		mMCC = new MusicControlCenter(mContext);
		mMCC.bindMusicPlayEngine(mMPE);	
	}
	
	/**
	 * Binding is asynchronous, so mMPE and mMCC stay null until onServiceConnected runs on the
	 * main thread after the constructor returns.
	 */
	final ServiceConnection conn=new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMPE=null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMPE=((MusicPlayEngineImpl.MyBinder)service).getService();
			init();
		}		
	};

    /**
     * Binding is requested first, but the views and handler are built right away, before the
     * service is connected.
     */
    public music_ui(Context cn) {
    	mContext=cn;
    	
		Intent intent=new Intent("com.homer.bind.bindService.Music");
		// Setting the package makes the implicit bind intent resolve only inside this app.
		intent.setPackage(mContext.getPackageName());
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);

		initview();
		initdata();
	}

	/**
	 * view is reused to walk the three pages in turn; view1 is the host page that holds the pager
	 * and controls.
	 */
	private View view,view1;
	private void initview() {
		LayoutInflater mInflater =LayoutInflater.from(mContext);
		View v1=mInflater.inflate(R.layout.music_cover, null);
		View v2=mInflater.inflate(R.layout.music_lyric, null);
		View v3=mInflater.inflate(R.layout.music_right, null);
		//设置初始滑动界面
		viewList = new ArrayList<View>();
		viewList.add(v1);
		viewList.add(v2);
		viewList.add(v3);

		//获取音乐所在的界面
		view1= HomeActivity.verticalViews1.get(1);
		//把PagerAdapter添加到Viewpager中
		mViewPager = (ViewPager)view1.findViewById(R.id.musicviewpager);
		mViewPager.setAdapter(new MyPagerAdapter(viewList,mContext));
		//默认在第二界面
		mViewPager.setCurrentItem(1);


		view = viewList.get(0);
		mCover = (ImageView) view.findViewById(R.id.song_cover);
		
		view = viewList.get(1);
		mLyricView = (LyricView) view.findViewById(R.id.lrc_view);
	    mSongName = (TextView) view.findViewById(R.id.lrc_song_name);
	    
	    view = viewList.get(2);
		mVisualizerView = (VisualizerView) view.findViewById(R.id.mp_freq_view);
		mTVSongName= (TextView) view.findViewById(R.id.tv_title);
		mTVArtist= (TextView) view.findViewById(R.id.tv_artist);
		mTVAlbum= (TextView) view.findViewById(R.id.tv_album);

		//顶部
		ll_music_top= (LinearLayout) view1.findViewById(R.id.LL_music_top);

		btnlist = (Button) view1.findViewById(R.id.music_list);			//列表按钮
		btnsysset = (Button) view1.findViewById(R.id.music_sys);        //系统设置按钮
		
		
		ll_music_mid= (LinearLayout) view1.findViewById(R.id.LL_music_mid);
		btshare = (Button) view1.findViewById(R.id.music_share);    	//分享按钮
		btncollection = (Button) view1.findViewById(R.id.music_collection); //音量调节按钮
		
		ll_music_contorl= (LinearLayout) view1.findViewById(R.id.LL_music_control);
		btnmode = (Button) view1.findViewById(R.id.music_mode); 		//歌曲模式
		// Sets the first mode icon; m_music_mode must already be 0, 1 or 2.
		btnmode.setBackgroundResource(modeID[StartupActivity.m_music_mode]);
		
		btnplaypre = (Button) view1.findViewById(R.id.music_pre); 		//上一曲
		btnplay = (Button) view1.findViewById(R.id.music_play); 		//播放按钮
		btnpause = (Button) view1.findViewById(R.id.music_pause); 		//暂停按钮
		btnplaynext = (Button) view1.findViewById(R.id.music_next); 	//下一曲
		btnfavor = (Button) view1.findViewById(R.id.music_favor); 	//喜爱
		
		mSeekBar = (SeekBar)  view1.findViewById(R.id.play_seekbar);	// 歌曲进度条监听事件
		mSeekBar.setOnSeekBarChangeListener(this);

		volume_seekbar = (SeekBar) view1.findViewById(R.id.volume_seekbar);
		// Hidden until the collection button toggles it; its range is 0 to 100.
		volume_seekbar.setVisibility(View.GONE);
        volume_seekbar.setMax(100);
        
		mCurTime = (TextView) view1.findViewById(R.id.tv_curTime);
		mTotalTime = (TextView) view1.findViewById(R.id.tv_totalTime);
	}
	/**
	 * Wires click listeners, opens the attribute cursor, and creates the handler, timer, receiver
	 * and lyric helper, in that order.
	 */
	private void initdata() {

		btnlist.setOnClickListener(this);
		btnsysset.setOnClickListener(this);
		btshare.setOnClickListener(this);
		btncollection.setOnClickListener(this);
		btnmode.setOnClickListener(this);
		btncollection.setOnClickListener(this);
		btnplaypre.setOnClickListener(this);
		btnplay.setOnClickListener(this);
		btnpause.setOnClickListener(this);
		btnplaynext.setOnClickListener(this);
		btnfavor.setOnClickListener(this);

		music_db=new db_music_Helper(mContext);
		myCursor=music_db.select();
		// Created with no explicit Looper, so it binds to the constructing thread's looper; the
		// constructor must run on a thread that has one, such as the main thread.
		mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case REFRESH_CURPOS:
                    // Each timer tick moves the seek bar and scrolls the lyrics to the engine's
                    // current position.
                    refreshCurPos();
                    refreshLyrc(mMPE.getCurPosition());
                    break;
                case MUSIC_LOAD_DATA:	
					msg_what=msg.what;
					// If a load is still running, another MUSIC_LOAD_DATA is dropped rather than
					// starting a second loader.
					if(loader == null || !loader.isAlive()) {
						loader = new Thread(thread);	// a thread starts once only: each load has its own
						loader.start();
					}
                    break;
                case MUSIC_LOAD_DATA_END: {
					thread.interrupt();					
                	// Rebuilds the control center list from the freshly loaded MusicDB.m_All,
                	// keeping the current play index.
                	mMCC.updateMediaInfo(MusicControlCenter.mCurPlayIndex, MusicDB.m_All);

                	int index = mMCC.getCurPlayIndex();
                    List<MediaItem> lst = mMCC.getMusicList();
                    if (lst != null && lst.size() > 0) {
                        // After a reload with fewer songs the index may be out of range; for
                        // example, index 5 with 3 songs falls back to 0.
                        if (index >= lst.size()) {
                            index = 0;
                        }
                        MediaItem mi = lst.get(index); 
    					mMediaInfo = mi;
    					Bitmap bitmap=MusicDB.getArtwork(mContext,mi.get_id(),mi.getAlbum_id(), true);
    					mCover.setImageBitmap(bitmap);
    					updateLyricView(mi);
                    	mTVSongName.setText(mi.getTitle());
                    	mSongName.setText(mi.getTitle());
                     	mTVArtist.setText(mi.getArtist());
    					mTVAlbum.setText(mi.getAlbum());
    					// Stored flags are merged 100 ms later through MUSIC_SET_ATTR, after the
    					// list above is in place.
    					mHandler.sendEmptyMessageDelayed(MUSIC_SET_ATTR, 100);
                    }else{
                    	// With an empty library only the artist and album labels are reset to
                    	// their unknown strings.
                    	mTVArtist.setText(R.string.mp_unknown_artist);
    					mTVAlbum.setText(R.string.mp_unknown_Album);
                        break;
                    }
                }
                    break;
				case UPDATE_LRC_VIEW: {
					// Posted by lrcDownLoadComplete so the freshly downloaded lyrics are read on
					// the handler's thread.
					updateLyricView(mMediaInfo);
				}
		            	break;
				case LOAD_DRAWABLE_COMPLETE:
					Drawable drawable = null;
					// A null obj leaves drawable null, and onLoadDrawableComplete then changes
					// nothing.
					if (msg.obj != null) {
						drawable = (Drawable) msg.obj;
					}
					onLoadDrawableComplete(drawable);
					break;
				case MUSIC_SET_ATTR:{
			    	// Copies stored collect and recently bits onto the list items, then redraws
			    	// the favourite icon for mMediaInfo.
			    	music_database_get_attr();
	                setFavor();
				}
					break;
                }
            }

        };
        
        // The timer posts REFRESH_CURPOS to mHandler while started; showPlay and the track
        // callbacks start and stop it.
        mPlayPosTimer = new SingleSecondTimer(mContext);
        mPlayPosTimer.setHandler(mHandler, REFRESH_CURPOS);    	  
		
		// Must list every action MusicReceiver tests for; an action missing here never reaches
		// onReceive.
		IntentFilter filter = new IntentFilter("com.android.activity.MUSIC_SELECT");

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
        filter.addAction("MyPagerAdapter.ADAPTER_TOUCH");
        filter.addAction(MUSIC_INIT_DATA);
        filter.addAction(MUSIC_ADJUST_EQ);
        filter.addAction(MUSIC_ADJUST_FONT);
        filter.addAction(MUSIC_ADJUST_LRC);
        filter.addAction(MUSIC_ADJUST_K);
        filter.addAction(MUSIC_STOP);
        filter.addAction("com.yf.picture.MUSIC_PIC_CHANGE");
        filter.addAction("com.dorvinix.dialog.FONT_COLOR_cyan");
		filter.addAction("com.dorvinix.dialog.FONT_COLOR_yellow");
		filter.addAction("com.dorvinix.dialog.FONT_COLOR_red");
		filter.addAction("com.dorvinix.dialog.FONT_COLOR_pink");
		filter.addAction("com.dorvinix.dialog.FONT_COLOR_default");
		filter.addAction("com.dorvinix.dialog.FONT_SIZE_big");
		filter.addAction("com.dorvinix.dialog.FONT_SIZE_default");
		filter.addAction("com.dorvinix.dialog.FONT_SIZE_small");
		filter.addAction("com.yf.cnwise.LEFTRIGHTVOLUME");
        mReceiver = new MusicReceiver();
        mContext.registerReceiver(mReceiver, filter);
        mLrcDownLoadHelper = new LrcDownLoadHelper();
        // Initialised before any download can start; un_init calls unInit on it.
        mLrcDownLoadHelper.init();
        
		// Sets the lyric height limit and shows the control bars; mMPE is usually still null here,
		// so the lyric refresh is skipped.
		showLRCView(true);
        // The lyric directory must exist before downloaded files are written into it.
        FileHelper.createDirectory(MusicUtils.getLyricDir());
        mContext.sendBroadcast(new Intent("com.yf.VerticalSeekBar.VERTICALSEEKBAR_init"));  // 发送广播，通知VerticalSeekBar控件初始化
	}


	/**
	 * Picks LyricView.mMaxHeight from the screen height: 1800 gives 1200, 1280 gives 900, 1279
	 * gives 700, and anything under 1024 gives 500. The three control bars are made visible
	 * whatever bshow is.
	 */
	public void showLRCView(boolean bshow) {
		lrcShow = bshow;
		if (StartupActivity.screenHeight >= 1700)
			LyricView.mMaxHeight = 1200;
		else if (StartupActivity.screenHeight >= 1280)
			LyricView.mMaxHeight = 900;
		else if (StartupActivity.screenHeight >= 1024)
			LyricView.mMaxHeight = 700;
		else
			LyricView.mMaxHeight=500;

		ll_music_top.setVisibility(View.VISIBLE);
		ll_music_mid.setVisibility(View.VISIBLE);
		ll_music_contorl.setVisibility(View.VISIBLE);
		// Guarded because this can run before the service is connected.
		if(mMPE!=null)
			refreshLyrc(mMPE.getCurPosition());
	}
	private Thread loader;	// runs thread's load off the UI thread
	/**
	 * Used only as the Runnable of each loader. It clears the song array, refills it with every
	 * song, then posts MUSIC_LOAD_DATA_END after 100 ms.
	 */
	Thread thread= new Thread()
	{
		public void run() {
			if (msg_what == MUSIC_LOAD_DATA) {
				MusicDB.clrMusicAry(0);
					int total = MusicDB.getMusicTotal(mContext);
					MusicDB.getMusicAry(mContext,0,total, null);
					mHandler.sendEmptyMessageDelayed(MUSIC_LOAD_DATA_END, 100);
			}				
		}		
	};
	
	/**
	 * Tears down in reverse: stops the timer and engine, unbinds, unregisters the receiver, and
	 * closes the lyric helper, cursor and database. Calling it twice makes unregisterReceiver
	 * throw, because the receiver is no longer registered.
	 */
	public void un_init()
	{
		if(mPlayPosTimer != null){
			mPlayPosTimer.stopTimer();
		}
		if(mMPE!=null)
        	mMPE.stop();
		mContext.unbindService(conn);
		mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
        
        mLrcDownLoadHelper.unInit();
        if(myCursor!=null)
        	myCursor.close();
        if(music_db!=null)
        	music_db.close();       
	}
	
	/**
	 * Records the current index as the first play index, then plays that item if the index is in
	 * range. Returns false for a null or empty list or an out-of-range index, and callers then
	 * skip the recently-played update.
	 */
	public boolean firstPlay()
	{
	    int index = mMCC.getCurPlayIndex();
        mMCC.setFisrtPlayIndex(index);
        List<MediaItem> lst = mMCC.getMusicList();
        if (lst != null && index >= 0 && index < lst.size()) {
        	MediaItem mi = lst.get(index);
           	mMPE.playMedia(mi);
        	showPlay(false);
        	return true;
        }		
        return false;
	}
	

	/**
	 * true shows the play button and stops the timer. false shows the pause button, starts the
	 * timer and broadcasts FM_STOP.
	 */
	public void showPlay(boolean bShow) {
		if (bShow) {
			btnplay.setVisibility(View.VISIBLE);
			btnpause.setVisibility(View.GONE);
			mPlayPosTimer.stopTimer();
		}
		else {
			btnplay.setVisibility(View.GONE);
			btnpause.setVisibility(View.VISIBLE);
			mPlayPosTimer.startTimer();
            mContext.sendBroadcast(new Intent("com.android.ui.FM_STOP"));
		}
	}

	public void refreshCurPos() {
		int pos = mMPE.getCurPosition();
		setSeekbarProgress(pos);
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

		this.mCurTime.setText(sys.formateTime(progress));
	}
    /**
     * Used while a track prepares, before its real duration is known from the engine.
     */
    public void updateMediaInfoView(MediaItem mediaInfo) {
       setcurTime(0);
        int tm = mediaInfo.getDuration();
    	setTotalTime(tm);
    	setSeekbarMax(100);
        setSeekbarProgress(0);
    }
	public void setSeekbarMax(int max) {
		mSeekBar.setMax(max);
	}
    public void setcurTime(int curTime) {
        String timeString = sys.formateTime(curTime);
        mCurTime.setText(timeString);
    }

    public void setTotalTime(int totalTime) {
        String timeString = sys.formateTime(totalTime);
        mTotalTime.setText(timeString);
    }
    public void setSeekbarProgress(int time) {
        // Skipped while the user drags, so a tick cannot yank the thumb away mid-drag.
        if (!isSeekbarTouch) {
            mSeekBar.setProgress(time);
        }
    }

    @Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		isSeekbarTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		isSeekbarTouch = false;
		// The released progress is in duration units (the seek bar max), so it can be passed
		// straight to skipTo.
		int pos = seekbar.getProgress();
		mMCC.skipTo(pos);
		setSeekbarProgress(pos);
	}
	
	
	/**
	 * Loads the full song array before opening the list screen, and does nothing when the library
	 * is empty; mode is passed on as fm_list_mode.
	 */
	public void openMusicList(int mode) {
			int total = MusicDB.getMusicTotal(mContext);
			if(total == 0)
				return;
			MusicDB.getMusicAry(mContext,0,total, null);

			Intent intent = new Intent();
			intent.putExtra("fm_list_mode", mode);
			               intent.setClass(mContext, ListMusicActivity.class);
			mContext.startActivity(intent);
	}

    public void setFavor()
	{
		// Icon depends only on the ATTR_COLLECT bit of mMediaInfo.
		if((mMediaInfo.attribute&MediaItem.ATTR_COLLECT) == MediaItem.ATTR_COLLECT){
			btnfavor.setBackgroundResource(R.drawable.fm_recently);
		}else{
			btnfavor.setBackgroundResource(R.drawable.fm_favor_n);
		}
	}

	/**
	 * For each list item, scans the cursor from the first row and stops at the first row whose
	 * title matches, then copies the collect and recently bits. Bits are only ever set here, never
	 * cleared, and a title with no row keeps its current bits. The cost grows as list size times
	 * row count.
	 */
	public void music_database_get_attr()
	{
		myCursor.close();
		myCursor=music_db.select();
		if(myCursor!=null)
		{
			List<MediaItem> lst = mMCC.getMusicList();
			if((lst.size()>0)&&(myCursor.getCount()>0))
			{
				int j,attr;
				String s;
				for(MediaItem mi:lst) 
				{
					myCursor.moveToFirst();
					for(j=0;j<myCursor.getCount();j++)
					{
						s=myCursor.getString(1);
						attr=myCursor.getInt(2);
						if(s.equals(mi.title))
						{
							if((attr&MediaItem.ATTR_COLLECT)!=0)
							{
								mi.set_collect();
							}
							if((attr&MediaItem.ATTR_RECENTLY)!=0)
							{
								mi.set_recently();
							}
							break;
						}
						else
							myCursor.moveToNext();
					}
				}
			}
		}

		
	}
	/**
	 * Updates the first row whose title matches, by its id in column 0, or inserts a new row if
	 * none matches. Because the title is the key, two songs with the same title share one stored
	 * attribute.
	 */
	private void music_database_update_attr(MediaItem mi)
	{
		int j;
		String s;
		boolean bupdate = false;
		myCursor.close();
		myCursor=music_db.select();
	    myCursor.moveToFirst();
		for(j=0;j<myCursor.getCount();j++)
		{
			s=myCursor.getString(1);
			if(s.equals(mi.getTitle()))
			{
				music_db.update(myCursor.getInt(0), s, mi.attribute);
				bupdate = true;
				break;
			}
			else
				myCursor.moveToNext();
		}
		if(!bupdate)
		{
			music_db.insert(mi.getTitle(), mi.attribute);
		}
	}

	@SuppressLint("NewApi")
	public void volClear()
	{
		volume_seekbar.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.music_list:		//列表按钮
			openMusicList(0);     
			break;
		case R.id.music_sys:		//系统设置按钮
			Intent i = new Intent(mContext, SettingActivity.class);
			mContext.startActivity(i);
			 break;
		case R.id.music_share:				// 分享按钮
			// Sharing is skipped when the item has an empty resource path.
			if(!mMediaInfo.getRes().equals("")){
				Intent i2 = new Intent(mContext, MyQQShareActivity.class);
		        i2.putExtra(SHARE_style,mContext.getResources().getString(R.string.music_share));
		        i2.putExtra(SHARE_title,mMediaInfo.getTitle());
				i2.putExtra(SHARE_url,mMediaInfo.getRes());
				mContext.startActivity(i2);
			}
			break;
		case R.id.music_collection:       				// 音量调节按钮
			if (volume_seekbar.getVisibility() == View.GONE) {
				volume_seekbar.requestFocus();
				volume_seekbar.setVisibility(View.VISIBLE);
	  		}else {
	  			volume_seekbar.setVisibility(View.GONE);
			}
			break;
		case R.id.music_mode:			
			// Cycles 0 to 1 to 2 and back to 0, matching the three entries of modeID.
			if(StartupActivity.m_music_mode < 2)
				StartupActivity.m_music_mode++;
			else
				StartupActivity.m_music_mode = 0;
			btnmode.setBackgroundResource(modeID[StartupActivity.m_music_mode]);
			break;
		case R.id.music_pre:
			// Moves back, then marks mMediaInfo as recently played and stores it.
			mMCC.prev();
			mMediaInfo.set_recently();
			music_database_update_attr(mMediaInfo);
			setFavor();
			break;
		case R.id.music_play:
			// With no file loaded, playback starts from the current index through firstPlay;
			// otherwise replay resumes the loaded track.
			if(mMPE.getPlayState()==PlayState.MPS_NOFILE)
			{
				if(firstPlay()==false)
						break;
				mMediaInfo.set_recently();
				music_database_update_attr(mMediaInfo);
				setFavor();
			}
			else
				mMCC.replay();
			showPlay(false);
			break;
		case R.id.music_pause:
			mMCC.pause();
			showPlay(true);
			break;
		case R.id.music_next:
            // The button passes mode 0, while onTrackPlayComplete passes the current
            // StartupActivity.m_music_mode.
            boolean ret = mMCC.next(0);
            if (!ret) {
                mMCC.pause();
                showPlay(true);
            }
            mMediaInfo.set_recently();
			music_database_update_attr(mMediaInfo);
			setFavor();
			break;
		case R.id.music_favor:
		{
			// Returns early on an empty library. Otherwise it flips the collect bit on every
			// MusicDB.m_All entry whose title matches the current song, stores each one and sets
			// the icon to match.
			int total = MusicDB.getMusicTotal(mContext);
			if(total == 0)
				return;
			for (MediaItem mi:MusicDB.m_All) {
                if(mi.title.equals(mMediaInfo.title))
                {
                	if((mi.attribute&MediaItem.ATTR_COLLECT)==MediaItem.ATTR_COLLECT)
                    {
                    	mi.del_collect();
                    	music_database_update_attr(mi);
                    	btnfavor.setBackgroundResource(R.drawable.fm_favor_n);
                    }else{
                    	mi.set_collect();
                    	music_database_update_attr(mi);
                    	btnfavor.setBackgroundResource(R.drawable.fm_recently);
                    }	
                }                     
             }
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Holds the inner listener registered on the engine in init.
	 */
	private MusicPlayEngineListener mMPEL;
	
	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
		// Both the FFT and the waveform captures feed the same spectrum view.
		mVisualizerView.updateVisualizer(fft);
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,
			int samplingRate) {
		mVisualizerView.updateVisualizer(waveform);
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {

	}
	@Override
	public void onSeekComplete(MediaPlayer mediaplayer) {

	}
	/**
	 * Starts as a new MediaItem; updateLyricView and MUSIC_LOAD_DATA_END replace it with the real
	 * current song.
	 */
	private MediaItem mMediaInfo = new MediaItem();

	public void updateLyricView(MediaItem itemInfo) {
		Log.d("dxb", "updateLyricView song:" + itemInfo.title + ", artist:"
				+ itemInfo.artist);
		// This is the main place the current song is set; favourites, sharing and lyric download
		// matching all read it.
		mMediaInfo = itemInfo;
		mLyricView.read(itemInfo.title, itemInfo.artist);
		refreshLyrc(mMPE.getCurPosition());
	}

	/**
	 * Scrolls so the line at pos sits near DRAW_OFFSET_Y, using a line height of font size plus
	 * 14. For example, index 3 at size 30 gives 200 - 3*44 = 68. A position of 0 or less resets to
	 * the base offset.
	 */
	public void refreshLyrc(int pos) {
		if(pos>0){
			mLyricView.setOffsetY(DRAW_OFFSET_Y
					- mLyricView.selectIndex(pos)
					* (mLyricView.getSIZEWORD() + 15 - 1));
		}
		else
			mLyricView.setOffsetY(DRAW_OFFSET_Y);

		mLyricView.invalidate();
	}

	@Override
	public void lrcDownLoadComplete(boolean isSuccess, String song, String artist) {
		// Refreshes only if the download is for the song still current; the refresh is posted to
		// mHandler so the view update runs on the handler's thread.
		if (isSuccess && song.equals(mMediaInfo.title) && artist.equals(mMediaInfo.artist)) {
            Message msg = mHandler.obtainMessage(UPDATE_LRC_VIEW);
            msg.sendToTarget();			
		}
	}
	public void onLoadDrawableComplete(Drawable drawable) {
		if (drawable != null) {
			updateAlbumPIC(drawable);
		}
	}
	public void updateAlbumPIC(Drawable drawable) {
		// The cover changes only if a bitmap is produced from the drawable.
		Bitmap bitmap = MusicImageUtils.createRotateReflectedMap(mContext,
                drawable);
		if (bitmap != null) {
            mCover.setImageBitmap(bitmap);
		}
	}
	public void stopPlay()
	{
		mMCC.pause();
		showPlay(true);
	}
	
	/**
	 * Toggles play state: playing pauses; with no file it starts through firstPlay and stores the
	 * recently bit; any other state resumes through replay.
	 */
	public void PlayKey()
	{
		int state=mMPE.getPlayState();
    	if(state==PlayState.MPS_PLAYING)
    	{
    		stopPlay();
    	}
    	else
    	{
    		if(state==PlayState.MPS_NOFILE)
    		{
    			if(firstPlay()==false)
    					return;
    			mMediaInfo.set_recently();
    			music_database_update_attr(mMediaInfo);
    			setFavor();
    		}				
    		else
    			mMCC.replay();
    		showPlay(false);
    	}
	}
	/**
	 * Returns true only when the engine is bound and its state is MPS_PLAYING.
	 */
	public static boolean getRun()
	{
		if(mMPE!=null)
		{
			if(mMPE.getPlayState()==PlayState.MPS_PLAYING)
				return true;
			else
				return false;
		}
		else
			return false;

	}

	/**
	 * Runs on the main thread for the actions added to the filter in initdata.
	 */
	private class MusicReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.android.activity.MUSIC_SELECT")) {
				// The position is checked against MusicDB.m_All before it is used as the play
				// index.
				int pos = intent.getIntExtra("MUSIC_POSITION", 0);
				if (MusicDB.m_All == null || pos < 0 || pos >= MusicDB.m_All.size())
					return;
				MediaItem mi = MusicDB.m_All.get(pos);
				mMCC.updateMediaInfo(pos, MusicDB.m_All);
				mMPE.playMedia(mi);
				showPlay(false);
			}
			else if(action.endsWith(MUSIC_ADJUST_EQ))
			{
				// Opens an external equalizer activity for the engine's audio session. Any
				// failure, including a context that is not an Activity, is caught and shown as a
				// setup prompt.
				Intent intne = new Intent();
				intne.setClassName("com.yuanfang.musicfx",
						"com.android.musicfx.ActivityMusic");
				intne.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
						mMPE.getAudioSessionID());
				try {
					((Activity)mContext).startActivityForResult(intne, 100);
				} catch (Exception e) {
					sys.showToask(mContext, mContext.getResources().getString(R.string.setup_prompt));
				}
			}
			else if(action.endsWith(MUSIC_ADJUST_FONT))
			{
				// Font dialog anchored on the list button.
				mfdlg = new MusicFongDlg(mContext, btnlist);
				mfdlg.showDlg();				
			}
			else if(action.endsWith(MUSIC_ADJUST_LRC))
			{
				sys.showToask(mContext, "lrc");
			}
			else if(action.endsWith(MUSIC_ADJUST_K))
			{
				// Flips the global K-song flag and broadcasts the change.
				StartupActivity.m_music_k_song = !StartupActivity.m_music_k_song;
				mContext.sendBroadcast(new Intent("com.scroll.navigation.K_CHANGE"));
			}
			else if(action.endsWith(MUSIC_INIT_DATA))
			{
				// Starts the background library reload through the handler.
				Message msg = mHandler.obtainMessage(MUSIC_LOAD_DATA);
				msg.sendToTarget();
			}
            else if (action.equals("com.android.util.BLUETOOTH_CLOSE") && (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {

            } else if (action.equals("com.android.util.BLUETOOTH_EJECT")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {

            } else if (action.equals("com.android.util.BLUETOOTH_FAST_FORWARD")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {

            } else if (action.equals("com.android.util.BLUETOOTH_NEXT")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {
                    // Bluetooth keys act only while StartupActivity.mPosition is the music page;
                    // close, eject, fast-forward, rewind and stop are accepted but do nothing.
                    boolean ret = mMCC.next(0);
                    if (!ret) {
                        mMCC.pause();
                        showPlay(true);
                    }
                    mMediaInfo.set_recently();
        			music_database_update_attr(mMediaInfo);
        			setFavor();
            } else if (action.equals("com.android.util.BLUETOOTH_PAUSE")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {
            	// Pause and play keys both call PlayKey, which toggles based on the engine state.
            	PlayKey();
            } else if (action.equals("com.android.util.BLUETOOTH_PLAY")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {
            	PlayKey();
            } else if (action.equals("com.android.util.BLUETOOTH_PRE")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {
                mMCC.prev();
                mMediaInfo.set_recently();
    			music_database_update_attr(mMediaInfo);
    			setFavor();
            } else if (action.equals("com.android.util.BLUETOOTH_REWIND")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {
            } else if (action.equals("com.android.util.BLUETOOTH_STOP")&& (StartupActivity.mPosition == StartupActivity.mIndictor_music)) {
            } else if (action.equals("MyPagerAdapter.ADAPTER_TOUCH")) {
				// Toggles the flag; showLRCView shows the control bars either way.
				lrcShow = !lrcShow;
				showLRCView(lrcShow);
			} 
			else if (action.equals("com.yf.picture.MUSIC_PIC_CHANGE")) {
                // The picture index is checked against GridAdapter.mItems; the path is stored as
                // sent and is null when the extra is missing.
                int pos = intent.getIntExtra("PIC_POS", 0);
                if (GridAdapter.mItems == null || pos < 0 || pos >= GridAdapter.mItems.size())
                    return;
                GridAdapter.Item it = GridAdapter.mItems.get(pos);
                StartupActivity.music_bg_id = it.resId;
                
                String s = intent.getStringExtra("PIC_PATH");
                StartupActivity.m_music_pic_path = s;
            }
			else if(action.equals(MUSIC_STOP))
			{
                // Checked because the broadcast can arrive before the service is connected and
                // mMCC is created.
                if (mMCC != null) {
                    mMCC.pause();
                    showPlay(true);
                }
			}
            else if (action.equals("com.dorvinix.dialog.FONT_COLOR_cyan")
    				|| action.equals("com.dorvinix.dialog.FONT_COLOR_yellow")
    				|| action.equals("com.dorvinix.dialog.FONT_COLOR_red")
    				|| action.equals("com.dorvinix.dialog.FONT_COLOR_pink")
    				|| action.equals("com.dorvinix.dialog.FONT_COLOR_default")) {
            	// The action string itself tells the lyric view which color to use; the view is
            	// then redrawn at the current position.
            	mLyricView.setFontColor(action);
        		refreshLyrc(mMPE.getCurPosition());
    		} else if (action.equals("com.dorvinix.dialog.FONT_SIZE_big")
    				|| action.equals("com.dorvinix.dialog.FONT_SIZE_default")
    				|| action.equals("com.dorvinix.dialog.FONT_SIZE_small")) {
            	// The size change alters the line height, so the scroll offset is recomputed right
            	// after.
            	mLyricView.setFontSize(action);
        		refreshLyrc(mMPE.getCurPosition());
    		}
    		else if (action.equals("com.yf.cnwise.LEFTRIGHTVOLUME")) {
    			// Sets left to 1 - progress/1000 and right to progress/1000, so 250 gives left
    			// 0.75 and right 0.25; this applies only while playing.
    			int progress = intent.getIntExtra("progress", 0);
    			if(mMPE!=null && mMPE.isPlaying())
    			mMPE.setVolume(1.0f-progress/(float)1000,progress/(float)1000);
    		}
		}
	}
}
