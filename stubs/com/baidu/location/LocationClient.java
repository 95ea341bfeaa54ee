// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry here serves.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on to the host's android.location.LocationManager. While started it listens to the GPS
 * provider (the network provider when the option leaves GPS off) and, every scan span, hands the
 * newest fix that came in since the last span to each registered listener as a BDLocation.
 * Callbacks run on the main thread.
 */
public class LocationClient {
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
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
			Location fix = mNewFix;
			mNewFix = null;
			if (fix != null) {
				BDLocation location = new BDLocation(fix);
				for (BDLocationListener l : mListeners) {
					l.onReceiveLocation(location);
				}
			}
			mHandler.postDelayed(this, mOption.scanSpan);
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mNewFix = null;
		String provider = mOption.openGps ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		mLocationManager.requestLocationUpdates(provider, 0, 0, mFixListener, Looper.getMainLooper());
		mHandler.postDelayed(mScan, mOption.scanSpan);
	}

	public void stop() {
		mHandler.removeCallbacks(mScan);
		mLocationManager.removeUpdates(mFixListener);
		mNewFix = null;
	}
}
