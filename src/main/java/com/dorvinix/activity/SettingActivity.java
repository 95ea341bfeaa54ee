/*
 * Settings menu that routes taps to other screens and flips the StartupActivity.m_tts_switch flag,
 * redrawing its switch image each time. The header shows the avatar from head.png and the name
 * from StartupActivity.m_myinfo_EntryName. It is refreshed when MyInfoActivity, started for
 * result, returns, since that screen may fetch a new name and avatar.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.util.ImageUtils;
import com.tencent.sample.activitys.MyQQShareActivity;

public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageButton mSetBack;
	private LinearLayout mHead,mSetAbout,mActivity,mTTS,mFriend,mHeadset,set_club;
	private ImageView mHeadbtn,set_tts_switch;
	private LinearLayout mMainLayout;
	private TextView mUserName,entry_no,mUserLevel;  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mMainLayout = (LinearLayout)findViewById(R.id.activityset);
		mMainLayout.setBackgroundResource(R.drawable.bg_set); 
		initview();
		initdata();
	}
	
	private void initview()
	{
		mSetBack = (ImageButton)findViewById(R.id.set_back);
		mHead = (LinearLayout)findViewById(R.id.set_head);
		mHeadbtn = (ImageView)findViewById(R.id.set_head2);
		mSetAbout = (LinearLayout)findViewById(R.id.set_about);
		mActivity = (LinearLayout)findViewById(R.id.set_activity);
		mTTS = (LinearLayout)findViewById(R.id.set_tts);
		mFriend = (LinearLayout)findViewById(R.id.set_friend);
		mHeadset = (LinearLayout)findViewById(R.id.set_headset);
		set_club = (LinearLayout)findViewById(R.id.set_club);
		mUserName = (TextView)findViewById(R.id.set_username);
		entry_no = (TextView)findViewById(R.id.entry_no);
		set_tts_switch = (ImageView)findViewById(R.id.set_tts_switch);
		// The switch image reflects the flag's current value whenever the screen is created.
		if(StartupActivity.m_tts_switch)
		{
			set_tts_switch.setBackgroundResource(R.drawable.dev_select_open);
		}
		else
		{
			set_tts_switch.setBackgroundResource(R.drawable.dev_select_close);
		}
	}
	
	private void initdata()
	{
		mSetBack.setOnClickListener(this);
		mHead.setOnClickListener(this);
		mHeadbtn.setOnClickListener(this);
		mSetAbout.setOnClickListener(this);
		mActivity.setOnClickListener(this);
		mTTS.setOnClickListener(this);
		mFriend.setOnClickListener(this);
		mHeadset.setOnClickListener(this);
		set_club.setOnClickListener(this);
		Bitmap bm = ImageUtils.readBitmap("head.png", this);
		// Before any avatar is saved there is no bitmap, and the layout's own image stays.
		if(bm != null)
		{
			mHeadbtn.setImageBitmap(bm);
		}
		
		mUserName.setText(StartupActivity.m_myinfo_EntryName);
		// If mQQAuth is null, the NullPointerException is caught and entry_no keeps its layout
		// text.
		try {
			if(StartupActivity.mQQAuth.isSessionValid())
			{
				entry_no.setText(R.string.entry_qq);
			}
			else
			{
				entry_no.setText(R.string.entry_no);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		
		case R.id.set_back:
			finish();
			break;
		// Both the switch image and its whole row toggle the same flag; the new value takes effect
		// at once through the static field.
		case R.id.set_tts_switch:
		case R.id.set_tts:
		   StartupActivity.m_tts_switch = !StartupActivity.m_tts_switch;
		   if(StartupActivity.m_tts_switch)
		   {
			   set_tts_switch.setBackgroundResource(R.drawable.dev_select_open);
		   }
		   else 
		   {
			   set_tts_switch.setBackgroundResource(R.drawable.dev_select_close);
		   }
		   break;
		case R.id.set_head:
		case R.id.set_head2:
			intent = new Intent(this, MyInfoActivity.class);
			startActivityForResult(intent, 0);//会执行onActivityResult函数
			break;
			
		case R.id.set_friend:
			// Shares with the set_friend style string and a fixed title text.
			intent = new Intent(this, com.tencent.sample.activitys.MyQQShareActivity.class);
			intent.putExtra("SHARE_style", getResources().getString(R.string.set_friend));
			intent.putExtra("SHARE_title", "m.sample-vendor.example/U5.apk");
			startActivity(intent);
			break;
			
		case R.id.set_headset:
			intent = new Intent(this, MyDevActivity.class);
			startActivity(intent);
			break;
			
		case R.id.set_about:
			intent = new Intent(this, aboutActivity.class);
			startActivity(intent);
			break;
		case R.id.set_club:
			Uri uri = Uri.parse("http://wsq.qq.com/reflow/224929258"); 
			intent =new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;
		case R.id.set_activity:
			intent = new Intent(this, AwokeSportActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Runs for any request code. It reloads the avatar and name, then sets entry_qq without
		// checking the session.
		Bitmap bm = ImageUtils.readBitmap("head.png", this);
		if(bm != null)
		{
			mHeadbtn.setImageBitmap(bm);
		}
		mUserName.setText(StartupActivity.m_myinfo_EntryName);
		entry_no.setText(R.string.entry_qq);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
