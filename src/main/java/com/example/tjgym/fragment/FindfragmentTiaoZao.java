/*
 * Shows a paged feed of posts from the server in a pull-to-refresh list, topped by an
 * auto-scrolling ad banner and a four-button menu header, with per-row like, add-friend, comment,
 * video, photo and share actions. onCreateView reads the stored user, creates the shared Volley
 * queue and calls initview, which starts a thread that enqueues the user-info, feed-page and
 * banner requests and then, after a one-second sleep, sends message 1 to handlist so the headers,
 * banner adapter, scroll timer and list adapter are installed on the main thread. Request
 * callbacks write into fragment state that the adapters read: listItems2 for rows, adList for
 * banner images, vp_url_list for banner links and UserInfo for the signed-in user's IMSDK id.
 * Later changes reach the list through handlist message codes 2 to 5, or through inData's own
 * notify call. PageNo is the one page cursor: refresh, like and add-friend reset it to 1 and clear
 * the rows, while load-more increments it.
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
import com.android.volley.Response.Listener;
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
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.SVProgressHUD;
import com.example.tjgym.widget.SVProgressHUD.SVProgressHUDMaskType;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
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
 * The fragment is both the XListView's refresh/load-more listener and the click listener for the
 * four header buttons.
 */
@SuppressLint("UseSparseArrays")
public class FindfragmentTiaoZao extends Fragment implements IXListViewListener,OnClickListener{


	private View view;// 定义fragment的布局文件
	private XListView fragment_find_list;
	private ProgressDialog dialog;
	/**
	 * Scratch map for the row being parsed in inData; a new map is made per row, so the rows added
	 * to listItems2 do not share a map.
	 */
	private Map<String,Object> list ;
	/**
	 * Feed rows in server order, page after page. MyAdapter keeps this same list object, so
	 * appending here and then calling notifyDataSetChanged is enough to show new rows; the reloads
	 * clear it rather than reassign it.
	 */
	private List<Map<String,Object>> listItems2 = new ArrayList<Map<String,Object>>();
	/**
	 * Page number sent with the feed request; it starts at 1 and is sent as it stands when the
	 * next request is built.
	 */
	private int PageNo = 1;
	/**
	 * Read from the local user record in onCreateView; every login check in this class treats a
	 * null value as signed out and calls go_login.
	 */
	private String UserID = "";
	/**
	 * Compared with a post's Xiu_D_IMSDKUserId when its avatar is tapped, to choose between the
	 * user's own page and a friend page.
	 */
	private String IMSDKUserId = "";
	private String UserPhone;
	private RelativeLayout tv_headview_shopping;
	private RelativeLayout tv_headview_lesson;
	private RelativeLayout tv_headview_venue;
	private RelativeLayout tv_headview_friend;
	//微信分享
	private IWXAPI api;
	private final String TAG = "XListViewActivity";
	/**
	 * 轮播相关
	 */
	private ViewPager adViewPager;
	/**
	 * One ImageView per adList entry, appended in the same order, so banner page i shows the image
	 * of adList entry i.
	 */
	private List<ImageView> imageViews; //广告图片集合	

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;


	/**
	 * Plain Handler created in initview on the main thread; onRefresh posts its delayed reload
	 * through it.
	 */
	private Handler mHandler;
	private LinearLayout ll_popup;	
	private PopupWindow pop = null;
	private MyAdapter mAdapter;
	private View view_banner;
	private View headview_four_menu;
	/**
	 * Banner entries parsed by getBannerAd; each response appends to this list.
	 */
	private List<AdDomain> adList = new ArrayList<AdDomain>(); // 广告数据
    /**
     * Created by startAd and stopped in onDestroyView; it drives ScrollTask every four seconds.
     */
    private ScheduledExecutorService scheduledExecutorService; //执行轮播的线程方法  


	/**
	 * Index of the banner page to show next; ScrollTask advances it and handler applies it.
	 */
	private int currentItem = 0; //当前图片的索引号 
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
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
	private List<View> dotList;
	/**
	 * Banner links from the ad_net request, one single-entry map per server item, keyed by the
	 * item's id and kept in server order; it is set to null when the server returns an empty
	 * array.
	 */
	List<Map<Integer,String>> vp_url_list;
	Map<Integer,String> vp_url_map;


