/*
 * Builds a feed screen inside a pull-to-refresh list. A sport-category grid, an auto-scrolling ad
 * banner and a four-entry menu sit above the rows as headers, and the current activity, topic
 * shortcuts and an article grid sit below them as a footer. onCreateView reads the stored user,
 * calls initview to inflate and wire these views and start the network loads, then sizes the
 * banner. A background thread waits one second and then posts to handlist, which attaches the
 * headers, footer and adapters. Volley and xUtils responses fill shared fields such as adList,
 * mHuaTi, mRecyleList, vp_url_list and listItems2, then notify the matching adapter or set views
 * directly; most taps check UserID and either open a screen or call go_login.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.Constants;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.ActivityWebview;
import com.example.tjgym.R;
import com.example.tjgym.WebView_H5;
import com.example.tjgym.bean.SHouyeHuatiRoot;
import com.example.tjgym.bean.ShowRecyleRoot;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.AdDomain;
import com.example.tjgym.util.FitLabelAdapter;
import com.example.tjgym.util.FphotoAdapter;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.util.PhotoAdapter;
import com.example.tjgym.util.Util;
import com.example.tjgym.view.find.huati.ActivityHuatiXq;
import com.example.tjgym.view.find.huodong.ActivityCenter;
import com.example.tjgym.view.find.liaotian.Comment;
import com.example.tjgym.view.find.mypackage.BuyPackage;
import com.example.tjgym.view.find.shijianzhe.ActivityShijianZhe;
import com.example.tjgym.view.find.shijianzhe.ActivityThreeGanhuo;
import com.example.tjgym.view.find.shijianzhe.MessageInformActivity;
import com.example.tjgym.view.find.xiuchang.ActivityTiaoZaoMacket;
import com.example.tjgym.view.find.xunlian.ActivityXunlianMijiMessage;
import com.example.tjgym.view.find.yearcard.YearCardActivity;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.PersonCenter;
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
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
import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The fragment is also the list's refresh listener and the single click handler for the header,
 * footer and topic views; onClick tells these apart by view id.
 */
@SuppressLint("UseSparseArrays")
public class Findfragment1New extends Fragment implements IXListViewListener, OnClickListener{
						
	/**
	 * Feed rows. Each map holds the keys written in inData, and MyAdapter reads those same keys,
	 * so adding a field means changing both places. inData can also replace this list with null
	 * when a page comes back empty.
	 */
	private List<Map<String, Object>> listItems2=new ArrayList<Map<String,Object>>();	
	private XListView fragment_find_list;
	private TextView name;
	private TextView time;
	/**
	 * One holder field is shared by every getView call. It is reassigned at the start of each
	 * call, so it only ever refers to the row being built.
	 */
	private ViewHolder  holder;
	private MyAdapter mAdapter;
	private View view_header_first;
	private View view_banner;
	private View headview_four_menu;
	private View foot;
	/**
	 * Scratch reference used by inData; a fresh HashMap is created for each row before it is added
	 * to listItems2.
	 */
	private Map<String, Object> list;
	/**
	 * Replaced in onCreateView by the stored user's value. The login checks compare against null,
	 * so a user record without a UserID counts as logged out.
	 */
	private String UserID="";
	private String IMSDKUserId="";

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private RelativeLayout tv_headview_shopping;
	private RelativeLayout tv_headview_lesson;
	private RelativeLayout tv_headview_venue;
	private RelativeLayout tv_headview_friend;
	private IWXAPI api;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private MyApplication application;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private View view;
	private String activity_time;
	private Map<String, String> UserInfo;
	private RelativeLayout huodong;
	private RelativeLayout huodong1;
	private String UserPhone;
	private MyApplication   mAplication;
	
	/**
	 * Category labels for the top grid. getToopList fills this list after the adapter is built,
	 * and that works because the adapter reads this same list.
	 */
	private ArrayList<String> mGradList;
	private MyGridView mGridViewTop;
	private TopGradViewAdapeter mTopGradViewAdapter;
	private RequestQueue myRequestQueue;
	/**
	 * Id of the activity shown in the footer. handler2 sets it from initData's response, and
	 * onClick passes it on when the activity panel is tapped.
	 */
	private String activity_id;
	/**
	 * Mode flag from the activity_show response, read by onClick to pick which screen the activity
	 * panel opens.
	 */
	private String time_id;
	private Handler mHandler;
	
	private MyGridView recy_list;
	private ZiXunGrideAdapter ziXunGrideAdapter;
	/**
	 * Article entries for the footer grid. initDataRecelerView fills them and ziXunGrideAdapter
	 * shows them.
	 */
	private ArrayList<ShowRecyleRoot> mRecyleList;
	/**
	 * Queue shared by getBannerAd, inData, getUserInfo, the banner URL and click tasks, and the
	 * row actions. myRequestQueue is used only by getImage.
	 */
	private RequestQueue mRequestQueue;
	
