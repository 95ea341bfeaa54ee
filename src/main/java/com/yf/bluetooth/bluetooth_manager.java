package com.yf.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.player.AbstractTimer;
import com.dorvinix.player.SingleSecondTimer;
import com.dorvinix.util.sys;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * All state is static. The handler runs on the main thread, whichever thread first loads this
 * class.
 */
public class bluetooth_manager {
	private static String TAG = "dxb";

	@SuppressLint("NewApi")
	public static void init(Context cn) {
		mContext = cn;

		mAdapter = BluetoothAdapter.getDefaultAdapter(); // null on a phone without Bluetooth
		if (mAdapter != null)
			Log.e(TAG, "Adapter name:" + mAdapter.getName() + "\nAdapter address:"
					+ mAdapter.getAddress());

		mRssiTimer = new SingleSecondTimer(mContext);
		// Signal polls run every 5 s and battery polls every 60 s, but only between MSG_CONNECTED
		// and MSG_DISCONNECTED.
		mRssiTimer.setTimeInterval(5000);
		mRssiTimer.setHandler(mHandler, MSG_RSSI);

		mBatTimer = new SingleSecondTimer(mContext);
		mBatTimer.setTimeInterval(60000);
		mBatTimer.setHandler(mHandler, MSG_BATTERY);

		mOS = null;
		mHandler.sendEmptyMessageDelayed(MSG_AUTO, 10);
	}

	/**
	 * Uses the timers without null checks, so it must come after init.
	 */
	public static void uninit() {
		mRssiTimer.stopTimer();
		mBatTimer.stopTimer();
		if (mAdapter != null)
			mAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
		mAdapter = null;
		mOS = null;
	}

	public static Context mContext = null;
	public static BluetoothAdapter mAdapter = null;
	public static BluetoothDevice mDev = null;
	public static OutputStream mOS = null;
	static private BluetoothA2dp mBluetoothA2dp = null;
	// 蓝牙头戴设备状态改变，如插拔
	public static String HEADSET_CONNECTION = "com.yf.bluetooth.HEADSET_CONNECTION";
	public static String HEADSET_KEY_EVENT = "com.yf.bluetooth.HEADSET_KEY_EVENT";
	public static String HEADSET_KEY_KEY = "headset_key_key";
	public static int HEADSET_KEY_dot = 1;
	public static int HEADSET_KEY_add_short = 2;
	public static int HEADSET_KEY_sub_short = 3;
	public static int HEADSET_KEY_add_two = 4;
	public static int HEADSET_KEY_sub_two = 5;
	public static int HEADSET_KEY_add_long = 6;
	public static int HEADSET_KEY_sub_long = 7;
	public static int HEADSET_KEY_return = 8;

	public static String KEY_PLAY = "com.yf.bluetooth.KEY_PLAY";

	/**
	 * Bits mark which headset keys are currently held. Press codes set them and release codes
	 * clear them.
	 */
	private static final int keyFlag_add = 0x01;
	private static final int keyFlag_sub = 0x02;
	private static final int keyFlag_play = 0x04;
	
	
	static public final int MSG_REFRESH_BATTERY = 100;
	static public final int MSG_REFRESH_RSSI = 101;
	static public final int MSG_BATTERY = 102;
	static public final int MSG_RSSI = 103;
	static public final int MSG_CONNECTED = 104;
	static public final int MSG_DISCONNECTED = 105;
	static public final int MSG_KEY = 106;
	static public final int MSG_AUTO = 107;
	static public final int MSG_SEND_KEY_ADD = 108;
	static public final int MSG_SEND_KEY_SUB = 109;
	static public final int MSG_SEND_KEY_PLAY = 110;
	static public final int MSG_KEY_MODE = 111;
	

