/*
 * Shows a pull-to-refresh, paged feed of posts under a rotating ad banner. From the feed the user
 * can like posts, add a poster as a friend, open comments, photos, videos and profiles, and share
 * a link through WeChat. onCreate reads the stored user from the local database, then initview
 * starts background threads that queue Volley requests for the banner click targets, the user's IM
 * id, the first feed page and the banner ads; about a second later a message to handlist attaches
 * the banner and the list adapter. Feed rows live in listItems2, which is shared by the Volley
 * callbacks, the handler cases and MyAdapter; a reload resets PageNo to 1 and clears it, while
 * load-more increments PageNo and appends. The banner advances every four seconds through
 * ScrollTask and handler, and MyPageChangeListener keeps currentItem and the dots in step with
 * manual swipes.
 */
package com.example.tjgym.view.find.xiuchang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.PersonCenter;
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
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
 * Implements IXListViewListener so that the XListView calls onRefresh on pull-down and onLoadMore
 * on pull-up.
 */
public class ActivityTiaoZaoMarket extends Activity implements IXListViewListener
{
	private ImageView mImageViewBack;
	private XListView fragment_find_list;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * One map per feed post, keyed by the names used in inData; every MyAdapter in this class
	 * wraps this same list object, so clearing or appending here changes what the list shows after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private MyAdapter mAdapter;

	/**
	 * Holds the row currently being filled while inData parses a page; a new map is created for
	 * each row so earlier rows keep their values.
	 */
	private Map<String, Object> list;
	/**
	 * After getUserInfo's response this holds only the signed-in user's IMSDKUserId; until then it
	 * is empty, so get returns null and the equals checks in getView find no match.
	 */
	private Map<String, String> UserInfo = new HashMap<String, String>();
	private Handler mHandler;
	private View view_banner;
	private View headview_four_menu;
	private LinearLayout ll_popup;
	private final String TAG = "XListViewActivity";
	private PopupWindow pop = null;
	private RequestQueue mRequestQueue;