	private RelativeLayout mShouyeTiaoZaoMarket;
	private ImageView mImageViewHuodon;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;
	private RelativeLayout mThreeMineGanhuo;
	private RelativeLayout mXunLianMessage;
	/**
	 * Topics loaded by initData. Indices 0 to 3 back the four footer icons, and onClick checks the
	 * list size before reading an index.
	 */
	ArrayList<SHouyeHuatiRoot> mHuaTi=new ArrayList<SHouyeHuatiRoot>();
	// Shows the current activity's name and remaining time once loaded
	private Handler handler2=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 291 is the what code that initData sends, and the bundle keys read here match the
			// ones it puts.
			case 291:
				name.setText(msg.getData().getString("activity_name"));
				time.setText("剩余时间："+msg.getData().getString("activity_time"));
				activity_id=msg.getData().getString("Activity_Id");
				break;
			}
		};
	};
	/**
	 * Banner ads from getBannerAd. Entry i corresponds to imageViews entry i and to pager page i.
	 */
	private List<AdDomain> adList;
	private Mybanner mybanner;
	/**
	 * One ImageView per ad, built by addDynamicView; ScrollTask uses its size as the page count.
	 */
	private List<ImageView> imageViews;
	/**
	 * Drives the banner auto-scroll. startAd creates it and onDestroy shuts it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_find, container, false);
		imageOptions = new ImageOptions.Builder()
															 .setSize(DensityUtil.dip2px(120),DensityUtil.dip2px(120))
															 .setRadius(DensityUtil.dip2px(5))
															 .setCrop(true)
															 .setImageScaleType(ScaleType.CENTER_CROP)
															 .setUseMemCache(true)
															 .setFailureDrawableId(R.drawable.xun_lian77)
															 .build();
		application = (MyApplication) getActivity().getApplication();
		mAplication=(MyApplication) getActivity().getApplication();
		// A separate queue from mRequestQueue; only getImage uses it.
		myRequestQueue=Volley.newRequestQueue(getActivity());
		new Constants();
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

		UserService service1 = new UserDao(getActivity());
		String userid1="1";
		String[] paramsl = { userid1 };
		// Reads the stored user record for the parameter "1". Its UserID, UserPhone and
		// IMSDKUserId drive the login checks, the user-info request and the avatar tap.
		Map<String, Object> paraml = service1.vewUser(paramsl);
		UserID = (String) paraml.get("UserID");
		UserPhone=(String) paraml.get("UserPhone");
		IMSDKUserId=(String) paraml.get("IMSDKUserId");
		mRequestQueue = Volley.newRequestQueue(getActivity());
		// initview has to run first. It assigns adViewPager, which is used below, and creates
		// mGradList, which getToopList then fills.
		initview();
		getToopList();
		initDataRecelerView();
		// Banner spans the screen width with a fixed aspect ratio
		WindowManager manager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();        
		manager.getDefaultDisplay().getMetrics(outMetrics);	
		int width = outMetrics.widthPixels;	       
		ViewGroup.LayoutParams layoutParamsWidth = adViewPager.getLayoutParams();
		layoutParamsWidth.width = width;
		adViewPager.setLayoutParams(layoutParamsWidth);
		ViewGroup.LayoutParams layoutParamsHei = adViewPager.getLayoutParams();
		// On a screen 1080 px wide the height is 1080 / 2.06 = 524.27, which the cast truncates to
		// 524 px.
		layoutParamsHei.height =  (int) (width*1.0/2.06);
		adViewPager.setLayoutParams(layoutParamsHei);
		
		return view;
	}
	
	private void initDataRecelerView() {
		// Loads practice articles for the footer grid through xUtils. Only onSuccess does any
		// work, so a failed or cancelled request leaves the grid empty.
		RequestParams params = new RequestParams("http://api.sportclub.example/index.php?g=home&m=find&a=practice_show");
		  x.http().get(params, new CacheCallback<String>() {
		 
			@Override
			public boolean onCache(String result) {
				// Returning false ignores any cached copy, so the grid is filled from the network
				// response.
				return false;
			}
		 
			@Override
			public void onCancelled(CancelledException arg0) {
				
			}
		 
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}
			@Override
			public void onFinished() {
				
			}
			@Override
			public void onSuccess(String arg0) {
				// Reads exactly the first six entries. If the array is shorter, getJSONObject
				// throws at the first missing index, the catch ends the loop, and the entries
				// parsed so far stay in mRecyleList.
				int l=6;
				try {
					JSONArray jsonArray=new JSONArray(arg0);
					
					for (int i = 0; i < l; i++) {
					 ShowRecyleRoot xunlmesage = new ShowRecyleRoot();
					 JSONObject jobject = jsonArray.getJSONObject(i);
					 xunlmesage.P_id=	jobject.getString("P_id");
					 xunlmesage.P_name=jobject.getString("P_name");
					 xunlmesage.P_img =	jobject.getString("P_img");
					 xunlmesage.P_read = jobject.getString("P_read");
					 mRecyleList.add(xunlmesage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after a parse failure, so any entries added before the exception are
				// still shown.
				ziXunGrideAdapter.notifyDataSetChanged();
			
			}
		});
		
		
	}
	
	ImageOptions imageOptions;
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams") 
	private void initview() {
	
		// These must exist before getBannerAd's response arrives, because that response adds to
		// adList and then builds views and notifies mybanner.
		imageViews = new ArrayList<ImageView>();
		adList=new ArrayList<AdDomain>();
		mybanner = new Mybanner();
		// The thread only enqueues a Volley request. Its response fills vp_url_list, which the
		// banner click handler reads.
		new Thread(new GetViewPagerUrl()).start();
		
		fragment_find_list = (XListView) view.findViewById(R.id.fragment_find_list);
		LayoutInflater flater = LayoutInflater.from(getActivity());
		mGradList = new ArrayList<String>();
		// Inflated without a parent; these header views are attached to the list later, in
		// handlist's case 1.
		view_header_first = flater.inflate(R.layout.fragment1_header_toop, null);
		mTopGradViewAdapter=new TopGradViewAdapeter(getActivity(), mGradList);
		view_banner=flater.inflate(R.layout.banner, null);
		headview_four_menu=flater.inflate(R.layout.new_find_frag_headview,null);
		foot=flater.inflate(R.layout.foot_xlistview, null);
		RelativeLayout relativeLayout_zixun = (RelativeLayout) foot.findViewById(R.id.relativeLayout_zixun);
		// Opens ActivityShijianZhe, the same screen as the shijianzhe panel in onClick. A null
		// UserID counts as logged out and gets the login prompt instead.
		relativeLayout_zixun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserID!= null){
				Intent intent=new Intent(getActivity(), ActivityShijianZhe.class);
				startActivity(intent);
				}else{
					go_login();
				}
			}
		});
		
		// The footer's article grid. Its adapter shares mRecyleList with initDataRecelerView, so
		// notifying the adapter after parsing shows the new items.
		recy_list = (MyGridView) foot.findViewById(R.id.recyle_list);
		
		mRecyleList = new ArrayList<ShowRecyleRoot>();
		ziXunGrideAdapter = new ZiXunGrideAdapter(getActivity(), mRecyleList);
		recy_list.setAdapter(ziXunGrideAdapter);
		mImageViewHuodon = (ImageView) foot.findViewById(R.id.iv);
		mShouyeTiaoZaoMarket = (RelativeLayout) foot.findViewById(R.id.shouye_itaozaoshichang);
		mImageView1 = (ImageView) foot.findViewById(R.id.foot_xlist_iv1);
		mImageView2 = (ImageView) foot.findViewById(R.id.foot_xlist_iv2);
		mImageView3 = (ImageView) foot.findViewById(R.id.foot_xlist_iv3);
		mImageView4 = (ImageView) foot.findViewById(R.id.foot_xlist_iv4);
		mTv1 = (TextView) foot.findViewById(R.id.foot_xlist_tv1);
		mTv2 = (TextView) foot.findViewById(R.id.foot_xlist_tv2);
		mTv3 = (TextView) foot.findViewById(R.id.foot_xlist_tv3);
		mTv4 = (TextView) foot.findViewById(R.id.foot_xlist_tv4);
		mImageView1.setOnClickListener(this);
		mImageView2.setOnClickListener(this);
		mImageView3.setOnClickListener(this);
		mImageView4.setOnClickListener(this);
		mShouyeTiaoZaoMarket.setOnClickListener(this);
		// Volley delivers the response on the main thread after initview returns, so mImageLoader
		// and options, which are set below, exist by the time the pre-M branch uses them.
		getImage();
		// Pulling up to load more is turned off, and onRefresh and onLoadMore are empty, so the
		// list does no paging of its own.
		fragment_find_list.setPullLoadEnable(false);
		fragment_find_list.setXListViewListener(this);
		
		// Universal Image Loader options with memory and disk caching off and one placeholder for
		// loading, empty URIs and failures. The banner images and the pre-M activity image use
		// them.
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
																.showStubImage(R.drawable.xun_lian77)
																.showImageForEmptyUri(R.drawable.xun_lian77)
																.showImageOnFail(R.drawable.xun_lian77)
																.cacheInMemory(false).cacheOnDisc(false)
																.bitmapConfig(Bitmap.Config.RGB_565)
																.imageScaleType(ImageScaleType.EXACTLY)
																.build();
        // Five fixed indicator dots from the banner layout. addDynamicView reveals one dot per ad,
        // and MyPageChangeListener checks positions against this list's size before highlighting.
        dots = new ArrayList<View>();
        dotList = new ArrayList<View>();
		dot0 = view_banner.findViewById(R.id.v_dot0);
		dot1 = view_banner.findViewById(R.id.v_dot1);
		dot2 = view_banner.findViewById(R.id.v_dot2);
		dot3 = view_banner.findViewById(R.id.v_dot3);
		dot4 = view_banner.findViewById(R.id.v_dot4);
		dots.add(dot0);
		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);
		dots.add(dot4);
		adViewPager = (ViewPager) view_banner.findViewById(R.id.vp_find_fragment);
		// Filled by handler2 once initData's activity response arrives.
		name=(TextView) foot.findViewById(R.id.name);
		time=(TextView) foot.findViewById(R.id.time);
		huodong1 =(RelativeLayout) foot.findViewById(R.id.huodong);
		shijianzhe = (RelativeLayout) foot.findViewById(R.id.shijianzhe);
		mThreeMineGanhuo = (RelativeLayout) foot.findViewById(R.id.three_minie_rl);
		mXunLianMessage = (RelativeLayout) foot.findViewById(R.id.shouye_xunlainjihua);

		tv_headview_shopping=(RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_shopping);
		tv_headview_lesson=(RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_lesson);
		tv_headview_venue=(RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_venue);
		tv_headview_friend=(RelativeLayout) headview_four_menu.findViewById(R.id.tv_headview_friend);
		
		// activity_rela always opens ActivityCenter without an id, while huodong routes on
		// time_id; onClick handles both.
		huodong=(RelativeLayout) foot.findViewById(R.id.activity_rela);

		tv_headview_shopping.setOnClickListener(this);
		tv_headview_lesson.setOnClickListener(this);
		tv_headview_venue.setOnClickListener(this);
		tv_headview_friend.setOnClickListener(this);
		huodong.setOnClickListener(this);
		huodong1.setOnClickListener(this);
		shijianzhe.setOnClickListener(this);
		mThreeMineGanhuo.setOnClickListener(this);
		mXunLianMessage.setOnClickListener(this);
		


		// Share sheet shown from a row's share button. Tapping the backdrop, the cancel button or
		// the third item dismisses it.
		pop = new PopupWindow(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_sharewindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for setOutsideTouchable to dismiss the popup on older
		// platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		ImageView bt1 = (ImageView) view.findViewById(R.id.item_popupwindows_camera);
		ImageView bt0 = (ImageView) view.findViewById(R.id.item_popupwindows_pengyouquan);
		ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the home-page link into a single WeChat chat (WXSceneSession), with the
				// app logo turned into thumbData by Util.bmpToByteArray.
				WXWebpageObject webpage = new WXWebpageObject();
		        webpage.webpageUrl = "http://api.sportclub.example/index.php?g=home&m=index&a=index";
		        WXMediaMessage msg = new WXMediaMessage(webpage);
		        	msg.description = "大家好这是我的第一条秀！";
		        	msg.title = "我的第一条秀分享";
		        	msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.log_72), true);
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        // buildTransaction appends the current milliseconds, so each share request gets a
		        // different transaction string.
		        req.transaction = buildTransaction("webpage");
		        req.message = msg;
		        req.scene = SendMessageToWX.Req.WXSceneSession;
		        api.sendReq(req);
			}
		});
		// Sends the same link, title and text as the chat share, but to the timeline scene.
		bt0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        WXWebpageObject webpage = new WXWebpageObject();
		        webpage.webpageUrl = "http://api.sportclub.example/index.php?g=home&m=index&a=index";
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
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				// Only shows a toast at the top of the screen; no request is sent.
				Toast toast=Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_SHORT);  
				toast.setGravity(Gravity.TOP, 0, 3);
				toast.show();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		
		// getUserInfo and getBannerAd only enqueue requests and return at once. The real work of
		// this thread is the one-second wait before posting message 1 to handlist.
		new Thread() {
			public void run() {
				getUserInfo();
				getBannerAd();
				
				Message msg = new Message();
				msg.what = 1;
				try {
					Thread.sleep(1000);
					// handlist is assigned just below, after this thread is started, so the send
					// has to come after that assignment.
					handlist.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Case 1 finishes the first layout. Cases 2, 3 and 5 refresh the feed; cases 3 and 5 build
		// a new MyAdapter over listItems2, so a list that inData replaced is picked up.
		handlist = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					{
						// Headers go in before setAdapter, which platform versions before 4.4
						// require, and they appear above the rows in this order.
						fragment_find_list.addHeaderView(view_header_first);
						fragment_find_list.addHeaderView(view_banner);
						fragment_find_list.addHeaderView(headview_four_menu);
						// Looked up through the list, whose findViewById also searches header
						// views, so this must come after addHeaderView.
						mGridViewTop=(MyGridView) fragment_find_list.findViewById(R.id.fragment1_item_toop_gradview);
						fragment_find_list.addFooterView(foot);
						mGridViewTop.setAdapter(mTopGradViewAdapter);
						// Builds views for ads that arrived before now. getBannerAd's own call
						// adds any later ones, and starting from imageViews.size() means no ad
						// gets a second view.
						addDynamicView();
						adViewPager.setAdapter(mybanner);
						try {
						adViewPager.addOnPageChangeListener(new MyPageChangeListener());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Auto-scroll starts only after the pager has its adapter, because
						// ScrollTask's messages set the current page.
						startAd();
						mAdapter = new MyAdapter(getActivity(),  listItems2);
						fragment_find_list.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case 2:
					mAdapter.notifyDataSetChanged();
					break;
				case 3:
					mAdapter = new MyAdapter(getActivity(),  listItems2);
					fragment_find_list.setAdapter(mAdapter);
					break;
				case 5:
					Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT)
							.show();
					mAdapter = new MyAdapter(getActivity(),  listItems2);
					fragment_find_list.setAdapter(mAdapter);
				}
			}
		};

		
		
				// initData only builds and enqueues requests, so this worker thread ends quickly.
				// Its results arrive later through handler2 and setImage.
				mHandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				}).start();
	}
	
	/**
	 * Adds seven fixed labels. The top-grid adapter already holds this list, so no notify is
	 * needed before handlist attaches the grid.
	 */
	private void getToopList() {
		mGradList.add("健身");
		mGradList.add("篮球");
		mGradList.add("羽莫求");
		mGradList.add("网球");
		mGradList.add("足球");
		mGradList.add("游泳");
		mGradList.add("全部");
	}
	
	public void getImage(){
		
		// Expects one object carrying Activity_Img and time. The time value is kept in time_id for
		// the activity panel's click routing.
		String url ="http://api.sportclub.example/index.php?g=home&m=activity&a=activity_show";
	
		StringRequest request1 = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				JSONObject jobj;
				try {
					jobj = new JSONObject(arg0);
					String mimage=jobj.getString("Activity_Img");
					time_id = jobj.getString("time");
					Log.e("time", time_id);
					Log.e("myImageViewHoudong", mimage);
					// On API 23 and above Picasso loads the image, skipped while the fragment is
					// detached because getActivity is then null. Older versions use Universal
					// Image Loader with the options from initview.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						  if(getActivity() != null)
						  {
							  Picasso.with(getActivity()).load(mimage).into(mImageViewHuodon);
						  }
						
					}else
					{
						mImageLoader.displayImage(mimage, mImageViewHuodon, options);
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
		myRequestQueue.add(request1);
	}
	
public void go_login()
{
	// Asks whether to log in. Confirming opens MainActivity and finishes the host activity;
	// cancelling only closes the dialog.
	new AlertDialog(getActivity()).builder()
	  .setTitle("是否登录")
	  .setCancelable(false)
	  .setPositiveButton("确定", new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	Intent intent_login=new Intent(getActivity(), MainActivity.class);
			startActivity(intent_login);
			getActivity().finish();
	    }
	  }).setNegativeButton("取消", new OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    }
	  }).show();
}
	
	private void getBannerAd() {

		// The city comes from the static MyApplication.cityflag and the user from UserID, both
		// read at the moment the request is built.
		StringRequest stringbanner = new StringRequest("http://api.sportclub.example/index.php?g=home&m=ad&a=ad_listnew&Type=0&city="+MyApplication.cityflag+"&user_id="+UserID,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr = new JSONArray(response);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = arr.getJSONObject(i);
								AdDomain adDomain = new AdDomain();
								// Every ad gets the same id "1"; banner taps are routed by pager
								// position, not by this id.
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
						}
						// Builds image views only for ads past imageViews.size(), so after
						// handlist's earlier call it adds just the new ones, then tells the pager
						// the count has changed.
						addDynamicView();
						mybanner.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mRequestQueue.add(stringbanner);
	}
	
	private void startAd() {
		// The first scroll comes after one second, then one every four seconds, all on a single
		// executor thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null until handlist's first message calls startAd. shutdownNow stops further ScrollTask
		// runs, so no more page changes are posted after destroy.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}
	

	private void initData() {
	   
		RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
		// Asks for the current activity for this user and page; only the first array element is
		// read.
		String strUrl = "http://api.sportclub.example/index.php?g=home&m=activity&a=activity&UserId="+ UserID + "&PageNo=" + PageNo + "&Type=0";
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray arr;
						try {
							arr = new JSONArray(response);
							Object obj1 = arr.get(0);
							String str = obj1.toString();
							JSONObject jsonObject = new JSONObject(str);
							String activity_name = jsonObject.getString(
									"Activity_Name").toString();
							// An Activity_Timei of "0" marks the activity as over. Otherwise the
							// text is days, hours and minutes: for example Timed 2, TimeH 5 and
							// Timei 30 give 2天5时30分.
							if (jsonObject.getString("Activity_Timei")
									.toString().equals("0")) {
								activity_time = "0分（已结束）";
							} else {
								activity_time = jsonObject.getString("Activity_Timed")
										.toString()
										+ "天"
										+ jsonObject.getString("Activity_TimeH")
												.toString()
										+ "时"
										+ jsonObject
												.getString("Activity_Timei")
												.toString() + "分";
							}
							String Activity_Id = jsonObject.getString("Activity_Id").toString();
							Message message = new Message();
							message.what = 291;
							Bundle bundle = new Bundle();
							bundle.putString("activity_name",activity_name);
							bundle.putString("activity_time",activity_time);
							bundle.putString("Activity_Id",Activity_Id);
							message.setData(bundle);
							// Sent through handler2, whose case 291 matches this what code.
							handler2.sendMessage(message);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mRequestQueue.add(stringRequest);
		// Second request, for the topics behind the four footer icons. optString is used, so a
		// missing field becomes an empty string rather than an error.
		RequestParams params1 = new RequestParams("http://api.sportclub.example/index.php?g=home&m=find&a=topic_head");
		  x.http().get(params1, new CacheCallback<String>() {
		 
			@Override
			public boolean onCache(String result) {
				return false;
			}
		 
			@Override
			public void onCancelled(CancelledException arg0) {
				
			}
		 
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}
			@Override
			public void onFinished() {
				
			}
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONArray array=new JSONArray(arg0);
					for (int i = 0; i < array.length(); i++) {
						SHouyeHuatiRoot Shroot=new SHouyeHuatiRoot();
						JSONObject obj=array.getJSONObject(i);
						Shroot.id=obj.optString("id");
						Shroot.name=obj.optString("name");
						Shroot.img=obj.optString("img");
						Shroot.sort=obj.optString("sort");
						Shroot.info=obj.optString("info");
						Shroot.type=obj.optString("type");
						mHuaTi.add(Shroot);
					}
					 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Called even after a parse error, since setImage first checks that there are at
				// least four topics.
				setImage();
			
			}
		});
		
	
	}
	
	/**
	 * Fills the four footer topic labels and, through Picasso, their icons from mHuaTi indices 0
	 * to 3.
	 */
	private void setImage() {
		if (mHuaTi.size() < 4) {// 话题不足四个（或解析失败）时不填四个入口
			return;
		}
		Log.e("0", mHuaTi.get(0)+"");
		 mTv1.setText(mHuaTi.get(0).name);
		 mTv2.setText(mHuaTi.get(1).name);
		 mTv3.setText(mHuaTi.get(2).name);
		 mTv4.setText(mHuaTi.get(3).name);
		 Picasso.with(getActivity()).load(mHuaTi.get(0).img).into(mImageView1);
		 Picasso.with(getActivity()).load(mHuaTi.get(1).img).into(mImageView2);
		 Picasso.with(getActivity()).load(mHuaTi.get(2).img).into(mImageView3);
		 Picasso.with(getActivity()).load(mHuaTi.get(3).img).into(mImageView4);
	}

	
    /**
     * Creates one centre-cropped ImageView for each ad not yet shown and reveals the matching dot.
     * For example, with 2 views already built and 3 ads, only index 2 is created. An exception for
     * one index is printed and the loop moves on.
     */
    private void addDynamicView() {
        for (int i = imageViews.size(); i < adList.size(); i++) {
            try {
				
				ImageView imageView = new ImageView(getActivity());
                mImageLoader.displayImage(adList.get(i).getImgUrl(), imageView, options);
                
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			imageViews.add(imageView);
    			dots.get(i).setVisibility(View.VISIBLE);
    			dotList.add(dots.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


	/**
	 * Feed row adapter over a list of maps. getView binds the poster, venue, text, labels, photos,
	 * likers and video link, and sets every listener again on each call because rows are recycled.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, Object>> listItems;

		private LayoutInflater listContainer;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			this.mContext = context;
			this.listItems = data;
			try {
				listContainer = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			// Null data, as after an empty page in inData, shows no rows.
			if (listItems == null) {
				return 0;
			} else {
				return listItems.size();
			}
		}

		@Override
		public Object getItem(int position) {

			// Returns null; rows are read straight from listItems by position.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}
		
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {

		
			// The view lookups are done once per new row and cached in its tag; recycled rows
			// reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_find,null);
				holder.cover_user_photo = (CircularImage) convertView
						.findViewById(R.id.cover_user_photo);
				holder.friend_name = (TextView) convertView
						.findViewById(R.id.friend_name);
				holder.friend_time = (TextView) convertView
						.findViewById(R.id.friend_time);
				holder.videourl=(TextView) convertView
						.findViewById(R.id.videourl);
				holder.haoyou = (LinearLayout) convertView
						.findViewById(R.id.haoyou);
				holder.item_photo = (MyGridView) convertView
						.findViewById(R.id.pic_view);
				holder.find_frag_addfriend=(LinearLayout)  convertView
						.findViewById(R.id.find_frag_addfriend);
				holder.fphoto = (MyGridView) convertView
						.findViewById(R.id.fphoto);
				holder.praise_list=(TextView)  convertView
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
				holder.plus_fr=(TextView) convertView
						.findViewById(R.id.plus_fr);
				holder.praise_margin=(LinearLayout) convertView
						.findViewById(R.id.praise_margin);
				holder.fenxiang=(LinearLayout) convertView
						.findViewById(R.id.fenxiang);
				holder.coach_photo=(ImageView) convertView
						.findViewById(R.id.coach_photo);
				holder.textView_juli=(TextView) convertView
						.findViewById(R.id.textView_juli);
				convertView.setTag(holder);
				} else {
			    	holder = (ViewHolder) convertView.getTag();
			}

			// Opens the share popup at the bottom of the fragment's root view and starts a
			// slide-in animation on its panel.
			holder.fenxiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
					pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}
			});
				// Xiu_D_Coach "1" shows the coach badge and any other value hides it. Both
				// branches set visibility because a recycled row may carry the other state.
				String str_coach_photo=(String) listItems.get(position).get("Xiu_D_Coach");
				if(str_coach_photo.equals("1"))
				{
					holder.coach_photo.setVisibility(View.VISIBLE);
				}else
				{
					holder.coach_photo.setVisibility(View.GONE);	
				}
			// Timestamp query defeats the image cache so the latest avatar is shown
			String times = "?"+String.valueOf(System.currentTimeMillis());
			mImageLoader.displayImage((String) listItems.get(position).get("cover_user_photo")+times
					, holder.cover_user_photo);
			holder.friend_name.setText((String) listItems.get(position).get(
					"friend_name"));
			holder.friend_time.setText((String) listItems.get(position).get("friend_time"));
			
			String friend_venue;
			// org.json's getString turns a JSON null into the text "null", and that is replaced by
			// a single space.
			if(listItems.get(position).get("friend_venue").equals("null")){
				friend_venue=" ";
			}else{
				 friend_venue= (String) listItems.get(position).get(
							"friend_venue");
			}
			
			holder.friend_venue.setText(friend_venue);
				
			
			final String fname=(String) listItems.get(position).get("friend_name");
			// inData stores this value with getInt, so the Integer cast and the comparison with 0
			// depend on that.
			final int isFriend = (Integer) listItems
					.get(position).get("Xiu_D_IsFriend");
			final String UserImsdkId=(String) listItems
					.get(position).get("Xiu_D_IMSDKUserId");
			 // For a non-friend, the add-friend control gets a listener that asks for confirmation
			 // and refuses the user's own IMSDK id.
			 if(isFriend==0)
			 {
				holder.plus_fr.setVisibility(View.GONE);
				if(UserImsdkId.equals(UserInfo.get("IMSDKUserId")))
				{
					holder.plus_fr.setVisibility(View.GONE);
				}
				holder.haoyou.setVisibility(View.GONE);
				holder.haoyou.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(UserID!=null){
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
						builder.setMessage("是否添加"+fname+"为好友");
						
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if(UserImsdkId.equals(UserInfo.get("IMSDKUserId")))
									{
										Toast.makeText(getActivity(), "不允许添加自己为好友", Toast.LENGTH_SHORT).show();
									}
									else{
									method_addfriend(UserID,UserImsdkId); 
									}
								}
							});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
								android.app.AlertDialog Captchabuilder = builder.create();
								Captchabuilder.show();
						}else{
							go_login();
						}
					}
				});
				 
			 }else{
				 holder.haoyou.setVisibility(View.GONE);
			 }
			
			
			holder.content.setText((String) listItems.get(position).get("Xiu_D_Content"));
			final String VideoUrl=(String) listItems.get(position).get("Xiu_D_VideoUrl");
			// An empty URL hides the video link. Otherwise a tap hands the URI to any app that can
			// view video/mp4.
			if(VideoUrl.equals("")||VideoUrl==null)
			{
				holder.videourl.setVisibility(View.GONE);
				
			}else{
				holder.videourl.setVisibility(View.VISIBLE);
				final Uri uri = Uri.parse((String) listItems.get(position).get("Xiu_D_VideoUrl"));
				
				
				holder.videourl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.setDataAndType(uri, "video/mp4");  
						startActivity(intent); 
					}
				});
			}
			holder.pinglun.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(UserID!=null){
					Intent intent_friend = new Intent(getActivity(),Comment.class);
					// The whole row map is passed to Comment; the Serializable cast works because
					// inData builds each row as a HashMap.
					intent_friend.putExtra("show", (Serializable)listItems.get(position));
					startActivity(intent_friend);
					}else{
						go_login();
					}
					
				}
			});
			holder.evaluate.setText("");
			// A row not yet liked shows the outline icon and calls dianzan on tap. A liked row
			// gets a null listener, so it does not keep a tap handler from an earlier use of the
			// recycled view.
			if((Integer)listItems.get(position).get("Xiu_D_IsApproving")==0)
			{
				holder.praise.setText("");
				holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
				final String id=(String) listItems.get(position).get("Xiu_D_Id");
				holder.dianzan.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(UserID!=null){
						dianzan(UserID,id);
						}else{
							go_login();
						}
					}
				});	
			}else{
				holder.dianzan.setOnClickListener(null);
				holder.dzbianhua.setBackgroundResource(R.drawable.like_it);
				holder.praise.setText("");
			}
			
			
			// The likers list is a JSON array string; a non-empty one shows the avatar strip and
			// the like count.
			String StrAppPeo=(String) listItems.get(position).get("Xiu_D_Approving_People");
			try {
				JSONArray StrPeoJson=new JSONArray(StrAppPeo);
				if(StrPeoJson.length()!=0){
					// Left padding is 120 px per liker, capped at four likers: 3 likers give 360
					// px and 6 give 480 px.
					int left;
					if(StrPeoJson.length()>4) {
						 left=480;
					} else {
						 left=StrPeoJson.length()*120;
					}
					holder.praise_margin.setPadding(left,0,0,0);
					holder.find_frag_addfriend.setVisibility(View.VISIBLE);
					FphotoAdapter fPhoto = new FphotoAdapter(mContext, StrAppPeo);
					holder.fphoto.setAdapter(fPhoto);
					holder.praise_list.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				}else{
					holder.find_frag_addfriend.setVisibility(View.GONE);
				}
				
			} catch (JSONException e1) {
				// A malformed array leaves the strip as the recycled row last had it.
				e1.printStackTrace();
			}
			holder.find_frag_addfriend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(UserID!=null){
					Intent UserFriends=new Intent(getActivity(),ZanAddfriend.class);
					String Xiu_id=(String) listItems.get(position).get("Xiu_D_Id");
					UserFriends.putExtra("Xiu_id", Xiu_id);
					startActivity(UserFriends);
					}else{
						go_login();
					}
				}
			});
			
			// Fitness labels arrive as a JSON array string too; an empty array hides the grid.
			String str=(String) listItems.get(position).get("Xiu_D_FitLabel");
			try {
				JSONArray strFitLabel=new JSONArray(str);
				if(strFitLabel.length()!=0){
					holder.fitLabel.setVisibility(View.VISIBLE);
					FitLabelAdapter fit=new FitLabelAdapter(mContext, str);
					holder.fitLabel.setAdapter(fit);
				}else{
					holder.fitLabel.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// Photo URLs as a JSON array string. The same string goes to PhotoAdapter and, on a
			// tap, to ImagePagerActivity together with the tapped index.
			final String pstr=(String) listItems.get(position).get("Xiu_D_PicUrl");
			try {
				JSONArray array=new JSONArray(pstr);
				if(array.length()!=0){
					holder.item_photo.setVisibility(View.VISIBLE);
					PhotoAdapter mygridview=new  PhotoAdapter(mContext, pstr);
					holder.item_photo.setAdapter(mygridview);
					holder.item_photo.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			             // This position is the tapped photo's index within the grid, not the row
			             // position.
			             imageBiger(position,pstr);
						}
					});
				}else{
					
					holder.item_photo.setVisibility(View.GONE);
					
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Tapping the avatar opens PersonCenter when the row's IMSDK id equals this user's
			// own, and FriendCenter for that id otherwise.
			holder.cover_user_photo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(UserID!=null){
					String mUserImsdkId=(String) listItems.get(position).get("Xiu_D_IMSDKUserId");
					
					if(mUserImsdkId.equals(IMSDKUserId))
					{
						Intent PersonCenter1=new Intent(getActivity(),PersonCenter.class);
						startActivity(PersonCenter1);
					}else{
						Intent intent = new Intent(getActivity(),FriendCenter.class);
						String UserImsdkId=(String) listItems.get(position).get("Xiu_D_IMSDKUserId");
						intent.putExtra("IMSDKUserId", UserImsdkId);
						startActivity(intent);
					}
				
					}
					else{
						
						go_login();
					}
				}
			});
			
			
			
			
			return convertView;
		}
		
		private void imageBiger(int position,String str){
			Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
			intent.putExtra("image_urls", str);
			intent.putExtra("image_index", position);
			intent.putExtra("image_value", "0");
			startActivity(intent);
		}

		/**
		 * Sends the friend request from a new thread that only enqueues it on the fragment's
		 * queue. If any result element has code "8000", the feed is cleared, page 1 is reloaded
		 * with inData, and message 5 makes handlist show a toast and rebuild the adapter.
		 */
		public void method_addfriend(final String UserId,final String UserImsdkId) {
			new Thread(){public void run() {
				RequestQueue mRequestQueue = Findfragment1New.this.mRequestQueue;
				String strUrl="http://api.sportclub.example/index.php?g=home&m=user&a=nexus&Type=0&UserId="+UserId+"&UserImsdkId="+UserImsdkId;
				StringRequest stringRequest = new StringRequest(strUrl,
														new Response.Listener<String>() {
													        @Override
													        public void onResponse(String response) {
													        	
													    	JSONArray arr;
															try {
																arr = new JSONArray(response);
																for(int i = 0;i < arr.length();i++){
																Object obj = arr.get(i);
																JSONObject jsonObject = (JSONObject) obj;
																String status = jsonObject.getString("Result");
																if(status.equals("8000"))
																{
																	// Cleared first because inData appends rows; the
																	// reloaded rows arrive later and show through
																	// inData's own notify.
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
		 * Likes the post with this id. Result "6000" resets the feed the same way and posts
		 * message 3, which rebuilds the adapter without a toast.
		 */
		public void dianzan(final String UserId,final String id) {
			new Thread(){public void run() {
				RequestQueue mRequestQueue = Findfragment1New.this.mRequestQueue;
				String strUrl="http://api.sportclub.example/index.php?g=home&m=show&a=praise&UserId="+UserId+"&Id="+id;
				StringRequest stringRequest = new StringRequest(strUrl,
														new Response.Listener<String>() {
													        @Override
													        public void onResponse(String response) {
													        	JSONArray arr;
															try {
																arr = new JSONArray(response);
																for(int i = 0;i < arr.length();i++){
																Object obj = arr.get(i);
																JSONObject jsonObject = (JSONObject) obj;
																String status = jsonObject.getString("Result");
																if(status.equals("6000"))
																{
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
				}}.start();
		}
		
		
		
	}

	/**
	 * Views of one feed row, cached in the row's tag by getView.
	 */
	public final class ViewHolder {
		private ImageView coach_photo;
		private TextView content;
		private CircularImage cover_user_photo;
		private LinearLayout dianzan;
		private TextView dzbianhua;
		private TextView evaluate;
		private LinearLayout fenxiang;
		private LinearLayout find_frag_addfriend;
		private MyGridView fitLabel;
		private MyGridView fphoto;
		private TextView friend_name;
		private TextView friend_time;
		private TextView friend_venue;
		private LinearLayout haoyou;
		private MyGridView item_photo;
		private LinearLayout pinglun;
		private TextView plus_fr;
		private TextView praise;
		private TextView praise_list;
		private LinearLayout praise_margin;
		private TextView textView_juli;
		private TextView videourl;
	}
	
	
	private ProgressDialog dialog = null;

	/**
	 * Page number sent by inData; the row actions set it back to 1 before reloading.
	 */
	private int PageNo =1;
	/**
	 * Loads one page of feed rows for this user and turns each JSON object into a map with the
	 * keys MyAdapter reads. Xiu_D_IsApproving and Xiu_D_IsFriend are stored as Integer and the
	 * rest as String.
	 */
	private void inData() {
		String strUrl="http://api.sportclub.example/index.php?g=home&m=show&a=show_list&PageNo="+PageNo+"&Type=0"+"&UserId="+UserID;
		StringRequest stringRequest = new StringRequest(strUrl,
				new Response.Listener<String>() {
			        @Override
			        public void onResponse(String response) {
			        	JSONArray arr;
					try {
						
						arr = new JSONArray(response);
						
						// Rows are appended, so callers clear listItems2 first when they want to
						// replace the feed.
						if(arr.length()>0)
						{
							for(int i = 0;i < arr.length();i++){
							Object obj = arr.get(i);
							JSONObject jsonObject = (JSONObject) obj;
							list = new HashMap<String, Object>();
							list.put("Xiu_D_Id",jsonObject.getString("Xiu_D_Id"));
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
							list.put("Xiu_D_Approving_People",jsonObject.getString("Xiu_D_Approving_People"));
							list.put("Xiu_D_IsApproving",jsonObject.getInt("Xiu_D_IsApproving"));
							list.put("Xiu_D_IMSDKUserId",jsonObject.getString("Xiu_D_IMSDKUserId"));
							list.put("Xiu_D_IsFriend", jsonObject.getInt("Xiu_D_IsFriend"));
							list.put("Xiu_D_Coach", jsonObject.getString("Xiu_D_Coach"));
							
							listItems2.add(list);
							}
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
						else
						{
							// An empty page swaps in null. Only adapters built afterwards see it,
							// and their getCount returns 0.
							listItems2=null;
						}
					
				
				} catch (JSONException e) {
					
					
					// A missing key in any object stops parsing the rest of the page; rows already
					// added stay in the list.
					e.printStackTrace();
				}
			        }
			    }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			            Toast.makeText(getActivity(), "网络异常",Toast.LENGTH_LONG).show();
			        }
			    });
		mRequestQueue.add(stringRequest);
	}

	private void onLoad() {
	}

	/**
	 * Assigned in initview after its worker thread starts; any post to it must come after that
	 * assignment.
	 */
	private Handler handlist = null;

	private final String TAG = "XListViewActivity";

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Fetches the user's profile by phone number and keeps only IMSDKUserId in UserInfo, which
	 * getView compares with each row's poster.
	 */
	private void getUserInfo() {
		String url = "http://api.sportclub.example/index.php?g=home&m=user&a=user&UserNum=" +UserPhone + "&Type=" + 0;
		StringRequest request = new StringRequest(url,	new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					final 	JSONArray jobj = new JSONArray(arg0);
					// Only the first array element is used; an empty array throws here and leaves
					// UserInfo unset.
					final	JSONObject job = (JSONObject) jobj.get(0);
					UserInfo = new HashMap<String, String>();
					UserInfo.put("IMSDKUserId", job.optString("IMSDKUserId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
					}
		});
		mRequestQueue.add(request);
	}
	/**
	 * Returns the type followed by the current milliseconds, or just the milliseconds when type is
	 * null, so calls in different milliseconds give different strings.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	
	/**
	 * Page index shared by ScrollTask, which advances it on the executor thread, and
	 * MyPageChangeListener, which sets it on a swipe, so auto-scroll carries on from the page the
	 * user chose.
	 */
	private int currentItem=0;
	/**
	 * ScrollTask runs on an executor thread and cannot move the pager itself. This handler,
	 * created with the fragment, applies currentItem on the thread that created the fragment.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(currentItem);
		};
	};

	private List<View> dots;
	private View dot0;
	private View dot1;
	private View dot2;
	private View dot3;
	private View dot4;
	
	private ViewPager adViewPager;
	private List<View> dotList;
	
	/**
	 * One single-entry map per banner URL, id to url, in response order. Mybanner reads the entry
	 * at the tapped page's position.
	 */
	List<Map<Integer, String>> vp_url_list;
	Map<Integer, String> vp_url_map;
	
	private RelativeLayout shijianzhe;

	/**
	 * Handles clicks for every view registered with this fragment, by view id. Each case sends a
	 * user with a null UserID to go_login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.activity_rela:
				if(UserID!= null){
				Intent intent=new Intent(getActivity(), ActivityCenter.class);
				startActivity(intent);
				}else{
					go_login();
				}
				break;
			case R.id.huodong:
				if(UserID!= null){
					// null means getImage has not answered. "0" opens ActivityCenter and "1" opens
					// ActivityWebview, both with activity_id; any other value does nothing.
					if (time_id != null) {
					if (time_id.equals("0")) {
						Intent	intent=new Intent(getActivity(), ActivityCenter.class);
						intent.putExtra("Activity_Id", activity_id);
						
						startActivity(intent);
					}else if (time_id.equals("1")){
						Intent	intent=new Intent(getActivity(), ActivityWebview.class);
						intent.putExtra("Activity_Id",activity_id);
						
						startActivity(intent);
					}	
				}else{
						Intent intent=new Intent(getActivity(), ActivityCenter.class);
						startActivity(intent);
					}
				}else{
					go_login();
				}
				break;
			case R.id.three_minie_rl:
				if(UserID!= null){
				Intent intent=new Intent(getActivity(), ActivityThreeGanhuo.class);
				startActivity(intent);
				}else{
					go_login();
				}
				break;
			case R.id.shijianzhe:
				if(UserID!= null){
					Intent intent=new Intent(getActivity(), ActivityShijianZhe.class);
					startActivity(intent);
				}else{
					go_login();
				}
				break;
			case R.id.shouye_xunlainjihua:
				if(UserID!= null){
				Intent intent=new Intent(getActivity(), ActivityXunlianMijiMessage.class);
				startActivity(intent);
				}else{
					
					go_login();
				}
				break;
			case R.id.shouye_itaozaoshichang:
				if(UserID!= null){
					Intent intent2=new Intent(getActivity(), ActivityTiaoZaoMacket.class);
					startActivity(intent2);
				}else{
					go_login();
				}
				break;
			case R.id.foot_xlist_iv1:
				if(UserID!= null){
				// The topic must already be loaded. Its id and title are passed through
				// MyApplication fields rather than intent extras.
				if(mHuaTi.size()>0){
				Intent intent=new Intent(getActivity(), ActivityHuatiXq.class);
				mAplication.ShouyeID=mHuaTi.get(0).id;
				mAplication.Hot_HUATI_Title=mHuaTi.get(0).name;
				startActivity(intent);
				}
				else
				{
					Toast.makeText(getActivity(), "请检查你的网络哦！", Toast.LENGTH_LONG).show();
				}
				}else{
					go_login();
				}
			
				break;
			case R.id.foot_xlist_iv2:
				if(UserID!= null){
				if(mHuaTi.size()>1){
					mAplication.ShouyeID=mHuaTi.get(1).id;
					mAplication.Hot_HUATI_Title=mHuaTi.get(1).name;
					Intent intent=new Intent(getActivity(), ActivityHuatiXq.class);
					startActivity(intent);
					}
					else
					{
						Toast.makeText(getActivity(), "请检查你的网络哦！", Toast.LENGTH_LONG).show();
					}
				}else{
					go_login();
				}
				break;
			case R.id.foot_xlist_iv3:
				if(UserID!= null){
				if(mHuaTi.size()>2){
					mAplication.ShouyeID=mHuaTi.get(2).id;
					mAplication.Hot_HUATI_Title=mHuaTi.get(2).name;
					Intent intent=new Intent(getActivity(), ActivityHuatiXq.class);
					startActivity(intent);
					}
					else
					{
						Toast.makeText(getActivity(), "请检查你的网络哦！", Toast.LENGTH_LONG).show();
					}
				}else{
					go_login();
				}
				break;
			case R.id.foot_xlist_iv4:
				if(UserID!= null){
				if(mHuaTi.size()>3){
					mAplication.ShouyeID=mHuaTi.get(3).id;
					mAplication.Hot_HUATI_Title=mHuaTi.get(3).name;
					Intent intent=new Intent(getActivity(), ActivityHuatiXq.class);
					startActivity(intent);
					}
					else
					{
						Toast.makeText(getActivity(), "请检查你的网络哦！", Toast.LENGTH_LONG).show();
					}
				}else{
					go_login();
				}
				break;
			case R.id.tv_headview_shopping:
				if(UserID!= null){
					// Shows a custom dialog with three text buttons, and each button only
					// dismisses it.
					android.app.AlertDialog.Builder builder = new  android.app.AlertDialog.Builder(getActivity(),R.style.custom_dialog_transparent1);
					   View view = getActivity().getLayoutInflater().inflate(R.layout.item_dialog,null,false);
					   builder.setView(view);
					  final android.app.AlertDialog alertDialog = builder.setCancelable(false).create();
					  alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					  alertDialog.show();
				       textView1 = (TextView) view.findViewById(R.id.ib_wel_dia_regi);
				       textView2 = (TextView) view.findViewById(R.id.ib_wel_dia_login);
				       textView3 = (TextView) view.findViewById(R.id.ib_wel_dia_close);
				       textView1.setOnClickListener(new OnClickListener() {
				         @Override
				         public void onClick(View v) {
				        	 alertDialog.dismiss();
				         }
				       });
				       textView3.setOnClickListener(new OnClickListener() {
					         @Override
					         public void onClick(View v) {
					        	 alertDialog.dismiss();
					         }
					       });
				       textView2.setOnClickListener(new OnClickListener() {
					        @Override
					        public void onClick(View v) {
					       	 alertDialog.dismiss();
					        }
					      });
				}else{
					go_login();
				}
			      	
				break;
			case R.id.tv_headview_lesson:
				
				if(UserID!= null){
					Intent intent2=new Intent(getActivity(), BuyPackage.class);
					startActivity(intent2);
				}else{
					go_login();
				}
				break;
			case R.id.tv_headview_venue:
				if(UserID!= null){
					Intent intent1=new Intent(getActivity(), ActivityXunlianMijiMessage.class);
					startActivity(intent1);
				}else{
					go_login();
				}
				
				break;
			case R.id.tv_headview_friend:
				if(UserID!= null){
					Intent intent0=new Intent(getActivity(), YearCardActivity.class);
					startActivity(intent0);
				}else{
					go_login();
				}
				break;
		}
	}

	/**
	 * Pager adapter over imageViews. Page i shows imageViews entry i, and taps are routed by
	 * position.
	 */
	private class Mybanner extends PagerAdapter {
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = null;
			if (imageViews != null && imageViews.size() > 0) {
				view = imageViews.get(position);
				((ViewPager) container).addView(view);
				final AdDomain domain = adList.get(position);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						// Page 0 opens the first banner URL in WebView_H5 and reports the click
						// through AddUpClickNum. Page 1 opens BuyPackage for logged-in users, and
						// later pages open their own URL. A null or short vp_url_list throws
						// inside the try, and the tap then does nothing.
						if (position == 0) {
							intent = new Intent(getActivity(), WebView_H5.class);
							try {
								// Each map holds a single entry, so its first value is that
								// banner's URL.
								String url = vp_url_list.get(position).values().iterator().next();
								if (url != null) {
									intent.putExtra("URL_ONE", url);
									startActivity(intent);
									new Thread(new AddUpClickNum()).start();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (position == 1) {
							if(UserID!= null){
								startActivity(new Intent(getActivity(), BuyPackage.class));
								}else{
									
									go_login();
								}
							} else {
							intent = new Intent(getActivity(), WebView_H5.class);
							try {
								String url = vp_url_list.get(position).values().iterator().next();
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
			}
			return view;
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The pages are the ImageViews themselves, so an identity comparison matches a view to
			// its page object.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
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
	 * Fetches the banner target URLs, rebuilding vp_url_list or setting it to null for an empty
	 * array. The thread only enqueues the request.
	 */
	public class GetViewPagerUrl implements Runnable {
		@Override
		public void run() {
			String url = "http://api.sportclub.example/index.php?g=home&m=ad&a=ad_net";
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@SuppressLint("UseSparseArrays")
						@Override
						public void onResponse(String arg0) {
							JSONArray array;
							try {
								array = new JSONArray(arg0);
								// An existing list is cleared in place, so the banner click
								// handler keeps reading the same object.
								if(vp_url_list != null) {
									vp_url_list.clear();	
								}else {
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
	 * Reports a banner click to the ad_count endpoint; the response is ignored.
	 */
	public class AddUpClickNum implements Runnable {
		@Override
		public void run() {
			String url = "http://api.sportclub.example/index.php?g=home&m=ad&a=ad_count";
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
	 * Moves the highlight from the previous dot to the selected one and stores the page in
	 * currentItem. Positions past the five dots change no dot.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentItem=position;
			if (oldPosition < dots.size()) {
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
			}
			if (position < dots.size()) {
				dots.get(position).setBackgroundResource(
						R.drawable.dot_focused);
			}

			oldPosition=position;
		}
	}

	/**
	 * Advances one page with wrap-around: with 3 images, currentItem 2 becomes (2 + 1) % 3 = 0. It
	 * returns early when there are no images, so the modulo never divides by zero.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Locks on the pager object around the read-modify-write of currentItem.
			synchronized (adViewPager) {
				if (imageViews.isEmpty()) {
					return;
				}
				currentItem =(currentItem +1)%imageViews.size();
				
				handler.obtainMessage().sendToTarget();

			}
		}
	}
	
	/**
	 * RecyclerView adapter that always reports six rows and binds each one to the xun_lian77
	 * drawable and a fixed text, whatever mData holds.
	 */
	class ZixunRecyleViewAdapter extends RecyclerView.Adapter<ZixunRecyleViewAdapter.MyViewHolder> {
		private ArrayList<ShowRecyleRoot> mData;
		private Context mcontext;
		private LayoutInflater inflater;

		public ZixunRecyleViewAdapter(Context context,ArrayList<ShowRecyleRoot> mlist) {
			mcontext=context;
			mData = mlist;
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.show_recyleview_zixun_item, parent,false);
			MyViewHolder myViewHolder=new MyViewHolder(view);
			return myViewHolder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			holder.recyle_iv.setBackgroundResource(R.drawable.xun_lian77);
			holder.recylt_tv.setText("111121");
		}

		@Override
		public int getItemCount() {
			if(mData == null)
			{
				
			}
			return 6;
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			public MyViewHolder(View itemView) {
				
				super(itemView);
				recyle_iv = (ImageView) itemView.findViewById(R.id.recyle_iv);
				recylt_tv = (TextView) itemView.findViewById(R.id.recyle_tv);
				
			}

			private ImageView recyle_iv;
			private TextView recylt_tv;


		}

	}
	
	/**
	 * Grid adapter for the footer articles, backed by mRecyleList. Each cell loads P_img through
	 * xUtils and shows P_read above and P_name below.
	 */
	class ZiXunGrideAdapter extends BaseAdapter{
		private ArrayList<ShowRecyleRoot> mData;
		private Context mcontext;

		public ZiXunGrideAdapter(Context context,ArrayList<ShowRecyleRoot> mlist) {
			mcontext=context;
			mData = mlist;
		}
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHorlder vh;
			if(convertView==null)
			{
				convertView=View.inflate(mcontext, R.layout.show_recyleview_zixun_item, null);
				vh=new ViewHorlder(convertView);
				convertView.setTag(vh);
			}else
			{
				vh=(ViewHorlder) convertView.getTag();
			}
			if(mData.size()>0)
			{
				x.image().bind(vh.recyle_iv, mData.get(position).P_img);
				vh.recylt_tv.setText(mData.get(position).P_read);
				vh.recyle_tv_bottom.setText(mData.get(position).P_name);
				
				// A tap opens MessageInformActivity with type "shijianzhe" and the article's P_id,
				// or shows the login prompt.
				vh.recyle_iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(UserID!= null){
							
							 Intent intent = new Intent(mcontext, MessageInformActivity.class);
					        intent.putExtra("type", "shijianzhe");
					        intent .putExtra("inform",
					        		 mData.get(position).P_id);
					        mcontext.startActivity(intent);
						}else{
							go_login();
						}
					}
				});
			}
			return convertView;
		}
		public class ViewHorlder {

			private ImageView recyle_iv;
			private TextView recylt_tv;
			private TextView recyle_tv_bottom;

			public ViewHorlder(View view) {
				recyle_iv = (ImageView) view.findViewById(R.id.recyle_iv);
				recylt_tv = (TextView) view.findViewById(R.id.recyle_tv);
				recyle_tv_bottom = (TextView) view.findViewById(R.id.recyle_tv_bottom);
			}

		}
	}
	
	
	/**
	 * Adapter for the category grid. It reads the fragment's mGradList directly, and its
	 * constructor stores the given list into that field.
	 */
	class TopGradViewAdapeter extends BaseAdapter{
		private ArrayList<ShowRecyleRoot> mData;
		private Context mcontext;
		public TopGradViewAdapeter(Context classify,ArrayList<String> mlist) {
			this.mcontext=classify;
			mGradList = mlist;
		}
		@Override
		public int getCount() {
			return mGradList == null ? 0 : mGradList.size();
		}
		@Override
		public Object getItem(int position) {
			return mGradList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHorlder vh;
			if(convertView==null)
			{
				convertView=View.inflate(mcontext, R.layout.gragment_top_item, null);
				vh=new ViewHorlder(convertView);
				convertView.setTag(vh);
			}else
			{
				vh=(ViewHorlder) convertView.getTag();
			}
			vh.fragment1_top_tv.setText(mGradList.get(position));
			return convertView;
		}
		public class ViewHorlder {

			private TextView fragment1_top_tv;


			public ViewHorlder(View view) {
				fragment1_top_tv = (TextView) view.findViewById(R.id.fragment1_top_tv);

			}

		}
	}
	

}