	/**
	 * Assigned in initview after the loader thread has been started; it receives the message codes
	 * 1 to 5 that update the list on the main thread.
	 */
	private Handler handlist = null;
	/**
	 * Single Volley queue shared by every request in the fragment, including the like and
	 * add-friend requests made from the adapter.
	 */
	private RequestQueue mRequestQueue;//创建一个requestQueue对象，相当于服务员
	
	
	//初始化片段界面
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, container, false);//得到fragment的布局文件
		new Constants();
		api = WXAPIFactory.createWXAPI(this.getActivity(), "YOUR_WECHAT_APP_ID");
		UserService service=new UserDao(this.getActivity());
		String []id={"1"};
		// The local user table is queried for the record keyed "1"; the three values read from it
		// drive the login checks, the user-info request and the own-post check.
		Map<String, Object> map1=service.vewUser(id);
		//获得用户id
		UserID=(String) map1.get("UserID");
		UserPhone=(String) map1.get("UserPhone");
		IMSDKUserId=(String) map1.get("IMSDKUserId");
		// The queue has to exist before initview, because the threads started there enqueue
		// requests right away.
		mRequestQueue = Volley.newRequestQueue(getActivity());
	    initview(); // 调用方法初始化控件


        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // The banner takes the full screen width and a height of width / 2.06; a 1080-pixel-wide
        // screen gets 1080 / 2.06 = 524.27, truncated to 524 pixels by the int cast.
        int width = outMetrics.widthPixels;

        ViewGroup.LayoutParams layoutParams=adViewPager.getLayoutParams();
        
        layoutParams.width = width;
        adViewPager.setLayoutParams(layoutParams);
        
        ViewGroup.LayoutParams layoutParamsz=adViewPager.getLayoutParams();
        layoutParamsz.height = (int) (width*1.0/2.06);
        adViewPager.setLayoutParams(layoutParamsz);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the auto-scroll task so it no longer posts page switches once the view is gone;
		// the executor only exists after message 1 has run startAd.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}


	@SuppressWarnings({ "unused", "deprecation", "rawtypes", "unchecked" })
	@SuppressLint({"InflateParams", "HandlerLeak"})
	private void initview() {
		// The loading overlay stays up until inData's callback receives at least one row and
		// dismisses it.
		SVProgressHUD.showWithMaskType(getActivity(), SVProgressHUDMaskType.ClearCancel);
		SVProgressHUD.show(getActivity());

		// The thread only enqueues the banner-link request; the response arrives later through
		// Volley.
		new Thread(new GetViewPagerUrl()).start();
		
		fragment_find_list = (XListView) view.findViewById(R.id.fragment_find_list);// 初始化listview控件

		//加载头布局的轮播图

		LayoutInflater inflater=LayoutInflater.from(getActivity());
		// Inflated without a parent because it is attached later as a list header when message 1
		// is handled.
		view_banner = inflater.inflate(R.layout.banner, null);//轮播view

		//加载头布局的4个按钮的布局控件
        headview_four_menu = inflater.inflate(R.layout.new_find_frag_headview, null);
        // The four-button menu is built and wired but kept hidden.
        headview_four_menu.setVisibility(View.GONE);

		//触顶刷新
		fragment_find_list.setPullLoadEnable(true);
		// Routes pull-down to onRefresh and pull-up to onLoadMore.
		fragment_find_list.setXListViewListener(this);

		//轮播的图片控件
		mImageLoader = ImageLoader.getInstance();
		// Banner images use no memory or disk cache and the RGB_565 format, which stores two bytes
		// per pixel instead of four; the same placeholder is shown while loading, for an empty URL
		// and on failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xun_lian77) //在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.xun_lian77) //image连接地址为空时
				.showImageOnFail(R.drawable.xun_lian77) //image加载失败
				.cacheInMemory(false) //不在内存中缓存
				.cacheOnDisc(false) //不在磁盘中缓存
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>(); 
		adViewPager = (ViewPager)view_banner.findViewById(R.id.vp_find_fragment);
		// The banner pager is hidden here, although its adapter and timer are still set up in
		// message 1.
		adViewPager.setVisibility(View.GONE);


		//获取4个按钮的点击事件
		tv_headview_shopping = (RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_shopping);
		tv_headview_lesson = (RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_lesson);
		tv_headview_venue = (RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_venue);
		tv_headview_friend = (RelativeLayout)headview_four_menu.findViewById(R.id.tv_headview_friend);
		tv_headview_shopping.setOnClickListener(this);
		tv_headview_lesson.setOnClickListener(this);
		tv_headview_venue.setOnClickListener(this);   
		tv_headview_friend.setOnClickListener(this);

		//分享的弹窗
		pop = new PopupWindow(this.getActivity());
		View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_sharewindows, null);
		ll_popup  = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.parent);
		ImageView bt1 = (ImageView) view.findViewById(R.id.item_popupwindows_camera);
		ImageView bt0 = (ImageView) view.findViewById(R.id.item_popupwindows_pengyouquan);
		ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // Tapping the popup's backdrop closes it and stops the slide-in animation of its panel.
        parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Sends a webpage card with a fixed link, title, text and app-icon thumbnail to a chat
		// session.
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//初始化一个WXWebpageObject对象   
				WXWebpageObject webpage = new WXWebpageObject();  
				webpage.webpageUrl = "http://app.example/index.php?g=home&m=index&a=index";
				//用WXWebpageObject对象初始化一个WXMediaMessage对象   
				WXMediaMessage msg = new WXMediaMessage(webpage);  
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				Req req = new Req();  
				// Gives each request a distinct transaction string made from "webpage" and the
				// current time in milliseconds.
				req.transaction = buildTransaction("webpage");  
				req.message = msg;  
				
				//该值为1，表示是朋友圈  
				//该值为0，表示是好友
				req.scene = SendMessageToWX.Req.WXSceneSession; 
				api.sendReq(req);  
			}
		});
		// Same webpage card as above, but sent to the timeline scene instead of a chat session.
		bt0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//初始化一个WXWebpageObject对象   
				WXWebpageObject webpage = new WXWebpageObject();  
				webpage.webpageUrl = "http://app.example/index.php?g=home&m=index&a=index";
				//用WXWebpageObject对象初始化一个WXMediaMessage对象   
				WXMediaMessage msg = new WXMediaMessage(webpage);  
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
		
			
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				Req req = new Req();  
				req.transaction = buildTransaction("webpage");  
				req.message = msg;  
				//该值为1，表示是朋友圈
				//该值为0，表示是好友  
				req.scene = SendMessageToWX.Req.WXSceneTimeline;  
				api.sendReq(req);  
			}
		});
		// This button only closes the popup and shows a toast at the top of the screen; no request
		// is sent.
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();	
				Toast toast = Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_LONG);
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



		//在创建一个线程，线程完毕后在发送消息给主线程，并进行UI的更新
		new Thread(){
			@Override
			public void run() 
			{ 
				// These three calls only enqueue Volley requests and return at once; their
				// responses arrive later on the main thread and may land before or after message
				// 1.
				getUserInfo();
				inData(); 
				getBannerAd();
				Message msg = new Message();
				msg.what = 1;
				try 
				{
					// The one-second pause gives the requests a head start before the list is
					// built; rows that come later are still shown, because inData notifies
					// mAdapter once it exists.
					Thread.sleep(1000);
					handlist.sendMessage(msg);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
		}.start();

		// Created on the main thread because initview is called from onCreateView, so every case
		// below may touch views.
		handlist = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg){
				super.handleMessage(msg);
				switch (msg.what){
				case 1:
					// Headers are added before setAdapter, which ListView requires on older
					// Android versions.
					fragment_find_list.addHeaderView(view_banner);
					fragment_find_list.addHeaderView(headview_four_menu);

					// Builds banner views from whatever ads have already arrived; ads that come
					// later are added by getBannerAd's own callback.
					addDynamicView();
					adViewPager.setAdapter(new Mybanner());
					startAd();
					// The adapter wraps listItems2 itself, so later appends only need a notify.
					mAdapter = new MyAdapter(getActivity(), listItems2);
					fragment_find_list.setAdapter(mAdapter); 
					mAdapter.notifyDataSetChanged();	
					break;
				// End of a load-more: the page requested two seconds earlier is shown and the
				// footer spinner stops.
				case 2:
					mAdapter.notifyDataSetChanged();		
					onLoad();
					break;
				// After a like succeeds the list was cleared and page 1 requested; a new adapter
				// rebinds every visible row.
				case 3:
					mAdapter = new MyAdapter(getActivity(), listItems2);
					fragment_find_list.setAdapter(mAdapter);	
					break;
				case 4:
					onLoad();
					break;
				// After a friend is added, the toast confirms it and the list is rebound the same
				// way as after a like.
				case 5:
					Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
					mAdapter = new MyAdapter(getActivity(), listItems2);
					fragment_find_list.setAdapter(mAdapter);	
				default:
					break;
				}
			}
		};
		mHandler = new Handler();
	}

	/**
	 * Asks whether to sign in; confirming opens MainActivity and finishes the hosting activity,
	 * cancelling just closes the dialog.
	 */
	public void go_login(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(getActivity(),MainActivity.class); 
				startActivity(intent_login);
				getActivity().finish();
			}
		});
		
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				
			}
		});
		
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}
	
	
	
	/**
	 * Fetches the banner ad list and appends one AdDomain per array element with the image and
	 * target link from the response.
	 */
	private void getBannerAd() {
		 String   strURL="http://app.example/index.php?g=home&m=ad&a=ad_list&Type=0";
		  StringRequest stringbanner = new StringRequest(strURL,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray arr =new JSONArray(response);
								for(int i=0; i < arr.length(); i++){
									JSONObject jsonObject =arr.getJSONObject(i);
									AdDomain adDomain = new AdDomain();
									// Every ad gets the same id "1"; pages are matched to ads by
									// their list position, not by this id.
									adDomain.setId("1");
									adDomain.setImgUrl(jsonObject.getString("Xiu_Adv_Img").toString());
									adDomain.setAd(true);
									adDomain.setTargetUrl(jsonObject.getString("Xiu_Adv_Url"));
									adList.add(adDomain);
								}	
								// If message 1 already installed the banner adapter, the new
								// images are turned into views here and the pager is told to
								// recount; otherwise message 1 builds them.
								if (adViewPager.getAdapter() != null) {// 广告晚于轮播图建立才到
									addDynamicView();
									adViewPager.getAdapter().notifyDataSetChanged();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {					
					}
				});
				mRequestQueue.add(stringbanner);
		
	}
	
	/** 
	 * 开始轮播图切换 
	 */ 
	private void startAd() {
		// First switch after one second, then one every four seconds on the executor's single
		// thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);// 每隔4秒切换一张图片

	}

	/** 
	 * 动态添加轮播图片 
	 */
	private void addDynamicView() {
		// Appends one view for every entry of adList, starting from index 0, to the end of
		// imageViews.
		for (int i = 0; i < adList.size(); i++) {
			try{
				ImageView imageView = new ImageView(getActivity());
				mImageLoader.displayImage(adList.get(i).getImgUrl(),imageView, options);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageViews.add(imageView);
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
	}

	/**
	 * 请求网络数据
	 */
	@SuppressWarnings("unchecked")
	private void inData() {

		// Requests page PageNo for the current user; the response rows are appended to listItems2,
		// so page 2 follows page 1 in the list.
		final String strUrl="http://app.example/index.php?g=home&m=show&a=show_list&PageNo="+PageNo+"&Type=0&UserId="+UserID+"&Jump=1";
		StringRequest stringRequest = new StringRequest(strUrl,new Response.Listener<String>() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onResponse(String response) {
				try {
					Log.e("url33", strUrl);
					JSONArray arr =new JSONArray(response);
					// An empty array adds nothing, leaves the overlay up and skips the notify.
					if(arr.length() > 0){
					    for(int i=0; i < arr.length(); i++){
					    	JSONObject jsonObject =(JSONObject)arr.get(i);
					    	// Several server fields are stored under other keys that getView
					    	// reads: user name as friend_name, send date as friend_time, head
					    	// image as cover_user_photo and club name as friend_venue.
					    	list = new HashMap<String, Object>();
					    	list.put("Xiu_D_Id", jsonObject.getString("Xiu_D_Id"));
					    	list.put("friend_name", jsonObject.getString("Xiu_D_UserName"));
					    	list.put("Xiu_D_UserPhone", jsonObject.getString("Xiu_D_UserPhone"));	
					    	list.put("Xiu_D_Contact_name", jsonObject.getString("Xiu_D_Contact_name"));
					    	list.put("Xiu_D_Contact_tel", jsonObject.getString("Xiu_D_Contact_tel"));
					    	list.put("friend_time", jsonObject.getString("Xiu_D_SendDate"));
                            list.put("cover_user_photo",jsonObject.getString("Xiu_D_UserHeadImg"));
                            list.put("friend_venue", jsonObject.getString("Xiu_D_ClubName"));	
						    list.put("Xiu_D_FitLabel", jsonObject.getString("Xiu_D_FitLabel"));
                            list.put("Xiu_D_Content",jsonObject.getString("Xiu_D_Content"));
                            list.put("Xiu_D_PicUrl",jsonObject.getString("Xiu_D_PicUrl"));
                            list.put("Xiu_D_price",jsonObject.getString("Xiu_D_price"));
                            list.put("Xiu_D_VideoUrl",jsonObject.getString("Xiu_D_VideoUrl"));
                            list.put("Xiu_D_Approving",jsonObject.getString("Xiu_D_Approving"));
                            list.put("Xiu_D_Commentary",jsonObject.getString("Xiu_D_Commentary"));
                            list.put("Xiu_D_FriendNum",jsonObject.getString("Xiu_D_FriendNum"));
                            list.put("Xiu_D_Approving_People",jsonObject.getString("Xiu_D_Approving_People"));	
                            // The two flags are stored as Integer through getInt, and getView
                            // casts them back to Integer; a missing or non-numeric value throws
                            // JSONException, which ends parsing for the rest of the page while the
                            // rows already added stay.
                            list.put("Xiu_D_IsApproving",jsonObject.getInt("Xiu_D_IsApproving"));
                            list.put("Xiu_D_IMSDKUserId",jsonObject.getString("Xiu_D_IMSDKUserId"));	
                            list.put("Xiu_D_IsFriend",jsonObject.getInt("Xiu_D_IsFriend"));	
                            list.put("Xiu_D_Coach",jsonObject.getString("Xiu_D_Coach"));
							listItems2.add(list);
							// Called once per parsed row; the first call closes the loading
							// overlay.
							SVProgressHUD.dismiss(getActivity());
                        }
					    // Before message 1 there is no adapter yet; the rows are picked up when
					    // case 1 creates it.
					    if(mAdapter != null){
					    	mAdapter.notifyDataSetChanged();
					    }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network error for a feed page is reported with the same long toast.
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
			}
		});
		mRequestQueue.add(stringRequest);
	}
	
	//刷新加载完毕调用
	private void onLoad() {
		fragment_find_list.stopRefresh();
		fragment_find_list.stopLoadMore();
		fragment_find_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {

		// After one second on the main thread the rows are cleared, the page reset to 1 and page 1
		// requested; the new adapter shows an empty list until the response appends rows and calls
		// notify.
		mHandler.postDelayed(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run(){
				if(listItems2 != null){
					listItems2.clear();
				}else{
					listItems2 = new ArrayList<Map<String,Object>>();
				}
				PageNo = 1;
				inData();
				mAdapter = new MyAdapter(getActivity(), listItems2);
				fragment_find_list.setAdapter(mAdapter);			
				onLoad();
			}
		}, 1000);



	}

	@Override
	public void onLoadMore() {

		// Runs on a new thread: PageNo is incremented and the next page requested, then after two
		// seconds message 2 refreshes the list and stops the footer spinner.
		new Thread(){
			@Override
			public void run() 
			{ 

				try 
				{
					PageNo = PageNo + 1;
					inData();
					Message msg = new Message();
					if(listItems2 != null){
						msg.what = 2 ;
						// The two-second wait lets the page response arrive before message 2; if
						// it arrives later, inData's own notify shows it.
						Thread.sleep(2000);
						handlist.sendMessage(msg);
					}else{
						msg.what = 4 ;
						Thread.sleep(2000);
						handlist.sendMessage(msg);
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				} 
			}
		}.start();
	}
	
	
	/**
	 * ListView的适配器
	 *
	 */
	public class MyAdapter extends BaseAdapter {
		
		/**
		 * Binds one feed row from listItems: contact, price, author, time, text, like state and
		 * likers, fit labels, photos, video link, plus click handlers for sharing, comments,
		 * likes, adding a friend and opening profiles.
		 */
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated and its child views looked up only when the list has no
			// recycled view; a recycled view carries its ViewHolder as its tag.
			if (convertView == null) {// 优化listview缓存
				holder = new ViewHolder();
				// 首先实例化存放对象
				convertView = listContainer.inflate(R.layout.item_tiaozao_adapter1, null);
				// 绑定要设置的布局控件
				holder.mphone = (TextView) convertView.findViewById(R.id.tv_lianxiren_number);// 联系人电话
				holder.mName = (TextView) convertView.findViewById(R.id.tv_lianxiren_name); // 联系人姓名
                holder.mJinxuanHuodong=(TextView) convertView.findViewById(R.id.tv_bar);
                holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);	// 用户头像
                holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);	// 用户名字
                holder.friend_time = (TextView) convertView.findViewById(R.id.friend_time);		// 用户发表时间
                holder.videourl = (TextView) convertView.findViewById(R.id.videourl);     // 视频地址
		        holder.haoyou = (LinearLayout) convertView.findViewById(R.id.haoyou);
                holder.item_photo = (MyGridView) convertView.findViewById(R.id.pic_view);	
                holder.find_frag_addfriend = (LinearLayout) convertView.findViewById(R.id.find_frag_addfriend);
                holder.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto);	
                holder.praise_list = (TextView) convertView.findViewById(R.id.praise_list);
                holder.pinglun = (RelativeLayout) convertView.findViewById(R.id.pinglun);	
                holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);	
                holder.friend_venue = (TextView) convertView.findViewById(R.id.friend_venue);
                holder.fitLabel = (MyGridView) convertView.findViewById(R.id.fitLabel);
                holder.content = (TextView) convertView.findViewById(R.id.content);		
                holder.dianzan = (RelativeLayout) convertView.findViewById(R.id.dianzan);
                holder.praise = (TextView) convertView.findViewById(R.id.praise);
                holder.dzbianhua = (TextView) convertView.findViewById(R.id.dzbianhua);
                holder.plus_fr = (TextView) convertView.findViewById(R.id.plus_fr);
                holder.praise_margin = (RelativeLayout) convertView.findViewById(R.id.praise_margin);
                holder.fenxiang=(LinearLayout) convertView.findViewById(R.id.fenxiang);
                holder.coach_photo=(ImageView) convertView.findViewById(R.id.coach_photo);
                holder.price=(TextView) convertView.findViewById(R.id.uid_price);
                holder.textView_juli = (TextView) convertView.findViewById(R.id.textView_juli);
				convertView.setTag(holder);// 设置缓存
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			// 设置listview的map键值赋值
			holder.mName.setText((String) listItems.get(position).get("Xiu_D_Contact_name"));
			holder.mphone.setText((String) listItems.get(position).get("Xiu_D_Contact_tel"));	
			holder.price.setText((String) listItems.get(position).get("天津"));
			
			// The highlight label is always hidden in this list.
			holder.mJinxuanHuodong.setVisibility(View.GONE);
			
			// Every row's share button opens the same popup built in initview, sliding it up from
			// the bottom of the fragment's root view.
			holder.fenxiang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ll_popup .startAnimation(AnimationUtils.loadAnimation(getActivity(),
							R.anim.activity_translate_in));
					pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}
			});
			
			final String str_coach_photo=(String) listItems.get(position).get("Xiu_D_Coach");
			// The coach badge shows only when Xiu_D_Coach is exactly "1".
			if(str_coach_photo.equals("1")){
				holder.coach_photo.setVisibility(View.VISIBLE);
			}else{
				holder.coach_photo.setVisibility(View.GONE);		
			}
			//获取当前系统的时间，附加到头像地址后
			String times="?"+String.valueOf(System.currentTimeMillis());
			// A query string with the current time in milliseconds is added to the avatar URL, so
			// each bind asks for a distinct address and a changed head image is loaded again.
			mImageLoader.displayImage((String) listItems.get(position).get("cover_user_photo")+times,holder.cover_user_photo);	
	        holder.friend_name.setText((String) listItems.get(position).get("friend_name"));
	        holder.friend_time.setText((String) listItems.get(position).get("friend_time"));
	        holder.friend_venue.setText((String) listItems.get(position).get("Xiu_D_price"));


	        //判断用户登入是否是自己
	        final String fname=(String) listItems.get(position).get("friend_name");
			final int isFriend=(Integer) listItems.get(position).get("Xiu_D_IsFriend");
	        final String UserImsdkId =(String) listItems.get(position).get("Xiu_D_IMSDKUserId");
	        // For authors who are not friends yet (flag 0), the add-friend row gets a handler that
	        // asks for confirmation and then calls method_addfriend.
	        if(isFriend==0){
		        holder.plus_fr.setVisibility(View.GONE);
		        if(UserInfo != null && UserImsdkId.equals(UserInfo.get("IMSDKUserId"))){
		        	holder.plus_fr.setVisibility(View.GONE);
		        }
			    holder.haoyou.setVisibility(View.GONE);
				holder.haoyou.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(UserID != null){
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
							builder.setMessage("是否添加"+fname+"为好友");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Adding oneself is refused when the post's IMSDK id matches
									// the one loaded by getUserInfo.
									if(UserImsdkId.equals(UserInfo.get("IMSDKUserId"))){
										Toast.makeText(getActivity(), "不允许添加自己为好友", Toast.LENGTH_SHORT).show();
									}else{
										method_addfriend(UserID,UserImsdkId);
									}
								}
							});
							
							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							
							AlertDialog Captchabuilder = builder.create();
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
			//获取播放地址
			String VideoUrl = (String) listItems.get(position).get("Xiu_D_VideoUrl");
			// An empty video URL hides the video link; otherwise tapping it hands the parsed URL
			// to any app that plays video/mp4.
			if(VideoUrl.equals("") || VideoUrl == null){
				holder.videourl.setVisibility(View.GONE);
			}else{
				holder.videourl.setVisibility(View.VISIBLE);
				final Uri uri =Uri.parse((String) listItems.get(position).get("Xiu_D_VideoUrl")); 
				holder.videourl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Intent intent = new Intent(Intent.ACTION_VIEW);
						 intent.setDataAndType(uri, "video/mp4");
						 startActivity(intent);

					}
				});
	        }
			//设置评论的点击事件
			
            holder.pinglun.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Signed-in users open the comment screen with the whole row map; signed-out
					// users get the login prompt.
					if(UserID != null){
						Intent intent_friend = new Intent(getActivity(),Comment.class);
						// The row is a HashMap, which is Serializable, so it can go into the
						// intent as an extra.
						intent_friend.putExtra("show", (Serializable)listItems.get(position));
						startActivity(intent_friend);
					 }else{
						 go_login();
					 }
					
				}
			});
            
            // The comment count is shown as the server string.
            holder.evaluate.setText((String) listItems.get(position).get("Xiu_D_Commentary"));
            //判断秀的对应点赞数显示

            if((Integer) listItems.get(position).get("Xiu_D_IsApproving") == 0 ){
            	   holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));	
            	   holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
            	   // Unliked posts (flag 0) show the empty heart and send a like for this post id
            	   // when tapped.
            	   final String id=(String) listItems.get(position).get("Xiu_D_Id");
            	   holder.dianzan.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(UserID != null){
							dianzan(UserID,id);
						}else{
							 go_login();
						 }
					
					}
				});
            }else{
            	// Rows are recycled, so a liked post must clear any like listener left by a
            	// previously bound unliked row.
            	holder.dianzan.setOnClickListener(null);
            	holder.dzbianhua.setBackgroundResource(R.drawable.like_it);
				holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));	
			}

			//设置点赞头像显示
            String StrAppPeo = (String) listItems.get(position).get("Xiu_D_Approving_People");

            // Xiu_D_Approving_People is a JSON array string of likers; its length sets the padding
            // and whether the likers strip shows.
            JSONArray StrPeoJson;
			try {
				StrPeoJson = new JSONArray(StrAppPeo);	
				if(StrPeoJson.length() !=0 ){
					int left;
                    // The left padding grows by 120 pixels per liker up to four: 2 likers give
                    // 240, and 6 likers are capped at 4 × 120 = 480.
                    if(StrPeoJson.length()>4){
                    	left =120*4;              	
                    }else{
                    	left =StrPeoJson.length()*120;
                    }
                   holder.praise_margin.setPadding(left, 0, 0, 0);
                    
                    
					holder.find_frag_addfriend.setVisibility(View.VISIBLE);
				    // The adapter receives the raw JSON string, not the parsed array.
				    FphotoAdapter fPhoto=new FphotoAdapter(mContext,StrAppPeo);
				    holder.fphoto.setAdapter(fPhoto);
				    holder.praise_list.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				}else{
				    holder.find_frag_addfriend.setVisibility(View.GONE);	
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Tapping the likers strip opens the likers screen for this post's id, or the login
			// prompt.
			holder.find_frag_addfriend.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					if(UserID != null){
						Intent UserFriends = new Intent(getActivity(),ZanAddfriend.class);
					    String Xiu_id=(String) listItems.get(position).get("Xiu_D_Id");
					    UserFriends.putExtra("Xiu_id", Xiu_id);
					    startActivity(UserFriends);
					 }else{
						 go_login();
					 }
				}
			});
			
			
			final String str = (String) listItems.get(position).get("Xiu_D_FitLabel");
			JSONArray strJSON;
			try {
				// An empty label array hides the grid; a string that is not a JSON array throws,
				// is printed, and leaves the grid's visibility as it was.
				strJSON = new JSONArray(str);
				if(strJSON.length() != 0 ){
					holder.fitLabel.setVisibility(View.VISIBLE);
					FitLabelAdapter fit=new FitLabelAdapter(mContext,str);
				    holder.fitLabel.setAdapter(fit);
				}else{
					 holder.fitLabel.setVisibility(View.GONE);		  
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			
			//获取秀的图片

			final String pstr = (String) listItems.get(position).get("Xiu_D_PicUrl");
			JSONArray parr;
			try {
				// Xiu_D_PicUrl is a JSON array string; a non-empty array fills the photo grid and
				// makes each cell open the full-screen viewer.
				parr = new JSONArray(pstr);
				if(parr.length() != 0 ){
					holder.item_photo.setVisibility(View.VISIBLE);
					PhotoAdapter mygridview=new PhotoAdapter(mContext,pstr);
					holder.item_photo.setAdapter(mygridview);
					holder.item_photo.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// This position is the tapped cell inside the grid, which shadows the
							// row position of getView.
							imageBiger(position,pstr); 					
						}
					});
				}else{
					holder.item_photo.setVisibility(View.GONE);		
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// The avatar opens the user's own page when the post's IMSDK id equals the stored one,
			// and the author's friend page otherwise.
			holder.cover_user_photo.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						if(UserID != null){
							String Xiu_D_IMSDKUserId =(String) listItems.get(position).get("Xiu_D_IMSDKUserId");
							if(Xiu_D_IMSDKUserId.equals(IMSDKUserId)){
								Intent PersonCenter = new Intent(getActivity(),com.example.tjgym.view.min.PersonCenter.class);
								startActivity(PersonCenter );
							}else{
								Intent intent=new Intent(getActivity(),FriendCenter.class);
								String UserImsdkId =(String) listItems.get(position).get("Xiu_D_IMSDKUserId");
								intent.putExtra("IMSDKUserId", UserImsdkId);
								startActivity(intent);
							}
						 }else{
							 go_login();
						 }
					}
			});
			return convertView;
		}
		
		/**
		 * Passes the whole JSON string of photo URLs with the tapped index, plus "0" under
		 * image_value.
		 */
		private void imageBiger(int position,String filelist) {
			Intent intent=new Intent(getActivity(), ImagePagerActivity.class);
			intent.putExtra("image_urls", filelist);
	        intent.putExtra("image_index", position);
	        intent.putExtra("image_value", "0");
			startActivity(intent);
		}

		/**
		 * The thread only enqueues the request; Volley performs the network call on its own thread
		 * and runs the listener on the main thread.
		 */
		public void method_addfriend(String UserId,String UserImsdkId) {
			
			final String uid=UserId;
			final String ui=UserImsdkId;
			new Thread(){
				@Override
				public void run() {
					RequestQueue mRequestQueue = FindfragmentTiaoZao.this.mRequestQueue;//使用已创建的requestQueue对象，相当于一个服务员
					String strUrl = "http://app.example/index.php?g=home&m=user&a=nexus&Type=0&UserId="+uid+"&UserImsdkId="+ui+"";
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										 JSONArray arr =new JSONArray(response);
					                	    	for(int i=0; i < arr.length(); i++){
					                	    	JSONObject obj = (JSONObject)arr.get(i);
					                	    	// For each element whose Result is "8000" the feed
					                	    	// is cleared, page 1 requested and message 5 sent to
					                	    	// show the toast and rebind.
					                	    	if(obj.getString("Result").equals("8000")){
					                	    		listItems2.clear();
					                	    		PageNo = 1;
					                	    		inData();
					                	    		Message msg = new Message();
					                	    		msg.what = 5 ;
					                	    		handlist.sendMessage(msg);
					                	    	}
											}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, 
							new Response.ErrorListener() {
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
		 * Sends a like for post id for user UserId; the response is handled like the add-friend
		 * response but ends with message 3.
		 */
		public void dianzan(String UserId,String id) {
			final String uid=UserId;
			final String ids=id;	
			
			new Thread(){
				@Override
				public void run() {
					RequestQueue mRequestQueue = FindfragmentTiaoZao.this.mRequestQueue;//使用已创建的requestQueue对象，相当于一个服务员
					String strUrl = "http://app.example/index.php?g=home&m=show&a=praise&UserId="+uid+"&Id="+ids+"";
					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										 JSONArray arr =new JSONArray(response);
					                	    	for(int i=0; i < arr.length(); i++){
					                	    	JSONObject obj = (JSONObject)arr.get(i);
					                	    	
					                	    	// A Result of "6000" triggers the reload from page
					                	    	// 1; any other value changes nothing.
					                	    	if(obj.getString("Result").equals("6000")){
					                	    		listItems2.clear();
					                	    		PageNo = 1;
					                	    		inData();
					                	    		Message msg = new Message();
					                	    		msg.what = 3 ;
					                	    		handlist.sendMessage(msg);
					                	    	}
											}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, 
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("TAG", "失败StringRequest");
								}
							});		   
					    mRequestQueue.add(stringRequest);
			
				}
			}.start();
		}
		
		private Context mContext;
		private LayoutInflater listContainer;// 视图容器
		/**
		 * The same list object the fragment passes in, so rows appended to it later become visible
		 * after a notify.
		 */
		private List<Map<String, Object>> listItems;// 存放文字、图片信息
		
		public MyAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			listItems = data;		
			try {
				// 创建视图容器并设置上下文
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
			// getView reads rows straight from listItems, so this adapter's own code does not rely
			// on getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	
	/**
	 * listview的缓存类
	 * 
	 * 
	 */
	public final class ViewHolder {
		/**
		 * Child views of one row layout, looked up once per inflation and kept as the row view's
		 * tag.
		 */
		private TextView mphone;
		private TextView mName;
		private TextView mJinxuanHuodong;
		private TextView friend_name;
		private TextView friend_time;
		private TextView friend_venue;
		private CircularImage cover_user_photo;
		private TextView praise_list;
		private MyGridView fitLabel;
		private TextView content;
		private TextView praise;
		private TextView evaluate;
		private TextView plus_fr;
		private MyGridView item_photo;
		private MyGridView fphoto;
		private TextView videourl;
		private LinearLayout haoyou;
		private LinearLayout fenxiang;
		private LinearLayout find_frag_addfriend;
		private RelativeLayout pinglun;
		private RelativeLayout dianzan;
		private TextView dzbianhua;
		private RelativeLayout praise_margin;
		private ImageView coach_photo;
		private TextView price;
		private TextView textView_juli;
	}

	/**
	 * A single holder field shared by every getView call; each call first points it at the current
	 * row's holder, then binds through it.
	 */
	private ViewHolder holder=null;
	//所有的单击事件的切换
	
	@Override
	public void onClick(View v) {
		// Each of the four header buttons opens its screen for a signed-in user and shows the
		// login prompt otherwise.
		switch (v.getId()) {
		case R.id.tv_headview_shopping://年卡
	         if(UserID != null){     
	         	Intent intent_youhui = new Intent(getActivity(),YearCardActivity.class);
	 		    startActivity(intent_youhui);
	         }else{
				go_login();
			}
			break;
		case R.id.tv_headview_lesson: //课程
			if(UserID != null){     
	         	Intent intent_lesson = new Intent(getActivity(),BuyPackage.class);
	 		    startActivity(intent_lesson);
	         }else{
				go_login();
			}
			break;
		case R.id.tv_headview_venue: //明星教练	
			if(UserID != null){     
	         	Intent intent_star = new Intent(getActivity(),ActivityCoachStar.class);
	 		    startActivity(intent_star);
	         }else{
				go_login();
			}
			break;
		case R.id.tv_headview_friend://我的好友
			if(UserID != null){     
	         	Intent intent_friend = new Intent(getActivity(),ActivityMyFriend.class);
	 		    startActivity(intent_friend);
	         }else{
				go_login();
			}
			break; 
		default:
			break;
		}
	}

	
	/**
	 * 轮播图适配器
	 */
	private class Mybanner extends PagerAdapter{
		@Override
		public int getCount() {
			// Page count follows imageViews, so appending views and calling notifyDataSetChanged
			// adds pages.
			return imageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view;
			// Pages reuse the ImageViews from imageViews instead of creating new ones; destroyItem
			// removes the same view from the pager.
			view =imageViews.get(position);
			((ViewPager)container).addView(view);
			final AdDomain domain = adList.get(position);
			view.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {		
					
					// Page 0 opens the web screen with its link and reports a click; page 1 opens
					// the packages screen; other pages open their link without a report.
					if(position==0){
						Intent intent = new Intent(getActivity(),WebView_H5.class);
						try {
							// The link is looked up in the map at this index under the key equal
							// to the index, so it is found only when that server item's id equals
							// its position; a null URL opens nothing, and a null or short list
							// throws, which is caught here.
							Map<Integer, String> map = vp_url_list.get(position);
							String url = map.get(position);
							if (url != null) {
								intent.putExtra("URL_ONE", url);
								startActivity(intent);
						        
					          // The click is counted by a separate request whose response is
					          // ignored.
					          new Thread(new AddUpClickNum()).start();
					          
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if( position == 1){
						 if(UserID != null){     
				         	Intent intent_lesson = new Intent(getActivity(),BuyPackage.class);
				 		    startActivity(intent_lesson);
				         }else{
							go_login();
						}
					}
					else{
						
						Intent intent = new Intent(getActivity(),WebView_H5.class);
						try {
							Map<Integer, String> map = vp_url_list.get(position);
							String url = map.get(position);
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
			return view;
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView((View)arg2);
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the banner starts again from its adapter after a
			// restore.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}

	/** 
	 * 轮播图自动切换任务 
	 */
	private class ScrollTask implements Runnable {  
		public void run() {  
			// The empty check keeps the modulo below from dividing by zero before any banner image
			// exists.
			synchronized (adViewPager) {  
				if (imageViews.isEmpty()) {
					return;
				}
				// Wraps around the image count: with 3 images and currentItem 2, (2 + 1) % 3 = 0
				// returns to the first page.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片  
			}

		}  
	} 

	/**
	 *当ViewPager中选中的页面改变时调用 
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
			currentItem = position;
			oldPosition = position;
		}
	}

	/**
	 * Loads the banner links into vp_url_list, replacing the previous contents on each response.
	 */
	public class GetViewPagerUrl implements Runnable{  
		@Override
		public void run() {
			String url = "http://app.example/index.php?g=home&m=ad&a=ad_net";
			StringRequest request = new StringRequest(url, new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONArray array = new JSONArray(arg0);
						// The list is reset before parsing, so a repeated response does not keep
						// stale links.
						if(vp_url_list != null){
							vp_url_list.clear();
						}else{
							vp_url_list = new ArrayList<Map<Integer,String>>();
						}
					if(array.length() >0 ){
						for (int i = 0; i < array.length(); i++) {
							vp_url_map = new HashMap<Integer, String>();
							JSONObject object = (JSONObject) array.get(i);
							int vp_Id = object.getInt("id");
							String vp_Url = object.getString("url");
							vp_url_map.put(vp_Id, vp_Url);
							vp_url_list.add(vp_url_map);			
						}
					}else{
						// An empty response sets the list to null; banner clicks then reach the
						// catch blocks instead of opening a page.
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
	 * Fire-and-forget request that counts a click on the first banner page; both callbacks ignore
	 * the result.
	 */
	public class AddUpClickNum implements Runnable{
		@Override
		public void run() {
			String url = "http://app.example/index.php?g=home&m=ad&a=ad_count";
			StringRequest request = new StringRequest(url, new Listener<String>() {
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
	 * Loads the signed-in user's IMSDK id by phone number; UserInfo stays null until this response
	 * arrives.
	 */
	private void getUserInfo() {
		String url = "http://app.example/index.php?g=home&m=user&a=user&UserNum="+UserPhone+"&Type=0";
		StringRequest request = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {	
				try {
					// Only the first array element is read; an empty array throws JSONException
					// and leaves UserInfo unchanged.
					JSONObject job = (JSONObject) new JSONArray(arg0).get(0);
					UserInfo = new HashMap<String, String>();
			    	UserInfo.put("IMSDKUserId",job.getString("IMSDKUserId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}						
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse (VolleyError arg0){			
			}
		});
		mRequestQueue.add(request);
	}
	//微信分享
	private String buildTransaction(final String type) {
		// Returns the type followed by the current millisecond count, or only the count when the
		// type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	//用户信息
	private Map<String, String> UserInfo;
}
