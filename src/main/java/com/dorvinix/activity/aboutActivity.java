/*
 * About screen with three actions: open the system language settings, open upgradeActivity with
 * the text "upgrade", or go back. Only a result for mRequestCode triggers an app-wide EXIT
 * broadcast and closes this screen.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvinix.multiplay.R;

public class aboutActivity extends Activity implements View.OnClickListener
{
	
	private LinearLayout mMainLayout;
	/**
	 * Used both to start the locale settings and to recognise their result, so the two must stay
	 * equal.
	 */
	private int mRequestCode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mMainLayout = (LinearLayout)findViewById(R.id.activityabout);
		mMainLayout.setBackgroundResource(R.drawable.bg_about); 
		findViewById(R.id.about_language).setOnClickListener(this);
		findViewById(R.id.about_upgrade).setOnClickListener(this);
		findViewById(R.id.about_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.about_language) {
			Intent intentLocale = new Intent();
			intentLocale.setAction(Settings.ACTION_LOCALE_SETTINGS);
			startActivityForResult(intentLocale, mRequestCode);
		}else if(v.getId() == R.id.about_upgrade) {
			Intent i = new Intent(aboutActivity.this,upgradeActivity.class);
			i.putExtra(upgradeActivity.UPGRADE_TEXT, "upgrade");
			startActivity(i);
		}else if(v.getId() == R.id.about_back) {
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// returning from the language settings closes the app so it restarts in the new locale
		if( mRequestCode == requestCode) {
			// Any receiver registered for this action gets it, and this activity also finishes
			// itself.
			sendBroadcast(new Intent("com.dorvinix.activity.EXIT"));
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
