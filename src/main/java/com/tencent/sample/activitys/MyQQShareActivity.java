package com.tencent.sample.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.tencent.sample.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Shares a song, a station, a sport screenshot or the app's link to QQ. The form is filled from
 * the extras SHARE_style (what is shared, shown as the summary), SHARE_title and SHARE_url, and
 * the answer of the QQ call is shown as a toast.
 */
public class MyQQShareActivity extends Activity implements View.OnClickListener {

	public static final String SHARE_style = "SHARE_style";
	public static final String SHARE_title = "SHARE_title";
	public static final String SHARE_url = "SHARE_url";

	// Keys and share types of the QQ SDK's shareToQQ parameters.
	private static final String KEY_TYPE = "req_type";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "summary";
	private static final String KEY_TARGET_URL = "targetUrl";
	private static final String KEY_IMAGE_LOCAL_URL = "imageLocalUrl";
	private static final String KEY_AUDIO_URL = "audio_url";
	private static final String KEY_APP_NAME = "appName";
	private static final int TYPE_DEFAULT = 1;
	private static final int TYPE_AUDIO = 2;
	private static final int TYPE_IMAGE = 5;

	private EditText mTitle, mSummary, mTargetUrl, mImageUrl, mAudioUrl, mAppName;
	private RadioButton mTypeDefault, mTypeAudio, mTypeImage;
	private Button mCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_qq_share_activity);

		mTitle = (EditText) findViewById(R.id.shareqq_title);
		mSummary = (EditText) findViewById(R.id.shareqq_summary);
		mTargetUrl = (EditText) findViewById(R.id.shareqq_target_url);
		mImageUrl = (EditText) findViewById(R.id.shareqq_image_url);
		mAudioUrl = (EditText) findViewById(R.id.et_shareqq_audioUrl);
		mAppName = (EditText) findViewById(R.id.shareqq_app_name);
		mTypeDefault = (RadioButton) findViewById(R.id.radioBtn_share_type_default);
		mTypeAudio = (RadioButton) findViewById(R.id.radioBtn_share_type_audio);
		mTypeImage = (RadioButton) findViewById(R.id.radioBtn_share_type_image);
		mCommit = (Button) findViewById(R.id.shareqq_commit);
		mCommit.setOnClickListener(this);

		Intent i = getIntent();
		String style = i.getStringExtra(SHARE_style);
		String title = i.getStringExtra(SHARE_title);
		String url = i.getStringExtra(SHARE_url);

		mTitle.setText(title);
		mSummary.setText(style);
		mAppName.setText(getResources().getString(R.string.app_name));
		// The caller says what it shares: the sport screenshot is shared as an image, a station as
		// audio, anything else (a song, the download link) as text.
		if (getString(R.string.sport_share).equals(style)) {
			mImageUrl.setText(url);
			mTypeImage.setChecked(true);
		} else if (getString(R.string.fm_share).equals(style)) {
			mTargetUrl.setText(url);
			mAudioUrl.setText(url);
			mTypeAudio.setChecked(true);
		} else {
			mTargetUrl.setText(url);
			mTypeDefault.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareqq_commit:
			Bundle params = new Bundle();
			if (mTypeImage.isChecked()) {
				params.putInt(KEY_TYPE, TYPE_IMAGE);
				params.putString(KEY_IMAGE_LOCAL_URL, mImageUrl.getText().toString());
			} else {
				params.putInt(KEY_TYPE, mTypeAudio.isChecked() ? TYPE_AUDIO
						: TYPE_DEFAULT);
				params.putString(KEY_TITLE, mTitle.getText().toString());
				params.putString(KEY_SUMMARY, mSummary.getText().toString());
				params.putString(KEY_TARGET_URL, mTargetUrl.getText().toString());
				if (mTypeAudio.isChecked())
					params.putString(KEY_AUDIO_URL, mAudioUrl.getText().toString());
			}
			params.putString(KEY_APP_NAME, mAppName.getText().toString());

			Util.showProgressDialog(this, null, getResources().getString(R.string.qq_share));
			StartupActivity.mTencent.shareToQQ(this, params, new ShareListener());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		Util.dismissDialog();
		super.onDestroy();
	}

	/**
	 * Reports the answer of the share as a toast.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Util.dismissDialog();
			Util.toastMessage(MyQQShareActivity.this, "onComplete: " + response);
		}

		@Override
		public void onError(UiError e) {
			Util.dismissDialog();
			Util.toastMessage(MyQQShareActivity.this, "onError: " + e.errorMessage);
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
			Util.toastMessage(MyQQShareActivity.this, "onCancel");
		}
	}
}
