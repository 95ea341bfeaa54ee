/*
 * Shows a draggable popup of three mode buttons under a parent view, and each press passes a fixed
 * label to sys.showToask. As with the font popup, the layout is inflated on the first showDlg and
 * reused. It is sized to full screen width by a quarter of the screen height.
 */
package com.dorvinix.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.util.sys;

public class MusicModeDlg {
	private Context mContext;

	private View mParent;


	private PopupWindow popupWindow;

	private int dx;
	private int dy;
	private int width;
	private int height;
	private int xPos;
	private int yPos;
	
	public MusicModeDlg(Context context, View Parent) {
		mContext = context;
		mParent = Parent;
	}

	public void initData(int count) {

	}

	public void setData(int devPos, int musicPos) {
	
	}

	public ImageButton mBtnMode;
	public ImageButton mBtnMode1;
	public ImageButton mBtnMode2;
	public ImageButton mBtnColor4;
	public ImageButton mBtnColor5;
	
	public ImageButton mBtnFont1;
	public ImageButton mBtnFont2;
	public ImageButton mBtnFont3;

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The labels "1" to "3" follow the button order fm_mode, fm_mode1, fm_mode2.
			switch (v.getId()) {
			case R.id.fm_mode:
				sys.showToask(mContext, "1");
				break;
			case R.id.fm_mode1:
				sys.showToask(mContext, "2");
				break;
			case R.id.fm_mode2:
				sys.showToask(mContext, "3");
				break;
			}
		}
	};

	public void showDlg() {
		// Only the three mode buttons are looked up in this layout.
		if (popupWindow == null) { // inflate the mode popup only once
			LayoutInflater myInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupview = myInflater.inflate(R.layout.popup_mode, null);

			mBtnMode = (ImageButton) popupview.findViewById(R.id.fm_mode);
			mBtnMode1 = (ImageButton) popupview.findViewById(R.id.fm_mode1);
			mBtnMode2 = (ImageButton) popupview.findViewById(R.id.fm_mode2);


			width = StartupActivity.screenWidth;
			height = StartupActivity.screenHeight / 4;

			popupWindow = new PopupWindow(popupview, width, height);
			Log.e("dxb", "w=" + popupview.getWidth());
			xPos = (StartupActivity.screenWidth - width) / 2;
			yPos = (StartupActivity.screenHeight - height) / 3;
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.font_bg));
		popupWindow.showAsDropDown(mParent, xPos, yPos);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});

		// On ACTION_MOVE the popup moves so its center sits under the finger, e.g. finger at raw
		// (600, 900) with size 1080 by 480 gives update(60, 660, 1080, 480). Returning false lets
		// the buttons still receive the touch.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {

				case MotionEvent.ACTION_MOVE:
					// drag the popup so its center follows the finger
					dx = (int) event.getRawX();
					dy = (int) event.getRawY();

					popupWindow.update(dx - width / 2, dy - height / 2, width,
							height);

					break;
				}
				return false;
			}
		});

		mBtnMode.setOnClickListener(onclick);
		mBtnMode1.setOnClickListener(onclick);
		mBtnMode2.setOnClickListener(onclick);

	}
}
