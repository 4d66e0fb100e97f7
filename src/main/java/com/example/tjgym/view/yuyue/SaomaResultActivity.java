/*
 * Displays the scanned code text that arrives in the "result" extra, or a fixed message when that
 * extra is missing or empty. The back button just finishes the screen.
 */
package com.example.tjgym.view.yuyue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.tjgym.R;

/**
 * 场馆预约验证的扫码结果：首页（IndexFragment）扫到的二维码内容由 extra "result" 带来，在此显示。
 */
public class SaomaResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saoma_result);
		String result = getIntent().getStringExtra("result");
		TextView saoma_result = (TextView) findViewById(R.id.saoma_result);
		// Null and empty both count as nothing scanned; text made only of whitespace is shown as
		// it is.
		if (result == null || result.equals("")) {
			saoma_result.setText("未扫描到内容");
		} else {
			saoma_result.setText(result);
		}
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
