/*
 * Loads the app's saved settings into static fields, checks for text-to-speech voice data, and
 * then opens HomeActivity through a Handler. Other screens read and change these static fields,
 * and commintstartuppos writes them back to the "LocalConfigSharePreference" SharedPreferences
 * file when this activity is destroyed. onCreate must set screenWidth before getstartuppos runs,
 * because the default font size depends on it. The activity stays alive behind the home screen
 * until an ACT_EXIT broadcast makes it finish, and speak only talks once onActivityResult has
 * created mTts.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MusicControlCenter;
import com.dorvinix.util.fm_station;
import com.dorvinix.util.sys;
import com.scroll.navigation.HomeActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.sample.AppConstants;
import com.tencent.tauth.Tencent;

import java.util.Locale;

public class StartupActivity extends Activity implements TextToSpeech.OnInitListener {

	private String TAG = "StartupActivity";
	public static String curVerName;
	public static int curVerCode;
	public static String newVerName;
	public static int newVerCode;
	public static String newVerName2;
	public static int newVerCode2;
	
	/**
	 * Set in onCreate from AppConstants.APP_ID; mQQAuth is checked by ready() and logged out in
	 * onDestroy.
	 */
	public static String mAppid;
	public static QQAuth mQQAuth;
	public static Tencent mTencent;
	
	/**
	 * Created only in onActivityResult after a passing voice-data check; stays null when the check
	 * fails or no engine answers, and speak() tests for that null.
	 */
	public static TextToSpeech mTts;
	/**
	 * Values for mPosition, the saved start screen; getstartuppos falls back to mIndictor_music
	 * (1) when nothing is saved.
	 */
	public static final int mIndictor_fm = 0;
	public static final int mIndictor_music = 1;
	public static final int mIndictor_sport = 2;
	private static final int REQ_TTS_STATUS_CHECK = 0;
	public static final String ACT_EXIT="com.dorvinix.activity.EXIT";
	public static final String ACT_INIT_TTS="com.dorvinix.activity.INIT_TTS";
	/**
	 * Runs on the main thread; it receives CMD_STARTUP from the TTS check path and CMD_EXIT from
	 * startupReceiver.
	 */
	private Handler mHandler;
	private startupReceiver mReceiver;
	private static final int CMD_STARTUP = 1;
	private static final int CMD_EXIT = 2;
	private static final int CMD_INIT_TTS = 3;
	/**
	 * Written to and read from the startup_pos key so the app can reopen on the last screen.
	 */
	public static int mPosition = 0;
	public static final String startup_pos = "startup_pos";
	public static final String radio_pos = "radio_pos";
	public static final String music_pos = "music_pos";
	public static final String radio_pic = "radio_pic";
	public static final String radio_pic_path = "radio_pic_path";
	/**
	 * A value of 0 means unset here; commintstartuppos replaces it with a drawable id before
	 * saving, while getstartuppos uses -1 as its "missing" marker.
	 */
	public static int radio_bg_id = 0;
	public static final String sport_pic = "sport_pic";
	public static final String sport_pic_path = "sport_pic_path";
	public static int sport_bg_id = 0;
	public static final String music_pic = "music_pic";
	public static final String music_pic_path = "music_pic_path";
	public static int music_bg_id = 0;
	/**
	 * Loaded with an empty-string default, so after getstartuppos they are never null unless
	 * another screen sets them so.
	 */
	public static String m_radio_pic_path;
	public static String m_music_pic_path;	
	public static String m_sport_pic_path;
	public static final String alarm_start_hour = "alarm_start_hour";
	public static final String alarm_start_minute = "alarm_start_minute";
	public static final String alarm_end_hour = "alarm_end_hour";
	public static final String alarm_end_minute = "alarm_end_minute";
	public static final String alarm_switch_alarm = "alarm_switch_alarm";
	public static final String alarm_switch_timer = "alarm_switch_timer";
	public static final String alarm_timer = "alarm_timer";
	/**
	 * Minutes for the timer; 0 is treated as unset and becomes 30 both on load and on save.
	 */
	public static int m_alarm_timer;
	
	public static final String telephone_recently1 = "telephone_recently1";
	public static final String telephone_recently2 = "telephone_recently2";
	public static final String telephone_tel11 = "telephone_tel11";
	public static final String telephone_tel12 = "telephone_tel12";
	public static final String telephone_tel21 = "telephone_tel21";
	public static final String telephone_tel22 = "telephone_tel22";	
	public static final String telephone_linkman1 = "telephone_linkman1";
	public static final String telephone_linkman2 = "telephone_linkman2";
	
	/**
	 * Two-slot arrays filled in onCreate and getstartuppos; commintstartuppos saves index 0 and 1
	 * under the keys ending in 1 and 2.
	 */
	public static String m_telephone_recently[] = new String[2];
	public static String m_telephone_linkman[] = new String[2];
	public static String m_telephone_tel1[] = new String[2];
	public static String m_telephone_tel2[] = new String[2];
	/**
	 * Index 0 is the alarm and index 1 the timer (see alarm_switch_alarm and alarm_switch_timer);
	 * m_alarm_start and m_alarm_end hold hour at 0 and minute at 1.
	 */
	public static int m_alarm_switch[] = new int[2];
	public static int m_alarm_start[] = new int[2];
	public static int m_alarm_end[] = new int[2];
	
	public static final String music_mode = "music_mode";
	public static final String music_k_song = "music_k_song";
	public static final String tts_switch = "tts_switch";
	/**
	 * Music play mode, karaoke flag, and the spoken-feedback switch; m_tts_switch defaults to true
	 * when loaded and must be true for speak() to talk.
	 */
	public static int m_music_mode = 0;
	public static boolean m_music_k_song = false;
	public static boolean m_tts_switch;
	
	private static final String mydev_key1 = "mydev_key1";
	private static final String mydev_key2 = "mydev_key2";
	private static final String mydev_key3 = "mydev_key3";
	private static final String mydev_key4 = "mydev_key4";
	private static final String mydev_key5 = "mydev_key5";
	private static final String mydev_key6 = "mydev_key6";
	private static final String mydev_key7 = "mydev_key7";
	/**
	 * Seven key mappings whose defaults are 1 to 7; a stored 0 is replaced with the slot's default
	 * on both load and save, so for example slot 3 holding 0 becomes 4.
	 */
	public static int m_mydev_key[] = new int[7];
	/**
	 * Ten number/name pairs saved as Status_i and Name_i; onCreate fills them with "" so slots
	 * beyond the saved count are not null.
	 */
	public static String m_telephone[] = new String[10];
	public static String m_telephone_name[] = new String[10];
	private static final String mydev_loss = "mydev_loss";
	private static final String mydev_sms = "mydev_sms";
	public static boolean m_mydev_loss = false;
	public static boolean m_mydev_sms = false;
	
	public static final String preference_name = "LocalConfigSharePreference";
	
	public static int m_myinfo_EntryLevel = 0;
	public static String m_myinfo_EntryName;
	
	/**
	 * Values for m_myinfo_man_woman.
	 */
	public static int M_MYINFO_MAN = 0;
	public static int M_MYINFO_WOMAN = 1;
	public static int m_myinfo_man_woman = 0;
	
	private static final String myinfo_EntryLevel = "myinfo_EntryLevel";
	private static final String myinfo_EntryName = "myinfo_EntryName";
	private static final String myinfo_man_woman = "myinfo_man_woman";
	
	public static int m_myinfo_sport_style = 0;
	public static int m_myinfo_height = 0;
	public static String m_myinfo_date;
	
	private static final String myinfo_sport_style = "myinfo_sport_style";
	private static final String myinfo_height = "myinfo_height";
	private static final String myinfo_date = "myinfo_data";
	
	/**
	 * Sport settings; total, weight, reminder time and reminder distance treat 0 as unset and fall
	 * back to 1, 60, 1 and 500.
	 */
	public static int msport_total = 1;
	public static int msport_avoirdupois = 60;
	public static int msport_by_mode = 0;
	public static int msport_speed = 0;
	public static int msport_awoke_time = 1;
	public static int msport_awoke_distance = 500;
	
	private static final String sport_total = "sport_total";
	private static final String sport_avoirdupois = "sport_avoirdupois";
	private static final String sport_by_mode = "sport_by_mode";
	private static final String sport_speed = "sport_speed";
	private static final String sport_awoke_time = "sport_awoke_time";
	private static final String sport_awoke_distance = "sport_awoke_distance";
	private static final String sport_awoke_timedistance_switch = "sport_awoke_timedistance_switch";
	
	public static boolean msport_awoke_timedistance_switch;
	
	/**
	 * Reminder times counted in minutes, as the defaults show: start 8*60+30 = 510 (8:30), end
	 * 9*60 = 540 (9:00), interval 30; a stored 0 is replaced by these defaults.
	 */
	public static int m_time_distance;
	public static int m_time_start;
	public static int m_time_end;
	public static boolean m_awokeswitch = false;
	
	private static final String awokeswitch = "awokeswitch";
	private static final String awoke_repeat1 = "awoke_repeat1";
	private static final String awoke_repeat2 = "awoke_repeat2";
	private static final String awoke_repeat3 = "awoke_repeat3";
	private static final String awoke_repeat4 = "awoke_repeat4";
	private static final String awoke_repeat5 = "awoke_repeat5";
	private static final String awoke_repeat6 = "awoke_repeat6";
	private static final String awoke_repeat7 = "awoke_repeat7";
	
	/**
	 * One flag per weekday slot for the reminder, saved as awoke_repeat1 to awoke_repeat7;
	 * m_alarm_repeat does the same for the alarm.
	 */
	public static boolean m_repeat[] = new boolean[7];
	
	private static final String alarm_repeat1 = "alarm_repeat1";
	private static final String alarm_repeat2 = "alarm_repeat2";
	private static final String alarm_repeat3 = "alarm_repeat3";
	private static final String alarm_repeat4 = "alarm_repeat4";
	private static final String alarm_repeat5 = "alarm_repeat5";
	private static final String alarm_repeat6 = "alarm_repeat6";
	private static final String alarm_repeat7 = "alarm_repeat7";
	
	public static boolean m_alarm_repeat[] = new boolean[7];
	
	private static final String awoke_oneweek = "awoke_oneweek";
	private static final String awoke_monday_hour = "awoke_monday_hour";
	private static final String awoke_weekday_hour = "awoke_weekday_hour";
	private static final String font_size_default = "font_size_default";
	
	/**
	 * Replaced in getstartuppos by the saved value or a width-based default.
	 */
	public static int m_font_size_default = 3;
	
	public static int mBattery = 100;


	/**
	 * Must be true for speak() to talk; onCreate resets it to false on each start.
	 */
	public static boolean mIsConnected = false;
	/**
	 * Filled in onCreate from sys.getWindowWH before the settings load, which uses screenWidth for
	 * the font default.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static boolean mKeymode = false;
	
	/**
	 * 相机是否打开
	 */
	public static boolean mCameraIsOpen = false;
	public static int mCameraResultCode = 1;
	
	public static int curVerCode2 = 10404; 
	public static String curVerName2 = "2.4";
	public static int searchPos = 0;
	

	/**
	 * Sets the screen size and loads saved settings, registers the exit receiver, and creates the
	 * QQ/Tencent instances. It then asks the system to check TTS voice data; HomeActivity opens
	 * only after onActivityResult or the catch block posts CMD_STARTUP.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		// Index 0 is width and index 1 is height.
		int WH[] = sys.getWindowWH(StartupActivity.this);
		screenWidth = WH[0];
		screenHeight = WH[1];
		// Blank the contact arrays first so any entry that getstartuppos does not load is ""
		// rather than null.
		m_telephone_recently[0] = "";
		m_telephone_recently[1] = "";
		m_telephone_linkman[0] = "";
		m_telephone_linkman[1] = "";
		m_telephone_tel1[0] = "";
		m_telephone_tel1[1] = "";
		m_telephone_tel2[0] = "";
		m_telephone_tel2[1] = "";
		for (int i = 0; i < m_telephone_name.length; i++) {
			m_telephone_name[i] = "";
		}
		for (int i = 0; i < m_telephone.length; i++) {
			m_telephone[i] = "";
		}
		// Runs after screenWidth is set, since the font-size default is chosen from it.
		getstartuppos(this);
		fm_station.scanRadioStation(this, R.raw.default_mms_stations, "fm");
		//初始化广播用来结束子界面
		IntentFilter filter = new IntentFilter(ACT_EXIT);
		// Lets any part of the app close this activity by broadcasting ACT_EXIT; it is
		// unregistered in onDestroy.
		mReceiver = new startupReceiver();
		registerReceiver(mReceiver, filter);
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// SINGLE_TOP keeps a HomeActivity already at the top from being created again;
				// NEW_TASK lets it start in a separate task. This activity is not finished here,
				// so it stays until CMD_EXIT.
				case CMD_STARTUP:
					Intent i=new Intent(StartupActivity.this,HomeActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);				
					break;		
				// Finishing triggers onDestroy, which saves the settings.
				case CMD_EXIT:
					finish();
					break;
				}
			};
		};
		// Both SDK instances use the same app id; ready() relies on mQQAuth having been created
		// here.
		mAppid=AppConstants.APP_ID;
		mQQAuth = QQAuth.createInstance(mAppid, StartupActivity.this);
		mTencent = Tencent.createInstance(mAppid, StartupActivity.this);		
		/**进行语音初始化**/
		Intent checkIntent = new Intent();   
		// The result comes back in onActivityResult with request code REQ_TTS_STATUS_CHECK.
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);   
		try {
            startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);  
		}catch (Exception e) {
			// No TTS engine answers the check: go on without speech.
			mHandler.sendEmptyMessageDelayed(CMD_STARTUP, 1000);
		}
		// Connection and key mode start false on every launch, whatever a previous run left in
		// these static fields.
		mIsConnected = false;
		mKeymode = false;
	}	

	/**
	 * Shuts down speech before saving settings, then removes the receiver and logs out of QQ. The
	 * order does not matter for the save, but unregisterReceiver must match the registration in
	 * onCreate or it throws.
	 */
	@Override
	protected void onDestroy() {
		//退出语音
		if (mTts != null) {
			// shutdown releases the engine; setting mTts to null makes speak() a no-op afterwards.
			mTts.shutdown();
			mTts=null;
		}
		//保存设置位置
        StartupActivity.commintstartuppos(this);
        unregisterReceiver(mReceiver);
		// mQQAuth is created in onCreate, so it is non-null here.
		mQQAuth.logout(this);
		super.onDestroy();
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		// stop() only cuts off current and queued speech; the engine stays usable for later
		// speak() calls.
		if (mTts != null){
			mTts.stop();
		}
	}

	/**
	 * 保存应用启动位置参数
	 */
	public static boolean commintstartuppos(Context context){
		// Copies every static setting into one editor and writes it with commit(), so the save
		// finishes before the method returns true. Before writing, several fields that hold 0 are
		// replaced by defaults, which also changes the in-memory values that other screens read.
		SharedPreferences mySharedPreferences= context.getSharedPreferences(
				preference_name,Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Radio and music positions come from fm_station and MusicControlCenter, so restoring them
		// needs those classes' static fields.
		editor.putInt(startup_pos, mPosition);
		editor.putInt(radio_pos, fm_station.playindex);
		editor.putInt(music_pos, MusicControlCenter.mCurPlayIndex);
		
		// A background id of 0 counts as unset and is saved as the default drawable, so a later
		// load never sees 0.
		if (radio_bg_id == 0) {
			radio_bg_id = R.drawable.bg_list;
		}
		if (music_bg_id == 0) {
			music_bg_id = R.drawable.bg_list;
		}
		if (sport_bg_id == 0) {
			sport_bg_id = R.drawable.bg_sport;
		}
		editor.putInt(radio_pic, radio_bg_id);
		editor.putInt(music_pic, music_bg_id);
		editor.putInt(sport_pic, sport_bg_id);
		editor.putString(radio_pic_path,m_radio_pic_path);
		editor.putString(music_pic_path,m_music_pic_path);
		editor.putString(sport_pic_path,m_sport_pic_path);
		
		// Hour and minute 0 are real times (0:15, 8:00) and are stored as is; a timer of 0
		// minutes becomes 30.
		if (m_alarm_timer == 0) {
			m_alarm_timer=30;
		}
		
		// Hours and minutes are written as they are, so 0:00 is kept, unlike the timer above.
		editor.putInt(alarm_switch_alarm, m_alarm_switch[0]);
		editor.putInt(alarm_switch_timer, m_alarm_switch[1]);
		editor.putInt(alarm_start_hour, m_alarm_start[0]);
		editor.putInt(alarm_start_minute, m_alarm_start[1]);
		editor.putInt(alarm_end_hour, m_alarm_end[0]);
		editor.putInt(alarm_end_minute, m_alarm_end[1]);
		editor.putInt(alarm_timer, m_alarm_timer);
		editor.putInt(music_mode, m_music_mode);
		editor.putBoolean(music_k_song, m_music_k_song);
		editor.putBoolean(tts_switch, m_tts_switch);
		
		// Zero means unset: each slot gets its 1-based default, matching the same check in
		// getstartuppos.
		if (m_mydev_key[0] == 0) {
			m_mydev_key[0]=1;
		}
		if (m_mydev_key[1] == 0) {
			m_mydev_key[1]=2;
		}
		if (m_mydev_key[2] == 0) {
			m_mydev_key[2]=3;
		}
		if (m_mydev_key[3] == 0) {
			m_mydev_key[3]=4;
		}
		if (m_mydev_key[4] == 0) {
			m_mydev_key[4]=5;
		}
		if (m_mydev_key[5] == 0) {
			m_mydev_key[5]=6;
		}
		if (m_mydev_key[6] == 0) {
			m_mydev_key[6]=7;
		}		
		editor.putInt(mydev_key1, m_mydev_key[0]);
		editor.putInt(mydev_key2, m_mydev_key[1]);
		editor.putInt(mydev_key3, m_mydev_key[2]);
		editor.putInt(mydev_key4, m_mydev_key[3]);
		editor.putInt(mydev_key5, m_mydev_key[4]);
		editor.putInt(mydev_key6, m_mydev_key[5]);
		editor.putInt(mydev_key7, m_mydev_key[6]);
		
		editor.putString(telephone_recently1, m_telephone_recently[0]);
		editor.putString(telephone_recently2, m_telephone_recently[1]);
		editor.putString(telephone_linkman1, m_telephone_linkman[0]);
		editor.putString(telephone_linkman2, m_telephone_linkman[1]);
		editor.putString(telephone_tel11, m_telephone_tel1[0]);
		editor.putString(telephone_tel12, m_telephone_tel1[1]);
		editor.putString(telephone_tel21, m_telephone_tel2[0]);
		editor.putString(telephone_tel22, m_telephone_tel2[1]);
		// Saves the array length (10) as the count that getstartuppos uses to read entries back.
		editor.putInt("Status_size", m_telephone.length);
		for (int i = 0; i < m_telephone.length; i++) {
			// Removing before putting in the same editor makes no difference to the result; the
			// put value is what gets written.
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, m_telephone[i]);
			editor.remove("Name_" + i);
			editor.putString("Name_" + i, m_telephone_name[i]);
		}
		
		
		editor.putInt(myinfo_EntryLevel, m_myinfo_EntryLevel);
		editor.putString(myinfo_EntryName, m_myinfo_EntryName);
		editor.putInt(myinfo_man_woman, m_myinfo_man_woman);
		editor.putInt(myinfo_sport_style, m_myinfo_sport_style);
		editor.putInt(myinfo_height, m_myinfo_height);
		editor.putString(myinfo_date, m_myinfo_date);
		
		// Same zero-to-default rules as getstartuppos: total 1, weight 60, reminder time 1,
		// reminder distance 500.
		if (msport_total == 0) {
			msport_total = 1;
		}
		editor.putInt(sport_total, msport_total);
		if (msport_avoirdupois == 0) {
			msport_avoirdupois = 60;
		}
		editor.putInt(sport_avoirdupois, msport_avoirdupois);
		editor.putInt(sport_by_mode, msport_by_mode);
		editor.putInt(sport_speed, msport_speed);
		
		editor.putBoolean(sport_awoke_timedistance_switch,msport_awoke_timedistance_switch);
		
		if (msport_awoke_time == 0) {
			msport_awoke_time = 1;
		}
		editor.putInt(sport_awoke_time, msport_awoke_time);
		
		if (msport_awoke_distance == 0) {
			msport_awoke_distance = 500;
		}
		editor.putInt(sport_awoke_distance, msport_awoke_distance);
		editor.putBoolean(mydev_loss, m_mydev_loss);
		editor.putBoolean(mydev_sms, m_mydev_sms);
		editor.putInt(font_size_default, m_font_size_default);
		
		// Minute defaults: interval 30, start 510 (8:30), end 540 (9:00).
		if (m_time_distance == 0) {
			m_time_distance = 30;
		}
		if (m_time_start == 0) {
			m_time_start = 8*60+30;
		}
		if (m_time_end == 0) {
			m_time_end = 9*60;
		}
		
		// The key names differ from the field names: awoke_monday_hour stores the start,
		// awoke_weekday_hour the end, and awoke_oneweek the interval.
		editor.putBoolean(awokeswitch, m_awokeswitch);
		editor.putInt(awoke_monday_hour, m_time_start);	
		editor.putInt(awoke_weekday_hour, m_time_end);
		editor.putInt(awoke_oneweek, m_time_distance);
		editor.putBoolean(awoke_repeat1, m_repeat[0]);
		editor.putBoolean(awoke_repeat2, m_repeat[1]);
		editor.putBoolean(awoke_repeat3, m_repeat[2]);
		editor.putBoolean(awoke_repeat4, m_repeat[3]);
		editor.putBoolean(awoke_repeat5, m_repeat[4]);
		editor.putBoolean(awoke_repeat6, m_repeat[5]);
		editor.putBoolean(awoke_repeat7, m_repeat[6]);
		editor.putBoolean(alarm_repeat1, m_alarm_repeat[0]);
		editor.putBoolean(alarm_repeat2, m_alarm_repeat[1]);
		editor.putBoolean(alarm_repeat3, m_alarm_repeat[2]);
		editor.putBoolean(alarm_repeat4, m_alarm_repeat[3]);
		editor.putBoolean(alarm_repeat5, m_alarm_repeat[4]);
		editor.putBoolean(alarm_repeat6, m_alarm_repeat[5]);
		editor.putBoolean(alarm_repeat7, m_alarm_repeat[6]);
		// commit() writes synchronously and returns whether it succeeded; that result is not
		// passed on, so the method always returns true.
		editor.commit();
		return true;
	}
	
	/**
	 * 获取应用启动位置参数
	 */
	public static void getstartuppos(Context context){
		// Reads each saved setting into its static field, using a default for any key that is
		// missing. After reading, it applies the same zero-to-default rules that commintstartuppos
		// uses before writing.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				preference_name,Activity.MODE_PRIVATE); 
		mPosition=mySharedPreferences.getInt(
				StartupActivity.startup_pos, mIndictor_music);	
		// With nothing saved, the radio position starts at 1 and the music position at 0.
		fm_station.playindex = mySharedPreferences.getInt(
				StartupActivity.radio_pos, 1);
		MusicControlCenter.mCurPlayIndex = mySharedPreferences.getInt(
				StartupActivity.music_pos, 0);
		// -1 marks a missing key and is replaced with the default drawable.
		radio_bg_id = mySharedPreferences.getInt(
				StartupActivity.radio_pic, -1);
		if (radio_bg_id == -1) {
			radio_bg_id = R.drawable.bg_list;
		}
		music_bg_id = mySharedPreferences.getInt(
				StartupActivity.music_pic, -1);
		if (music_bg_id == -1) {
			music_bg_id = R.drawable.bg_list;
		}
		sport_bg_id = mySharedPreferences.getInt(
				StartupActivity.sport_pic, -1);
		if (sport_bg_id == -1) {
			sport_bg_id = R.drawable.bg_sport;
		}
		
		m_radio_pic_path = mySharedPreferences.getString(radio_pic_path,"");
		m_music_pic_path = mySharedPreferences.getString(music_pic_path,"");
		m_sport_pic_path = mySharedPreferences.getString(sport_pic_path,"");
		
		// Default alarm window is 12:00 to 12:30, with both switches off and a 30-minute timer.
		m_alarm_switch[0] = mySharedPreferences.getInt(alarm_switch_alarm, 0);
		m_alarm_switch[1] = mySharedPreferences.getInt(alarm_switch_timer, 0);	
		m_alarm_start[0] = mySharedPreferences.getInt(alarm_start_hour, 12);
		m_alarm_start[1] = mySharedPreferences.getInt(alarm_start_minute, 0);
		m_alarm_end[0] = mySharedPreferences.getInt(alarm_end_hour, 12);
		m_alarm_end[1] = mySharedPreferences.getInt(alarm_end_minute, 30);
		m_alarm_timer = mySharedPreferences.getInt(alarm_timer, 30);
		if (m_alarm_timer == 0) {
			m_alarm_timer=30;
		}
		
		m_telephone_linkman[0] = mySharedPreferences.getString(telephone_linkman1,"");
		m_telephone_linkman[1] = mySharedPreferences.getString(telephone_linkman2,"");
		m_telephone_recently[0] = mySharedPreferences.getString(telephone_recently1,"");
		m_telephone_recently[1] = mySharedPreferences.getString(telephone_recently2,"");
		m_telephone_tel1[0]  = mySharedPreferences.getString(telephone_tel11,"");
		m_telephone_tel1[1]  = mySharedPreferences.getString(telephone_tel12,"");
		m_telephone_tel2[0]  = mySharedPreferences.getString(telephone_tel21,"");
		m_telephone_tel2[1]  = mySharedPreferences.getString(telephone_tel22,"");
		m_music_mode = mySharedPreferences.getInt(music_mode, 0);
		m_music_k_song = mySharedPreferences.getBoolean(music_k_song, false);
		m_tts_switch = mySharedPreferences.getBoolean(tts_switch, true);
		
		// Missing keys give 1 to 7, and the zero checks below also turn a stored 0 into those
		// values.
		m_mydev_key[0] = mySharedPreferences.getInt(mydev_key1, 1);
		m_mydev_key[1] = mySharedPreferences.getInt(mydev_key2, 2);
		m_mydev_key[2] = mySharedPreferences.getInt(mydev_key3, 3);
		m_mydev_key[3] = mySharedPreferences.getInt(mydev_key4, 4);
		m_mydev_key[4] = mySharedPreferences.getInt(mydev_key5, 5);
		m_mydev_key[5] = mySharedPreferences.getInt(mydev_key6, 6);
		m_mydev_key[6] = mySharedPreferences.getInt(mydev_key7, 7);
		if (m_mydev_key[0] == 0) {
			m_mydev_key[0]=1;
		}
		if (m_mydev_key[1] == 0) {
			m_mydev_key[1]=2;
		}
		if (m_mydev_key[2] == 0) {
			m_mydev_key[2]=3;
		}
		if (m_mydev_key[3] == 0) {
			m_mydev_key[3]=4;
		}
		if (m_mydev_key[4] == 0) {
			m_mydev_key[4]=5;
		}
		if (m_mydev_key[5] == 0) {
			m_mydev_key[5]=6;
		}
		if (m_mydev_key[6] == 0) {
			m_mydev_key[6]=7;
		}
		
		// Reads back as many number/name pairs as were saved; with no saved count, size is 0 and
		// the blanks set in onCreate stay.
		int size = mySharedPreferences.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			m_telephone[i] = mySharedPreferences.getString("Status_" + i, "");
			m_telephone_name[i] = mySharedPreferences.getString("Name_" + i, "");
		}
		// The user name falls back to a string resource, so its default follows the device
		// language.
		m_myinfo_EntryLevel = mySharedPreferences.getInt(myinfo_EntryLevel, 1);
		m_myinfo_EntryName = mySharedPreferences.getString(myinfo_EntryName, context.getResources().getString(R.string.set_username));
		// Defaults to M_MYINFO_WOMAN, although the field initializer is 0.
		m_myinfo_man_woman = mySharedPreferences.getInt(myinfo_man_woman, M_MYINFO_WOMAN);
		m_myinfo_sport_style = mySharedPreferences.getInt(myinfo_sport_style,0);
		m_myinfo_height = mySharedPreferences.getInt(myinfo_height,170);
		m_myinfo_date = mySharedPreferences.getString(myinfo_date,"");
		
		
		msport_total = mySharedPreferences.getInt(sport_total,1);
		if (msport_total == 0) {
			msport_total = 1;
		}
		msport_avoirdupois = mySharedPreferences.getInt(sport_avoirdupois,60);
		if (msport_avoirdupois == 0) {
			msport_avoirdupois = 60;
		}
		msport_by_mode = mySharedPreferences.getInt(sport_by_mode,0);
		msport_speed = mySharedPreferences.getInt(sport_speed,0);
		
		// The reminder switch defaults to on, unlike most other booleans here.
		msport_awoke_timedistance_switch = mySharedPreferences.getBoolean(sport_awoke_timedistance_switch, true);
		
		msport_awoke_time = mySharedPreferences.getInt(sport_awoke_time,1);
		if (msport_awoke_time == 0) {
			msport_awoke_time = 1;
		}
		msport_awoke_distance = mySharedPreferences.getInt(sport_awoke_distance,500);
		if (msport_awoke_distance == 0) {
			msport_awoke_distance = 500;
		}
		
		m_mydev_loss = mySharedPreferences.getBoolean(mydev_loss, false);
		m_mydev_sms = mySharedPreferences.getBoolean(mydev_sms, false);
		
		// default font size depends on the screen width
		int defVal = 3;
		// Width 480 gives 3, 720 gives 9, and anything wider gives 15; other widths keep 3, so 600
		// gives 3 and 1080 gives 15.
		if (screenWidth == 480) {
			defVal = 3;
		} else if (screenWidth == 720) {
			defVal = 9;
		} else if (screenWidth > 720) {
			defVal = 15;
		} 
		// Only used when no font size was saved; a saved value wins even if the screen changed.
		m_font_size_default = mySharedPreferences.getInt(font_size_default, defVal);
		
		
		m_awokeswitch = mySharedPreferences.getBoolean(awokeswitch, false);
		// Stored zeros become the defaults, so a start of midnight (0) reads back as 510.
		m_time_distance = mySharedPreferences.getInt(awoke_oneweek, 30);
		if (m_time_distance == 0) {
			m_time_distance = 30;
		}
		m_time_start = mySharedPreferences.getInt(awoke_monday_hour, 8*60+30);
		if (m_time_start == 0) {
			m_time_start = 8*60+30;
		}
		m_time_end = mySharedPreferences.getInt(awoke_weekday_hour, 9*60);
		if (m_time_end == 0) {
			m_time_end = 9*60;
		}
		

		// Missing repeat keys read as false, so a fresh install repeats on no day.
		m_repeat[0] = mySharedPreferences.getBoolean(awoke_repeat1, false);
		m_repeat[1] = mySharedPreferences.getBoolean(awoke_repeat2, false);
		m_repeat[2] = mySharedPreferences.getBoolean(awoke_repeat3, false);
		m_repeat[3] = mySharedPreferences.getBoolean(awoke_repeat4, false);
		m_repeat[4] = mySharedPreferences.getBoolean(awoke_repeat5, false);
		m_repeat[5] = mySharedPreferences.getBoolean(awoke_repeat6, false);
		m_repeat[6] = mySharedPreferences.getBoolean(awoke_repeat7, false);
		
		m_alarm_repeat[0] = mySharedPreferences.getBoolean(alarm_repeat1, false);
		m_alarm_repeat[1] = mySharedPreferences.getBoolean(alarm_repeat2, false);
		m_alarm_repeat[2] = mySharedPreferences.getBoolean(alarm_repeat3, false);
		m_alarm_repeat[3] = mySharedPreferences.getBoolean(alarm_repeat4, false);
		m_alarm_repeat[4] = mySharedPreferences.getBoolean(alarm_repeat5, false);
		m_alarm_repeat[5] = mySharedPreferences.getBoolean(alarm_repeat6, false);
		m_alarm_repeat[6] = mySharedPreferences.getBoolean(alarm_repeat7, false);

	}
	

	/**
	 * Called by the engine after new TextToSpeech(...) in onActivityResult; on success it sets the
	 * engine to the device's default locale.
	 */
	@Override
	public void onInit(int status) {
		// On failure the language is left as it is, but mTts stays non-null, so speak() still
		// calls it.
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.getDefault());
		}
	}
	
	/**
	 * Handles the voice-data check from onCreate. Every branch ends by posting CMD_STARTUP, so the
	 * home screen opens whether speech is ready or not. The delay is 10 ms when data passes and
	 * 1000 ms otherwise.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == REQ_TTS_STATUS_CHECK) {
            switch (resultCode) {
		        // TTS 数据可用
		        case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS: 
		        	// Passing this activity as the listener sends the init result to onInit.
		        	mTts = new TextToSpeech(StartupActivity.this,this);
		        	Log.v(TAG, "TTS Engine is installed!");
		        	mHandler.sendEmptyMessageDelayed(CMD_STARTUP, 10);
		        	break;		          
		        // 语音数据损坏或缺失，请求安装
		        case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA: 
		        case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA: 
		        case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:  
		        	Log.v(TAG, "Need language stuff:" + resultCode);
		        	// Opens the system screen for installing voice data; no engine is created on
		        	// this path, so mTts stays null for this launch.
		        	Intent dataIntent = new Intent();
		        	dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		        	startActivity(dataIntent);
		        	mHandler.sendEmptyMessageDelayed(CMD_STARTUP, 1000);
		        	break;
		        //检测失败 
		        case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL: 
		        	// Shows a toast for a failed check and for any unknown result code, then
		        	// continues without speech.
		        	sys.showToask(StartupActivity.this,getResources().getString(R.string.public_tts_intstallfailure));
		        	mHandler.sendEmptyMessageDelayed(CMD_STARTUP, 1000);
	           	break;		           
		        default:
		        	sys.showToask(StartupActivity.this,getResources().getString(R.string.public_tts_intstallfailure));
		        	mHandler.sendEmptyMessageDelayed(CMD_STARTUP, 1000);
	          }	
        }
    }
	
	/**
	 * QQ 是否已登录并获取到 openId
	 */
	public static boolean ready(Context context) {
		// Returns false when mQQAuth has not been created, and shows no toast in that case.
		boolean ready = (mQQAuth == null) ? false : true;
		if (ready) {
			// Needs both a valid session and an open id; the toast appears only when the instance
			// exists but these are missing.
			ready = mQQAuth.isSessionValid()
					&& mQQAuth.getQQToken().getOpenId() != null;
			if (!ready)
				Toast.makeText(context, "login and get openId first, please!",
						Toast.LENGTH_SHORT).show();
		}
		return ready;
	}
	
	/**
	 * Speaks only if the engine exists, the speech switch is on and mIsConnected is true;
	 * otherwise the text is dropped silently.
	 */
	public static void speak(String content) {
		if ((mTts != null) && (m_tts_switch)&&(mIsConnected)) {
			// QUEUE_ADD puts the text after anything already being spoken instead of cutting it
			// off.
			mTts.speak(content, TextToSpeech.QUEUE_ADD, null);
		}

	}
	
	/**
	 * Inner receiver registered in onCreate for ACT_EXIT; it posts CMD_EXIT to the handler rather
	 * than finishing directly.
	 */
	private class startupReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACT_EXIT)){	
				// sendEmptyMessageAtTime takes an absolute uptime in milliseconds; 100 has already
				// passed, so CMD_EXIT runs as soon as the main queue reaches it.
				mHandler.sendEmptyMessageAtTime(CMD_EXIT, 100);
			}
			

		}
	}
	
}
