/*
 * Shows a paged, pull-to-refresh feed of posts for one topic, with an auto-scrolling banner above
 * it. Users can like posts, add authors as friends, open comments, profiles, photos and videos,
 * and share to WeChat. onCreateView loads the stored user, creates the Volley queue and calls
 * initview, which starts background threads whose requests fill UserInfo, listItems2 and adList;
 * after one second it posts message 1 to handlist so the main thread attaches the banner header,
 * its pager adapter and MyAdapter. Later reloads follow the same path: clear listItems2, reset
 * PageNo to 1, call inData, then send handlist a code that rebuilds or refreshes the adapter.
 * listItems2, PageNo, adList, imageViews and currentItem are shared by the fragment, its inner
 * adapters and the scroll task.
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
 * Implements the XListView refresh and load-more callbacks and the click handler for the four menu
 * header entries; both are registered in initview.
 */
@SuppressLint("UseSparseArrays")
public class ShouyeFindfragmentHuati extends Fragment implements XListView.IXListViewListener, View.OnClickListener {
	private XListView fragment_find_list,mHeaderListView;
	private View view, view_banner,headview_four_menu,header_hot;// 定义一个view、头布局
	/**
	 * Backing rows of the feed, one map per post keyed by the names set in inData. MyAdapter holds
	 * this same instance, so clear() and add() here appear after notifyDataSetChanged, while a new
	 * list would need a new adapter.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private final String TAG = "XListViewActivity";
	private PopupWindow pop = null;	private LinearLayout ll_popup;
	private View dot0, dot1, dot2, dot3, dot4;private RelativeLayout tv_headview_shopping, tv_headview_lesson, tv_headview_venue,tv_headview_friend;
	private ViewPager adViewPager;
	/**
	 * Banner entries parsed by getBannerAd; Mybanner takes its page count from this list but its
	 * page views from imageViews at the same index, so the two lists must grow in step.
	 */
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	/**
	 * One ImageView per banner entry, appended by addDynamicView and never removed here;
	 * ScrollTask wraps its index around this list's size.
	 */
	private List<ImageView> imageViews;// 滚动图片
	private List<View> dots, dotList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private RequestQueue mRequestQueue;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the banner page to show; written by ScrollTask on the scheduler thread and by
	 * MyPageChangeListener, read by handler on the main thread.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * Created on the main thread, so handleMessage runs there; ScrollTask only posts an empty
	 * message because the ViewPager has to be changed from the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(currentItem);// 更新图片
		}
	};

	/**
	 * Plain main-thread handler, used only to delay onRefresh's reload by one second.
	 */
	private Handler mHandler;
	/**
	 * Main-thread handler that applies feed results by message code: 1 first display, 2 load-more
	 * finished, 3 rebuild after a like, 4 stop the loading indicators, 5 toast and rebuild after
	 * adding a friend. Assigned in initview.
	 */
	private Handler handlist = null;
	private MyAdapter mAdapter;
	private MyApplication mAplication;
	/**
	 * Banner click targets from GetViewPagerUrl, each a map with one entry from the server id to a
	 * URL; set to null when the response array is empty.
	 */
	List<Map<Integer, String>> vp_url_list;
	Map<Integer, String> vp_url_map;
	/**
	 * PageNo is the 1-based page that inData sends; onLoadMore increments it and every full reload
	 * resets it to 1. UserID and UserPhone come from the local user row, and UserID != null is the
	 * login check used before every user action.
	 */
	private ProgressDialog dialog = null;private int PageNo = 1;private String UserID = "",UserPhone;
	/**
	 * Scratch field that inData reassigns to a fresh map for each parsed post.
	 */
	private Map<String, Object> list;
	/**
	 * shouye_Id is the topic value taken from MyApplication and sent as Topic by inData.
	 * IMSDKUserId is the local user's id from the database, used to choose between the own profile
	 * and a friend profile. UserInfo holds the server copy loaded by getUserInfo.
	 */
	private String shouye_Id;private String IMSDKUserId = "";private Map<String, String> UserInfo;
	//分享到微信good
	 private IWXAPI api;
	 //微信分享end
	 //近几期话题列表
		private ArrayList<HotHuatiAdapterRoot> mHuatiHeaderList;
		/**
		 * initDataHeader notifies this adapter only when it is non-null; the parsed topics are
		 * stored in mHuatiHeaderList either way.
		 */
		private HotHuatiHeaderAdapter mHotHuatiAdapter;
	/**
	 * Shared field that MyAdapter.getView reassigns on every call, so it only ever describes the
	 * row currently being bound.
	 */
	private ViewHolder holder = null;
	/**
	 * Order matters here: the user row and the Volley queue must exist before initview starts its
	 * background requests. initview must also create mHuatiHeaderList before initDataHeader's
	 * callback appends to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, container, false);
		mAplication=(MyApplication)getActivity().getApplication();
		shouye_Id = mAplication.ShouyeID;
		//分享到微信
		    Constants constants = new Constants();
			api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		//微信分享
		UserService service1 = new UserDao(getActivity());
		// Reads the stored user for the argument "1"; the returned map supplies UserID, UserPhone
		// and IMSDKUserId, which later request URLs and the login checks depend on.
		String[] selectionArgs1= {"1"};
		Map<String, Object> map1= service1.vewUser(selectionArgs1);
		UserID = (String) map1.get("UserID");UserPhone = (String) map1.get("UserPhone");
		IMSDKUserId = (String) map1.get("IMSDKUserId");
		// Created before initview because GetViewPagerUrl, getUserInfo, inData and getBannerAd all
		// add requests to this queue, some of them from worker threads.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		initview();
		initDataHeader();
		// Reads the screen width in pixels so the banner can fill the width at a fixed ratio.
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
//       设置ViewPager的宽为屏幕的宽
       ViewGroup.LayoutParams layoutParams = adViewPager.getLayoutParams();
       layoutParams.width = width;
       adViewPager.setLayoutParams(layoutParams);
//       banner图片比例是 206:100
       ViewGroup.LayoutParams layoutParams1 = adViewPager.getLayoutParams();
       // Height is the width divided by 2.06. For example, a 1080-pixel screen gives 1080 / 2.06 =
       // 524.27, which the cast truncates to 524.
       layoutParams1.height = (int)(width * 1.0 / (206.0 / 100.0));
       adViewPager.setLayoutParams(layoutParams1);
		return view;
	}
	//获取话题头部的数据
		private void initDataHeader() {
			RequestParams params = new RequestParams("http://app.example/index.php?g=home&m=find&a=topic_head");
	        x.http().get(params, new Callback.CacheCallback<String>() {

	            @Override
	            public void onSuccess(String result) {
	                Log.e("result", result+"---->>>");
	                JSONArray jsonArray;
					try {
						// The response must be a JSON array. getString throws when any of the six
						// keys is missing, which stops the loop but keeps the entries already
						// added.
						jsonArray = new JSONArray(result);
						JSONObject obj;
		                HotHuatiAdapterRoot jszhe;
		                for(int i=0; i<jsonArray.length(); ++i){
		                    jszhe = new HotHuatiAdapterRoot();
		                    obj = jsonArray.getJSONObject(i);

		                    jszhe.id = obj.getString("id");
		                    jszhe.name = obj.getString("name");
		                    jszhe.img = obj.getString("img");
		                    jszhe.sort = obj.getString("sort");
		                    jszhe.info = obj.getString("info");
		                    jszhe.type = obj.getString("type");
		                    mHuatiHeaderList.add(jszhe);
		                 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	                if (mHotHuatiAdapter != null) {
	                    mHotHuatiAdapter.notifyDataSetChanged();
	                }
	            }

	            @Override
	            public void onError(Throwable ex, boolean b) {
	            }

	            @Override
	            public void onCancelled(Callback.CancelledException e) {

	            }

	            @Override
	            public void onFinished() {

	            }

	            @Override
	            public boolean onCache(String s) {
	                return false;
	            }
	        });
		}

	/**
	 * Builds the feed list, the banner header, the hidden menu header and the share popup, then
	 * starts loading. GetViewPagerUrl runs first on its own thread, so view and mRequestQueue must
	 * already be set.
	 */
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private void initview() {new Thread(new GetViewPagerUrl()).start();
		fragment_find_list = (XListView) view.findViewById(R.id.fragment_find_list);
		LayoutInflater flater = LayoutInflater.from(getActivity());
		view_banner = flater.inflate(R.layout.banner, null);// 加载布局
		headview_four_menu=flater.inflate(R.layout.new_find_frag_headview, null);
		// The menu header is inflated and wired for clicks but starts hidden, and only view_banner
		// is added to the list as a header.
		headview_four_menu.setVisibility(View.GONE);
		//设置数据
		mHuatiHeaderList = new ArrayList<>();
		// Enables the footer so that XListView calls onLoadMore.
		fragment_find_list.setPullLoadEnable(true);// 设置允许加载更多
		fragment_find_list.setXListViewListener(this);// 设置哪个类实现了加载和刷新数据的接口
		mImageLoader = ImageLoader.getInstance();
		// Banner image options: xun_lian77 is shown while loading, for an empty URL and on
		// failure. Nothing is cached in memory or on disk. RGB_565 uses two bytes per pixel
		// instead of four, and EXACTLY scales to the target size.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xun_lian77).showImageForEmptyUri(R.drawable.xun_lian77)
				.showImageOnFail(R.drawable.xun_lian77).cacheInMemory(false).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		adViewPager = (ViewPager) view_banner.findViewById(R.id.vp_find_fragment);// 新建滚动图片
		// The banner pager starts hidden; it still receives an adapter and auto-scroll once
		// message 1 arrives.
		adViewPager.setVisibility(View.GONE);
		//头布局菜单的点击事件
		tv_headview_shopping=(RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_shopping);
		tv_headview_lesson=(RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_lesson);
		tv_headview_venue=(RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_venue);
		tv_headview_friend=(RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_friend);
		tv_headview_shopping.setOnClickListener(this);
		tv_headview_lesson.setOnClickListener(this);
		tv_headview_venue.setOnClickListener(this);
		tv_headview_friend.setOnClickListener(this);
		//...分享布局PopUpWindow good
		pop = new PopupWindow(getActivity());
		 // This local view shadows the fragment's view field; for the rest of initview it refers
		 // to the popup content, not the fragment layout.
		 View view = LayoutInflater.from(getActivity()).inflate( R.layout.item_sharewindows, null);ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);pop.setBackgroundDrawable(new BitmapDrawable());pop.setFocusable(true);
		 pop.setOutsideTouchable(true);pop.setContentView(view);	RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		 ImageView bt1 = (ImageView) view.findViewById(R.id.item_popupwindows_camera);	ImageView bt0 =(ImageView) view.findViewById(R.id.item_popupwindows_pengyouquan);
		 ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		 // Tapping the popup's root area closes it and clears the slide-in animation that the row
		 // share button started.
		 parent.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pop.dismiss();ll_popup.clearAnimation();
							}
						});
		 
		 // Chat share: sends a webpage card with a fixed link, title and description, plus a
		 // thumbnail decoded from log_72, to a single WeChat conversation.
		 bt1.setOnClickListener(new View.OnClickListener() {		//微信
				@Override
				public void onClick(View v) {
					WXWebpageObject webpage = new WXWebpageObject();
		            webpage.webpageUrl = "http://app.example/index.php?g=home&m=index&a=index";
		            WXMediaMessage msg = new WXMediaMessage(webpage);
		            msg.title = "我的第一条秀分享";
		            msg.description = "大家好这是我的第一条秀！";
		            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
		            // The thumbnail is converted to bytes because WXMediaMessage carries its
		            // preview as raw image data.
		            msg.thumbData = Util.bmpToByteArray(thumb, true);
		            SendMessageToWX.Req req = new SendMessageToWX.Req();
		            // The transaction id is "webpage" followed by the current millis, for example
		            // webpage123456, so each request gets its own id.
		            req.transaction = buildTransaction("webpage");
		            req.message = msg;
		            req.scene = SendMessageToWX.Req.WXSceneSession;
		            api.sendReq(req);
					   }
				});
		 
		 // Timeline share: the same message as the chat button, differing only in the scene, which
		 // posts it to the user's timeline.
		 bt0.setOnClickListener(new View.OnClickListener() {		//朋友圈
				@Override
				public void onClick(View v) {
					   WXWebpageObject webpage = new WXWebpageObject();
			            webpage.webpageUrl = "http://app.example/index.php?g=home&m=index&a=index";
			            WXMediaMessage msg = new WXMediaMessage(webpage);
			            msg.title = "我的第一条秀分享";
			            msg.description = "大家好这是我的第一条秀！";
			            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
			            msg.thumbData = Util.bmpToByteArray(thumb, true);
			            SendMessageToWX.Req req = new SendMessageToWX.Req();
			            req.transaction = buildTransaction("webpage");
			            req.message = msg;
			            req.scene = SendMessageToWX.Req.WXSceneTimeline;
			            api.sendReq(req);
				}
			});
		// This button only closes the popup and shows a toast near the top of the screen; no
		// request is sent.
		bt2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();ll_popup.clearAnimation();
						Toast toast = Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 3);// 表示位置
						toast.show();
					}
				});
		bt3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();ll_popup.clearAnimation();
					}
				});
		// Background thread that queues the user, feed and banner requests and then, after one
		// second, asks handlist to attach the list adapters. Volley delivers responses on the main
		// thread, so data that arrives after message 1 reaches the screen through the notify calls
		// in its callbacks.
		new Thread() {
			@Override
			public void run() {
				// 根据网络获取的数据列表
				getUserInfo();
				inData();
				getBannerAd();
				// Handler 接收
				Message msg = new Message();
				msg.what = 1;
				try {
					Thread.sleep(1000);
					handlist.sendMessage(msg);
				} catch (InterruptedException e) {e.printStackTrace();}
			}
		}.start();
		handlist = new Handler() { // 显示列表内容
			public void handleMessage(Message msg) {super.handleMessage(msg);
				switch (msg.what) {
				// First display: the banner header is added before setAdapter, which older
				// ListView versions require. Banner pages are built from whatever adList holds,
				// auto-scroll starts, and MyAdapter is bound to listItems2.
				case 1:
					//头部的秀banner
					fragment_find_list.addHeaderView(view_banner);
					addDynamicView();
					adViewPager.setAdapter(new Mybanner());
					startAd();
					mAdapter = new MyAdapter(getActivity(),listItems2);
					fragment_find_list.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				// Load-more finished: inData has already appended the rows to the shared list, so
				// a notify and stopping the footer are enough.
				case 2:
					mAdapter.notifyDataSetChanged();onLoad();
					break;
				// After a successful like: a new adapter over the cleared list, which inData is
				// refilling, so every row is bound again.
				case 3:
					mAdapter = new MyAdapter(getActivity(), listItems2);fragment_find_list.setAdapter(mAdapter);
					break;
				case 4:
					onLoad();
					break;
				// After a friend is added: confirms with a toast, then rebinds a new adapter over
				// the reloading list, as code 3 does.
				case 5:
					Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
					mAdapter = new MyAdapter(getActivity(), listItems2);fragment_find_list.setAdapter(mAdapter);
					break;
				}
			}
		};
		mHandler = new Handler();
	}
	/**
	 * Asks whether to log in. Confirming starts MainActivity and finishes the host activity, so
	 * the user leaves this screen; cancelling does nothing. Every action guarded by UserID != null
	 * calls this in its else branch.
	 */
	public void go_login() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent intent_login = new Intent(getActivity(),MainActivity.class);startActivity(intent_login);
						getActivity().finish();
					}});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}
	// 获取banner广告
	private void getBannerAd() {
		// Requests the banner ads. Each array element becomes an AdDomain with the fixed id "1",
		// its image URL and its target URL, and is appended to adList.
		StringRequest stringbanner = new StringRequest("http://app.example/index.php?g=home&m=ad&a=ad_list&Type=0",new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = arr.getJSONObject(i);
						AdDomain adDomain = new AdDomain();adDomain.setId("1");
						adDomain.setImgUrl(jsonObject.getString(("Xiu_Adv_Img")).toString());
						
						adDomain.setAd(true);adDomain.setTargetUrl(jsonObject.getString(("Xiu_Adv_Url")));
						adList.add(adDomain);}
					// Until message 1 sets Mybanner, the images are built there from adList. After
					// that point, new image views are added here and the pager is told its count
					// has changed.
					if (adViewPager.getAdapter() != null) {
						addDynamicView();
						adViewPager.getAdapter().notifyDataSetChanged();
					}
				}catch (JSONException e) {	e.printStackTrace();}}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {	
				}
		});mRequestQueue.add(stringbanner);}
	private void startAd() {
		// A single scheduler thread runs ScrollTask after one second and then every four seconds,
		// independently of how long each run takes.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);// 图片滚动
	}

	// 当有新数据到来时，改变界面展示
	private void addDynamicView() {
		// Appends one ImageView per current adList entry. displayImage loads asynchronously, so
		// the view is added at once and filled when its image arrives; Mybanner picks views by
		// page position.
		for (int i = 0; i < adList.size(); i++) {
			try {
				ImageView imageView = new ImageView(getActivity());			
				mImageLoader.displayImage(adList.get(i).getImgUrl(),imageView, options);imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews.add(imageView);
			} catch (Exception e) {	e.printStackTrace();}}
	}
	/**
	 * Fetches page PageNo of posts for this topic and user, and appends each element as a map to
	 * listItems2. An empty array means there are no more pages, so only the refresh and load-more
	 * indicators are stopped.
	 */
	private void inData(){
		// For example, PageNo 2, UserID 15 and topic 3 produce
		// ...&PageNo=2&Type=0&UserId=15&Topic=3.
		String strUrl="http://app.example/index.php?g=home&m=show&a=show_list&PageNo="+PageNo+"&Type="+0+"&UserId="+UserID+"&Topic="+shouye_Id;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A non-array response throws JSONException, which is only printed; the list and
				// the indicators stay as they were.
				try {
					JSONArray arr = new JSONArray(response);
					if (arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObject = (JSONObject) arr.get(i);
						list = new HashMap<String, Object>();
						list.put("Xiu_D_Id",jsonObject.getString("Xiu_D_Id"));                                          //秀id
						list.put("friend_name",jsonObject.getString("Xiu_D_UserName"));           //用户名
						list.put("friend_time",jsonObject.getString("Xiu_D_SendDate"));           //时间
						list.put("cover_user_photo",jsonObject.getString("Xiu_D_UserHeadImg"));      //用户头像
						list.put("friend_venue",jsonObject.getString("Xiu_D_ClubName"));           //club名称
						list.put("Xiu_D_FitLabel",jsonObject.getString("Xiu_D_FitLabel"));           //健身标签
						list.put("Xiu_D_Content",jsonObject.getString("Xiu_D_Content"));           //说说内容
						list.put("Xiu_D_PicUrl",jsonObject.getString("Xiu_D_PicUrl"));           //说说图片
						list.put("Xiu_D_VideoUrl",jsonObject.getString("Xiu_D_VideoUrl"));           //视频
						list.put("Xiu_D_Approving",jsonObject.getString("Xiu_D_Approving"));           //赞
						list.put("Xiu_D_Commentary",jsonObject.getString("Xiu_D_Commentary"));           //评论
						list.put("Xiu_D_FriendNum",jsonObject.getString("Xiu_D_FriendNum"));
						list.put("Xiu_D_Approving_People",jsonObject.getString("Xiu_D_Approving_People"));           //点赞人物名称
						// Xiu_D_IsApproving and Xiu_D_IsFriend are stored as Integer and every
						// other field as String; getView casts them back with exactly these types.
						list.put("Xiu_D_IsApproving",jsonObject.getInt("Xiu_D_IsApproving"));           //是否点赞
						list.put("Xiu_D_IMSDKUserId",jsonObject.getString("Xiu_D_IMSDKUserId"));           //imsdkuserID
						list.put("Xiu_D_IsFriend",jsonObject.getInt("Xiu_D_IsFriend"));           //是否是好友
						list.put("Xiu_D_Coach",jsonObject.getString("Xiu_D_Coach"));           //是否是教练
						listItems2.add(list);
						
					}
					// The adapter holds this same list, so a notify is enough. Before message 1
					// creates the adapter, the rows simply wait in listItems2.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}else {
					onLoad();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures show a long toast; the indicators are not stopped here.
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();	
			}
		});
		mRequestQueue.add(stringRequest);
	}
	/**
	 * Ends both the pull-down and the footer loading states and sets the refresh label text.
	 */
	private void onLoad() {
		fragment_find_list.stopRefresh();fragment_find_list.stopLoadMore();fragment_find_list.setRefreshTime("刚刚");
	}

	/**
	 * After a one-second delay on the main thread: empties the rows, restarts at page 1, binds a
	 * fresh adapter to the empty list and ends the indicators. The new page appears when inData's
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
				PageNo = 1;inData();
				mAdapter = new MyAdapter(getActivity(), listItems2);fragment_find_list.setAdapter(mAdapter);
				onLoad();
			}
		}, 1000);
	}
	/**
	 * Advances PageNo and queues the next page from a worker thread. After two seconds it sends
	 * message 2 to notify and stop the footer, or message 4 if listItems2 is null.
	 */
	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				try {
					PageNo++;inData();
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
			}
		}.start();
	}
	/**
	 * ListView adapter over post maps. getView binds one post per row and wires its share, friend,
	 * video, comment, like, liker list, picture and avatar actions. Successful like and add-friend
	 * requests reload page 1 through handlist.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater listContainer;   // 视图容器(用来导入列表布局和相应的内容)
		private List<Map<String, Object>> listItems;  // 存放文本
		private Context mContext;
		private ArrayList<HotHuatiAdapterRoot> mHuatiHeaderList;
		
		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			listItems = data;
			mHuatiHeaderList=mHuatiHeaderList;
			try {
				listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public int getCount() {
			// A null list is reported as empty.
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

		/**
		 * Reuses convertView through the ViewHolder stored in its tag. Because rows are recycled,
		 * each visibility and listener is set on every call, in both branches of each case.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				// 获取list_item布局文件的试图
				convertView = listContainer.inflate(R.layout.item_find, null);
				holder.view_show = convertView.findViewById(R.id.view_show);
				holder.text_bar = (TextView) convertView.findViewById(R.id.tv_bar);
				
				holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);// 头像
				holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);holder.friend_time = (TextView) convertView.findViewById(R.id.friend_time);holder.videourl = (TextView) convertView.findViewById(R.id.videourl);
				holder.haoyou = (LinearLayout) convertView.findViewById(R.id.haoyou);holder.item_photo = (MyGridView) convertView.findViewById(R.id.pic_view);holder.find_frag_addfriend = (LinearLayout) convertView.findViewById(R.id.find_frag_addfriend);
				holder.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto);holder.praise_list = (TextView) convertView.findViewById(R.id.praise_list);holder.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
				holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);holder.friend_venue = (TextView) convertView.findViewById(R.id.friend_venue);
				holder.fitLabel = (MyGridView) convertView.findViewById(R.id.fitLabel);holder.content = (TextView) convertView.findViewById(R.id.content);holder.dianzan = (LinearLayout) convertView.findViewById(R.id.dianzan);
				holder.praise = (TextView) convertView.findViewById(R.id.praise);holder.dzbianhua = (TextView) convertView.findViewById(R.id.dzbianhua);holder.plus_fr = (TextView) convertView.findViewById(R.id.plus_fr);
				holder.praise_margin = (LinearLayout) convertView.findViewById(R.id.praise_margin);holder.fenxiang = (LinearLayout) convertView.findViewById(R.id.fenxiang);holder.coach_photo = (ImageView) convertView.findViewById(R.id.coach_photo);
				holder.textView_juli = (TextView) convertView.findViewById(R.id.textView_juli);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//设置title
			if(position == 0){
				// Only the first row shows the section title. Other rows hide it, which matters
				// when a recycled first row still has its title visible.
				holder.text_bar.setText("精选话题");
				holder.view_show.setVisibility(View.GONE);
				holder.text_bar.setVisibility(View.VISIBLE);
			}else {
				holder.view_show.setVisibility(View.GONE);
				holder.text_bar.setVisibility(View.GONE);
			}
			// 分享
			holder.fenxiang.setOnClickListener(new View.OnClickListener() {	//good
				@Override
				public void onClick(View v) {
					// Slides the popup content in and shows the single shared popup at the bottom
					// of the fragment view; the popup carries nothing from this row.
					ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.activity_translate_in));
					pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);                                    
				} });
			//需要显示为教练的用户........
			String str_coach_photo = (String) listItems.get(position).get(
					"Xiu_D_Coach");if(str_coach_photo.equals("1")){holder.coach_photo.setVisibility(View.VISIBLE);}else {holder.coach_photo.setVisibility(View.GONE);}
			// Appending ?<current millis> makes the avatar URL different on each bind, so the
			// loader fetches it again rather than reusing a cached copy; for example, a.jpg
			// becomes a.jpg?123456.
			String times = "?" + String.valueOf((System.currentTimeMillis()));
			mImageLoader.displayImage((String) listItems.get(position).get("cover_user_photo") +times,holder.cover_user_photo);
			holder.friend_name.setText((String) listItems.get(position).get("friend_name"));
			holder.friend_time.setText((String) listItems.get(position).get("friend_time"));
			String friend_venue;
			// A club name equal to the text "null" is shown as a single space.
			if (listItems.get(position).get("friend_venue").equals("null")) {
				friend_venue=" ";
			}else {
				friend_venue=(String) listItems.get(position).get("friend_venue");
			}
			holder.friend_venue.setText(friend_venue);
			final String fname = (String) listItems.get(position).get("friend_name");
			// The cast must match the Integer that inData stored with getInt; any other type here
			// would throw ClassCastException.
			final int isFriend = (Integer) listItems.get(position).get("Xiu_D_IsFriend");
			final String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
			// For non-friends, plus_fr and haoyou are hidden, but haoyou still gets a handler that
			// asks for confirmation and then calls method_addfriend, refusing when the author's IM
			// id equals the one in UserInfo.
			if (isFriend==0) {
				holder.plus_fr.setVisibility(View.GONE);
				if (UserInfo != null && UserImsdkId.equals(UserInfo.get("IMSDKUserId"))) {
					holder.plus_fr.setVisibility(View.GONE);
				}holder.haoyou.setVisibility(View.GONE);
				holder.haoyou.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserID!=null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());						
							builder.setMessage("是否添加"+fname+"为好友");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (UserImsdkId.equals(UserInfo.get("IMSDKUserId"))) {
											Toast.makeText(getActivity(), "不允许添加自己为好友", Toast.LENGTH_SHORT).show();
										} else {
											method_addfriend(UserID, UserImsdkId);}}});
							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {}});
							AlertDialog Captchabuilder = builder.create();
							Captchabuilder.show();
						}else{
							go_login();
						}
					}
				});
			}else {
			holder.haoyou.setVisibility(View.GONE);
			}
			holder.content.setText((String) listItems.get(position).get("Xiu_D_Content"));
			final String VideoUrl = (String) listItems.get(position).get("Xiu_D_VideoUrl");
			// Rows with an empty video URL hide the video link. Other rows open the link with
			// ACTION_VIEW typed video/mp4, leaving the choice of player to the system.
			if (VideoUrl.equals("")||VideoUrl==null) {holder.videourl.setVisibility(View.GONE);} else {holder.videourl.setVisibility(View.VISIBLE);	
			final Uri uri = Uri.parse((String) listItems.get(position).get("Xiu_D_VideoUrl")); // 视频播放
			holder.videourl.setOnClickListener(new View.OnClickListener() {@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/mp4");startActivity(intent);
				}});
			}
			// The comments screen receives the whole post map as a Serializable extra; the cast
			// holds because inData stores HashMap instances.
			holder.pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserID!=null) {
						Intent intent_friend = new Intent(getActivity(),Comment.class);
						intent_friend.putExtra("show", (Serializable)listItems.get(position));startActivity(intent_friend);
					}else {
						go_login();
					}
					
				}
			});
			holder.evaluate.setText((String) listItems.get(position).get("Xiu_D_Commentary"));
			// A value of 0 means not yet liked: the empty icon is shown and a click sends the
			// like. Otherwise the filled icon is shown and the listener is cleared, so a recycled
			// row cannot send a like.
			int IsApproving = (Integer) listItems.get(position).get("Xiu_D_IsApproving");
			// 判断是否点赞
			if (IsApproving == 0) {
				holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
				final String id = (String) listItems.get(position).get("Xiu_D_Id");
				holder.dianzan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserID!=null) {
							 dianzan(UserID, id);
						}else {
							go_login();
						}
					}
				});
			} else {
				holder.dianzan.setOnClickListener(null);
				holder.dzbianhua.setBackgroundResource(R.drawable.like_it);holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));
			}
			// Likers arrive as a JSON array string. The strip is padded 120 pixels per liker,
			// capped at four; for example, 3 likers give 360 and 7 give 480. An empty array hides
			// the strip, and malformed JSON leaves it as it was recycled.
			String StrAppPeo = (String) listItems.get(position).get("Xiu_D_Approving_People");
			try {
				JSONArray StrPeoJson = new JSONArray(StrAppPeo);
				if (StrPeoJson.length() != 0) {
					int left;
					if (StrPeoJson.length()>4) {
						left= 4*120;
					}else{
						left=StrPeoJson.length()*120;
					}
					holder.praise_margin.setPadding(left, 0, 0,0);holder.find_frag_addfriend.setVisibility(View.VISIBLE);
					FphotoAdapter fPhoto = new FphotoAdapter(mContext, StrAppPeo);holder.fphoto.setAdapter(fPhoto);holder.praise_list.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				} else {
					holder.find_frag_addfriend.setVisibility(View.GONE);}
			} catch (JSONException e1) {e1.printStackTrace();}
			// Opens the liker list for this post, passing its Xiu_D_Id, once the user is logged
			// in.
			holder.find_frag_addfriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserID!=null) {
						Intent UserFriends = new Intent(getActivity(),ZanAddfriend.class);
						String Xiu_id = (String) listItems.get(position).get("Xiu_D_Id");UserFriends.putExtra("Xiu_id", Xiu_id);startActivity(UserFriends);
					}else {
						go_login();
					}
					
				}
			});
			// Fitness labels also arrive as a JSON array string. FitLabelAdapter receives the raw
			// string, and the grid is hidden when the array is empty.
			String str = (String) listItems.get(position).get("Xiu_D_FitLabel");
			try {
				JSONArray json = new JSONArray(str);
				if (json.length() != 0) {
					holder.fitLabel.setVisibility(View.VISIBLE);FitLabelAdapter fit = new FitLabelAdapter(mContext, str);holder.fitLabel.setAdapter(fit);
				} else {
					holder.fitLabel.setVisibility(View.GONE);}
			} catch (JSONException e1) {e1.printStackTrace();}
			// Picture URLs arrive the same way. Inside onItemClick, position is the thumbnail's
			// grid index, which shadows the row position, and it is passed to imageBiger together
			// with the same JSON string.
			final String pstr = (String) listItems.get(position).get("Xiu_D_PicUrl");
			try {
				JSONArray pjson = new JSONArray(pstr);
				if (pjson.length() != 0) {
					holder.item_photo.setVisibility(View.VISIBLE);PhotoAdapter mygridview = new PhotoAdapter(mContext, pstr);holder.item_photo.setAdapter(mygridview);
					holder.item_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
							imageBiger(position,pstr);
						}});
				} else {
					holder.item_photo.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {e1.printStackTrace();}
			// Compares the author's IM id with the locally stored IMSDKUserId. A match opens
			// PersonCenter; any other id opens FriendCenter with that id.
			holder.cover_user_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserID!=null) {
						String Xiu_D_IMSDKUserId = (String) listItems.get(position).get(
				"Xiu_D_IMSDKUserId");
				if (Xiu_D_IMSDKUserId.equals(IMSDKUserId)) {	
					Intent PersonCenter1 = new Intent(getActivity(),PersonCenter.class);startActivity(PersonCenter1);
				} else {Intent intent = new Intent(getActivity(),FriendCenter.class);String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
				intent.putExtra("IMSDKUserId", UserImsdkId);startActivity(intent);
				}
					}else {
						go_login();
					}
				}
			});
			return convertView;}
		/**
		 * Opens the full-screen viewer at the tapped index, with the whole URL array string and
		 * image_value "0".
		 */
		private void imageBiger(int position, String str) {
			Intent intent = new Intent(getActivity(), ImagePagerActivity.class);intent.putExtra("image_urls", str);intent.putExtra("image_index", position);intent.putExtra("image_value", "0");
			startActivity(intent);}
		// 添加好友
		public void method_addfriend(final String UserId,final String UserImsdkId) {
			// The worker thread only builds and queues the request, and the response arrives on
			// the main thread. A Result of 8000 in any element clears the feed, reloads page 1 and
			// sends message 5; any other result changes nothing.
			new Thread() {
				@Override
				public void run() {
					RequestQueue mRequestQueue = ShouyeFindfragmentHuati.this.mRequestQueue;
					String strUrl = "http://app.example/index.php?g=home&m="
							+ "user&a=nexus&Type=0&UserId=" + UserId
							+ "&UserImsdkId=" + UserImsdkId;
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject jsonObject = (JSONObject) arr
													.get(i);
											String Result = jsonObject
													.getString("Result");
											if (Result.equals("8000")) {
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
									Log.e("TAG", "失败StringRequest");
								}
							});
					mRequestQueue.add(stringRequest);
				}
			}.start();
		}
		// 点赞
		public void dianzan(final String UserId, final String id) {
			// Sends a like for the post id. A Result of 6000 clears the feed, reloads page 1 and
			// sends message 3 to rebind; other results leave the rows unchanged.
			new Thread() {
				@Override
				public void run() {
					RequestQueue mRequestQueue = ShouyeFindfragmentHuati.this.mRequestQueue;
					String strUrl = "http://app.example/index.php?g=home&m="
							+ "show&a=praise&UserId=" + UserId + "&Id=" + id;
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {
											JSONObject jsonObject = (JSONObject) arr
													.get(i);
											String Result = jsonObject
													.getString("Result");
											if (Result.equals("6000")) {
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
									Log.e("TAG", "失败StringRequest");
								}
							});
					mRequestQueue.add(stringRequest);
				}
			}.start();
		}
	}
	/**
	 * Looks up the user by phone number and keeps only the first element's IMSDKUserId in
	 * UserInfo. getView reads it to spot the user's own posts; until the response arrives,
	 * UserInfo stays null.
	 */
	private void getUserInfo() {
		String url = "http://app.example/index.php?g=home&m=user&a=user&UserNum="+UserPhone+"&Type=0";
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					JSONArray jar = new JSONArray(arg0);
					JSONObject job = (JSONObject)jar.get(0);
					UserInfo = new HashMap<String, String>();UserInfo.put("IMSDKUserId", job.getString("IMSDKUserId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}
				});mRequestQueue.add(request);
	}
	/**
	 * Holds a row's child views so that getView looks them up only once per inflated row.
	 */
	public final class ViewHolder {
		private TextView videourl;
		// 点赞评论分享
		private LinearLayout haoyou, pinglun, dianzan,praise_margin, fenxiang;
		private TextView friend_name, text_bar, plus_fr, friend_time,friend_venue,praise, content, praise_list, evaluate;
		private CircularImage cover_user_photo;
		private MyGridView item_photo, fitLabel, fphoto;
		private TextView dzbianhua;
		private View view_show;
		private ImageView coach_photo;
		private TextView textView_juli;
		private LinearLayout find_frag_addfriend;
	}
	

	/**
	 * 获取ViewPager中的显示视频或者图片地址的接口
	 */
	public class GetViewPagerUrl implements Runnable {
		/**
		 * Runs on its own thread but only queues a request. Each response rebuilds the
		 * click-target list from scratch.
		 */
		@Override
		public void run() {
			String url = "http://app.example/index.php?g=home&m=ad&a=ad_net";
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							try {
								// 解析返回的String
								JSONArray array = new JSONArray(arg0);

								// Clearing keeps the same list instance. An empty response sets it
								// to null, after which banner clicks fail inside their try blocks
								// and open nothing.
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
										// Each map has a single entry keyed by the server id.
										// Mybanner looks up both the list index and the map key
										// with the page position, so a URL is found only when the
										// id equals its index; for example, id 0 at index 0.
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
	 * 每条广告被用户点击时 向后台提交点击次数的接口调用
	 */
	public class AddUpClickNum implements Runnable {
		/**
		 * Queues the click-count request and ignores both its response and its errors; no ad id is
		 * included in the request.
		 */
		@Override
		public void run() {
			String url = "http://app.example/index.php?g=home&m=ad&a=ad_count";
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
	 * banner的PagerAdapter
	 */
	private class Mybanner extends PagerAdapter {
		/**
		 * The page count follows adList, while the page views come from imageViews at the same
		 * index.
		 */
		@Override
		public int getCount() {
			return adList.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View)arg2);
		}
		/**
		 * Adds the prebuilt ImageView for this position to the pager; destroyItem removes it
		 * again. Page 0 opens its URL in WebView_H5 and reports the click through AddUpClickNum.
		 * Page 1 opens BuyPackage for logged-in users. Other pages open their URL without
		 * reporting.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView iv = imageViews.get(position);	
			((ViewPager) container).addView(iv);
			AdDomain domain = adList.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position==0) {
						Intent intent1 = new Intent(getActivity(),
								WebView_H5.class);
						try {
							String url = vp_url_list.get(position).get(position);
							if (url != null) {
								intent1.putExtra("URL_ONE", url);
								startActivity(intent1);
								// 跳转至H5界面的同时 调用一个访问后台的接口 点击次数加一
								new Thread(new AddUpClickNum()).start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (position==1) {
						if (UserID!=null) {
							startActivity(new Intent(getActivity(),BuyPackage.class));
						}else {
							go_login();
						}
					}else {
						Intent intent = new Intent(getActivity(),
								WebView_H5.class);
						try {
							String url = vp_url_list.get(position).get(position);
							if (url != null) {
								intent.putExtra("URL_ONE", url);
								startActivity(intent);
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
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * When the user swipes, the auto-scroll index moves to the selected page, so the next tick
		 * continues from there.
		 */
		private int oldPosition = 0;
		public void onPageScrollStateChanged(int arg0) {}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		public void onPageSelected(int position) {
			currentItem = position;
			oldPosition = position;
		}

	}

	// 每隔4秒换一张图片
	private class ScrollTask implements Runnable {	
		@Override
		public void run() {
			// Steps the index while holding the pager's lock. An empty imageViews returns early,
			// which also avoids a modulo by zero.
			synchronized (adViewPager) {
				if (imageViews.isEmpty()) {
					return;
				}
				// Wraps back to the first page; for example, with 3 images, index 2 becomes (2 +
				// 1) % 3 = 0.
				currentItem = (currentItem + 1) % imageViews.size();// +1
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
	// good 分享
	private String buildTransaction(final String type) {
        // A null type gives only the millis; otherwise the type is placed in front of them, as in
        // webpage123456.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	/**
	 * Routes the menu header taps. Each entry opens its screen only when UserID is non-null and
	 * otherwise offers login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_headview_shopping:
			if (UserID!=null) {
				startActivity(new Intent(getActivity(),YearCardActivity.class));
			}else {
				go_login();
			}
			break;
		case R.id.tv_headview_lesson://购买课程
			if (UserID!=null) {
				startActivity(new Intent(getActivity(),BuyPackage.class));
			}else {
				go_login();
			}
			break;
		case R.id.tv_headview_venue:
			if (UserID!=null) {
				startActivity(new Intent(getActivity(),ActivityCoachStar.class));
			}else {
				go_login();
			}
			break;
		case R.id.tv_headview_friend:
			if (UserID!=null) {
				startActivity(new Intent(getActivity(),ActivityMyFriend.class));
			}else {
				go_login();
			}
			break;

		default:
			break;
		}
	}
}
