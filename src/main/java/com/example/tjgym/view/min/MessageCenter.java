/*
 * Shows a message-center screen with two parts: a system-message entry that opens SystemMsg, and a
 * list of users whose nickname and avatar are fetched from the server, one request per ID.
 * onCreate shows a progress HUD. If there are IDs, it starts initData on a background thread. If
 * there are none, it shows the standalone top bar and hides the list. Each Volley response adds a
 * map to the shared item list, and the response for the last index sends that list through hand,
 * whose handler installs a new XLAdapter. The unread badge follows ShowMain.if_read in both the
 * top bar and the list header.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.util.CheckNetworkInfoUtils;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.SVProgressHUD;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 * 
 */
@SuppressLint("HandlerLeak")
public class MessageCenter extends Activity implements IXListViewListener {

	/**
	 * Main-thread handler built in initView: what 1 carries the loaded list to a new XLAdapter,
	 * and what 2 installs an adapter with no data.
	 */
	private Handler hand;
	/**
	 * Holds the map built for the latest response; each response allocates a fresh map, so entries
	 * already added to item are never overwritten.
	 */
	private Map<String, Object> mItem;
	private XLAdapter xAdapter;
	private XListView list;
	private RequestQueue myRequestQueue;
	/**
	 * Set to each ID in turn inside initData's loop; each request URL is built from it in the same
	 * iteration, so afterwards it holds the last ID.
	 */
	private String IMSDK_id;

