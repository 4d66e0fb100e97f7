/*
 * Builds the Discover screen: a pull-to-refresh list of user posts whose header holds an
 * auto-advancing banner pager and four shortcut tiles, plus a share popup that sends a fixed web
 * page through the WeChat SDK. onCreateView reads the stored user, creates the shared Volley queue
 * and calls initview. initview starts background threads that only enqueue requests, then, after a
 * one-second pause, posts code 1 to handlist, which attaches the headers, builds banner pages from
 * adList and binds MyAdapter over listItems2. Volley responses append to listItems2 and adList and
 * then notify the adapter already bound. Paging is tracked by PageNo. Liking, adding a friend and
 * refreshing all clear the list and fetch page 1 again.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.example.tjgym.R;
import com.example.tjgym.WebView_H5;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.AdDomain;
import com.example.tjgym.util.FitLabelAdapter;
import com.example.tjgym.util.FphotoAdapter;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.PhotoAdapter;
import com.example.tjgym.util.Util;
import com.example.tjgym.view.find.liaotian.Comment;
import com.example.tjgym.view.find.mypackage.BuyPackage;
import com.example.tjgym.view.find.newstar.ActivityCoachStar;
import com.example.tjgym.view.find.yearcard.YearCardActivity;
import com.example.tjgym.view.min.ActivityMyFriend;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.PersonCenter;
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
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

/**
 * 发现界面
 */

@SuppressLint("UseSparseArrays")
public class Findfragment extends Fragment implements IXListViewListener, OnClickListener {
	//轮播指示点集合
	private List<View> dots;
	//记录显示哪一张图片的标记
	private int currentItem;
	//轮播
	private ViewPager adViewPager;
	//数据集合
	private List<ImageView> imageViews;

	//装点的View集合
	private List<View> dotList;
	/**
	 * Five fixed indicator views; addDynamicView looks them up by ad index, so only the first five
	 * ads can get a visible dot.
	 */
	private View dot0, dot1, dot2, dot3, dot4;

	//存放数据的类
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	/**
	 * Created by startAd once the banner is bound and shut down in onDestroyView so ScrollTask
	 * stops posting page switches.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	//发现栏的ListView
	private XListView fragment_find_list;
	//头布局
	private View headview_four_menu;
	/**
	 * A single holder shared by all rows; getView reassigns it on every call, so it is only
	 * meaningful inside the getView call that set it.
	 */
	private ViewHolder holder;
	//异步加载图片的对象
	private DisplayImageOptions options;
	private MyAdapter mAdapter;
	/**
	 * Rows as maps keyed by the names inData assigns; MyAdapter keeps this same list object, so
	 * in-place add and clear become visible after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	/**
	 * The row map being built in inData; replaced with a new map for every JSON element before it
	 * is appended.
	 */
	private Map<String, Object> list;
	/**
	 * One queue shared by every request here, including the adapter's like and add-friend calls;
	 * it must exist before initview runs.
	 */
	private RequestQueue mRequestQueue;
	private final String TAG = "XListViewActivity";
	/**
	 * Created at the end of initview on the main thread; onRefresh uses it to delay the reload by
	 * one second.
	 */
	private Handler mHandler;

	// 分享框
	private PopupWindow pop = null;
	/**
	 * Root layout of the fragment; the share popup is anchored to it from the adapter through
	 * Findfragment.this.view.
	 */
	private View view;

	/**
	 * WeChat API handle created in onCreateView and used by both share buttons.
	 */
	private IWXAPI api;

