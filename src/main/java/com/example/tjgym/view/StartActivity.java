/*
 * Splash screen: shows the start layout under a translucent status bar, then after 2000 ms opens
 * ShowMain and finishes itself, so Back from ShowMain does not return here.
 */
package com.example.tjgym.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.example.tjgym.R;
import com.example.tjgym.view.find.ShowMain;

public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sartactivity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 一段时间后自动跳转到另一个页面
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(StartActivity.this, ShowMain.class);
				StartActivity.this.startActivity(intent);

				// Called right after startActivity so that the slide-in and slide-out animations
				// replace the default transition.
				overridePendingTransition(R.anim.activity_translate_in_right,
						R.anim.activity_translate_out_left);
				// 结束本Activity
				StartActivity.this.finish();
			}

		}, 2000);
	}

}
