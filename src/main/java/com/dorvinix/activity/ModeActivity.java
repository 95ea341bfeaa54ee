/*
 * Settings screen for the sport mode that reads and writes static fields of StartupActivity
 * directly. onCreate copies the stored msport_total, msport_avoirdupois, by-mode and speed level
 * into the views, and each radio button click stores its choice at once. The two text fields are
 * read back only when leaving, through the back view or the hardware back key. Both paths then
 * broadcast "com.android.ui.SPORT_TOTAL_DISTANCE" so that listeners can reread the values.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinix.multiplay.R;

/**设置模式*/
public class ModeActivity extends Activity implements View.OnClickListener {
	private LinearLayout mMainLayout;
	private TextView sport_back;
	private RadioButton radioButton_speed;
	private RadioButton radioButton_distance;
	
	private RadioButton radioButton_normal;
	private RadioButton radioButton_low;
	private RadioButton radioButton_mid;
	private RadioButton radioButton_hight;
	private LinearLayout mLL_speed;

	private TextView sport_total_edit;
	private TextView sport_avoirdupois_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode);
		mMainLayout=(LinearLayout) findViewById(R.id.activitymode);
		mMainLayout.setBackgroundResource(R.drawable.bg_set);
		mLL_speed = (LinearLayout) findViewById(R.id.LL_speed);
		radioButton_normal=(RadioButton) findViewById(R.id.radioButton_normal);
		radioButton_low=(RadioButton) findViewById(R.id.radioButton_lower);
		radioButton_mid=(RadioButton) findViewById(R.id.radioButton_mid);
		radioButton_hight=(RadioButton) findViewById(R.id.radioButton_hight);
		radioButton_speed=(RadioButton) findViewById(R.id.radioButton_speed);
		radioButton_distance=(RadioButton) findViewById(R.id.radioButton_distance);
		sport_back=(TextView) findViewById(R.id.sport_set_back);
		sport_back.setOnClickListener(this);
		sport_total_edit = (TextView) findViewById(R.id.sport_total_edit);
		// Concatenating with an empty string turns the int into text for the field.
		sport_total_edit.setText(""+StartupActivity.msport_total);
		sport_avoirdupois_edit = (TextView) findViewById(R.id.sport_avoirdupois_edit);
		sport_avoirdupois_edit.setText(""+StartupActivity.msport_avoirdupois);
		radioButton_normal.setOnClickListener(this);
		radioButton_low.setOnClickListener(this);
		radioButton_mid.setOnClickListener(this);
		radioButton_hight.setOnClickListener(this);
		radioButton_speed.setOnClickListener(this);
		radioButton_distance.setOnClickListener(this);
		// msport_by_mode 0 checks speed; any other value checks distance.
		if(StartupActivity.msport_by_mode==0){
			radioButton_speed.setChecked(true);
			radioButton_distance.setChecked(false);
		}else{
			radioButton_speed.setChecked(false);
			radioButton_distance.setChecked(true);
		}
		// All four are unchecked first so that exactly one ends up checked below: 0 normal, 1
		// lower, 2 mid, anything else high.
		radioButton_normal.setChecked(false);
		radioButton_low.setChecked(false);
		radioButton_mid.setChecked(false);
		radioButton_hight.setChecked(false);
		if(StartupActivity.msport_speed==0){
			radioButton_normal.setChecked(true);
		}else if(StartupActivity.msport_speed==1){
			radioButton_low.setChecked(true);
		}else if(StartupActivity.msport_speed==2){
			radioButton_mid.setChecked(true);
		}else{
			radioButton_hight.setChecked(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Empty text keeps the stored value; any other text is parsed as a base-ten int and
			// stored.
			String str_sport_total_edit = sport_total_edit.getText().toString();
			if (!str_sport_total_edit.equals("")){
				StartupActivity.msport_total = Integer.parseInt(str_sport_total_edit);
			}

			String str_sport_avoirdupois_edit = sport_avoirdupois_edit.getText().toString();
			if (!str_sport_avoirdupois_edit.equals("")){
				StartupActivity.msport_avoirdupois = Integer.parseInt(str_sport_avoirdupois_edit);
			}
			Intent mintent=new Intent("com.android.ui.SPORT_TOTAL_DISTANCE");
			sendBroadcast(mintent);
		}
		// After saving, the back key still reaches the default handling, so it keeps its usual
		// behaviour; other keys pass straight through.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sport_set_back:
			// Same save and broadcast as the hardware back key, followed by finish.
			String str_sport_total_edit = sport_total_edit.getText().toString();
			if (!str_sport_total_edit.equals("")){
				StartupActivity.msport_total = Integer.parseInt(str_sport_total_edit);
			}

			String str_sport_avoirdupois_edit = sport_avoirdupois_edit.getText().toString();
			if (!str_sport_avoirdupois_edit.equals("")){
				StartupActivity.msport_avoirdupois = Integer.parseInt(str_sport_avoirdupois_edit);
			}
			Intent mintent=new Intent("com.android.ui.SPORT_TOTAL_DISTANCE");
			sendBroadcast(mintent);

			finish();
			break;
			
		case R.id.radioButton_speed:
			// Radio choices go into StartupActivity's static fields at once, independent of the
			// text-field save on exit.
			StartupActivity.msport_by_mode=0;
			break;
			
		case R.id.radioButton_distance:
			StartupActivity.msport_by_mode=1;
			break;
			
		
		case R.id.radioButton_normal:
			StartupActivity.msport_speed=0;
			break;
		case R.id.radioButton_lower:
			StartupActivity.msport_speed=1;
			break;
		case R.id.radioButton_mid:
			StartupActivity.msport_speed=2;
			break;
		// The view id radioButton_hight is stored as speed level 3.
		case R.id.radioButton_hight:
			StartupActivity.msport_speed=3;
			break;
		}
	}
}
