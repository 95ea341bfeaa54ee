/*
 * Lets the user switch a setting between a time mode and a distance mode and pick the value for
 * that mode, keeping all of it in static fields of StartupActivity that other screens share.
 * onCreate inflates the layout, initview looks up the views, and initdata registers this activity
 * as their click listener before calling brainSwitch, which redraws from the shared fields. Every
 * click changes one field and then redraws. Custom values go through simplyDlg, whose result
 * arrives in mHandler. Leaving by the back button or the back key sends a broadcast with action
 * com.android.ui.SPORT_AWOKE_SWITCH.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinix.dialog.simplyDlg;
import com.dorvinix.multiplay.R;

public class AwokeBrainActivity extends Activity implements View.OnClickListener {

	private LinearLayout mMainLayout;
	private TextView mBtnBack;
	private LinearLayout mbrainswitch;
	private LinearLayout mbraintime;
	private LinearLayout mbraindistance;
	private TextView awoke_bytime;
	private TextView awoke_bydistance;
	
	private TextView awoke_time_prompt;
	private TextView awoke_distance_prompt;
	
	private TextView awoke_time_define;
	private TextView awoke_time_10min;
	private TextView awoke_time_30min;
	private TextView awoke_time_60min;
	
	private TextView awoke_distance_1km;
	private TextView awoke_distance_2km;
	private TextView awoke_distance_5km;
	private TextView awoke_distance_define;
	
	private static final int Get_TIME = 0;
	private static final int Get_DISTANCE = 1;
	/**
	 * Records which list the pending custom-value dialog shows, so mHandler knows whether the
	 * returned index belongs to ary_time_minute or ary_time_distance. It must be set before
	 * simplyDlg.ShowDlg is called; being static, one value is shared by every instance of the
	 * activity.
	 */
	private static int get_value = Get_TIME;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awoke_brain);
		
		mMainLayout = (LinearLayout)findViewById(R.id.activitybrain);
		mMainLayout.setBackgroundResource(R.drawable.bg_set);
		// initview must run before initdata, because initdata registers listeners on the fields
		// that initview fills and then draws through them.
		initview();
		initdata();
	}

	private void initview() {
		mBtnBack = (TextView)findViewById(R.id.brain_back);
		awoke_bytime = (TextView)findViewById(R.id.awoke_bytime);
		awoke_bydistance = (TextView)findViewById(R.id.awoke_bydistance);
		
		awoke_time_prompt = (TextView)findViewById(R.id.awoke_time_prompt);
		awoke_distance_prompt = (TextView)findViewById(R.id.awoke_distance_prompt);
		awoke_time_define =  (TextView)findViewById(R.id.awoke_time_define);
		awoke_time_10min =  (TextView)findViewById(R.id.awoke_time_10min);
		awoke_time_30min =  (TextView)findViewById(R.id.awoke_time_30min);
		awoke_time_60min =  (TextView)findViewById(R.id.awoke_time_60min);
		
		awoke_distance_1km =  (TextView)findViewById(R.id.awoke_distance_1km);
		awoke_distance_2km =  (TextView)findViewById(R.id.awoke_distance_2km);
		awoke_distance_5km =  (TextView)findViewById(R.id.awoke_distance_5km);
		awoke_distance_define =  (TextView)findViewById(R.id.awoke_distance_define);
		
		mbrainswitch = (LinearLayout)findViewById(R.id.brain_switch);
		mbraintime = (LinearLayout)findViewById(R.id.brain_time);
		mbraindistance = (LinearLayout)findViewById(R.id.brain_distance);
	}
	
	/**
	 * Redraws from StartupActivity.msport_awoke_timedistance_switch. Both panels are first hidden
	 * and both labels reset to white, so afterwards exactly one panel is visible and one label is
	 * blue. True selects the time panel with the left background; false selects the distance panel
	 * with the right one.
	 */
	private void brainSwitch(){
		mbraintime.setVisibility(View.GONE);
		mbraindistance.setVisibility(View.GONE);
		awoke_bytime.setTextColor(getResources().getColor(R.color.white));
		awoke_bydistance.setTextColor(getResources().getColor(R.color.white));
		
		if(StartupActivity.msport_awoke_timedistance_switch){
			mbrainswitch.setBackgroundResource(R.drawable.brain_select_left);
			mbraintime.setVisibility(View.VISIBLE);
			// The prompt is the stored number followed by the unit string; for example, a stored
			// 10 gives "10" followed by the time_minute text.
			awoke_time_prompt.setText(StartupActivity.msport_awoke_time+getResources().getString(R.string.time_minute));
			awoke_bytime.setTextColor(getResources().getColor(R.color.blue2));
		}else{
			mbrainswitch.setBackgroundResource(R.drawable.brain_select_right);
			mbraindistance.setVisibility(View.VISIBLE);
			awoke_distance_prompt.setText(StartupActivity.msport_awoke_distance+getResources().getString(R.string.distance_meter));
			awoke_bydistance.setTextColor(getResources().getColor(R.color.blue2));
		}
	}
	
	private void initdata() {
		mBtnBack.setOnClickListener(this);
		awoke_time_define.setOnClickListener(this);
		awoke_time_10min.setOnClickListener(this);
		awoke_time_30min.setOnClickListener(this);
		awoke_time_60min.setOnClickListener(this);
		awoke_distance_1km.setOnClickListener(this);
		awoke_distance_2km.setOnClickListener(this);
		awoke_distance_5km.setOnClickListener(this);
		awoke_distance_define.setOnClickListener(this);
		mbrainswitch.setOnClickListener(this);
		brainSwitch();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("dxb", "keyCode="+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key broadcasts without finishing here; the key is then passed on to the
			// default handling below.
			Intent intent = new Intent("com.android.ui.SPORT_AWOKE_SWITCH");
			sendBroadcast(intent);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Receives the result of the custom-value dialogs. msg.obj must be a non-null Integer that
	 * indexes the array chosen by get_value, and that array's entries must parse as integers;
	 * otherwise unboxing, indexing or parsing throws.
	 */
	private final Handler mHandler= new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			Integer sel = (Integer) msg.obj;
			if(get_value == Get_TIME){
				String[] items = AwokeBrainActivity.this.getResources().getStringArray(R.array.ary_time_minute);
				String str = items[sel];
				StartupActivity.msport_awoke_time = Integer.parseInt(str);
			}else{
				String[] items = AwokeBrainActivity.this.getResources().getStringArray(R.array.ary_time_distance);
				String str = items[sel];
				StartupActivity.msport_awoke_distance = Integer.parseInt(str);
			}
			brainSwitch();
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.brain_back:
			Intent intent = new Intent("com.android.ui.SPORT_AWOKE_SWITCH");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.brain_switch:
			// Toggling only flips the mode. The value for the other mode stays as it was and
			// reappears when the user switches back.
			StartupActivity.msport_awoke_timedistance_switch = !StartupActivity.msport_awoke_timedistance_switch;
			brainSwitch();
			break;
		case R.id.awoke_time_10min:
			StartupActivity.msport_awoke_time = 5;
			brainSwitch();
			break;
		case R.id.awoke_time_30min:
			StartupActivity.msport_awoke_time = 10;
			brainSwitch();
			break;
		case R.id.awoke_time_60min:
			StartupActivity.msport_awoke_time = 15;
			brainSwitch();
			break;
		case R.id.awoke_time_define:
			get_value = Get_TIME;
			simplyDlg.ShowDlg(R.array.ary_time_minute, AwokeBrainActivity.this, false,mHandler);
			break;
		case R.id.awoke_distance_1km:
			StartupActivity.msport_awoke_distance = 500;
			brainSwitch();
			break;
		case R.id.awoke_distance_2km:
			StartupActivity.msport_awoke_distance = 1000;
			brainSwitch();
			break;
		case R.id.awoke_distance_5km:
			StartupActivity.msport_awoke_distance = 1500;
			brainSwitch();
			break;
		case R.id.awoke_distance_define:
			get_value = Get_DISTANCE;
			simplyDlg.ShowDlg(R.array.ary_time_distance, AwokeBrainActivity.this, false,mHandler);
			break;	
		}
	}
	
}
