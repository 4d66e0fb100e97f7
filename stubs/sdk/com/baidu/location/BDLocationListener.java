package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no
 * registry serves: what LocationClient calls, on the main thread, with a fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