	private ViewPager adViewPager;
	/**
	 * One ImageView per ad, built by addDynamicView; index i here shows the image of adList index
	 * i.
	 */
	private List<ImageView> imageViews;
	/**
	 * The five fixed indicator views from the banner layout, in order, so an ad position can index
	 * them directly.
	 */
	private List<View>dots;
	private List<View>dotList;
	/**
	 * Filled by getBannerAd; its size is the banner page count in Mybanner and the number of dots
	 * addDynamicView tries to show.
	 */
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	private RelativeLayout tv_headview_shopping;
	private RelativeLayout tv_headview_lesson;
	private RelativeLayout tv_headview_friend;
	private RelativeLayout tv_headview_venue;
	/**
	 * Banner page index written by ScrollTask on the scheduler thread and by MyPageChangeListener,
	 * and applied by handler on the main thread.
	 */
	private int currentItem = 0;  
	private ScheduledExecutorService scheduledExecutorService; 
	private View dot0;
	private View dot1;
	private View dot2;
	private View dot3;
	private View dot4;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	        adViewPager.setCurrentItem(currentItem);// 切换当前显示的图片  
	    }  
	};  
	/**
	 * Main-thread dispatcher for the message codes 1 to 5 sent by background threads and Volley
	 * callbacks; it is assigned late in initview, after the startup thread has begun, and that
	 * thread only uses it after a one-second sleep.
	 */
	private Handler handlist = null;
	private ProgressDialog dialog = null;
	/**
	 * Feed page that inData requests, starting at 1; onLoadMore increments it, and refresh, like
	 * and add-friend set it back to 1.
	 */
	private int PageNo = 1;
	/**
	 * Loaded from the local user record in onCreate; click handlers treat a null UserID as not
	 * signed in and call go_login.
	 */
	private String UserID = "";
	private String IMSDKUserId = "";
	private String UserPhone;
	private ViewHolder holder = null;

	/**
	 * Banner click targets from GetViewPagerUrl: one single-entry map per element, keyed by the
	 * server's id; vp_url_list stays null before the response and is set to null after an empty
	 * one.
	 */
	Map<Integer, String> vp_url_map;
	List<Map<Integer, String>> vp_url_list;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_tiao_zao_market);
		mRequestQueue = Volley.newRequestQueue(ActivityTiaoZaoMarket.this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		((TextView) findViewById(R.id.top_title)).setText(R.string.title_tiaozaomarket);

		// Translucent status and navigation bars let the layout draw behind the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// 读取数据库用户信息
		UserService service = new UserDao(this);
		Map<String, Object> map = service.vewUser(new String[] { "1" });
		// These three values are read from the local database map before initview, whose startup
		// thread builds request URLs from UserID and UserPhone.
		UserID = (String) map.get("UserID");
		UserPhone = (String) map.get("UserPhone");
		IMSDKUserId = (String) map.get("IMSDKUserId");
		initview();

	}

	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private void initview()
	{
		// Runs on its own thread but only enqueues a Volley request; Volley delivers the response
		// back on the main thread.
		new Thread(new GetViewPagerUrl()).start();
		fragment_find_list = (XListView) findViewById(R.id.fragment_find_list);
		LayoutInflater flater = LayoutInflater.from(this);
		// Both headers are inflated without a parent; view_banner becomes a list header only when
		// handlist receives message 1.
		view_banner = flater.inflate(R.layout.banner, null);
		headview_four_menu = flater.inflate(R.layout.new_find_frag_headview, null);
		// Enables the pull-up footer so that XListView calls onLoadMore; registering this activity
		// as the listener also routes pull-down to onRefresh.
		fragment_find_list.setPullLoadEnable(true);
		fragment_find_list.setXListViewListener(this);

		mImageLoader = ImageLoader.getInstance();
		// Shows the same placeholder while loading, for an empty URL and on failure, caches
		// nothing, and decodes in RGB_565, which uses two bytes per pixel instead of ARGB_8888's
		// four.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xun_lian77)
				.showImageForEmptyUri(R.drawable.xun_lian77).showImageOnFail(R.drawable.xun_lian77).cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		dot0 = view_banner.findViewById(R.id.v_dot0);  
		dot1 = view_banner.findViewById(R.id.v_dot1);  
		dot2 = view_banner.findViewById(R.id.v_dot2);  
		dot3 = view_banner.findViewById(R.id.v_dot3);  
		dot4 = view_banner.findViewById(R.id.v_dot4);
		  
		// The list order gives indexes 0 to 4, matching ad positions, so addDynamicView and
		// MyPageChangeListener can index dots with a banner position.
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
		// The share popup is built once and reused; being focusable and outside-touchable with a
		// background set, it closes when the user taps outside it or presses back.
		pop = new PopupWindow(ActivityTiaoZaoMarket.this);
		View view = LayoutInflater.from(this).inflate(R.layout.item_sharewindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		// A tap on the popup's root area closes it, as does the cancel button below;
		// clearAnimation stops any animation still running on the panel.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		ImageView bt1 = (ImageView) view.findViewById(R.id.item_popupwindows_camera);
		ImageView bt0 = (ImageView) view.findViewById(R.id.item_popupwindows_pengyouquan);
		ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Shares a fixed web page link, title, description and app-icon thumbnail to a WeChat
		// chat; bt0 below builds the same message and differs only in sending it to the Moments
		// timeline scene.
		bt1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://service.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The tag is "webpage" followed by the current milliseconds, so each request gets
				// its own id for matching WeChat's reply.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);

			}
		});
		bt0.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://service.example/index.php?g=home&m=index&a=index";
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

		// Closes the popup and shows a short toast at the top of the screen; it sends no request.
		bt2.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				pop.dismiss();
				ll_popup.clearAnimation();
				Toast toast = Toast.makeText(ActivityTiaoZaoMarket.this, "举报成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 3);
				toast.show();
			}
		});
		bt3.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		// Startup thread: queues the user-info, first feed page and banner ad requests, then
		// sleeps one second before asking handlist to build the banner and list. The three calls
		// only enqueue requests, so their responses may land before or after message 1; inData and
		// getBannerAd each update the adapters themselves when those already exist, which covers
		// the late case.
		new Thread()
		{
			public void run()
			{
				getUserInfo();
				inData();
				getBannerAd();
				Message msg = new Message();
				msg.what = 1;
				try
				{
					Thread.sleep(1000);
					handlist.sendMessage(msg);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
		}.start();
		// Message codes: 1 builds the banner and list the first time, 2 and 4 end a load-more, 3
		// rebuilds the list after a like, and 5 rebuilds it after a friend is added.
		handlist = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 1:
					// Adds the header before the list's setAdapter below, the order in which
					// ListView accepts header views.
					fragment_find_list.addHeaderView(view_banner);
					// Builds images for the ads already received; ads that arrive after this point
					// are handled in getBannerAd, which sees the pager adapter set here.
					addDynamicView();
					adViewPager.setAdapter(new Mybanner());
					try {
						adViewPager.addOnPageChangeListener(new MyPageChangeListener());// 绑定监听器
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Auto-advance starts only now, once imageViews and the pager adapter exist
					// for ScrollTask and handler to work with.
					startAd();
					mAdapter = new MyAdapter(ActivityTiaoZaoMarket.this, listItems2);
					fragment_find_list.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

					break;
				// Posted by onLoadMore two seconds after it queues the next page; the rows
				// themselves are appended by inData's response, which also notifies the adapter.
				case 2:
					mAdapter.notifyDataSetChanged();
					onLoad();
					break;
				// Messages 3 and 5 put a fresh MyAdapter over the same listItems2, which the
				// sender has just cleared and inData is refilling.
				case 3:
					mAdapter = new MyAdapter(ActivityTiaoZaoMarket.this, listItems2);
					fragment_find_list.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				case 4:
					onLoad();
					break;
				case 5:

					Toast.makeText(ActivityTiaoZaoMarket.this, "添加成功", Toast.LENGTH_SHORT).show();
					mAdapter = new MyAdapter(ActivityTiaoZaoMarket.this, listItems2);
					fragment_find_list.setAdapter(mAdapter);
					break;
				}
			}
		};
		mHandler = new Handler();
	}

	// 判断跳转登录
	public void go_login()
	{
		// Asks whether to sign in; confirming opens MainActivity and finishes this activity, and
		// cancelling does nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTiaoZaoMarket.this);
		builder.setMessage("是否登录");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent_login = new Intent(ActivityTiaoZaoMarket.this, MainActivity.class);
				startActivity(intent_login);
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
	}


	// 获取轮播url
	public class GetViewPagerUrl implements Runnable
	{

		/**
		 * Parses the response on the main thread into one single-entry map per array element, for
		 * example [{"id":3,"url":"u"}] gives [{3:"u"}]; an empty array sets vp_url_list to null,
		 * and malformed JSON keeps the entries built before the bad element.
		 */
		@Override
		public void run()
		{
			String url = "http://service.example/index.php?g=home&m=ad&a=ad_net";

			StringRequest request = new StringRequest(url, new Listener<String>()
			{
				// 加载成功时调用
				@Override
				public void onResponse(String response)
				{
					try
					{
						JSONArray array = new JSONArray(response);
						// An existing list is cleared and reused, so a repeat call replaces the
						// old entries instead of adding to them.
						if (vp_url_list != null)
						{
							vp_url_list.clear();
						} else
						{
							vp_url_list = new ArrayList<Map<Integer, String>>();
						}

						if (array.length() > 0)
						{
							for (int i = 0; i < array.length(); i++)
							{
								vp_url_map = new HashMap<Integer, String>();

								JSONObject object = (JSONObject) array.get(i);
								int vp_Id = object.getInt("id");
								String vp_Url = object.getString("url");
								vp_url_map.put(vp_Id, vp_Url);
								vp_url_list.add(vp_url_map);
							}
						} else
						{
							vp_url_list = null;
						}
					} catch (JSONException e1)
					{
						e1.printStackTrace();
					}
				}
			}, new Response.ErrorListener()
			{
				// 加载不成功时 调用
				@Override
				public void onErrorResponse(VolleyError error)
				{
				}
			});
			mRequestQueue.add(request);
		}
	}

	// 获取轮播图广告
	private void getBannerAd()
	{
		// Appends one AdDomain per response element, taking the image and target URL from it;
		// every ad gets the id "1" and the ad flag. adList is never cleared, so each call adds to
		// the banner.
		StringRequest stringbanner = new StringRequest(
				"http://service.example/index.php?g=home&m=ad&a=ad_list&Type=0", new Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						try
						{
							JSONArray arr = new JSONArray(response);
							for (int i = 0; i < arr.length(); i++)
							{
								JSONObject jsonObject = arr.getJSONObject(i);

								AdDomain adDomain = new AdDomain();
								adDomain.setId("1");
								adDomain.setImgUrl(jsonObject.getString("Xiu_Adv_Img").toString());
								adDomain.setAd(true);
								adDomain.setTargetUrl(jsonObject.getString("Xiu_Adv_Url"));

								adList.add(adDomain);
							}
							// Covers ads that arrive after message 1 has built the pager: images
							// are created and the pager is told to recount. When ads arrive first,
							// message 1 creates the images instead.
							if (adViewPager.getAdapter() != null)
							{// 广告晚于轮播图建立才到
								addDynamicView();
								adViewPager.getAdapter().notifyDataSetChanged();
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
					}
				});
		mRequestQueue.add(stringbanner);
	}


	/** 
     * 每隔4秒换一次广告 
     */  
    private void startAd()  
    {  
        // A single background thread runs ScrollTask one second after start and every four seconds
        // after that; the task only picks the next index and leaves the page change to handler.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);// 调度  
    }
    
    /** 
     * 动态添加图片 
     */  
    private void addDynamicView()
    {  
        // Appends one ImageView per ad in adList, loading its image with center crop, and shows
        // the dot at the same index, so imageViews matches adList index for index only when it
        // starts empty. For a sixth ad, dots.get(5) throws after the image was added; the catch
        // prints it and the loop goes on.
        for (int i = 0; i < adList.size(); i++)
        {  
            try {
            	ImageView imageView = new ImageView(ActivityTiaoZaoMarket.this);  
                mImageLoader.displayImage(adList.get(i).getImgUrl(), imageView, options);  
                imageView.setScaleType(ScaleType.CENTER_CROP);//设置填充满ImageView  
                imageViews.add(imageView);  
                dots.get(i).setVisibility(View.VISIBLE); 
                dotList.add(dots.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
              
        }  
    }

	/**
	 * 获取网络数据
	 * 
	 */
	private void inData()
	{
		// Requests the feed page for the current PageNo and user, for example PageNo 2 for the
		// second page; each array element becomes one row appended to listItems2, so pages
		// accumulate until a caller clears the list, and an empty array adds nothing.
		String strUrl = "http://service.example/index.php?g=home&m=show&a=show_list&PageNo=" + PageNo
				+ "&Type=0&UserId=" + UserID;

		StringRequest stringRequest = new StringRequest(strUrl, new Listener<String>()
		{
			// 加载成功

			public void onResponse(String response)
			{

				try
				{
					JSONArray arr = new JSONArray(response);
					if (arr.length() > 0)
					{
						for (int i = 0; i < arr.length(); i++)
						{

							// JSON对象
							JSONObject jsonObject = (JSONObject) arr.get(i);
							// Text fields, including the JSON array texts for labels, pictures and
							// likers that getView parses later, are stored as String;
							// Xiu_D_IsApproving and Xiu_D_IsFriend are stored as Integer, which
							// getView casts back.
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
							list.put("Xiu_D_Commentary", jsonObject.getString("Xiu_D_Commentary"));
							list.put("Xiu_D_FriendNum", jsonObject.getString("Xiu_D_FriendNum"));
							list.put("Xiu_D_Approving_People", jsonObject.getString("Xiu_D_Approving_People"));
							list.put("Xiu_D_IsApproving", jsonObject.getInt("Xiu_D_IsApproving"));
							list.put("Xiu_D_IMSDKUserId", jsonObject.getString("Xiu_D_IMSDKUserId"));
							list.put("Xiu_D_IsFriend", jsonObject.getInt("Xiu_D_IsFriend"));
							list.put("Xiu_D_Coach", jsonObject.getString("Xiu_D_Coach"));
							listItems2.add(list);

						}
					}
					// There is no adapter before message 1; rows that arrive earlier are shown
					// when message 1 creates one over listItems2.
					if (mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			}

		}, new Response.ErrorListener()
		{
			// 加载失败

			public void onErrorResponse(VolleyError error)
			{
				// A failed request only shows a long toast; the list is left as it was.
				Toast.makeText(ActivityTiaoZaoMarket.this, "网络异常", Toast.LENGTH_LONG).show();

			}

		});
		mRequestQueue.add(stringRequest);
	}

	/**
	 * XListView 下拉和上拉 加载数据另一种方式 停止刷新
	 */

	private void onLoad()
	{
		// Stops both the pull-down header and the pull-up footer animations and sets the text
		// shown as the last refresh time.
		fragment_find_list.stopRefresh();
		fragment_find_list.stopLoadMore();
		fragment_find_list.setRefreshTime("刚刚");
	}

	// 下拉刷新

	@Override
	public void onRefresh()
	{
		// After one second on the main thread, resets to page 1: it clears the rows, queues the
		// request and sets a fresh adapter over the emptied list, so the new rows appear when the
		// response notifies that adapter.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (listItems2 != null)
				{
					// 刷新前先清空 再进行刷新 添加到adapter中
					listItems2.clear();
				} else
				{
					listItems2 = new ArrayList<Map<String, Object>>();
				}
				PageNo = 1;
				inData();
				mAdapter = new MyAdapter(ActivityTiaoZaoMarket.this, listItems2);
				fragment_find_list.setAdapter(mAdapter);
				onLoad();
			}

		}, 1000);
	}

	// 上拉加载
	@Override
	public void onLoadMore()
	{
		// On a new thread it advances PageNo and queues the next page, then two seconds later
		// posts message 2, which refreshes the list and stops the footer; message 4 would only
		// stop the indicators.
		new Thread()
		{
			public void run()
			{
				try
				{
					PageNo++;
					inData();
					Message msg = new Message();
					if (listItems2 != null)
					{
						msg.what = 2;
						Thread.sleep(2000);
						handlist.sendMessage(msg);
					} else
					{
						msg.what = 4;
						Thread.sleep(2000);
						handlist.sendMessage(msg);
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
		}.start();

	}


	
	/**
	 * Holds a row's child views on the row itself through setTag, so recycled rows skip
	 * findViewById; the activity's holder field points at the row most recently bound.
	 */
	public final class ViewHolder
	{
		private CircularImage cover_user_photo;
		private TextView friend_name;
		private TextView friend_time;
		private TextView videourl;
		private LinearLayout haoyou;
		private MyGridView item_photo;
		private LinearLayout find_frag_addfriend;
		private MyGridView fphoto;
		private MyGridView fitLabel;
		private TextView praise_list;
		private LinearLayout pinglun;
		private TextView evaluate;
		private TextView friend_venue;
		private TextView content;
		private LinearLayout dianzan;
		private TextView praise;
		private TextView dzbianhua;
		private TextView plus_fr;
		private LinearLayout praise_margin;
		private LinearLayout fenxiang;
		private ImageView coach_photo;
		private TextView textView_juli;

	}

	/**
	 * Binds each map in listItems to an item_find row; getItem returns null and getItemId returns
	 * 0, so every handler below reads listItems by the captured position instead.
	 */
	public class MyAdapter extends BaseAdapter
	{

		private Context mContext;
		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer;

		public MyAdapter(Context context, List<Map<String, Object>> data)
		{
			mContext = context;
			listItems = data;
			try
			{
				listContainer = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public int getCount()
		{
			// Null-safe count; every MyAdapter in this class is created over listItems2.
			return listItems == null ? 0 : listItems.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Views are inflated and looked up only for a new row; a recycled row reuses its
			// tagged holder, so each branch below sets visibility and listeners for the current
			// post over what the earlier post left.
			if (convertView == null)
			{
				holder = new ViewHolder();

				convertView = listContainer.inflate(R.layout.item_find, null);

				holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
				holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
				holder.friend_time = (TextView) convertView.findViewById(R.id.friend_time);
				holder.videourl = (TextView) convertView.findViewById(R.id.videourl);
				holder.haoyou = (LinearLayout) convertView.findViewById(R.id.haoyou);
				holder.item_photo = (MyGridView) convertView.findViewById(R.id.pic_view);
				holder.find_frag_addfriend = (LinearLayout) convertView.findViewById(R.id.find_frag_addfriend);
				holder.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto);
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
				holder.coach_photo = (ImageView) convertView.findViewById(R.id.coach_photo);
				holder.textView_juli = (TextView) convertView.findViewById(R.id.textView_juli);

				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// 教练标识
			String str_coach_photo = (String) listItems.get(position).get("Xiu_D_Coach");
			// A Xiu_D_Coach of "1" shows the coach badge; any other value hides it.
			if (str_coach_photo.equals("1"))
			{
				holder.coach_photo.setVisibility(View.VISIBLE);

			} else
			{
				holder.coach_photo.setVisibility(View.GONE);
			}

			// Appending "?" and the current milliseconds, for example "a.jpg?<millis>", makes the
			// avatar URL different on every bind, so the image loader treats it as a new image
			// each time; this call uses the loader's default options, not the field options.
			String times = "?" + String.valueOf(System.currentTimeMillis());
			
			mImageLoader.displayImage((String) listItems.get(position).get("cover_user_photo")+times, holder.cover_user_photo);
			
			holder.friend_name.setText((String) listItems.get(position).get("friend_name"));
			holder.friend_time.setText((String) listItems.get(position).get("friend_time"));
			String friend_venue;
			// org.json's getString turns a JSON null into the text "null", so that value is shown
			// as a blank.
			if (listItems.get(position).get("friend_venue").equals("null"))
			{
				friend_venue = " ";
			} else
			{
				friend_venue = (String) listItems.get(position).get("friend_venue");
			}
			holder.friend_venue.setText(friend_venue);

			// 添加好友
			final String fname = (String) listItems.get(position).get("friend_name");
			int isFriend = (Integer) listItems.get(position).get("Xiu_D_IsFriend");
			final String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");

			// With isFriend 0, plus_fr and haoyou are both hidden and a confirm-to-add listener is
			// attached to haoyou; with any other value only haoyou is hidden.
			if (isFriend == 0)
			{
				holder.plus_fr.setVisibility(View.GONE);
				if (UserImsdkId.equals(UserInfo.get("IMSDKUserId")))
				{
					holder.plus_fr.setVisibility(View.GONE);
				}
				holder.haoyou.setVisibility(View.GONE);

				holder.haoyou.setOnClickListener(new OnClickListener()
				{

					public void onClick(View v)
					{
						// Add-friend path: confirmation dialog, then a check against the IM id
						// from getUserInfo, so only a different poster reaches method_addfriend.
						if (UserID != null)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTiaoZaoMarket.this);
							builder.setMessage("是否添加" + fname + "为好友");

							builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (UserImsdkId.equals(UserInfo.get("IMSDKUserId")))
									{
										Toast.makeText(ActivityTiaoZaoMarket.this, "不允许添加自己为好友", Toast.LENGTH_SHORT)
												.show();

									} else
									{
										method_addfriend(UserID, UserImsdkId);
									}
								}
							});

							builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{

								}
							});
							AlertDialog Captchabuilder = builder.create();
							Captchabuilder.show();
						} else
						{
							go_login();
						}
					}
				});


			} else
			{
				holder.haoyou.setVisibility(View.GONE);
			}

			holder.content.setText((String) listItems.get(position).get("Xiu_D_Content"));

			String VideoUrl = (String) listItems.get(position).get("Xiu_D_VideoUrl");
			// An empty Xiu_D_VideoUrl hides the video link; any other text shows it and opens the
			// URI with the mp4 type in whatever app handles ACTION_VIEW.
			if (VideoUrl.equals("") || VideoUrl == null)
			{
				holder.videourl.setVisibility(View.GONE);
			} else
			{
				holder.videourl.setVisibility(View.VISIBLE);
				final Uri uri = Uri.parse((String) listItems.get(position).get("Xiu_D_VideoUrl"));

				holder.videourl.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);

					}
				});
			}
			holder.pinglun.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (UserID != null)
					{
						Intent intent_friend = new Intent(ActivityTiaoZaoMarket.this, Comment.class);
						// Passes the whole row map as a Serializable extra; inData builds each row
						// as a HashMap of Strings and Integers.
						intent_friend.putExtra("show", (Serializable) listItems.get(position));
						startActivity(intent_friend);
					} else
					{
						go_login();
					}
				}
			});

			holder.evaluate.setText((String) listItems.get(position).get("Xiu_D_Commentary"));

			// 判断是否点赞
			if ((Integer) listItems.get(position).get("Xiu_D_IsApproving") == 0)
			{
				// Xiu_D_IsApproving 0 means not yet liked: the empty-heart icon is shown and a tap
				// calls dianzan. A liked row shows the filled icon and has no like handler.
				holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
				final String id = (String) listItems.get(position).get("Xiu_D_Id");
				holder.dianzan.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						if (UserID != null)
						{
							dianzan(UserID, id);
						} else
						{
							go_login();
						}
					}
				});
			} else
			{
				// Removing the listener keeps a recycled row from carrying the like handler of an
				// earlier, unliked post.
				holder.dianzan.setOnClickListener(null);
				holder.dzbianhua.setBackgroundResource(R.drawable.like_it);
				holder.praise.setText((String) listItems.get(position).get("Xiu_D_Approving"));
			}
			// Xiu_D_Approving_People is a JSON array text of likers; an empty array hides the
			// liker strip, and a non-empty one fills the avatar grid and shows the like count.
			String StrAppPeo = (String) listItems.get(position).get("Xiu_D_Approving_People");
			JSONArray StrPeoJson;
			try
			{
				StrPeoJson = new JSONArray(StrAppPeo);
				if (StrPeoJson.length() == 0)
				{

					holder.find_frag_addfriend.setVisibility(View.GONE);

				} else
				{
					// Left padding is 120 pixels per liker, capped at four, for example 2 likers
					// give 240 and 7 give 480.
					int left;
					if (StrPeoJson.length() > 4)
					{
						left = 4 * 120;
					}

					else
					{
						left = StrPeoJson.length() * 120;
					}
					holder.praise_margin.setPadding(left, 0, 0, 0);
					holder.find_frag_addfriend.setVisibility(View.VISIBLE);
					FphotoAdapter fPhoto = new FphotoAdapter(mContext, StrAppPeo);
					holder.fphoto.setAdapter(fPhoto);
					holder.praise_list.setText((String) listItems.get(position).get("Xiu_D_Approving"));
				}

			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			// Opens the liker list for this post, sending its Xiu_D_Id, when signed in.
			holder.find_frag_addfriend.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (UserID != null)
					{
						Intent UserFriends = new Intent(ActivityTiaoZaoMarket.this, ZanAddfriend.class);
						String Xiu_id = (String) listItems.get(position).get("Xiu_D_Id");
						UserFriends.putExtra("Xiu_id", Xiu_id);
						startActivity(UserFriends);
					} else
					{
						go_login();
					}
				}
			});
			// A non-empty fitness-label array shows the label grid through FitLabelAdapter; an
			// empty one hides it.
			String str = (String) listItems.get(position).get("Xiu_D_FitLabel");

			try
			{
				JSONArray array = new JSONArray(str);
				if (array.length() != 0)
				{
					holder.fitLabel.setVisibility(View.VISIBLE);
					FitLabelAdapter fit = new FitLabelAdapter(mContext, str);
					holder.fitLabel.setAdapter(fit);
				} else
				{

					holder.fitLabel.setVisibility(View.GONE);
				}

			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			// pstr is final so that the grid's click listener can pass the same JSON text to
			// imageBiger; inside that listener, position is the tapped cell inside the grid, not
			// the row.
			final String pstr = (String) listItems.get(position).get("Xiu_D_PicUrl");
			try
			{
				JSONArray array = new JSONArray(pstr);
				if (array.length() != 0)
				{
					holder.item_photo.setVisibility(View.VISIBLE);
					PhotoAdapter mygridview = new PhotoAdapter(mContext, pstr);
					holder.item_photo.setAdapter(mygridview);
					holder.item_photo.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							imageBiger(position, pstr);
						}
					});
				} else
				{
					holder.item_photo.setVisibility(View.GONE);
				}

			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			// An avatar tap on the user's own post (IM ids match) opens PersonCenter, and any
			// other opens FriendCenter for that poster; the comparison uses IMSDKUserId from the
			// local record, not UserInfo.
			holder.cover_user_photo.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (UserID != null)
					{
						String Xiu_D_IMSDKUserId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
						if (Xiu_D_IMSDKUserId.equals(IMSDKUserId))
						{
							Intent PersonCenter1 = new Intent(ActivityTiaoZaoMarket.this, PersonCenter.class);
							startActivity(PersonCenter1);
						} else
						{
							Intent intent = new Intent(ActivityTiaoZaoMarket.this, FriendCenter.class);
							String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
							intent.putExtra("IMSDKUserId", UserImsdkId);
							startActivity(intent);
						}

					} else
					{
						go_login();
					}

				}
			});

			return convertView;
		}

		private void imageBiger(int position, String str)
		{

			// Sends the whole picture JSON text and the tapped index, for example index 2 for the
			// third cell, so the full-screen pager can start at that picture; "0" is passed as the
			// image_value extra.
			Intent intent = new Intent(ActivityTiaoZaoMarket.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", str);
			intent.putExtra("image_index", position);
			intent.putExtra("image_value", "0");
			startActivity(intent);

		}

		// 点赞
		public void dianzan(final String UserId, final String id)
		{
			// Creates its own request queue on a new thread and sends the like; for each result
			// element whose Result is "6000", the feed is cleared, reset to page 1 and refetched,
			// and message 3 puts a new adapter over it. Any other code leaves the list as it is.
			new Thread()
			{
				public void run()
				{
					RequestQueue mRequestQueue = Volley.newRequestQueue(ActivityTiaoZaoMarket.this);
					String strUrl = "http://service.example/index.php?g=home&m=show&a=praise&UserId=" + UserId
							+ "&Id=" + id;
					StringRequest stringRequest = new StringRequest(strUrl, new Listener<String>()
					{
						// 加载成功
						@Override
						public void onResponse(String response)
						{
							try
							{
								JSONArray arr = new JSONArray(response);
								for (int i = 0; i < arr.length(); i++)
								{
									JSONObject jsonObject = (JSONObject) arr.get(i);
									if (jsonObject.getString("Result").equals("6000"))
									{
										listItems2.clear();
										PageNo = 1;
										inData();
										Message msg = new Message();
										msg.what = 3;
										handlist.sendMessage(msg);
									}
								}

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener()
					{
						// 加载失败
						@Override
						public void onErrorResponse(VolleyError error)
						{
							Log.e("TAG", "失败StringRequest");
						}
					});
					mRequestQueue.add(stringRequest);
				}
			}.start();
		}

		// 添加为好友
		public void method_addfriend(final String UserId, final String UserImsdkId)
		{
			// Same flow as dianzan, sending the poster's IM id; a "8000" result reloads page 1 and
			// posts message 5, which shows a toast and rebinds the list.
			new Thread()
			{
				public void run()
				{
					RequestQueue mRequestQueue = Volley.newRequestQueue(ActivityTiaoZaoMarket.this);
					String strUrl = "http://service.example/index.php?g=home&m=user&a=nexus&Type=0&UserId=" + UserId
							+ "&UserImsdkId=" + UserImsdkId;

					StringRequest stringRequest = new StringRequest(strUrl, new Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							try
							{
								JSONArray arr = new JSONArray(response);
								for (int i = 0; i < arr.length(); i++)
								{
									JSONObject jsonObject = (JSONObject) arr.get(i);

									if (jsonObject.getString("Result").equals("8000"))
									{
										listItems2.clear();
										PageNo = 1;
										inData();
										Message msg = new Message();
										msg.what = 5;
										handlist.sendMessage(msg);
									}
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							Log.e("TAG", "失败StringRequest");
						}
					});
					mRequestQueue.add(stringRequest);
				}
			}.start();
		}
	}

	 /** 
     * 切换当前显示的图片 
     */  
    private class ScrollTask implements Runnable  
    {  
        /**
         * Runs on the scheduler thread. With 3 images and currentItem 2, the next index is (2 + 1)
         * % 3 = 0, wrapping to the first page; the empty check avoids a modulo by zero when no ads
         * have loaded.
         */
        public void run()  
        {  
            synchronized (adViewPager)  
            {  
                if (imageViews.isEmpty())
                {
                    return;
                }
                currentItem = (currentItem + 1) % imageViews.size();  
                handler.obtainMessage().sendToTarget();// 通过Handler切换图片  
            }  
        }  
    }  
    /** 
     * 当ViewPager中页面的状态发生改变时调用 
     */  
    private class MyPageChangeListener implements OnPageChangeListener  
    {  
        /**
         * Position of the currently highlighted dot; it starts at 0, matching the pager's first
         * page.
         */
        private int oldPosition = 0;  
    
        /** 
         * This method will be invoked when a new page becomes selected. position: 
         * 新的页面位置 
         */  
        public void onPageSelected(int position)  
        {  
            // Keeping currentItem in step with manual swipes makes the next auto-advance continue
            // from the page the user chose.
            currentItem = position;  
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);  
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);  
            oldPosition = position;  
        }  
    
        public void onPageScrollStateChanged(int arg0)  
        {  
        }  
    
        public void onPageScrolled(int arg0, float arg1, int arg2)  
        {  
        }  
    
    }
	//首页banner 图Pager适配器
	private class Mybanner extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// The page count comes from adList, while instantiateItem reads imageViews by the same
			// position, so the two lists have to stay the same length.
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page object is the ImageView itself, so an identity comparison matches a page
			// to its view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			// Reuses the prebuilt ImageView for this position; destroyItem removes it from the
			// pager first, so it has no parent when it is added again.
			final ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			AdDomain domain = adList.get(position);
			iv.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Page 0 opens the web view and reports a click, page 1 opens BuyPackage when
					// signed in, and later pages open the web view. The lookup uses list index p
					// and then map key p, so page p finds a URL only when element p's id equals p;
					// a null or shorter vp_url_list throws into the catch and nothing opens.
					if (position == 0)
					{
						Intent intent1 = new Intent(ActivityTiaoZaoMarket.this, WebView_H5.class);
						try
						{
							String url = vp_url_list.get(position).get(position);
							if (url != null)
							{
								intent1.putExtra("URL_ONE", url);
								startActivity(intent1);
								// 轮播图点击数量加一接口
								new Thread(new AddUpClickNum()).start();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					} else if (position == 1)
					{
						if (UserID != null)
						{
							startActivity(new Intent(ActivityTiaoZaoMarket.this, BuyPackage.class));

						} else
						{
							go_login();
						}
					} else
					{
						Intent intent2 = new Intent(ActivityTiaoZaoMarket.this, WebView_H5.class);
						try
						{

							String url = vp_url_list.get(position).get(position);
							if (url != null)
							{
								intent2.putExtra("URL_ONE", url);
								startActivity(intent2);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			return iv;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}

		@Override
		public void finishUpdate(View container)
		{
		}
	}
	
	/*******广告区点击量**************/
	
	public class AddUpClickNum implements Runnable
	{

		@Override
		public void run()
		{
			// Sends the click-count request and ignores both the reply and any error; only a click
			// on banner page 0 starts it.
			String url = "http://service.example/index.php?g=home&m=ad&a=ad_count";
			StringRequest request = new StringRequest(url, new Listener<String>()
			{

				@Override
				public void onResponse(String response)
				{
				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
				}
			});
			mRequestQueue.add(request);
		}
	}
	
	/**
	     * 获取用户个人信息
	     */
	    private void getUserInfo() {
			// Looks the user up by phone number and keeps only IMSDKUserId from the first response
			// element in a new UserInfo map; an empty array makes get(0) throw JSONException,
			// which is caught and leaves UserInfo unchanged.
			String url = "http://service.example/index.php?g=home&m=user&a=user&UserNum="+UserPhone+"&Type=0";
			
			StringRequest request = new StringRequest(url, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONArray arr = new JSONArray(response);
						JSONObject job = (JSONObject)arr.get(0);
						UserInfo = new HashMap<>();
						UserInfo.put("IMSDKUserId", job.getString("IMSDKUserId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
				
			});
			mRequestQueue.add(request);
		}

	private String buildTransaction(final String type) {
		// The id is the type followed by the current milliseconds, for example "webpage" plus
		// millis; a null type gives the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
