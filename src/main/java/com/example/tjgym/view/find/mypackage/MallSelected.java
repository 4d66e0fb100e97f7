/*
 * Merchant hub screen that holds the foot_id taken from its extras and forwards it unchanged to
 * whichever child screen is chosen.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.tjgym.R;

/**
 * 商家中心：LeftFragment 的“商家入驻”打开，extras 带商家的 foot_id。
 * 可查看预约订单（MallRecord）或取消场次（MallCancle）。
 */
public class MallSelected extends Activity {
	private String foot_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_selected);
		((TextView) findViewById(R.id.top_title)).setText("商家中心");
		// foot_id is read once here; both buttons reuse the same value.
		foot_id = getIntent().getExtras().getString("foot_id");

		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//预约订单
		findViewById(R.id.mall_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not finished, so going back from MallRecord lands here again.
				Intent intent = new Intent(MallSelected.this, MallRecord.class);
				intent.putExtra("foot_id", foot_id);
				startActivity(intent);
			}
		});
		//取消场次
		findViewById(R.id.mall_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the record button: MallCancle is opened on top and this hub stays
				// underneath.
				Intent intent = new Intent(MallSelected.this, MallCancle.class);
				intent.putExtra("foot_id", foot_id);
				startActivity(intent);
			}
		});
	}
}
