/*
 * Edits one of two shared settings, picked by the PLAY_INDEX intent extra: an alarm start time
 * (hour and minute in StartupActivity.m_alarm_start) or a timer length in minutes
 * (StartupActivity.m_alarm_timer). onCreate shows the section for the chosen mode, then fills the
 * prompt, the time label, the on/off switch and the seven weekday labels from StartupActivity's
 * static fields. Clicks and the time picker write straight back into those static fields and then
 * redraw the matching views, so other screens reading them see changes at once, with no separate
 * save step. The picker is a managed dialog under TIME_DIALOG_ID, and it is re-seeded each time it
 * is shown.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvinix.multiplay.R;
import com.scroll.navigation.HomeActivity;

public class alarmActivity extends Activity implements View.OnClickListener{
	/**
	 * Mode taken from PLAY_INDEX. It is also used as the index into
	 * StartupActivity.m_alarm_switch, so the extra must be a valid index there.
	 */
	private int mStyle;
	private ImageButton mswitch;
	private ImageView divider1;
	private ImageView divider2;
	private ImageView divider3;
	/**
	 * Local copy of the on/off state for the current mode, kept in step with
	 * StartupActivity.m_alarm_switch[mStyle] by onClick.
	 */
	private boolean m_switch;
	/**
	 * Intent extra key read in onCreate; when the extra is missing the screen falls back to
	 * INDEX_alam.
	 */
	public static final String PLAY_INDEX = "player_index";
	public static final int INDEX_alam = 0;    
	public static final int INDEX_timing = 1;  
	private LinearLayout mMainLayout; 
	private TextView mBtnBack;
	private TextView m_Time;
	private TextView m_Minute;
	private TextView m_Repeat;
	private TextView m_Prompt;
	private TextView m_Prompt2;
	private TextView week_0;
	private TextView week_1;
	private TextView week_2;
	private TextView week_3;
	private TextView week_4;
	private TextView week_5;
	private TextView week_6;
	private TextView alarm_workday;
	private LinearLayout mTop; 
	private LinearLayout mMid; 
	private LinearLayout mBottom; 
	private TextView m_title;
	
	private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATAPICK = 0;
    private static final int SHOW_TIMEPICK = 2;
    private static final int TIME_DIALOG_ID = 3;
    private DatePickerDialog.OnDateSetListener mDateSetListener = 
    	    new DatePickerDialog.OnDateSetListener() {
    	        public void onDateSet(DatePicker view,
    	                int year, int monthOfYear, int dayOfMonth) {
    	            updateDateDisplay();
    	        }
    };
    /**
     * setpromptText must run first because it stores the picked time in the shared fields that
     * updateTimeDisplay then reads back.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = 
    	    new TimePickerDialog.OnTimeSetListener() {
    	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    	        	setpromptText(hourOfDay,minute);
    	        	updateTimeDisplay();
    	        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		mMainLayout = (LinearLayout)findViewById(R.id.activityalarm);
		mMainLayout.setBackgroundResource(R.drawable.bg_about);
		mStyle = getIntent().getIntExtra(PLAY_INDEX, INDEX_alam);
		mBtnBack = (TextView) findViewById(R.id.alarm_back);
		mBtnBack.setOnClickListener(this);
		m_title = (TextView) findViewById(R.id.awoke_title);
		mTop = (LinearLayout) findViewById(R.id.ll_alarm_top);
		mTop.setOnClickListener(this);
		mTop.setVisibility(View.GONE);
		mMid = (LinearLayout) findViewById(R.id.ll_alarm_mid);
		mMid.setOnClickListener(this);
		mMid.setVisibility(View.GONE);
		// Alarm mode shows only the top row (start time); any other value shows only the middle
		// row (timer length).
		if(mStyle == INDEX_alam){
			m_title.setText(R.string.title_section1);
			mTop.setVisibility(View.VISIBLE);
									
		}else{
			m_title.setText(R.string.title_section2);
			mMid.setVisibility(View.VISIBLE);
		}
		mBottom = (LinearLayout) findViewById(R.id.ll_alarm_bottom);
		mBottom.setOnClickListener(this);
		mswitch = (ImageButton) findViewById(R.id.awoke_switch);
		mswitch.setOnClickListener(this);
		
		m_Time = (TextView) findViewById(R.id.awoke_time);
		m_Minute = (TextView) findViewById(R.id.awoke_minute);
		m_Repeat = (TextView) findViewById(R.id.awoke_repeat);
		m_Prompt = (TextView) findViewById(R.id.awoke_prompt);
		m_Prompt2 = (TextView) findViewById(R.id.awoke_prompt2);
		week_0 = (TextView) findViewById(R.id.week_0);
		week_1 = (TextView) findViewById(R.id.week_1);
		week_2 = (TextView) findViewById(R.id.week_2);
		week_3 = (TextView) findViewById(R.id.week_3);
		week_4 = (TextView) findViewById(R.id.week_4);
		week_5 = (TextView) findViewById(R.id.week_5);
		week_6 = (TextView) findViewById(R.id.week_6);
		
		
		week_0.setOnClickListener(this);
		week_1.setOnClickListener(this);
		week_2.setOnClickListener(this);
		week_3.setOnClickListener(this);
		week_4.setOnClickListener(this);
		week_5.setOnClickListener(this);
		week_6.setOnClickListener(this);
		divider1 = (ImageView) this.findViewById(R.id.divider1);  
		divider2 = (ImageView) this.findViewById(R.id.divider2);
		divider3 = (ImageView) this.findViewById(R.id.divider3);
		// Timer mode splits the stored minutes into hours and minutes, e.g. 95 gives 1 and 35,
		// which setpromptText turns back into 95. It also hides the bottom row and its dividers.
		if(mStyle == INDEX_alam){
			setpromptText(StartupActivity.m_alarm_start[0], StartupActivity.m_alarm_start[1]);
			divider2.setVisibility(View.GONE);
		}else{
			setpromptText(StartupActivity.m_alarm_timer/60, StartupActivity.m_alarm_timer%60);
			divider1.setVisibility(View.GONE);
			mBottom.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		}
		// Runs after setpromptText so the label shows the value just written back to the shared
		// fields.
		updateTimeDisplay();
		
		// Only a stored 1 counts as on; any other value shows the switch as off.
		m_switch = (StartupActivity.m_alarm_switch[mStyle] == 1)?true:false;
		alarmswitch();
		setRepeat();
	}
	
	/**
	 * Stores the time in the shared fields and builds both prompt lines. In alarm mode the end
	 * time is derived and wraps past midnight: 23:45 gives minute (45+30)%60 = 15, and the hour
	 * rolls to 24 and then resets to 0, so the end is 0:15. Minutes below 10 get a leading zero
	 * (7:05), but hours are not padded.
	 */
	public void setpromptText(int endmHour,int endmMinute){
		if(mStyle == INDEX_alam){
			String prompt = getResources().getString(R.string.alarm_prompt01);
			StartupActivity.m_alarm_start[0] = endmHour;
			StartupActivity.m_alarm_start[1] = endmMinute;
			prompt += endmHour   ;
			prompt += ":" ;
			prompt += (endmMinute < 10) ? ("0" + endmMinute) : endmMinute ;
			prompt += getResources().getString(R.string.alarm_prompt02);
			// the end time is 30 minutes after the start time
			if((endmMinute + 30)>=60){
				// The hour only advances when the minutes overflow, and it wraps from 24 back to
				// 0.
				if(++endmHour >= 24)
					endmHour = 0;
			}
			int minute = (endmMinute + 30) %60;	
			StartupActivity.m_alarm_end[0] = endmHour;
			StartupActivity.m_alarm_end[1] = minute;
			prompt += endmHour;
			prompt += ":";
			prompt += (minute < 10)? ("0"+minute):minute ;
			prompt += getResources().getString(R.string.alarm_prompt03);
			m_Prompt.setText(prompt); 
			m_Prompt2.setText(R.string.alarm_prompt04);
		}else{
			// Timer mode stores total minutes, e.g. picker 1:35 gives 1*60+35 = 95. The value is
			// copied into HomeActivity.m_alarm_timer as well.
			String prompt = getResources().getString(R.string.alarm_prompt10);
			StartupActivity.m_alarm_timer = endmHour*60+endmMinute;
			HomeActivity.m_alarm_timer = StartupActivity.m_alarm_timer;
			prompt += StartupActivity.m_alarm_timer;
			prompt += getResources().getString(R.string.alarm_prompt11);
			m_Prompt.setText(prompt); 
			m_Prompt2.setText(R.string.alarm_prompt12);
		}
		
	}
	
	/**
	 * Only redraws the switch background from m_switch; it does not write the shared state.
	 */
	public void alarmswitch(){
		if (m_switch){
			mswitch.setBackgroundResource(R.drawable.dev_select_open);
		}
		else{
			mswitch.setBackgroundResource(R.drawable.dev_select_close);
		}
	}
	
	/**
	 * Colours each weekday label red when its flag in StartupActivity.m_alarm_repeat is set and
	 * black otherwise; index 0 maps to week_0, through index 6 to week_6.
	 */
	private void setRepeat(){
		if(StartupActivity.m_alarm_repeat[0]){
			week_0.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_0.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_alarm_repeat[1]){
			week_1.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_1.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_alarm_repeat[2]){
			week_2.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_2.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_alarm_repeat[3]){
			week_3.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_3.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_alarm_repeat[4]){
			week_4.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_4.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_alarm_repeat[5]){
			week_5.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_5.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_alarm_repeat[6]){
			week_6.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_6.setTextColor(getResources().getColor(R.color.black));
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.alarm_back:
			finish();
			break;
		// Flips the local flag, redraws the switch, then stores 1 or 0 for the current mode in the
		// shared array.
		case R.id.awoke_switch:
			m_switch = !m_switch;
			alarmswitch();
			StartupActivity.m_alarm_switch[mStyle] = (m_switch)?1:0;
			break;
		// Both rows open the same picker; onPrepareDialog decides which stored value seeds it.
		case R.id.ll_alarm_top:
			showDialog(TIME_DIALOG_ID);
			break;
		case R.id.ll_alarm_mid:
			showDialog(TIME_DIALOG_ID);
			break;
		// Each weekday click flips its shared flag, then all seven labels are recoloured.
		case R.id.week_0:
			StartupActivity.m_alarm_repeat[0] = (StartupActivity.m_alarm_repeat[0])?false:true;
			setRepeat();
			break;
		case R.id.week_1:
			StartupActivity.m_alarm_repeat[1] = !StartupActivity.m_alarm_repeat[1]?true:false;
			setRepeat();
			break;
		case R.id.week_2:
			StartupActivity.m_alarm_repeat[2] = !StartupActivity.m_alarm_repeat[2]?true:false;
			setRepeat();
			break;
		case R.id.week_3:
			StartupActivity.m_alarm_repeat[3] = !StartupActivity.m_alarm_repeat[3]?true:false;
			setRepeat();
			break;
		case R.id.week_4:
			StartupActivity.m_alarm_repeat[4] = !StartupActivity.m_alarm_repeat[4]?true:false;
			setRepeat();
			break;
		case R.id.week_5:
			StartupActivity.m_alarm_repeat[5] = !StartupActivity.m_alarm_repeat[5]?true:false;
			setRepeat();
			break;
		case R.id.week_6:
			StartupActivity.m_alarm_repeat[6] = !StartupActivity.m_alarm_repeat[6]?true:false;
			setRepeat();
			break;
		default:
			break;
		}
		
	}
	
	private void updateDateDisplay() {
	}
	/**
	 * Alarm mode writes "H:MM" into m_Time, e.g. hour 7 and minute 5 give "7:05". Timer mode
	 * writes the minute count followed by the time_minute string into m_Minute.
	 */
	private void updateTimeDisplay() {
		if(mStyle == INDEX_alam)
			m_Time.setText(
                (new StringBuilder().append(StartupActivity.m_alarm_start[0]))
				.append(":")
				.append((StartupActivity.m_alarm_start[1] < 10) ? ("0" + StartupActivity.m_alarm_start[1])
						: StartupActivity.m_alarm_start[1]));
		else
			m_Minute.setText(
				(new StringBuilder().append(StartupActivity.m_alarm_timer))
				.append(getResources().getString(R.string.time_minute)));					
	}
	/**
	 * The managed-dialog mechanism calls this once per id. The picker starts at 0:00 in 24-hour
	 * view, and any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this,
						mTimeSetListener, 0, 0, true);
		}
		return null;
	}
	/**
	 * Runs before every showing, so the picker opens on the current stored value instead of the
	 * 0:00 it was created with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case TIME_DIALOG_ID:
				if(mStyle == INDEX_alam){
					((TimePickerDialog) dialog).updateTime(
							StartupActivity.m_alarm_start[0], StartupActivity.m_alarm_start[1]);
				}else{
					((TimePickerDialog) dialog).updateTime(
							StartupActivity.m_alarm_timer/60, StartupActivity.m_alarm_timer%60);
				}
			break;
		}
	}
}
