/*
 * Shows one booking order for the merchant and lets it be confirmed. onCreate fills the labels
 * straight from the launching Intent's extras. The order state decides whether the confirm button
 * is shown. queren sends a GET with the merchant's foot_id and the order's F_id. When the reply's
 * Result is "1000", the page goes through backToRecord, the same route the back arrow takes, so
 * both exits leave this screen and start the record list again with the same foot_id.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商家的一条预约订单：MallRecord 点击待确认（F_state 0）或已确认（1）的订单打开，extras 为订单各字段和 foot_id。
 * 待确认的订单可由商家确认；返回时重新打开 MallRecord（它打开本页后已关闭）。
 */
public class MallDingdan extends Activity {
	private RequestQueue mRequestQueue;
	/**
	 * Merchant id, used both in the confirm request and as the extra handed back to MallRecord.
	 */
	private String foot_id;
	/**
	 * Order id; only the confirm request uses it.
	 */
	private String F_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_dingdan);
		mRequestQueue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.top_title)).setText("订单详情");

		Intent intent = getIntent();
		foot_id = intent.getStringExtra("foot_id");
		F_id = intent.getStringExtra("F_id");
		// The arrival date is shown as year-month-day. The year is taken from characters 0–3, the
		// month from 4–5 and the day from the last two characters, so the value must be at least
		// six characters with the year and month at the front.
		String date = intent.getStringExtra("F_date");
		String state = intent.getStringExtra("F_state");

		((TextView) findViewById(R.id.foot_name)).setText(intent.getStringExtra("F_name"));
		((TextView) findViewById(R.id.foot_date)).setText("到店时间：" + date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
				+ date.substring(date.length() - 2));
		((TextView) findViewById(R.id.foot_changci)).setText("场次：第" + intent.getStringExtra("F_changci") + "场("
				+ intent.getStringExtra("F_time") + ")");
		((TextView) findViewById(R.id.foot_price)).setText("金额：¥" + intent.getStringExtra("F_price"));
		((TextView) findViewById(R.id.foot_contactname)).setText("联系人：" + intent.getStringExtra("F_contactname"));
		((TextView) findViewById(R.id.foot_contacttel)).setText("联系电话：" + intent.getStringExtra("F_contacttel"));
		((TextView) findViewById(R.id.foot_add_time)).setText("下单时间：" + intent.getStringExtra("F_add_time"));
		TextView tv_queren = (TextView) findViewById(R.id.tv_queren);
		View btn_queren = findViewById(R.id.btn_queren);
		// Only the exact string "0" counts as pending. Any other value, including a missing extra,
		// is shown as already confirmed and hides the button.
		if ("0".equals(state)) {
			tv_queren.setText("待确认");
			btn_queren.setVisibility(View.VISIBLE);
		} else {
			tv_queren.setText("商家已确认");
			btn_queren.setVisibility(View.GONE);
		}

		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToRecord();
			}
		});
		//确认订单
		btn_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queren();
			}
		});
	}

	public void queren() {
		// Both ids are appended to the query as they were received from the extras.
		String strUrl = "http://booking.example/index.php?g=home&m=footbusiness&a=confirm&foot_id=" + foot_id + "&F_id=" + F_id;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// The reply must be a JSON array whose first object has a Result field. "1000"
					// is success and leaves the page. Any other code only shows a toast and keeps
					// the page open, so the button can be pressed again.
					if (jsonArray.getJSONObject(0).getString("Result").equals("1000")) {
						Toast.makeText(MallDingdan.this, "订单已确认", Toast.LENGTH_SHORT).show();
						backToRecord();
					} else {
						Toast.makeText(MallDingdan.this, "确认失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that does not parse is only logged, with no message to the merchant.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MallDingdan.this, "网络异常哦！", Toast.LENGTH_SHORT).show();
			}
		});
		mRequestQueue.add(stringRequest);
	}

	/** 回到预约订单列表 */
	private void backToRecord() {
		// A new MallRecord is started instead of simply finishing, because this page cannot return
		// to the list by closing itself.
		Intent intent = new Intent(MallDingdan.this, MallRecord.class);
		intent.putExtra("foot_id", foot_id);
		startActivity(intent);
		// finish() runs after startActivity, so this detail page does not stay under the new list.
		finish();
	}
}
