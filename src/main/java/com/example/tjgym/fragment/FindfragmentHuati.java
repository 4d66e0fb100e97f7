/*
 * Shows a feed screen made of hot-topic rows followed by pages of user posts, with an image banner
 * above them that scrolls by itself. onCreateView reads the stored user, then initview builds the
 * views and the share popup and starts a background thread that queues the user, feed and banner
 * requests. After one second that thread posts message 1 to handlist, which attaches the banner
 * and a MyAdapter over the shared lists listItems2 and mHuatiHeaderList. Refresh, load-more, like
 * and add-friend all reset or advance PageNo and call inData, which appends rows to listItems2.
 * They then tell the adapter to redraw, either through notifyDataSetChanged or through a handlist
 * message code.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.Constants;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.WebView_H5;
import com.example.tjgym.adapter.HotHuatiHeaderAdapter;
import com.example.tjgym.bean.HotHuatiAdapterRoot;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.AdDomain;
import com.example.tjgym.util.FitLabelAdapter;
import com.example.tjgym.util.FphotoAdapter;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.PhotoAdapter;
import com.example.tjgym.util.Util;
import com.example.tjgym.view.find.huati.ActivityHuatiPaiHangBang;
import com.example.tjgym.view.find.huati.ActivityHuatiXq;
import com.example.tjgym.view.find.liaotian.Comment;
import com.example.tjgym.view.find.mypackage.BuyPackage;
import com.example.tjgym.view.find.newstar.ActivityCoachStar;
import com.example.tjgym.view.find.yearcard.YearCardActivity;
import com.example.tjgym.view.min.ActivityMyFriend;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.PersonCenter;
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the XListView listener for pull-to-refresh and load-more, and as the click listener
 * for the four menu tiles in headview_four_menu.
 */
@SuppressLint("UseSparseArrays")
public class FindfragmentHuati extends Fragment implements XListView.IXListViewListener, View.OnClickListener {
	private RelativeLayout tv_headview_shopping, tv_headview_lesson,
			tv_headview_venue, tv_headview_friend;
	/**
	 * Created at the end of initview on the main thread, and used only to delay onRefresh's reload
	 * by one second.
	 */
	private android.os.Handler mHandler;
	private ImageLoader mImageLoader;
	/**
	 * Stays null until getUserInfo's response arrives, and then holds only the server's
	 * IMSDKUserId for the current user.
	 */
	private Map<String, String> UserInfo;
	private DisplayImageOptions options;
	private XListView fragment_find_list;
	private XListView mHeaderListView;
	private View view_banner, headview_four_menu;
	private MyAdapter mAdapter;
	/**
	 * Holds the feed rows, one map per post, keyed by names such as friend_name and Xiu_D_Content.
	 * inData sets it to null when a page comes back empty, and refresh, like and add-friend create
	 * it again when they find it null.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch map reused by inData; each parsed post gets a new HashMap, which is then appended to
	 * listItems2.
	 */
	private Map<String, Object> list;
	private final String TAG = "XListViewActivity";
	private RequestQueue mRequestQueue;
	/**
	 * A single popup shared by every post's share button and built once in initview.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	private MyApplication mAplication;

	private ViewPager adViewPager;
	private List<ImageView> imageViews;
	private List<View> dots;
	/**
	 * Banner ads parsed by getBannerAd; Mybanner reads its size and items, and addDynamicView
	 * makes one ImageView per entry.
	 */
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	/**
	 * Index of the banner page to show. ScrollTask advances it on its executor thread, and handler
	 * reads it on the main thread.
	 */
	private int currentItem = 0;
	Map<Integer, String> vp_url_map;
	private View dot0, dot1, dot2, dot3, dot4;
	private List<View> dotList;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Receives the message codes that rebuild or refresh the list. It is assigned in initview
	 * after the loader thread starts, and that thread sleeps before sending to it.
	 */
	private Handler handlist = null;

	/**
	 * Click targets for banner pages, one single-entry map per server element from id to url;
	 * Mybanner looks up position as both the list index and the map key.
	 */
	List<Map<Integer, String>> vp_url_list;
	private ProgressDialog dialog = null;
	/**
	 * Page of the feed that inData requests next. It starts at 1, refresh and the like/add-friend
	 * callbacks reset it to 1, and onLoadMore increments it.
	 */
	private int PageNo = 1;

	/**
	 * Overwritten in onCreateView by the stored value, which may be null. Click handlers
	 * throughout treat null as "not logged in" and show go_login.
	 */
	private String UserID = "";
	private String IMSDKUserId = "";
	private IWXAPI api;
	private String shouye_Id;

	private HotHuatiHeaderAdapter mHotHuatiAdapter;
	private View view;
	/**
	 * The same list instance is handed to every MyAdapter. Rows that initDataHeader adds later
	 * appear after notifyDataSetChanged without the adapter being rebuilt.
	 */
	private ArrayList<HotHuatiAdapterRoot> mHuatiHeaderList;
	private ScheduledExecutorService scheduledExecutorService;

	private String UserPhone;

	ViewHorlder vh = null;

