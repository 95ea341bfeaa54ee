/*
 * Shows a popup of eight image buttons, five text colors and three text sizes, below a parent
 * view, and broadcasts an action for each press. The popup and its buttons are inflated on the
 * first showDlg call and reused afterwards. Its size is taken once from StartupActivity's static
 * screen size: full width by a quarter of the height. The broadcast intents carry no extras, so
 * the action string is the whole message.
 */
package com.dorvinix.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;

public class MusicFongDlg {
	private Context mContext;

	private View mParent;
	/**
	 * Each button sends exactly one of these actions, e.g. font_color3 sends FONT_COLOR_red and
	 * font_font3 sends FONT_SIZE_small.
	 */
	public static final String FONT_COLOR_cyan = "com.dorvinix.dialog.FONT_COLOR_cyan";
	public static final String FONT_COLOR_yellow = "com.dorvinix.dialog.FONT_COLOR_yellow";
	public static final String FONT_COLOR_red = "com.dorvinix.dialog.FONT_COLOR_red";
	public static final String FONT_COLOR_pink = "com.dorvinix.dialog.FONT_COLOR_pink";
	public static final String FONT_COLOR_default = "com.dorvinix.dialog.FONT_COLOR_default";
	public static final String FONT_SIZE_big = "com.dorvinix.dialog.FONT_SIZE_big";
	public static final String FONT_SIZE_default = "com.dorvinix.dialog.FONT_SIZE_default";
	public static final String FONT_SIZE_small = "com.dorvinix.dialog.FONT_SIZE_small";
	
	private PopupWindow popupWindow;
	/**
	 * When true, the next click is swallowed and the flag reset; showDlg clears it on every show.
	 */
	private boolean isMove;
	private int dx;
	private int dy;
	private int width;
	private int height;
	private int xPos;
	private int yPos;
	
	public MusicFongDlg(Context context, View Parent) {
		mContext = context;
		mParent = Parent;
	}

	public void initData(int count) {

	}

	public void setData(int devPos, int musicPos) {
	
	}

	/**
	 * These button fields stay null until the first showDlg inflates the popup.
	 */
	public ImageButton mBtnColor1;
	public ImageButton mBtnColor2;
	public ImageButton mBtnColor3;
	public ImageButton mBtnColor4;
	public ImageButton mBtnColor5;
	
	public ImageButton mBtnFont1;
	public ImageButton mBtnFont2;
	public ImageButton mBtnFont3;

	/**
	 * One listener is shared by all eight buttons and dispatches on the view id; ids not listed
	 * are ignored.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isMove) {
				isMove = false;
				return;
			}

			switch (v.getId()) {
			case R.id.font_color1:
				mContext.sendBroadcast(new Intent(FONT_COLOR_cyan));
				break;
			case R.id.font_color2:
				mContext.sendBroadcast(new Intent(FONT_COLOR_yellow));
				break;
			case R.id.font_color3:
				mContext.sendBroadcast(new Intent(FONT_COLOR_red));
				break;
			case R.id.font_color4:
				mContext.sendBroadcast(new Intent(FONT_COLOR_pink));
				break;
			case R.id.font_color5:
				mContext.sendBroadcast(new Intent(FONT_COLOR_default));
				break;
			case R.id.font_font1:
				mContext.sendBroadcast(new Intent(FONT_SIZE_big));
				break;
			case R.id.font_font2:
				mContext.sendBroadcast(new Intent(FONT_SIZE_default));
				break;
			case R.id.font_font3:
				mContext.sendBroadcast(new Intent(FONT_SIZE_small));
				break;
			}
		}
	};

	public void showDlg() {
		isMove = false;
		if (popupWindow == null) { // inflate the font popup only once
			LayoutInflater myInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupview = myInflater.inflate(R.layout.popup_font, null);

			mBtnColor1 = (ImageButton) popupview.findViewById(R.id.font_color1);
			mBtnColor2 = (ImageButton) popupview.findViewById(R.id.font_color2);
			mBtnColor3 = (ImageButton) popupview.findViewById(R.id.font_color3);
			mBtnColor4 = (ImageButton) popupview.findViewById(R.id.font_color4);
			mBtnColor5 = (ImageButton) popupview.findViewById(R.id.font_color5);

			mBtnFont1 = (ImageButton) popupview.findViewById(R.id.font_font1);
			mBtnFont2 = (ImageButton) popupview.findViewById(R.id.font_font2);
			mBtnFont3 = (ImageButton) popupview.findViewById(R.id.font_font3);

			// Example with a 1080 by 1920 screen: width 1080, height 480, xPos (1080-1080)/2 = 0,
			// yPos (1920-480)/3 = 480. These are computed once, so later screen-size changes are
			// not picked up.
			width = StartupActivity.screenWidth;
			height = StartupActivity.screenHeight / 4;

			popupWindow = new PopupWindow(popupview, width, height);
			Log.e("dxb", "w=" + popupview.getWidth());
			xPos = (StartupActivity.screenWidth - width) / 2;
			yPos = (StartupActivity.screenHeight - height) / 3;
		}

		// These settings are reapplied on every call, so each show uses the same focus,
		// outside-touch and background setup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.font_bg));
		// The offsets are measured from the parent view's bottom-left corner, so yPos pushes the
		// popup further below it.
		popupWindow.showAsDropDown(mParent, xPos, yPos);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});

		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// The same listener object is attached again on each show, which replaces rather than adds
		// a listener.
		mBtnColor1.setOnClickListener(onclick);
		mBtnColor2.setOnClickListener(onclick);
		mBtnColor3.setOnClickListener(onclick);
		mBtnColor4.setOnClickListener(onclick);
		mBtnColor5.setOnClickListener(onclick);
		
		mBtnFont1.setOnClickListener(onclick);
		mBtnFont2.setOnClickListener(onclick);
		mBtnFont3.setOnClickListener(onclick);
	}
}