	private CheckNetworkInfoUtils checkNetworkInfoUtils ;
	/**
	 * IDs whose profiles are fetched; when it is empty, onCreate takes the branch that shows only
	 * the top entry.
	 */
	private ArrayList<String> userIds = new ArrayList<String>();
	// 网络数据加载动画
		private CustomProgressDialog progressLoading = null;
		/**
		 * Header view inflated in initView and added above the list rows; tapping it opens
		 * SystemMsg like the standalone top bar does.
		 */
		private View top;
		private Handler handler;
		private ImageButton go_back;
		//上端的加载
		private LinearLayout message_top;
		// 存放一些参数
		private List<Map<String, Object>> item = new ArrayList<Map<String, Object>>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_center);
		// 加载数据条
		SVProgressHUD.showWithMaskType(MessageCenter.this,
				SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
		SVProgressHUD.show(MessageCenter.this);
		// 网络状态检查
		 checkNetworkInfoUtils = new CheckNetworkInfoUtils(MessageCenter.this);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.title_msgCenter);
		myRequestQueue = Volley.newRequestQueue(MessageCenter.this);

		// Both translucent flags need API 19, which is why onCreate suppresses InlinedApi.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		message_top = (LinearLayout) findViewById(R.id.message_top);
		list = (XListView) findViewById(R.id.list);
		SVProgressHUD.show(MessageCenter.this);
		if (userIds.size() > 0) {
			new Thread() {
				public void run() {
					initData(userIds);
				}
			}.start();
			
		} else {
			
			// With no IDs, no request will ever complete to dismiss the HUD, so it is dismissed
			// here and the top bar replaces the list.
			message_top.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			SVProgressHUD.dismiss(MessageCenter.this);
			
			message_top.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentSystemMsg = new Intent(MessageCenter.this, SystemMsg.class);
					
					startActivity(intentSystemMsg);
					
				}
			});
			// Looks the badge up in the activity layout; initView later reassigns this field to
			// the header's badge, so after onCreate it refers to the header copy.
			if_has_readed = (TextView) findViewById(R.id.if_has_readed);
			// if_read 0 hides the badge and 1 shows it; any other value leaves the layout's
			// default visibility.
			if (ShowMain.if_read == 0) {
				if_has_readed.setVisibility(View.GONE);
			}else if (ShowMain.if_read == 1) {
				if_has_readed.setVisibility(View.VISIBLE);
			}
		
		}

	
		// Runs last in onCreate, but Volley delivers responses on the main thread only after
		// onCreate returns, so hand is already assigned when the last response uses it.
		initView();
		
	}

	private void initData(ArrayList<String> userIds2) {

		// One Message is shared by every listener created in the loop; only the response for the
		// last index sends it, so it is dispatched at most once.
		final Message msg = Message.obtain();
		
		
		for(int i = 0; i < userIds.size(); i++){
			
			final int post = i;
		IMSDK_id = userIds.get(i);
			
			
		
		String url = "http://api-server.example/index.php?g=home&m=user&a=user&UserNum=" + IMSDK_id +"&Type=2";
		// 解析数据
		final StringRequest request = new StringRequest(url,
				new Listener<String>() {
					
					@Override
					public void onResponse(String response) {
					
					try {
						// Expects a JSON array and reads only its first object; a non-array body
						// or a missing key throws JSONException, so that ID adds no row.
						JSONArray array = new JSONArray(response);
						JSONObject jobj = (JSONObject) array.get(0);
						mItem = new HashMap<String, Object>();
						mItem.put("UserNickName", jobj.getString("UserNickName"));
						mItem.put("UserHeadImg", jobj.getString("UserHeadImg"));
						mItem.put("IMSDKUserId", jobj.getString("IMSDKUserId"));
						item.add(mItem);
						// Sending is keyed to the last index's response, not to a count of
						// finished ones. The list sent is the item object itself, holding
						// whichever responses arrived first. A failed request reaches the empty
						// error listener and adds nothing.
						if (post == userIds.size() - 1) {
							// 发送数据集合
							msg.what = 1;
							msg.obj = item;
							Thread.sleep(3000);
							hand.sendMessage(msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					
					} catch (InterruptedException e) {
						e.printStackTrace();
					}}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
        myRequestQueue.add(request);
		
		}
	}

	/**
	 * Turns an epoch-millisecond time into a relative label by truncating division through
	 * minutes, hours, 30-day months and 12-month years. For example, an interval of 5,400,000 ms
	 * is 90 minutes, which is not below 60, so 90/60 gives "1小时前". An interval of 45 days gives
	 * 45/30 = "1月前". Any interval under one minute, including a future time, gives "刚刚".
	 */
	private String getTimeBylong(long longtime) {
		String curtime = "";
		long now_time = System.currentTimeMillis();
		long TimeInterval = now_time - longtime;
		int TIME = 1000 * 60;
		if (TimeInterval < TIME) {
			curtime = "刚刚";
		} else {

			int temp = (int) (TimeInterval / TIME);
			if (temp < 60) {
				curtime = temp + "分钟前";
			} else {
				temp = temp / 60;
				if (temp < 24) {
					curtime = temp + "小时前";
				} else {
					temp = temp / 24;
					if (temp < 30) {
						curtime = temp + "天前";
					} else {
						temp = temp / 30;
						if (temp < 12) {
							curtime = temp + "月前";
						} else {
							temp = temp / 12;
							curtime = temp + "年前";
						}
					}
				}
			}
		}

		return curtime;
	}

	// 加载listview界面
	private TextView if_has_readed = null;
	/**
	 * Builds the header, back button and hand. It must run before any response arrives, because
	 * initData's listeners send through hand.
	 */
	private void initView() {
		handler=new Handler();
		//中间的加载
		top = LayoutInflater.from(MessageCenter.this).inflate(R.layout.item_message_top, null);
		
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentSystemMsg = new Intent(MessageCenter.this, SystemMsg.class);
				startActivity(intentSystemMsg);
			}
		});
		// The header is added before any adapter is set, which older ListView versions require. It
		// occupies list position 0, ahead of the adapter's rows.
		list.addHeaderView(top);
		if_has_readed = (TextView) top.findViewById(R.id.if_has_readed);
		if (ShowMain.if_read == 0) {
			if_has_readed.setVisibility(View.GONE);
		}else if (ShowMain.if_read == 1) {
			if_has_readed.setVisibility(View.VISIBLE);
		}
		
		// Both pull gestures are switched off; the listener registered next is this activity's
		// empty onRefresh and onLoadMore.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);
		// 返回图标
		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					SVProgressHUD.dismiss(MessageCenter.this);
					// msg.obj is the activity's item list passed by reference, not a copy, so the
					// adapter and initData share one list.
					List<Map<String, Object>> itemlist = (List<Map<String, Object>>) msg.obj;
					xAdapter = new XLAdapter(MessageCenter.this, itemlist);
					
					list.setAdapter(xAdapter);
					break;
				case 2:
					// Null data makes getCount return 0, leaving only the header visible.
					xAdapter = new XLAdapter(MessageCenter.this, null);
					list.setAdapter(xAdapter);
					break;
				}

			}
		};
	}

	// Listview上拉刷新方法及加载数据
	private void onLoad() {
		// Ends any refresh or load-more animation and labels the refresh time with the same "just
		// now" text getTimeBylong uses under one minute.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

	/**
	 * Binds each user map to an item_message row, reusing recycled rows through the ViewHolder
	 * stored in each row's tag.
	 */
	public  class XLAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, Object>> data;

		public XLAdapter(Context mContext, List<Map<String, Object>> data) {
			this.mContext = mContext;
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
		public View getView( int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row pays for the findViewById lookups; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_message, null);
				holder.catalog = (TextView) convertView
						.findViewById(R.id.catalog);
				holder.friendphoto = (CircularImage) convertView
						.findViewById(R.id.friendphoto);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.message = (TextView) convertView
						.findViewById(R.id.message);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.chat = (LinearLayout) convertView
						.findViewById(R.id.chat);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The catalog label appears on the first data row only. Both states are set because a
			// recycled row may carry either one.
			if (position == 0) {
				holder.catalog.setVisibility(View.VISIBLE);
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			
			String Url = (String) data.get(position).get("UserHeadImg");

			// ImageLoader loads the avatar URL into the circular view asynchronously, so getView
			// returns before the image appears.
			ImageLoader.getInstance().displayImage(Url,holder.friendphoto);

			holder.name.setText((String) data.get(position).get("UserNickName"));
			// Time and Text are read here, but initData's maps hold only UserNickName, UserHeadImg
			// and IMSDKUserId.
			holder.time
					.setText((String) data.get(position).get("Time"));
			if (data.get(position).get("Text") == null) {
				holder.message
						.setText((String) data.get(position).get(""));
			} else {
				holder.message
						.setText((String) data.get(position).get("Text"));
			}
			
			holder.chat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView catalog;
		private CircularImage friendphoto;
		private TextView name;
		private TextView message;
		private TextView time;
		private LinearLayout chat;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
