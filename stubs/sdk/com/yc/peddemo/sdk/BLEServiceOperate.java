package com.yc.peddemo.sdk;

import android.content.Context;

/**
 * Stand-in for the bracelet SDK's BLEServiceOperate (com.yc.peddemo.sdk), which no registry
 * serves: the one Bluetooth bracelet service of the app. The bracelet is a device that is not
 * here, so no bracelet is ever found; the app only fetches the instance (ShowMain).
 */
public class BLEServiceOperate {

	private static BLEServiceOperate instance;

	private BLEServiceOperate() {
	}

	public static synchronized BLEServiceOperate getInstance(Context context) {
		if (instance == null) {
			instance = new BLEServiceOperate();
		}
		return instance;
	}
}
