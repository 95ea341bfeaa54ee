package com.yf.service;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsMessage;
import android.util.Log;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.yf.bluetooth.bluetooth_manager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads incoming SMS aloud through TTS and handles A2DP connect and disconnect and headset
 * reconnection requests. The socket, its streams and the read thread are static, so every receiver
 * instance shares them.
 */
public class BluetoothReceiver extends BroadcastReceiver {

	private String TAG = "dxb";
	private Context mcontext;
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static BluetoothDevice mLocalBluetoothDevice = null;
	private static OutputStream mLocalOutputStream = null;
	private static BluetoothSocket mBluetoothSocket = null;
	public static Uri SMS_INBOX = Uri.parse("content://sms/");
	private static InputStream is = null;
	private static ReadThread mReadThread = null;
	// connect() blocks until the headset answers, so connecta2dp runs here, off the main thread
	// and one call at a time.
	private static final ExecutorService mConnector = Executors.newSingleThreadExecutor();
	
	public static final int COMMAND_GET_KEY = 0x005d;
    public static final int COMMAND_GET_CURRENT_RSSI = 0x0301;
    public static final int COMMAND_GET_CURRENT_BATTERY_LEVEL = 0x0302;
	
	private int mVendorId = 0x7ffe;
    private int mCommandId = 0;
    private byte[] mCommandPayload = null;
    
    static final int COMMAND_MASK = 0x7fff;
    static final int FLAG_CHECK = 0x01;
    static final int OFFS_SOF = 0;
    static final int OFFS_VERSION = 0x01;
    static final int OFFS_FLAGS = 0x02;
    
    static final int OFFS_PAYLOAD_LENGTH = 0x03;
    /**
     * The payload starts at byte 3 + 5 = 8. Before it come the length byte at 3, the vendor id at
     * 4-5 and the command id at 6-7.
     */
    static final int OFFS_PAYLOAD = OFFS_PAYLOAD_LENGTH + 5;
    
