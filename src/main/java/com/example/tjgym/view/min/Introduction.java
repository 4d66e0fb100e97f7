/*
 * Shows a static about page. The title is dropped before setContentView, as requestWindowFeature
 * requires, and the back button only finishes the activity.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.tjgym.R;

/**
 * 关于我们（设置页、个人中心进入）：应用的简介。
 */
public class Introduction extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_introduction);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
