/*
 * Shows the logged-in user's own page: a header of profile figures above a pull-to-refresh list of
 * their posts. onCreate reads UserID and IMSDKUserId from the local row, adds the inflated header
 * to the list, sets the shared post adapter, and starts two independent requests. inData fills the
 * header, and inDynamic loads posts through MyDynamic.loadPosts into listItems. Pulling down
 * resets PageNo to 1 and reloads both; pulling up increments PageNo and loads only posts. A
 * successful like in the adapter calls onRefresh.
 */
package com.example.tjgym.view.min;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.example.tjgym.view.other.MyDynamic;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：我的个人主页（点自己头像进来）：头像、昵称、签名、动态数、好友数、金币，下面是我的动态
 */
public class PersonCenter extends Activity implements XListView.IXListViewListener, View.OnClickListener {
	private RequestQueue mRequestQueue;
	private XListView xlv_person_center_list;
	private View top1;
	/**
	 * Shared with pAdapter. loadPosts clears it for page 1 and appends to it for later pages.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private MyDynamic.PostAdapter pAdapter;
	/**
	 * The page the next inDynamic asks for. onLoadMore raises it before the request, and onRefresh
	 * sets it back to 1.
	 */
	private int PageNo = 1;
	private String UserID;
	private String IMSDKUserId;
	/**
	 * Stays empty until the header reply arrives, so a tap on the posts count before then passes
	 * an empty name to MyDynamic.
	 */
	private String userNickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_center);
		UserService userService = new UserDao(this);
		String[] UserId = { "1" };
		Map<String, Object> user = userService.vewUser(UserId);
		UserID = (String) user.get("UserID");
		IMSDKUserId = (String) user.get("IMSDKUserId");
		mRequestQueue = Volley.newRequestQueue(this);

		xlv_person_center_list = (XListView) findViewById(R.id.xlv_friend_center_list);
		top1 = LayoutInflater.from(this).inflate(R.layout.person_center_top1, null);
		// The header sits above the posts and scrolls with them.
		xlv_person_center_list.addHeaderView(top1, null, false);
		// 自己的主页：不加好友、不聊天，显示金币
		top1.findViewById(R.id.btn_add).setVisibility(View.GONE);
		top1.findViewById(R.id.friend_chat).setVisibility(View.GONE);
		top1.findViewById(R.id.mymoney).setVisibility(View.VISIBLE);
		top1.findViewById(R.id.mydynamics).setOnClickListener(this);
		top1.findViewById(R.id.myfriend).setOnClickListener(this);
		findViewById(R.id.ib_frienddata).setOnClickListener(this);
		findViewById(R.id.ib_back).setOnClickListener(this);

		xlv_person_center_list.setPullLoadEnable(true);
		xlv_person_center_list.setXListViewListener(this);
		// The Runnable is the adapter's like callback: after the server confirms a like, onRefresh
		// reloads the header and page 1 of the posts.
		pAdapter = new MyDynamic.PostAdapter(this, listItems, UserID, new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
		xlv_person_center_list.setAdapter(pAdapter);
		inData();
		inDynamic();
	}

	// 我的资料
	private void inData() {
		// Uses the same profile action as DetailedInformation, with the IMSDK id and Type=2.
		String strUrl = "http://gym-api.example/index.php?g=home&m=user&a=user&UserNum=" + IMSDKUserId + "&Type=2";
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
					// Only a Result of "1000" fills the header; any other value leaves it as
					// inflated.
					if (jsonObject.getString("Result").equals("1000")) {
						SetHeader(jsonObject);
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

	private void SetHeader(JSONObject user) throws JSONException {
		// Each getString throws for a missing key, which stops filling partway. The exception
		// propagates to inData's catch, and fields already set stay set.
		userNickName = user.getString("UserNickName");
		((TextView) top1.findViewById(R.id.UserNickName)).setText(userNickName);
		String synopsis = user.getString("UserSynopsis");
		((TextView) top1.findViewById(R.id.btn_quit)).setText(synopsis.equals("null") ? " " : synopsis);
		ImageLoader.getInstance().displayImage(user.getString("UserHeadImg"),
				(CircularImage) top1.findViewById(R.id.UserHeadImg));
		// The coach badge is visible only when UserCoach is exactly "1".
		top1.findViewById(R.id.coach_photo).setVisibility(
				user.getString("UserCoach").equals("1") ? View.VISIBLE : View.GONE);
		String sex = user.getString("UserSex");
		ImageView photo_sex = (ImageView) top1.findViewById(R.id.photo_sex);
		// Any value other than these two leaves the layout's default sex image.
		if (sex.equals("男")) {
			photo_sex.setImageResource(R.drawable.ur20);
		} else if (sex.equals("女")) {
			photo_sex.setImageResource(R.drawable.u481);
		}
		((TextView) top1.findViewById(R.id.UserDynamicNum)).setText(user.getString("UserDynamicNum"));
		((TextView) top1.findViewById(R.id.friendnum)).setText(user.getString("UserFriendNum"));
		((TextView) top1.findViewById(R.id.moneynum)).setText(user.getString("UserGoldNum"));
	}

	// 我的动态
	private void inDynamic() {
		// PersonId and viewer are both the user's own id, so this lists the user's posts as seen
		// by themselves.
		MyDynamic.loadPosts(mRequestQueue, UserID, UserID, PageNo, listItems, pAdapter, new Runnable() {
			@Override
			public void run() {
				// loadPosts runs this after both success and failure, so the refresh and load-more
				// indicators always stop.
				xlv_person_center_list.stopRefresh();
				xlv_person_center_list.stopLoadMore();
				xlv_person_center_list.setRefreshTime("刚刚");
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes loadPosts clear the list before adding the new reply.
		PageNo = 1;
		inData();
		inDynamic();
	}

	@Override
	public void onLoadMore() {
		PageNo++;
		inDynamic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_frienddata: // 详细资料
			// DetailedInformation looks the user up by the "IMSDKUserId" extra.
			Intent detail = new Intent(this, DetailedInformation.class);
			detail.putExtra("IMSDKUserId", IMSDKUserId);
			startActivity(detail);
			break;
		case R.id.mydynamics:
			// MyDynamic lists posts for PersonId and uses UserName for its title.
			Intent dynamic = new Intent(this, MyDynamic.class);
			dynamic.putExtra("PersonId", UserID);
			dynamic.putExtra("UserName", userNickName);
			startActivity(dynamic);
			break;
		case R.id.myfriend:
			startActivity(new Intent(this, MyFriends.class));
			break;
		}
	}
}
