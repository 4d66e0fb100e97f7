/*
 * Lists the trial cards that can be bought. onCreate sets the title and back button, wires the
 * list click and then starts the cate request. The response fills listItems, and only after that
 * is a SimpleAdapter attached. A tap sends the chosen card's fields to BuyInfo with from_act
 * "tiyan" and stata "1", plus url_string, a JSON array that wraps the card.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买体验卡：可买的体验卡，点一张进入购买详情（BuyInfo 的体验卡页）
 */
public class BuyTiyan extends Activity {

	private ListView tiyan_list;
	/**
	 * Filled by the response callback and read by position in the click listener. Every value in
	 * each map is a String.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_tiyan);
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("购买体验卡");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tiyan_list = (ListView) findViewById(R.id.tiyan_list);
		tiyan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks can only happen once the adapter exists, and it is set after listItems is
				// filled, so position always matches a loaded card.
				Map<String, Object> item = listItems.get(position);
				Intent intent = new Intent(BuyTiyan.this, BuyInfo.class);
				intent.putExtra("from_act", "tiyan");
				intent.putExtra("url_string", (String) item.get("url_string"));
				intent.putExtra("stata", "1");
				intent.putExtra("Id", (String) item.get("Id"));
				intent.putExtra("CardName", (String) item.get("CardName"));
				intent.putExtra("CardImg", (String) item.get("CardImg"));
				intent.putExtra("CardPrice", (String) item.get("CardPrice"));
				intent.putExtra("CardIntro", (String) item.get("CardIntro"));
				intent.putExtra("CardType", (String) item.get("CardType"));
				startActivity(intent);
			}
		});
		inData();
	}

	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		String strUrl = "http://gym-service.example/index.php?g=home&m=tiyan&a=cate";
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("Id", jsonObject.getString("Id"));
						item.put("CardName", jsonObject.getString("CardName"));
						item.put("CardImg", jsonObject.getString("CardImg"));
						item.put("CardPrice", jsonObject.getString("CardPrice"));
						item.put("CardIntro", jsonObject.getString("CardIntro"));
						item.put("CardType", jsonObject.getString("CardType"));
						// A display-only price with a ¥ prefix; for example, CardPrice 99 shows
						// ¥99. The raw CardPrice is what goes to BuyInfo.
						item.put("Price", "¥" + jsonObject.getString("CardPrice"));
						// BuyInfo reads the card's rules (T_Info) as a package list: [{T_PackageArray: [card]}]
						item.put("url_string", new JSONArray().put(new JSONObject().put("T_PackageArray",
								new JSONArray().put(jsonObject))).toString());
						listItems.add(item);
					}
					// SimpleAdapter binds CardName, Price and CardIntro to the three row text
					// views, pairing them by array order.
					tiyan_list.setAdapter(new SimpleAdapter(BuyTiyan.this, listItems, R.layout.item_tiyan,
							new String[] { "CardName", "Price", "CardIntro" },
							new int[] { R.id.tiyan_name, R.id.tiyan_price, R.id.tiyan_time }));
				} catch (JSONException e) {
					// On bad JSON or a missing field no adapter is set, so the list stays empty
					// even if earlier cards parsed.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is only logged, and the list stays empty.
				Log.e("TAG", "失败StringRequest");
			}
		});
		mRequestQueue.add(stringRequest);
	}
}