	/**
	 * mRequestQueue is created before initview because the threads that initview starts queue
	 * Volley requests on it right away.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, container, false);
		mAplication = (MyApplication) getActivity().getApplication();
		new Constants();
		api=WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		UserService service1 = new UserDao(getActivity());
		String[] selectionArgs = { "1" };
		// Reads the local user row selected with the argument "1"; any key missing from the
		// returned map leaves the matching field null.
		Map<String, Object> map = service1.vewUser(selectionArgs);
		UserID = (String) map.get("UserID");
		UserPhone = (String) map.get("UserPhone");
		IMSDKUserId = (String) map.get("IMSDKUserId");
		mRequestQueue = Volley.newRequestQueue(getActivity());
		initview();
		// Must run after initview, because initview creates mHuatiHeaderList, which the success
		// callback appends to.
		initDataHeader();
		// Sizes the banner to the full screen width with a fixed aspect ratio: a 1080 px wide
		// screen gives a height of (int)(1080 / 2.06) = 524 px.
		WindowManager manager = (WindowManager) getActivity().getSystemService(
				getActivity().WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		// 获取宽
		int width = outMetrics.widthPixels;
		ViewGroup.LayoutParams layoutParamsWidth = adViewPager.getLayoutParams();
		layoutParamsWidth.width = width;
		adViewPager.setLayoutParams(layoutParamsWidth);
		ViewGroup.LayoutParams layoutParamsHei = adViewPager.getLayoutParams();
		layoutParamsHei.height = (int) (width * 1.0 / 2.06);// 高度按图片比例设定
		adViewPager.setLayoutParams(layoutParamsHei);

		return view;
	}

	/**
	 * Loads the hot-topic rows with an xUtils GET; failures, cancellation and cached copies are
	 * all ignored.
	 */
	private void initDataHeader() {
		RequestParams params = new RequestParams(
				"http://fitness-backend.example/index.php?g=home&m=find&a=topic_head");
		x.http().get(params, new Callback.CacheCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("result", result + "---->>>");
				try {
					JSONArray jsonArray = new JSONArray(result);
					// getString throws on a missing key. In that case the catch ends the loop, and
					// rows parsed before the bad element stay in the list.
					for (int i = 0; i < jsonArray.length(); i++) {
						HotHuatiAdapterRoot jszhe = new HotHuatiAdapterRoot();
						JSONObject obj = jsonArray.getJSONObject(i);
						jszhe.id = obj.getString("id");
						jszhe.name = obj.getString("name");
						jszhe.img = obj.getString("img");
						jszhe.sort = obj.getString("sort");
						jszhe.info = obj.getString("info");
						jszhe.type = obj.getString("type");
						mHuatiHeaderList.add(jszhe);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Before message 1 has created mAdapter there is nothing to notify; the adapter
				// built later reads the same list and sees these rows.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public boolean onCache(String result) {
				return false;
			}
		});
	}

	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private void initview() {

		// GetViewPagerUrl only queues a Volley request, so this thread ends at once and the URL
		// list is filled later by the response callback on the main thread.
		new Thread(new GetViewPagerUrl()).start();
		fragment_find_list = (XListView) view
				.findViewById(R.id.fragment_find_list);
		LayoutInflater flater = LayoutInflater.from(getActivity());

		// Inflated without a parent. Message 1 adds it to the list as a header once the first data
		// wait is over.
		view_banner = flater.inflate(R.layout.banner, null);
		headview_four_menu = flater
				.inflate(R.layout.new_find_frag_headview, null);
		headview_four_menu.setVisibility(View.GONE);
		mHuatiHeaderList=new ArrayList<HotHuatiAdapterRoot>();
		
		// Enables the pull-up footer, which calls onLoadMore through the listener set on the next
		// line.
		fragment_find_list.setPullLoadEnable(true);
		fragment_find_list.setXListViewListener(this);

		mImageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failure states all show the same drawable. Images are not cached
		// in memory or on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xun_lian77)
				.showImageForEmptyUri(R.drawable.xun_lian77)
				.showImageOnFail(R.drawable.xun_lian77).cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();

		dotList = new ArrayList<View>();
		adViewPager = (ViewPager) view_banner
				.findViewById(R.id.vp_find_fragment);
		adViewPager.setVisibility(View.GONE);

		tv_headview_shopping = (RelativeLayout) headview_four_menu
				.findViewById(R.id.tv_headview_shopping);
		tv_headview_lesson = (RelativeLayout) headview_four_menu
				.findViewById(R.id.tv_headview_lesson);
		tv_headview_venue = (RelativeLayout) headview_four_menu
				.findViewById(R.id.tv_headview_venue);
		tv_headview_friend = (RelativeLayout) headview_four_menu
				.findViewById(R.id.tv_headview_friend);
		tv_headview_shopping.setOnClickListener(this);
		tv_headview_lesson.setOnClickListener(this);
		tv_headview_venue.setOnClickListener(this);
		tv_headview_friend.setOnClickListener(this);

		// popumwindow
		pop = new PopupWindow(getActivity());
		// This local view shadows the field of the same name; the field stays the fragment root,
		// which showAtLocation later uses as the popup anchor.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_sharewindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		ImageView bt1 = (ImageView) view
				.findViewById(R.id.item_popupwindows_camera);
		ImageView bt0 = (ImageView) view
				.findViewById(R.id.item_popupwindows_pengyouquan);
		ImageView bt2 = (ImageView) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// Shares a fixed web page link with a thumbnail to a WeChat chat through api; the only
		// difference from bt0 is the scene.
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://fitness-backend.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// A timestamped transaction string gives each share request its own identifier.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});

		bt0.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://fitness-backend.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneTimeline posts to the user's WeChat timeline, where bt1's WXSceneSession
				// sends to a chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

			}
		});

		// Closes the popup and shows a confirmation toast at the top of the screen; no request is
		// sent.
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				Toast toast = Toast.makeText(getActivity(), "举报成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 3);
				toast.show();

			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// 解析后台的图片和数据
		new Thread() {
			public void run() {
				getUserInfo();
				inData();
				getBannerAd();
				Message msg = new Message();
				msg.what = 1;
				try {
					Thread.sleep(1000);
					handlist.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();

		// Codes: 1 first build (banner header, banner adapter, auto-scroll, list adapter); 2
		// load-more finished; 3 after a like; 4 load-more with no list; 5 after adding a friend,
		// with a toast.
		handlist = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Mybanner reads adList's size when the pager asks for it, so banner pages
					// depend on how many ads getBannerAd has parsed by this point.
					fragment_find_list.addHeaderView(view_banner);
					adViewPager.setAdapter(new Mybanner());
					startAd();
					mAdapter = new MyAdapter(getActivity(), listItems2,
							mHuatiHeaderList);
					fragment_find_list.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

					break;
				case 2:
					mAdapter.notifyDataSetChanged();
					onLoad();
					break;
				case 3:
					// A new adapter is bound right after inData was only queued, so it shows the
					// cleared list until inData's response notifies it.
					mAdapter = new MyAdapter(getActivity(), listItems2,
							mHuatiHeaderList);
					fragment_find_list.setAdapter(mAdapter);
					break;
				case 4:
					onLoad();
					break;
				case 5:
					Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT)
							.show();
					mAdapter = new MyAdapter(getActivity(), listItems2,
							mHuatiHeaderList);
					fragment_find_list.setAdapter(mAdapter);
					break;

				}
			};
		};
		mHandler = new Handler();
	}

	// 未登录，让其登录
	public void go_login() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(getActivity(),
						MainActivity.class);
				startActivity(intent_login);
				getActivity().finish();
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

	/**
	 * Appends one AdDomain per banner element to adList without clearing it first; every ad gets
	 * the id "1". Network errors are ignored.
	 */
	private void getBannerAd() {
		String strbanner = "http://fitness-backend.example/index.php?g=home&m=ad&a=ad_list&Type=0";
		StringRequest stringbanner = new StringRequest(strbanner,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = arr.getJSONObject(i);
								AdDomain adDomain = new AdDomain();
								adDomain.setId("1");
								adDomain.setImgUrl(jsonObject.getString(
										"Xiu_Adv_Img").toString());
								adDomain.setAd(true);
								adDomain.setTargetUrl(jsonObject
										.getString("Xiu_Adv_Url"));
								adList.add(adDomain);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}// end try catch
					}// end onResponse
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mRequestQueue.add(stringbanner);
	}

	/**
	 * Runs ScrollTask on one background thread, first after one second and then every four
	 * seconds, so with three images a full cycle takes twelve seconds.
	 */
	private void startAd() {
		// start ad
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	/**
	 * Mybanner and ScrollTask index imageViews by the same positions as adList, so this must run
	 * after adList is filled and before the pager asks for pages. A failure on one ad skips only
	 * that image.
	 */
	private void addDynamicView() { // a.添加图片
		for (int i = 0; i < adList.size(); i++) {
			try {
				ImageView imageView = new ImageView(
						getActivity());
				mImageLoader.displayImage(adList.get(i).getImgUrl(), imageView,
						options);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageViews.add(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests one page of posts for PageNo and UserID, and appends the parsed rows to listItems2;
	 * the rows are never replaced here.
	 */
	private void inData() {

		String strUrl = "http://fitness-backend.example/index.php?g=home&m=show&a=show_list&PageNo="
				+ PageNo + "&Type=0&UserId=" + UserID;
		RequestParams params = new RequestParams(strUrl);
		x.http().get(params, new Callback.CacheCallback<String>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray arr = new JSONArray(result);
					// With ten rows already loaded, a second page of ten grows the list to twenty.
					// An empty page sets listItems2 to null, while any adapter keeps its own
					// reference to the old list.
					if (arr.length() > 0) {
						if (listItems2 == null) {
							listItems2 = new ArrayList<Map<String, Object>>();
						}
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jsonObject = (JSONObject) arr.get(i);
							list = new HashMap<String, Object>();
							list.put("Xiu_D_Id",
									jsonObject.getString("Xiu_D_Id"));
							list.put("friend_name",
									jsonObject.getString("Xiu_D_UserName"));
							list.put("friend_time",
									jsonObject.getString("Xiu_D_SendDate"));
							list.put(
									"cover_user_photo",
									jsonObject
											.getString("Xiu_D_UserHeadImg"));
							list.put("friend_venue",
									jsonObject.getString("Xiu_D_ClubName"));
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
							// Xiu_D_IsApproving and Xiu_D_IsFriend are stored as int, and getView
							// casts them back to Integer; every other field is a String.
							list.put("Xiu_D_IsApproving",
									jsonObject.getInt("Xiu_D_IsApproving"));
							list.put("Xiu_D_IMSDKUserId",
									jsonObject.getString("Xiu_D_IMSDKUserId"));
							list.put("Xiu_D_IsFriend",
									jsonObject.getInt("Xiu_D_IsFriend"));
							list.put("Xiu_D_Coach",
									jsonObject.getString("Xiu_D_Coach"));

							// A missing key makes getString throw. The catch then drops the rest
							// of the page, and rows already appended stay.
							listItems2.add(list);
						}
					} else {
						listItems2 = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				// Any request failure, including a failed load-more, shows this toast; the
				// spinners are stopped separately by onLoad.
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String result) {

				return false;
			}
		});

	}

	/**
	 * Closes both the pull-down and pull-up indicators and sets the refresh-time label; called
	 * whether or not data has arrived.
	 */
	private void onLoad() {
		fragment_find_list.stopRefresh();
		fragment_find_list.stopLoadMore();
		fragment_find_list.setRefreshTime("刚刚");
	}

	// 下拉刷新
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (listItems2 != null) {
					listItems2.clear();
				} else {
					listItems2 = new ArrayList<Map<String, Object>>();
				}
				PageNo = 1;
				inData();
				mAdapter = new MyAdapter(getActivity(), listItems2,
						mHuatiHeaderList);
				fragment_find_list.setAdapter(mAdapter);
				onLoad();
			}
		}, 1000);
	}

	// 加载更多
	public void onLoadMore() {
		new Thread() {
			@SuppressWarnings("deprecation")
			public void run() {
				try {
					// 加载数据
					PageNo += 1;
					inData();
					Message msg = new Message();
					// This check runs right after the request is queued, so it sees listItems2 as
					// earlier responses left it, not the result of this page.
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

	// 获取用户的 IMSDKUserId
	private void getUserInfo() {
		String url = "http://fitness-backend.example/index.php?g=home&m=user&a=user&UserNum="
				+ UserPhone + "&Type=0";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject job = (JSONObject) new JSONArray(arg0)
									.get(0);
							UserInfo = new HashMap<String, String>();
							UserInfo.put("IMSDKUserId",
									job.optString("IMSDKUserId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		mRequestQueue.add(request);
	}

	@SuppressWarnings("deprecation")
	public class MyAdapter extends BaseAdapter {
		private List<Map<String, Object>> listItems;
		private ArrayList<HotHuatiAdapterRoot> mHuatiHeaderList;
		private LayoutInflater listContainer;
		private Context mContext;

		public MyAdapter(Context context, List<Map<String, Object>> data,
				ArrayList<HotHuatiAdapterRoot> mHuatiHeaderList) {
			this.mContext = context;
			this.listItems = data;
			this.mHuatiHeaderList = mHuatiHeaderList;
			try {
				listContainer = (LayoutInflater) context
						.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Three topics plus ten posts gives 13. If the adapter was built while either list was
		 * null it shows nothing.
		 */
		public int getCount() {
			if (listItems != null && mHuatiHeaderList != null) {
				return listItems.size() + mHuatiHeaderList.size();
			} else {
				return 0;
			}
		}

		public Object getItem(int position) {
			if (position < mHuatiHeaderList.size()) {
				return mHuatiHeaderList.get(position);
			} else {
				return listItems.get(position - mHuatiHeaderList.size()); // 返回一个Map<String,Object>
			}

		}

		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Declaring two view types makes the ListView recycle a convertView only into rows of its
		 * own type, so the getTag casts in getView always match.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position < mHuatiHeaderList.size()) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Rebinds every listener and visibility on each call, because a recycled convertView keeps
		 * whatever the previous row set.
		 */
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			int viewType = getItemViewType(position);

			if (viewType == 0) {
				final ViewHorlder vh;
				if (convertView == null) {
					convertView = listContainer.inflate(
							R.layout.hot_huiti_header_item, null);
					vh = new ViewHorlder(convertView);
					convertView.setTag(vh);
				} else {
					vh = (ViewHorlder) convertView.getTag();
				}
				vh.mMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ActivityHuatiPaiHangBang.class);
						startActivity(intent);
					}
				});

				// The "more" link appears only on the last topic row; with three topics that is
				// position 2.
				if (position == mHuatiHeaderList.size() - 1) {
					vh.mMore.setVisibility(View.VISIBLE);
				} else {
					vh.mMore.setVisibility(View.GONE);
				}

				vh.mHot_huati_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ActivityHuatiXq.class);
						// Passes the topic to the detail screen through fields on the shared
						// MyApplication rather than through intent extras.
						mAplication.ShouyeID = mHuatiHeaderList.get(position).id;
						mAplication.Hot_HUATI_Title = mHuatiHeaderList.get(position).name;
						startActivity(intent);
					}
				});

				vh.mTitle.setText("#" + mHuatiHeaderList.get(position).name
						+ "#");
				vh.mSubTitle.setText(mHuatiHeaderList.get(position).sort);
				vh.mTime.setText(mHuatiHeaderList.get(position).info);
				vh.mEnd.setText(mHuatiHeaderList.get(position).type + "");

			} else {
				final ViewHolder holder;
				// 自定义视图
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = listContainer.inflate(R.layout.item_find,
							null);
					holder.view_show = convertView
							.findViewById(R.id.view_show);
					holder.text_bar = (TextView) convertView
							.findViewById(R.id.tv_bar);
					holder.cover_user_photo = (CircularImage) convertView
							.findViewById(R.id.cover_user_photo);
					holder.friend_name = (TextView) convertView
							.findViewById(R.id.friend_name);
					holder.friend_time = (TextView) convertView
							.findViewById(R.id.friend_time);
					holder.videourl = (TextView) convertView
							.findViewById(R.id.videourl);
					holder.haoyou = (LinearLayout) convertView
							.findViewById(R.id.haoyou);
					holder.item_photo = (MyGridView) convertView
							.findViewById(R.id.pic_view);// 秀的图片
					// 点赞头像添加到此
					holder.find_frag_addfriend = (LinearLayout) convertView
							.findViewById(R.id.find_frag_addfriend);
					holder.fphoto = (MyGridView) convertView
							.findViewById(R.id.fphoto);
					// 赞列表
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
					holder.praise = (TextView) convertView
							.findViewById(R.id.praise);
					holder.dzbianhua = (TextView) convertView
							.findViewById(R.id.dzbianhua);
					holder.plus_fr = (TextView) convertView
							.findViewById(R.id.plus_fr);
					holder.praise_margin = (LinearLayout) convertView
							.findViewById(R.id.praise_margin);
					holder.fenxiang = (LinearLayout) convertView
							.findViewById(R.id.fenxiang);
					holder.coach_photo = (ImageView) convertView
							.findViewById(R.id.coach_photo);
					holder.textView_juli = (TextView) convertView
							.findViewById(R.id.textView_juli);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Only the first post row, at position h, shows the section bar with its label;
				// view_show is hidden on every row.
				if (position == mHuatiHeaderList.size()) {
					holder.text_bar.setText("精选话题");
					holder.view_show.setVisibility(View.GONE);
					holder.text_bar.setVisibility(View.VISIBLE);
				} else {
					holder.view_show.setVisibility(View.GONE);
					holder.text_bar.setVisibility(View.GONE);
				}

				// popumwindow
				holder.fenxiang.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ll_popup.startAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.activity_translate_in));
						pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					}
				});

				String str_coach_photo = (String) listItems.get(
						position - mHuatiHeaderList.size()).get("Xiu_D_Coach");
				if (str_coach_photo.equals("1")) {
					holder.coach_photo.setVisibility(View.VISIBLE);
				} else {
					holder.coach_photo.setVisibility(View.GONE);
				}
				// Appending "?" plus the current millisecond gives the avatar a different URL on
				// each bind.
				String times = "?" + String.valueOf(System.currentTimeMillis());
				// 显示用户头像
				mImageLoader
						.displayImage(
								(String) listItems.get(
										position - mHuatiHeaderList.size()).get(
										"cover_user_photo")+times,
								holder.cover_user_photo);

				// 设置用户名
				holder.friend_name.setText((String) listItems.get(
						position - mHuatiHeaderList.size()).get("friend_name"));
				holder.friend_time.setText((String) listItems.get(
						position - mHuatiHeaderList.size()).get("friend_time"));

				// 判断运动场馆是否为空
				String friend_venue;
				// org.json's getString returns the text "null" for a JSON null, and that text is
				// replaced here with a single space.
				if (listItems.get(position - mHuatiHeaderList.size()).get(
						"friend_venue").equals("null")) {
					friend_venue = " ";
				} else {
					friend_venue = (String) listItems.get(
							position - mHuatiHeaderList.size()).get(
							"friend_venue");
				}

				holder.friend_venue.setText(friend_venue);

				final String fname = (String) listItems.get(
						position - mHuatiHeaderList.size()).get("friend_name");

				final int isFriend = (Integer) listItems.get(
						position - mHuatiHeaderList.size()).get(
						"Xiu_D_IsFriend");
				final String UserImsdkId = (String) listItems.get(
						position - mHuatiHeaderList.size()).get(

						"Xiu_D_IMSDKUserId");
				// Both branches leave haoyou hidden; the add-friend dialog listener is wired only
				// for posts whose author is not yet a friend.
				if (isFriend == 0) {
					holder.plus_fr.setVisibility(View.GONE);
					if (UserInfo != null && UserImsdkId.equals(UserInfo.get("IMSDKUserId"))) {
						holder.plus_fr.setVisibility(View.GONE);
					}
					holder.haoyou.setVisibility(View.GONE);
					holder.haoyou.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (UserID != null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setMessage("是否添加" + fname + "为好友");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Refuses to add the user as their own friend by
												// comparing the post's IMSDK id with the one
												// getUserInfo loaded.
												if (UserImsdkId.equals(UserInfo
														.get("IMSDKUserId"))) {
													Toast.makeText(
															getActivity(),
															"不允许添加自己为好友",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													method_addfriend(UserID,
															UserImsdkId);
												}
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
								AlertDialog Captchabuilder = builder.create();
								Captchabuilder.show();
							} else {
								go_login();
							}
						}
					});

				} else {
					holder.haoyou.setVisibility(View.GONE);
				}

				// 绑定内容信息
				holder.content
						.setText((String) listItems.get(
								position - mHuatiHeaderList.size()).get(
								"Xiu_D_Content"));

				// 获取后台的视频地址
				final String VideoUrl = (String) listItems.get(
						position - mHuatiHeaderList.size()).get(
						"Xiu_D_VideoUrl");
				// A non-empty URL shows the video link, which opens through ACTION_VIEW in any app
				// that handles video/mp4.
				if (!VideoUrl.equals("") && VideoUrl != null) {
					holder.videourl.setVisibility(View.VISIBLE);
					final Uri uri = Uri
							.parse((String) listItems.get(
									position - mHuatiHeaderList.size()).get(
									"Xiu_D_VideoUrl"));

					holder.videourl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "video/mp4");
							startActivity(intent);
						}
					});
				} else {
					holder.videourl.setVisibility(View.GONE);
				}

				// 评论，跳转到评论界面
				holder.pinglun.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (UserID != null) {
							Intent intent_friend = new Intent(getActivity(),
									Comment.class);
							// The row is a HashMap built in inData, so it can be passed as a
							// Serializable extra to the comment screen.
							intent_friend.putExtra(
									"show",
									(Serializable) listItems.get(position
											- mHuatiHeaderList.size()));
							startActivity(intent_friend);
						} else {
							go_login();
						}
					}
				});
				// 评论的内容
				holder.evaluate
						.setText((String) listItems.get(
								position - mHuatiHeaderList.size()).get(
								"Xiu_D_Commentary"));

				// Unliked posts get the outline icon and a listener that calls dianzan. Liked
				// posts clear the listener, because a recycled view may still carry one from an
				// unliked row.
				if ((Integer) listItems.get(position - mHuatiHeaderList.size())
						.get("Xiu_D_IsApproving") == 0) {
					holder.praise.setText((String) listItems.get(
							position - mHuatiHeaderList.size()).get(
							"Xiu_D_Approving"));
					holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
					final String id = (String) listItems.get(
							position - mHuatiHeaderList.size()).get("Xiu_D_Id");
					holder.dianzan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (UserID != null) {
								dianzan(UserID, id);
							} else {
								go_login();
							}
						}

					});
				} else {

					holder.dianzan.setOnClickListener(null);
					holder.dzbianhua.setBackgroundResource(R.drawable.like_it);
					holder.praise.setText((String) listItems.get(
							position - mHuatiHeaderList.size()).get(
							"Xiu_D_Approving"));

				}

				// 赞列表的头像
				String StrAppPeo = (String) listItems.get(
						position - mHuatiHeaderList.size()).get(
						"Xiu_D_Approving_People");
				JSONArray StrPeoJson;
				try {
					StrPeoJson = new JSONArray(StrAppPeo);
					if (StrPeoJson.length() == 0) {
						holder.find_frag_addfriend.setVisibility(View.GONE);
					} else {
						// Pads 120 px per approver avatar up to a limit: three approvers give 360,
						// and five or more give 480.
						int left;
						if (StrPeoJson.length() > 4) {
							left = 480;
						} else {
							left = StrPeoJson.length() * 120;
						}
						holder.praise_margin.setPadding(left, 0, 0, 0);
						holder.find_frag_addfriend.setVisibility(View.VISIBLE);
						FphotoAdapter fPhoto = new FphotoAdapter(mContext,
								StrAppPeo);
						holder.fphoto.setAdapter(fPhoto);
						holder.praise_list.setText((String) listItems.get(
								position - mHuatiHeaderList.size()).get(
								"Xiu_D_Approving"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// 头像列表的点击事件
				holder.find_frag_addfriend
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (UserID != null) {
									Intent UserFriends = new Intent(
											getActivity(), ZanAddfriend.class);
									String Xiu_id = (String) listItems.get(
											position - mHuatiHeaderList.size())
											.get("Xiu_D_Id");
									UserFriends.putExtra("Xiu_id", Xiu_id);
									startActivity(UserFriends);
								} else {
									go_login();
								}
							}
						});

				// The fitness labels arrive as a JSON array string; an empty array hides the grid,
				// and otherwise FitLabelAdapter receives the raw string.
				final String str = (String) listItems.get(
						position - mHuatiHeaderList.size()).get(
						"Xiu_D_FitLabel");
				JSONArray FitLabel;
				try {
					FitLabel = new JSONArray(str);
					if (FitLabel.length() == 0) {
						holder.fitLabel.setVisibility(View.GONE);
					} else {
						holder.fitLabel.setVisibility(View.VISIBLE);
						FitLabelAdapter fit = new FitLabelAdapter(mContext, str);
						holder.fitLabel.setAdapter(fit);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				final String pstr = (String) listItems.get(
						position - mHuatiHeaderList.size()).get("Xiu_D_PicUrl");
				JSONArray photo;

				try {
					photo = new JSONArray(pstr);

					if (photo.length() == 0) {
						holder.item_photo.setVisibility(View.GONE);
					} else {
						holder.item_photo.setVisibility(View.VISIBLE);
						PhotoAdapter mygridview = new PhotoAdapter(mContext,
								pstr);
						holder.item_photo.setAdapter(mygridview);
						holder.item_photo
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									// This position parameter is the tapped photo's index in the
									// grid and shadows getView's row position.
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										imageBiger(position, pstr);
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 点击头像，进入个人中心，或进入好友主页
				holder.cover_user_photo
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								if (UserID != null) {
									String Xiu_D_IMSDKUserId = (String) listItems
											.get(position - mHuatiHeaderList.size()).get(
													"Xiu_D_IMSDKUserId");
									if (Xiu_D_IMSDKUserId.equals(IMSDKUserId)) {
										Intent PersonCenter = new Intent(
												getActivity(),
												PersonCenter.class);
										startActivity(PersonCenter);
									} else {
										Intent intent = new Intent(
												getActivity(),
												FriendCenter.class);
										String UserImsdkId = (String) listItems
												.get(position
														- mHuatiHeaderList
																.size())
												.get("Xiu_D_IMSDKUserId");
										intent.putExtra("IMSDKUserId",
												UserImsdkId);
										startActivity(intent);

									}
								} else {
									go_login();
								}
							}
						});
			}
			return convertView;
		}

		/**
		 * Opens the full-screen viewer with the post's raw photo JSON, the tapped index and a
		 * fixed "0" value.
		 */
		private void imageBiger(int position, String str) {
			Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
			intent.putExtra("image_urls", str);
			intent.putExtra("image_index", position);
			intent.putExtra("image_value", "0");
			startActivity(intent);
		}

		/**
		 * The thread only queues the request, and Volley delivers the response on the main thread.
		 * Result "8000" reloads page 1 and sends code 5; other result codes change nothing.
		 */
		public void method_addfriend(final String UserId,
				final String UserImsdkId) {
			new Thread() {
				public void run() {
					RequestQueue mRequestQueue = FindfragmentHuati.this.mRequestQueue;
					final String strUrl = "http://fitness-backend.example/index.php?g=home&m=user&a=nexus&Type=0&UserId="
							+ UserId + "&UserImsdkId=" + UserImsdkId;
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject job = (JSONObject) arr
													.get(i);
											if (job.getString("Result").equals(
													"8000")) {
												if (listItems2 != null) {
													listItems2.clear();
												} else {
													listItems2 = new ArrayList<Map<String, Object>>();
												}
												PageNo = 1;
												inData();
												Message msg = new Message();
												msg.what = 5;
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
									Toast.makeText(mContext, "添加失败",
											Toast.LENGTH_SHORT).show();
								}
							});
					mRequestQueue.add(stringRequest);

				}
			}.start();
		}

		/**
		 * Sends a like for post id. Result "6000" clears the feed, reloads page 1 and sends code
		 * 3, which rebinds the adapter so the like state is fetched again.
		 */
		public void dianzan(final String UserId, final String id) {

			new Thread() {
				public void run() {
					RequestQueue mRequestQueue = FindfragmentHuati.this.mRequestQueue;
					final String strUrl = "http://fitness-backend.example/index.php?g=home&m=show&a=praise&UserId="
							+ UserId + "&Id=" + id;
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject job = (JSONObject) arr
													.get(i);
											if (job.getString("Result").equals(
													"6000")) {
												// 点赞成功
												if (listItems2 != null) {
													listItems2.clear();
												} else {
													listItems2 = new ArrayList<Map<String, Object>>();
												}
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
									Toast.makeText(mContext, "点赞失败",
											Toast.LENGTH_SHORT).show();
								}
							});
					mRequestQueue.add(stringRequest);
				}
			}.start();
		}
	}

	/**
	 * Caches a post row's child views in the row's tag, so findViewById runs once per inflated
	 * view, not once per bind.
	 */
	public final class ViewHolder {
		private TextView content,// 内容
				friend_name,// 用户名称
				friend_time, friend_venue, praise, dzbianhua,// 点赞按钮
				praise_list,// 赞列表
				evaluate,// 评论
				videourl,// 视频地址
				text_bar,// 分隔栏
				plus_fr,// 添加用户为好友
				textView_juli;// 距离
		private CircularImage cover_user_photo;// 用户的头像
		private ImageView coach_photo;// 私教头像
		private LinearLayout dianzan,// 点赞
				haoyou,// 加好友
				pinglun,// 评论
				praise_margin, fenxiang, find_frag_addfriend;

		private MyGridView item_photo, fitLabel, fphoto;
		private View view_show;
	}

	/**
	 * Static because it reads only views from the topic row it is built from and no fragment
	 * state.
	 */
	public static class ViewHorlder {
		private TextView mTitle, mSubTitle, mTime, mEnd, mMore;
		private RelativeLayout mHot_huati_rl;

		public ViewHorlder(View view) {
			mHot_huati_rl = (RelativeLayout) view
					.findViewById(R.id.hot_huati_rl);
			mMore = (TextView) view.findViewById(R.id.hot_huiti_item_more);
			mTitle = (TextView) view.findViewById(R.id.tv_hot_huiti_item_title);
			mSubTitle = (TextView) view.findViewById(R.id.tv_hot_huiti_item_suzi);
			mTime = (TextView) view.findViewById(R.id.tv_hot_huiti_item_time);
			mEnd = (TextView) view.findViewById(R.id.tv_hot_huiti_item_football);
		}

	}

	/**
	 * All four menu tiles require a non-null UserID and otherwise fall back to the login dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_headview_shopping:
			if (UserID != null) {
				Intent intent = new Intent(getActivity(), YearCardActivity.class);
				startActivity(intent);
			} else {
				go_login();
			}

			break;
		case R.id.tv_headview_lesson:
			if (UserID != null) {
				Intent intent = new Intent(getActivity(), BuyPackage.class);
				startActivity(intent);
			} else {
				go_login();
			}

			break;
		case R.id.tv_headview_venue:
			if (UserID != null) {
				Intent intent1 = new Intent(getActivity(), ActivityCoachStar.class);
				startActivity(intent1);
			} else {
				go_login();
			}

			break;
		case R.id.tv_headview_friend:
			if (UserID != null) {
				Intent intent2 = new Intent(getActivity(), ActivityMyFriend.class);
				startActivity(intent2);
			} else {
				go_login();
			}
		}
	}

	// 广告轮播图

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (adViewPager) {
				// Wraps the index around the number of images: with three, it goes 0, 1, 2, 0.
				// Only the main-thread handler moves the pager.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}

		}

	}

	// 滑动页监听
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 记录前一个热点的ID
		private int oldPosition = 0;

		/**
		 * Keeps currentItem in step with a page the user swipes to, so the next ScrollTask tick
		 * advances from there.
		 */
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// 把当前热点的ID设为老热点
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	// 在ViewPager视图里填充对象
	private class Mybanner extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		/**
		 * Removes the page so the same ImageView from imageViews can be added again later; a view
		 * can have only one parent.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(ViewGroup arg1, final int position) {

			ImageView iv = imageViews.get(position);

			((ViewPager) arg1).addView(iv);

			final AdDomain domain = adList.get(position);

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Page 0 opens its web URL and also reports a click through AddUpClickNum.
					// Page 1 opens BuyPackage after the login check, and every other page only
					// opens its URL.
					if (position == 0) {
						Intent intent_zero = new Intent(getActivity(),
								WebView_H5.class);
						try {
							// Finds a URL only when the entry at this index has this index as its
							// id. For page 2, entry 2 must map key 2; otherwise nothing opens, and
							// a null or short list ends in the catch.
							String url__one = vp_url_list.get(position).get(
									position);
							if (url__one != null) {
								intent_zero.putExtra("URL_ONE", url__one);
								startActivity(intent_zero);
								new Thread(new AddUpClickNum()).start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (position == 1) {
						if (UserID != null) {
							Intent intent = new Intent(getActivity(),
									BuyPackage.class);
							startActivity(intent);
						} else {
							go_login();
						}
					} else {
						Intent intent_other = new Intent(getActivity(),
								WebView_H5.class);
						try {
							String wap_url = vp_url_list.get(position).get(
									position);
							if (wap_url != null) {
								intent_other.putExtra("URL_ONE", wap_url);
								startActivity(intent_other);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			return iv;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, since the pages are rebuilt from adList and imageViews.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	/**
	 * Replaces vp_url_list with one id-to-url map per element. An empty response sets it to null,
	 * and a parse error keeps the entries read so far.
	 */
	public class GetViewPagerUrl implements Runnable {

		@Override
		public void run() {

			String url = "http://fitness-backend.example/index.php?g=home&m=ad&a=ad_net";

			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							try {
								JSONArray array = new JSONArray(arg0);
								if (vp_url_list != null) {
									vp_url_list.clear();
								} else {
									vp_url_list = new ArrayList<Map<Integer, String>>();
								}
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										vp_url_map = new HashMap<Integer, String>();
										JSONObject object = (JSONObject) array
												.get(i);
										int vp_Id = object.getInt("id");
										String vp_Url = object.getString("url");
										vp_url_map.put(vp_Id, vp_Url);
										vp_url_list.add(vp_url_map);
									}

								} else {
									vp_url_list = null;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			mRequestQueue.add(request);
		}
	}

	/**
	 * Fire-and-forget count request for a banner click; the response and errors are ignored.
	 */
	public class AddUpClickNum implements Runnable {

		@Override
		public void run() {
			String url = "http://fitness-backend.example/index.php?g=home&m=ad&a=ad_count";
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
			mRequestQueue.add(request);
		}
	}

	/**
	 * Adds the current milliseconds to the type, for example "webpage" followed by the time; a
	 * null type gives the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
