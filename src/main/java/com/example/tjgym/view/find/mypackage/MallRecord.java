/*
 * Shows a list of reservation orders for one foot_id and lets the user open the pending or
 * confirmed ones. onCreate sets the title and calls initView, which reads foot_id from the
 * launching Intent, shows a progress dialog and starts GetData. GetData fetches a JSON array with
 * OkHttp, copies each object into a map in listItems2, then posts to the main-thread handler to
 * dismiss the dialog and bind MyAdapter. The click listener and MyAdapter read the same maps from
 * listItems2 and branch on F_state.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallRecord extends Activity {
	private ListView lv;
	private MyAdapter myAdapter;
	/**
	 * Bound to the main looper so the OkHttp callbacks, which run on a worker thread, can post
	 * dialog and list changes back to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Scratch reference to the map being built for the current JSON object; each loop pass
	 * replaces it with a new map before adding it to listItems2.
	 */
	private Map<String, Object> list;
	private CustomProgressDialog progressLoading = null;
	/**
	 * Backing data for both the adapter and the click listener; the adapter wraps this same list,
	 * so row position i is index i here.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private String foot_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mallrecord);
		TextView top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("预约订单");
		initView();
	}

	public void initView() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras returns null when the launching Intent has no extras, so the caller must
		// supply foot_id; it is appended to the request URL and forwarded to MallDingdan.
		foot_id = extras.getString("foot_id");
		progressLoading = CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(true);
		progressLoading.show();
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	finish();
            }  
        });
		lv = (ListView) findViewById(R.id.lv);
		// GetData only enqueues the request and returns at once, so the listener below is
		// registered before any rows exist; rows appear only after the response is posted back.
		GetData();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position;
				// F_state picks the behaviour: "0" and "1" open MallDingdan with every field of
				// the row plus foot_id and then finish this screen, "2" and "3" only show a toast,
				// and any other value does nothing.
				String stateShow = listItems2.get(index).get("F_state").toString();
				if (stateShow.equals("0")) {
					Intent intent = new Intent(MallRecord.this, MallDingdan.class);
					intent.putExtra("foot_id", foot_id);
					intent.putExtra("F_id", (String) listItems2.get(index).get("F_id"));
					intent.putExtra("F_name", (String) listItems2.get(index).get("F_name"));
					intent.putExtra("F_time", (String) listItems2.get(index).get("F_time"));
					intent.putExtra("F_price", (String) listItems2.get(index).get("F_price"));
					intent.putExtra("F_changci", (String) listItems2.get(index).get("F_changci"));
					intent.putExtra("F_date", (String) listItems2.get(index).get("F_date"));
					intent.putExtra("F_add_time", (String) listItems2.get(index).get("F_add_time"));
					intent.putExtra("F_state", (String) listItems2.get(index).get("F_state"));
					intent.putExtra("F_contactname", (String) listItems2.get(index).get("F_contactname"));
					intent.putExtra("F_contacttel", (String) listItems2.get(index).get("F_contacttel"));
					startActivity(intent);
					finish();
				} else if (stateShow.equals("1")) {
					Intent intent = new Intent(MallRecord.this, MallDingdan.class);
					intent.putExtra("foot_id", foot_id);
					intent.putExtra("F_id", (String) listItems2.get(index).get("F_id"));
					intent.putExtra("F_name", (String) listItems2.get(index).get("F_name"));
					intent.putExtra("F_time", (String) listItems2.get(index).get("F_time"));
					intent.putExtra("F_price", (String) listItems2.get(index).get("F_price"));
					intent.putExtra("F_changci", (String) listItems2.get(index).get("F_changci"));
					intent.putExtra("F_date", (String) listItems2.get(index).get("F_date"));
					intent.putExtra("F_add_time", (String) listItems2.get(index).get("F_add_time"));
					intent.putExtra("F_state", (String) listItems2.get(index).get("F_state"));
					intent.putExtra("F_contactname", (String) listItems2.get(index).get("F_contactname"));
					intent.putExtra("F_contacttel", (String) listItems2.get(index).get("F_contacttel"));
					startActivity(intent);
					finish();
				} else if (stateShow.equals("2")) {
					Toast.makeText(MallRecord.this, "用户已使用该订单", Toast.LENGTH_SHORT).show();
				} else if (stateShow.equals("3")) {
					Toast.makeText(MallRecord.this, "用户已取消该订单", Toast.LENGTH_SHORT).show();
				}
			}

		});
		

	}

	public void GetData() {
		String address = "http://gym-service.example/index.php?g=home&m=footbusiness&a=reservation&foot_id=" + foot_id;
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(address).build();
		Call call = okHttpClient.newCall(request);
		// The call runs asynchronously and both callbacks arrive off the UI thread, which is why
		// every dialog, toast and list change below goes through handler.post.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("------>" + request.toString());
				handler.post(new Runnable() {

					@Override
					public void run() {
						progressLoading.dismiss();
						Toast.makeText(MallRecord.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The response body can be read only once, so it is taken here as a single string.
				String result = response.body().string();
				JSONObject jsonObject;
				JSONArray jsonArray;
				try {
					// An empty body or the text "null" in any letter case means there are no
					// orders: the dialog is dismissed and an alert is shown instead of binding the
					// list.
					if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("null")) {
						jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element must be a JSONObject holding all ten keys; getString
							// throws JSONException on a missing key, which the catch below
							// handles, and then no adapter is set.
							jsonObject = (JSONObject) jsonArray.get(i);
							list = new HashMap<String, Object>();
							list.put("F_id", jsonObject.getString("F_id"));
							list.put("F_name", jsonObject.getString("F_name"));
							list.put("F_time", jsonObject.getString("F_time"));
							list.put("F_price", jsonObject.getString("F_price"));
							list.put("F_changci", jsonObject.getString("F_changci"));
							list.put("F_date", jsonObject.getString("F_date"));
							list.put("F_add_time", jsonObject.getString("F_add_time"));
							list.put("F_state", jsonObject.getString("F_state"));
							list.put("F_contactname", jsonObject.getString("F_contactname"));
							list.put("F_contacttel", jsonObject.getString("F_contacttel"));
							// Maps are added on the worker thread, but the adapter is created only
							// after the loop ends, through the posted Runnable.
							listItems2.add(list);
						}
						handler.post(new Runnable() {

							@Override
							public void run() {
								progressLoading.dismiss();
								myAdapter = new MyAdapter(
										MallRecord.this, listItems2);
								lv.setAdapter(myAdapter);
							}

						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								progressLoading.dismiss();
								if (isFinishing()) {// 回应到达前已返回
									return;
								}
								new AlertDialog.Builder(MallRecord.this)   
								.setTitle("温馨提示")   
								.setMessage("您还没有被预约过的订单！")   
								.setPositiveButton("确定", null)   
								.show(); 
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Turns each map into one row, reusing inflated rows through a ViewHolder stored in the row's
	 * tag.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> listItems;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.listItems = data;
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener reads listItems2 by position directly and does not go through
			// this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled convertView already carries its ViewHolder, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_shanghu, null);
				holder.foot_name = (TextView) convertView.findViewById(R.id.foot_name);
				holder.foot_price = (TextView) convertView.findViewById(R.id.foot_price);
				holder.foot_data = (TextView) convertView.findViewById(R.id.foot_date);
				holder.foot_changci = (TextView) convertView.findViewById(R.id.foot_changci);
				holder.tv_queren = (TextView) convertView.findViewById(R.id.tv_queren);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String state = listItems.get(position).get("F_state").toString();
			// Because rows are recycled, tv_queren keeps the previous row's text and colour if
			// F_state is outside "0" to "3".
			if (state.equals("0")) {
				holder.tv_queren.setText("待确认");
				holder.tv_queren.setTextColor(Color.parseColor("#31c37c"));
			} else if (state.equals("1")) {
				holder.tv_queren.setTextColor(Color.parseColor("#31c37c"));
				holder.tv_queren.setText("商家已确认");
			} else if (state.equals("2")) {
				holder.tv_queren.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_queren.setText("用户已使用");
			} else if (state.equals("3")) {
				holder.tv_queren.setTextColor(Color.parseColor("#a7aeaf"));
				holder.tv_queren.setText("用户取消订单");
			}
			String reservation_Date = listItems.get(position).get("F_date").toString();
			// F_date is sliced by position: the first four characters as the year, characters 4
			// and 5 as the month, and the last two as the day. An eight-character yyyyMMdd value
			// becomes yyyy-MM-dd, and a value shorter than six characters throws
			// StringIndexOutOfBoundsException.
			String year = reservation_Date.substring(0, 4);
			String month = reservation_Date.substring(4, 6);
			String allday = reservation_Date.substring(reservation_Date.length() - 2, reservation_Date.length());
			holder.foot_name.setText(listItems.get(position).get("F_name").toString());
			holder.foot_price.setText("金额：" + "¥" + listItems.get(position).get("F_price").toString());
			holder.foot_data.setText("到店时间：" + year + "-" + month + "-" + allday);
			// Combines F_changci as the session number with F_time in parentheses; for example,
			// changci "2" and time "10:00-11:00" give 场次：第2场(10:00-11:00).
			holder.foot_changci.setText("场次：" + "第" + listItems.get(position).get("F_changci").toString() + "场(" + listItems.get(position).get("F_time").toString()+")");
			return convertView;
		}
	}

	/**
	 * Holds the five TextViews of one row so getView can refill a recycled row without looking
	 * them up again.
	 */
	public class ViewHolder {
		TextView foot_name,foot_price,foot_data,foot_changci,tv_queren;
	}
}
