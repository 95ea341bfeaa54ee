// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no registry here serves.
package com.baidu.location;

/** Receives the fixes of a started LocationClient. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** Point-of-interest results; the stand-in searches none, so this is never called. */
	void onReceivePoi(BDLocation poiLocation);
}
