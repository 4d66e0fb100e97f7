/*
 * Course purchase paid in coins. The course arrives as a string map in the "data" extra and fills
 * the image, name and coin price. Tapping buy disables the button and calls pay(). pay() posts a
 * coin consume request with Project_Type "2" and passes the reply's Result code to hand_pay.
 * hand_pay closes the page on success and otherwise re-enables the button. Every failure path
 * re-enables it, so only one request is pending at a time.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买课程：用金币支付(coin&consume)
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class buyclass extends Activity {

	// Keys read from the map: Subject_Img, Subject_Name, Subject_Money and Subject_Id.
	private Map<String, String> data;// 课程信息
	private String UserID;
	private TextView btn_buy;
	private RequestQueue mRequestQueue;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyclass);
		// Status and navigation bars are made translucent so the layout extends behind them.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mRequestQueue = Volley.newRequestQueue(this);

		UserService service = new UserDao(this);
		String[] selectionArgs = { "1" };
		UserID = (String) service.vewUser(selectionArgs).get("UserID");

		// The extra must be a serializable map of strings; the cast is unchecked.
		data = (Map<String, String>) getIntent().getSerializableExtra("data");

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("购买课程");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView class_img = (ImageView) findViewById(R.id.class_img);
		ImageLoader.getInstance().displayImage(data.get("Subject_Img"), class_img);
		((TextView) findViewById(R.id.class_name)).setText(data.get("Subject_Name"));
		((TextView) findViewById(R.id.class_money)).setText(data.get("Subject_Money") + "金币");

		btn_buy = (TextView) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled before the request goes out, so a second tap cannot post
				// another charge while the first is still pending.
				btn_buy.setEnabled(false);
				pay();
			}
		});
	}

	// The Handler is created with the activity, on the main thread, so handleMessage updates the
	// views there.
	private Handler hand_pay = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// "1000" closes the page. "1002" is shown as too few coins, and any other code as a
			// failed purchase. Both failure cases let the user try again.
			if (result.equals("1000")) {
				Toast.makeText(getApplicationContext(), "购买成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (result.equals("1002")) {
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
				btn_buy.setEnabled(true);
			} else {
				Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
				btn_buy.setEnabled(true);
			}
		}
	};

	/**
	 * 金币扣费，课程的 Project_Type 为 2
	 */
	private void pay() {
		String url = "http://gym-service.example/index.php?g=home&m=coin&a=consume";
		StringRequest tokenRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONArray jsonArray = new JSONArray(arg0);
							JSONObject getjson = (JSONObject) jsonArray.get(0);
							Message msg = Message.obtain();
							// Only the Result string is forwarded; the rest of the reply is
							// ignored.
							msg.obj = getjson.getString("Result");
							hand_pay.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that does not parse only re-enables the button; no message
							// is shown.
							btn_buy.setEnabled(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("TAG", "失败StringRequest");
						btn_buy.setEnabled(true);
								}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("UserId", UserID);
				params.put("Project_Id", data.get("Subject_Id"));
				params.put("Project_Name", data.get("Subject_Name"));
				// The price sent is Subject_Money exactly as received, for a quantity of one.
				params.put("PayPrice", data.get("Subject_Money"));
				params.put("Project_Type", "2");
				params.put("Project_Amount", "1");
				return params;
			}
		};
		mRequestQueue.add(tokenRequest);
	}
}
