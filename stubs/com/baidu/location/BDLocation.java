// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry here serves.
package com.baidu.location;

import android.location.Location;

/**
 * One fix of the host's LocationManager as LocationClient hands it on. Coordinates are the
 * host's (no bd09ll shift) and there is no reverse geocoding, so city, street and address are
 * null, which the callers already allow for.
 */
public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final float mSpeed;
	private final float mDirection;
	private final int mSatelliteNumber;

	BDLocation(Location fix) {
		mLatitude = fix.getLatitude();
		mLongitude = fix.getLongitude();
		mRadius = fix.getAccuracy();
		// km/h, as the SDK reports it; the host gives m/s
		mSpeed = fix.getSpeed() * 3.6f;
		mDirection = fix.getBearing();
		// a GPS fix carries its satellite count in the "satellites" extra; -1 means unknown
		mSatelliteNumber = fix.getExtras() == null ? -1 : fix.getExtras().getInt("satellites", -1);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public float getDerect() {
		return mDirection;
	}

	public int getSatelliteNumber() {
		return mSatelliteNumber;
	}

	public String getCity() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
