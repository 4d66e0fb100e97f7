/*
 * Checkout for three kinds of purchase. CoinId is set only for a coin top-up; otherwise CardType
 * "0" means a package card and anything else a trial card. price is parsed from CoinPrice, and
 * amount starts equal to it. If a promo code was given, getDiscount lowers amount when its reply
 * arrives. The pay button either spends coins through payByCoin or runs PayService. Both success
 * paths end in record(), which registers the purchase. record() then shows the new coin balance or
 * opens finish_pay. money() formats every amount that is shown or sent.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.payment.PayService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付：套餐卡(CardType 0)、体验卡(CardType 1)或金币充值(CoinId)。
 * 在线支付交给支付服务，付款成功后到后台登记购买；金币支付走 coin&consume。
 */
public class MoneyPayment extends Activity {
	private RequestQueue mRequestQueue;
	private String UserID;
	/**
	 * A non-null CoinId puts the whole screen in top-up mode. onCreate, the pay button and
	 * record() all test it.
	 */
	private String CoinId, CoinName;
	private String CardType, card_Id, card_Name, card_Money;
	private String YouHuiMa;
	private BigDecimal price;// 原价
	private BigDecimal amount;// 应付
	private TextView pay_discount, pay_amount, pay_state;
	private RadioButton pay_coin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_payment);
		mRequestQueue = Volley.newRequestQueue(this);
		UserService service = new UserDao(this);
		String[] selectionArgs = { "1" };
		// UserID is taken from the map that vewUser returns for the selection argument "1"; every
		// request uses it.
		UserID = (String) service.vewUser(selectionArgs).get("UserID");
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("订单支付");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		CoinId = intent.getStringExtra("CoinId");
		CoinName = intent.getStringExtra("CoinName");
		CardType = intent.getStringExtra("CardType");
		card_Id = intent.getStringExtra("card_Id");
		card_Name = intent.getStringExtra("card_Name");
		card_Money = intent.getStringExtra("card_Money");
		YouHuiMa = intent.getStringExtra("YouHuiMa");
		// CoinPrice is parsed into a BigDecimal so that subtracting the discount stays exact.
		price = new BigDecimal(intent.getStringExtra("CoinPrice"));
		amount = price;

		TextView pay_name = (TextView) findViewById(R.id.pay_name);
		TextView pay_money = (TextView) findViewById(R.id.pay_money);
		pay_discount = (TextView) findViewById(R.id.pay_discount);
		pay_amount = (TextView) findViewById(R.id.pay_amount);
		pay_state = (TextView) findViewById(R.id.pay_state);
		pay_coin = (RadioButton) findViewById(R.id.pay_coin);
		findViewById(R.id.pay_buyer).setVisibility(View.GONE);
		if (CoinId != null) {// 金币充值只能在线支付
			pay_name.setText(CoinName);
			pay_coin.setVisibility(View.GONE);
		} else {
			pay_name.setText(card_Name);
		}
		pay_money.setText("原价：¥" + money(price));
		pay_amount.setText("应付：¥" + money(amount));
		// amount stays equal to price until getDiscount's reply replaces it and updates the label.
		if (YouHuiMa != null && !YouHuiMa.isEmpty()) {
			getDiscount();
		}
		Button btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coin option is hidden in top-up mode, so payByCoin only ever runs for cards.
				// PayService gets the name that matches the mode and the current amount.
				if (pay_coin.isChecked()) {
					payByCoin();
				} else {
					PayService.pay(CoinId != null ? CoinName : card_Name, money(amount), new PayService.Callback() {
						@Override
						public void onResult(boolean paid) {
							if (paid) {
								record();
							} else {
								pay_state.setText("支付未完成，未购买");
								Toast.makeText(MoneyPayment.this, "支付未完成", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}

	/** 优惠码的优惠金额 */
	private void getDiscount() {
		String url = "http://gym-booking.example/index.php?g=home&m=discount&a=discardp&user_id=" + UserID
				+ "&discount=" + Uri.encode(YouHuiMa);
		get(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					int discount_gold = new JSONArray(response).getJSONObject(0).getInt("discount_gold");
					// The discount is subtracted and the result floored at zero. For example,
					// price 99.5 minus 10 gives 89.5, and price 30 minus 50 gives 0 rather than
					// -20.
					amount = price.subtract(new BigDecimal(discount_gold)).max(BigDecimal.ZERO);
					pay_discount.setText("优惠：-¥" + discount_gold);
					pay_discount.setVisibility(View.VISIBLE);
					pay_amount.setText("应付：¥" + money(amount));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 金币支付 */
	private void payByCoin() {
		String url = "http://gym-service.example/index.php?g=home&m=coin&a=consume";
		// The form fields from getParams are posted. "1000" goes on to register the card, "1002"
		// is shown as too few coins, and any other code as a failed purchase.
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					String result = new JSONArray(response).getJSONObject(0).getString("Result");
					if (result.equals("1000")) {
						record();
					} else if (result.equals("1002")) {
						pay_state.setText("金币余额不足");
					} else {
						pay_state.setText("购买失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("UserId", UserID);
				params.put("Project_Id", card_Id);
				params.put("Project_Name", card_Name);
				// PayPrice is the current amount, so any discount already received is included.
				params.put("PayPrice", money(amount));
				params.put("Project_Type", CardType);
				params.put("Project_Amount", "1");
				return params;
			}
		};
		mRequestQueue.add(request);
	}

	/** 付款完成后到后台登记：充值金币、套餐卡或体验卡 */
	private void record() {
		String base = "http://gym-service.example/index.php?g=home";
		String url;
		// The endpoint depends on the mode. A top-up sends only CoinId. A package card sends TId,
		// the price and the code, and a trial card sends Id, the price and the code. A missing
		// code is sent as an empty value.
		if (CoinId != null) {
			url = base + "&m=coin&a=pay&UserId=" + UserID + "&CoinId=" + CoinId;
		} else if ("0".equals(CardType)) {
			url = base + "&m=combo&a=pay&UserId=" + UserID + "&TId=" + card_Id + "&PayPrice=" + money(amount)
					+ "&YouHuiMa=" + Uri.encode(YouHuiMa == null ? "" : YouHuiMa);
		} else {
			url = base + "&m=tiyan&a=pay&UserId=" + UserID + "&Id=" + card_Id + "&PayPrice=" + money(amount)
					+ "&YouHuiMa=" + Uri.encode(YouHuiMa == null ? "" : YouHuiMa);
		}
		mRequestQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject result = new JSONArray(response).getJSONObject(0);
					// Any code other than "1000" shows a failure. A top-up stays on this page and
					// shows UserGoldNum from the reply. A card purchase opens finish_pay with
					// mode-specific extras and closes this page.
					if (!result.getString("Result").equals("1000")) {
						pay_state.setText("购买失败");
					} else if (CoinId != null) {
						pay_state.setText("充值成功，金币余额：" + result.getString("UserGoldNum"));
						Toast.makeText(MoneyPayment.this, "充值成功", Toast.LENGTH_SHORT).show();
					} else {
						Intent finish_pay = new Intent(MoneyPayment.this, finish_pay.class);
						// The amount actually paid is passed on as a float.
						finish_pay.putExtra("CoinAmount", amount.floatValue());
						if ("0".equals(CardType)) {
							finish_pay.putExtra("UserID", UserID);
							finish_pay.putExtra("T_Id", card_Id);
							finish_pay.putExtra("from_act", "package");
						} else {
							finish_pay.putExtra("card_Name", card_Name);
							finish_pay.putExtra("card_Money", card_Money);
							finish_pay.putExtra("from_act", "tiyan");
						}
						startActivity(finish_pay);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// record() only runs after payment went through. So a reply that does not
					// parse, and the network error below, both tell the user they have paid but
					// the purchase was not registered.
					recordFailed();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
				recordFailed();
			}
		}));
	}

	private void recordFailed() {
		pay_state.setText("已付款，购买登记失败，请联系客服");
		Toast.makeText(MoneyPayment.this, "购买登记失败，请联系客服", Toast.LENGTH_LONG).show();
	}

	/**
	 * GET helper whose errors are only logged. If getDiscount fails, amount simply stays at price.
	 */
	private void get(String url, Response.Listener<String> listener) {
		mRequestQueue.add(new StringRequest(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
			}
		}));
	}

	/**
	 * Removes trailing zeros and avoids exponent notation. For example, 89.50 becomes "89.5" and
	 * 100.00 becomes "100" rather than "1E+2".
	 */
	private static String money(BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}
}
