/*
 * Shows one posted entry and its comment thread, and lets the user post comments or replies. The
 * header view is filled from a map passed in the launching Intent under "show". Comments are
 * fetched page by page with Volley and shown in an XListView through CommentAdapter. Worker
 * threads only enqueue requests. The response listeners post messages to the `hand` Handler, which
 * builds the adapter (1), refreshes it (3), resets after a successful post (10) or shows a failure
 * toast (11). listitem, PageNo and the reply target (R_Id, R_UserId) are shared by the fetch, the
 * adapter and the post.
 */
package com.example.tjgym.view.find.liaotian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.Constants;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.FitLabelAdapter;
import com.example.tjgym.util.FphotoAdapter;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.PhotoAdapter;
import com.example.tjgym.util.Util;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明：评论广场
 * 
 */
@SuppressLint({ "InflateParams", "InlinedApi" })
public class Comment extends Activity implements XListView.IXListViewListener {
	// One Volley queue, created in onCreate and shared by every request in this activity.
	private RequestQueue mRequestQueue;
	// Rows shown by CommentAdapter, which holds this same list reference. MyThread appends to it,
	// so a later page's rows are added after earlier ones. It is set to null on an empty response
	// and replaced with a new list after a successful post.
	private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
	private Handler mHandler;
	private Handler hand;
	private XListView comment_it_list;
	// 1-based page number sent with the fetch. When the response arrives, it decides whether a new
	// adapter is built (page 1) or the existing one is refreshed (later pages).
	private int PageNo;
	private EditText comment_it_edit;
	// Reused by the fetch loop, but a fresh HashMap is assigned for every row, so rows never share
	// a map.
	private Map<String, Object> item;
	private String UserID;
	private String IMSDKUserId;
	private String Xiu_D_Id;
	private String UserUrl;

	private TextView btn_pl;

	private String PL_Content;
	// 列表头部布局
	private View v;
	/* 圆形头像 */
	private CircularImage cover_user_photo;
	/* 昵称 */
	private TextView friend_name;
	/* 加好友 */
	private LinearLayout haoyou;
	/* 时间 */
	private TextView friend_time;
	/* 地点 */
	private TextView friend_venue;
	/* 内容 */
	private TextView content;
	/* 赞 */
	private TextView praise;
	/* 赞的人 */
	private TextView praise_list;
	/* 赞的变化 */
	private TextView dzbianhua;
	private LinearLayout praise_margin;
	/* 评论 */
	private LinearLayout pinglun;
	private TextView evaluate;
	/* 加号 */
	private TextView plus_fr;
	private LinearLayout addfriend;
	/* 分享 */
	private LinearLayout fenxiang;
	/* 点赞 */
	private LinearLayout dianzan;
	// 布局下横线
	private TextView botton_line;

	private MyGridView item_photo;
	private MyGridView fphoto;
	// Comment count shown in `evaluate`. It is seeded from Xiu_D_Commentary and raised by one
	// locally after each successful post, without asking the server for the count.
	private int pinglunnum;

	private MyGridView fitLabel;

	private TextView hf_text;

	// Id of the comment being replied to. "0" means a top-level comment. It is always sent as
	// R_Id, set by tapping a row's reply area and reset to "0" after a successful post.
	private String R_Id = "0";
	
	// Author of the comment being replied to. While null, the R_UserId parameter is left out of
	// the post.
	private String R_UserId = null;

	private CommentAdapter cAdapter;
	private TextView videourl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// Reads the local user record with key "1"; its UserID and IMSDKUserId must be loaded
		// before initView, because the requests and the header checks read them.
		UserService userService = new UserDao(this);
		String[] UserId = { "1" };
		Map<String, Object> item = userService.vewUser(UserId);
		UserID = (String) item.get("UserID");
		IMSDKUserId = (String) item.get("IMSDKUserId");

		mRequestQueue = Volley.newRequestQueue(Comment.this);
		mHandler = new Handler();

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("评论广场");

