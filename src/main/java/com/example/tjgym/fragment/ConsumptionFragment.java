/*
 * Shows the current user's coin spending records. onCreateView reads the user ID from the local
 * user table, then inData requests the records. The response fills listItems with each entry's
 * project name, price and time, then sends a message to the handler. The handler sets a new
 * ConsumptionAdapter over that list, and each row shows the price with a minus sign and 金币.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * 消费记录(金币)
 */
@SuppressLint("HandlerLeak")
public class ConsumptionFragment extends Fragment {

	private ListView consumption_list;
	/**
	 * Shared between the response callback and the adapter. The adapter holds this same list
	 * object, which is cleared and refilled in place.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private String UserID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_consumption, container, false);
		consumption_list = (ListView) view.findViewById(R.id.consumption_list);
		UserService service = new UserDao(getActivity());
		String[] selectionArgs = { "1" };
		// UserID must be read before inData, which builds the request URL from it.
		UserID = (String) service.vewUser(selectionArgs).get("UserID");
		inData();
		return view;
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Each message builds a fresh adapter
	 * instead of notifying an existing one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			consumption_list.setAdapter(new ConsumptionAdapter(getActivity(), listItems));
		}
	};

	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
		String strUrl = "http://gym-service.example/index.php?g=home&m=coin&a=record&Type=1&UserId=" + UserID;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							// If a record lacks one of the three keys, the loop throws and the
							// handler is never messaged. listItems then holds only the entries
							// parsed before the failure.
							listItems.clear();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("Project_Name", jsonObject.getString("Project_Name"));
								item.put("PayPrice", jsonObject.getString("PayPrice"));
								item.put("Consume_Time", jsonObject.getString("Consume_Time"));
								listItems.add(item);
							}
							// The handler ignores the what value 1, so any message triggers the
							// adapter reset.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged, and the list stays as it was.
						Log.e("TAG", "失败StringRequest");
					}
				});
		mRequestQueue.add(stringRequest);
	}

	public class ConsumptionAdapter extends BaseAdapter {
		private List<Map<String, Object>> data;
		private Context mContext;

		public ConsumptionAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consumption, null);
				holder.consumename = (TextView) convertView.findViewById(R.id.consumename);
				holder.consumegold = (TextView) convertView.findViewById(R.id.consumegold);
				holder.consumetime = (TextView) convertView.findViewById(R.id.consumetime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.consumename.setText((String) data.get(position).get("Project_Name"));
			// PayPrice is shown as received with a leading minus; for example, 30 becomes -30金币.
			holder.consumegold.setText("-" + data.get(position).get("PayPrice") + "金币");
			holder.consumetime.setText((String) data.get(position).get("Consume_Time"));
			return convertView;
		}
	}

	/**
	 * Declared on the fragment rather than the adapter, but only ConsumptionAdapter uses it, to
	 * cache a row's three text views through the view tag.
	 */
	private class ViewHolder {
		private TextView consumename;
		private TextView consumegold;
		private TextView consumetime;
	}
}
