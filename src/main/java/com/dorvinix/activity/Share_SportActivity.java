/*
 * Shows a sport summary passed in as string extras and shares it as a screenshot. The share button
 * enables the window decor view's drawing cache, saves that bitmap with ImageUtils.saveBmp and
 * passes the returned path as SHARE_url to MyQQShareActivity.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.util.ImageUtils;
import com.tencent.sample.activitys.MyQQShareActivity;

public class Share_SportActivity extends Activity implements View.OnClickListener{

	private LinearLayout mMainLayout;
	private TextView mBtnBack,share_date,sport_aim,sport_time,sport_energy,sport_grade,sport_fact;
	private ImageButton mBtnQQ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sportshare);
		mMainLayout = (LinearLayout)findViewById(R.id.activitysportshare);
		mMainLayout.setBackgroundResource(R.drawable.bg_set); 
		
		mBtnBack = (TextView)findViewById(R.id.share_back);
		mBtnBack.setOnClickListener(this);
		
		mBtnQQ = (ImageButton)findViewById(R.id.share_qq);
		mBtnQQ.setOnClickListener(this);
		
		share_date = (TextView)findViewById(R.id.share_date);
		sport_aim = (TextView)findViewById(R.id.sport_aim);
		sport_time = (TextView)findViewById(R.id.sport_time);
		sport_energy = (TextView)findViewById(R.id.sport_energy);
		sport_grade = (TextView)findViewById(R.id.sport_grade);
		sport_fact = (TextView)findViewById(R.id.sport_fact);
		
		Intent i = getIntent();
		// Extras are read once in onCreate; the sender must use these exact left_ keys.
		share_date.setText(i.getStringExtra("left_date"));
		// sport_fact takes left_rundistance, while sport_aim takes left_sportdistance.
		sport_fact.setText(i.getStringExtra("left_rundistance"));
		sport_aim.setText(i.getStringExtra("left_sportdistance"));
		sport_time.setText(i.getStringExtra("left_sporttime"));
		sport_energy.setText(i.getStringExtra("left_sportenergy"));
		sport_grade.setText(i.getStringExtra("left_sportgrade"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_back:
			finish();
			break;
			
		case R.id.share_qq:
			Bitmap bp = Bitmap.createBitmap(StartupActivity.screenWidth, StartupActivity.screenHeight, 
					Bitmap.Config.ARGB_8888);
			// capture the current screen and share it
			View decorview = getWindow().getDecorView();
			// The drawing cache must be enabled before getDrawingCache, which then renders the
			// whole visible window, including the summary views.
			decorview.setDrawingCacheEnabled(true);
			Bitmap bitmap = decorview.getDrawingCache();
			String strPath = ImageUtils.saveBmp(bitmap);
			Intent intent = new Intent(this,MyQQShareActivity.class);
			intent.putExtra("SHARE_style", getResources().getString(R.string.sport_share));
			// Empty title, so only the style text and the image path describe the share.
			intent.putExtra("SHARE_title", "");
			intent.putExtra("SHARE_url", strPath);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	

}
