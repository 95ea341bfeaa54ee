/*
 * Shows a screen with account and password text views and an entry image button over a background
 * image set in code, and registers this activity as the click listener of all three.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinix.multiplay.R;

public class EntryActivity extends Activity implements View.OnClickListener {

	private LinearLayout mMainLayout;
	private TextView mAccount;
	private TextView mPassword;
	private ImageButton mEmtry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter);
		
		mMainLayout = (LinearLayout)findViewById(R.id.activityenter);
		// Setting the background here replaces any background the layout gives the root view.
		mMainLayout.setBackgroundResource(R.drawable.entry_logo);
		initview();
		initdata();
	}

	/**
	 * The casts must match the view types in activity_enter; otherwise the findViewById results
	 * throw ClassCastException.
	 */
	private void initview(){
		mAccount = (TextView)findViewById(R.id.entry_account_content);
		mPassword = (TextView)findViewById(R.id.entry_password_content);	
		mEmtry = (ImageButton)findViewById(R.id.entry_entry);
	}
		
	private void initdata(){
		mAccount.setOnClickListener(this);
		mPassword.setOnClickListener(this);
		mEmtry.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
	}

}
