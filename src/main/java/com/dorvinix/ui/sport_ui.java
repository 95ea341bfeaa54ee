/*
 * Drives a three-page sport screen: a left page that steps through saved workout records read from
 * sport_service.sport_db, a middle page with live run figures and controls, and a right page with
 * GPS status. The constructor inflates and binds the pages, registers a broadcast receiver, fills
 * default texts and starts a one-second timer whose messages make sport_play copy sport_service's
 * static figures into the views. db_pos and myCursor together pick the stored record the left page
 * shows, and getLeftData leaves the cursor on that row for the delete button to read. Settings and
 * background pictures pass through static fields of StartupActivity, and un_init must be called to
 * stop the timer, drop the pending message, unregister the receiver and close the cursor.
 */
package com.dorvinix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinix.Adapter.MyPagerAdapter;
import com.dorvinix.activity.AwokeBrainActivity;
import com.dorvinix.activity.ModeActivity;
import com.dorvinix.activity.OpenglDemo;
import com.dorvinix.activity.SettingActivity;
import com.dorvinix.activity.Share_SportActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.player.AbstractTimer;
import com.dorvinix.player.SingleSecondTimer;
import com.dorvinix.util.DateUtil;
import com.dorvinix.util.YF_wifi_manager;
import com.dorvinix.util.sys;
import com.scroll.navigation.HomeActivity;
import com.yf.RoundProgressBar.RoundProgressBar;
import com.yf.picture.GridAdapter;
import com.yf.service.sport_service;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every button and layout bound in initdata; onClick dispatches
 * on the clicked view's id.
 */
public class sport_ui implements View.OnClickListener {
	/**
	 * Actions registered in initdata and handled by SportReceiver; other components broadcast them
	 * to make this screen reread settings or the database.
	 */
	public static final String SPORT_AWOKE_SWITCH = "com.android.ui.SPORT_AWOKE_SWITCH";
	public static final String SPORT_REFRESH_DATABASE = "com.android.ui.SPORT_REFRESH_DATABASE";
	public static final String SPORT_TOTAL_DISTANCE = "com.android.ui.SPORT_TOTAL_DISTANCE";
	public static final String TAG = "dxb";
	private Context mContext;
	private ViewPager mViewPager;
	private View view,view1;
	/**
	 * Pages in pager order: index 0 is the record page, 1 the live page shown first, 2 the GPS
	 * page.
	 */
	List<View> viewList;
	private AbstractTimer mPlayTimer;
  	private String mCurTime;
	private TextView right_txt1,right_txt2,right_txt3,right_txt4,right_txt5;
	//left
	private TextView left_date,left_sporttime,left_rundistance,
			left_sportenergy,left_sportgrade,left_shareaim;
	private LinearLayout left_sporttrack,left_sportpre,left_sportdel,left_sportnext;
	/**
	 * Last result of sport_db.select(). After getLeftData its position is the displayed record; it
	 * is closed before each new select and in un_init.
	 */
	private Cursor myCursor = null;
	//mid
	private TextView mid_date,mid_running,mid_sport_prmpt,mid_total,mid_sport_grade,mid_ll_play_text,
		mid_ll_sportenergy,mid_ll_sporttime;
	private ImageView mid_ll_play_img;
	private LinearLayout	mid_ll_date,mid_set,mid_ll_play,mid_ll_air,mid_ll_alarm,mid_ll_energy,mid_ll_time,mid_ll_track;
	private TextView right_gps,right_prompt,right_txt;
	private RoundProgressBar mRoundProgressBar;
	/**
	 * db_pos is the zero-based row of the record on the left page; m_mid_total_len is the
	 * character count of the target text, which sizes getNullString's padding.
	 */
	private int db_pos,m_mid_total_len;
	private Button btshare,btSys;
	private TextView sport_alarm_mode;
	private static final int REFRESH_CURPOS = 0x1;
	private static final int REFRESH_LEFT_DATA = 0x2;
	/**
	 * Becomes true the first time sport_play sees a running session and is not reset here, so the
	 * "no GPS" prompt is then no longer shown while stopped.
	 */
	private boolean sport_gps_pmt;

