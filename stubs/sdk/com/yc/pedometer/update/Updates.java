package com.yc.pedometer.update;

import android.content.Context;

/**
 * Stand-in for the bracelet SDK's Updates (com.yc.pedometer.update), which no registry serves: the
 * bracelet firmware updater. No bracelet is ever found, so there is nothing to update; the app
 * only fetches the instance (ShowMain, JianKangMainActivity).
 */
public class Updates {

	private static Updates instance;

	private Updates() {
	}

	public static synchronized Updates getInstance(Context context) {
		if (instance == null) {
			instance = new Updates();
		}
		return instance;
	}
}
