/*
 * Applies a discount code to a card purchase through a chain of GET requests, each started only
 * from the previous response. discard checks the code, and sign asks whether the user already has
 * a bound code. addsign binds the code when none is bound, and discardp fetches the discount
 * amount. On success the screen closes and opens MoneyPayment, passing on the card fields and user
 * id from the launching intent. youhuima holds the trimmed code read when the button is pressed.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.util.MyToastCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：购买时使用优惠码：验证(discard) → 是否已绑定(sign) → 绑定(addsign) → 优惠金额(discardp) → 支付
 */
public class HuiYuanDH2 extends Activity {
	private String youhuima;
	private String user_id;
	private String CardType; // 卡类型
	private String card_Id, card_Name, card_Money;
	private EditText editText_yhm;
	/**
	 * A single queue serves the whole chain. Every step goes through get, which shares the base
	 * URL and the error handling.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyuanduihuan);
		mQueue = Volley.newRequestQueue(this);
		user_id = getIntent().getStringExtra("UserId");
		CardType = getIntent().getStringExtra("CardType");
		card_Id = getIntent().getStringExtra("card_Id");
		card_Name = getIntent().getStringExtra("card_Name");
		card_Money = getIntent().getStringExtra("card_Money");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("优惠码");
		editText_yhm = (EditText) findViewById(R.id.editText_yhm);
		editText_yhm.setHint("请输入优惠码");
		Button button_hydh = (Button) findViewById(R.id.button_hydh);
		button_hydh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				youhuima = editText_yhm.getText().toString().trim();
				// A blank or whitespace-only entry shows a toast and sends nothing.
				if (youhuima.length() == 0) {
					new MyToastCenter(HuiYuanDH2.this, "请输入优惠码").show();
				} else {
					discard();
				}
			}
		});
	}

	/** 验证优惠码是否存在 */
	private void discard() {
		get("&a=discard&user_id=" + user_id + "&discount=" + Uri.encode(youhuima), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Only result 2000 counts as a valid code, and any other value shows the error
					// toast. A body without a result key throws and is only logged.
					if (new JSONObject(response).getInt("result") == 2000) {
						sign();
					} else {
						new MyToastCenter(HuiYuanDH2.this, "优惠码错误，请重新输入").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 用户是否已绑定过优惠码 */
	private void sign() {
		get("&a=sign&user_id=" + user_id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The reply is an array whose first object carries sign. 0 means no code is
					// bound yet, so addsign runs first; any other value goes straight to discardp.
					int sign = new JSONArray(response).getJSONObject(0).getInt("sign");
					if (sign == 0) {
						addsign();
					} else {
						discardp();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 绑定优惠码 */
	private void addsign() {
		get("&a=addsign&user_id=" + user_id + "&discount_card=" + Uri.encode(youhuima), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					int result = new JSONObject(response).getInt("result");
					// Binding succeeds only on result 1000, which differs from the 2000 that
					// discard checks for.
					if (result == 1000) {
						discardp();
					} else {
						new MyToastCenter(HuiYuanDH2.this, "兑换失败！").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 优惠金额，然后去支付 */
	private void discardp() {
		get("&a=discardp&user_id=" + user_id + "&discount=" + Uri.encode(youhuima), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// discount_gold appears only in the toast and is not forwarded. MoneyPayment
					// gets the code and the full card_Money as CoinPrice.
					int discount_gold = new JSONArray(response).getJSONObject(0).getInt("discount_gold");
					new MyToastCenter(HuiYuanDH2.this, "兑换成功，优惠" + discount_gold + "元").show();
					Intent intent = new Intent(HuiYuanDH2.this, MoneyPayment.class);
					intent.putExtra("UserId", user_id);
					intent.putExtra("YouHuiMa", youhuima);
					intent.putExtra("isFromDuiHuan", true);
					intent.putExtra("CoinPrice", card_Money);
					intent.putExtra("CardType", CardType);
					intent.putExtra("card_Id", card_Id);
					intent.putExtra("card_Name", card_Name);
					intent.putExtra("card_Money", card_Money);
					// Calling finish before startActivity removes this screen from the back stack,
					// so Back from payment skips the code entry.
					finish();
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void get(String query, Response.Listener<String> listener) {
		// query is appended as is, so each caller starts it with "&" and encodes the code with
		// Uri.encode.
		String url = "http://gym-booking.example/index.php?g=home&m=discount" + query;
		mQueue.add(new StringRequest(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged, so the chain stops silently at whichever step
				// failed.
				Log.e("TAG", "失败StringRequest");
			}
		}));
	}
}
