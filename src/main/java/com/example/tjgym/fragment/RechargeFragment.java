/*
 * Shows the current user's recharge records in a list. onCreateView reads the local user row for
 * argument "1" to get UserID, then inData sends a Volley GET that carries that ID as a query
 * parameter. The success callback rebuilds listItems from a JSON array and sends an empty message
 * to handler, which sets a fresh RechargeAdpater over the same listItems. That list is the one
 * state shared by the callback and the adapter, and UserID must be set before inData runs because
 * the URL is built from it.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.RechargeAdpater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
@SuppressLint("HandlerLeak")
public class RechargeFragment extends Fragment {

	private ListView recharge_list;
	/**
	 * Each row is a map keyed Recharge_Coin, Recharge_Money, Recharge_Time and Recharge_State,
	 * with every value stored as a string.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private String UserID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recharge, container, false);
		recharge_list = (ListView) view.findViewById(R.id.recharge_list);
		UserService service = new UserDao(getActivity());
		String[] selectionArgs = { "1" };
		// Must run before inData, since the request URL appends UserID.
		UserID = (String) service.vewUser(selectionArgs).get("UserID");
		inData();
		return view;
	}

	/**
	 * Any message, whatever its what value, replaces the adapter with a new one over the current
	 * listItems.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			recharge_list.setAdapter(new RechargeAdpater(getActivity(), listItems));
		}
	};

	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
		String strUrl = "http://gym-service.example/index.php?g=home&m=coin&a=record&Type=0&UserId=" + UserID;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The body must be a top-level JSON array; otherwise JSONException is
							// only printed, and the list and adapter are left as they were.
							JSONArray arr = new JSONArray(response);
							// Clearing first keeps repeated loads from duplicating rows; if a
							// getString below throws on a missing key, the list stays cleared and
							// partly filled, and no message is sent.
							listItems.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("Recharge_Coin", jsonObject.getString("Recharge_Coin"));
								item.put("Recharge_Money", jsonObject.getString("Recharge_Money"));
								item.put("Recharge_Time", jsonObject.getString("Recharge_Time"));
								item.put("Recharge_State", jsonObject.getString("Recharge_State"));
								listItems.add(item);
							}
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged, so the list keeps whatever it last
						// showed.
						Log.e("TAG", "失败StringRequest");
					}
				});
		mRequestQueue.add(stringRequest);
	}
}
