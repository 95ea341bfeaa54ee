/*
 * Tracks an activity session while the service is bound, from the accelerometer, a GPS status
 * listener, a Baidu location client and a one-second timer, all set up in onBind and released in
 * onDestroy. The accelerometer moves a 0..4 motion counter that switches sport_state on and off.
 * While it is on, each timer tick adds an estimated per-second distance, or swaps the estimate for
 * a measured distance once the location listener flags a new fix, and advances time, energy and
 * progress in public static fields. The same ticks produce spoken and toast progress reports and,
 * while still, timed reminder dialogs, using settings read from StartupActivity's static fields.
 * After movement stops and the date has changed, the day's totals are saved through
 * db_sport_Helper, all counters reset and a refresh broadcast is sent.
 */
package com.yf.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.player.AbstractTimer;
import com.dorvinix.player.SingleSecondTimer;
import com.dorvinix.util.DateUtil;
import com.dorvinix.util.db_sport_Helper;
import com.dorvinix.util.sys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class sport_service extends Service implements SensorEventListener {
	private static final String TAG ="sport_service";
	/**
	 * Set true at motion level 3 and false at level 1 in onSensorChanged; the timer and location
	 * listener accumulate distance and time only while it is true.
	 */
	public static boolean sport_state = false;
	public static MyLocationData mLocData = null;
	/**
	 * mTotalDistance holds GPS-measured distance plus estimates folded in at stops or first fixes;
	 * mTmpDistance holds the per-tick estimate since then; mDispDistance is their sum; m_grade is
	 * progress toward the target, computed in the handler.
	 */
	public static double mTotalDistance, mTmpDistance, mDispDistance, m_grade;
	private double mGpsDistance;
	private LocationClient mLocClient;
	private Location mLocation;
	private Sensor mSensor;
	private SensorManager mSensorManager;
	/**
	 * Previous accelerometer reading, truncated to whole units, used to measure each second's
	 * change.
	 */
	private int mX, mY, mZ;
	private AbstractTimer mPlayTimer;
	private final MyIBinder myIBinder = new MyIBinder();
	private long lasttimestamp = 0;
	private long motion_level = 0;
	/**
	 * Handshake flag: the location listener sets it along with a fresh mGpsDistance, and the next
	 * timer tick consumes it by adding that distance and dropping the estimate.
	 */
	private boolean gps_adjust;
	/**
	 * Counts usable fixes since the session started; fixes at count 0, 6, 12 and so on add a track
	 * point.
	 */
	private int mGPSCount;
	public static db_sport_Helper sport_db;

	/**
	 * Elapsed active time in milliseconds, advanced by 1000 per tick only while sport_state is
	 * true.
	 */
	public static int sport_time = 0;
	/**
	 * Date key the current totals are saved under; compared with DateUtil.today() to detect a new
	 * day.
	 */
	private String m_today;
	/**
	 * Minute field of the last formatted sport_time; a different value marks a new minute in
	 * set_sport_data.
	 */
	private String m_min = "00";
	
	/**
	 * m_cur_energy is the running energy reported and saved; m_energy is its value at the start of
	 * the current minute.
	 */
	public static double m_cur_energy;
	private static double m_energy;

	public static int gps_num;
	public static String gps_txt;
	private static LocationManager mLocationManager = null;
	private static final int REFRESH_CURPOS = 0x0000FFF1;
	/**
	 * False until a session's first usable fix, which only records the reference position because
	 * there is no earlier point to measure from.
	 */
	private boolean gps_prepare;
	/**
	 * Position of the previous usable fix, the start point for the next gps2m distance.
	 */
	private double Latitude, Longitude;
	public void onCreate()
	{
		Log.e(TAG,"onCreate");
		super.onCreate();
	}
	public void onDestroy ()
	{
		unregisterReceiver(mReceiver);
		// Stops what onBind started, so a later instance counts alone.
		mPlayTimer.stopTimer();
		if (mSensor != null)
			mSensorManager.unregisterListener(this);
		mLocClient.stop();
		mLocationManager.removeGpsStatusListener(listener);
		Log.e(TAG,"onDestroy");
		super.onDestroy();
	}
	
	
	public void onRebind (Intent intent)
	{
		Log.e(TAG,"onRebind");
		super.onRebind(intent);
	}
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		Log.e(TAG,"onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	public boolean onUnbind (Intent intent)
	{
		Log.e(TAG,"onUnbind");
		return super.onUnbind(intent);
	}
	
	/**
	 * All working state is created here rather than in onCreate, and onDestroy releases it. The
	 * location client is configured here but only started by the timer handler once GPS is found
	 * enabled.
	 */
	public IBinder onBind(Intent intent) {
		Log.e(TAG,"onBind");
		dlgOpen = false;
		mLocData = null;
		sport_db = new db_sport_Helper(this);
		m_today = DateUtil.today();
		mLocationManager =(LocationManager)getSystemService(Context.LOCATION_SERVICE); 
		mLocationManager.addGpsStatusListener(listener); 
		mSensorManager = (SensorManager) this
				.getSystemService(this.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_NORMAL);

		}
		// The one-second timer posts REFRESH_CURPOS to mHandler; each tick drives distance, time,
		// energy, saving and reminders.
		mPlayTimer = new SingleSecondTimer(this);
		mPlayTimer.setHandler(mHandler, REFRESH_CURPOS);
		mPlayTimer.startTimer();
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5s
		option.disableCache(false);
		mLocClient.setLocOption(option);
		// 注册广播监听器
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		// Track points are appended by the location listener and cleared when a day's record is
		// saved.
		latLngPolygon = new ArrayList<LatLng>();
		return myIBinder;
	}
	/**
	 * Static so callers without a binding can use it; it does nothing until onBind has set
	 * mLocationManager. FLAG_ACTIVITY_NEW_TASK lets the settings screen open from a Context that
	 * is not an activity.
	 */
	public static void checkGps(Context cn){
		if(mLocationManager != null)
			if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				sys.showToask(cn, cn.getResources().getString(R.string.startup_gps_tip));
				Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  //GPS 设置界面 
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				cn.startActivity(it);
			}
	}
	
	
	public class MyIBinder extends Binder {
		public sport_service getService() {
			Log.e(TAG,"getService");
			return sport_service.this;
		}
	}

	public class BDLocationListenerImpl implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			StringBuffer sb = new StringBuffer();
			sb.append(getResources().getString(R.string.Longitude));
			sb.append(location.getLongitude());
			sb.append("\n\n"+getResources().getString(R.string.Latitude));
			sb.append(location.getLatitude());
			sb.append("\n\n"+getResources().getString(R.string.city));
			String str = location.getCity();
			if(str == null)str = getResources().getString(R.string.telephone_unknown);
			sb.append(str);
			sb.append("\n\n"+getResources().getString(R.string.street));
			str = location.getStreet();
			if(str == null)str = getResources().getString(R.string.telephone_unknown);
			sb.append(str);
			sb.append("\n\n"+getResources().getString(R.string.myposition)+"\n\n");
			str = location.getAddrStr();
			if(str == null)str = getResources().getString(R.string.telephone_unknown) + "\n\n" +getResources().getString(R.string.netnormall);
			sb.append(str);
			mLocData = new MyLocationData.Builder()
            .accuracy(location.getRadius())
            // 此处设置开发者获取到的方向信息，顺时针0-360
            .speed(location.getSpeed())
            .satellitesNum(location.getSatelliteNumber())
            .direction(location.getDerect()).latitude(location.getLatitude())
            .longitude(location.getLongitude()).build();
			// A fix counts toward distance only during a session and with at least one satellite.
			// The first such fix folds the pending estimate into the total and records its
			// position; each later one measures from the previous position and sets gps_adjust so
			// the next tick uses that distance.
			if (sport_state && mLocData.satellitesNum >= 1) {
				if (!gps_prepare) {
					gps_prepare = true;
					mTotalDistance += mTmpDistance;
					mTmpDistance = 0;
				} else {
					// With the 5 s scan span set in onBind, six fixes cover about 30 s between
					// stored track points.
					if (mGPSCount % 6 == 0) {

						LatLng ll = new LatLng(mLocData.latitude,
								mLocData.longitude);
						latLngPolygon.add(
								ll);
						Log.e("dxb","add......");
					}

					mGPSCount++;
					gps_adjust = true;
					mGpsDistance = gps2m(Latitude,Longitude,mLocData.latitude,mLocData.longitude);
				}
				Latitude = mLocData.latitude;
				Longitude = mLocData.longitude;
			}
			// A satellite count of -1 is published as 0.
			gps_num = mLocData.satellitesNum;
			if(gps_num ==-1){
				gps_num = 0;
			}
			gps_txt = sb.toString();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
			} else if (s.equals("network error")) {

			}
		}
	}

	private SDKReceiver mReceiver;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Returns the strictly largest value, or 0 when the top two tie; for example (3, 3, 1) yields
	 * 0, which onSensorChanged treats as a still second.
	 */
	public int getMaxValue(int x, int y, int z) {
		int max = 0;
		if (x > y && x > z)
			max = x;
		else if (y > x && y > z)
			max = y;
		else if (z > x && z > y)
			max = z;
		return max;
	}
   // 检测动作，使用跳动的方式检测
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == null)
			return;
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			Calendar mCalendar = Calendar.getInstance();
			// Only the first reading in each wall-clock second is used, so each delta below
			// compares readings taken in different seconds.
			long stamp = mCalendar.getTimeInMillis() / 1000;
			if (stamp != lasttimestamp) {
				lasttimestamp = stamp;
			} else {
				return;
			}

			int x = (int) event.values[SensorManager.DATA_X];
			int y = (int) event.values[SensorManager.DATA_Y];
			int z = (int) event.values[SensorManager.DATA_Z];
			int dx = Math.abs(mX - x);
			int dy = Math.abs(mY - y);
			int dz = Math.abs(mZ - z);
			int max = getMaxValue(dx, dy, dz);
			mX =x;mY=y;mZ=z;
			// motion_level is a counter kept within 0..4. It rises when the largest
			// per-second change exceeds 2 and falls only on a second with no change at all.
			if (max > 2 && motion_level < 4) {
				motion_level++;
			} else if (max == 0 && motion_level > 0) {
				motion_level--;
			}
			// Level 1 means stop whether it is reached rising from 0 or falling from 2. The
			// pending estimate is folded into the total and GPS state is cleared, so the next
			// session measures from a fresh first fix. Example: from rest, three busy seconds give
			// levels 1 (stop), 2, then 3 (run).
			if (motion_level == 1) {
				Log.e(TAG, "stop");
				if(mTmpDistance!=0)mTotalDistance += mTmpDistance;
				mTmpDistance = mGpsDistance =  mGPSCount =0;
				sport_state =  gps_prepare = gps_adjust = false;
			} else if (motion_level == 3) {
				Log.e(TAG, "run......");
				// The first movement since the last save starts the day it is saved under.
				if (!saveEnable)
					m_today = DateUtil.today();
				saveEnable = true;
				sport_state = true;
			}
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_CURPOS:
				// The location client is started or stopped only when the GPS enabled state
				// changes; IsOpen starts false, so the first tick with GPS on starts it.
				boolean b = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if(b != IsOpen){
					IsOpen = b;
					if(IsOpen){
						mLocClient.start();
					}else{
						mLocClient.stop();
					}
				}
				if(sport_state){
					// Without a new GPS distance, the tick adds the per-second estimate for the
					// chosen speed, e.g. 3.333 for index 2. A GPS distance goes to the total
					// instead, and the estimate since the last fix is discarded, so measurement
					// replaces estimation rather than adding to it.
					if (!gps_adjust) {
						Log.e("dxb", "StartupActivity.msport_speed=" + StartupActivity.msport_speed);
						mTmpDistance += tickDistance[StartupActivity.msport_speed];
					} else {
						mTotalDistance += mGpsDistance;
						mTmpDistance  = 0;
						gps_adjust =  false;
					}
					mDispDistance = mTotalDistance+mTmpDistance;
					// Example: 1500 displayed with msport_total 3 gives 1500/3/10 = 50, the
					// percentage of msport_total*1000, the target saved with each record.
					m_grade =mDispDistance/StartupActivity.msport_total/10;
					sport_time += 1000;
					set_sport_data();
					// This break ends the tick during a session, so the reminder check below runs
					// only while not moving.
					break;
				}else{
					// A record is saved only after the session has stopped and the date has moved
					// past m_today; then totals, energy, the spoken-distance bucket and the track
					// all restart from zero.
					if(saveEnable){
						if(!DateUtil.today().equals(m_today)){
							saveEnable = false;
							sport_save_data();
							m_today = DateUtil.today();
							sport_time =0;
							mTotalDistance = mDispDistance =mTmpDistance = mGpsDistance = m_cur_energy =m_energy =m_grade = 0;
							spoken_bucket = 0; m_min = "00";
							latLngPolygon.clear();
							Log.e("dxb", "save.................");
							sendBroadcast(new Intent("com.android.ui.SPORT_REFRESH_DATABASE"));
						}
					}
				}
				//awoke
				if(StartupActivity.m_awokeswitch){
					Calendar c = Calendar.getInstance();
					// DAY_OF_WEEK runs from 1 (Sunday) to 7, so m_repeat is indexed 0 for Sunday
					// through 6 for Saturday.
					int week = c.get(Calendar.DAY_OF_WEEK)-1;
					if(StartupActivity.m_repeat[week]){
						int minute = c.get(Calendar.HOUR_OF_DAY)*60 + c.get(Calendar.MINUTE);
						// last_minute holds the last minute-of-day handled, so each minute is checked at
						// most once even though the timer ticks every second. A new day's minutes
						// differ from it again, so reminders go on after the first day.
						if(minute != last_minute){
							last_minute = minute;
							if(minute >=StartupActivity.m_time_start &&
									minute <=StartupActivity.m_time_end){
								
								Log.e("dxb","start="+StartupActivity.m_time_start
										+" end="+StartupActivity.m_time_end+" distance="+StartupActivity.m_time_distance+" minute="+minute);
								// Matches start + k*m_time_distance for k of 1 or more, up to the
								// end. With start 480, step 30 and end 600, reminders fire at
								// minutes 510, 540, 570 and 600, but not at 480.
								int i = 1;
								boolean found= false;
								while(true){
									int h = StartupActivity.m_time_start+StartupActivity.m_time_distance*i;
									if(minute == h){
										found = true;
										break;
									}
									if(h >StartupActivity.m_time_end)break;
									else i++;
								}
								if(found){
									Log.e("dxb","StartupActivity.mTts="+StartupActivity.mTts);
									if(StartupActivity.mTts!=null)StartupActivity.mTts.speak(getResources().getString(R.string.awoke_prompt), TextToSpeech.QUEUE_ADD, null);
									// dlgOpen keeps reminder dialogs from stacking until OK is
									// pressed, while the spoken prompt is still queued each time.
									if (!dlgOpen) {
										dlgOpen = true;
										 dialog();
									}
								}
								
							}
						}
					}
				}
				
				break;
			}

		}
	};
	/**
	 * TYPE_SYSTEM_ALERT lets the service, which has no activity window, show the dialog; it cannot
	 * be cancelled, and its OK button clears dlgOpen.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.sport_tip));

		builder.setMessage(getResources().getString(R.string.awoke_prompt))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.info_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								dlgOpen = false;
							}
						});
		AlertDialog alert = builder.create();
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
	}
	private void showAlertDialog(Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(getResources().getString(R.string.sport_tip));
		builder.setMessage(getResources().getString(R.string.awoke_prompt));
		builder.setPositiveButton(getResources().getString(R.string.info_ok), null);

		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	boolean saveEnable = false;
	int last_minute = 0;
	/**
	 * Nothing is written for a day with no active time. Energy keeps two decimals, so 20.325
	 * becomes 20.32, while 16.5 stays as is because the cut would run past its end. Distance
	 * (mDispDistance divided by 0.75) and grade keep only their integer part.
	 */
	void sport_save_data() {
		if(sport_time!=0){
		  String str_energy = Double.toString(m_cur_energy);
	  		int i = str_energy.indexOf(".")+3;
	  		String  str;
	  		try {
	  			str = str_energy.substring(0,i);
	  		} catch (Exception e) {
	  			str = str_energy;
	  		}
	  		str_energy = str;
			str = Double.toString(mDispDistance/0.75);

			int dot = str.indexOf(".");
			String str_Distance = str.substring(0, dot);
			str = Double.toString(m_grade);
			dot = str.indexOf(".");
			Log.e("dxb","str="+str);
			String str_grade = str.substring(0, dot);
			Log.e("dxb","str="+str_grade);
			sport_db.insert(m_today,
				Integer.toString(StartupActivity.msport_total * 1000),
				sys.formatTimeFromMSInt(sport_time),str_energy , str_grade, str_Distance);
		}
	}
	public static List<LatLng> latLngPolygon ;
	public void set_sport_data() {
		// getHour, getMin and getSecond cut fixed positions 0-2, 3-5 and 6-8 from this string, so
		// they need a two-digit HH:MM:SS layout.
		String tm_str = sys.formatTimeFromMSInt(sport_time);
		if(StartupActivity.msport_by_mode ==0){
			// cur_kcal is static because getEnergy reads it. Mode 0 takes the rate for the chosen
			// speed; other modes take the mean of the four rates, 0.15455.
			cur_kcal = kcal[StartupActivity.msport_speed];
		}else{
			cur_kcal = dis_kcal;
		}
		String str = getMin(tm_str);
		// Within the same minute, energy grows from the minute's base by the seconds' share of the
		// minute's weight * cur_kcal. A new minute rebases it through getEnergy.
		if (str.equals(m_min)) {
			int second = Integer.parseInt(this.getSecond(tm_str));
			// Example: weight 60, rate 0.1355 and sport_time 2:30 give m_energy 60*2*0.1355 =
			// 16.26 plus 30*0.1355*60/60 = 4.065, so 20.325.
			float tm = (float) (second * cur_kcal * StartupActivity.msport_avoirdupois / 60);
			m_cur_energy = m_energy + tm;
			
		} else {
			m_min = str;
			m_energy = this.getEnergy(sport_time);
			m_cur_energy = m_energy;
			// The time report runs only at a new minute whose count of whole active minutes is a
			// multiple of msport_awoke_time; it speaks and toasts the total minutes and the
			// energy.
			if(StartupActivity.msport_awoke_timedistance_switch){
			int minutes = sport_time/60000;
				if(minutes%StartupActivity.msport_awoke_time==0){
						int m = Integer.parseInt(getHour(tm_str)) * 60 + Integer.parseInt(getMin(tm_str));
						tm_str = getResources().getString(R.string.tts_sport_you)+ m;
						tm_str = tm_str + getResources().getString(R.string.tts_sport_you_end);
						str = Double.toString(m_cur_energy);
						// Keeps two decimals; when fewer exist, substring throws and the full
						// string is kept.
						int i = str.indexOf(".")+3;
						try {
							str = str.substring(0,i);
						} catch (Exception e) {
						}
						
						str += getResources().getString(R.string.sport_energy_kcal);
						StartupActivity.speak(tm_str + getResources().getString(R.string.sport_energy) + str);
						sys.showToask(getApplicationContext(), tm_str
								+ getResources().getString(R.string.sport_energy) + str);
					
				}
			}
		}
		
		// A distance report fires each time mDispDistance enters a new multiple of
		// msport_awoke_distance (500 when unset) and announces it rounded down to 100; 1040 with
		// step 500 gives bucket 2 and speaks 1000.
		if(!StartupActivity.msport_awoke_timedistance_switch){
			int dis = (int)mDispDistance;
			if(StartupActivity.msport_awoke_distance ==0)
				StartupActivity.msport_awoke_distance =500;
			
			int  val = dis/StartupActivity.msport_awoke_distance;
			if (spoken_bucket != val) {
				spoken_bucket = val;
				dis = (dis/100)*100;
				tm_str = getResources().getString(R.string.tts_sport_you)+ dis;
				tm_str += getResources().getString(R.string.distance_meter);
				str = Double.toString(m_cur_energy);
				int i = str.indexOf(".")+3;
				try {
					str = str.substring(0,i);
				} catch (Exception e) {
				}
				
				str += getResources().getString(R.string.sport_energy_kcal);
				StartupActivity.speak(tm_str + getResources().getString(R.string.sport_energy) + str);
				sys.showToask(getApplicationContext(), tm_str
						+ getResources().getString(R.string.sport_energy) + str);
			}
		
		}
	}

	/**
	 * Last distance bucket announced; reset to 0 by the daily save.
	 */
	private int spoken_bucket = 0;

	/**
	 * Counts whole minutes only, weight * minutes * cur_kcal; 150000 ms gives 2 minutes.
	 */
	public static double getEnergy(int tm) {
		int num  = tm/1000/60;
		return StartupActivity.msport_avoirdupois *num*cur_kcal;
	}
