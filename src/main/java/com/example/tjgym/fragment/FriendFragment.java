/*
 * Shows a paged feed of posts from a web server in a pull-to-refresh list, where the user can like
 * a post, open its comments, view its photos, play its video and open the poster's profile.
 * onCreateView reads the stored user from the local database, creates the Volley queue and calls
 * initview, which starts the first load and builds the main-thread handler that redraws the list.
 * inData fetches one page into the shared listItems2, and MyAdapter reads those maps by key to
 * fill each row. Refresh, load-more and a successful like each reset or advance PageNo, call
 * inData, then post a code from 1 to 4 to handlist.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.FitLabelAdapter;
import com.example.tjgym.util.FphotoAdapter;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.PhotoAdapter;
import com.example.tjgym.view.find.liaotian.Comment;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.SVProgressHUD;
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

public class FriendFragment extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView fragment_find_list;
	private TextView nodata;
	/**
	 * Shared feed data, filled by inData's response callback and read by MyAdapter. It is cleared
	 * on refresh and after a like, and set to null when page 1 comes back empty, which handlist
	 * case 1 treats as no data.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private ProgressDialog dialog;
	/**
	 * Scratch map that inData replaces with a fresh map for each parsed post.
	 */
	private Map<String,Object> list;
	private final String TAG = "XListViewActivity";
	private MyAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Page number sent to the server. It is reset to 1 on refresh and after a like, and
	 * incremented by onLoadMore.
	 */
	private int PageNo = 1;
	/**
	 * Built in initview; background threads send it what-codes so list changes run on the main
	 * thread.
	 */
	private Handler handlist = null;
	private CustomProgressDialog progressLoading = null;
	/**
	 * Read from the local database. When it is null, the comment and like taps call go_login
	 * instead of acting.
	 */
	private String UserID;
	private String UserPhone;

	/**
	 * Holds the current user's IMSDKUserId once getUserInfo's response arrives. Until then it is
	 * null, and the like check treats the user as not being the poster.
	 */
	private Map<String, String> UserInfo;
	// Request 请求队列
	private RequestQueue mRequestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, container, false);
		UserService service = new UserDao(getActivity());
		String[] selectionArgs = {"1"};
		// vewUser is called with the argument array {"1"}, and the returned map supplies both
		// UserID and UserPhone.
		Map<String, Object> map = service.vewUser(selectionArgs);
		UserID = (String) map.get("UserID");

		Log.e("userId", "" + UserID);
		UserPhone = (String) map.get("UserPhone");

		// The queue must exist before initview runs, because initview starts MyThread, whose
		// inData and getUserInfo add requests to it.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		initview();
		return view;

	}

	@SuppressLint("HandlerLeak")
	private void initview() {
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle("提示");
		dialog.setMessage("正在加载,请稍后...");
		dialog.setCancelable(false);

		// The HUD stays up until handlist receives code 1 from MyThread.
		SVProgressHUD.showWithMaskType(getActivity(),
				SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
		SVProgressHUD.show(getActivity());

		fragment_find_list = (XListView) view
				.findViewById(R.id.fragment_find_list);

		fragment_find_list.setPullLoadEnable(true);
		fragment_find_list.setXListViewListener(this);
		nodata = (TextView) view.findViewById(R.id.nodata);
		// handlist is assigned on the next statement. MyThread only uses it after its two-second
		// sleep.
		new Thread( new MyThread()).start();

		handlist = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 1 ends the first load, 2 ends a load-more that left a list, 3 rebinds
				// after a like, 4 ends a load-more whose list is null.
				switch (msg.what) {
				case 1:
					SVProgressHUD.dismiss(getActivity());
					// A null list only happens when page 1 came back empty. Tapping the no-data
					// text then reruns MyThread for a new first load.
					if (listItems2 != null) {

						fragment_find_list.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						mAdapter = new MyAdapter(getActivity(), listItems2);

                        fragment_find_list.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

					} else {

						fragment_find_list.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
						nodata.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new Thread(new MyThread()).start();
							}
						});
					}

					break;
				case 2:
					// The adapter already holds the same listItems2 reference, so a notify shows
					// the appended page, and onLoad stops the footer spinner.
					mAdapter.notifyDataSetChanged();
					onLoad();
					break;
				case 3:
					// Sent by dianzan after it clears the list and requests page 1 again, so a
					// fresh adapter is attached to the emptied list.
					mAdapter = new MyAdapter(getActivity(), listItems2);
					fragment_find_list.setAdapter(mAdapter);
					break;
				case 4:
					onLoad();
					break;

				}
			};
		};
		// 下拉刷新时用于延时执行
		mHandler = new Handler();
	}


	/**
	 * Asks whether to log in. Confirming starts MainActivity, and cancelling only closes the
	 * dialog.
	 */
	public void go_login(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否登录");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent_login = new Intent(getActivity(),MainActivity.class);
						startActivity(intent_login);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}
	/**
	 * Both requests are asynchronous, so run returns from them at once. The two-second sleep gives
	 * their responses time to fill listItems2 and UserInfo before code 1 shows the list. A later
	 * reply still appears through inData's notifyDataSetChanged.
	 */
	private class MyThread implements Runnable {
		@Override
		public void run() {
			inData();
			getUserInfo();
			Log.e("XListViewActivity", "4");
			Message msg = new Message();
			msg.what = 1;
			try {
				Thread.sleep(2000);
				handlist.sendMessage(msg);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Keeps the list it is given by reference rather than copying it. Pages that inData appends to
	 * listItems2 therefore appear after a notifyDataSetChanged, without a new adapter.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Map<String, Object>> listItems;

		private Context context;
		private Context mContext;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			listItems = data;
		}

		@Override
		public int getCount() {
			// A null list is shown as zero rows.
			return (listItems == null) ? 0 : listItems.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Row views are looked up once and cached in the tag. Because rows are recycled, every
			// visibility and listener below is set again on each call, so a reused row does not
			// keep an earlier post's state.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(mContext, R.layout.item_find, null);
				holder.tv_bar = (TextView) convertView.findViewById(R.id.tv_bar);
				holder.cover_user_photo = (CircularImage) convertView
						.findViewById(R.id.cover_user_photo);
				holder.friend_name = (TextView) convertView
						.findViewById(R.id.friend_name);
				holder.friend_time = (TextView) convertView
						.findViewById(R.id.friend_time);
				holder.videourl = (TextView) convertView.findViewById(R.id.videourl);
				holder.haoyou = (LinearLayout) convertView.findViewById(R.id.haoyou);
				holder.item_photo = (MyGridView) convertView
						.findViewById(R.id.pic_view);
				holder.addfriend = (LinearLayout) convertView
						.findViewById(R.id.find_frag_addfriend);
				holder.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto);
				holder.praise_list = (TextView) convertView
						.findViewById(R.id.praise_list);
				holder.pinglun = (LinearLayout) convertView
						.findViewById(R.id.pinglun);
				holder.evaluate = (TextView) convertView
						.findViewById(R.id.evaluate);
				holder.friend_venue = (TextView) convertView
						.findViewById(R.id.friend_venue);
				holder.fitLabel = (MyGridView) convertView
						.findViewById(R.id.fitLabel);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);

				holder.dianzan = (LinearLayout) convertView
						.findViewById(R.id.dianzan);
				holder.praise = (TextView) convertView.findViewById(R.id.praise);
				holder.dzbianhua = (TextView) convertView.findViewById(R.id.dzbianhua);
				holder.fenxiang = (LinearLayout) convertView.findViewById(R.id.fenxiang);
				holder.chat = (LinearLayout) convertView.findViewById(R.id.chat);
				holder.praise_margin = (LinearLayout) convertView.findViewById(R.id.praise_margin);
				holder.coach_photo = (ImageView) convertView.findViewById(R.id.coach_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The share, friend and chat areas are hidden for every row in this list.
			holder.fenxiang.setVisibility(View.GONE);
			holder.haoyou.setVisibility(View.GONE);
			holder.chat.setVisibility(View.GONE);

			String str_coach_photo = (String) listItems.get(position).get(
					"Xiu_D_Coach");
			// Only the string "1" in Xiu_D_Coach shows the coach badge.
			if(str_coach_photo.equals("1")){
				holder.coach_photo.setVisibility(View.VISIBLE);
			}else{
				holder.coach_photo.setVisibility(View.GONE);
			}

			holder.tv_bar.setVisibility(View.GONE);
			// The poster's IM id, compared in the like handler with the user's own id.
			final String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");

			holder.chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					go_login();
				}
			});

			// 防止图像缓存
			String times = "?" + System.currentTimeMillis();
			// 用户头像加载
			ImageLoader.getInstance().displayImage(
					(String) listItems.get(position).get("cover_user_photo")
							+ times, holder.cover_user_photo);

			holder.friend_name.setText((String) listItems.get(position).get(
					"friend_name"));
			holder.friend_time.setText((String) listItems.get(position).get(
					"friend_time"));
			String friend_venue;
			// A missing club arrives as the text "null" and is shown as a single space.
			if(listItems.get(position).get("friend_venue").equals("null")){
				friend_venue = " ";
			}else{
				friend_venue = (String) listItems.get(position).get("friend_venue");
			}
			holder.friend_venue.setText(friend_venue);

			holder.content.setText((String) listItems.get(position).get(
					"Xiu_D_Content"));

			String VideoUrl = ((String) listItems.get(position).get(
					"Xiu_D_VideoUrl"));
			// An empty URL hides the video link. Otherwise a tap sends an ACTION_VIEW intent typed
			// video/mp4, so an installed player can open it.
			if (VideoUrl.equals("") || VideoUrl == null) {

				holder.videourl.setVisibility(View.GONE);
			} else {
				holder.videourl.setVisibility(View.VISIBLE);
				final Uri uri = Uri.parse((String) listItems.get(position)
						.get("Xiu_D_VideoUrl"));
				holder.videourl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);
					}
				});
			}
			// A logged-in user opens Comment with the whole post map as an extra. The map is a
			// HashMap, so it is Serializable.
			holder.pinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(UserID!= null){
						Intent intent_friend = new Intent(getActivity(),
								Comment.class);
						intent_friend.putExtra("show",
								(Serializable) listItems.get(position));
						startActivity(intent_friend);
					}else{
						go_login();
					}

				}
			});
			holder.evaluate.setText((String) listItems.get(position).get(
					"Xiu_D_Commentary"));

			// 点赞
			final int isApproving = ((Integer) listItems.get(position).get(
					"Xiu_D_IsApproving"));

			// Xiu_D_IsApproving is stored as an Integer by inData. A value of 0 shows the empty
			// heart and makes the like area clickable, and any other value shows the filled heart.
			if (isApproving == 0) {
				holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
				holder.praise.setText((String) listItems.get(position).get(
						"Xiu_D_Approving"));

				final String id = (String) listItems.get(position).get(
						"Xiu_D_Id");
				holder.dianzan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A user who posted the item gets a toast instead of a like. Others send
						// the like if logged in, or get the login prompt.
						if(UserInfo != null && UserImsdkId.equals(UserInfo.get("IMSDKUserId"))){
							Toast.makeText(getActivity(),"不能给自己点赞哟!", Toast.LENGTH_SHORT).show();
						}else{
							if(UserID != null){
								dianzan(UserID, id);
							}else{
								go_login();
							}
						}

					}
				});
			} else {
				holder.dzbianhua.setBackgroundResource(R.drawable.like_it);
				// The listener is removed so a recycled row cannot reuse a like handler from an
				// earlier post.
				holder.dianzan.setOnClickListener(null);
				holder.praise.setText((String) listItems.get(position).get(
						"Xiu_D_Approving"));

			}

			String StrAppPeo = (String) listItems.get(position).get(
					"Xiu_D_Approving_People");
			JSONArray StrPeoJson = null;
			try {
				// The likers field is a JSON array. The padding gives 120 per liker, capped at
				// 480: 3 likers give 360, while 6 likers give 480.
				StrPeoJson = new JSONArray(StrAppPeo);
				if (StrPeoJson.length() != 0) {
					int left;

					if (StrPeoJson.length() > 4) {
						left = 480;
					} else {
						left = StrPeoJson.length() * 120;
					}
					holder.praise_margin.setPadding(left, 0, 0, 0);

					holder.addfriend.setVisibility(View.VISIBLE);

					// The adapter receives the raw JSON string, not the parsed array.
					FphotoAdapter fPhoto = new FphotoAdapter(mContext,
							StrAppPeo);
					holder.fphoto.setAdapter(fPhoto);

					holder.praise_list.setText((String) listItems.get(position)
							.get("Xiu_D_Approving"));
				} else {
					holder.addfriend.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Opens ZanAddfriend for this post's id.
			holder.addfriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent UserFriends = new Intent(getActivity(),
							ZanAddfriend.class);
					String Xiu_id = (String) listItems.get(position).get(
							"Xiu_D_Id");
					UserFriends.putExtra("Xiu_id", Xiu_id);
					startActivity(UserFriends);
				}
			});

			// 健身标签

			String str = (String) listItems.get(position).get("Xiu_D_FitLabel");
			try {
				// The fit labels are a JSON array. An empty array hides the grid, and otherwise
				// the raw string goes to FitLabelAdapter.
				JSONArray objStr = new JSONArray(str);
				if (objStr.length() != 0) {
					holder.fitLabel.setVisibility(View.VISIBLE);
					FitLabelAdapter fit = new FitLabelAdapter(
							mContext, str);

					holder.fitLabel.setAdapter(fit);

				} else {
					holder.fitLabel.setVisibility(View.GONE);

				}
			} catch (org.json.JSONException e1) {
				e1.printStackTrace();
			}

			// 发布图片
			final String pstr = (String) listItems.get(position).get(
					"Xiu_D_PicUrl");
			try {
				// The photo URLs are a JSON array. The click listener's position is the tapped
				// photo's index in the grid, which hides the row position of getView.
				JSONArray pstr_j = new JSONArray(pstr);
				if (pstr_j.length() != 0) {

					holder.item_photo.setVisibility(View.VISIBLE);
					PhotoAdapter mygridview = new PhotoAdapter(mContext, pstr);

					holder.item_photo.setAdapter(mygridview);
					holder.item_photo
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position, long id) {

									System.out.println(position);
									imageBiger(position, pstr);

								}
							});
				} else {
					holder.item_photo.setVisibility(View.GONE);
				}
			} catch (org.json.JSONException e1) {
				e1.printStackTrace();
			}

			// The avatar opens FriendCenter for the poster. The IM id is read again at tap time
			// from the row's map.
			holder.cover_user_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),FriendCenter.class);
					String 	UserImsdkId = (String) listItems.get(position).get(
							"Xiu_D_IMSDKUserId");
					intent.putExtra("IMSDKUserId", UserImsdkId);

					startActivity(intent);
				}
			});
			return convertView;
		}

		//点击查看大图
		private void imageBiger(int position, String pstr) {
			// Sends the whole JSON URL string and the tapped index so the pager can open on that
			// photo.
			Intent intent = new Intent(getActivity(),
					ImagePagerActivity.class);
			// 图片在数组中的位置
			intent.putExtra("image_urls", pstr);
			intent.putExtra("image_index", position);
			intent.putExtra("image_value", "0");

			startActivity(intent);
		}


		/**
		 * Sends a GET with Type=0 to the user endpoint and only logs the reply. The new thread
		 * only enqueues the request, and Volley delivers its callbacks on the main thread.
		 */
		public void addfriend(final String UserId,final String UserImsdkId) {
			new Thread() {
				@Override
				public void run() {
					RequestQueue mRequestQueue = FriendFragment.this.mRequestQueue;
					String strUrl = "http://gym-app.example/index.php?g=home&m=user&a=nexus&Type=0&UserId="
							+ UserId + "&UserImsdkId=" + UserImsdkId;
					System.out.println(strUrl);

					StringRequest stringRequest = new StringRequest(
							strUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("ActivitySuccess", "" + response);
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

		/**
		 * Sends a like for post id. The reply is a JSON array, and any element whose Result is
		 * "6000" makes the feed reload from page 1.
		 */
		public void dianzan(final String UserId, final String id) {

			new Thread() {

				@Override
				public void run() {

					String strUrl = "http://gym-app.example/index.php?g=home&m=show&a=praise&UserId="
							+ UserId + "&Id=" + id;
					System.out.println(strUrl);
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {

									try {
										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject jsonObject = (JSONObject) arr
													.get(i);

											String Respond = jsonObject
													.getString("Result");
											if (Respond.equals("6000")) {

												// This runs in Volley's main-thread callback. The
												// list is emptied and page 1 requested, and code 3
												// rebinds at once, while the rows reappear when
												// inData's reply notifies the new adapter.
												listItems2.clear();
												PageNo = 1;
												inData();

												Message msg = new Message();
												msg.what = 3;
												handlist.sendMessage(msg);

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
	 * Cached row views, stored in each row's tag by getView.
	 */
	public final class ViewHolder {

		private TextView tv_bar;
		private ImageView coach_photo;
		private CircularImage cover_user_photo;
		private TextView friend_name;
		private TextView friend_time;
		private TextView videourl;
		private LinearLayout haoyou;
		private MyGridView item_photo;
		private MyGridView fphoto;
		private LinearLayout addfriend;
		private TextView praise_list;
		private TextView friend_venue;
		private MyGridView fitLabel;
		private TextView content;
		private LinearLayout pinglun;
		private TextView evaluate;
		private LinearLayout dianzan;
		private TextView praise;
		private TextView dzbianhua;
		private LinearLayout fenxiang;
		private LinearLayout praise_margin;
		private LinearLayout chat;

	}

	/**
	 * Builds the page request from PageNo, Type=2 and UserID and only enqueues it, so callers
	 * return before any data arrives. Parsing runs later in Volley's main-thread callback.
	 */
	private void inData() {
		String strUrl = "http://gym-app.example/index.php?g=home&m=show&a=show_list&PageNo="
				+ PageNo + "&Type=2&UserId=" + UserID;
		Log.e("sturUrl", "" + strUrl);

		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							// A non-empty page is appended to the list, recreating it first if an
							// earlier empty page 1 set it to null.
							if (arr.length() > 0) {
								if (listItems2 == null) {
									listItems2 = new ArrayList<Map<String, Object>>();
								}
								list = new HashMap<String,Object>();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr
											.get(i);
									// Each post gets its own map under the keys that getView
									// reads, so rows do not share mutable state.
									list = new HashMap<String,Object>();
									list.put("Xiu_D_Id",
											jsonObject.getString("Xiu_D_Id"));
									list.put("friend_name", jsonObject
											.getString("Xiu_D_UserName"));
									list.put("friend_time", jsonObject
											.getString("Xiu_D_SendDate"));
									list.put("cover_user_photo", jsonObject
											.getString("Xiu_D_UserHeadImg"));
									list.put("friend_venue", jsonObject
											.getString("Xiu_D_ClubName"));
									list.put("Xiu_D_FitLabel", jsonObject
											.getString("Xiu_D_FitLabel"));
									list.put("Xiu_D_Content",
											jsonObject.getString("Xiu_D_Content"));
									list.put("Xiu_D_PicUrl", jsonObject
											.getString("Xiu_D_PicUrl"));
									list.put("Xiu_D_VideoUrl", jsonObject
											.getString("Xiu_D_VideoUrl"));
									list.put("Xiu_D_Approving", jsonObject
											.getString("Xiu_D_Approving"));
									list.put("Xiu_D_Commentary", jsonObject
											.getString("Xiu_D_Commentary"));
									list.put("Xiu_D_FriendNum", jsonObject
											.getString("Xiu_D_FriendNum"));

									list.put("Xiu_D_Approving_People",
											jsonObject
													.getString("Xiu_D_Approving_People"));

									// Read with getInt because getView casts this value to
									// Integer.
									list.put("Xiu_D_IsApproving", jsonObject
											.getInt("Xiu_D_IsApproving"));
									list.put("Xiu_D_IMSDKUserId", jsonObject
											.getString("Xiu_D_IMSDKUserId"));
									list.put("Xiu_D_IsFriend", jsonObject
											.getString("Xiu_D_IsFriend"));
									list.put("Xiu_D_IsFriend", jsonObject
											.getInt("Xiu_D_IsFriend"));
									list.put("Xiu_D_Coach", jsonObject
											.getString("Xiu_D_Coach"));
									listItems2.add(list);
								}
							}else if (PageNo == 1) {
								listItems2 = null;
							}
							// This covers replies that arrive after the handler has already
							// attached an adapter to the list.
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request only shows a toast and leaves the list and PageNo as they were.
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG)
						.show();
			}
		});
		mRequestQueue.add(stringRequest);
	}

	/**
	 * Stops both the header and footer spinners and sets the refresh time label to "刚刚".
	 */
	private void onLoad() {
		Log.i(TAG, "onLoad()");
		fragment_find_list.stopRefresh();
		fragment_find_list.stopLoadMore();
		fragment_find_list.setRefreshTime("刚刚");
	}

	// 下拉刷新时监听事件
	@Override
	public void onRefresh() {
		Log.i(TAG, "刷新最新");
		// Runs one second later on the main thread. The list is cleared or recreated so it is
		// never null here, page 1 is requested, and a new adapter is attached before the data
		// arrives. inData's callback fills it later.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listItems2 != null) {
					listItems2.clear();
				} else {
					listItems2 = new ArrayList<Map<String, Object>>();
				}
				PageNo = 1;
				inData();
				mAdapter = new MyAdapter(getActivity(), listItems2);
				fragment_find_list.setAdapter(mAdapter);
				onLoad();
			}
		}, 1000);
	}

	// 上拉加载更多的监听事件
	@Override
	public void onLoadMore() {
		Log.i(TAG, "加载更多");
		new Thread() {

			@Override
			public void run() {
				// 当前页+1，当页码发生变化，执行inData()方法，将后一页的内容添加到数组，刷新Listview
				try {
					// The page is advanced before the request. After the two-second wait, code 2
					// is sent if a list exists and code 4 if page 1 had set it to null, and both
					// codes stop the spinners.
					PageNo = PageNo + 1;
					inData();
					Message msg = new Message();
					if (listItems2 != null) {
						msg.what = 2;
						Thread.sleep(2000);
						handlist.sendMessage(msg);
					} else {
						msg.what = 4;
						Thread.sleep(2000);
						handlist.sendMessage(msg);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	private void getUserInfo() {

		// Looks up the user by phone number and keeps only IMSDKUserId from the first element of
		// the reply. Errors are ignored, and UserInfo then stays null.
		String url = "http://gym-app.example/index.php?g=home&m=user&a=user&UserNum="
				+ UserPhone + "&Type=0";

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONArray myjsonarray = new JSONArray(arg0);
							JSONObject job = (JSONObject) myjsonarray.get(0);

							UserInfo = new HashMap<String, String>();

							UserInfo.put("IMSDKUserId",
									job.getString("IMSDKUserId"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError paramAnonymousVolleyError) {
			}
		});
		mRequestQueue.add(request);

	}
}