		new Constants();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Draws the window under a translucent status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		initView();
	}

	private void initView() {
		// Starting at page 1 makes the first fetch response create the adapter (what=1) rather
		// than only notify a missing one.
		PageNo = 1;
		comment_it_list = (XListView) findViewById(R.id.comment_it_list);
		comment_it_edit = (EditText) findViewById(R.id.comment_it_edit);
		/* 加载头部布局 */
		v = LayoutInflater.from(this).inflate(R.layout.item_find, null);
		// Adds the entry as a non-selectable list header, so adapter position 0 is the first
		// comment, not the header.
		comment_it_list.addHeaderView(v, null, false);
		hf_text = (TextView) findViewById(R.id.hf_text);
		// Must run before MyThread starts, because it sets Xiu_D_Id, which the comment-list URL
		// needs.
		intop();

		// Both pull gestures start disabled; onRefresh and onLoadMore are the callbacks that page
		// through results.
		comment_it_list.setPullLoadEnable(false);
		comment_it_list.setPullRefreshEnable(false);
		btn_pl = (TextView) findViewById(R.id.btn_pl);
		btn_pl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Text is read on the UI thread here, because getParams reads PL_Content later,
				// when Volley builds the POST body.
				PL_Content = comment_it_edit.getText().toString();
				new Thread(new MySendFaBu()).start();
			}

		});

		// -----------------------弹出分享窗口
		pop = new PopupWindow(Comment.this);

		final View view = LayoutInflater.from(this).inflate(R.layout.item_sharewindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		// A background drawable plus focusable and outside-touchable settings let a tap outside
		// the popup dismiss it.
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		// 微信
		ImageView bt1 = (ImageView) view.findViewById(R.id.item_popupwindows_camera);
		ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);
		// 取消分享
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// A tap on the popup's outer layout closes it like the cancel button.
		parent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 微信好友
		bt1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://fitapp.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction tag is "webpage" followed by the current milliseconds, so each
				// send gets a distinct tag.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// Sends to a chat session rather than the timeline scene.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}

		});
		// 举报
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				// Only dismisses the popup and shows a toast; no request is made for the report.
				Toast toast1 = Toast.makeText(Comment.this, "举报成功", Toast.LENGTH_SHORT);
				toast1.setGravity(Gravity.TOP, 0, 3);
				toast1.show();
			}
		});
		// 取消分享
		bt3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		/* 内容刷新请求主线程 */
		new Thread(new MyThread()).start();
		hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Builds a new adapter over the current listitem, even when it is null. getCount
				// then reports 0 rows.
				case 1:
					cAdapter = new CommentAdapter(Comment.this, listitem);
					comment_it_list.setAdapter(cAdapter);
					break;
				// Only notifies, since the adapter already holds the list that MyThread appended
				// to.
				case 3:
					cAdapter.notifyDataSetChanged();
					break;
				// After a successful post, this clears the input and the reply label, resets the
				// reply target, bumps the shown count and reloads the thread into a new list.
				case 10:
					if (listitem != null) {
						listitem.clear();
					}
					comment_it_edit.setText("");
					hf_text.setVisibility(View.GONE);
					comment_it_edit.setPadding(00, 0, 0, 0);
					R_Id = "0";
					R_UserId = null;
					pinglunnum++;
					evaluate.setText("" + pinglunnum);
					// A new list is needed because listitem may be null after an empty response;
					// the reload's what=1 then binds a new adapter to it.
					listitem = new ArrayList<Map<String, Object>>();
					new Thread(new MyThread()).start();
					break;
				case 11:
					Tishi();
					break;
				}
			}

		};

		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	public void Tishi() {
		Toast toast = Toast.makeText(Comment.this, "评论失败", Toast.LENGTH_SHORT);
		toast.show();
	}

	public class MyThread implements Runnable {

		@Override
		public void run() {
			// Entry id, user id and page are concatenated into the query string as they are,
			// without encoding.
			String strUrl = "http://fitapp.example/index.php?g=home&m=show&a=comment_list&Xiu_id=" + Xiu_D_Id + "&UserId=" + UserID + "&PageNo=" + PageNo;
			System.out.println(strUrl);
			StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println("--!!!!!" + response);
					try {
						JSONArray arr = new JSONArray(response);
						Message msg = Message.obtain();
						// A non-empty array appends one map per comment. An empty array sets
						// listitem to null, which the adapter shows as zero rows.
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								item = new HashMap<String, Object>();
								item.put("ID", jsonObject.getString("ID"));
								item.put("PL_UserId", jsonObject.getString("PL_UserId"));
								item.put("PL_UserName", jsonObject.getString("PL_UserName"));
								item.put("PL_UserHeadImg", jsonObject.getString("PL_UserHeadImg"));
								item.put("PL_Content", jsonObject.getString("PL_Content"));
								item.put("PL_Time", jsonObject.getString("PL_Time"));
								item.put("State", jsonObject.getString("State"));
								item.put("PL_R_UserID", jsonObject.getString("PL_R_UserID"));
								item.put("PL_R_UserName", jsonObject.getString("PL_R_UserName"));
								listitem.add(item);
							}

						} else {
							listitem = null;
						}
						// Picks the handler case: PageNo 1 gives what=1 (new adapter), and e.g.
						// PageNo 2 gives what=3 (notify only).
						msg.what = 1;
						if (PageNo > 1) {
							msg.what = 3;
						}
						msg.obj = listitem;
						hand.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network failures are only logged; nothing changes on screen.
					Log.e("TAG", "失败StringRequest");
				}

			});

			mRequestQueue.add(stringRequest);
		}

	}

	// 内容刷新
	public void ShuaXin() {
		new Thread(new MyThread()).start();
	}

	// 返回按钮
	private ImageButton go_back;
	private LinearLayout ll_popup;
	private PopupWindow pop = null;
	// 微信
	private IWXAPI api;

	private void intop() {
		// 上一个页面中得到mylist数据
		@SuppressWarnings("unchecked")
		Map<String, String> mylist = (HashMap<String, String>) this.getIntent().getSerializableExtra("show");

		Xiu_D_Id = mylist.get("Xiu_D_Id");

		/* 从上个页面获得好友列表所有数据 */
		cover_user_photo = (CircularImage) v.findViewById(R.id.cover_user_photo);
		friend_name = (TextView) v.findViewById(R.id.friend_name);
		friend_time = (TextView) v.findViewById(R.id.friend_time);
		videourl = (TextView) v.findViewById(R.id.videourl);
		/* 加好友button */
		haoyou = (LinearLayout) v.findViewById(R.id.haoyou);
		item_photo = (MyGridView) v.findViewById(R.id.pic_view);
		addfriend = (LinearLayout) v.findViewById(R.id.find_frag_addfriend);
		fphoto = (MyGridView) v.findViewById(R.id.fphoto);
		praise_list = (TextView) v.findViewById(R.id.praise_list);
		pinglun = (LinearLayout) v.findViewById(R.id.pinglun);
		evaluate = (TextView) v.findViewById(R.id.evaluate);
		friend_venue = (TextView) v.findViewById(R.id.friend_venue);
		fitLabel = (MyGridView) v.findViewById(R.id.fitLabel);
		content = (TextView) v.findViewById(R.id.content);
		dianzan = (LinearLayout) v.findViewById(R.id.dianzan);
		// 点赞的初赞和增加赞
		praise = (TextView) v.findViewById(R.id.praise);
		dzbianhua = (TextView) v.findViewById(R.id.dzbianhua);
		praise_margin = (LinearLayout) findViewById(R.id.praise_margin);
		// 隐藏加号和分割线
		plus_fr = (TextView) v.findViewById(R.id.plus_fr);
		fenxiang = (LinearLayout) v.findViewById(R.id.fenxiang);
		botton_line = (TextView) v.findViewById(R.id.botton_line);
		botton_line.setVisibility(View.GONE);

		// 附加时间戳参数，使头像每次重新加载
		String param = "?" + String.valueOf(System.currentTimeMillis());
		ImageLoader.getInstance().displayImage(mylist.get("cover_user_photo") + param, cover_user_photo);
		friend_name.setText((String) mylist.get("friend_name"));
		friend_time.setText((String) mylist.get("friend_time"));
		String friend_venue_str;
		// The server's literal string "null" means no venue and is shown as a single space.
		if (mylist.get("friend_venue").equals("null")) {
			friend_venue_str = " ";
		} else {
			friend_venue_str = mylist.get("friend_venue");
		}
		friend_venue.setText(friend_venue_str);

		/* 内容 */
		final String fname = mylist.get("friend_name");
		final String UserImsdkId = mylist.get("Xiu_D_IMSDKUserId");
		/* 判断如果好友是本人则“加”消失 */
		if (this.IMSDKUserId.equals(UserImsdkId)) {
			plus_fr.setVisibility(View.GONE);
		}
		String isFriend = String.valueOf(mylist.get("Xiu_D_IsFriend"));
		/* 判断如果好友是否已经是好友 */
		if (isFriend.equals("0")) {
			haoyou.setVisibility(View.GONE);
			haoyou.setOnClickListener(new View.OnClickListener() {
				/* 加好友 */
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Comment.this);
					builder.setMessage("是否添加" + fname + "为好友");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							addfriend(UserID, UserImsdkId);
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

			});
		} else {
			haoyou.setVisibility(View.GONE);
		}
		content.setText((String) mylist.get("Xiu_D_Content"));
		/* 视频链接地址是否为空 */
		if (mylist.get("Xiu_D_VideoUrl").equals("") || mylist.get("Xiu_D_VideoUrl") == null) {
			videourl.setVisibility(View.GONE);
		} else {
			videourl.setVisibility(View.VISIBLE);
			// The video link opens in any app that accepts an mp4 URI.
			final Uri uri = Uri.parse(mylist.get("Xiu_D_VideoUrl"));
			videourl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/mp4");
					startActivity(intent);
				}
			});
		}

		/* 评论跳转 */
		pinglun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the comment icon opens another instance of this activity for the same
				// map.
				Intent intent_friend = new Intent(Comment.this, Comment.class);
				intent_friend.putExtra("show", (Serializable) mylist);
				startActivity(intent_friend);
			}
		});
		// Integer.valueOf throws if the comment count is missing or not numeric.
		pinglunnum = Integer.valueOf(mylist.get("Xiu_D_Commentary"));
		evaluate.setText("" + pinglunnum);
		/* 点赞判断是都点过了还是没点过 */
		String IsApp = String.valueOf(mylist.get("Xiu_D_IsApproving"));
		if (IsApp.equals("0")) {
			/* 没点赞时一个赞的样式 */
			praise.setText((String) mylist.get("Xiu_D_Approving"));
			final String id = mylist.get("Xiu_D_Id");
		} else {
			/* 点过的赞 */
			dzbianhua.setBackgroundResource(R.drawable.like_it);
			praise.setText((String) mylist.get("Xiu_D_Approving"));
		}

		final String StrAppPeo = mylist.get("Xiu_D_Approving_People");
		try {
			JSONArray StrPeoJson = new JSONArray(StrAppPeo);
			if (StrPeoJson.length() != 0) {
				// Left padding is 120 per approver, capped at 480. For example, 3 approvers give
				// 360 and 6 give 480.
				int left;
				if(StrPeoJson.length() > 4){
					left  = 480;
				}else{
					left  = StrPeoJson.length() * (120);
				}
				praise_margin.setPadding(left, 0, 0, 0);
				addfriend.setVisibility(View.VISIBLE);
				// The adapter gets the raw approvers JSON string, not the parsed array.
				FphotoAdapter fPhoto = new FphotoAdapter(Comment.this, StrAppPeo);
				fphoto.setAdapter(fPhoto);
				praise_list.setText((String) mylist.get("Xiu_D_Approving"));
			} else {
				addfriend.setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		/* 显示适合我的 */
		final String str = mylist.get("Xiu_D_FitLabel");
		try {
			// The fit-label grid is shown only when the label JSON array is non-empty. A malformed
			// string only prints the exception, leaving the grid's visibility as inflated.
			JSONArray StrFitJson = new JSONArray(str);
			if (StrFitJson.length() != 0) {
				fitLabel.setVisibility(View.VISIBLE);
				FitLabelAdapter fit = new FitLabelAdapter(Comment.this, str);
				fitLabel.setAdapter(fit);
			} else if (StrFitJson.length() <= 0) {
				fitLabel.setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		/* 显示图片 */
		final String pstr = mylist.get("Xiu_D_PicUrl");
		try {
			JSONArray StrPicJson = new JSONArray(pstr);
			if (StrPicJson.length() != 0) {
				item_photo.setVisibility(View.VISIBLE);
				PhotoAdapter mygridview = new PhotoAdapter(this, pstr);
				item_photo.setAdapter(mygridview);
				item_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Passes the whole picture JSON string plus the tapped index, so the pager
						// can open at that picture.
						imageBiger(position, pstr);
					}
				});
			} else if (StrPicJson.length() <= 0) {
				item_photo.setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		/* 点击头像跳转监听器 */
		cover_user_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Comment.this, FriendCenter.class);
				startActivity(intent);
			}
		});

		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the popup's content in, then shows it at the bottom of the screen.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(Comment.this, R.anim.activity_translate_in));
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});

	}

	// 微信参数
	private String buildTransaction(final String type) {
		// Returns only the milliseconds when type is null, otherwise type followed by the
		// milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	// 点击大图
	private void imageBiger(int position, String str) {
		Intent intent = new Intent(Comment.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", str);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	// Caches a comment row's views through the row's tag. Only the fields looked up in getView are
	// filled.
	private class ViewHolder {
		private TextView fcomment;
		private CircularImage fphoto;
		private TextView fname;
		private TextView ftime;
		private CircularImage mphoto;
		private TextView mcomment;
		private TextView mname;
		private TextView mtime;
		private LinearLayout huifu;
		private TextView huifuname;
		private FrameLayout huiping;
		private TextView fname1;
		private LinearLayout hfclick;
		private TextView top_header;
	}

	/**
	 * 类说明：评论列表Listview 适配器
	 */
	@SuppressLint("InflateParams")
	public class CommentAdapter extends BaseAdapter {

		private Context mContext;

		private List<Map<String, Object>> data;

		public CommentAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list gives 0 rows, which matches MyThread setting listitem to null on an
			// empty page.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coment, null);
				holder.fphoto = (CircularImage) convertView.findViewById(R.id.fphoto);
				holder.fname = (TextView) convertView.findViewById(R.id.fname);
				holder.ftime = (TextView) convertView.findViewById(R.id.ftime);
				holder.fcomment = (TextView) convertView.findViewById(R.id.fcomment);

				holder.huifuname = (TextView) convertView.findViewById(R.id.huifuname);
				holder.huifu = (LinearLayout) convertView.findViewById(R.id.huifu);
				holder.hfclick = (LinearLayout) convertView.findViewById(R.id.hfclick);
				holder.top_header = (TextView) convertView.findViewById(R.id.top_header);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The section header text shows only above the first comment. Views are recycled, so
			// it must be hidden again for every other position.
			if (position == 0) {
				holder.top_header.setVisibility(View.VISIBLE);
			} else {
				holder.top_header.setVisibility(View.GONE);
			}
			String urlStr = (String) data.get(position).get("PL_UserHeadImg");
			// The timestamp makes every bind request the avatar under a new URL, so it reloads
			// each time a row scrolls into view.
			String param = "?" + String.valueOf(System.currentTimeMillis());
			ImageLoader.getInstance().displayImage(urlStr + param, holder.fphoto);
			holder.fname.setText((String) data.get(position).get("PL_UserName"));
			holder.ftime.setText((String) data.get(position).get("PL_Time"));
			holder.fcomment.setText((String) data.get(position).get("PL_Content"));
			/* 判断是否有回复 */

			if (((String) data.get(position).get("State")).equals("0")) {
				holder.huifu.setVisibility(View.GONE);
			} else {
				holder.huifu.setVisibility(View.VISIBLE);
				holder.huifuname.setText((String) data.get(position).get("PL_R_UserName"));
			}
			/* 回复评论内容 */
			holder.hfclick.setOnClickListener(new View.OnClickListener() {
				/* 设置回复对象 */
				public void onClick(View v) {
					// Shows the reply label inside the input and pads the text by 90 px to clear
					// it. It then records the tapped comment as the target the next post replies
					// to.
					hf_text.setVisibility(View.VISIBLE);
					comment_it_edit.setPadding(90, 0, 0, 0);
					R_Id = (String) data.get(position).get("ID");
					R_UserId = (String) data.get(position).get("PL_UserId");
				}

			});

			return convertView;
		}
	}

	public class MySendFaBu implements Runnable {

		@Override
		public void run() {
			String strUrl = "http://fitapp.example/index.php?g=home&m=show&a=tocomment";
			System.out.println(strUrl);
			// One Message is obtained here and captured by the listener, which sets its `what`
			// once the response arrives.
			final Message msg = android.os.Message.obtain();
			StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println("--" + response);
					try {
						JSONArray arr = new JSONArray(response);
						// Only the first object is checked. Result "7000" sends what=10 (reset and
						// reload); any other value sends 11 (failure toast).
						JSONObject jsonObject = (JSONObject) arr.get(0);
						if (jsonObject.getString("Result").equals("7000")) {
							msg.what = 10;
						} else {
							msg.what = 11;
						}

						hand.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", "失败StringRequest");
				}

			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();

					params.put("UserId", UserID);
					params.put("Id", Xiu_D_Id);
					params.put("R_Id", R_Id);
					// For a top-level comment R_UserId stays null and only R_Id "0" is sent.
					if (R_UserId != null) {
						params.put("R_UserId", R_UserId);
					}
					params.put("PL_Content", PL_Content);
					return params;
				}

			};

			mRequestQueue.add(stringRequest);
		}

	}

	// 点赞功能
	public void dianzan(final String UserId, final String id) {
		new Thread() {
			@Override
			public void run() {
				// UserId当然是登陆人的id，另外的id是往后面台传值，主键id
				String strUrl = "http://fitapp.example/index.php?g=home&m=show&a=praise&UserId=" + UserId + "&Id=" + id;
				System.out.println(strUrl);
				StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								if (jsonObject.getString("Result").equals("6000")) {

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

	// Sends a GET with Type=0, the current user's id and the author's IMSDK id. The response is
	// only logged.
	public void addfriend(final String UserId, final String UserImsdkId) {
		new Thread() {
			public void run() {
				String strUrl = "http://fitapp.example/index.php?g=home&m=user&a=nexus&Type=0&UserId=" + UserId + "&UserImsdkId=" + UserImsdkId;
				System.out.println(strUrl);

				StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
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

	// Stops both list indicators and sets the refresh-time label.
	private void onLoad() {
		comment_it_list.stopRefresh();
		comment_it_list.stopLoadMore();
		comment_it_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2 s delay on the main thread, this resets to page 1, empties the list and
		// fetches again. onLoad runs as soon as the fetch is enqueued, not when the response
		// arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 下拉刷新
				PageNo = 1;
				listitem.clear();
				new Thread(new MyThread()).start();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After a 2 s delay, this moves to the next page. The response is appended to listitem and
		// shown through what=3.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PageNo++;
				new Thread(new MyThread()).start();
				onLoad();
			}
		}, 2000);
	}
}
