// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry here serves.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on to the host's android.location.LocationManager. While started it listens to the GPS
 * provider (the network provider when the option leaves GPS off) and, every scan span, hands the
 * newest fix that came in since the last span to each registered listener as a BDLocation.
 * Callbacks run on the main thread.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";
	private static final int DEFAULT_SCAN_SPAN = 1000;

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private Location mNewFix;

	private final LocationListener mFixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mNewFix = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			Location fix = mNewFix;
			mNewFix = null;
			if (fix != null) {
				BDLocation location = new BDLocation(fix);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
			mHandler.postDelayed(this, scanSpan());
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mNewFix = null;
		String provider = mOption.openGps ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		try {
			mLocationManager.requestLocationUpdates(provider, 0, 0, mFixListener,
					Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no such provider or no location permission: stay started, deliver nothing
			Log.e(TAG, "no location updates from " + provider + ": " + e.getMessage());
		}
		mHandler.postDelayed(mScan, scanSpan());
	}

	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mLocationManager.removeUpdates(mFixListener);
		mNewFix = null;
	}

	private int scanSpan() {
		return mOption.scanSpan > 0 ? mOption.scanSpan : DEFAULT_SCAN_SPAN;
	}
}
