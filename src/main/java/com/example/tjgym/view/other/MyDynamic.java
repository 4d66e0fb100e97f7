/*
 * Shows one person's posts in a pull-to-refresh list, and also provides the post loading and row
 * rendering that PersonCenter uses. loadPosts requests one page for PersonId as seen by UserID,
 * clears the list on page 1 and appends otherwise, and converts each entry with toItem. It then
 * notifies the adapter and runs the done callback on both success and failure. PostAdapter renders
 * each map into an item_find row and wires up likes, liker avatars, comments, images and video. A
 * confirmed like runs the liked callback, which both callers use to reload page 1.
 */
package com.example.tjgym.view.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.tjgym.view.min.ZanAddfriend;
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
 * 类说明：某人的动态（传入 PersonId，和 UserName 用作标题）。可以点赞、看赞过的人、评论、看大图
 */
public class MyDynamic extends Activity implements XListView.IXListViewListener {
	private RequestQueue mRequestQueue;
	private XListView xlv_dynamic_list;
	/**
	 * The same list object is handed to loadPosts and PostAdapter, so loaded items appear once
	 * notifyDataSetChanged runs.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private PostAdapter pAdapter;
	/**
	 * The page the next load asks for. onLoadMore raises it before requesting, and onRefresh sets
	 * it back to 1.
	 */
	private int PageNo = 1;
	private String UserID;
	/**
	 * Whose posts are listed. UserID is the local viewer, sent so the reply can report whether the
	 * viewer already liked each post.
	 */
	private String PersonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamic);
		UserService userService = new UserDao(this);
		String[] UserId = { "1" };
		Map<String, Object> user = userService.vewUser(UserId);
		UserID = (String) user.get("UserID");
		PersonId = getIntent().getStringExtra("PersonId");
		String UserName = getIntent().getStringExtra("UserName");
		TextView top_title = (TextView) findViewById(R.id.top_title);
		// A missing UserName extra gives "我的动态"; otherwise the name is followed by "的动态".
		top_title.setText(UserName == null ? "我的动态" : UserName + "的动态");
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRequestQueue = Volley.newRequestQueue(this);
		xlv_dynamic_list = (XListView) findViewById(R.id.xlv_dynamic_list);
		xlv_dynamic_list.setPullLoadEnable(true);
		xlv_dynamic_list.setXListViewListener(this);
		pAdapter = new PostAdapter(this, listItems, UserID, new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
		xlv_dynamic_list.setAdapter(pAdapter);
		loadPosts(mRequestQueue, PersonId, UserID, PageNo, listItems, pAdapter, new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		});
	}

	/**
	 * Stops both indicators whichever gesture started the load, and it runs through the done
	 * callback after success or failure.
	 */
	private void onLoad() {
		xlv_dynamic_list.stopRefresh();
		xlv_dynamic_list.stopLoadMore();
		xlv_dynamic_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		PageNo = 1;
		loadPosts(mRequestQueue, PersonId, UserID, PageNo, listItems, pAdapter, new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {
		PageNo++;
		loadPosts(mRequestQueue, PersonId, UserID, PageNo, listItems, pAdapter, new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		});
	}

	/**
	 * 取 PersonId 的动态第 PageNo 页（UserID 是看的人），加进 items（第1页先清空），刷新列表后调 done
	 */
	public static void loadPosts(RequestQueue queue, String PersonId, String UserID, final int PageNo,
			final List<Map<String, Object>> items, final BaseAdapter adapter, final Runnable done) {
		// PersonId and UserID go into the query as they are, with Type=3 and the requested page.
		String strUrl = "http://gym-api.example/index.php?g=home&m=show&a=show_list&PageNo=" + PageNo
				+ "&Type=3&PersonId=" + PersonId + "&UserId=" + UserID;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					// The list is cleared only after the reply parses as an array, so a bad page-1
					// reply keeps the old posts on screen.
					if (PageNo == 1) {
						items.clear();
					}
					for (int i = 0; i < arr.length(); i++) {
						// If toItem throws partway through, the items added before it stay and the
						// rest of the page is dropped.
						items.add(toItem(arr.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These run even after a parse error, so the list redraws and the indicators stop.
				adapter.notifyDataSetChanged();
				done.run();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败StringRequest");
				// Running done on failure as well keeps the list from staying in its loading
				// state.
				done.run();
			}
		});
		queue.add(stringRequest);
	}

	/** show_list 的一项，换成各列表和评论页（Comment 的 show）用的键 */
	public static Map<String, Object> toItem(JSONObject jsonObject) throws JSONException {
		Map<String, Object> list = new HashMap<String, Object>();
		list.put("Xiu_D_Id", jsonObject.getString("Xiu_D_Id"));
		list.put("friend_name", jsonObject.getString("Xiu_D_UserName"));
		list.put("friend_time", jsonObject.getString("Xiu_D_SendDate"));
		list.put("cover_user_photo", jsonObject.getString("Xiu_D_UserHeadImg"));
		list.put("friend_venue", jsonObject.getString("Xiu_D_ClubName"));
		list.put("Xiu_D_FitLabel", jsonObject.getString("Xiu_D_FitLabel"));
		list.put("Xiu_D_Content", jsonObject.getString("Xiu_D_Content"));
		list.put("Xiu_D_PicUrl", jsonObject.getString("Xiu_D_PicUrl"));
		list.put("Xiu_D_VideoUrl", jsonObject.getString("Xiu_D_VideoUrl"));
		list.put("Xiu_D_Approving", jsonObject.getString("Xiu_D_Approving"));
		list.put("Xiu_D_Commentary", jsonObject.getString("Xiu_D_Commentary"));
		list.put("Xiu_D_FriendNum", jsonObject.getString("Xiu_D_FriendNum"));
		list.put("Xiu_D_Approving_People", jsonObject.getString("Xiu_D_Approving_People"));
		list.put("Xiu_D_IsApproving", jsonObject.getInt("Xiu_D_IsApproving"));
		list.put("Xiu_D_IMSDKUserId", jsonObject.getString("Xiu_D_IMSDKUserId"));
		list.put("Xiu_D_IsFriend", jsonObject.getInt("Xiu_D_IsFriend"));
		list.put("Xiu_D_Coach", jsonObject.getString("Xiu_D_Coach"));
		return list;
	}

	/**
	 * 类说明：动态列表（一行 item_find）：赞、赞过的人、评论、看大图、放视频。点赞成功后调 liked 重新加载
	 */
	public static class PostAdapter extends BaseAdapter {
		private Activity mContext;
		private List<Map<String, Object>> listItems;
		private String UserID;
		/**
		 * Run only when the server answers a like with Result "6000"; the caller decides what to
		 * reload.
		 */
		private Runnable liked;
		/**
		 * Created per adapter and used only for like requests, separate from the activity's queue.
		 */
		private RequestQueue mRequestQueue;

		public PostAdapter(Activity context, List<Map<String, Object>> data, String UserID, Runnable liked) {
			this.mContext = context;
			this.listItems = data;
			this.UserID = UserID;
			this.liked = liked;
			mRequestQueue = Volley.newRequestQueue(context);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return listItems == null ? 0 : listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Views are looked up once per inflated row and kept in a ViewHolder as the row's tag.
			// Because rows are recycled, every visibility, text and listener below must be set on
			// each call, or a reused row keeps the previous post's state.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find, null);
				vh.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
				vh.coach_photo = (ImageView) convertView.findViewById(R.id.coach_photo);
				vh.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
				vh.friend_time = (TextView) convertView.findViewById(R.id.friend_time);
				vh.friend_venue = (TextView) convertView.findViewById(R.id.friend_venue);
				vh.content = (TextView) convertView.findViewById(R.id.content);
				vh.videourl = (TextView) convertView.findViewById(R.id.videourl);
				vh.fitLabel = (MyGridView) convertView.findViewById(R.id.fitLabel);
				vh.item_photo = (MyGridView) convertView.findViewById(R.id.pic_view);
				vh.addfriend = (LinearLayout) convertView.findViewById(R.id.find_frag_addfriend);
				vh.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto);
				vh.praise_margin = (LinearLayout) convertView.findViewById(R.id.praise_margin);
				vh.praise_list = (TextView) convertView.findViewById(R.id.praise_list);
				vh.dianzan = (LinearLayout) convertView.findViewById(R.id.dianzan);
				vh.dzbianhua = (TextView) convertView.findViewById(R.id.dzbianhua);
				vh.praise = (TextView) convertView.findViewById(R.id.praise);
				vh.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
				vh.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
				// 自己的动态列表里不加好友、不分享、不聊天
				convertView.findViewById(R.id.haoyou).setVisibility(View.GONE);
				convertView.findViewById(R.id.fenxiang).setVisibility(View.GONE);
				convertView.findViewById(R.id.chat).setVisibility(View.GONE);
				convertView.findViewById(R.id.del).setVisibility(View.GONE);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final Map<String, Object> item = listItems.get(position);
			final String Xiu_D_Id = (String) item.get("Xiu_D_Id");

			ImageLoader.getInstance().displayImage((String) item.get("cover_user_photo"), vh.cover_user_photo);
			// Comparing from the literal side handles a missing value, and the badge shows only
			// for "1".
			vh.coach_photo.setVisibility("1".equals(item.get("Xiu_D_Coach")) ? View.VISIBLE : View.GONE);
			vh.friend_name.setText((String) item.get("friend_name"));
			vh.friend_time.setText((String) item.get("friend_time"));
			// A literal "null" venue string is shown as a single space.
			vh.friend_venue.setText("null".equals(item.get("friend_venue")) ? " " : (String) item.get("friend_venue"));
			vh.content.setText((String) item.get("Xiu_D_Content"));

			// 视频用外部播放器放
			final String VideoUrl = (String) item.get("Xiu_D_VideoUrl");
			// An empty URL hides the link; otherwise the link opens the URL as video/mp4 in
			// whatever app handles that type.
			if (VideoUrl.equals("")) {
				vh.videourl.setVisibility(View.GONE);
			} else {
				vh.videourl.setVisibility(View.VISIBLE);
				vh.videourl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(VideoUrl), "video/mp4");
						mContext.startActivity(intent);
					}
				});
			}

			// 健身标签
			String fit = (String) item.get("Xiu_D_FitLabel");
			// Only the exact text "[]" counts as no labels. Any other value is passed to
			// FitLabelAdapter as the raw string.
			if (fit.equals("[]")) {
				vh.fitLabel.setVisibility(View.GONE);
			} else {
				vh.fitLabel.setVisibility(View.VISIBLE);
				vh.fitLabel.setAdapter(new FitLabelAdapter(mContext, fit));
			}

			// 图片，点开看大图
			final String pstr = (String) item.get("Xiu_D_PicUrl");
			// The same "[]" rule applies to pictures. The raw string of URLs is passed both to
			// PhotoAdapter and to the full-image page.
			if (pstr.equals("[]")) {
				vh.item_photo.setVisibility(View.GONE);
			} else {
				vh.item_photo.setVisibility(View.VISIBLE);
				vh.item_photo.setAdapter(new PhotoAdapter(mContext, pstr));
				vh.item_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						intent.putExtra("image_urls", pstr);
						// The position of the tapped grid cell selects the image shown first.
						intent.putExtra("image_index", position);
						intent.putExtra("image_value", "0");
						mContext.startActivity(intent);
					}
				});
			}

			// 赞：没赞过的可以点
			vh.praise.setText((String) item.get("Xiu_D_Approving"));
			// A value of 0 means the viewer has not liked this post, and only then is the like
			// button clickable. Otherwise the listener is cleared so a recycled row cannot like
			// someone else's post.
			if ((Integer) item.get("Xiu_D_IsApproving") == 0) {
				vh.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
				vh.dianzan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dianzan(Xiu_D_Id);
					}
				});
			} else {
				vh.dzbianhua.setBackgroundResource(R.drawable.like_it);
				vh.dianzan.setOnClickListener(null);
			}

			// 赞过的人的头像，点开看是谁
			String StrAppPeo = (String) item.get("Xiu_D_Approving_People");
			try {
				// Padding grows 120 px per liker up to four: 3 likers give 360, and 7 give 480.
				int people = new JSONArray(StrAppPeo).length();
				// With no likers the row is hidden, though the click listener below is still set.
				if (people == 0) {
					vh.addfriend.setVisibility(View.GONE);
				} else {
					vh.praise_margin.setPadding(people > 4 ? 480 : people * 120, 0, 0, 0);
					vh.addfriend.setVisibility(View.VISIBLE);
					vh.fphoto.setAdapter(new FphotoAdapter(mContext, StrAppPeo));
					vh.praise_list.setText((String) item.get("Xiu_D_Approving"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set on every call so that a recycled row opens the likers of the post it now shows.
			vh.addfriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZanAddfriend.class);
					intent.putExtra("Xiu_id", Xiu_D_Id);
					mContext.startActivity(intent);
				}
			});

			// 评论
			vh.evaluate.setText((String) item.get("Xiu_D_Commentary"));
			vh.pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, Comment.class);
					// toItem always builds a HashMap, which is Serializable, so this cast holds;
					// Comment reads the map back under "show".
					intent.putExtra("show", (Serializable) item);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		private void dianzan(String id) {
			String strUrl = "http://gym-api.example/index.php?g=home&m=show&a=praise&UserId=" + UserID + "&Id=" + id;
			StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
						// Any other Result changes nothing, and the post stays unliked until the
						// next reload.
						if (jsonObject.getString("Result").equals("6000")) {
							liked.run();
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

	/**
	 * Caches one row's views so getView does not repeat the findViewById lookups on recycled rows.
	 */
	private static class ViewHolder {
		private CircularImage cover_user_photo;
		private ImageView coach_photo;
		private TextView friend_name;
		private TextView friend_time;
		private TextView friend_venue;
		private TextView content;
		private TextView videourl;
		private MyGridView fitLabel;
		private MyGridView item_photo;
		private LinearLayout addfriend;
		private MyGridView fphoto;
		private LinearLayout praise_margin;
		private TextView praise_list;
		private LinearLayout dianzan;
		private TextView dzbianhua;
		private TextView praise;
		private LinearLayout pinglun;
		private TextView evaluate;
	}
}
