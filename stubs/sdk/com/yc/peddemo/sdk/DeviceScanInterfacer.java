package com.yc.peddemo.sdk;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the bracelet SDK's scan listener (com.yc.peddemo.sdk), which no registry serves:
 * told of each bracelet a scan finds. No bracelet is ever found, so the stand-in never calls it.
 */
public interface DeviceScanInterfacer {

	void LeScanCallback(BluetoothDevice device, int rssi);
}
