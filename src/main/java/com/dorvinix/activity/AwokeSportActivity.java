/*
 * Edits a schedule kept in static fields of StartupActivity: an on/off flag, start and end times
 * counted in minutes since midnight, an interval in minutes and a seven-entry repeat array.
 * onCreate inflates the layout, then initview looks up the views, and initdata registers listeners
 * and draws the switch image, the time texts and the repeat colors. The interval is picked from a
 * list through simplyDlg and mHandler. Start and end are picked in a TimePickerDialog built by
 * onCreateDialog, with get_week telling it which value to edit. After a new start, end or
 * interval, end is raised to at least start plus interval, capped at 23:59, and setAryData
 * redraws.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvinix.dialog.simplyDlg;
import com.dorvinix.multiplay.R;

import java.util.Calendar;

public class AwokeSportActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout mMainLayout;
	private TextView mBtnBack;
	private TextView awoke_switch_prompt;
	
	private ImageButton mAwoke_switch;
	
	private LinearLayout awoke_monday;
	private LinearLayout awoke_weekday;
	private LinearLayout awoke_oneweek;
	private TextView awoke_monday_txt;
	private TextView awoke_weekday_txt;
	private TextView awoke_oneweek_txt;
	
	private TextView week_0;
	private TextView week_1;
	private TextView week_2;
	private TextView week_3;
	private TextView week_4;
	private TextView week_5;
	private TextView week_6;
	
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG1 = 1;
	private static final int TIME_DIALOG2 = 2;
	private static final int TIME_DIALOG3 = 3;
	private Calendar c=null;
	
	private final static int Get_Monday = 0;
	private final static int Get_Weekday = 1;
	private final static int Get_distance = 2;
	/**
	 * Selects the value the time picker edits: Get_Monday for start, Get_Weekday for end,
	 * Get_distance for the interval. onCreateDialog reads it to preset the picker, and the
	 * listener reads it again when a time is set, so it must be assigned before showDialog. Being
	 * static, it is shared by every instance.
	 */
	private static int get_week = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awoke_sport);
		initview();
		initdata();
	}

	private void initview() {
		mMainLayout = (LinearLayout)findViewById(R.id.activitysportawoke);
		mMainLayout.setBackgroundResource(R.drawable.bg_about);
		mBtnBack = (TextView)findViewById(R.id.sportawoke_back);
		awoke_switch_prompt = (TextView)findViewById(R.id.awoke_switch_prompt);
		
		mAwoke_switch = (ImageButton)findViewById(R.id.awoke_switch);
		awoke_monday = (LinearLayout)findViewById(R.id.awoke_monday);
		awoke_weekday = (LinearLayout)findViewById(R.id.awoke_weekday);
		awoke_oneweek = (LinearLayout)findViewById(R.id.awoke_oneweek);
		
		awoke_monday_txt = (TextView)findViewById(R.id.awoke_monday_txt);
		awoke_weekday_txt = (TextView)findViewById(R.id.awoke_weekday_txt);
		awoke_oneweek_txt = (TextView)findViewById(R.id.awoke_oneweek_txt);
		
		week_0 = (TextView)findViewById(R.id.week_0);
		week_1 = (TextView)findViewById(R.id.week_1);
		week_2 = (TextView)findViewById(R.id.week_2);
		week_3 = (TextView)findViewById(R.id.week_3);
		week_4 = (TextView)findViewById(R.id.week_4);
		week_5 = (TextView)findViewById(R.id.week_5);
		week_6 = (TextView)findViewById(R.id.week_6);
	}
	
	private void initdata() {
		mBtnBack.setOnClickListener(this);
		mAwoke_switch.setOnClickListener(this);
		awoke_monday.setOnClickListener(this);
		awoke_weekday.setOnClickListener(this);
		awoke_oneweek.setOnClickListener(this);
		week_0.setOnClickListener(this);
		week_1.setOnClickListener(this);
		week_2.setOnClickListener(this);
		week_3.setOnClickListener(this);
		week_4.setOnClickListener(this);
		week_5.setOnClickListener(this);
		week_6.setOnClickListener(this);
		
		brainAwokeswitch();
		setAryData();
		setRepeat();
	}
	/**
	 * Formats minutes since midnight as the hour, a colon and a two-digit minute, with the hour
	 * unpadded: 485 becomes 8:05 and 1439 becomes 23:59. The interval is shown as its number
	 * followed by the time_minute text.
	 */
	private void setAryData() {
		String s;
		int val = StartupActivity.m_time_start % 60;
		if (val < 10) s = "0" + val;
		else s = val+"";
		awoke_monday_txt.setText(StartupActivity.m_time_start / 60 + ":" + s);
		
		val = StartupActivity.m_time_end % 60;
		if (val < 10) s = "0" + val;
		else s = val+"";
		awoke_weekday_txt.setText(StartupActivity.m_time_end / 60 + ":" + s);
		awoke_oneweek_txt.setText(StartupActivity.m_time_distance+getResources().getString(R.string.time_minute));
		
		String sInfoFormat = getResources().getString(R.string.awoke_switch);
		// The format string is filled with the two time texts just set and the raw interval
		// number. It must therefore take three arguments in that order, and this call must run
		// after the setText calls above.
		String sFinalInfo = String.format(sInfoFormat, awoke_monday_txt.getText(), awoke_weekday_txt.getText(), StartupActivity.m_time_distance);
		awoke_switch_prompt.setText(sFinalInfo);
	}
	
	private void brainAwokeswitch(){
		if(StartupActivity.m_awokeswitch){
			mAwoke_switch.setBackgroundResource(R.drawable.dev_select_open);
		}else{
			mAwoke_switch.setBackgroundResource(R.drawable.dev_select_close);
		}
	}
	
	/**
	 * Entry i of m_repeat colors week_i: red when set, black when clear. The array must have at
	 * least seven entries.
	 */
	private void setRepeat() {
		if(StartupActivity.m_repeat[0]){
			week_0.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_0.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_repeat[1]){
			week_1.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_1.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_repeat[2]){
			week_2.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_2.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_repeat[3]){
			week_3.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_3.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_repeat[4]){
			week_4.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_4.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_repeat[5]){
			week_5.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_5.setTextColor(getResources().getColor(R.color.black));
		}
		if(StartupActivity.m_repeat[6]){
			week_6.setTextColor(getResources().getColor(R.color.red));
		}else{
			week_6.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * msg.obj is expected to be an Integer index into ary_time_minute, the same array passed to
	 * ShowDlg for the interval; the chosen entry is parsed as the interval in minutes. A null
	 * object, an out-of-range index or a non-numeric entry throws.
	 */
	private final Handler mHandler= new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			Integer sel = (Integer) msg.obj;
			String[] items = AwokeSportActivity.this.getResources().getStringArray(R.array.ary_time_minute);
			String str = items[sel];
			StartupActivity.m_time_distance = Integer.parseInt(str);
			// Keeps end at least start plus interval, within the day (23:59 at most). For example,
			// start 480, interval 30 and end 500 move end to 510.
			if(StartupActivity.m_time_start+StartupActivity.m_time_distance>StartupActivity.m_time_end)
				StartupActivity.m_time_end = Math.min(StartupActivity.m_time_start+StartupActivity.m_time_distance, 23 * 60 + 59);
			setAryData();
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.awoke_switch:
			StartupActivity.m_awokeswitch = !StartupActivity.m_awokeswitch;
			brainAwokeswitch();
			break;
		case R.id.week_0:
			// Each weekday view flips only its own flag, but setRepeat repaints all seven.
			StartupActivity.m_repeat[0] = !StartupActivity.m_repeat[0];
			setRepeat();
			break;
		case R.id.week_1:
			StartupActivity.m_repeat[1] = !StartupActivity.m_repeat[1];
			setRepeat();
			break;
		case R.id.week_2:
			StartupActivity.m_repeat[2] = !StartupActivity.m_repeat[2];
			setRepeat();
			break;
		case R.id.week_3:
			StartupActivity.m_repeat[3] = !StartupActivity.m_repeat[3];
			setRepeat();
			break;
		case R.id.week_4:
			StartupActivity.m_repeat[4] = !StartupActivity.m_repeat[4];
			setRepeat();
			break;
		case R.id.week_5:
			StartupActivity.m_repeat[5] = !StartupActivity.m_repeat[5];
			setRepeat();
			break;
		case R.id.week_6:
			StartupActivity.m_repeat[6] = !StartupActivity.m_repeat[6];
			setRepeat();
			break;
		case R.id.sportawoke_back:
			// Closes the screen. The values already live in StartupActivity, so nothing is written
			// here.
			finish();
			break;
		case R.id.awoke_oneweek:
			// Only the interval list goes through simplyDlg; start and end use the time picker
			// below.
			simplyDlg.ShowDlg(R.array.ary_time_minute, AwokeSportActivity.this, false,mHandler);
			break;
		case R.id.awoke_monday:
			get_week = Get_Monday;
			// Managed dialogs are built once per id and then reused, so each picker is removed
			// first: built again, it starts from the current start or end.
			removeDialog(TIME_DIALOG2);
			showDialog(TIME_DIALOG2);
			break;
		case R.id.awoke_weekday:
			get_week = Get_Weekday;
			removeDialog(TIME_DIALOG3);
			showDialog(TIME_DIALOG3);
			break;
		}
	}
	
	/**
	 * Called by showDialog when no dialog is cached for the id. All three time ids share one
	 * builder, so get_week, not the id, decides which value is preset and which one the listener
	 * changes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {  
		Dialog dialog = null;
		switch(id){
        case DATE_DIALOG:
        	// The date picker opens at today's date.
        	c=Calendar.getInstance();
        	dialog =new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker dp, int year, int monthOfYear,
						int dayOfMonth) {
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            break;  

        case TIME_DIALOG1:
        case TIME_DIALOG2:
        case TIME_DIALOG3:
        	c=Calendar.getInstance();
			
			// The picker opens at the current value split into hour and minute; for example, a
			// start of 485 opens at 8 and 5.
			int hour = 0, minute = 0;
			if (get_week == Get_distance){
				hour = StartupActivity.m_time_distance / 60;
            	minute = StartupActivity.m_time_distance % 60;
			}else{
				if (get_week == Get_Monday){
					hour = StartupActivity.m_time_start / 60;
					minute = StartupActivity.m_time_start % 60;
				} else { 
					hour = StartupActivity.m_time_end / 60;
					minute = StartupActivity.m_time_end % 60;
				}
			}
			// The last argument, true, makes the picker use a 24-hour clock, which matches the
			// minutes-since-midnight storage up to 23:59.
			dialog =new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					{
						// start and end are read before any assignment, so the branches below
						// compare against the values in force when the picker was confirmed.
						int start = StartupActivity.m_time_start;
						int end = StartupActivity.m_time_end;
						// A pick of 13:30 gives 810.
						int picked = hourOfDay * 60 + minute;
						if (get_week == Get_Monday){
							StartupActivity.m_time_start = picked;
							// Moving start pushes end forward, to 23:59 at most, when the interval
							// would no longer fit before it.
							if(picked + StartupActivity.m_time_distance > end) {
								StartupActivity.m_time_end = Math.min(picked + StartupActivity.m_time_distance, 23 * 60 + 59);
							}
						}else if(get_week == Get_Weekday){
							// An end earlier than start plus interval is raised to that minimum,
							// 23:59 at most. For example, start 480, interval 30 and a pick of 490
							// give end 510.
							if(picked < StartupActivity.m_time_distance + start){ 
								StartupActivity.m_time_end = Math.min(start + StartupActivity.m_time_distance, 23 * 60 + 59);
							}else{
							    StartupActivity.m_time_end = picked;
							}
						}else{
							// Here the pick is a duration: 0:45 gives 45 minutes, and with start
							// 480 and end 500 the end becomes 525.
							if (start + picked > end) {
								StartupActivity.m_time_end = start + picked;
							}
							StartupActivity.m_time_distance = picked;
						}
					}
					// Every branch ends by redrawing the time texts and the prompt.
					setAryData();	
				}
			}, hour, minute, true);
			break;
		}
        return dialog;  
	}

}
