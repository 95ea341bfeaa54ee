package com.yf.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class bluetooth_util {

	public static final String BLUETOOTH_CLOSE = "com.android.util.BLUETOOTH_CLOSE";
	public static final String BLUETOOTH_PLAY = "com.android.util.BLUETOOTH_PLAY";
	public static final String BLUETOOTH_PAUSE = "com.android.util.BLUETOOTH_PAUSE";
	public static final String BLUETOOTH_STOP = "com.android.util.BLUETOOTH_STOP";
	public static final String BLUETOOTH_NEXT = "com.android.util.BLUETOOTH_NEXT";
	public static final String BLUETOOTH_PRE = "com.android.util.BLUETOOTH_PRE";
	public static final String BLUETOOTH_EJECT = "com.android.util.BLUETOOTH_EJECT";
	public static final String BLUETOOTH_REWIND = "com.android.util.BLUETOOTH_REWIND";
	public static final String BLUETOOTH_FAST_FORWARD = "com.android.util.BLUETOOTH_FAST_FORWARD";
	@SuppressLint("DefaultLocale")
	public static String bytesToHexString(byte[] bytes){
	   String result = "";
	   for (int i=0; i<bytes.length; i++) {
	          String hexString=Integer.toHexString(bytes[i]&0xFF);
	          if (hexString.length()==1){
	            hexString = '0' + hexString;
	          }
	          result += " " + hexString.toUpperCase();
	   }
	   return result;
	}

	public static void shareText(Context cn,int val)
	{
		String pakName="";
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");		
		
		// val 0, 1 and 2 each select one target package for the share.
		switch(val)
		{
		case 0:
			pakName="com.qzone";			
			break;
		case 1:
			pakName="com.tencent.WBlog";
			break;
		case 2:
			pakName="com.tencent.mm";
			break;
		}
		intent.setPackage(pakName);
		intent.putExtra(Intent.EXTRA_TITLE, "123");
		intent.putExtra(Intent.EXTRA_SUBJECT, "这里是分享主题");
		intent.putExtra(Intent.EXTRA_TEXT, "这里是分享内容");
		cn.startActivity(Intent.createChooser(intent, "Select app to share"));
	}
	
	/**
	 * Switches Bluetooth on without prompting if it is off, asks for 3600 s of discoverability,
	 * then opens cls.
	 */
	private void search(Context cn,Class<?> cls)
	  {
		  BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		    if(!adapter.isEnabled()){
		     adapter.enable();
		    }

		    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		    intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 3600);
		    cn.startActivity(intent);

		    Intent newintent = new Intent(cn,cls);  

		    cn.startActivity(newintent);
	  }
}
