/*
 * Lists the user's discount codes of one kind. The request's action comes from action(), and
 * type() is passed to PreCodeAdapter. Both are protected, so a subclass can list another kind of
 * code by overriding them. Each row holds one combined text of the discount and amount, plus the
 * raw endTime.
 */
package com.example.tjgym.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.adapter.PreCodeAdapter;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠码：未使用
 */
public class HavePreCode extends Fragment {

	private ListView code_list;
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private String UserID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pre_code, container, false);
		code_list = (ListView) view.findViewById(R.id.code_list);
		UserService service = new UserDao(getActivity());
		String[] selectionArgs = { "1" };
		UserID = (String) service.vewUser(selectionArgs).get("UserID");
		inData();
		return view;
	}

	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
		String strUrl = "http://gym-booking.example/index.php?g=home&m=discount&a=" + action() + "&user_id=" + UserID;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					listItems.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						Map<String, Object> item = new HashMap<String, Object>();
						// Builds one display string. For example, a discount of "9折" and a price
						// of "5" give "9折  优惠¥5", with two spaces between.
						item.put("price", jsonObject.getString("discount") + "  优惠¥" + jsonObject.getString("price"));
						// endTime is kept as a long and not formatted here, so PreCodeAdapter
						// receives the raw value.
						item.put("endTime", jsonObject.getLong("endTime"));
						listItems.add(item);
					}
					// A new adapter is set for every response, and type() lets one adapter class
					// serve each kind of code.
					code_list.setAdapter(new PreCodeAdapter(getActivity(), listItems, type()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
			}
		});
		mRequestQueue.add(stringRequest);
	}

	/** 未使用的码 */
	protected String action() {
		return "have";
	}

	/** PreCodeAdapter 的类型：0 未使用 */
	protected int type() {
		return 0;
	}
}