	/**
	 * Runs on the thread that created this object, so the view updates below happen on that
	 * thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_CURPOS: // 每秒刷新运动显示
			       sport_play();
			       break;
				case REFRESH_LEFT_DATA:
					// Posted only once, ten seconds after initdata, to replace the placeholder
					// record page with row 0.
					getLeftData(db_pos);
					break;
			}
		}
	};
	
	   /**
	    * Applies broadcast changes to this screen; the Bluetooth actions are matched only while
	    * StartupActivity reports the sport page as current, and their branches take no action.
	    */
	   private class SportReceiver extends BroadcastReceiver {


			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
					if (action.equals("com.yf.picture.SPORT_PIC_CHANGE")) {                      //更换图片
						int pos = intent.getIntExtra("PIC_POS", 0);

						// The index is checked against GridAdapter.mItems so an out-of-range or
						// default 0 on an empty list leaves sport_bg_id unchanged.
						if (pos >= 0 && pos < GridAdapter.mItems.size()) {
							GridAdapter.Item it = GridAdapter.mItems.get(pos);
							StartupActivity.sport_bg_id = it.resId;
						}

						// The path is stored whether or not the index was valid, and becomes null
						// if the intent carries no PIC_PATH extra.
						String s = intent.getStringExtra("PIC_PATH");
						StartupActivity.m_sport_pic_path = s;
					}
					else if (action.equals(SPORT_REFRESH_DATABASE)) {
						// A changed database makes the left page jump back to the first row of a
						// fresh select.
						db_pos = 0;
						getLeftData(db_pos);
					}
					else if (action.equals(SPORT_AWOKE_SWITCH)) {
						if(StartupActivity.msport_awoke_timedistance_switch)
							sport_alarm_mode.setText(R.string.awoke_bytime);
						else
							sport_alarm_mode.setText(R.string.awoke_bydistance);
					} 
					else if (action.equals(SPORT_TOTAL_DISTANCE)) {
						mid_total.setText(StartupActivity.msport_total*1000 + "m");
						// The length must be updated before getNullString runs on the next line,
						// because it chooses the padding width.
						m_mid_total_len = mid_total.getText().toString().length();
						mid_running.setText(getNullString(0) + "m");
					}
					else if (action.equals("com.android.util.BLUETOOTH_CLOSE")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_EJECT")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_FAST_FORWARD")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_NEXT")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_PAUSE")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_PLAY")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_PRE")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_REWIND")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					} 
					else if (action.equals("com.android.util.BLUETOOTH_STOP")) {
						if (StartupActivity.mPosition == StartupActivity.mIndictor_sport) {
							
						}
					}
			}
	   }
	   
	
	
	
	/**
	 * initview must run before initdata, which attaches listeners to the views it binds.
	 */
	public sport_ui(Context context){
			this.mContext = context;
			sport_gps_pmt = false;
			initview();
			initdata();
	}
	
	public void initview(){
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		View v1 = mInflater.inflate(R.layout.sport_left, null);
		View v2 =  mInflater.inflate(R.layout.sport_mid, null);
		View v3 = mInflater.inflate(R.layout.sport_right, null);

		viewList = new ArrayList<View>();
		viewList.add(v1);
		viewList.add(v2);
		viewList.add(v3);

		// The pager and the share and settings buttons live in the third view of
		// HomeActivity.verticalViews1, not in the three inflated pages.
		view1 = HomeActivity.verticalViews1.get(2);
		mViewPager = (ViewPager) view1.findViewById(R.id.viewpager_sport);
		mViewPager.setAdapter(new MyPagerAdapter(viewList,mContext));
		// Starts on the live page, with the records to its left and GPS status to its right.
		mViewPager.setCurrentItem(1);

		//left
		view = viewList.get(0);
		left_date = (TextView)view.findViewById(R.id.left_date1);
		left_sporttime = (TextView)view.findViewById(R.id.left_sporttime);
		left_rundistance = (TextView)view.findViewById(R.id.left_rundistance);
		left_sportenergy = (TextView)view.findViewById(R.id.left_sportenergy);
		left_sportgrade = (TextView)view.findViewById(R.id.left_sportgrade);
		left_sporttrack = (LinearLayout)view.findViewById(R.id.left_sporttrack);
		left_shareaim = (TextView)view.findViewById(R.id.left_shareaim);		
		left_sportpre = (LinearLayout)view.findViewById(R.id.left_sportpre);
		left_sportdel = (LinearLayout)view.findViewById(R.id.left_sportdel);
		left_sportnext = (LinearLayout)view.findViewById(R.id.left_sportnext);
			


		//mid
		view = viewList.get(1);

		mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar3);
		mid_ll_date = (LinearLayout) view.findViewById(R.id.mid_ll_date);
		mid_set = (LinearLayout) view.findViewById(R.id.mid_ll_sport_set);
		mid_date = (TextView) view.findViewById(R.id.mid_date);
		mid_running = (TextView) view.findViewById(R.id.sport_set_running);
		mid_sport_prmpt =  (TextView) view.findViewById(R.id.mid_sport_prmpt);
		mid_total = (TextView) view.findViewById(R.id.sport_set_total);
		mid_sport_grade = (TextView) view.findViewById(R.id.mid_sport_grade);
		mid_ll_play_text = (TextView) view.findViewById(R.id.mid_ll_play_text);
		mid_ll_sporttime = (TextView) view.findViewById(R.id.mid_ll_sporttime);
		mid_ll_sportenergy = (TextView) view.findViewById(R.id.mid_ll_sportenergy);
		// Placeholder until the first timer tick replaces it with sport_service.m_cur_energy.
		mid_ll_sportenergy.setText("0.0"+mContext.getResources().getString(R.string.sport_energy_kcal));
		mid_ll_air = (LinearLayout) view.findViewById(R.id.mid_ll_air);
		mid_ll_alarm = (LinearLayout) view.findViewById(R.id.mid_ll_alarm);
		sport_alarm_mode =  (TextView) view.findViewById(R.id.sport_alarm_mode);
		// Same choice SportReceiver makes on SPORT_AWOKE_SWITCH, so the label is right before any
		// broadcast arrives.
		if(StartupActivity.msport_awoke_timedistance_switch)
			sport_alarm_mode.setText(R.string.awoke_bytime);
		else
			sport_alarm_mode.setText(R.string.awoke_bydistance);
		mid_ll_energy = (LinearLayout) view.findViewById(R.id.mid_ll_energy);
		mid_ll_play = (LinearLayout) view.findViewById(R.id.mid_ll_play);
		mid_ll_time = (LinearLayout) view.findViewById(R.id.mid_ll_time);
		mid_ll_track = (LinearLayout) view.findViewById(R.id.mid_ll_track);
		mid_ll_play_img = (ImageView)  view.findViewById(R.id.mid_ll_play_img);

		//right
		view = viewList.get(2);
		right_txt = (TextView) view.findViewById(R.id.right_txt);
		right_txt.setText("");
		right_gps = (TextView) view.findViewById(R.id.right_gps);
		right_prompt = (TextView) view.findViewById(R.id.right_prompt);
		right_txt1 = (TextView) view.findViewById(R.id.right_txt1);
		right_txt2 = (TextView) view.findViewById(R.id.right_txt2);
		right_txt3 = (TextView) view.findViewById(R.id.right_txt3);
		right_txt4 = (TextView) view.findViewById(R.id.right_txt4);
		right_txt5 = (TextView) view.findViewById(R.id.right_txt5);
		// Looked up in view1 rather than the right page, so they are present whichever page is
		// showing.
		btshare = (Button)view1.findViewById(R.id.sport_share);
		btSys =  (Button)view1.findViewById(R.id.sport_sys);
		
	}
	
	public void initdata(){
		
		btshare.setOnClickListener(this);
		btSys.setOnClickListener(this);
		
		left_sporttrack.setOnClickListener(this);
		left_sportpre.setOnClickListener(this);
		left_sportdel.setOnClickListener(this);
		left_sportnext.setOnClickListener(this);
	
		mid_ll_date.setOnClickListener(this);
		mid_set.setOnClickListener(this);
		mid_date.setOnClickListener(this);
		mid_ll_play.setOnClickListener(this);
		mid_ll_air.setOnClickListener(this);
		mid_ll_alarm.setOnClickListener(this);
		mid_ll_energy.setOnClickListener(this);
		mid_ll_time.setOnClickListener(this);
		mid_ll_track.setOnClickListener(this);
		mid_sport_prmpt.setOnClickListener(this);
		
		
		// Every action tested in SportReceiver is added here; an action missing from the filter
		// would never reach onReceive.
		IntentFilter filter = new IntentFilter("com.yf.picture.SPORT_PIC_CHANGE");                                                  //背景图片更换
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
		filter.addAction(SPORT_TOTAL_DISTANCE);
		filter.addAction(SPORT_AWOKE_SWITCH);
		filter.addAction(SPORT_REFRESH_DATABASE);
		mReceiver = new SportReceiver();
		// Paired with unregisterReceiver in un_init; registering again without un_init would leave
		// a second live receiver.
		mContext.registerReceiver(mReceiver, filter);                                
		ShowToday();
		// The no-argument overload shows the day before today with zero figures until the delayed
		// REFRESH_LEFT_DATA loads a real record.
		dispLeftData();
		
		
		mid_total.setText(StartupActivity.msport_total*1000 + "m");
		m_mid_total_len = mid_total.getText().toString().length();
		// With a target text such as 5000m (five characters) getNullString pads 0 to width four,
		// giving "   0m".
		mid_running.setText(getNullString(0) + "m");
		
		mCurTime = DateUtil.getCurTime();
		mPlayTimer = new SingleSecondTimer(mContext);
		mPlayTimer.setHandler(mHandler, REFRESH_CURPOS);
		// From here mHandler receives REFRESH_CURPOS and sport_play refreshes the live figures
		// until un_init stops the timer.
		mPlayTimer.startTimer(); // 启动计时器
		db_pos = 0;
		mHandler.sendEmptyMessageDelayed(REFRESH_LEFT_DATA, 10000);
	
	}
	private SportReceiver mReceiver;
		/**
		 * Reads sport_service's static fields on each tick; every number is turned to text by
		 * cutting Double.toString at the decimal point instead of rounding.
		 */
		private void sport_play(){
			String str ;
			int pos;
			// For example mDispDistance 30.0 gives 30.0/0.75 = 40.0, shown as "40" followed by the
			// step unit on both the mid and right pages.
			str = Double.toString(sport_service.mDispDistance/0.75);
			pos = str.indexOf(".");
			str = str.substring(0, pos);
			mid_running.setText(str + mContext.getResources().getString(R.string.sport_step));
			right_prompt.setText(str + mContext.getResources().getString(R.string.sport_step));

		    // While running, the button shows the pause image and the prompt shows the distance so
		    // far, e.g. 123.9 is shown as "123".
		    if(sport_service.sport_state==true){
		    	 mid_ll_play_img.setBackgroundResource(R.drawable.sport_pause);
				 mid_ll_play_text.setText(R.string.sport_run);
					str = Double.toString(sport_service.mDispDistance);
					pos = str.indexOf(".");
					str = str.substring(0, pos);

				 mid_sport_prmpt.setText(mContext.getResources().getString(R.string.sport_about) + str + mContext.getResources().getString(R.string.distance_meter));	
				 sport_gps_pmt = true;
		    }
		    else
		    {  	    
		    	 mid_ll_play_img.setBackgroundResource(R.drawable.sport_start);
		    	 mid_ll_play_text.setText(R.string.sport_start);

				// While stopped, the GPS prompt shows only if no satellite is reported and no run
				// has been seen; otherwise a nonzero distance is shown, and at zero distance the
				// prompt keeps its last text.
				if ((sport_service.gps_num == 0) && !sport_gps_pmt)
					mid_sport_prmpt.setText(mContext.getResources().getString(R.string.sport_gps_prompt));
				else if(sport_service.mDispDistance != 0.0){ 
						 str = Double.toString(sport_service.mDispDistance);
						 pos = str.indexOf(".");
						 str = str.substring(0, pos);
						 mid_sport_prmpt.setText(mContext.getResources().getString(R.string.sport_about) + str + mContext.getResources().getString(R.string.distance_meter));	
				}
				
		    }
		    mid_ll_sporttime.setText(sys.formatTimeFromMSInt(sport_service.sport_time));
		    str = Double.toString(sport_service.m_cur_energy);
			pos = str.indexOf(".");
			// 保留两位小数,位数不足时保持原样
			try{
				// Keeps two decimals: "12.3456" becomes "12.34"; for "12.5" the end index 5
				// exceeds the length 4, the exception is caught and "12.5" is shown as is.
				str = str.substring(0, pos + 3);
			}catch (Exception e){
				
			}
		    mid_ll_sportenergy.setText(str + mContext.getResources().getString(R.string.sport_energy_kcal));

			    // Grades above 100 leave both the ring and the text at their last value.
			    if(sport_service.m_grade <= 100){
			    	mRoundProgressBar.setProgress((int) sport_service.m_grade);
		    	    str = Double.toString(sport_service.m_grade);
					pos = str.indexOf(".");
					str = str.substring(0, pos);
					mid_sport_grade.setText(str + mContext.getResources().getString(R.string.sport_share_fen));
			    
			    }

			right_txt.setText(sport_service.gps_txt);
			String sInfoFormat = mContext.getResources().getString(R.string.sport_gps_search);
			// sport_gps_search is a format string taking the satellite count as its one argument.
			String sFinalInfo = String.format(sInfoFormat, sport_service.gps_num);
		    
		    right_gps.setText(sFinalInfo);
	   }

		/**
		 * Reselects the whole table and walks to row pos, displaying it and leaving the cursor
		 * there; a null or empty result, or a pos past the last row, leaves the left page
		 * unchanged.
		 */
		public void getLeftData(int pos){

			if (myCursor != null)
				myCursor.close();
			myCursor = sport_service.sport_db.select();
			if (myCursor == null) {
				return;
			}
			if (!myCursor.moveToFirst()) {
				return;
			}
			String date;
			String total;
			String time;
			String energy;
			String grade;
			String distance;

			// Columns read are: 1 date, 2 target, 3 time, 4 grade, 5 distance, 6 energy; column 0
			// is the id used for deletion.
			for (int i = 0; i < myCursor.getCount(); i++) {
				if(i == pos){
			    	date = myCursor.getString(1);
			    	total = myCursor.getString(2);
			    	time = myCursor.getString(3);
			    	energy = myCursor.getString(6);
			    	grade = myCursor.getString(4);
			    	distance = myCursor.getString(5);
			    	dispLeftData(date,total,time,energy,grade,distance);
			    	break;
				}
				myCursor.moveToNext();
			}
		
	   }
		
		/**
		 * Unit strings are appended here, so the database values are expected without units.
		 */
		public void dispLeftData(String date,String total,String time,String energy,String grade,String distance){
			left_date.setText(date);
			left_shareaim.setText(total + "m");
		    left_sporttime.setText(time);
		    left_sportenergy.setText(energy + mContext.getResources().getString(R.string.sport_energy_kcal));
		    left_sportgrade.setText(grade + mContext.getResources().getString(R.string.sport_share_fen));
		    left_rundistance.setText(distance + mContext.getResources().getString(R.string.sport_step));
		}
		/**
		 * Shown at start and after the last record is deleted.
		 */
		public void dispLeftData(){
			left_date.setText(DateUtil.getSpecifiedDayBefore(DateUtil.today()));
			left_shareaim.setText("0"+"m");
		    left_sporttime.setText("00:00:00");
		    left_sportenergy.setText("0" + mContext.getResources().getString(R.string.sport_energy_kcal));
		    left_sportgrade.setText("0" + mContext.getResources().getString(R.string.sport_share_fen));
		    left_rundistance.setText("0" + mContext.getResources().getString(R.string.sport_step));
		}
		
		/**
		 * Left-pads dis with spaces to the target text's length minus its "m" suffix, so a length
		 * of 6 gives width 5; any length other than 5 or 6 gives width 3.
		 */
		public String getNullString(int dis){
			String sport_null = null;
			
			if(m_mid_total_len-1 == 5)
				sport_null = String.format("% 5d", dis);
			else if(m_mid_total_len-1 == 4)
				sport_null = String.format("% 4d", dis);
			else
				sport_null = String.format("% 3d", dis);

			return sport_null;

		}
		
		public void ShowToday() {
			mid_date.setText(DateUtil.today());
		}
		/**
		 * Undoes the setup from initdata; after it the timer stops posting and broadcasts no
		 * longer reach this object.
		 */
		public void un_init(){
			mPlayTimer.stopTimer();
			mHandler.removeMessages(REFRESH_LEFT_DATA);
			
			mContext.unregisterReceiver(mReceiver);
			
		     if(myCursor != null)
		    	 myCursor.close();

		}
	/**
	 * Left-page actions operate on db_pos and myCursor; the other cases open activities or call
	 * sport_service.
	 */
	@Override
	public void onClick(View v) {
		Intent i;
			switch(v.getId()) {
			   case R.id.sport_share:
			        i = new Intent(mContext, Share_SportActivity.class);
			        i.putExtra("left_date", left_date.getText().toString());
			        i.putExtra("left_sporttime", left_sporttime.getText().toString());
			        i.putExtra("left_rundistance", left_rundistance.getText().toString());
			        i.putExtra("left_sportenergy", left_sportenergy.getText().toString());
			        i.putExtra("left_sportgrade", left_sportgrade.getText().toString());
			        // The share activity receives the texts already shown on the left page, units
			        // included.
			        i.putExtra("left_sportdistance", left_shareaim.getText().toString());
			        mContext.startActivity(i);
			        break;
			    case R.id.sport_sys:
			        i = new Intent(mContext, SettingActivity.class);                   
			        mContext.startActivity(i);
			        break;
			        
				
				//left	
			   case R.id.left_sportpre:                  //上一个
			    // Nothing happens until a non-empty cursor has been loaded.
			    if(myCursor == null || myCursor.getCount() == 0)
			    	;
			    else{
			    	// At the first row a toast is shown instead, and the same row is reloaded.
			    	if(db_pos > 0)
			    	{
			    	    db_pos--;
			    	}else
			    	{
			    		sys.showToask(mContext, mContext.getResources().getString(R.string.sport_page_prompt));	
			    	}
			    		
			    	getLeftData(db_pos);
			    }
			    break;
			    
			   case R.id.left_sportdel:
				    Log.e(TAG,"db_pos="+db_pos);

				    if(myCursor == null || myCursor.getCount() == 0)
				    	;
				    else{
				    	// Reads the id from the cursor's current row, which getLeftData left on
				    	// the displayed record.
				    	int id= myCursor.getInt(0);//获取第一列的值,第一列的索引从0开始
				    	sport_service.sport_db.delete(id);
				    	Log.e(TAG,"db="+myCursor.getString(2));
				    	myCursor.close();
				    	// Reselected so the count and rows reflect the deletion before db_pos is
				    	// checked.
				    	myCursor = sport_service.sport_db.select();

				    	if(myCursor.getCount() == 0){

				    		dispLeftData();
				    	}else{
				    		// The next record has moved into db_pos; after the last one it wraps to
				    		// 0. If no rows remain, the placeholder values are shown instead.
				    		if(db_pos >= myCursor.getCount())
				    		    db_pos=0;
				    		getLeftData(db_pos);
				    		
				    	}
				    }				    
				    break;
				    
				    
			   case R.id.left_sportnext:                 //下一个
				    if(myCursor != null)
				    	myCursor.close();
				    // Reselects first so records added since the last load are counted before
				    // moving.
				    myCursor = sport_service.sport_db.select();

				    if(myCursor.getCount() == 0)
				    	;
				    else{
				    	// At the last row a toast is shown and db_pos stays, e.g. with 3 rows
				    	// db_pos stops at 2.
				    	if(db_pos < myCursor.getCount()-1)
				    	{
				    	    db_pos++;
				    	}else
				    	{
				    		sys.showToask(mContext, mContext.getResources().getString(R.string.sport_page_prompt));	
				    	}
				    	getLeftData(db_pos);
				    }

				    break;
				    
	        	//mid
				case R.id.mid_ll_sport_set:
					i = new Intent(mContext, ModeActivity.class);                   
			        mContext.startActivity(i);
					break;		
					
				case R.id.mid_sport_prmpt:
					// Tapping the prompt hands the GPS check to sport_service.
					sport_service.checkGps(mContext);	
					break;	
	        	case R.id.mid_ll_track:
	        		// The track view opens only with a network connection; otherwise a toast is
	        		// shown.
	        		if(YF_wifi_manager.isNetworkConnected(mContext)){
	        			i = new Intent(mContext, OpenglDemo.class);
				        mContext.startActivity(i);
			        }else{				
			        	sys.showToask(mContext, mContext.getResources().getString(R.string.sport_net_prompt));				        	
			        }
	    	   		break;	
	    	   		
	        	case R.id.mid_ll_alarm:
	        		i = new Intent(mContext, AwokeBrainActivity.class);
			        mContext.startActivity(i);  			  
	        		
	        		break;				
				
			}
		
			
	}

	/**
	 * Always returns false; no state of this class is consulted.
	 */
	public static boolean getRun() {
		return false;
	}

}