    static final int OFFS_VENDOR_ID_H = 0x04;
    static final int OFFS_VENDOR_ID_L = OFFS_VENDOR_ID_H + 1;
    static final int OFFS_COMMAND_ID_H = OFFS_VENDOR_ID_H + 2;
    static final int OFFS_COMMAND_ID_L = OFFS_COMMAND_ID_H + 1;
    static final int OFFS_VENDOR_ID = OFFS_VENDOR_ID_H;
    static final int OFFS_COMMAND_ID = OFFS_COMMAND_ID_H;

	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(TAG, "action=" + action);
		mcontext = context;
		// Messages are spoken only while m_mydev_sms is set and there is a speech engine. A notice
		// is spoken first, then each body is queued after it.
		if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			if (StartupActivity.m_mydev_sms && StartupActivity.mTts != null) {
				StartupActivity.mTts
						.speak(mcontext.getResources().getString(
								R.string.tts_msg), TextToSpeech.QUEUE_ADD,
								null);
				
				Bundle bundle = intent.getExtras();
				// 判断是否有数据，有数据为true，没有数据为false
				if (bundle != null) {
					// 通过pdus可以获得接受到的所有短信消息
					Object[] objArray = (Object[]) bundle.get("pdus");
					for (Object obj : objArray) {
						// 将obj转成短信对象
						SmsMessage msg = SmsMessage.createFromPdu((byte[]) obj);
						Date date = new Date(msg.getTimestampMillis());// 时间
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String receiveTime = dateFormat.format(date);
						System.out.println("number:"
								+ msg.getOriginatingAddress() + "   body:"
								+ msg.getDisplayMessageBody() + "  time:"
								+ msg.getTimestampMillis());
						// QUEUE_ADD keeps the bodies in arrival order behind the notice.
						StartupActivity.mTts.speak(
								msg.getDisplayMessageBody(),
								TextToSpeech.QUEUE_ADD, null);
						
						if (msg.getOriginatingAddress().equals("10086"))
						{
						}
					}

				}
			}
		}
		// 蓝牙被连接
		else if ((BluetoothDevice.ACTION_ACL_CONNECTED).equals(action)) {

		}
		// 蓝牙异常断开时的问题
		else if (action.equals("com.yf.bluetooth.HEADSET_CONNECTION")) {
			// When already connected, the existing output stream is handed back to
			// bluetooth_manager and no new socket is opened.
			if (StartupActivity.mIsConnected == true) {
				bluetooth_manager.mOS = mLocalOutputStream;
				bluetooth_manager.mHandler.sendEmptyMessage(bluetooth_manager.MSG_CONNECTED);
				Log.e("dxb", "is connect!");
			}
			// 重新连接
			else {
				Log.e("dxb", "reconnect!");
				// The reconnection targets whatever device bluetooth_manager.mDev holds.
				mLocalBluetoothDevice = bluetooth_manager.mDev;
				mConnector.execute(this::connecta2dp);
			}
		} else if (action
				.endsWith(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
			int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
					BluetoothProfile.STATE_DISCONNECTED);
			// Only a drop from the connected state is handled. Clearing mIsConnected also ends the
			// ReadThread loop.
			if (state == BluetoothProfile.STATE_DISCONNECTED
					&& StartupActivity.mIsConnected == true) {
				StartupActivity.mIsConnected = false;
				mReadThread.interrupt();
				if (bluetooth_manager.mAdapter != null) {
					bluetooth_manager.mHandler.sendEmptyMessage(bluetooth_manager.MSG_DISCONNECTED);
				}
			} else if (state == BluetoothProfile.STATE_CONNECTED) {
				// The newly connected device becomes the target of connecta2dp.
				mLocalBluetoothDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				mConnector.execute(this::connecta2dp);
			}
		}
	}

	/**
	 * Opens an RFCOMM socket when none is connected and sends the opening frame on it, then starts
	 * a new ReadThread. A socket that is still connected is reused, and so is its ReadThread while
	 * that still runs, so that only one thread reads the stream.
	 */
	public void connecta2dp() {
		if (mReadThread == null || !mReadThread.isAlive())
			mReadThread = new ReadThread();
		BluetoothSocket bluetooth = null;
		try {
			if (mBluetoothSocket == null || mBluetoothSocket.isConnected() == false) {
				bluetooth = mLocalBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				bluetooth.connect();
				mLocalOutputStream = bluetooth.getOutputStream();
				if (bluetooth != null) {
					is = bluetooth.getInputStream();
	                // A nine-byte frame is written once per new socket, before the read thread
	                // starts. Bytes not set here stay zero.
	                byte[] cmd = new byte[9];
	                
	                cmd[0] = (byte)0xff;
	                cmd[1] = 0x01;
	                cmd[3] = 0x01;
	                cmd[5] = 10;
	                cmd[6] = 0x40;
	                cmd[7] = 0x01;
	                cmd[8] = 11;
	                
					mLocalOutputStream.write(cmd);
					mLocalOutputStream.flush();
				}
				mBluetoothSocket = bluetooth;
			}

			// The flag must be true before start(), or the ReadThread loop exits at once.
			StartupActivity.mIsConnected = true;
			Log.e("dxb", "startup mReadThread");
			if (mReadThread.getState() == Thread.State.NEW)
				mReadThread.start();
			if (bluetooth_manager.mAdapter != null) {
				bluetooth_manager.mHandler.sendEmptyMessage(bluetooth_manager.MSG_CONNECTED);
				bluetooth_manager.mOS = mLocalOutputStream;
			}
		} catch (IOException e) {
			// If connecting or writing fails, the flag is cleared, the new socket is closed and no
			// thread is started.
			StartupActivity.mIsConnected = false;
			try {
				if (bluetooth != null)
					bluetooth.close();
			} catch (IOException e1) {
			}
			Log.e("dxb", "connect failed!");
		}

	}
	
    /**
     * Decodes one received frame and posts its payload to bluetooth_manager.mHandler: RSSI as
     * MSG_REFRESH_RSSI, battery level as MSG_REFRESH_BATTERY, anything else as MSG_KEY. The payload length goes in arg1. Example: 11
     * bytes with FLAG_CHECK set give 11 - 1 - 8 = 2 payload bytes, taken from offsets 8 and 9.
     */
    private void buildCommand(byte source[], int source_length) {
        int i;
        i = source[OFFS_FLAGS];
        
        if ((i & FLAG_CHECK) != 0) {
            source_length--; // ignore CHECKSUM
        }
        source_length -= OFFS_PAYLOAD;
        mVendorId = shortFromByteArray(source, OFFS_VENDOR_ID);
        // The top bit is dropped, so 0x8302 and 0x0302 both count as battery level.
        mCommandId = shortFromByteArray(source, OFFS_COMMAND_ID) & COMMAND_MASK;
        // When there are no payload bytes, mCommandPayload keeps the previous frame's array, which
        // is null before the first payload.
        if (source_length > 0) {
            mCommandPayload = new byte[source_length];
            for (i=0; i<source_length; i++) {
                mCommandPayload[i] = source[OFFS_PAYLOAD + i];
            } 
        }
        if(mCommandId == COMMAND_GET_CURRENT_RSSI)
        	bluetooth_manager.mHandler.obtainMessage(bluetooth_manager.MSG_REFRESH_RSSI, source_length, -1, mCommandPayload).sendToTarget();
        else if(mCommandId == COMMAND_GET_CURRENT_BATTERY_LEVEL)
        	bluetooth_manager.mHandler.obtainMessage(bluetooth_manager.MSG_REFRESH_BATTERY, source_length, -1, mCommandPayload).sendToTarget();
        else
        	bluetooth_manager.mHandler.obtainMessage(bluetooth_manager.MSG_KEY, source_length, -1, mCommandPayload).sendToTarget();
    }

	
    /**
     * Reads two bytes big-endian: 0x03 then 0x02 gives 0x0302. Returns 0 when s + 1 is past the
     * end of the array.
     */
    private int shortFromByteArray(byte[] b, int s) {
        int result = 0;
        try {
        result = ((b[s] & 0xff)) << 8 |
                 ((b[s + 1] & 0xff));
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return result;
    }
	
	/**
	 * Queries messages from one fixed sender in the last 10 * 60 * 1000 = 600000 ms, newest first.
	 * It speaks the first space-prefixed ten-character code it finds.
	 */
	public static void getSmsFromPhone(Context cn) {
		ContentResolver cr = cn.getContentResolver();
		String[] projection = new String[] { "body", "address", "person" };
		String where = " address = '1066321332' AND date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)
			return;
		while (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));// 手机号
			String name = cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
			String body = cur.getString(cur.getColumnIndex("body"));
			Pattern pt = Pattern.compile(" [a-zA-Z0-9]{10}");
			Matcher mh = pt.matcher(body);
			String ss = null;
			if (mh.find()) {
				// substring(1, 11) drops the leading space and keeps the ten characters.
				ss = mh.group().substring(1, 11);
				StartupActivity.mTts.speak(ss, TextToSpeech.QUEUE_ADD, null);
				Log.e("dxb", "ss=" + ss);
			}
			// Only the newest matching message is examined.
			break;
		}
		cur.close();
	}
	
    /**
     * Reads whole frames until mIsConnected is cleared (also on end of stream or a read error),
     * then sends MSG_DISCONNECTED and closes the shared socket.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            
            DataInputStream in = new DataInputStream(is);
            byte[] read_buf = new byte[OFFS_PAYLOAD + 0xff + 1];
            while (StartupActivity.mIsConnected) {
                try {
                	// A frame is the 8 bytes before the payload, the payload whose length byte 3
                	// gives, and a checksum byte when FLAG_CHECK is set. It is read whole however
                	// the stream splits it; the end of the stream (the link dropped) throws
                	// EOFException.
                	in.readFully(read_buf, 0, OFFS_PAYLOAD);
                	int length = OFFS_PAYLOAD + (read_buf[OFFS_PAYLOAD_LENGTH] & 0xff)
                			+ (read_buf[OFFS_FLAGS] & FLAG_CHECK);
                	in.readFully(read_buf, OFFS_PAYLOAD, length - OFFS_PAYLOAD);
                	buildCommand(read_buf, length);
                } catch (IOException e) {
                    e.printStackTrace();
                    StartupActivity.mIsConnected = false;
                }
            }
            bluetooth_manager.mHandler.sendEmptyMessage(bluetooth_manager.MSG_DISCONNECTED);
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
