/*
 * Shows and edits the user profile that lives in static fields of StartupActivity: name, sex,
 * height, weight and birth date, plus an avatar stored as head.png. Each edit path (height dialog,
 * date picker, return from another activity, profile fetch) writes those static fields and then
 * calls setManInfo, which redraws the profile views from them. onClickLogin logs in through
 * StartupActivity.mTencent when the mQQAuth session is not valid, then fetches the profile with
 * updateUserInfo. The SDK callbacks post results to mHandler, which updates the views on the main
 * thread and saves the rounded avatar.
 */
package com.dorvinix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.util.ImageUtils;
import com.dorvinix.util.sys;
import com.tencent.connect.UserInfo;
import com.tencent.sample.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout myinfo_woman, myinfo_man, myinfo_date,set_level_ll;
	private ImageButton mSetBack,mMan,mWoman;
	/**
	 * Passed to showDialog, but onCreateDialog ignores the id and always builds the date picker.
	 */
	private static final int DATE_PICKER = 0;
	private TextView mUserInfo,mDate,mAge,mManHeight,mLevel,mWomanHeight;
	private ImageView mUserLogo;
	private UserInfo mInfo;
	private LinearLayout mMainLayout;
    private static final int REQ_STATUS_CHECK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_myinfo);
		 mMainLayout = (LinearLayout)findViewById(R.id.activitymyinfo);
		 mMainLayout.setBackgroundResource(R.drawable.bg_set); 
		 initview();
		 initdata();
	}
	
	private void initview()
	{
		mSetBack = (ImageButton)findViewById(R.id.myinfo_back);
		myinfo_woman = (LinearLayout)findViewById(R.id.myinfo_woman_ll);
		myinfo_man = (LinearLayout)findViewById(R.id.myinfo_man_ll);
		myinfo_date = (LinearLayout)findViewById(R.id.myinfo_date);
		mUserInfo = (TextView)findViewById(R.id.myinfo_username);
		mDate = (TextView)findViewById(R.id.myinfo_default_date);
		mAge = (TextView)findViewById(R.id.myinfo_default_age);
		mUserLogo = (ImageView)findViewById(R.id.myinfo_btn_head);
		mMan = (ImageButton)findViewById(R.id.myinfo_man);
		mWoman = (ImageButton)findViewById(R.id.myinfo_woman);
		mManHeight = (TextView)findViewById(R.id.myinfo_man_height);
		mWomanHeight = (TextView)findViewById(R.id.myinfo_woman_height);
	}
	
	private void initdata()
	{
		mSetBack.setOnClickListener(this);
		myinfo_woman.setOnClickListener(this);
		myinfo_man.setOnClickListener(this);
		myinfo_date.setOnClickListener(this);
		
		mUserLogo.setOnClickListener(this);    

		// head.png is the file mHandler writes after a profile fetch, so the last fetched avatar
		// shows without a new login.
		mUserLogo.setImageBitmap(ImageUtils.readBitmap("head.png", this));
		setManInfo();	
		// While the name still equals the set_username resource string, login and a profile fetch
		// start as soon as the screen opens.
		if(StartupActivity.m_myinfo_EntryName.equals(getResources().getString(R.string.set_username)))
			onClickLogin();
		
	}
	
	

	public void setManInfo()
	{
		// mWomanHeight shows the weight value msport_avoirdupois with the kg suffix, not a height.
		mManHeight.setText(StartupActivity.m_myinfo_height+getResources().getString(R.string.myinfo_centimeter_height));
		mWomanHeight.setText(StartupActivity.msport_avoirdupois+getResources().getString(R.string.sport_kg));
		// Only M_MYINFO_MAN takes this branch; any other value of m_myinfo_man_woman draws the
		// woman state.
		if(StartupActivity.m_myinfo_man_woman == StartupActivity.M_MYINFO_MAN)
		{
			mMan.setBackgroundResource(R.drawable.info_man_n);
			mWoman.setBackgroundResource(R.drawable.info_woman_p);
		}
		else {
			mMan.setBackgroundResource(R.drawable.info_man_p);
			mWoman.setBackgroundResource(R.drawable.info_woman_n);
		}
		mUserInfo.setText(StartupActivity.m_myinfo_EntryName);
		Calendar calendar = Calendar.getInstance();
		// With no stored birth date, today's date is shown and the age is fixed at 1; the month
		// gets +1 because Calendar.MONTH counts from zero.
		if(StartupActivity.m_myinfo_date.equals(""))
		{
			mDate.setText(""+calendar.get(Calendar.YEAR)
		             +"/" +(calendar.get(Calendar.MONTH)+1)
		             +"/" +calendar.get(Calendar.DAY_OF_MONTH));
			mAge.setText("1"+getResources().getString(R.string.myinfo_default_age));
		}
		else {
			mDate.setText(StartupActivity.m_myinfo_date);
			// Relies on the date starting with a four-digit year, as onDateSet writes it;
			// otherwise parseInt throws NumberFormatException. Only years are subtracted, so month
			// and day are ignored: a birth year 30 below the current year shows 30 even before the
			// birthday.
			String birthYear = StartupActivity.m_myinfo_date.substring(0, 4);
			int born = Integer.parseInt(birthYear);
			int thisYear = calendar.get(Calendar.YEAR);
			Log.e("dxb","born="+born+" thisYear="+thisYear);
			mAge.setText((thisYear-born)+getResources().getString(R.string.myinfo_default_age));
		}
	     
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("dxb", "requestCode="+requestCode);
		// Request and result codes are not checked; the view is always redrawn because the
		// activity that returns, such as ModeActivity, may have changed the static profile fields.
		setManInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 protected void dialog() {   
		 final EditText et = new EditText(this);  
		 // Number-only input, so only digits reach parseInt; a number too long for an int still
		 // makes it throw.
		 et.setInputType(InputType.TYPE_CLASS_NUMBER);
		 new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.info_input))
		 .setIcon(android.R.drawable.ic_dialog_info).setView(et)
		 .setPositiveButton(getResources().getString(R.string.info_ok), new DialogInterface.OnClickListener() {	 
         @Override  
         public void onClick(DialogInterface dialog, int which) {
        	 String strInput = et.getText().toString();
        	 // An empty entry leaves the stored height unchanged.
        	 if(!strInput.equals(""))
     		 {
        		 StartupActivity.m_myinfo_height = Integer.parseInt(strInput);
        		 setManInfo();
     		 }
         }   
		 }).setNegativeButton(getResources().getString(R.string.info_cancel), null).show();     
	 }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myinfo_back:
			finish();
			break;
			
		// Tapping the woman row opens ModeActivity, and the man row opens the height dialog; the
		// returned result is handled in onActivityResult.
		case R.id.myinfo_woman_ll:
			Intent intent = new Intent(this,ModeActivity.class);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.myinfo_man_ll:
			dialog();
			break;
			
		case R.id.myinfo_date:
			// showDialog caches the managed dialog after the first call to onCreateDialog, so its
			// initial date is the date when it was first opened.
			showDialog(DATE_PICKER);
			break;
			
		case R.id.myinfo_btn_head:
			onClickLogin();
			break;

		default:
			break;
		}
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		Calendar calendar= Calendar.getInstance();
		DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
	         @Override
	             public void onDateSet(DatePicker dp, int year,
	            		 int month, int dayOfMonth) {
	        	 // DatePicker months count from zero, hence +1; the stored form is year/month/day
	        	 // without zero padding, which setManInfo parses by its first four characters.
	        	 StartupActivity.m_myinfo_date = String.valueOf(year) + "/"
                         + String.valueOf(month+1) + "/"
                         + String.valueOf(dayOfMonth);
	        	 setManInfo();
	         }
	     };
    	 dialog = new DatePickerDialog(this, mDateListener,
                 calendar.get(Calendar.YEAR),
                 calendar.get(Calendar.MONTH),
                 calendar.get(Calendar.DAY_OF_MONTH));
			return dialog;
	}
	
	 /**
	  * Created as a field while the activity is built on the main thread, so it runs on the main
	  * looper. what 0 carries the profile JSONObject and what 1 carries the avatar Bitmap.
	  */
	 Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {

	            if(msg.what == 0) {
	                JSONObject response = (JSONObject) msg.obj;
	                if(response.has("nickname")) {
	                    try {
	                        mUserInfo.setVisibility(android.view.View.VISIBLE);
	                        mUserInfo.setText(response.getString("nickname"));     
	                        // The nickname is also stored statically, so setManInfo and
	                        // SettingActivity show it later and initdata stops auto-login.
	                        StartupActivity.m_myinfo_EntryName  = response.getString("nickname");
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }
	                if(response.has("gender")) {
	                    try {
	                    	String strGernder = response.getString("gender");
	                    	// Compares against the localized man string; any other gender value,
	                    	// including one in another language, is stored as woman.
	                    	if(strGernder.equals(getResources().getString(R.string.man)))
	                    		StartupActivity.m_myinfo_man_woman = StartupActivity.M_MYINFO_MAN;
	                    	else
	                    		StartupActivity.m_myinfo_man_woman = StartupActivity.M_MYINFO_WOMAN;
	                    	setManInfo();
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }else if(msg.what == 1){
	            	Bitmap bitmap = (Bitmap)msg.obj;
	            	// The rounded bitmap is both shown and written to head.png, which initdata and
	            	// SettingActivity read back.
	            	bitmap = ImageUtils.toRoundBitmap(bitmap);
                    mUserLogo.setImageBitmap(bitmap);
                    mUserLogo.setVisibility(android.view.View.VISIBLE);

                    ImageUtils.writeBitmap("head.png",MyInfoActivity.this, bitmap);
	            }
	        }
	    };

    private void onClickLogin() {
        // With no valid session, login runs first and its completion calls updateUserInfo; with a
        // valid session the profile is fetched directly.
        if(!StartupActivity.mQQAuth.isSessionValid()){
            IUiListener listener =  new BaseUiListener(){
                @Override
                protected void doComplete(JSONObject values) {
                    updateUserInfo();
                }
            };
            StartupActivity.mTencent.loginWithOEM(this, "all", listener,"10000144","10000144","xxxx");
        }else{
            updateUserInfo();
        }
    }

    private void updateUserInfo() {
        // Without a valid session nothing is fetched and no callback fires.
        if (StartupActivity.mQQAuth  != null && StartupActivity.mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                	sys.showToask(MyInfoActivity.this,e.errorMessage);
                }

                @Override
                public void onComplete(final Object response) {
                    // The profile JSON is handed to mHandler as what 0, because this callback may
                    // not run on the main thread.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                    // download the avatar off the UI thread
                    new Thread(){

                        @Override
                        public void run() {
                            JSONObject json = (JSONObject)response;
                            // The avatar is posted only when the key read, figureurl_qq_2, is there.
                            if(json.has("figureurl_qq_2")){
                                Bitmap bitmap = null;
                                try {
                                    // If getString throws, bitmap stays null and is still posted
                                    // as what 1.
                                    bitmap = Util.getbitmap(json.getString("figureurl_qq_2"));
                                } catch (JSONException e) {

                                }
	                            Message msg = new Message();
	                            msg.obj = bitmap;
	                            msg.what = 1;
	                            mHandler.sendMessage(msg);
                            }
                        }

                    }.start();
                }

                @Override
                public void onCancel() {
                	sys.showToask(MyInfoActivity.this, "cancel");
                }
            };
            // Built from the current session token, so it must follow a successful login.
            mInfo = new UserInfo(this, StartupActivity.mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    /**
     * Casts each response to JSONObject and passes it to doComplete, which subclasses override; by
     * default it does nothing. Errors and cancels show a toast and close the Util dialog.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(MyInfoActivity.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(MyInfoActivity.this, getResources().getString(R.string.info_cancel));
            Util.dismissDialog();
        }
    }
}
