/*
 * Shows another user's profile without editing. onCreate binds the header views, then sends one
 * request with the IMSDKUserId extra and Type=2. When the reply arrives, it fills the avatar and
 * five text fields. Nothing is stored after the request, so a failed or non-matching reply leaves
 * the layout's default text in place.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：用户的详细资料（传入 IMSDKUserId）：头像、昵称、性别、年龄、签名、健身项目
 */
public class DetailedInformation extends Activity {
	/**
	 * These are set only inside the response callback, which Volley runs on the main thread, so
	 * the views are updated directly.
	 */
	private CircularImage iv_head;
	private TextView tv_name, tv_sex, tv_age, tv_signature, tv_program;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_information);
		((TextView) findViewById(R.id.top_title)).setText("详细资料");
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_head = (CircularImage) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_program = (TextView) findViewById(R.id.tv_program);

		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		// UserNum here carries the IMSDK id with Type=2, while MyData sends the phone number with
		// Type=0 to the same user action.
		String strUrl = "http://gym-api.example/index.php?g=home&m=user&a=user&UserNum="
				+ getIntent().getStringExtra("IMSDKUserId") + "&Type=2";
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The reply is a JSON array, and its first object holds both the status and
					// the profile. Only a Result of "1000" fills the views; any other value
					// returns and leaves them untouched.
					JSONObject jobj = new JSONArray(response).getJSONObject(0);
					if (!jobj.getString("Result").equals("1000")) {
						return;
					}
					// getString throws JSONException for a missing key, so one absent field stops
					// the remaining fields from being set while the earlier ones stay filled.
					ImageLoader.getInstance().displayImage(jobj.getString("UserHeadImg"), iv_head);
					tv_name.setText(jobj.getString("UserNickName"));
					tv_sex.setText(jobj.getString("UserSex"));
					tv_age.setText(jobj.getString("UserAge"));
					tv_signature.setText(jobj.getString("UserSynopsis"));
					tv_program.setText(jobj.getString("UserFitnessProject"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is only logged, and the screen keeps its layout defaults.
				Log.e("TAG", "失败StringRequest");
			}
		});
		mRequestQueue.add(stringRequest);
	}
}
