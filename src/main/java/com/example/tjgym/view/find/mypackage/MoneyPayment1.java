/*
 * Year-card checkout. The card, buyer and prices come from the extras, and CoinPrice is kept as
 * the exact string to charge and register. The pay button hands the name and CoinPrice to
 * PayService. Only a successful payment calls record(). record() registers the card and, on code
 * 1000, opens YearCardInFromMyPage for the card id the server returns.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.find.yearcard.YearCardInFromMyPage;
import com.payment.PayService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年卡订单支付（场馆购卡页来）：在线支付，付款成功后到后台登记年卡，打开这张年卡的详情。
 * 用了优惠码时 CoinPrice 已是优惠价。
 */
public class MoneyPayment1 extends Activity {
	private String UserID;
	/**
	 * CoinPrice is never parsed, so the text shown, charged and registered is always the same
	 * string that came in.
	 */
	private String card_Id, card_Name, CoinPrice, YouHuiMa, buy_name;
	private TextView pay_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_payment);
		UserService service = new UserDao(this);
		String[] selectionArgs = { "1" };
		UserID = (String) service.vewUser(selectionArgs).get("UserID");
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("年卡支付");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		card_Id = intent.getStringExtra("card_Id");
		card_Name = intent.getStringExtra("card_Name");
		CoinPrice = intent.getStringExtra("CoinPrice");
		YouHuiMa = intent.getStringExtra("YouHuiMa");
		buy_name = intent.getStringExtra("buy_name");

		((TextView) findViewById(R.id.pay_name)).setText(card_Name);
		((TextView) findViewById(R.id.pay_buyer)).setText("购卡人：" + buy_name);
		((TextView) findViewById(R.id.pay_money)).setText("票面价：¥" + intent.getStringExtra("card_Money"));
		((TextView) findViewById(R.id.pay_amount)).setText("应付：¥" + CoinPrice);
		// The code is only displayed here; no discount is calculated, because the price already
		// includes it.
		if (YouHuiMa != null && !YouHuiMa.isEmpty()) {
			TextView pay_discount = (TextView) findViewById(R.id.pay_discount);
			pay_discount.setText("优惠码：" + YouHuiMa);
			pay_discount.setVisibility(View.VISIBLE);
		}
		// Year cards have no coin option; only online payment is offered.
		findViewById(R.id.pay_coin).setVisibility(View.GONE);
		pay_state = (TextView) findViewById(R.id.pay_state);
		Button btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayService.pay(card_Name, CoinPrice, new PayService.Callback() {
					@Override
					public void onResult(boolean paid) {
						if (paid) {
							record();
						} else {
							pay_state.setText("支付未完成，未购买");
							Toast.makeText(MoneyPayment1.this, "支付未完成", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/** 登记买到的年卡 */
	private void record() {
		// A new request queue is created for each registration call.
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		// buy_name and the code are encoded for the query. card_Id and CoinPrice are appended as
		// they are, and a missing code is sent empty.
		String url = "http://gym-service.example/index.php?g=home&m=yearcard&a=pay&UserId=" + UserID + "&T_Id=" + card_Id
				+ "&buy_name=" + Uri.encode(buy_name) + "&PayPrice=" + CoinPrice
				+ "&YouHuiMa=" + Uri.encode(YouHuiMa == null ? "" : YouHuiMa);
		mRequestQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// This endpoint replies with a single JSON object whose lowercase result is
					// read as an int, not as an array like the other payment endpoints.
					JSONObject result = new JSONObject(response);
					if (result.getInt("result") == 1000) {
						Toast.makeText(MoneyPayment1.this, "购买成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MoneyPayment1.this, YearCardInFromMyPage.class);
						// The detail screen gets the id from the reply's yearcard field, not the
						// card_Id that was bought.
						intent.putExtra("T_Id", result.getString("yearcard"));
						startActivity(intent);
						finish();
					} else {
						pay_state.setText("购买失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Payment is already complete at this point, so a reply that cannot be parsed
					// is reported as a registration failure.
					pay_state.setText("已付款，年卡登记失败，请联系客服");
					Toast.makeText(MoneyPayment1.this, "年卡登记失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
				// Same message for a network error, because the money has already been paid.
				pay_state.setText("已付款，年卡登记失败，请联系客服");
				Toast.makeText(MoneyPayment1.this, "年卡登记失败", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