	/**
	 * Panel inside the share popup that gets the slide-in animation; each way of closing the popup
	 * clears that animation.
	 */
	private LinearLayout ll_popup;
	/**
	 * Banner header inflated without a parent because handlist later attaches it with
	 * addHeaderView.
	 */
	private View view_banner;
	/**
	 * The four shortcut tiles in the second header; each click goes to onClick, which checks the
	 * login first.
	 */
	private RelativeLayout tv_headview_shopping, tv_headview_lesson,
			tv_headview_venue, tv_headview_friend;
	//轮播切换
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread and moves the pager to currentItem, the index that ScrollTask
		// computes on its executor thread.
		public void handleMessage(Message msg) {
			// 此处可更新UI
			adViewPager.setCurrentItem(currentItem);

		};
	};
	/**
	 * Main-thread dispatcher for codes 1 to 5: first bind, after load-more, after a like, stop
	 * spinners, and after adding a friend.
	 */
	private Handler handlist = null;
	/**
	 * Stays null until the getUserInfo response arrives; it then holds only the server's
	 * IMSDKUserId, which getView compares with each post's author.
	 */
	private Map<String, String> UserInfo;
	private ImageLoader mImageLoader;
	private ProgressDialog dialog = null;
	/**
	 * Page requested by inData; starts at 1, onLoadMore adds one, and refresh, like and add-friend
	 * set it back to 1.
	 */
	private int PageNo = 1;
	/**
	 * Taken from the local user record; the login checks throughout compare it only with null.
	 */
	private String UserID = "";
	private String UserPhone;
	private String IMSDKUserId = "";

	/**
	 * Reads the stored user row with id "1" through UserService.vewUser, creates the request
	 * queue, then calls initview, which needs view and mRequestQueue already set. After that it
	 * sizes the banner pager, which initview has found, to the screen width.
	 */
	@SuppressLint({ "InlinedApi", "InflateParams", "HandlerLeak" })
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, container,false);

		// 实例化
		new Constants();
		// 发送到微信
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		
		//获取用户的本地信息
		final UserService service1 = new UserDao(getActivity());
		String id1[]={"1"};
		Map<String, Object> items1 = service1.vewUser(id1);
		UserID = (String) items1.get("UserID");
		UserPhone = (String) items1.get("UserPhone");
		IMSDKUserId = (String) items1.get("IMSDKUserId");
		
		// 1.创建请求队列RequestQueue
		mRequestQueue = Volley.newRequestQueue(getActivity());
		initview();

		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		//获取ViewPager的布局
		ViewGroup.LayoutParams layoutParamsWidth = adViewPager.getLayoutParams();
		//针对ViewPager布局的宽
		layoutParamsWidth.width = width;
		adViewPager.setLayoutParams(layoutParamsWidth);

		ViewGroup.LayoutParams layoutParamsHei = adViewPager.getLayoutParams();
		// Height follows the width at a fixed ratio: a 1080px wide screen gives (int)(1080 / 2.06)
		// = 524px.
		layoutParamsHei.height = (int) ((width * 1.0) / 2.06);
		adViewPager.setLayoutParams(layoutParamsHei);
		return view;
	}

	/**
	 * Stops the banner timer with the view, so ScrollTask no longer posts page changes once the
	 * view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	/**
	 * Does the setup in a fixed order: it starts the ad-link fetch, finds the list and inflates
	 * the two headers, sets the image options, collects the dots, wires the tiles, builds the
	 * share popup, starts the data-loading thread, and only then creates handlist and mHandler.
	 */
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	@SuppressWarnings("deprecation")
	private void initview() {
		//开启线程，在线程中获取轮播图元素
		new Thread(new GetViewPagerUrl()).start();

		fragment_find_list = (XListView) view.findViewById(R.id.fragment_find_list);
		LayoutInflater flater = LayoutInflater.from(getActivity());
		
		//获取轮播图的布局文件
		view_banner = flater.inflate(R.layout.banner, null);
		headview_four_menu = flater.inflate(R.layout.new_find_frag_headview, null);

		// Enables the footer pull-up that calls onLoadMore; this fragment also receives onRefresh
		// as the list listener.
		fragment_find_list.setPullLoadEnable(true);
		fragment_find_list.setXListViewListener(this);
		mImageLoader = ImageLoader.getInstance();
		// These options are used only for banner images; row avatars are loaded without them.
		// Memory and disk caching are off, so images are fetched again each time they are shown,
		// and RGB_565 uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xun_lian77)//设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.xun_lian77)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.xun_lian77) //设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false) //设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)//设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
		// Starts the banner lists empty; addDynamicView appends to them once ads are known.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		dot0 = view_banner.findViewById(R.id.v_dot0);
		dot1 = view_banner.findViewById(R.id.v_dot1);
		dot2 = view_banner.findViewById(R.id.v_dot2);
		dot3 = view_banner.findViewById(R.id.v_dot3);
		dot4 = view_banner.findViewById(R.id.v_dot4);

		// The order matters: dots index i must match banner page i for MyPageChangeListener and
		// addDynamicView.
		dots.add(dot0);
		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);
		dots.add(dot4);

		adViewPager = (ViewPager) view_banner.findViewById(R.id.vp_find_fragment);
		tv_headview_shopping = (RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_shopping);
		tv_headview_lesson = (RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_lesson);
		tv_headview_venue = (RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_venue);
		tv_headview_friend = (RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_friend);
		
		tv_headview_shopping.setOnClickListener(this);
		tv_headview_lesson.setOnClickListener(this);
		tv_headview_venue.setOnClickListener(this);
		tv_headview_friend.setOnClickListener(this);

		// 分享框
		pop = new PopupWindow(getActivity());
		// This local view is the popup content and hides the field of the same name inside this
		// method only.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_sharewindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background for outside touches to dismiss it, so an empty
		// BitmapDrawable is set together with focusable and outside-touchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		//弹出层
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		//微信好友
		ImageView bt1 = (ImageView) view.findViewById(R.id.item_popupwindows_camera);
		//朋友圈
		ImageView bt0 = (ImageView) view.findViewById(R.id.item_popupwindows_pengyouquan);
		//举报
		ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);
		//取消按钮
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		
		//弹出框点击事件，去除弹出窗口
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		//发送给微信好友的点击事件
		bt1.setOnClickListener(new OnClickListener() {
			// Shares the same fixed page, title, description and logo thumbnail to a single chat;
			// the timeline button differs only in the scene.
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl ="http://gym-app.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				
				// The app logo resource is decoded and converted to bytes for thumbData through
				// Util.bmpToByteArray.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(bmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// buildTransaction gives each request an id made of "webpage" followed by the
				// current milliseconds.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});
		
		//发送到朋友圈的点击事件
		bt0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl ="http://gym-app.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				//实例化一个位图对象,用于生成缩略图
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;//发送到朋友圈
				api.sendReq(req);
			}
		});
		
		//弹出举报
		bt2.setOnClickListener(new OnClickListener() {
			// Reporting only closes the popup and shows a toast at the top; no request is sent.
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				Toast toast = Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 3);
				toast.show();
			}
		});
		
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		//获取数据，向listView添加元素
		new Thread() {
			@Override
			public void run() {
				getUserInfo();
				inData();
				getBannerAd();
				Message msg = new Message();
				msg.what = 1;
				try {
					sleep(1000);
					handlist.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Created after the loader thread has started; the thread's one-second sleep comes before
		// it sends its message.
		handlist = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 首次加载：添加头部并展示列表
				case 1:
					// The banner goes above the tile menu because headers appear in the order they
					// are added.
					fragment_find_list.addHeaderView(view_banner);
					fragment_find_list.addHeaderView(headview_four_menu);
					// 向ViewPager中动添加数据
					addDynamicView();
					adViewPager.setAdapter(new Mybanner());
					// 完成对CurrentItem的设置
					try {
						adViewPager.addOnPageChangeListener(new MyPageChangeListener());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// 设置轮播图
					startAd();
					// The adapter keeps listItems2 itself, so rows that inData appends later
					// appear when it calls notifyDataSetChanged.
					mAdapter = new MyAdapter(getActivity(), listItems2);
					fragment_find_list.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				// 上拉加载
				case 2:
					mAdapter.notifyDataSetChanged();
					onLoad();
					break;
				// 将服务器返回的列表内容设置展示
				case 3:
					mAdapter = new MyAdapter(getActivity(), listItems2);
					fragment_find_list.setAdapter(mAdapter);
					break;
				case 4:
					onLoad();
					break;
				// After a friend is added: a toast, then a fresh adapter over the reloaded list.
				case 5:
					Toast.makeText(getActivity(), "添加成功",Toast.LENGTH_SHORT).show();
					mAdapter = new MyAdapter(getActivity(), listItems2);
					fragment_find_list.setAdapter(mAdapter);
					break;
				default:
					break;
				}
			}
		};
		// Bound to the main thread's looper because it is created during onCreateView.
		mHandler = new Handler();
	}

	/**
	 * 未登录时提示登录信息
	 */
	public void go_login() {
		// The dialog cannot be cancelled, so the user must choose; confirming opens MainActivity
		// and finishes the host activity, while cancelling does nothing.
		new AlertDialog(getActivity()).builder().setTitle("是否登录")
				.setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击到登陆页面登陆
						Intent intent_login = new Intent(getActivity(),MainActivity.class);
						startActivity(intent_login);
						getActivity().finish();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * 获取轮播广告数据
	 */
	private void getBannerAd() {
		// Each element of the response becomes an AdDomain with id "1", its image URL and its
		// target URL, appended to adList; the list is not cleared first, so entries build up if
		// this runs more than once.
		StringRequest stringbanner = new StringRequest("http://gym-app.example/index.php?g=home&m=ad&a=ad_list&Type=0",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = arr.getJSONObject(i);
								AdDomain adDomain = new AdDomain();
								adDomain.setId("1");
								// 发现图片
								adDomain.setImgUrl(jsonObject.getString("Xiu_Adv_Img").toString());
								adDomain.setAd(true);
								// 跳转网页地址
								adDomain.setTargetUrl(jsonObject.getString("Xiu_Adv_Url"));
								adList.add(adDomain);
							}
							// Pages are built here only if the pager is already bound; otherwise
							// code 1 builds them from adList later.
							if (adViewPager.getAdapter() != null) {
								addDynamicView();
								adViewPager.getAdapter().notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},

				new Response.ErrorListener() {

					// On failure nothing changes and the banner keeps the pages it has.
					public void onErrorResponse(VolleyError error) {
					}

				});
		mRequestQueue.add(stringbanner);
	}

	/**
	 * 设置轮播图
	 */

	private void startAd() {
		// The first switch comes one second after start and then one every four seconds, each done
		// by ScrollTask.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每4000毫秒一次切换广告栏中的广告
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),1, 4, TimeUnit.SECONDS);
	}

	/**
	 * 向ViewPager中动添加数据
	 */
	private void addDynamicView() {
		// 加载图片资源
		for (int i = 0; i < adList.size(); i++) {
			try {
				ImageView imageView = new ImageView(getActivity());
				mImageLoader.displayImage(adList.get(i).getImgUrl(), imageView,options);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageViews.add(imageView);
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests page PageNo for UserID and turns each element into a row map. Server fields are
	 * renamed for the adapter, for example Xiu_D_UserName becomes friend_name. Xiu_D_IsApproving
	 * and Xiu_D_IsFriend are stored as Integer and the rest as String, which matches the casts in
	 * getView.
	 */
	private void inData() {
		String strUrl = "http://gym-app.example/index.php?g=home&m=show&a=show_list&PageNo="+PageNo+"&Type=0&UserId="+UserID;
		StringRequest stringRequest = new StringRequest(strUrl,new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							// An empty page means there is nothing more to load, so the spinners
							// are stopped and no rows are added.
							if(arr.length()>0){
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr.get(i);
									list = new HashMap<String, Object>();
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
									list.put("Xiu_D_Commentary",jsonObject.getString("Xiu_D_Commentary"));
									list.put("Xiu_D_FriendNum",jsonObject.getString("Xiu_D_FriendNum"));
									list.put("Xiu_D_Approving_People",jsonObject.getString("Xiu_D_Approving_People"));
									list.put("Xiu_D_IsApproving",jsonObject.getInt("Xiu_D_IsApproving"));
									list.put("Xiu_D_IMSDKUserId",jsonObject.getString("Xiu_D_IMSDKUserId"));
									list.put("Xiu_D_IsFriend",jsonObject.getInt("Xiu_D_IsFriend"));
									list.put("Xiu_D_Coach",jsonObject.getString("Xiu_D_Coach"));
									// If a later element fails to parse, the rows added before it
									// stay in the list, because the JSONException stops the loop
									// only there.
									listItems2.add(list);
								}
							}else{
								onLoad();
							}
							// The adapter may not exist yet on the first load, when code 1 binds
							// it; after that, notifying shows the appended rows.
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},

				new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast; PageNo has already moved forward
						// if onLoadMore started the request.
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
					}

				});
		mRequestQueue.add(stringRequest);
	}

	/**
	 * Stops both the header refresh and footer load spinners and sets the refresh label to "刚刚".
	 */
	private void onLoad() {
		fragment_find_list.stopRefresh();
		fragment_find_list.stopLoadMore();
		fragment_find_list.setRefreshTime("刚刚");
	}

	/**
	 * After a one-second delay on the main thread, it empties the rows, goes back to page 1, binds
	 * a new adapter to the empty list and stops the spinner at once; the rows appear when inData's
	 * response notifies that adapter.
	 */
	@Override
	public void onRefresh() {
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

	//上拉加载更多
	@Override
	public void onLoadMore() {
		// The thread only increments PageNo and enqueues the request. The two-second sleep gives
		// the response time to arrive before code 2 notifies the list and stops the footer.
		new Thread() {
			@Override
			public void run() {
				try {
					PageNo = PageNo + 1;
					inData();
					Message msg = new Message();
					if (listItems2 != null) {
						msg.what = 2;
						sleep(2000);
						handlist.sendMessage(msg);
					} else {
						msg.what = 4;
						sleep(2000);
						handlist.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	//动态列表适配器
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater listContainer; // 视图容器
		private Context mContext;
		private List<Map<String, Object>> listItems;

		/**
		 * Keeps the given list object itself, so changes the fragment makes to listItems2 show
		 * after a notify.
		 */
		public MyAdapter(Context context, List<Map<String, Object>> data) {
			this.mContext = context;
			this.listItems = data;
			try {
				listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_find, null);
				//用户头像
				holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
				holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
				holder.friend_time = (TextView) convertView.findViewById(R.id.friend_time);
				holder.videourl = (TextView) convertView.findViewById(R.id.videourl);
				// 控制加好友横线显示
				holder.haoyou = (LinearLayout) convertView.findViewById(R.id.haoyou);
				holder.item_photo = (MyGridView) convertView.findViewById(R.id.pic_view);
				// 控制点赞人头像区域显示,以及点击事件监听
				holder.find_frag_addfriend = (LinearLayout) convertView.findViewById(R.id.find_frag_addfriend);
				//点赞好友头像显示
				holder.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto);
				//点赞显示文本
				holder.praise_list = (TextView) convertView.findViewById(R.id.praise_list);
				holder.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
				holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);
				holder.friend_venue = (TextView) convertView.findViewById(R.id.friend_venue);
				holder.fitLabel = (MyGridView) convertView.findViewById(R.id.fitLabel);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.dianzan = (LinearLayout) convertView.findViewById(R.id.dianzan);
				holder.praise = (TextView) convertView.findViewById(R.id.praise);
				holder.dzbianhua = (TextView) convertView.findViewById(R.id.dzbianhua);
				holder.plus_fr = (TextView) convertView.findViewById(R.id.plus_fr);
				holder.praise_margin = (LinearLayout) convertView.findViewById(R.id.praise_margin);
				holder.fenxiang = (LinearLayout) convertView.findViewById(R.id.fenxiang);
				holder.coach_photo = (ImageView) convertView.findViewById(R.id.coach_photo);//大V
				holder.textView_juli = (TextView) convertView.findViewById(R.id.textView_juli);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//消息分享
			holder.fenxiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
					pop.showAtLocation(Findfragment.this.view, Gravity.BOTTOM, 0, 0);
				}
			});
			
			// 教练标识
			String str_coach_photo = (String) listItems.get(position).get("Xiu_D_Coach");
			//判断教练类型
			if(str_coach_photo.equals("1")){
				holder.coach_photo.setVisibility(View.VISIBLE);
			}else{
				holder.coach_photo.setVisibility(View.GONE);
			}
			// Appending "?" and the current milliseconds makes each avatar URL unique per bind, so
			// the image loader treats it as a new address.
			String times = "?" + String.valueOf(System.currentTimeMillis());
			// 头像
			mImageLoader.displayImage((String)listItems.get(position).get("cover_user_photo")+times,holder.cover_user_photo);
			holder.friend_name.setText((String)listItems.get(position).get("friend_name"));
			holder.friend_time.setText((String)listItems.get(position).get("friend_time"));

			//获取场馆名称
			String friend_venue;
			// The server sends the text "null" when there is no venue; it is shown as a single
			// space.
			if (listItems.get(position).get("friend_venue").equals("null")) {
				friend_venue = " ";
			} else {
				friend_venue = (String) listItems.get(position).get("friend_venue");
			}
			holder.friend_venue.setText(friend_venue);

			final String fname = (String) listItems.get(position).get("friend_name");
			// 加好友事件显示出来
			int isFriend = (Integer) listItems.get(position).get("Xiu_D_IsFriend");
			
			final String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
			
			// The add-friend strip stays hidden in both branches. For non-friends a handler is
			// still attached that asks for confirmation and then calls method_addfriend.
			if (isFriend == 0) {
				holder.plus_fr.setVisibility(View.GONE);

				if (UserInfo != null && UserImsdkId.equals(UserInfo.get("IMSDKUserId"))) {
					holder.plus_fr.setVisibility(View.GONE);
				}
				holder.haoyou.setVisibility(View.GONE);
				holder.haoyou.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserID != null) {
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
							builder.setMessage("是否添加" + fname + "为好友");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

									// Compares the post's author with the IMSDKUserId that
									// getUserInfo loaded, so a user cannot add themselves.
									if (UserImsdkId.equals(UserInfo.get("IMSDKUserId"))) {
										Toast.makeText(
												getActivity(),
												"不允许添加自己为好友",
												Toast.LENGTH_SHORT)
												.show();
									} else {//添加好友事件
										method_addfriend(UserID,
												UserImsdkId);// 添加好友
									}
								}
							});
							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
							final android.app.AlertDialog Captchabuilder = builder.create();
							Captchabuilder.show();
						} else {
							go_login();
						}

					}
				});
			} else {
				holder.haoyou.setVisibility(View.GONE);
			}

			holder.content.setText((String) listItems.get(position).get("Xiu_D_Content"));
			// 视频点击后，用第三方播放器播放
			String VideoUrl = (String) listItems.get(position).get("Xiu_D_VideoUrl");
			if (VideoUrl.equals("") || VideoUrl == null) {
				holder.videourl.setVisibility(View.GONE);
			} else {
				holder.videourl.setVisibility(View.VISIBLE);

				// 点击视频用外部播放器打开mp4
				final Uri uri = Uri.parse((String) listItems.get(position).get("Xiu_D_VideoUrl"));
				holder.videourl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//启动intent
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);
					}
				});
			}

			holder.pinglun.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserID != null) {
						Intent intent_friend = new Intent(getActivity(),Comment.class);						
						// Sends the whole row map to Comment as a Serializable extra.
						intent_friend.putExtra("show",(Serializable) listItems.get(position));
						startActivity(intent_friend);
					} else {
						go_login();
					}
				}
			});
			holder.evaluate.setText((String) listItems.get(position).get("Xiu_D_Commentary"));
			//是否已经点赞
			if (((Integer) listItems.get(position).get("Xiu_D_IsApproving")).intValue() == 0) {
				holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
				final String id = (String) listItems.get(position).get("Xiu_D_Id");
				holder.dianzan.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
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
				holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));
			}
			// 点赞人头像
			String StrAppPeo = (String) listItems.get(position).get("Xiu_D_Approving_People");
			// Josn数据解析
			JSONArray StrPeoJson;
			try {
				StrPeoJson = new JSONArray(StrAppPeo);
				if (StrPeoJson.length() == 0) {
					holder.find_frag_addfriend.setVisibility(View.GONE);

				} else {
					int left;
					// The left padding grows by 120 per person up to a cap: 3 people give 360, and
					// 7 people give 480.
					if(StrPeoJson.length() > 4){
						left = 480;
					}else{
						left =StrPeoJson.length() * 120;
					}
					//根据点赞人数设置左边距
					holder.praise_margin.setPadding(left, 0, 0, 0);
					holder.find_frag_addfriend.setVisibility(View.VISIBLE);
					FphotoAdapter fPhoto = new FphotoAdapter(mContext, StrAppPeo);
					holder.fphoto.setAdapter(fPhoto);
					holder.praise_list.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Opens the like list for this post by passing its Xiu_D_Id.
			holder.find_frag_addfriend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (UserID != null) {
						Intent UserFriends = new Intent(getActivity(),ZanAddfriend.class);
						// 传递该条秀的Id
						String Xiu_id = (String) listItems.get(position).get("Xiu_D_Id");
						UserFriends.putExtra("Xiu_id", Xiu_id);
						startActivity(UserFriends);

					} else {
						go_login();
					}

				}
			});
			//秀标签
			String str = (String) listItems.get(position).get("Xiu_D_FitLabel");
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(str);

				if (jsonArray.length() == 0) {
					holder.fitLabel.setVisibility(View.GONE);
				} else {
					holder.fitLabel.setVisibility(View.VISIBLE);
					FitLabelAdapter fit = new FitLabelAdapter(mContext, str);
					holder.fitLabel.setAdapter(fit);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// 图片放大查看
			final String pstr = (String) listItems.get(position).get("Xiu_D_PicUrl");
			JSONArray jsonpArray;
			try {
				jsonpArray = new JSONArray(pstr);

				if (jsonpArray.length() == 0) {
					holder.item_photo.setVisibility(View.GONE);
				} else {
					holder.item_photo.setVisibility(View.VISIBLE);
					PhotoAdapter mygridview = new PhotoAdapter(mContext, pstr);
					holder.item_photo.setAdapter(mygridview);

					// The position in this handler is the picture's index inside the grid, not the
					// row position of getView.
					holder.item_photo.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							imageBiger(position, pstr);

						}

					});

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Compares with the IMSDKUserId read from the local record: the user's own posts open
			// PersonCenter, and others open FriendCenter with the author's id.
			holder.cover_user_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (UserID != null) {
						String Xiu_D_IMSDKUserId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
						// 点击此页面跳转到个人中心
						if (Xiu_D_IMSDKUserId.equals(IMSDKUserId)) {
							Intent PersonCenter1 = new Intent(getActivity(),
									PersonCenter.class);
							startActivity(PersonCenter1);
						} else {
							// 点击头像跳转到好友中心
							Intent intent = new Intent(getActivity(),
									FriendCenter.class);
							String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
							intent.putExtra("IMSDKUserId", UserImsdkId);

							startActivity(intent);
						}
					} else {
						go_login();
					}

				}
			});
			return convertView;
		}

		// 查看图片
		private void imageBiger(int position, String str) {
			Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
			intent.putExtra("image_urls", str);
			intent.putExtra("image_index", position);
			intent.putExtra("image_value", "0");
			
			startActivity(intent);
		}

		// 添加好友事件
		public void method_addfriend(final String UserId,final String UserImsdkId) {

			new Thread() {
				public void run() {
					// 1.创建请求队列RequestQueue
					RequestQueue mRequestQueue = Findfragment.this.mRequestQueue;
					String strUrl = "http://gym-app.example/index.php?g=home&m=user&a=nexus&Type=0&UserId=" + UserId+ "&UserImsdkId=" + UserImsdkId;
					StringRequest stringRequest = new StringRequest(strUrl,new Response.Listener<String>() {
						public void onResponse(String response) {
							try {
								JSONArray arr = new JSONArray(response);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr.get(i);
									String fl = jsonObject.getString("Result");
									if (fl.equals("8000")) {
										listItems2.clear();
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
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", "失败StringRequest");
						}
					});
					mRequestQueue.add(stringRequest);
				}
			}.start();
		}

		// 点赞事件
		public void dianzan(final String UserId, final String id) {
			new Thread() {
				public void run() {
					RequestQueue mRequestQueue = Findfragment.this.mRequestQueue;
					String strUrl = "http://gym-app.example/index.php?g=home&m=show&a=praise&UserId=" + UserId+ "&Id=" + id;
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject jsonObject = (JSONObject) arr.get(i);
											String loginf = jsonObject.getString("Result");
											if (loginf.equals("6000")) {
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
					// 3.将请求添加到请求队列RequestQueue
					mRequestQueue.add(stringRequest);
				}
			}.start();
		}
	}

	/**
	 * One holder per recycled row view, stored as that view's tag in getView.
	 */
	public final class ViewHolder {
		private CircularImage cover_user_photo;
		private TextView friend_name;
		private TextView friend_time;
		private TextView friend_venue;
		private TextView evaluate;
		private TextView content;
		private MyGridView fitLabel;
		private TextView plus_fr;
		private LinearLayout find_frag_addfriend;
		private TextView dzbianhua;
		private TextView praise_list;
		private TextView praise;
		private LinearLayout praise_margin;
		private LinearLayout fenxiang;
		private MyGridView fphoto;
		private LinearLayout pinglun;
		private LinearLayout dianzan;
		private LinearLayout haoyou;
		private TextView videourl;
		private MyGridView item_photo;
		private TextView textView_juli;
		//大V
		private ImageView coach_photo;
	}

	/**
	 * Each header tile opens its screen only when UserID is non-null; otherwise it shows the login
	 * prompt.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_headview_shopping:// 跳转到年卡页面
			if (UserID != null) {
				startActivity(new Intent(getActivity(), YearCardActivity.class));
			} else {
				go_login();
			}
			break;
		case R.id.tv_headview_lesson:// 购买课程
			if (UserID != null) {
				startActivity(new Intent( getActivity(), BuyPackage.class));
			} else {
				go_login();
			}
			break;
		case R.id.tv_headview_venue:// 教练新秀
			if (UserID != null) {
				startActivity(new Intent( getActivity(), ActivityCoachStar.class));
			} else {
				go_login();
			}
			break;
		case R.id.tv_headview_friend:// 好友
			if (UserID != null) {
				startActivity(new Intent( getActivity(), ActivityMyFriend.class));
			} else {
				go_login();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * ViewPager适配器
	 */
	private class Mybanner extends PagerAdapter {
		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 根据位置决定点击图片后的跳转
			ImageView iv = imageViews.get(position);
			// The prebuilt ImageView is reused for its page, and destroyItem removes it so it can
			// be added again later.
			container.addView(iv);
			final AdDomain domain = adList.get(position);
			iv.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {

					// Page 0 opens a web view and sends a click count, page 1 opens BuyPackage
					// after a login check, and the other pages open a web view. A URL is found
					// only if the entry at that index has the same number as its id: page 2 opens
					// only when the third ad_net entry has id 2.
					if (position == 0) {

						Intent intent1 = new Intent(getActivity(),WebView_H5.class);
						try {
							String url = vp_url_list.get(position).get(position);
							if (url != null) {
								intent1.putExtra("URL_ONE", url);
								startActivity(intent1);
								// Counts banner clicks only for page 0, and only when a URL was
								// found.
								new Thread(new AddUpClickNum()).start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (position == 1) {
						if (UserID != null) {
							startActivity(new Intent(getActivity(),BuyPackage.class));
						} else {
							go_login();
						}
					} else {

						Intent intent2 = new Intent(getActivity(),WebView_H5.class);
						try {
							String url = vp_url_list.get(position).get(position);
							if (url != null) {
								intent2.putExtra("URL_ONE", url);
								startActivity(intent2);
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
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means the pager saves no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}
	/**
	 * One single-entry map per element of the ad_net response, keyed by that element's id. It is
	 * null before the response arrives and set back to null when the response is empty.
	 */
	List<Map<Integer, String>> vp_url_list;
	Map<Integer, String> vp_url_map;

	/**
	 * Runs on its own thread but only enqueues the request; parsing happens in the Volley
	 * callback.
	 */
	public class GetViewPagerUrl implements Runnable {
		@Override
		public void run() {
			String url = "http://gym-app.example/index.php?g=home&m=ad&a=ad_net";
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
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
										JSONObject object = (JSONObject) array.get(i);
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
						public void onErrorResponse(VolleyError arg0) {

						}
					});
			mRequestQueue.add(request);
		}
	}

	/**
	 * Reports a banner click; the response and any error are ignored.
	 */
	public class AddUpClickNum implements Runnable {
		@Override
		public void run() {
			String url = "http://gym-app.example/index.php?g=home&m=ad&a=ad_count";
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						public void onResponse(String arg0) {
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError arg0) {

						}
					});
			mRequestQueue.add(request);
		}
	}

	/**
	 * 读取后台数据
	 */
	private void getUserInfo() {
		String url = "http://gym-app.example/index.php?g=home&m=user&a=user&UserNum="+ UserPhone + "&Type=0";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String arg0) {
						try {
							JSONArray array = new JSONArray(arg0);
							JSONObject job = (JSONObject) array.get(0);
							UserInfo = new HashMap<String, String>();
							UserInfo.put("IMSDKUserId",job.getString("IMSDKUserId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		mRequestQueue.add(request);
	}

	private String buildTransaction(final String type) {
		// A null type gives just the milliseconds; otherwise the type is put in front of them.
		return (type == null) ? String.valueOf(System.currentTimeMillis()): (type + System.currentTimeMillis());
	}

	/**
	 * Keeps the dots and currentItem in step with the visible page, so auto-scrolling carries on
	 * from a page the user swiped to.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		// 记录上次点的位置
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// 改变所有dot的背景
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}
	
	/**
	 * 轮播切换任务
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (adViewPager) {
				if (imageViews.isEmpty()) {
					return;
				}
				// Wraps around: with three images, index 2 goes back to 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
}
