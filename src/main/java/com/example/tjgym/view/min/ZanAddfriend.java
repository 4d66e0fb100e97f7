/*
 * Shows the users who praised one post (the Xiu_id extra) in a paged list, and lets the viewer
 * send a friend request to any of them who is not yet a friend. onCreate reads UserID from the
 * local user row, then initView starts a thread that calls inData. inData queues a Volley request
 * whose callback appends one map per user to listItems_default, and every FriendAdapter is built
 * on that list. mHandler and Handler_more bring work back to the main thread to create or refresh
 * the adapter. Tapping an add button opens add_friend's dialog, which calls inAdd and reloads page
 * 1 when the result is "8000".
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanAddfriend extends Activity implements XListView.IXListViewListener {
	private ImageView go_back;
	private XListView xlv_parise_list;
	private Handler Handler_more = null;
	private Handler mHandler = null;
	private Handler handler_add = null;
	/**
	 * Shared row list: the inData callback appends to it, and refresh or a successful add clears
	 * it. Adapters keep a reference to this same list, so clearing it and calling
	 * notifyDataSetChanged empties the view without building a new adapter.
	 */
	private List<Map<String, Object>> listItems_default = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listItems_result;
	private Map<String, Object> list;
	private FriendAdapter fAdapter;
	/**
	 * Sent as the PageNo query value. It starts at 1, onLoadMore increments it, and refresh and a
	 * successful add reset it to 1.
	 */
	private int PageNo = 1;
	private String UserID;
	private String Xiu_id;
	private int Type; 
	/**
	 * Set from the tapped row's IMSDKUserId just before the dialog opens, and read by inAdd when
	 * it builds its request.
	 */
	private String UserImsdkId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示布局
		setContentView(R.layout.activity_zan_add_friend);
		//获取本地Userid
		UserService service = new UserDao(ZanAddfriend.this);
		String[] selectionArgs = { "1" };
		Map<String, Object> map = service.vewUser(selectionArgs);
		UserID = (String) map.get("UserID");
		//获取当前的秀Id
		Xiu_id = getIntent().getStringExtra("Xiu_id");
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		// 显示列表的组件
		xlv_parise_list = (XListView) findViewById(R.id.xlv_parise_list);
		xlv_parise_list.setPullLoadEnable(true);
		xlv_parise_list.setPullRefreshEnable(false);
		xlv_parise_list.setXListViewListener(this);
		// 返回
		go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// inData only queues the request and returns at once, so the rows arrive later in the
		// Volley callback. The one-second sleep gives the response time to land before message 1
		// attaches the adapter to listItems_default. Rows that arrive after that still appear,
		// because the adapter holds the same list.
		new Thread() {
			public void run() {
				inData();
				Message msg = new Message();
				msg.what = 1;
				try {
					Thread.sleep(1000);
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Message 1 creates and attaches the first adapter, message 2 redraws after a load-more
		// and stops the list's loading state, and message 3 only stops the loading state.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 创建适配器
					fAdapter = new FriendAdapter(ZanAddfriend.this,
							listItems_default);
					xlv_parise_list.setAdapter(fAdapter);
					fAdapter.notifyDataSetChanged();
					break;
				case 2:
					fAdapter.notifyDataSetChanged();
					onLoad();
					break;
				case 3:
					onLoad();
					break;
				}
			};
		};
		// Message 1 attaches a new adapter after a successful friend add. onRefresh also uses this
		// handler to post its delayed work on the main thread.
		Handler_more = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 创建适配器
					fAdapter = new FriendAdapter(ZanAddfriend.this,
							listItems_default);
					xlv_parise_list.setAdapter(fAdapter);
					break;
				}
			};
		};
	}

	private void onLoad() {
		xlv_parise_list.stopRefresh();
		xlv_parise_list.stopLoadMore();
		xlv_parise_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 1000 ms on the main thread, this empties the list, resets to page 1, queues the
		// request and attaches a new adapter over the empty list. The rows the callback adds later
		// show up when the list is next redrawn.
		Handler_more.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listItems_default != null) {
					listItems_default.clear();
				} else {
					listItems_default = new ArrayList<Map<String, Object>>();
				}
				PageNo = 1;
				inData();
				fAdapter = new FriendAdapter(ZanAddfriend.this, listItems_default);
				xlv_parise_list.setAdapter(fAdapter);
				onLoad();
			}
		}, 1000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				try {
					// The page number is incremented before inData builds its URL, so the first
					// load-more after the initial page-1 load requests page 2.
					PageNo++;
					inData();
					Message msg = new Message();
					if (listItems_default != null) {
						msg.what = 2;
						Thread.sleep(1000);
						mHandler.sendMessage(msg);
					} else {
						msg.what = 3;
						Thread.sleep(2000);
						mHandler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 获取点赞用户信息
	private void inData() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		String strUrl = "http://gym-server.example/index.php?g=home&m=user&a=praise&Xiu_id="+ Xiu_id+ "&UserId="
				+ UserID + "&PageNo="+PageNo;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							// The server response is expected to be a JSON array of user objects.
							// An empty array adds nothing. If a key is missing, getString throws
							// and the loop stops, keeping the rows added so far.
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr.get(i);
									// Each row gets a fresh map. Reassigning the field leaves the
									// maps already added to the list untouched.
									list = new HashMap<String, Object>();
									list.put("UserHeadImg",jsonObject.getString("UserHeadImg"));
									list.put("UserNickName",jsonObject.getString("UserNickName"));
									list.put("UserIntro",jsonObject.getString("UserIntro"));
									list.put("State",jsonObject.getString("State"));
									list.put("IMSDKUserId",jsonObject.getString("IMSDKUserId"));
									list.put("ID",jsonObject.getString("ID"));
									// Rows are appended, not replaced, so pages build up in order:
									// page 2's rows follow page 1's.
									listItems_default.add(list);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) { 
				Log.e("TAG", "失败StringRequest");
			}
		});
		mRequestQueue.add(stringRequest);	
	}
	//添加好友
	private void inAdd() {
		// Sends Type, UserID and UserImsdkId, then passes the first element's Result to
		// handler_add as message 1 with the string as obj. An empty array sends no message, so
		// nothing follows.
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		System.out.println("--UserImsdkId!!!="+UserImsdkId);
		System.out.println("--Type!!!="+Type);
		String strUrl = "http://gym-server.example/index.php?g=home&m=user&a=nexus&Type="+ Type+ "&UserId="
				+ UserID + "&UserImsdkId="+UserImsdkId;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								String Result=jsonObject.getString("Result");
								Message msg=new Message();
								msg.what=1;
								msg.obj=Result;
								handler_add.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
			}
		});
	mRequestQueue.add(stringRequest);	
	}
	/**
	 * Binds each user map to an item_friend_add row. getItem and getItemId return null and 0, so
	 * the add button's listener reads the row through its captured position.
	 */
	public class FriendAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, Object>> data;
		private ImageView add_photo;
		private List<Boolean> mchecked = new ArrayList<Boolean>();

		public FriendAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new view is inflated and its holder stored as the tag only when
			// there is no view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_add, null);
				holder.photo = (CircularImage) convertView.findViewById(R.id.photo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.autograph = (TextView) convertView.findViewById(R.id.autograph);
				holder.addfriend = (ImageView) convertView.findViewById(R.id.iv_lv_item_addfriend);
				holder.add_text = (TextView) convertView.findViewById(R.id.add_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int p = position;
			// add_photo is looked up on every call and kept in an adapter field, not the holder.
			// It is used right away, below, for this row.
			add_photo = (ImageView) convertView.findViewById(R.id.add_photo);
			holder.addfriend.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public void onClick(View v) {
					// Only rows with State "0" react. The tapped row's IM id is saved in the
					// activity before the dialog opens, so inAdd sends that user's id.
					if(data.get(p).get("State").equals("0")){
						UserImsdkId = (String) data.get(p).get("IMSDKUserId");
						add_friend();
					}
				}
			});
			//判断是否是好友，1是；0否
			if(data.get(position).get("State").equals("1")){
				// A State of "1" shows the added style and "0" shows the add style. Any other
				// value changes neither, so a recycled row keeps the look of the row it last
				// showed.
				holder.addfriend.setBackgroundResource(R.drawable.new_comment_it_bg);
				holder.add_text.setTextColor(Color.parseColor("#FFFFFF"));
				String str = "已添加";
				holder.add_text.setText(str);
				add_photo.setImageResource(R.drawable.uadd2);
			}else if(data.get(position).get("State").equals("0")){
				holder.addfriend.setBackgroundResource(R.drawable.u633);
				holder.add_text.setTextColor(Color.parseColor("#333333"));
				String str = "加好友";
				holder.add_text.setText(str);
				add_photo.setImageResource(R.drawable.uadd);
			}
			ImageLoader.getInstance().displayImage((String) data.get(position).get("UserHeadImg"), holder.photo);
			holder.name.setText(((String) data.get(position).get("UserNickName")));
			// org.json's getString turns a JSON null into the text "null", so that text is shown
			// as an empty intro.
			if("null".equals(data.get(position).get("UserIntro"))){
				holder.autograph.setText("");
			}else{
				holder.autograph.setText(((String) data.get(position).get("UserIntro")));
			}
			return convertView;
		}
	}

	private class ViewHolder {
		private CircularImage photo;
		private TextView name;
		private TextView autograph;
		private ImageView addfriend;
		private TextView add_text;
	}
	//弹框
	public void add_friend() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ZanAddfriend.this);
		builder.setMessage("添加为好友");
		builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				new Thread() {
					public void run() {
						Type = 0;
						inAdd(); //调用添加好友方法
					}
				}.start();
				handler_add = new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						System.out.println("--what="+msg.what);
						// Only "8000" triggers a reload. The list is cleared and redrawn empty at
						// once, then page 1 is fetched, and 500 ms later Handler_more attaches a
						// new adapter. Any other Result does nothing.
						if(msg.obj.equals("8000")){
							System.out.println("--what="+msg.obj);
							if (listItems_default != null) {
								listItems_default.clear();
							} else {
								listItems_default = new ArrayList<Map<String, Object>>();
							}
							if (fAdapter != null) {
								fAdapter.notifyDataSetChanged();
							}
							new Thread() {
								public void run() {
									PageNo = 1;
									inData();
									Message msg = new Message();
									msg.what = 1;
									try {
										Thread.sleep(500);
										Handler_more.sendMessage(msg);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					};
				};
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}
}