	private static AbstractTimer mRssiTimer = null;
	private static AbstractTimer mBatTimer = null;
	private static int keyFlag = 0;
	public static final Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BATTERY:
				if (mOS != null) {
					// Written only while mOS is set. Write failures are only logged.
					byte[] b = { (byte) 0xff, 0x01, 0x00, 0x00, 0x00, 0x0a,
							0x03, 0x02, 0x00 };
					try {
						mOS.write(b);
						mOS.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else
					Log.e(TAG, "mOS = null");
				break;
			case MSG_REFRESH_BATTERY:
				byte[] bat = (byte[]) msg.obj;
				if (bat[0] == 0) {
					
					// bat[1] is the high byte and bat[2] the low byte. For example, 0x01 and 0x2C
					// give 300.
					int tBattery = bat[1] & 0xff;
					tBattery <<= 8;
					tBattery += bat[2] & 0xff;
					
					// The stored battery level is only ever lowered, never raised here.
					if (StartupActivity.mBattery >= tBattery)
						StartupActivity.mBattery = tBattery;
					mContext.sendBroadcast(new Intent(
							"com.scroll.navigation.CONNECT_CHANGE"));
				}
				break;
			case MSG_RSSI:
				if (mOS != null) {
					byte[] b = { (byte) 0xff, 0x01, 0x00, 0x00, 0x00, 0x0a,
							0x03, 0x01, 0x00 };

					try {
						mOS.write(b);
						mOS.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case MSG_REFRESH_RSSI:
				byte[] rssi_b = (byte[]) msg.obj;
				if (rssi_b[0] == 0) {
					// rssi_b[1] is a signed byte. At -80 or weaker, with the loss alert on, the
					// phone vibrates for 5.1 s.
					if (rssi_b[1] <= -80&&StartupActivity.m_mydev_loss) {
						((Vibrator) mContext
								.getSystemService(Context.VIBRATOR_SERVICE))
								.vibrate(5100);
					}
				}
				break;
			case MSG_CONNECTED:
				mRssiTimer.startTimer();
				mBatTimer.startTimer();
				break;
			case MSG_DISCONNECTED:
				// Clearing mOS stops any later poll from writing to the stream.
				mOS = null;
				mRssiTimer.stopTimer();
				mBatTimer.stopTimer();
				mContext.sendBroadcast(new Intent(
						"com.scroll.navigation.CONNECT_CHANGE"));
				break;
			case MSG_KEY:
				byte[] key = (byte[])msg.obj;
				// Only frames starting with 11, 0x60 are key events; any other frame is ignored.
				if(key[0] == 11&&key[1]==(byte)0x60)
				{
					
					switch(key[2])
					{
					case (byte)0x93:
						{
							keyFlag|=keyFlag_play;
							// Resolved on the next message. If add or sub is held, play becomes
							// return; otherwise it becomes dot.
							mHandler.sendEmptyMessageDelayed(MSG_SEND_KEY_PLAY, 1);
						}
						break;
					case (byte)0xc0:
						{
							keyFlag|=keyFlag_add;
							// Starts a 1.5 s window; code 0xc2 clears the add bit again.
							mHandler.sendEmptyMessageDelayed(MSG_SEND_KEY_ADD, 1500);
						}
						break;
					case (byte)0xc1:
						sendKeyMsg(HEADSET_KEY_add_two);
						break;
					case (byte)0xc2:
						{keyFlag&=~keyFlag_add;}
						break;
					case (byte)0xc3:
						{
							keyFlag|=keyFlag_sub;
							mHandler.sendEmptyMessageDelayed(MSG_SEND_KEY_SUB, 1500);
						}
						break;
					case (byte)0xc4:
						sendKeyMsg(HEADSET_KEY_sub_two);
						break;
					case (byte)0xc5:
						{keyFlag&=~keyFlag_sub;}
						break;
					}
				}
				break;
			case MSG_AUTO:
				if (mAdapter != null) {
					mAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.A2DP);
				}
				break;
			case MSG_SEND_KEY_ADD:
				// Only add still held after 1.5 s sends add_short. Already released (0) sends
				// add_long. Both held waits another second for the key mode check. Any other mix
				// clears the flags.
				if(keyFlag==keyFlag_add)
				{
					Log.e(TAG, "add normal");
					sendKeyMsg(HEADSET_KEY_add_short);
					keyFlag=0;
				}
				else if(keyFlag==0)
				{
					Log.e(TAG, "add two");
					sendKeyMsg(HEADSET_KEY_add_long);
				}
				else if(keyFlag==(keyFlag_add|keyFlag_sub))
				{
					mHandler.sendEmptyMessageDelayed(MSG_KEY_MODE, 1000);
				}				
				else
				{
					keyFlag=0;
				}
				break;
			case MSG_SEND_KEY_SUB:
				if(keyFlag==keyFlag_sub)
				{
					Log.e(TAG, "sub normal");
					sendKeyMsg(HEADSET_KEY_sub_short);
					keyFlag=0;
				}
				else if(keyFlag==0)
				{
					Log.e(TAG, "sub two");
					sendKeyMsg(HEADSET_KEY_sub_long);
				}
				else if(keyFlag==(keyFlag_add|keyFlag_sub))
				{
					mHandler.sendEmptyMessageDelayed(MSG_KEY_MODE, 1000);
				}
				else
				{
					keyFlag=0;
				}
				break;
			case MSG_SEND_KEY_PLAY:
				{
					Log.e(TAG, "play keyFlag="+keyFlag);
					// Return leaves keyFlag untouched so the held add or sub stays tracked. Dot
					// clears all flags.
					if(((keyFlag&keyFlag_play)!=0)&&(((keyFlag&keyFlag_add)!=0)||((keyFlag&keyFlag_sub)!=0)))
					{
						Log.e(TAG, "HEADSET_KEY_return");
						sendKeyMsg(HEADSET_KEY_return);				
					}
					else
					{
						Log.e(TAG, "HEADSET_KEY_dot");
						sendKeyMsg(HEADSET_KEY_dot);
						keyFlag=0;
					}
				}
				break;
			case MSG_KEY_MODE:
				// Holding add and sub together toggles the headset key mode
				if(keyFlag==(keyFlag_add|keyFlag_sub))
				{
					keyFlag=0;
					// Both keys must still be held a second later. The search position restarts at
					// 0 on every toggle.
					StartupActivity.searchPos=0;
					StartupActivity.mKeymode=!StartupActivity.mKeymode;
					if(StartupActivity.mKeymode)
					{
						StartupActivity.speak(mContext.getResources().getString(R.string.bluetoothkeyopen));
						sys.showToask(mContext,mContext.getResources().getString(R.string.bluetoothkeyopen));
					}else
					{
						StartupActivity.speak(mContext.getResources().getString(R.string.bluetoothkeyclose));
						sys.showToask(mContext,mContext.getResources().getString(R.string.bluetoothkeyclose));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private static void sendKeyMsg(int val)
	{ 		
		  // Key events are dropped unless key mode is on.
		  if(StartupActivity.mKeymode)
		  {
				Intent it = new Intent(HEADSET_KEY_EVENT);
				Log.e(TAG, "val="+val);
				it.putExtra(HEADSET_KEY_KEY, val);

				mContext.sendBroadcast(it);
		  }
	}
	
	
	public static void fakeKeyboard(int keyValue)
	{
		    // Runs the shell input tool without waiting for it. IOException is only logged.
		    String keyCommand="input keyevent "+keyValue;   
		    try {
		        Runtime.getRuntime().exec(keyCommand);
		    }catch (IOException e) {
		        e.printStackTrace();
		    }

	}
	private static BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			if (profile == BluetoothProfile.A2DP) {
				mBluetoothA2dp = (BluetoothA2dp) proxy;
				List<BluetoothDevice> lst = mBluetoothA2dp.getConnectedDevices();
				// Only the first connected device is kept. An empty list leaves mDev unchanged and
				// sends no broadcast.
				if (lst.size() != 0) {
					mDev = lst.get(0);
					mBluetoothA2dp.getConnectionState(lst.get(0));
					mContext.sendBroadcast(new Intent(HEADSET_CONNECTION));
				}

			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.A2DP)
				mBluetoothA2dp = null;
		}
	};

	// 打开本地蓝牙设备
	public static void open_local_bluetooth() {

		if (mAdapter == null) {
			sys.showToask(mContext,
					mContext.getResources().getString(R.string.blue_no_device));
			return;
		}
		// When Bluetooth is off, the user is asked through the system enable dialog. Needs
		// mContext from init.
		if (!mAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			mContext.startActivity(intent);
		}
	}

	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
}
