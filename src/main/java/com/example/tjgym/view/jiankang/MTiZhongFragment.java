/*
 * Weight screen: it loads the user's latest weight and height from the server, shows them with a
 * BMI and a rating, and records today's weight. upload sends the entered weight to the same upload
 * endpoint the wristband screen uses, then calls getUserInformation again so the numbers and BMI
 * show the new entry. Tapping the weight row opens TizhongActivity.
 */
package com.example.tjgym.view.jiankang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.config.NetConfig;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.jiankang.tizhongchengpressed.TizhongActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** 体重页：体重、身高、BMI 和评价，记录今天的体重，点击体重进入体重详情页 */
public class MTiZhongFragment extends Fragment implements OnClickListener {
	private TextView tv_weight, tv_height, tv_bmi, tv_pingjia;
	private EditText et_weight;
	private String UserID;
	private RequestQueue mRequestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ti_zhong, container, false);
		UserService service1 = new UserDao(getActivity());
		String[] userno = {"1"};
		// UserID comes from the local user record keyed by "1" and is appended to every request
		// URL.
		UserID = (String) service1.vewUser(userno).get("UserID");
		mRequestQueue = Volley.newRequestQueue(getActivity());
		tv_weight = (TextView) view.findViewById(R.id.tizhong_weight);
		tv_height = (TextView) view.findViewById(R.id.tizhong_height);
		tv_bmi = (TextView) view.findViewById(R.id.tizhong_bmi);
		tv_pingjia = (TextView) view.findViewById(R.id.tizhong_pingjia);
		et_weight = (EditText) view.findViewById(R.id.tizhong_input);
		view.findViewById(R.id.tizhong_line_weight).setOnClickListener(this);
		view.findViewById(R.id.tizhong_record).setOnClickListener(this);
		getUserInformation();
		return view;
	}

	/** 读取身高体重（体重是最近一次记录的） */
	private void getUserInformation() {
		String strUrl = "http://gym-api.example/index.php?g=home&m=bracelet&a=information&user_id=" + UserID;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Both keys must be present; if one is missing the call throws and the
					// previous values stay on screen.
					setData(jsonObject.getString("weight"), jsonObject.getString("height"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		mRequestQueue.add(stringRequest);
	}

	/** BMI = 体重(公斤) / 身高(米)的平方，评价和体重详情页一样 */
	private void setData(String weight, String height) {
		tv_weight.setText(weight);
		tv_height.setText(height);
		// Text that is not a number becomes 0 through number and leads to the "--" branch.
		float tizhong = number(weight);
		// Height arrives in centimetres and is divided by 100 to get metres.
		float shengao = number(height) / 100;
		if (tizhong <= 0 || shengao <= 0) {
			tv_bmi.setText("--");
			tv_pingjia.setText("");
			return;
		}
		// Example: 70 kg and 175 cm give 70 / (1.75 * 1.75) ≈ 22.9, shown as 22.9 and rated 正常.
		float pjiang = tizhong / (shengao * shengao);
		tv_bmi.setText(String.format("%.1f", pjiang));
		// Boundaries: below 18 is 偏瘦, above 24 is 偏胖, and 18 to 24 inclusive is 正常.
		if (pjiang < 18) {
			tv_pingjia.setText("偏瘦");
		} else if (pjiang > 24) {
			tv_pingjia.setText("偏胖");
		} else {
			tv_pingjia.setText("正常");
		}
	}

	/**
	 * Returns 0 for text that is not a number, so callers treat it like a missing value.
	 */
	private static float number(String value) {
		try {
			return Float.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tizhong_line_weight:
			startActivity(new Intent(getActivity(), TizhongActivity.class));
			break;
		case R.id.tizhong_record:
			upload();
			break;
		}
	}

	/** 上传今天的体重，然后重新读取 */
	private void upload() {
		String weight = et_weight.getText().toString().trim();
		// Empty, non-numeric, zero or negative input is rejected before any request is sent.
		if (number(weight) <= 0) {
			Toast.makeText(getActivity(), "请输入体重", Toast.LENGTH_SHORT).show();
			return;
		}
		// The weight is sent as the trimmed text the user typed, not as the parsed float.
		String strUrl = NetConfig.SHOUHUAN_SHAGNCHUAN + UserID + "&weight=" + weight;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("体重上传", response);
				// If the fragment has been detached by the time the response arrives, nothing on
				// screen is touched.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "体重已记录", Toast.LENGTH_SHORT).show();
				et_weight.setText("");
				// Fetching again lets the server's stored weight drive the display and recomputes
				// the BMI.
				getUserInformation();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		mRequestQueue.add(stringRequest);
	}
}