public static double cur_kcal;	

/**
 * Energy rates per minute and per unit of weight, indexed by msport_speed from 0 to 3.
 */
private double[] kcal = { 0.1155, 0.1355, 0.1797, 0.1875 };
private double dis_kcal = (kcal[0]+kcal[1]+kcal[2]+kcal[3])/4;
	/**
	 * Distance added per one-second tick for each msport_speed index while no GPS distance is
	 * pending.
	 */
	private double[] tickDistance = {
	1.125,2.222,3.333,4.166 };

	public String getHour(String tm) {
		return tm.substring(0, 2);
	}

	public String getMin(String tm) {
		return tm.substring(3, 5);
	}

	public String getSecond(String tm) {
		return tm.substring(6, 8);
	}
	/**
	 * Last GPS enabled state seen by the timer handler.
	 */
	Boolean IsOpen = false;

	private Boolean getGPSstatus(){
		 return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	 }  
	private boolean dlgOpen;
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			switch (event) {
			// 第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			// 卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// 获取当前状态
				GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
				// 获取卫星颗数的默认最大值
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				while (iters.hasNext() && count <= maxSatellites) {
					count++;
					GpsSatellite s = iters.next();
				}

				break;
			// 定位启动
			case GpsStatus.GPS_EVENT_STARTED:
				break;
			// 定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				break;
			}
		};
	};	

	/**
	 * Haversine great-circle distance in metres on a sphere of EARTH_RADIUS, rounded to four
	 * decimals.
	 */
	private  double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
	/*根据经纬度，获取与正北方向的夹角*/
	private  double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
        double d = 0;
        lat_a = lat_a * Math.PI / 180.0;
        lng_a = lng_a  * Math.PI / 180.0;
        lat_b = lat_b * Math.PI / 180.0;
        lng_b = lng_b  * Math.PI / 180.0;
        d =  Math.sin(lat_a) * Math.sin(lat_b) + Math.cos(lat_a) * Math.cos(lat_b) * Math.cos(lng_b - lng_a);
        d =  Math.sqrt(1 - d * d);
        d =  Math.cos(lat_b) * Math.sin(lng_b - lng_a) / d;
        d =  Math.asin(d) * 180 / Math.PI;
        return d;
    }
	 /**
	  * WGS-84 equatorial radius in metres.
	  */
	 private final double EARTH_RADIUS = 6378137.0;    
}
