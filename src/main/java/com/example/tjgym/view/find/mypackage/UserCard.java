/*
 * Card picker for a venue booking. onCreate reads the user, urlstate and venue Id, then getCards
 * asks the server for the matching cards. Each array element becomes a map with T_Id, T_Name and
 * T_EndTime in listItems. That same list object is shared by CardAdapter and the click listener,
 * so a row position indexes both. Tapping a row returns that row's id and name.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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
 * 类说明：预约场馆时选卡(已购套餐 urlstate=combo / 已购年卡 urlstate=card)，
 * 只列出可在该场馆(Id)使用的卡，选中后把 CardId、CardName 交回预约界面(resultCode 1)
 */
public class UserCard extends Activity {

	private ListView card_list;
	private TextView nodata;
	private String urlstate;
	private String Id; //场馆ID
	private String UserID;
	private RequestQueue mRequestQueue;
	/**
	 * Items are only ever appended, never cleared. Each onCreate fills the list once through
	 * getCards.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_card);

		UserService userService = new UserDao(this);
		String[] selectionArgs = { "1" };
		UserID = (String) userService.vewUser(selectionArgs).get("UserID");
		urlstate = getIntent().getStringExtra("urlstate");
		Id = getIntent().getStringExtra("Id");
		mRequestQueue = Volley.newRequestQueue(this);

		TextView title = (TextView) findViewById(R.id.top_title);
		// Any urlstate other than "combo", including a missing one, is titled as a year-card list.
		title.setText("combo".equals(urlstate) ? "选择套餐" : "选择年卡");
		ImageButton go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nodata = (TextView) findViewById(R.id.nodata);
		card_list = (ListView) findViewById(R.id.card_list);
		//选中一张卡，交回预约界面
		card_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes listItems directly. This matches the rows because the adapter
				// holds this same list.
				data.putExtra("CardId", (String) listItems.get(position).get("T_Id"));
				data.putExtra("CardName", (String) listItems.get(position).get("T_Name"));
				// The caller must check for result code 1. Leaving with the back arrow sets no
				// result, so the caller gets RESULT_CANCELED.
				setResult(1, data);
				finish();
			}
		});
		getCards();
	}

	//用户在本场馆可用的卡
	private void getCards() {
		// urlstate and the venue Id are sent to the server, which decides which cards are usable.
		String strUrl = "http://gym-api.example/index.php?g=home&m=combo&a=usercard&UserId=" + UserID
				+ "&Id=" + Id + "&urlstate=" + urlstate;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					// If an element is missing a field, getString throws and the loop stops. Items
					// already added are kept and still shown.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("T_Id", jsonObject.getString("T_Id"));
						item.put("T_Name", jsonObject.getString("T_Name"));
						item.put("T_EndTime", jsonObject.getString("T_EndTime"));
						listItems.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty or unparseable reply leaves the list empty, so only the nodata label
				// shows and no adapter is set.
				if (listItems.size() > 0) {
					nodata.setVisibility(View.GONE);
					card_list.setAdapter(new CardAdapter(UserCard.this, listItems));
				} else {
					nodata.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
				// A network error also shows the nodata label.
				nodata.setVisibility(View.VISIBLE);
			}
		});
		mRequestQueue.add(stringRequest);
	}

	private class CardAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		/**
		 * This field shadows the activity's list, but it is assigned that same list object in the
		 * constructor.
		 */
		private List<Map<String, Object>> listItems;

		public CardAdapter(Context context, List<Map<String, Object>> data) {
			listContainer = LayoutInflater.from(context);
			listItems = data;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no id of their own, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused row views are rewritten in full below, so a recycled row never keeps the
			// previous card's text.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.item_user_card, null);
			}
			TextView card_name = (TextView) convertView.findViewById(R.id.card_name);
			TextView card_time = (TextView) convertView.findViewById(R.id.card_time);
			card_name.setText((String) listItems.get(position).get("T_Name"));
			card_time.setText("有效期至" + listItems.get(position).get("T_EndTime"));
			return convertView;
		}
	}
}
