/*
 * Shows another user's profile page: a header with their nickname, avatar, sex icon, coach badge,
 * post count and friend count, and below it a paged list of that user's posts with likes,
 * comments, fitness labels, photos and videos. onCreate reads the logged-in user's ID from the
 * local user store and the visited user's IMSDKUserId from the intent. initView then starts worker
 * threads that queue Volley requests, and the results come back to the main thread through
 * Handlers. inID resolves PersonId and then triggers inDynamic, which appends posts to
 * listItems_dynamic_default; inData fills list2 and triggers SetHeader. Refresh, load-more, like
 * and add-friend all share PageNo, PersonId and that one list, so every full reload first clears
 * the list and resets PageNo to 1.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.FitLabelAdapter;
import com.example.tjgym.util.FphotoAdapter;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.PhotoAdapter;
import com.example.tjgym.view.find.liaotian.Comment;
import com.example.tjgym.view.min.DetailedInformation;
import com.example.tjgym.view.min.UserFriendList;
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.other.MyDynamic;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the XListView listener for pull-to-refresh and load-more, the scroll listener
 * that fades the title bar, and the click listener for the header and title-bar buttons.
 */
public class FriendCenter extends Activity implements XListView.IXListViewListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * Title bar whose background alpha goes from 0 to 255 as the header scrolls out of view.
	 */
	private FrameLayout title;
	/**
	 * Recomputed on every onScroll call from the height of the first visible child.
	 */
	private int headerHeight;
	private View headerView;

	private CircularImage UserHeadImg;
	private TextView UserNickName;
	private TextView UserDynamicNum;
	private TextView FriendNum;
	private TextView btn_add;
	private CircularImage src_sex;
	private LinearLayout friend_chat;
	private ImageView coach_photo;

	/**
	 * Bound to the main thread in initView and used only to delay onRefresh by 1000 ms.
	 */
	private Handler mHandler;
	/**
	 * Receives the PersonId resolved by inID and starts the first page of posts.
	 */
	private Handler handler_id = null;
	/**
	 * Created anew on each btn_add click; inAdd's response sends the server's result code to it.
	 */
	private Handler handler_add = null;
	private Handler handler_header = null;
	/**
	 * Handles what 1 (first attach of the adapter), 2 (after load-more) and 3 (after a like).
	 */
	private Handler handler_dynamic = null;
	/**
	 * list2 holds the visited user's profile fields from inData and is read by SetHeader; list is
	 * rebuilt as a fresh map for each post row in inDynamic.
	 */
	private Map<String, Object> list2, list;
	private TextView btn_quit;
	/**
	 * Stays "0" until SetHeader reads UserCoach; the adapter uses this one value for every row, so
	 * the coach badge follows the visited user rather than each post.
	 */
	private String str_UserCoach = "0";

	/**
	 * Each map is one post. The adapter holds a reference to this same list, so appends made by
	 * inDynamic appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listItems_dynamic_default = new ArrayList<Map<String, Object>>(); // 最新动态默认内容
	private List<Map<String, Object>> listItems_dynamic_result;
	/**
	 * One-based page number sent by inDynamic; onLoadMore increments it, and refresh and a
	 * successful like reset it to 1.
	 */
	private int PageNo = 1;
	/**
	 * Sent as the Type parameter of the user lookup in both inID and inData.
	 */
	private int Type = 2;
	/**
	 * Overwritten by every post parsed in inDynamic, so it holds the Xiu_D_IsFriend value of the
	 * last post read; SetHeader shows btn_add with the added background when it is 1.
	 */
	private int IsFriend = 0;
	/**
	 * 1 for "女", 0 for "男", -1 for anything else.
	 */
	private int UserSex = 0;
	private String UserID = ""; // 当前登录用户ID
	private String UserNum = "";
	private String PersonId = ""; // 被访问人Id
	/**
	 * Comes from the intent; it is sent as UserNum when looking up the user and as UserImsdkId
	 * when adding a friend.
	 */
	private String IMSDKUserId = ""; // 好友环信ID
	/**
	 * "8000" means newly added and "8001" means already friends; any other code is ignored by
	 * if_succeed.
	 */
	private String resultAdd = ""; // 判断是否添加好友成功

	private DynamicAdapter dAdapter;
	private View top1;

	private String userNickName = ""; // 用户名
	private String userHeadImg = ""; // 头像
	private String UserSynopsis = "";

	private LinearLayout mydynamics, myfriend, mymoney;
	private TextView btn_ss;

	private ImageButton ib_frienddata, ib_back;

	private XListView xlv_friend_center_list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_center);
		// Reads the locally stored row for key "1"; its UserID is the logged-in user, sent with
		// post-list, like and add-friend requests.
		UserService userdao = new UserDao(this);
		String ser[] = { "1" };
		Map<String, ?> user_id = userdao.vewUser(ser);
		UserID = (String) user_id.get("UserID");
		Intent intent = getIntent();
		// Set by whoever opens this page, including the avatar click in DynamicAdapter, which
		// opens another FriendCenter for a post's author.
		this.IMSDKUserId = intent.getStringExtra("IMSDKUserId");
		initView();

	}

	@SuppressLint("HandlerLeak")
	private void initView() {

		xlv_friend_center_list = (XListView) findViewById(R.id.xlv_friend_center_list);

		// inID only queues a request; its result reaches handler_id.
		new Thread() {
			public void run() {
				inID();
			}
		}.start();

		// inDynamic builds its URL from PersonId, so the first page of posts is requested only
		// once the visited user's Id is known.
		handler_id = new Handler() { // 得到被访问者ID，用这个ID得到相应信息
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				PersonId = (String) msg.obj;
				inDynamic();
			}
		};

		// inData starts after a 2000 ms pause; when its response fills list2, it posts to
		// handler_header so SetHeader runs on the main thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				inData();
			}
		}.start();

		handler_header = new Handler() { // 添加头部（个人信息）
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				SetHeader();
			}
		};

		title = (FrameLayout) findViewById(R.id.title);
		// Starts fully transparent; onScroll raises the alpha as the list moves.
		title.getBackground().setAlpha(0); // 默认头部
		// top1 is inflated with no parent and added as a non-selectable header, so it scrolls with
		// the posts and taps on it are not list item clicks.
		top1 = LayoutInflater.from(FriendCenter.this).inflate(
				R.layout.person_center_top1, null);
		xlv_friend_center_list.addHeaderView(top1, null, false);

		// After 1000 ms this sends what=1, which attaches the adapter over
		// listItems_dynamic_default; rows that inDynamic appends later show up through the
		// notifyDataSetChanged in its response.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler_dynamic.sendMessage(msg);
			}
		}.start();

		handler_dynamic = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// First attach: the adapter wraps the shared list, which may still be empty at
					// this point.
					dAdapter = new DynamicAdapter(FriendCenter.this,
							listItems_dynamic_default);
					xlv_friend_center_list.setAdapter(dAdapter); // 最新动态（一级页面）
					dAdapter.notifyDataSetChanged();
					break;
				case 2:
					// Load-more path: redraws with the rows appended so far and ends the loading
					// indicators.
					dAdapter.notifyDataSetChanged();
					onLoad();
					break;
				case 3:
					// Like path: the list was cleared and inDynamic is refilling it, so a new
					// adapter is attached over the same list.
					dAdapter = new DynamicAdapter(FriendCenter.this,
							listItems_dynamic_default);
					xlv_friend_center_list.setAdapter(dAdapter); // 帖子点赞后加载帖子（二级页面）
					dAdapter.notifyDataSetChanged();
					break;
				}

			}
		};

		// Enables the footer that calls onLoadMore.
		xlv_friend_center_list.setPullLoadEnable(true);
		xlv_friend_center_list.setXListViewListener(this); // 设置下拉刷新和加载
		xlv_friend_center_list.setOnScrollListener(this);

		inclick();
		// Created on the main thread, so runnables posted to it in onRefresh may touch views.
		mHandler = new Handler();
	}

	/**
	 * Runs on the main thread through handler_header after inData has filled list2; it binds the
	 * header views, sets PersonId from the profile, and shows btn_add according to IsFriend.
	 */
	private void SetHeader() { 

		UserNickName = (TextView) top1.findViewById(R.id.UserNickName); // 用户昵称
		UserDynamicNum = (TextView) top1.findViewById(R.id.UserDynamicNum); // 动态数量
		FriendNum = (TextView) top1.findViewById(R.id.friendnum); // 好友数量
		UserHeadImg = (CircularImage) top1.findViewById(R.id.UserHeadImg); // 用户头像
		btn_quit = (TextView) top1.findViewById(R.id.btn_quit);
		coach_photo = (ImageView) top1.findViewById(R.id.coach_photo);

		// Rows drawn before this line runs use the default "0" and get the new value on their next
		// redraw.
		str_UserCoach = (String) list2.get("UserCoach");
		if (str_UserCoach.equals("1")) { // 是否是教练（是-显示-1；否-不显示）
			coach_photo.setVisibility(View.VISIBLE);
		} else {
			coach_photo.setVisibility(View.GONE);
		}

		UserNickName.setText((String) list2.get("UserNickName"));

		UserSynopsis = (String) list2.get("UserSynopsis");
		// The string "null", which org.json's getString returns for a JSON null, and the empty
		// string both show as a single space.
		if (UserSynopsis.equals("null") || UserSynopsis.equals("")) {
			btn_quit.setText(" ");
		} else {
			btn_quit.setText(UserSynopsis);
		}
		ImageLoader.getInstance().displayImage(
				(String) list2.get("UserHeadImg"), UserHeadImg);
		// Tapping the avatar opens the image pager on the single avatar URL.
		UserHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageBiger_keibao(1, (String) list2.get("UserHeadImg"));
			}
		});
		UserDynamicNum.setText((String) list2.get("UserDynamicNum"));
		FriendNum.setText((String) list2.get("UserFriendNum"));
		// Any value other than "女" or "男" gives -1, which leaves the sex icon as the layout set
		// it.
		UserSex = "女".equals(list2.get("UserSex")) ? 1 : "男".equals(list2.get("UserSex")) ? 0 : -1; // user&user 给的是“男”/“女”
		if (UserSex == 0) {
			src_sex = (CircularImage) top1.findViewById(R.id.photo_sex);
			src_sex.setImageResource(R.drawable.ur20); // 女
		} else if (UserSex == 1) {
			src_sex = (CircularImage) top1.findViewById(R.id.photo_sex);
			src_sex.setImageResource(R.drawable.u481); // 男
		}

		PersonId = (String) list2.get("PersonId");

		btn_add = (TextView) top1.findViewById(R.id.btn_add);
		// PersonId was just set from list2, so this compares the logged-in user with the visited
		// one.
		if (UserID.equals(PersonId)) {
			btn_add.setVisibility(View.GONE);
		}
		if (IsFriend == 1) {
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setBackgroundResource(R.drawable.new_personal_have_add);
		} else if (IsFriend == 0) {
			btn_add.setVisibility(View.VISIBLE);
		}
	}

	// 显示大图
	private void imageBiger_keibao(int position, String str) {
		// Passes a single URL as image_urls with image_value "1"; the adapter's imageBiger instead
		// passes a post's JSON array of URLs with "0".
		Intent intent = new Intent(FriendCenter.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", str);
		intent.putExtra("image_index", position);
		intent.putExtra("image_value", "1");
		startActivity(intent);
	}

	/**
	 * Binds the header and title-bar buttons to onClick, shows friend_chat and hides mymoney on
	 * this page; it relies on top1 already being inflated in initView.
	 */
	private void inclick() {
		btn_add = (TextView) top1.findViewById(R.id.btn_add);
		ib_frienddata = (ImageButton) findViewById(R.id.ib_frienddata);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		mymoney = (LinearLayout) top1.findViewById(R.id.mymoney);
		mydynamics = (LinearLayout) top1.findViewById(R.id.mydynamics);
		myfriend = (LinearLayout) top1.findViewById(R.id.myfriend);
		friend_chat = (LinearLayout) top1.findViewById(R.id.friend_chat);
		friend_chat.setOnClickListener(this);
		ib_frienddata.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		friend_chat.setVisibility(View.VISIBLE);
		mydynamics.setOnClickListener(this);
		myfriend.setOnClickListener(this);
		mymoney.setVisibility(View.GONE);
		btn_add.setOnClickListener(this);
	}

	/**
	 * Looks up the visited user by IMSDKUserId and takes the Id of the first element as PersonId.
	 * If the array is empty, PersonId keeps its earlier value (the initial empty string) and is
	 * still sent to handler_id. A parse error skips handler_id, so no posts load, and a network
	 * error is only logged.
	 */
	private void inID() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);

		String strUrl = "http://gym-app.example/"
				+ "index.php?g=home&m=user&a=user&UserNum=" + IMSDKUserId
				+ "&Type=" + Type;

		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray arr;
						try {
							arr = new JSONArray(response);
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								PersonId = jsonObject.getString("Id");
							}
							Message msg = new Message();
							msg.obj = PersonId;
							handler_id.sendMessage(msg);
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

	private void inData() {
		// Same lookup as inID, but keeps the full profile in list2 and also sets PersonId,
		// userNickName and userHeadImg. An empty array or a missing field leaves the header
		// unchanged.
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);

		String strUrl = "http://gym-app.example/"
				+ "index.php?g=home&m=user&a=user&UserNum=" + IMSDKUserId
				+ "&Type=" + Type;

		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray arr;
						try {
							arr = new JSONArray(response);
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								list2 = new HashMap<String, Object>();
								list2.put("UserNickName",
										jsonObject.getString("UserNickName"));
								list2.put("UserHeadImg",
										jsonObject.getString("UserHeadImg"));
								list2.put("UserSex",
										jsonObject.getString("UserSex"));
								list2.put("UserAge",
										jsonObject.getString("UserAge"));
								list2.put("UserFitnessProject", jsonObject
										.getString("UserFitnessProject"));
								list2.put("UserSynopsis",
										jsonObject.getString("UserSynopsis"));
								list2.put("IMSDKUserId",
										jsonObject.getString("IMSDKUserId"));
								list2.put("IMSDKPassWord",
										jsonObject.getString("IMSDKPassWord"));
								list2.put("UserPhone",
										jsonObject.getString("UserPhone"));
								list2.put("UserClassNum",
										jsonObject.getString("UserClassNum"));
								list2.put("UserDynamicNum", jsonObject
										.getString("UserDynamicNum"));
								list2.put("UserFriendNum",
										jsonObject.getString("UserFriendNum"));
								list2.put("PersonId",
										jsonObject.getString("Id"));
								list2.put("UserCoach",
										jsonObject.getString("UserCoach")); // 教练
								// Also kept in the field, because the post-list and friend-list
								// screens read PersonId.
								PersonId = jsonObject.getString("Id");

								userNickName = jsonObject
										.getString("UserNickName");
								userHeadImg = jsonObject
										.getString("UserHeadImg");

								// Sent only after list2 is complete, because SetHeader reads every
								// key from it.
								Message msg = new Message();
								handler_header.sendMessage(msg);
							}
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * When firstVisibleItem is 1, the alpha follows how far child 0 has scrolled up. For example,
	 * a child 400 px high whose top is at -100 gives f = 100/400 = 0.25 and alpha (int)(0.25*255)
	 * = 63. Past item 1 the bar is opaque; at item 0 it is transparent.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (firstVisibleItem == 1) {
			View v = view.getChildAt(0);
			if (v != null) {
				// Negated so that scrolling up gives a positive distance; values outside
				// 0..headerHeight leave the alpha as it was.
				int top = -v.getTop();
				headerHeight = v.getHeight();
				if (top <= headerHeight && top >= 0) {
					float f = (top / (float) headerHeight);
					title.getBackground().setAlpha((int) (f * 255));
					title.invalidate();
				}
			}
		} else if (firstVisibleItem > 1) {
			title.getBackground().setAlpha(255);
		} else {
			title.getBackground().setAlpha(0);
		}
	}

	/**
	 * Ends both the refresh and load-more indicators and sets the "last refreshed" label.
	 */
	private void onLoad() {
		xlv_friend_center_list.stopRefresh();
		xlv_friend_center_list.stopLoadMore();
		xlv_friend_center_list.setRefreshTime("刚刚");
	}

	/**
	 * After 1000 ms on the main thread, this empties the shared list, resets PageNo to 1, queues
	 * page 1 and attaches a new adapter over the empty list; the rows arrive when inDynamic's
	 * response calls notifyDataSetChanged.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 清空数据
				if (listItems_dynamic_default != null) {
					listItems_dynamic_default.clear();
				} else {
					listItems_dynamic_default = new ArrayList<Map<String, Object>>();
				}
				PageNo = 1;
				inDynamic();
				dAdapter = new DynamicAdapter(FriendCenter.this,
						listItems_dynamic_default);
				xlv_friend_center_list.setAdapter(dAdapter);
				dAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				PageNo++;
				inDynamic();
				Message msg = new Message();
				msg.what = 2;
				try {
					Thread.sleep(3000);
					handler_dynamic.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back:
			FriendCenter.this.finish();
			break;
		case R.id.ib_frienddata: //详细资料
			
			Intent DetailedInformation = new Intent(FriendCenter.this,
					DetailedInformation.class);
			// The detail page is keyed by the IMSDK id passed in, not by PersonId.
			DetailedInformation.putExtra("IMSDKUserId", this.IMSDKUserId);
			startActivity(DetailedInformation);
			break;
			
		case R.id.myfriend:
			
			Intent UserFriends = new Intent(FriendCenter.this,
					UserFriendList.class);
			// PersonId is the value set by inID, inData or SetHeader; before those finish it is
			// still the empty string.
			UserFriends.putExtra("PersonId", PersonId);
			startActivity(UserFriends);
			break;

		case R.id.mydynamics:
			
			Intent MyDynamic = new Intent(FriendCenter.this,
					MyDynamic.class);
			MyDynamic.putExtra("PersonId", PersonId);
			MyDynamic.putExtra("UserName", userNickName);
			startActivity(MyDynamic); // 动态
			
			break;

		case R.id.btn_add:
			
			// inAdd only queues the request; the handler is assigned right after on the main
			// thread, before a Volley response can be delivered to it.
			new Thread() {
				public void run() {
					inAdd();
				}
			}.start();

			handler_add = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					resultAdd = (String) msg.obj;
					if_succeed();
				}
			};
			
			break;

		default:

			break;
		}
	}

	/**
	 * "8000" shows the added toast and switches btn_add to the added background; "8001" only shows
	 * a toast; any other code does nothing.
	 */
	public void if_succeed() { // 添加好友是否成功
		if (resultAdd.equals("8000")) {
			Toast toast = Toast.makeText(this, "已添加好友", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();

			btn_add = (TextView) top1.findViewById(R.id.btn_add);
			btn_add.setBackgroundResource(R.drawable.new_personal_have_add);
		} else if (resultAdd.equals("8001")) {
			Toast toast = Toast.makeText(this, "已经是好友", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 3);
			toast.show();
		} 
	}

	/**
	 * Renders each post map built by inDynamic into an item_find row. It keeps the caller's list
	 * by reference, so clearing or appending to listItems_dynamic_default changes what it shows.
	 */
	public class DynamicAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater listContainer;
		private List<Map<String, Object>> listItems;
		private String IsApproving;

		public DynamicAdapter(Context context, List<Map<String, Object>> data) {
			this.mContext = context;
			this.listItems = data;
			listContainer = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list shows no rows.
			return listItems == null ? 0 : listItems.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder vh;
			// Views are found once per new row and cached in a ViewHolder through setTag; recycled
			// rows reuse them.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = listContainer
						.inflate(R.layout.item_find, null);
				vh.cover_user_photo = (CircularImage) convertView
						.findViewById(R.id.cover_user_photo); // 用户头像
				vh.friend_name = (TextView) convertView
						.findViewById(R.id.friend_name); // 帖子用户名
				vh.coach_photo1 = (ImageView) convertView
						.findViewById(R.id.coach_photo);// 是否是教练
				vh.friend_time = (TextView) convertView
						.findViewById(R.id.friend_time); // 发帖时间
				vh.videourl = (TextView) convertView.findViewById(R.id.videourl); // 视频
				vh.haoyou = (LinearLayout) convertView
						.findViewById(R.id.haoyou); // 非好友交流区
				vh.item_photo = (MyGridView) convertView
						.findViewById(R.id.pic_view); // 图片
				vh.addfriend = (LinearLayout) convertView
						.findViewById(R.id.find_frag_addfriend); // 赞的好友
				vh.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto); // 好友头像
				vh.praise_list = (TextView) convertView
						.findViewById(R.id.praise_list); // 点赞数量
				vh.pinglun = (LinearLayout) convertView
						.findViewById(R.id.pinglun); // 评论
				vh.evaluate = (TextView) convertView.findViewById(R.id.evaluate); // 评论
																					// 数量
				vh.friend_venue = (TextView) convertView
						.findViewById(R.id.friend_venue); // 场馆/地点
				vh.fitLabel = (MyGridView) convertView.findViewById(R.id.fitLabel); // 健身标签
				vh.content = (TextView) convertView.findViewById(R.id.content); // 内容
				vh.dianzan = (LinearLayout) convertView.findViewById(R.id.dianzan); // 点赞
				vh.praise = (TextView) convertView.findViewById(R.id.praise); // 赞
				vh.dzbianhua = (TextView) convertView.findViewById(R.id.dzbianhua); // 赞？心形
				vh.fenxiang = (LinearLayout) convertView.findViewById(R.id.fenxiang); // 分享
				vh.chat = (LinearLayout) convertView.findViewById(R.id.chat); // 聊天转发（动态）
				vh.del = (LinearLayout) convertView.findViewById(R.id.del); // 我的动态或别人动态删除
				vh.praise_margin = (LinearLayout) convertView
						.findViewById(R.id.praise_margin); 
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			if (str_UserCoach.equals("1")) { // 是否是教练（是-显示-1；否-不显示）
				vh.coach_photo1.setVisibility(View.VISIBLE);
			} else {
				vh.coach_photo1.setVisibility(View.GONE);
			}

			// Share, the non-friend area, chat and delete are hidden on every row of this page.
			vh.fenxiang.setVisibility(View.GONE);
			vh.haoyou.setVisibility(View.GONE);
			vh.chat.setVisibility(View.GONE);
			vh.del.setVisibility(View.GONE);
			// s1 is the post author's IMSDK id, used when the avatar is tapped to open that
			// author's FriendCenter.
			final String s = (String) listItems.get(position).get("Xiu_D_Id");
			final String s1 = (String) listItems.get(position).get(
					"Xiu_D_IMSDKUserId");

			ImageLoader
					.getInstance()
					.displayImage(
							(String) listItems.get(position).get(
									"cover_user_photo"), vh.cover_user_photo); // 头像
			vh.friend_name
					.setText((String) listItems.get(position).get("friend_name"));
			vh.friend_time.setText((String) listItems.get(position).get(
					"friend_time"));
			String friend_venue;
			// A venue of "null" is shown as a single space.
			if (listItems.get(position).get("friend_venue").equals("null")) {
				friend_venue = " ";
			} else {
				friend_venue = (String) listItems.get(position).get(
						"friend_venue");
			}
			vh.friend_venue.setText(friend_venue);
			vh.content.setText((String) listItems.get(position).get("Xiu_D_Content"));

			String VideoUrl = (String) listItems.get(position).get(
					"Xiu_D_VideoUrl");
			// The link is shown only for a non-empty URL; tapping it starts ACTION_VIEW with type
			// video/mp4, so an external player handles the video.
			if (!VideoUrl.equals("") && VideoUrl != null) {
				vh.videourl.setVisibility(View.VISIBLE);
				final Uri uri = Uri.parse((String) listItems.get(position).get(
						"Xiu_D_VideoUrl"));
				vh.videourl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);
					}
				});
			} else {
				vh.videourl.setVisibility(View.GONE);
			}

			// 评论点击
			vh.pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_friend = new Intent(FriendCenter.this,
							Comment.class);
					intent_friend.putExtra("show",
							(Serializable) listItems.get(position));
					startActivity(intent_friend);
				}
			});

			vh.evaluate.setText((String) listItems.get(position).get(
					"Xiu_D_Commentary"));
			
			// 是否点赞
			if ((Integer) listItems.get(position).get("Xiu_D_IsApproving") == 0) {
				vh.praise.setText((String) listItems.get(position).get(
						"Xiu_D_Approving"));
				vh.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
				final String id = (String) listItems.get(position).get(
						"Xiu_D_Id");
				vh.dianzan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dianzan(UserID, id);
					}
				});
			} else {
				
				vh.dianzan.setOnClickListener(null);
				vh.dzbianhua.setBackgroundResource(R.drawable.like_it);
				vh.praise.setText((String) listItems.get(position).get(
						"Xiu_D_Approving"));
			}
			// 赞的好友头像
			String StrAppPeo = (String) listItems.get(position).get(
					"Xiu_D_Approving_People");
			// Xiu_D_Approving_People is a JSON array string of likers. The left padding is 120 per
			// liker up to 480, so 3 likers give 360 and 5 or more give 480. A parse error leaves
			// the row's earlier visibility unchanged.
			try {
				JSONArray StrPeoJson = new JSONArray(StrAppPeo);
				if (StrPeoJson.length() != 0) {
					int left;
					if (StrPeoJson.length() > 4) {
						left = 480;
					} else {
						left = 120 * (StrPeoJson.length());
					}
					vh.praise_margin.setPadding(left, 0, 0, 0);
					vh.addfriend.setVisibility(View.VISIBLE);
					FphotoAdapter fPhoto = new FphotoAdapter(mContext,
							StrAppPeo);
					vh.fphoto.setAdapter(fPhoto);
					vh.praise_list.setText((String) listItems.get(position).get(
							"Xiu_D_Approving"));
				} else {
					vh.addfriend.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Opens the list of users who liked this post, keyed by Xiu_D_Id.
			vh.addfriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent UserFriends = new Intent(FriendCenter.this,
							ZanAddfriend.class);
					String Xiu_id = (String) listItems.get(position).get(
							"Xiu_D_Id");
					UserFriends.putExtra("Xiu_id", Xiu_id);
					startActivity(UserFriends);
				}
			});

			final String str = (String) listItems.get(position).get(
					"Xiu_D_FitLabel");
			// 健身标签
			try {
				// The labels arrive as a JSON array string; FitLabelAdapter is given the raw
				// string, and an empty array hides the grid.
				JSONArray jsonarrayfit = new JSONArray(str);
				if (jsonarrayfit.length() != 0) {
					vh.fitLabel.setVisibility(View.VISIBLE);
					FitLabelAdapter fit = new FitLabelAdapter(mContext, str);
					vh.fitLabel.setAdapter(fit);
				} else {
					vh.fitLabel.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			final String pstr = (String) listItems.get(position).get(
					"Xiu_D_PicUrl");
			try {
				// The same pattern applies to photo URLs: the raw array string goes to
				// PhotoAdapter and to imageBiger together with the tapped grid position, which
				// shadows the row position.
				JSONArray PhotoJson = new JSONArray(pstr);
				if (PhotoJson.length() != 0) {
					vh.item_photo.setVisibility(View.VISIBLE);
					PhotoAdapter mygridview = new PhotoAdapter(mContext, pstr);
					vh.item_photo.setAdapter(mygridview);
					vh.item_photo
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									imageBiger(position, pstr);
								}
							});
				} else {
					vh.item_photo.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Opens a new FriendCenter for the post's author, using the author's IMSDK id captured
			// in s1.
			vh.cover_user_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriendCenter.this,
							FriendCenter.class);
					intent.putExtra("IMSDKUserId", s1);
					startActivity(intent);
				}

			});

			return convertView;
		}

		private ContentResolver getContentResolver() {
			return null;
		}

		/**
		 * Opens the pager at the tapped index over all of the post's photo URLs.
		 */
		private void imageBiger(int position, String str) {
			Intent intent = new Intent(FriendCenter.this,
					ImagePagerActivity.class);
			intent.putExtra("image_urls", str);
			intent.putExtra("image_index", position);
			intent.putExtra("image_value", "0");
			startActivity(intent);
		}

		/**
		 * Sends the like from a worker thread. When any result element is "6000", it reloads the
		 * header through inData, clears the shared list, resets PageNo to 1, queues page 1 and
		 * sends what=3 to reattach the adapter, so the new like count and icon appear.
		 */
		public void dianzan(final String UserId, final String id) { // 赞
			new Thread() {
				@Override
				public void run() {
					RequestQueue mRequestQueue = Volley
							.newRequestQueue(FriendCenter.this);

					String strUrl = "http://gym-app.example/"
							+ "index.php?g=home&m=show&a=praise&UserId=" + UserId
							+ "&Id=" + id;

					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									JSONArray arr;
									try {
										arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject jsonObject = (JSONObject) arr
													.get(i);
											if (jsonObject.getString("Result")
													.equals("6000")) {
												inData();
												
												// 清空数据
												if (listItems_dynamic_default != null) {
													listItems_dynamic_default.clear();
												} else {
													listItems_dynamic_default = new ArrayList<Map<String, Object>>();
												}
												PageNo = 1;
												inDynamic();
												Message msg = new Message();
												msg.what = 3;
												handler_dynamic.sendMessage(msg); // 点赞之后，刷新列表

											}
										}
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
			}.start();
		}
		
	}

	/**
	 * Caches one row's child views so getView avoids repeated findViewById on recycled rows.
	 */
	public final class ViewHolder {

		private TextView friend_name;
		private TextView friend_time;
		private ImageView coach_photo1;

		private CircularImage cover_user_photo;
		private TextView videourl;

		private LinearLayout haoyou;
		private MyGridView item_photo;
		private LinearLayout addfriend;
		private MyGridView fphoto;
		private TextView praise_list;
		private LinearLayout pinglun;
		private TextView evaluate;

		private TextView friend_venue;
		private TextView content;
		private MyGridView fitLabel;
		private LinearLayout dianzan;
		private TextView praise;
		private TextView dzbianhua;
		private LinearLayout fenxiang;
		private LinearLayout chat;
		private LinearLayout praise_margin;
		private LinearLayout del;
	}

	/**
	 * Requests page PageNo of PersonId's posts (Type=3) as seen by the logged-in user, and appends
	 * one map per element to listItems_dynamic_default without clearing it. Callers wanting a
	 * fresh list must clear it and reset PageNo first. An empty array appends nothing, and a
	 * missing field stops the loop, keeping the rows added before it.
	 */
	private void inDynamic() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);

		String strUrl = "http://gym-app.example/"
				+ "index.php?g=home&m=show&a=show_list&PageNo=" + PageNo
				+ "&Type=3&" + "PersonId=" + PersonId + "&" + "UserId="
				+ UserID; // 用户动态

		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray arr;
						try {
							arr = new JSONArray(response);
							if (arr.length() > 0) {
								list = new HashMap<String, Object>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr
											.get(i);
									// A new map per element keeps rows from sharing one map.
									list = new HashMap<String, Object>();
									list.put("Xiu_D_Id",
											jsonObject.getString("Xiu_D_Id"));
									list.put("friend_name", jsonObject
											.getString("Xiu_D_UserName"));
									list.put("friend_time", jsonObject
											.getString("Xiu_D_SendDate"));
									list.put("cover_user_photo",
											jsonObject.getString("Xiu_D_UserHeadImg"));
									list.put("friend_venue", jsonObject
											.getString("Xiu_D_ClubName"));
									list.put("Xiu_D_FitLabel",
											jsonObject.getString("Xiu_D_FitLabel"));
									list.put("Xiu_D_Content",
											jsonObject.getString("Xiu_D_Content"));
									list.put("Xiu_D_PicUrl",
											jsonObject.getString("Xiu_D_PicUrl")); 
									list.put("Xiu_D_VideoUrl",
											jsonObject.getString("Xiu_D_VideoUrl"));
									list.put("Xiu_D_Approving",
											jsonObject.getString("Xiu_D_Approving"));
									list.put("Xiu_D_Commentary",
											jsonObject.getString("Xiu_D_Commentary"));
									list.put("Xiu_D_FriendNum",
											jsonObject.getString("Xiu_D_FriendNum")); 
									list.put("Xiu_D_Approving_People", jsonObject
											.getString("Xiu_D_Approving_People"));
									list.put("Xiu_D_IsApproving",
											jsonObject.getInt("Xiu_D_IsApproving"));
									list.put("Xiu_D_IMSDKUserId", jsonObject
											.getString("Xiu_D_IMSDKUserId"));
									list.put("Xiu_D_IsFriend",
											jsonObject.getString("Xiu_D_IsFriend")); 
									// Replaces the string stored just above with an Integer under
									// the same key.
									list.put("Xiu_D_IsFriend",
											jsonObject.getInt("Xiu_D_IsFriend")); 
									// Each element overwrites this, so the header's add button
									// reflects the last post parsed.
									IsFriend = jsonObject.getInt("Xiu_D_IsFriend"); 
									listItems_dynamic_default.add(list);
								}
							}
							// The adapter may not be attached yet on the first load, so it is
							// notified only when it exists.
							if (dAdapter != null) {
								dAdapter.notifyDataSetChanged();
							}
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

	/**
	 * Sends the add-friend request (Type=0) with the logged-in UserID and the visited IMSDK id,
	 * and forwards the first element's Result to handler_add; an empty array sends nothing.
	 */
	private void inAdd() {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);

		String strUrl = "http://gym-app.example/"
				+ "index.php?g=home&m=user&a=nexus&Type=0&" + "UserId=" + UserID
				+ "&" + "UserImsdkId=" + IMSDKUserId;

		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray arr;
						try {
							arr = new JSONArray(response);
							if (arr.length() > 0) {
								JSONObject jsonObject = (JSONObject) arr.get(0);
								String Result = jsonObject.getString("Result");
								Message msg = new Message();
								msg.what = 1;
								msg.obj = Result;
								handler_add.sendMessage(msg);
							}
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
}
