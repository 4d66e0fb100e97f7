package com.yc.peddemo.sdk;

import android.content.Context;

/**
 * Stand-in for the bracelet SDK's UTESQLOperate (com.yc.peddemo.sdk), which no registry serves:
 * the SDK's store of data read from the bracelet. No bracelet is ever found, so it holds nothing;
 * the app only creates it (ShowMain).
 */
public class UTESQLOperate {

	public UTESQLOperate(Context context) {
	}
}
