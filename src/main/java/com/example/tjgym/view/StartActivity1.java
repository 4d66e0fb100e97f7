/*
 * Runs the same splash flow as StartActivity, with one extra step before the delay: it reads the
 * installed versionCode of the package com.example.tjgym and logs it under the tag verson.
 */
package com.example.tjgym.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.example.tjgym.R;
import com.example.tjgym.view.find.ShowMain;

public class StartActivity1 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sartactivity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 一段时间后自动跳转到另一个页面

		int verson = getVerCode(this);
		getNewVerCoder();
		Log.e("verson", verson + "");

		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				
				Intent intent = new Intent(StartActivity1.this, ShowMain.class);
				StartActivity1.this.startActivity(intent);

				overridePendingTransition(R.anim.activity_translate_in_right,
						R.anim.activity_translate_out_left);
				// 结束本Activity
				StartActivity1.this.finish();
			}

		}, 2000);
	}

	
	public void getNewVerCoder() {

	}

	/**
	 * 获取版本号
	 * 
	 */
	public static int getVerCode(Context context) {
		// Stays -1 when no package is installed under that name, so callers get -1 instead of an
		// exception.
		int verCode = -1;
		try {
			// The package name is fixed here and not taken from context, so the result is that
			// package's version no matter which app calls this.
			verCode = context.getPackageManager().getPackageInfo(
					"com.example.tjgym", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

}
