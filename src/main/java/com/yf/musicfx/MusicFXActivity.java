/*
 * Menu screen that inflates activity_musicfx and makes its three LinearLayout rows open JunHengQi,
 * HuanJingYinXiao or ZengQiang. The activity registers itself as the click listener of every row.
 * onClick tells the rows apart by view id, starts the matching activity and logs the row id under
 * the MusicFX tag.
 */
package com.yf.musicfx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvinix.multiplay.R;

public class MusicFXActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "MusicFX";
	
	private LinearLayout mJunHengQi;
	private LinearLayout mHuanJingYinXiao;
	private LinearLayout mZengQiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicfx);
		
		// The casts expect these ids to be LinearLayouts in activity_musicfx; an id missing from
		// that layout gives null, and the setOnClickListener calls below then throw.
		mJunHengQi = (LinearLayout)findViewById(R.id.musicfx_ll_junhengqi);
		mHuanJingYinXiao = (LinearLayout)findViewById(R.id.musicfx_ll_huanjingyinxiao);
		mZengQiang = (LinearLayout)findViewById(R.id.musicfx_ll_zengqiang);
		
		mJunHengQi.setOnClickListener(this);
		mHuanJingYinXiao.setOnClickListener(this);
		mZengQiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A view id outside the three cases matches no branch, so nothing is started or logged.
		switch (view.getId()) {
		case R.id.musicfx_ll_junhengqi:
			Intent jhq = new Intent(MusicFXActivity.this, JunHengQi.class);			
			startActivity(jhq);			
			Log.i(TAG, "musicfx_ll_junhengqi");			
			break;
			
		case R.id.musicfx_ll_huanjingyinxiao:
			Intent hjyx = new Intent(MusicFXActivity.this, HuanJingYinXiao.class);			
			startActivity(hjyx);			
			Log.i(TAG, "musicfx_ll_huanjingyinxiao");			
			break;
			
		case R.id.musicfx_ll_zengqiang:
			Intent zq = new Intent(MusicFXActivity.this, ZengQiang.class);			
			startActivity(zq);			
			Log.i(TAG, "musicfx_ll_zengqiang");			
			break;
		}
	}
}
