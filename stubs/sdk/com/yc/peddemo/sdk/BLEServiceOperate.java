package com.yc.peddemo.sdk;

import android.content.Context;

/**
 * Stand-in for the bracelet SDK's BLEServiceOperate (com.yc.peddemo.sdk), which no registry
 * serves: the one Bluetooth bracelet service of the app. The bracelet is a device that is not
 * here, so no bracelet is ever found: a scan reports no device, a connection never opens and no
 * steps are ever reported. The app fetches the instance (ShowMain) and the bracelet page
 * (MShowHuanFragment) scans, connects and listens for steps.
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

	/** Who hears of bracelets found by a scan; no bracelet is ever found. */
	public void setDeviceScanListener(DeviceScanInterfacer listener) {
	}

	/** Who hears of the steps the connected bracelet counts; none is ever connected. */
	public void setStepChangeListener(StepChangeListener listener) {
	}

	public void startLeScan() {
	}

	public void stopLeScan() {
	}

	/** Connects to the bracelet at the address: there is none, so it answers false. */
	public boolean connect(String address) {
		return false;
	}
}
