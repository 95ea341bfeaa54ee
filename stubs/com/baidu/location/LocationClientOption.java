// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no registry here serves.
package com.baidu.location;

/**
 * Settings for LocationClient. The stand-in uses the GPS switch and the scan span; the address,
 * coordinate-type and cache settings change nothing (see BDLocation).
 */
public class LocationClientOption {

	boolean openGps;
	int scanSpan;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpanMs) {
		this.scanSpan = scanSpanMs;
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void disableCache(boolean disable) {
	}
}
