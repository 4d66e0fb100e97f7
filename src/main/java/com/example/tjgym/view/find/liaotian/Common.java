/*
 * Reads the installed package's versionCode and versionName from PackageManager. If the lookup
 * fails, the error is logged and the defaults, -1 and the empty string, are returned.
 */
package com.example.tjgym.view.find.liaotian;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 当前安装版本的版本号和版本名（检查更新用）。
 */
public class Common {

	/** 版本号，取不到时为 -1 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	/** 版本名，取不到时为空串 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}
}
