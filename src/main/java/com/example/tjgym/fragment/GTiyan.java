/*
 * Lists the user's trial cards in one state, fetched for the local user ID. The request's State
 * value comes from state() and each row's time line from time(). Both are protected, so a subclass
 * can show another card state by overriding them while reusing the fetch and the SimpleAdapter
 * binding of name, price and time.
 */
package com.example.tjgym.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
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
 * 我的体验卡：未使用
 */
public class GTiyan extends Fragment {

	private ListView tiyan_list;
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private String UserID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tiyan, container, false);
		tiyan_list = (ListView) view.findViewById(R.id.tiyan_list);
		UserService service = new UserDao(getActivity());
		String[] selectionArgs = { "1" };
		UserID = (String) service.vewUser(selectionArgs).get("UserID");
		inData();
		return view;
	}

	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
		String strUrl = "http://gym-service.example/index.php?g=home&m=tiyan&a=user&State=" + state() + "&UserId=" + UserID;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response can arrive after the fragment is detached. getActivity() is then
				// null and no adapter can be built, so the response is dropped.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONArray arr = new JSONArray(response);
					listItems.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("CardName", jsonObject.getString("CardName"));
						// The price gets a ¥ prefix; for example, 20 shows as ¥20.
						item.put("CardPrice", "¥" + jsonObject.getString("CardPrice"));
						item.put("Time", time(jsonObject));
						listItems.add(item);
					}
					// A new SimpleAdapter is built for each response, and the key array maps in
					// order onto the three view IDs.
					tiyan_list.setAdapter(new SimpleAdapter(getActivity(), listItems, R.layout.item_tiyan,
							new String[] { "CardName", "CardPrice", "Time" },
							new int[] { R.id.tiyan_name, R.id.tiyan_price, R.id.tiyan_time }));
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

	/** 体验卡状态：0 未使用 */
	protected String state() {
		return "0";
	}

	protected String time(JSONObject card) throws JSONException {
		// Throws when BuyTime is missing, and the caller's catch then abandons the whole list.
		return "购买时间：" + card.getString("BuyTime");
	}
}
