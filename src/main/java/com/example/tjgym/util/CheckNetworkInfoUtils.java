/*
 * Reports whether the device has an active, connected network, using the Context given at
 * construction to look up ConnectivityManager.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查是否有可用网络。
 */
public class CheckNetworkInfoUtils {
	private Context context;

	public CheckNetworkInfoUtils(Context context) {
		this.context = context;
	}

	/** 有已连接的网络返回 true */
	public boolean checkNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null, and the method reports false.
		return info != null && info.isConnected();
	}
}
