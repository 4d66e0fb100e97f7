/*
 * Builds the app's home screen as a fragment: a pull-to-refresh list of posts, with a banner pager
 * and a four-entry menu as headers and a long footer. The footer holds the current activity, four
 * topic tiles, a three-tab practice pager and an article grid. onCreateView reads the stored user
 * and city, then initview wires the views and starts network loads on Volley queues, xUtils http
 * and background threads; each reply fills a shared field (adList, listItems2, mHuaTi,
 * mRecyleList, mDataView1..3) and notifies its adapter. A delayed message to handlist attaches the
 * headers, footer and post adapter and starts the banner auto-scroll. Clicks go through one
 * onClick switch on view id, and most targets open only when UserID is non-null, otherwise
 * go_login asks the user to log in.
 */
package com.example.tjgym.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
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
import com.example.tjgym.view.find.activitybottom.CustomViewPager;
import com.example.tjgym.view.find.activitybottom.MyViewAdapter;
import com.example.tjgym.view.find.activitybottom.ShowBeanHowdow;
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
import com.example.tjgym.view.yuyue.SaomaResultActivity;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyListView;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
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
import java.net.URLEncoder;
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
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint("UseSparseArrays") public class

IndexFragment extends Fragment implements IXListViewListener, OnClickListener {
	/**
	 * Request code given to startActivityForResult for the scanner; onActivityResult acts only on
	 * this code.
	 */
	private static final int	REQUEST_SCAN	= 0;
	private View view;
	private View view_banner;
	private View foot;
	private XListView fragment_find_list;
	/**
	 * Rows of the post list, one map per post with the keys written in inData; MyAdapter keeps a
	 * reference to whatever list object is here when it is built.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private RequestQueue mRequestQueue;
	private RequestQueue myRequestQueue;
	/**
	 * Scratch map for the post being parsed in inData; a new map is created for each row, so rows
	 * never share one map.
	 */
	private Map<String, Object> list;
	private MyAdapter mAdapter;
	private DisplayImageOptions options;
	private List<View> dots;
	private List<View> dotList;
	private MyApplication mAplication;
	/**
	 * Index of the banner page to show; ScrollTask advances it, MyPageChangeListener syncs it
	 * after swipes, and handler applies it.
	 */
	private int currentItem = 0;
	private TextView time;
	private TextView name;
	private ImageLoader mImageLoader;
	private TextView videoLayout;
	private TextView musicLayout;
	private TextView paintLayout;
	private ImageView scrollbar;
	/**
	 * Pages of the footer tab pager in tab order, so page 0, 1 and 2 match videoLayout,
	 * musicLayout and paintLayout in onClick.
	 */
	private ArrayList<View> pageview;

	private View view1;
	private View view2;
	private View view3;
	private View headview_four_menu;

	private String activity_id;

	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;

	private TextView  mTv1;
	private TextView  mTv2;
	private TextView  mTv3;
	private TextView  mTv4;

	private MyListView mListView1;
	private MyListView mListView2;
	private MyListView mListView3;

	private ArrayList<ShowBeanHowdow> mDataView1;
	private ArrayList<ShowBeanHowdow> mDataView2;
	private ArrayList<ShowBeanHowdow> mDataView3;

	MyViewAdapter myViewAdapter1;
	MyViewAdapter myViewAdapter2;
	MyViewAdapter myViewAdapter3;
	private ImageView mImageViewHuodon;
	private RelativeLayout mShouyeTiaoZaoMarket;

	private IWXAPI api;
	private RelativeLayout tv_headview_shopping;
	private RelativeLayout tv_headview_lesson;
	private RelativeLayout tv_headview_venue;
	private RelativeLayout tv_headview_friend;
	private RelativeLayout huodong;

	private LinearLayout ll_popup;
	private PopupWindow pop = null;

	private MyApplication application;
	private RelativeLayout shijianzhe;
	/**
	 * Set by the host through setDialogMethod; the three MyViewAdapter callbacks in initView1 call
	 * closed(1) on it, so it must be set before those callbacks fire.
	 */
	private DismissDialog dismissDialog;
	private SharedPreferences sharedPreferences;

	private String activity_time;
	/**
	 * One image view per banner ad, appended by addDynamicView in the same order as adList;
	 * Mybanner looks both lists up by page position.
	 */
	private List<ImageView> imageViews;
	private List<AdDomain> adList;
	private Mybanner mybanner;
	private ScheduledExecutorService scheduledExecutorService;
	private View dot0, dot1, dot2, dot3, dot4;
	private ViewPager adViewPager;

	/**
	 * Last selected footer tab (0, 1 or 2); MyOnPageChangeListener reads it to pick where the
	 * indicator animation starts.
	 */
	private int flag = 0;
	private final String TAG = "XListViewActivity";

	/**
	 * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE.
	 */
	private static int MODE = 0;
	/**
	 * Logged-in user id read from the local database; click handlers treat null as not logged in
	 * and call go_login.
	 */
	private String UserID = "";
	private String UserPhone;
	private String IMSDKUserId = "";
	/**
	 * Page number sent to the show-list and activity endpoints; the like and friend flows reset it
	 * to 1 before reloading.
	 */
	private int PageNo = 1;

	/**
	 * Filled by getUserInfo with the current user's IMSDKUserId; stays null until that reply
	 * arrives, and MyAdapter checks it before comparing rows.
	 */
	private Map<String, String> UserInfo;

	private RelativeLayout huodong1;
	private TextView textView1, textView2, textView3;

	private RelativeLayout mThreeMineGanhuo;

	private RelativeLayout mXunLianMessage;

	/**
	 * Shared by all MyAdapter.getView calls; each call points it at the holder of the row being
	 * bound before touching any view.
	 */
	private ViewHolder holder = null;
	/**
	 * The "time" value from the activity_show reply; onClick for the activity entry picks the
	 * target screen from it.
	 */
	private String time_id;

	private CustomViewPager viewPager;
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;

	// horizontal offset of the tab indicator image
	private int offset = 0;
	private int currIndex = 0;
	// width of the tab indicator image
	private int bmpW;
	/**
	 * Created near the end of initview; receives message codes 1, 3 and 5 from the loading thread
	 * and the adapter's request callbacks, and code 2 also has a case.
	 */
	private Handler handlist = null;

	// distance the indicator moves per tab
	private int one;

	/**
	 * xUtils image options built in onCreateView: 120 dp square, 5 dp corner radius, centre crop,
	 * memory cache on.
	 */
	ImageOptions imageOptions;

	/**
	 * Articles for the footer grid; filled by initDataRecelerView and shown by ziXunGrideAdapter,
	 * which holds the same list object.
	 */
	private ArrayList<ShowRecyleRoot> mRecyleList = new ArrayList<>();

	private ZiXunGrideAdapter ziXunGrideAdapter;

	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The root view; the share popup later uses it as the anchor for showAtLocation.
		view = inflater.inflate(R.layout.fragment_find, container, false);
		mContext = getActivity();
		mActivity = getActivity();
		 imageOptions = new ImageOptions.Builder()
				 .setSize(DensityUtil.dip2px(120),DensityUtil.dip2px(120))
				 .setRadius(DensityUtil.dip2px(5))
                 .setCrop(true)
                 .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                 .setUseMemCache(true)
                 .setFailureDrawableId(R.drawable.xun_lian77)
                 .build();
		 // Both fields hold the same application object; mAplication is the one the topic tiles
		 // write into.
		 application = (MyApplication) getActivity().getApplication();
		 mAplication = (MyApplication) getActivity().getApplication();
		myRequestQueue = Volley.newRequestQueue(getActivity());
		new Constants();
		this.api = WXAPIFactory.createWXAPI(getActivity(),
				"YOUR_WECHAT_APP_ID");

		// read the logged-in user from the local database
		UserService service1 = new UserDao(getActivity());
		// The local user row is looked up with the single argument "1"; its UserID, UserPhone and
		// IMSDKUserId then go into every request this fragment builds.
		String[] str1 = { "1" };
		Map<String, Object> map = service1.vewUser(str1);

		this.UserID = ((String) map.get("UserID"));
		this.UserPhone = ((String) map.get("UserPhone"));
		this.IMSDKUserId = ((String) map.get("IMSDKUserId"));

		this.mRequestQueue = Volley.newRequestQueue(getActivity());

		this.sharedPreferences = getActivity().getSharedPreferences(
				"city_list", MODE);
		// An empty stored city name falls back to the default city literal, so URL building never
		// sees an empty city from preferences.
		if ((this.sharedPreferences.getString("city_name", "").equals(""))
				|| (this.sharedPreferences.getString("city_name", ""))==(null)) {
			this.city_name = "\u5929\u6d25";
		} else {
			this.city_name = this.sharedPreferences.getString("city_name", "");
		}
		// initview must run first because it assigns adViewPager, which the sizing code below
		// reads; initDataRecelerView runs after it so ziXunGrideAdapter already exists when that
		// reply notifies it.
		initview();
		initDataRecelerView();

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		// The banner takes the full screen width and a height of width / 2.06, truncated; on a
		// 1080 px wide screen that is 1080 / 2.06 = 524.27, so 524 px.
		int width = outMetrics.widthPixels;

		ViewGroup.LayoutParams lp2 = this.adViewPager.getLayoutParams();
		lp2.width = width;
		this.adViewPager.setLayoutParams(lp2);

		ViewGroup.LayoutParams lp1 = this.adViewPager.getLayoutParams();
		lp1.height = (int) (width * 1.0 / 2.06);
		this.adViewPager.setLayoutParams(lp1);

		return this.view;

	}

	/**
	 * Loads the footer article grid; the reply is parsed as a JSON array and exactly its first six
	 * objects are read.
	 */
	private void initDataRecelerView() {
		RequestParams maps = new RequestParams(
				"http://api.service.example/index.php?g=home&m=find&a=practice_show");

		org.xutils.x.http().get(maps, new org.xutils.common.Callback.CacheCallback<String>() {
			// Returning false here means a cached copy is not used in place of the network reply.
			@Override public boolean onCache(String result) {
				return false;
			}

			@Override public void onSuccess(String result) {

				Log.i("banner", result);
				try {
					JSONArray jsonArray=new JSONArray(result);
					// A fixed count of six: a shorter array makes getJSONObject throw, which is
					// caught, so the items added before the failure are kept.
					for (int i = 0; i < 6; i++) {
						ShowRecyleRoot xunlmesage = new ShowRecyleRoot();
						JSONObject jobject = jsonArray.getJSONObject(i);
						xunlmesage.P_id = jobject.getString("P_id");
						xunlmesage.P_name = jobject.getString("P_name");
						xunlmesage.P_img = jobject.getString("P_img");
						xunlmesage.P_read = jobject.getString("P_read");
						mRecyleList.add(xunlmesage);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs after the try block, so items parsed before any exception still reach the
				// grid.
				ziXunGrideAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override public void onCancelled(
					org.xutils.common.Callback.CancelledException cex) {

			}

			@Override public void onFinished() {

			}
		});

	}

	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private void initview() {
		// These lists are created before any request is started, so the banner callbacks always
		// find them to append to.
		this.imageViews = new ArrayList<ImageView>();
		this.adList = new ArrayList<AdDomain>();
		this.mybanner = new Mybanner();
		// GetViewPagerUrl only queues a Volley request; its reply fills vp_url_list, which the
		// banner click handlers read later.
		new Thread(new GetViewPagerUrl()).start();
		this.fragment_find_list = ((XListView) this.view
				.findViewById(R.id.fragment_find_list));
		LayoutInflater flater = LayoutInflater.from(getActivity());
		// The banner, the four-entry menu and the footer are inflated without a parent and are
		// added to the list only when handlist handles message 1.
		this.view_banner = flater.inflate(R.layout.banner, null);
		this.headview_four_menu = flater.inflate(
				R.layout.new_find_frag_headview, null);


		this.foot = flater.inflate(R.layout.foot_xlistview, null);
		// The grid adapter shares mRecyleList with initDataRecelerView, so adding items to that
		// list and notifying is enough to update the grid.
		this.ziXunGrideAdapter = new ZiXunGrideAdapter(getActivity(), this.mRecyleList);
		((MyGridView) this.foot.findViewById(R.id.recyle_list)).setAdapter(this.ziXunGrideAdapter);
		RelativeLayout relativeLayout_zixun = (RelativeLayout) this.foot.findViewById(R.id.relativeLayout_zixun);
		relativeLayout_zixun.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (UserID != null) {
					Intent intent = new Intent(getActivity(),
							ActivityShijianZhe.class);
					startActivity(intent);
				} else {
					go_login();
				}
			}
		});
		this.viewPager = (CustomViewPager) this.foot
				.findViewById(R.id.viewPager);

		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		this.view1 = inflater.inflate(R.layout.media_player, null);
		this.view2 = inflater.inflate(R.layout.video_player, null);
		this.view3 = inflater.inflate(R.layout.endmdieo, null);
		// Order matters: initView1 creates the lists and adapters, initData1 starts requests whose
		// callbacks notify those adapters, and setData1 attaches them to the list views.
		this.initView1(this.view1, this.view2, this.view3);

		initData1();
		setData1();

		this.videoLayout = (TextView) this.foot.findViewById(R.id.videoLayout);
		this.musicLayout = (TextView) this.foot.findViewById(R.id.musicLayout);
		this.paintLayout = (TextView) this.foot.findViewById(R.id.paintLayout);
		this.scrollbar = (ImageView) this.foot.findViewById(R.id.scrollbar);

		this.videoLayout.setOnClickListener(this);
		this.musicLayout.setOnClickListener(this);
		this.paintLayout.setOnClickListener(this);

		// pages of the bottom tab pager
		this.pageview = new ArrayList<View>();
		this.pageview.add(this.view1);
		this.pageview.add(this.view2);
		this.pageview.add(this.view3);

		// The adapter adds the stored page view in instantiateItem and returns that same view as
		// the page key, which is why isViewFromObject compares identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override public int getCount() {
				return pageview.size();
			}

			@Override public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container)
						.removeView(IndexFragment.this.pageview.get(position));

			}

			@Override public Object instantiateItem(View container, int position) {
				((ViewPager) container)
						.addView(IndexFragment.this.pageview.get(position));

				return IndexFragment.this.pageview.get(position);
			}
		};

		this.viewPager.setAdapter(mPagerAdapter);
		this.viewPager.setCurrentItem(0);

		// A limit of 2 keeps all three pages attached, so destroyItem does not run during normal
		// swiping between them.
		this.viewPager.setOffscreenPageLimit(2);
		this.viewPager
				.addOnPageChangeListener(new MyOnPageChangeListener());

		// place the tab indicator under the first of three tabs
		this.bmpW = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.scrobarss)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.offset = (dm.widthPixels / 3 - this.bmpW) / 2;
		this.one = this.offset * 2 + this.bmpW;
		Matrix matrix = new Matrix();
		matrix.postTranslate(this.offset, 0);
		this.scrollbar.setImageMatrix(matrix);

		this.mImageViewHuodon = (ImageView) this.foot.findViewById(R.id.iv);
		this.mShouyeTiaoZaoMarket = (RelativeLayout) this.foot
				.findViewById(R.id.shouye_itaozaoshichang);

		this.mImageView1 = (ImageView) this.foot
				.findViewById(R.id.foot_xlist_iv1);
		this.mImageView2 = (ImageView) this.foot
				.findViewById(R.id.foot_xlist_iv2);

		this.mImageView3 = (ImageView) this.foot
				.findViewById(R.id.foot_xlist_iv3);
		this.mImageView4 = (ImageView) this.foot
				.findViewById(R.id.foot_xlist_iv4);

		this.mTv1 = (TextView) this.foot.findViewById(R.id.foot_xlist_tv1);
		this.mTv2 = (TextView) this.foot.findViewById(R.id.foot_xlist_tv2);
		this.mTv3 = (TextView) this.foot.findViewById(R.id.foot_xlist_tv3);
		this.mTv4 = (TextView) this.foot.findViewById(R.id.foot_xlist_tv4);

		this.mImageView1.setOnClickListener(this);
		this.mImageView2.setOnClickListener(this);
		this.mImageView3.setOnClickListener(this);
		this.mImageView4.setOnClickListener(this);

		this.mShouyeTiaoZaoMarket.setOnClickListener(this);

		// getImage reads city_name, which onCreateView has already set before calling initview.
		getImage();

		// Pull-up loading is off; pulling down still calls onRefresh through the listener set
		// next.
		this.fragment_find_list.setPullLoadEnable(false);
		this.fragment_find_list.setXListViewListener(this);

		this.mImageLoader = ImageLoader.getInstance();

		// Options for Universal Image Loader: one placeholder for loading, empty URI and failure,
		// no memory or disk cache, RGB_565 bitmaps, exact scaling.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xun_lian77)
				.showImageForEmptyUri(R.drawable.xun_lian77)
				.showImageOnFail(R.drawable.xun_lian77).cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// dots holds the five fixed dot views from the banner layout; addDynamicView makes one
		// visible for each ad by index.
		this.dots = new ArrayList<View>();
		this.dotList = new ArrayList<View>();
		this.dot0 = this.view_banner.findViewById(R.id.v_dot0);
		this.dot1 = this.view_banner.findViewById(R.id.v_dot1);
		this.dot2 = this.view_banner.findViewById(R.id.v_dot2);
		this.dot3 = this.view_banner.findViewById(R.id.v_dot3);
		this.dot4 = this.view_banner.findViewById(R.id.v_dot4);

		this.dots.add(this.dot0);
		this.dots.add(this.dot1);
		this.dots.add(this.dot2);
		this.dots.add(this.dot3);
		this.dots.add(this.dot4);
		// adViewPager is assigned here, so onCreateView can only size it after initview returns.
		this.adViewPager = ((ViewPager) this.view_banner
				.findViewById(R.id.vp_find_fragment));

		this.name = ((TextView) this.foot.findViewById(R.id.name));
		this.time = ((TextView) this.foot.findViewById(R.id.time));

		this.huodong1 = ((RelativeLayout) this.foot.findViewById(R.id.huodong));
		this.shijianzhe = ((RelativeLayout) this.foot
				.findViewById(R.id.shijianzhe));
		this.mThreeMineGanhuo = ((RelativeLayout) this.foot
				.findViewById(R.id.three_minie_rl));
		this.mXunLianMessage = ((RelativeLayout) this.foot
				.findViewById(R.id.shouye_xunlainjihua));

		this.tv_headview_shopping = ((RelativeLayout) this.headview_four_menu.findViewById(R.id.tv_headview_shopping));
		this.tv_headview_lesson = ((RelativeLayout) this.headview_four_menu.findViewById(R.id.tv_headview_lesson));
		this.tv_headview_venue = ((RelativeLayout) this.headview_four_menu.findViewById(R.id.tv_headview_venue));
		this.tv_headview_friend = ((RelativeLayout) this.headview_four_menu.findViewById(R.id.tv_headview_friend));
		this.huodong = ((RelativeLayout) this.foot.findViewById(R.id.activity_rela));

		this.tv_headview_shopping.setOnClickListener(this);
		this.tv_headview_lesson.setOnClickListener(this);
		this.tv_headview_venue.setOnClickListener(this);
		this.tv_headview_friend.setOnClickListener(this);
		this.huodong.setOnClickListener(this);

		this.huodong1.setOnClickListener(this);
		this.shijianzhe.setOnClickListener(this);
		this.mThreeMineGanhuo.setOnClickListener(this);
		this.mXunLianMessage.setOnClickListener(this);
		// Share popup: full width, wraps its height, focusable, and closes on outside touch; the
		// background drawable is set because older platform versions need one before outside
		// touches dismiss a PopupWindow.
		this.pop = new PopupWindow(getActivity());

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_sharewindows, null);

		this.ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		this.pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.pop.setBackgroundDrawable(new BitmapDrawable());
		this.pop.setFocusable(true);
		this.pop.setOutsideTouchable(true);
		this.pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		ImageView bt1 = (ImageView) view
				.findViewById(R.id.item_popupwindows_camera);
		ImageView bt0 = (ImageView) view
				.findViewById(R.id.item_popupwindows_pengyouquan);
		ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);

		// Tapping the popup's outer area closes it and clears the slide-in animation started by
		// the share button.
		parent.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				IndexFragment.this.pop.dismiss();
				IndexFragment.this.ll_popup.clearAnimation();
			}
		});
		// share to a WeChat chat
		bt1.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				// Both share buttons send the same page URL, title, description and thumbnail;
				// only req.scene differs, a chat here and the timeline in the next handler.
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://api.service.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "\u6211\u7684\u7b2c\u4e00\u6761\u79c0\u5206\u4eab";
				msg.description = "\u5927\u5bb6\u597d\u8fd9\u662f\u6211\u7684\u7b2c\u4e00\u6761\u79c0\uff01";
				Bitmap thumb = BitmapFactory.decodeResource(
						IndexFragment.this.getResources(), R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// buildTransaction appends the current time in milliseconds to "webpage", giving
				// each request its own transaction string.
				req.transaction = IndexFragment.this.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				IndexFragment.this.api.sendReq(req);

			}
		});

		// share to the WeChat timeline
		bt0.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://api.service.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "\u6211\u7684\u7b2c\u4e00\u6761\u79c0\u5206\u4eab";
				msg.description = "\u5927\u5bb6\u597d\u8fd9\u662f\u6211\u7684\u7b2c\u4e00\u6761\u79c0\uff01";
				Bitmap thumb = BitmapFactory.decodeResource(
						IndexFragment.this.getResources(), R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = IndexFragment.this.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				IndexFragment.this.api.sendReq(req);
			}
		});
		// This button only closes the popup and shows a short toast at the top of the screen; 48
		// is the value of Gravity.TOP and 0 of Toast.LENGTH_SHORT.
		bt2.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				IndexFragment.this.pop.dismiss();
				IndexFragment.this.ll_popup.clearAnimation();
				final Toast toast = Toast.makeText(
						IndexFragment.this.getActivity(), "\u4e3e\u62a5\u6210\u529f", 0);
				toast.setGravity(48, 0, 3);
				toast.show();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				IndexFragment.this.pop.dismiss();
				IndexFragment.this.ll_popup.clearAnimation();
			}
		});

		// getUserInfo, getBannerAd and inData each only queue a Volley request; handlist is
		// assigned just below this start, and the thread reads it only after its one-second sleep,
		// when it sends message 1.
		new Thread() {
			@Override public void run() {
				IndexFragment.this.getUserInfo();
				IndexFragment.this.getBannerAd();
				IndexFragment.this.inData();
				Message msg = new Message();
				msg.what = 1;

				try {
					Thread.sleep(1000);
					IndexFragment.this.handlist.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Message codes: 1 performs the first display, 2 refreshes the post list, and 3 and 5
		// rebind a new MyAdapter after a like or a friend request succeeds, with 5 also showing a
		// toast.
		this.handlist = (new Handler() {

			@Override public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Headers and the footer are added before setAdapter, since older ListView
					// versions accept header views only before an adapter is set.
					IndexFragment.this.fragment_find_list
							.addHeaderView(IndexFragment.this.view_banner);
					IndexFragment.this.fragment_find_list
							.addHeaderView(IndexFragment.this.headview_four_menu);
					IndexFragment.this.fragment_find_list
							.addFooterView(IndexFragment.this.foot);

					// Builds image views for the ads already received; ads that arrive after this
					// point get views from getBannerAd's callback, which checks that the banner
					// adapter is set.
					IndexFragment.this.addDynamicView();
					IndexFragment.this.adViewPager
							.setAdapter(IndexFragment.this.mybanner);
					try {
						IndexFragment.this.adViewPager
								.addOnPageChangeListener(new MyPageChangeListener());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Auto-scroll starts only after the banner adapter and page listener are in
					// place.
					IndexFragment.this.startAd();
					// The new adapter takes the current listItems2 reference, so rows that inData
					// has already added appear at once.
					IndexFragment.this.mAdapter = new MyAdapter(getActivity(),
							IndexFragment.this.listItems2);
					IndexFragment.this.fragment_find_list
							.setAdapter(IndexFragment.this.mAdapter);
					IndexFragment.this.mAdapter.notifyDataSetChanged();
					break;
				case 2:
					IndexFragment.this.mAdapter.notifyDataSetChanged();
					break;

				case 3:
					IndexFragment.this.mAdapter = new MyAdapter(getActivity(),
							IndexFragment.this.listItems2);
					IndexFragment.this.fragment_find_list
							.setAdapter(IndexFragment.this.mAdapter);

					break;
				case 5:
					Toast.makeText(getActivity(), "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT).show();
					IndexFragment.this.mAdapter = new MyAdapter(getActivity(),
							IndexFragment.this.listItems2);
					IndexFragment.this.fragment_find_list
							.setAdapter(IndexFragment.this.mAdapter);

					break;
				}
			}
		});
		this.mHandler = new Handler();
		// initData runs on another thread, but it only starts xUtils requests; their replies reach
		// the UI through handler2.
		new Thread(new Runnable() {
			@Override public void run() {

				initData();
			}
		}).start();
	}

	/**
	 * Fetches the current activity for the stored city: its image goes into the activity tile and
	 * its "time" value into time_id for onClick.
	 */
	public void getImage() {
		String url = "http://api.service.example/index.php?g=home&m=activity"
				+ "&a=activity_show&city=" + URLEncoder.encode(this.city_name);
		StringRequest request = new StringRequest(url,
				new Listener<String>() {

					@Override public void onResponse(String response) {
						try {
							JSONObject jobj = new JSONObject(response);
							String mimage = jobj.getString("Activity_Img");

							IndexFragment.this.time_id = jobj.getString("time");
							Log.e("time", IndexFragment.this.time_id);
							Log.e("myImageViewHoudong", mimage);

							// From Android M up the image is loaded with Picasso, only while the
							// fragment is attached; older versions use the Universal Image Loader
							// with the shared options.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (getActivity() != null) {
									Picasso.with(getActivity()).load(mimage)
											.into(IndexFragment.this.mImageViewHuodon);

								}
							} else {
								IndexFragment.this.mImageLoader.displayImage(
										mimage, IndexFragment.this.mImageViewHuodon,
										IndexFragment.this.options);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override public void onErrorResponse(VolleyError error) {

					}
				});

		this.myRequestQueue.add(request);
	}

	/**
	 * Shows a non-cancelable login prompt; confirming opens MainActivity and finishes the host
	 * activity, while cancelling does nothing.
	 */
	public void go_login() {
		new AlertDialog(getActivity()).builder().setTitle("\u662f\u5426\u767b\u5f55")
				.setCancelable(false)
				.setPositiveButton("\u786e\u5b9a", new OnClickListener() {

					@Override public void onClick(View v) {
						Intent intent_login = new Intent(getActivity(),
								MainActivity.class);
						startActivity(intent_login);
						getActivity().finish();

					}
				}).setNegativeButton("\u53d6\u6d88", new OnClickListener() {

					@Override public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Banner pager adapter: pages are the image views from addDynamicView and clicks go to targets
	 * from vp_url_list.
	 */
	@SuppressWarnings("deprecation") private class Mybanner extends
			PagerAdapter {
		/**
		 * The count comes from adList while pages come from imageViews; the two lists match once
		 * addDynamicView has run for every ad.
		 */
		@Override public int getCount() {
			return IndexFragment.this.adList.size();
		}

		@Override public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override public void destroyItem(View container, int position,
				Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = null;
			// While no image views exist nothing is added to the pager and null is returned as the
			// page key.
			if ((IndexFragment.this.imageViews != null)
					&& (IndexFragment.this.imageViews.size() > 0)) {
				view = IndexFragment.this.imageViews.get(position);

				ViewPager vp = (ViewPager) container;
				vp.addView(view);

				AdDomain domain = IndexFragment.this.adList.get(position);
				view.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {

						// Page 0 opens its URL in WebView_H5 and sends a click-count request, page
						// 1 opens BuyPackage for logged-in users, and other pages open their URL;
						// the URL is the single value of the map at the same index in vp_url_list.
						if (position == 0) {
							Intent intent1 = new Intent(getActivity(),
									WebView_H5.class);
							// A null or too short vp_url_list throws here, and the catch leaves
							// the click with no effect.
							try {
								String url = IndexFragment.this.vp_url_list
										.get(position).values().iterator().next();
								if (url != null) {
									intent1.putExtra("URL_ONE", url);
									startActivity(intent1);
									new Thread(new AddUpClickNum()).start();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (position == 1) {
							if (IndexFragment.this.UserID != null) {
								startActivity(new Intent(getActivity(),
										BuyPackage.class));
							} else {
								go_login();
							}
						} else {
							Intent intent2 = new Intent(getActivity(),
									WebView_H5.class);
							try {
								String url = IndexFragment.this.vp_url_list
										.get(position).values().iterator().next();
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

			}
			return view;

		}

		/**
		 * Saving and restoring do nothing, so no banner page state survives a recreation.
		 */
		@Override public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override public Parcelable saveState() {
			return null;
		}

		@Override public void startUpdate(View container) {

		}

		@Override public void finishUpdate(View container) {

		}

	}

	// banner target urls from the server, one map (id -> url) per entry
	List<Map<Integer, String>> vp_url_list;
	/**
	 * The map being filled for the current entry; each entry gets a new map holding one id-to-url
	 * pair.
	 */
	Map<Integer, String> vp_url_map;

	/**
	 * run only queues a request; the reply clears or creates vp_url_list and adds one map per
	 * array element, and an empty array sets the list to null.
	 */
	public class GetViewPagerUrl implements Runnable {
		@Override public void run() {

			String url = "http://api.service.example/index.php?g=home&m=ad&a=ad_net";
			StringRequest request = new StringRequest(url,
					new Listener<String>() {
						@Override public void onResponse(String response) {
							try {
								JSONArray array = new JSONArray(response);
								if (IndexFragment.this.vp_url_list != null) {
									IndexFragment.this.vp_url_list.clear();
								} else {
									IndexFragment.this.vp_url_list = new ArrayList<Map<Integer, String>>();
								}
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										IndexFragment.this.vp_url_map = new HashMap<Integer, String>();
										JSONObject object = (JSONObject) array
												.get(i);
										int vp_Id = object.getInt("id");
										String vp_Url = object.getString("url");
										IndexFragment.this.vp_url_map.put(vp_Id, vp_Url);
										IndexFragment.this.vp_url_list
												.add(IndexFragment.this.vp_url_map);
									}
								} else {
									IndexFragment.this.vp_url_list = null;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override public void onErrorResponse(VolleyError error) { }
					});
			IndexFragment.this.mRequestQueue.add(request);
		}
	}

	/**
	 * Sends the ad click-count request with no ad id and ignores the reply and any error.
	 */
	public class AddUpClickNum implements Runnable {
		@Override public void run() {

			String url = "http://api.service.example/index.php?g=home&m=ad&a=ad_count";
			StringRequest request = new StringRequest(url,
					new Listener<String>() {
						@Override public void onResponse(String response) {

						}
					}, new Response.ErrorListener() {

						@Override public void onErrorResponse(VolleyError error) {

						}
					});
			IndexFragment.this.mRequestQueue.add(request);
		}
	}

	// loads the banner ads
	private void getBannerAd() {
		// Appends one AdDomain per element of the reply with id "1", the ad flag on, and the image
		// and target URL from Xiu_Adv_Img and Xiu_Adv_Url.
		StringRequest stringbanner = new StringRequest(
				"http://api.service.example/index.php?g=home&m=ad&a=ad_listnew&Type=0&city="
						+ URLEncoder.encode(this.city_name) + "&user_id="
						+ this.UserID,
				new Listener<String>() {

					@Override public void onResponse(String response) {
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
								IndexFragment.this.adList.add(adDomain);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Image views are built here only once the banner adapter is set; before
						// that, handlist message 1 builds them from adList.
						if (IndexFragment.this.adViewPager.getAdapter() != null) {
							IndexFragment.this.addDynamicView();
						}
						IndexFragment.this.mybanner.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {

					@Override public void onErrorResponse(VolleyError error) {

					}
				});

		this.mRequestQueue.add(stringbanner);

	}

	/**
	 * Starts the banner auto-scroll: first after 1 s, then every 4 s.
	 */
	private void startAd() {
		// Each call creates a new single-thread executor and schedules ScrollTask on it.
		this.scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		this.scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
				4, TimeUnit.SECONDS);
	}

	/**
	 * Runs on the executor thread, so it only computes the next index and leaves changing the page
	 * to handler on the main thread.
	 */
	private class ScrollTask implements Runnable {

		@Override public void run() {
			if (IndexFragment.this.imageViews.size() == 0) {
				return;
			}
			synchronized (IndexFragment.this.adViewPager) {
				// Wraps to the first page after the last; with 3 image views, 2 becomes (2 + 1) %
				// 3 = 0.
				IndexFragment.this.currentItem = (IndexFragment.this.currentItem + 1)
						% IndexFragment.this.imageViews.size();

				IndexFragment.this.handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Shows the current banner page on the main thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {

		@Override public void handleMessage(Message msg) {
			IndexFragment.this.adViewPager
					.setCurrentItem(IndexFragment.this.currentItem);

		}

	};

	/**
	 * Creates one image view and shows one dot per banner ad.
	 */
	private void addDynamicView() {
		// Appends one image view per ad and never clears imageViews or dotList first; an exception
		// for one ad is caught so the loop goes on with the next.
		for (int i = 0; i < this.adList.size(); i++) {

			try {
				ImageView imageView = new ImageView(getActivity());
				this.mImageLoader.displayImage(this.adList.get(i).getImgUrl(),
						imageView, this.options);

				imageView.setScaleType(ScaleType.CENTER_CROP);
				this.imageViews.add(imageView);

				this.dots.get(i).setVisibility(View.VISIBLE);
				this.dotList.add(this.dots.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// moves the dot highlight with the banner page
	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Dot that is currently highlighted; the first page's dot is the one assumed at start.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */@Override public void onPageSelected(int position) {
			// Syncing currentItem means auto-scroll continues from a page the user swiped to
			// instead of jumping back.
			IndexFragment.this.currentItem = position;
			IndexFragment.this.dots.get(this.oldPosition).setBackgroundResource(
					R.drawable.dot_normal);
			IndexFragment.this.dots.get(position).setBackgroundResource(
					R.drawable.dot_focused);
			this.oldPosition = position;

		}

		/**
		 * This method will be invoked when the current page is scrolled,
		 * either as part of a programmatically initiated smooth scroll or a
		 * user initiated touch scroll.
		 */@Override public void onPageScrolled(
				int arg0,
				float arg1,
				int arg2) {

		}

		/**
		 * Called when the scroll state changes. Useful for discovering when
		 * the user begins dragging, when the pager is automatically settling
		 * to the current page, or when it is fully stopped/idle. state: The
		 * new scroll state.
		 */@Override public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Default city literal, used until onCreateView reads a stored city name.
	 */
	private String	city_name = "\u5929\u6d25";

	/**
	 * Loads the current activity and the topic headers.
	 */
	private void initData() {
		// Reads only the first element of the reply; the message with code 291 hands its name,
		// remaining time and id to handler2 for the main thread.
		String strUrl = "http://api.service.example/index.php?g=home&m=activity&a=activity&UserId="
				+ this.UserID + "&PageNo=" + this.PageNo + "&Type=0";
		RequestParams paramss = new RequestParams(strUrl);

		org.xutils.x.http().get(paramss, new org.xutils.common.Callback.CacheCallback<String>() {
			@Override public boolean onCache(String result) {
				return false;
			}

			@Override public void onSuccess(String result) {
				try {
					JSONArray arr = new JSONArray(result);

					String str = arr.get(0).toString();
					JSONObject jsonObject = new JSONObject(str);

					final String activity_name = jsonObject.getString(
							"Activity_Name").toString();

					// remaining time
					final String activity_time_h = jsonObject.getString(
							"Activity_Timei").toString();
					// When Activity_Timei is "0" a fixed label is used; otherwise the text joins
					// Activity_Timed, Activity_TimeH and Activity_Timei with unit characters
					// between them.
					if (activity_time_h.equals("0")) {
						IndexFragment.this.activity_time = "0\u5206\uff08\u5df2\u7ed3\u675f\uff09";
					} else {
						final String activity_time_d = jsonObject.getString(
								"Activity_Timed").toString();
						final String activity_time_hh = jsonObject.getString(
								"Activity_TimeH").toString();
						IndexFragment.this.activity_time = activity_time_d
								+ "\u5929" + activity_time_hh + "\u65f6" + jsonObject.getString(
								"Activity_Timei").toString()
								+ "\u5206";
					}

					String Activity_Id = jsonObject.getString("Activity_Id")
							.toString();
					Message message = new Message();
					message.what = 291;
					Bundle bundle = new Bundle();
					bundle.putString("activity_name", activity_name);
					bundle.putString("activity_time", IndexFragment.this.activity_time);
					bundle.putString("Activity_Id", Activity_Id);
					message.setData(bundle);
					handler2.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override public void onCancelled(
					org.xutils.common.Callback.CancelledException cex) {

			}

			@Override public void onFinished() {

			}
		});

		// Appends every topic to mHuaTi; optString gives "" for a missing key, so one incomplete
		// topic does not stop the loop.
		RequestParams pp = new RequestParams(
				"http://api.service.example/index.php?g=home&m=find&a=topic_head");

		x.http().get(pp, new org.xutils.common.Callback.CacheCallback<String>() {
			@Override public boolean onCache(String result) {
				return false;
			}

			@Override public void onSuccess(String result) {
				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						SHouyeHuatiRoot Shroot = new SHouyeHuatiRoot();
						JSONObject obj = array.getJSONObject(i);
						Shroot.id = obj.optString("id");
						Shroot.name = obj.optString("name");
						Shroot.img = obj.optString("img");
						Shroot.sort=obj.optString("sort");
						Shroot.info=obj.optString("info");
						Shroot.type=obj.optString("type");
						mHuaTi.add(Shroot);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called even after a parse error, since setImage checks for at least four topics
				// itself.
				setImage();
			}

			@Override public void onError(Throwable ex, boolean isOnCallback) {

			}
			@Override public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}
			@Override public void onFinished() {

			}
		});
	}

	/**
	 * Topics in server order; indexes 0 to 3 feed the four footer tiles and their click handlers.
	 */
	ArrayList<SHouyeHuatiRoot> mHuaTi = new ArrayList<>();

	private void setImage() {
		if (this.mHuaTi.size() < 4) {// 话题不足四个（或解析失败）时不填四个入口
			return;
		}
		Log.e("0",""+String.valueOf(this.mHuaTi.get(0)));
		// Tile n shows topic n - 1, matching the index each foot_xlist_iv case in onClick reads.
		this.mTv1.setText(this.mHuaTi.get(0).name);
		this.mTv2.setText(this.mHuaTi.get(1).name);
		this.mTv3.setText(this.mHuaTi.get(2).name);
		this.mTv4.setText(this.mHuaTi.get(3).name);

		Picasso.with(getActivity()).load(this.mHuaTi.get(0).img)
				.into(this.mImageView1);
		Picasso.with(getActivity()).load(this.mHuaTi.get(1).img)
				.into(this.mImageView2);
		Picasso.with(getActivity()).load(this.mHuaTi.get(2).img)
				.into(this.mImageView3);
		Picasso.with(getActivity()).load(this.mHuaTi.get(3).img)
				.into(this.mImageView4);

	}

	/**
	 * Runs on the main thread: message 291 fills the activity name and remaining-time label and
	 * stores the id that the activity click passes on.
	 */
	@SuppressLint("HandlerLeak") private Handler	handler2	= new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				String activity_name = msg.getData().getString("activity_name");
				IndexFragment.this.name.setText(activity_name);
				IndexFragment.this.time.setText("\u5269\u4f59\u65f6\u95f4\uff1a"	+ msg.getData().getString("activity_time"));

				IndexFragment.this.activity_id = msg.getData().getString("Activity_Id");
				break;
			}
		}
	};

	/**
	 * Loads the show list into listItems2.
	 */
	private void inData() {
		// Builds the show-list URL from PageNo, the fixed Type=0 and the user id.
		String strUrl = "http://api.service.example/index.php?g=home&m=show&a=show_list";
			strUrl = strUrl + "&PageNo=" + this.PageNo;
		strUrl += "&Type=0";
		strUrl = strUrl + "&UserId=" + this.UserID;
		StringRequest stringRequest = new StringRequest(strUrl,

		new Response.Listener<String>() {
			@Override public void onResponse(String response) {

				try {
					JSONArray arr = new JSONArray(response);
					if (arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject jsonObject = (JSONObject) arr.get(i);

							// Xiu_D_IsApproving and Xiu_D_IsFriend are stored as Integer and all
							// other fields as String, which is what MyAdapter's casts expect.
							IndexFragment.this.list = new HashMap<String, Object>();
							// getString throws on a missing key, which ends the loop at that post;
							// posts already added stay in the list.
							IndexFragment.this.list.put("Xiu_D_Id", jsonObject.getString("Xiu_D_Id"));
							IndexFragment.this.list.put("friend_name", jsonObject.getString("Xiu_D_UserName"));
							IndexFragment.this.list.put("friend_time", jsonObject.getString("Xiu_D_SendDate"));
							IndexFragment.this.list.put("cover_user_photo", jsonObject.getString("Xiu_D_UserHeadImg"));
							IndexFragment.this.list.put("friend_venue", jsonObject.getString("Xiu_D_ClubName"));
							IndexFragment.this.list.put("Xiu_D_FitLabel", jsonObject.getString("Xiu_D_FitLabel"));
							IndexFragment.this.list.put("Xiu_D_Content",jsonObject.getString("Xiu_D_Content"));
							IndexFragment.this.list.put("Xiu_D_PicUrl", jsonObject.getString("Xiu_D_PicUrl"));IndexFragment.this.list.put("Xiu_D_VideoUrl", jsonObject.getString("Xiu_D_VideoUrl"));
							IndexFragment.this.list.put("Xiu_D_Approving", jsonObject.getString("Xiu_D_Approving"));
							IndexFragment.this.list.put("Xiu_D_Commentary", jsonObject.getString("Xiu_D_Commentary"));
							IndexFragment.this.list.put("Xiu_D_FriendNum", jsonObject.getString("Xiu_D_FriendNum"));
							IndexFragment.this.list.put("Xiu_D_Approving_People", jsonObject.getString("Xiu_D_Approving_People"));
							IndexFragment.this.list.put("Xiu_D_IsApproving", jsonObject.getInt("Xiu_D_IsApproving"));
							IndexFragment.this.list.put("Xiu_D_IMSDKUserId", jsonObject.getString("Xiu_D_IMSDKUserId"));
							IndexFragment.this.list.put("Xiu_D_IsFriend", jsonObject.getInt("Xiu_D_IsFriend"));
							IndexFragment.this.list.put("Xiu_D_Coach", jsonObject.getString("Xiu_D_Coach"));

							IndexFragment.this.listItems2.add(IndexFragment.this.list);

						}
					} else {

						// An empty reply replaces listItems2 with null; a MyAdapter built from it
						// later reports zero rows, while one built earlier keeps its old list.
						IndexFragment.this.listItems2 = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Before handlist message 1 there is no adapter yet, and the rows simply wait in
				// listItems2.
				if (IndexFragment.this.mAdapter != null) {
					IndexFragment.this.mAdapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override	public void onErrorResponse(VolleyError error) {

				Toast.makeText(getActivity(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_LONG).show();
			}
		});

		this.mRequestQueue.add(stringRequest);
	}

	private void onLoad() {
	}

	@Override
	public void onRefresh() {
		// Only stops the refresh and load-more indicators; no data is reloaded.
		this.fragment_find_list.stopRefresh();
		this.fragment_find_list.stopLoadMore();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Loads the current user's IM id.
	 */
	private void getUserInfo() {
		// Looks the user up by phone and keeps only IMSDKUserId from the first element of the
		// reply.
		String url = "http://api.service.example/index.php?g=home&m=user&a=user&"
				+ "UserNum=" + this.UserPhone + "&Type=0";
		StringRequest request = new StringRequest(url,
				new Listener<String>() {

					@Override public void onResponse(String response) {
						try {
							JSONArray array = new JSONArray(response);
							JSONObject job = (JSONObject) array.get(0);

							IndexFragment.this.UserInfo = new HashMap<String, String>();
							IndexFragment.this.UserInfo.put("IMSDKUserId",
									job.optString("IMSDKUserId"));

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override public void onErrorResponse(VolleyError error) { }
				});
		this.mRequestQueue.add(request);
	}

	/**
	 * A null type gives just the millisecond time; otherwise the type is prefixed, as in "webpage"
	 * followed by the digits.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {

		// Logged-in users go to ActivityCenter when time_id is "0", to ActivityWebview when it is
		// "1" (both with the activity id), and to ActivityCenter without an id when time_id is
		// still null; any other value opens nothing.
		case R.id.huodong:
			if (this.UserID != null) {
				if (this.time_id != null) {
					if (this.time_id.equals("0")) {
						Intent intent = new Intent(getActivity(),
								ActivityCenter.class);
						intent.putExtra("Activity_Id", this.activity_id);
						startActivity(intent);
					} else if (this.time_id.equals("1")) {
						Intent intent = new Intent(getActivity(),
								ActivityWebview.class);
						intent.putExtra("Activity_Id", this.activity_id);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getActivity(),
							ActivityCenter.class);
					startActivity(intent);
				}
			} else {
				go_login();
			}
			break;
		// The three tab labels select footer pages 0, 1 and 2; MyOnPageChangeListener then moves
		// the indicator.
		case R.id.videoLayout:
			this.viewPager.setCurrentItem(0);
			break;

		case R.id.musicLayout:
			this.viewPager.setCurrentItem(1);
			break;

		case R.id.paintLayout:
			this.viewPager.setCurrentItem(2);
			break;

		case R.id.three_minie_rl:
			if (this.UserID != null) {
				Intent intent = new Intent(getActivity(),
						ActivityThreeGanhuo.class);
				startActivity(intent);
			} else {
				go_login();
			}
			break;

		case R.id.shijianzhe:
			if (this.UserID != null) {
				Intent intent = new Intent(getActivity(),
						ActivityShijianZhe.class);
				startActivity(intent);
			} else {
				go_login();
			}
			break;

		case R.id.shouye_xunlainjihua:

			if (this.UserID != null) {
				Intent intent = new Intent(getActivity(),
						ActivityXunlianMijiMessage.class);
				startActivity(intent);
			} else {
				go_login();
			}
			break;
		case R.id.shouye_itaozaoshichang:
			if (this.UserID != null) {
				Intent intent = new Intent(getActivity(),
						ActivityTiaoZaoMacket.class);
				startActivity(intent);
			} else {
				go_login();
			}
			break;
		// Each topic tile needs a topic at its index; the id and title go to the application
		// fields ShouyeID and Hot_HUATI_Title rather than intent extras, and with too few topics a
		// toast is shown instead.
		case R.id.foot_xlist_iv1:

			if (this.UserID != null) {
				if (this.mHuaTi.size() > 0) {
					Intent intent = new Intent(getActivity(),
							ActivityHuatiXq.class);
					this.mAplication.ShouyeID = this.mHuaTi.get(0).id;
					this.mAplication.Hot_HUATI_Title = this.mHuaTi.get(0).name;
					startActivity(intent);

				} else {
					Toast.makeText(getActivity(), "\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u54e6\uff01", Toast.LENGTH_LONG).show();
				}
			} else {
				go_login();
			}

			break;
		case R.id.foot_xlist_iv2:
			if (this.UserID != null) {
				if (this.mHuaTi.size() > 1) {
					this.mAplication.ShouyeID = this.mHuaTi.get(1).id;
					this.mAplication.Hot_HUATI_Title = this.mHuaTi.get(1).name;
					Intent intent = new Intent(getActivity(),
							ActivityHuatiXq.class);
					startActivity(intent);

				} else {
					Toast.makeText(getActivity(), "\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u54e6\uff01", Toast.LENGTH_LONG).show();
				}
			} else {
				go_login();
			}

			break;
		case R.id.foot_xlist_iv3:

			if (this.UserID != null) {
				if (this.mHuaTi.size() > 2) {

					this.mAplication.ShouyeID =this.mHuaTi.get(2).id;

					this.mAplication.Hot_HUATI_Title =this.mHuaTi.get(2).name;
					Intent intent = new Intent(getActivity(),
							ActivityHuatiXq.class);
					startActivity(intent);

				} else {
					Toast.makeText(getActivity(), "\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u54e6\uff01", Toast.LENGTH_LONG).show();
				}
			} else {
				go_login();
			}

			break;

		case R.id.foot_xlist_iv4:
			if (this.UserID != null) {
				if (this.mHuaTi.size() > 3) {
					this.mAplication.ShouyeID = this.mHuaTi.get(3).id;
					this.mAplication.Hot_HUATI_Title = this.mHuaTi.get(3).name;
					Intent intent = new Intent(getActivity(),
							ActivityHuatiXq.class);
					startActivity(intent);

				} else {
					Toast.makeText(getActivity(), "\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u54e6\uff01", Toast.LENGTH_LONG).show();
				}
			} else {
				go_login();
			}

			break;

		case R.id.tv_headview_shopping:
			if (this.UserID != null) {
				// dialog offering the booking check via QR scan
				View view = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
				Button take_pickature = (Button) view.findViewById(R.id.dialog_pickture);
				Button take_camare = (Button) view.findViewById(R.id.dialog_tackphoto);
				Button tacke_cancal = (Button) view.findViewById(R.id.dialog_cancal);
				final Dialog dialogss = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);

				take_pickature.setText("\u9884\u7ea6\u9a8c\u8bc1");
				take_camare.setText("\u573a\u9986\u9884\u7ea6\u9a8c\u8bc1");
				take_camare.setTextColor(Color.BLUE);

				take_camare.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View view) {

						dialogss.dismiss();
						getRuntimeRight();
					}
				});
				dialogss.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tacke_cancal.setOnClickListener(new OnClickListener() {


					@Override public void onClick(View view) {
						dialogss.dismiss();

					}
				});
				// The window is centred and takes the full width with wrap-content height;
				// touching outside cancels it.
				Window window = dialogss.getWindow();
				window.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
				wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				dialogss.setCanceledOnTouchOutside(true);
				dialogss.show();

			} else {
				go_login();
			}
			break;

		case R.id.tv_headview_lesson:
			if (this.UserID != null) {
				startActivity(new Intent(getActivity(), BuyPackage.class));
			} else {
				go_login();
			}
			break;
		case R.id.tv_headview_venue:
			if (this.UserID != null) {
				Intent intent = new Intent(getActivity(),
						ActivityXunlianMijiMessage.class);
				startActivity(intent);
			} else {
				go_login();
			}
			break;
		case R.id.tv_headview_friend:
			if (this.UserID != null) {

				Intent intent = new Intent(getActivity(),
						YearCardActivity.class);

				startActivity(intent);
			} else {
				go_login();
			}
			break;
		default: break;
		}
	}

	/**
	 * Binds one post per row from listItems; getItem returns null and getItemId 0, so handlers
	 * read row data from listItems by position instead.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater listContainer;
		private List<Map<String, Object>> listItems;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			this.mContext = context;
			this.listItems = data;
			try {
				// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
				this.listContainer = (LayoutInflater) context
						.getSystemService("layout_inflater");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override public int getCount() {
			return this.listItems == null ? 0 : this.listItems.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position,
				View convertView,
				ViewGroup parent) {
			// A new row builds a holder and stores it as the view's tag; a recycled row gets it
			// back from the tag, so every listener below is set again for the row's new data.
			if (convertView == null) {
				IndexFragment.this.holder = new ViewHolder();
				convertView = this.listContainer
						.inflate(R.layout.item_find, null);

				IndexFragment.this.holder.cover_user_photo = ((CircularImage) convertView
						.findViewById(R.id.cover_user_photo));
				IndexFragment.this.holder.friend_name = ((TextView) convertView
						.findViewById(R.id.friend_name));

				IndexFragment.this.holder.friend_time = ((TextView) convertView
						.findViewById(R.id.friend_time));
				IndexFragment.this.holder.videourl = (TextView) convertView
						.findViewById(R.id.videourl);

				IndexFragment.this.holder.haoyou = ((LinearLayout) convertView
						.findViewById(R.id.haoyou));

				IndexFragment.this.holder.item_photo = ((MyGridView) convertView
						.findViewById(R.id.pic_view));

				IndexFragment.this.holder.find_frag_addfriend = ((LinearLayout) convertView
						.findViewById(R.id.find_frag_addfriend));
				IndexFragment.this.holder.fphoto = ((MyGridView) convertView
						.findViewById(R.id.fphoto));

				IndexFragment.this.holder.praise_list = ((TextView) convertView
						.findViewById(R.id.praise_list));

				IndexFragment.this.holder.pinglun = ((LinearLayout) convertView
						.findViewById(R.id.pinglun));
				IndexFragment.this.holder.evaluate = ((TextView) convertView
						.findViewById(R.id.evaluate));

				IndexFragment.this.holder.friend_venue = ((TextView) convertView
						.findViewById(R.id.friend_venue));

				IndexFragment.this.holder.fitLabel = ((MyGridView) convertView
						.findViewById(R.id.fitLabel));
				IndexFragment.this.holder.content = ((TextView) convertView
						.findViewById(R.id.content));
				IndexFragment.this.holder.dianzan = ((LinearLayout) convertView
						.findViewById(R.id.dianzan));
				IndexFragment.this.holder.praise = ((TextView) convertView
						.findViewById(R.id.praise));
				IndexFragment.this.holder.dzbianhua = ((TextView) convertView
						.findViewById(R.id.dzbianhua));
				IndexFragment.this.holder.plus_fr = ((TextView) convertView
						.findViewById(R.id.plus_fr));
				IndexFragment.this.holder.praise_margin = ((LinearLayout) convertView
						.findViewById(R.id.praise_margin));
				IndexFragment.this.holder.fenxiang = ((LinearLayout) convertView
						.findViewById(R.id.fenxiang));
				IndexFragment.this.holder.coach_photo = ((ImageView) convertView
						.findViewById(R.id.coach_photo));
				IndexFragment.this.holder.textView_juli = ((TextView) convertView
						.findViewById(R.id.textView_juli));

				convertView.setTag(IndexFragment.this.holder);
			} else {
				IndexFragment.this.holder = (ViewHolder) convertView.getTag();
			}

			// Every row's share button opens the same fragment-wide popup at the bottom of the
			// root view with a slide-in animation.
			IndexFragment.this.holder.fenxiang.setOnClickListener(new OnClickListener() {

						@Override public void onClick(View v) {

							IndexFragment.this.ll_popup.startAnimation(AnimationUtils
									.loadAnimation(getActivity(),
											R.anim.activity_translate_in));
							IndexFragment.this.pop.showAtLocation(
									IndexFragment.this.view, Gravity.BOTTOM, 0, 0);
						}
					});

			String str_coach_photo = (String) this.listItems.get(position)
					.get("Xiu_D_Coach");
			// A Xiu_D_Coach value of "1" shows the coach badge; any other value hides it.
			if (str_coach_photo.equals("1")) {
				IndexFragment.this.holder.coach_photo.setVisibility(View.VISIBLE);
			} else {
				IndexFragment.this.holder.coach_photo.setVisibility(View.GONE);
			}

			// timestamp query defeats image caching of the avatar
			String times = "?" + String.valueOf(System.currentTimeMillis());
			IndexFragment.this.mImageLoader.displayImage(
					(String) this.listItems.get(position).get(
							"cover_user_photo")
							+ times, IndexFragment.this.holder.cover_user_photo);

			IndexFragment.this.holder.friend_name.setText((String) this.listItems
					.get(position).get("friend_name"));

			IndexFragment.this.holder.friend_time.setText((String) this.listItems
					.get(position).get("friend_time"));

			String friend_venue;
			// A missing club arrives as the literal string "null" and is shown as a blank.
			if (this.listItems.get(position).get("friend_venue").equals("null")) {
				friend_venue = " ";
			} else {
				friend_venue = (String) this.listItems.get(position).get(
						"friend_venue");
			}
			IndexFragment.this.holder.friend_venue.setText(friend_venue);
			final String fname = (String) this.listItems.get(position).get(
					"friend_name");
			int isFriend = (Integer) this.listItems.get(position).get(
					"Xiu_D_IsFriend");

			final String UserImsdkId = (String) this.listItems.get(position).get(
					"Xiu_D_IMSDKUserId");

			// For posts from non-friends the add-friend row gets a handler that confirms and calls
			// method_addfriend, and plus_fr and haoyou are set GONE in both branches.
			if (isFriend == 0) {
				IndexFragment.this.holder.plus_fr.setVisibility(View.GONE);
				if (IndexFragment.this.UserInfo != null && UserImsdkId.equals(IndexFragment.this.UserInfo
						.get("IMSDKUserId"))) {
					IndexFragment.this.holder.plus_fr.setVisibility(View.GONE);
				}
				IndexFragment.this.holder.haoyou.setVisibility(View.GONE);
				IndexFragment.this.holder.haoyou
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (IndexFragment.this.UserID != null) {
									// confirm before sending the friend request
									android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
											getActivity());
									builder.setMessage("\u662f\u5426\u6dfb\u52a0" + fname + "\u4e3a\u597d\u53cb");
									builder.setPositiveButton(
													"\u786e\u5b9a",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface arg0,
																int arg1) {

															// Refuses to add the user themselves, compared by IM
															// id with UserInfo from getUserInfo.
															if (UserImsdkId.equals(IndexFragment.this.UserInfo
																	.get("IMSDKUserId"))) {
																Toast.makeText(
																		getActivity(),
																		"\u4e0d\u5141\u8bb8\u6dfb\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb",
																		0).show();
															} else {
																method_addfriend(
																		IndexFragment.this.UserID,
																		UserImsdkId);

															}
														}
													});
									builder.setNegativeButton(
													"\u53d6\u6d88",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface arg0,
																int arg1) {

														}
													});
									android.app.AlertDialog Captchabuilder = builder
											.create();
									Captchabuilder.show();

								} else {
									go_login();
								}
							}
						});
			} else {

				IndexFragment.this.holder.haoyou.setVisibility(View.GONE);
			}
			IndexFragment.this.holder.content
					.setText((String) this.listItems.get(position).get(
							"Xiu_D_Content"));

			String VideoUrl = (String) this.listItems.get(position).get(
					"Xiu_D_VideoUrl");

			// A non-empty Xiu_D_VideoUrl shows the video link, which opens the URL with
			// ACTION_VIEW and type video/mp4.
			if (!VideoUrl.equals("") && (VideoUrl != null)) {
				IndexFragment.this.holder.videourl.setVisibility(View.VISIBLE);
				final Uri uri = Uri.parse((String) this.listItems.get(position)
						.get("Xiu_D_VideoUrl"));

				IndexFragment.this.holder.videourl.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {

						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);

					}
				});
			} else {
				IndexFragment.this.holder.videourl.setVisibility(View.GONE);

			}

			IndexFragment.this.holder.pinglun.setOnClickListener(new OnClickListener() {

				@Override public void onClick(View v) {
					if (IndexFragment.this.UserID != null) {

						Intent intent_friend = new Intent(getActivity(),
								Comment.class);
						// The row is a HashMap, which is Serializable, so the whole post map can
						// go to Comment as an extra.
						intent_friend.putExtra("show",
								(Serializable) MyAdapter.this.listItems
										.get(position));
						startActivity(intent_friend);

					} else {
						go_login();
					}

				}
			});

			IndexFragment.this.holder.evaluate.setText("");

			int Xiu_D_IsApproving = (Integer) this.listItems.get(position).get(
					"Xiu_D_IsApproving");
			// Not yet liked: empty heart and a click that sends the like. Liked: filled heart and
			// the listener removed, because a recycled row may still carry a handler from an
			// earlier post.
			if (Xiu_D_IsApproving == 0) {
				IndexFragment.this.holder.praise.setText("");
				IndexFragment.this.holder.dzbianhua
						.setBackgroundResource(R.drawable.no_like_it);
				final String id = (String) this.listItems.get(position).get(
						"Xiu_D_Id");

				IndexFragment.this.holder.dianzan.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {
						if (IndexFragment.this.UserID != null) {
								dianzan(IndexFragment.this.UserID, id);
						} else {
							go_login();
						}
					}
				});
			} else {
				IndexFragment.this.holder.dianzan.setOnClickListener(null);
				IndexFragment.this.holder.dzbianhua
						.setBackgroundResource(R.drawable.like_it);
				IndexFragment.this.holder.praise.setText("");
			}

			String StrAppPeo = (String) this.listItems.get(position).get(
					"Xiu_D_Approving_People");
			try {
				// Xiu_D_Approving_People is a JSON array string; with no likers the whole likers
				// row is hidden.
				JSONArray StrPeoJson = new JSONArray(StrAppPeo);

				if (StrPeoJson.length() == 0) {
					IndexFragment.this.holder.find_frag_addfriend
							.setVisibility(View.GONE);
				} else {
					// indent the like count past at most four avatars
					int left;
					// The padding is 120 px per liker, capped at 480 px: 3 likers give 360, 7 give
					// 480.
					if (StrPeoJson.length() > 4) {
						left = 480;
					} else {
						left = StrPeoJson.length() * 120;
					}

					IndexFragment.this.holder.praise_margin.setPadding(left, 0,
							0, 0);

					IndexFragment.this.holder.find_frag_addfriend
							.setVisibility(View.VISIBLE);
					FphotoAdapter fPhoto = new FphotoAdapter(this.mContext,
							StrAppPeo);
					IndexFragment.this.holder.fphoto.setAdapter(fPhoto);
					IndexFragment.this.holder.praise_list
							.setText((String) this.listItems.get(position).get(
									"Xiu_D_Approving"));
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Tapping the likers row opens ZanAddfriend with the post id for logged-in users.
			IndexFragment.this.holder.find_frag_addfriend
					.setOnClickListener(new View.OnClickListener() {

						@Override public void onClick(View view) {
							if (IndexFragment.this.UserID != null) {
								Intent UserFriends = new Intent(getActivity(),
										ZanAddfriend.class);
								String Xiu_id = (String) MyAdapter.this.listItems
										.get(position).get("Xiu_D_Id");
								UserFriends.putExtra("Xiu_id", Xiu_id);
								startActivity(UserFriends);
							} else {
								go_login();
							}
						}
					});

			String str = (String) this.listItems.get(position).get(
					"Xiu_D_FitLabel");
			try {

				// Labels come as a JSON array string; an empty array hides the label grid, and
				// FitLabelAdapter gets the raw string rather than the parsed array.
				JSONArray arr = new JSONArray(str);
				if (arr.length() != 0) {
					IndexFragment.this.holder.fitLabel.setVisibility(View.VISIBLE);
					FitLabelAdapter fit = new FitLabelAdapter(
							this.mContext, str);
					IndexFragment.this.holder.fitLabel.setAdapter(fit);
				} else {
					IndexFragment.this.holder.fitLabel.setVisibility(View.GONE);

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			final String pstr = (String) this.listItems.get(position).get(
					"Xiu_D_PicUrl");

			try {

				// Photos come as a JSON array string; a tap opens the full-screen pager at the
				// tapped photo, and the click's own position parameter is the photo index, not the
				// row.
				JSONArray ar = new JSONArray(pstr);

				if (ar.length() != 0) {
					IndexFragment.this.holder.item_photo.setVisibility(View.VISIBLE);

					PhotoAdapter mygridview = new PhotoAdapter(this.mContext,
							pstr);
					IndexFragment.this.holder.item_photo.setAdapter(mygridview);
					IndexFragment.this.holder.item_photo.setOnItemClickListener(new OnItemClickListener() {

								@Override public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position,
										long id) {
									imageBiger(position, pstr);
								}
							});

				} else {
					IndexFragment.this.holder.item_photo.setVisibility(View.GONE);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			IndexFragment.this.holder.cover_user_photo.setOnClickListener(new OnClickListener() {

				@Override public void onClick(View arg0) {

					if (IndexFragment.this.UserID != null) {

						String Xiu_D_IMSDKUserId = (String) MyAdapter.this.listItems
								.get(position).get("Xiu_D_IMSDKUserId");

						// The row's IM id is compared with IMSDKUserId from the local database:
						// the user's own avatar opens PersonCenter and others open FriendCenter
						// with that id.
						if (Xiu_D_IMSDKUserId
								.equals(IndexFragment.this.IMSDKUserId)) {
							Intent personCenter = new Intent(getActivity(),
									PersonCenter.class);
							startActivity(personCenter);

						} else {
							Intent intent = new Intent(getActivity(),
									FriendCenter.class);

							String UserImsdkId = (String) MyAdapter.this.listItems
									.get(position).get("Xiu_D_IMSDKUserId");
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

		private void imageBiger(int position, String str) {

			// Passes the raw JSON string of photo URLs and the tapped index to ImagePagerActivity.
			Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
			intent.putExtra("image_urls", str);
			intent.putExtra("image_index", position);
			intent.putExtra("image_value", "0");
			startActivity(intent);
		}

		public void method_addfriend(final String UserId,
				final String UserImsdkId) {

			// The thread only queues the request; for each result object with Result "8000" the
			// post list is cleared and reloaded from page 1, and message 5 rebinds the list
			// adapter and shows a toast.
			new Thread() {
				@Override public void run() {

					RequestQueue mRequestQueue = IndexFragment.this.mRequestQueue;
					String strUrl = "http://api.service.example/index.php?g=home&m=user&a=nexus&";

					strUrl += "Type=0&UserId=" + UserId + "&UserImsdkId="
							+ UserImsdkId;

					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override public void onResponse(String response) {

									try {

										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {

											JSONObject jsonObject = (JSONObject) arr
													.get(i);
											String Result = jsonObject
													.getString("Result");

											// 8000: friend added, reload the list
											if (Result.equals("8000")) {

												IndexFragment.this.listItems2.clear();
												IndexFragment.this.PageNo = 1;
												// inData is asynchronous, so the rebind from message
												// 5 can come before the reload reply; inData's own
												// notify then shows the new rows.
												IndexFragment.this.inData();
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
									Log.e("TAG", "\u5931\u8d25StringRequest");
								}
							});

					mRequestQueue.add(stringRequest);

				}
			}.start();
		}

		public void dianzan(final String UserId, final String id) {

			// Same flow as method_addfriend with success code "6000" and message 3, except that
			// the adapter is notified right after clearing, so the list shows empty until the
			// reload arrives.
			new Thread() {
				@Override public void run() {

					RequestQueue mRequestQueue = IndexFragment.this.mRequestQueue;
					String strUrl = "http://api.service.example/index.php?g=home&m=show&a=praise&";

					strUrl += "UserId=" + UserId + "&Id=" + id;

					StringRequest stringRequest = new StringRequest(strUrl,
							new Response.Listener<String>() {
								@Override public void onResponse(String response) {

									try {

										JSONArray arr = new JSONArray(response);
										for (int i = 0; i < arr.length(); i++) {

											JSONObject jsonObject = (JSONObject) arr
													.get(i);
											String Result = jsonObject
													.getString("Result");

											// 6000: like stored, reload the list
											if (Result.equals("6000")) {

												IndexFragment.this.listItems2.clear();
												MyAdapter.this.notifyDataSetChanged();
												IndexFragment.this.PageNo = 1;
												IndexFragment.this.inData();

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
									Log.e("TAG", "\u5931\u8d25StringRequest");
								}
							});

					mRequestQueue.add(stringRequest);

				}
			}.start();
		}
	}

	/**
	 * Views of one post row, created in MyAdapter.getView and kept as the row view's tag.
	 */
	public final class ViewHolder {
		private TextView friend_name;
		private TextView friend_time;
		private TextView videourl;
		private TextView friend_venue;
		private TextView content;
		private TextView praise;
		private TextView dzbianhua;
		private TextView plus_fr;
		private TextView praise_list;
		private TextView evaluate;
		private TextView textView_juli;
		private CircularImage cover_user_photo;
		private LinearLayout dianzan;
		private LinearLayout pinglun;
		private LinearLayout praise_margin;
		private LinearLayout haoyou;
		private LinearLayout find_frag_addfriend;
		private LinearLayout fenxiang;
		private ImageView coach_photo;
		private MyGridView item_photo;
		private MyGridView fphoto;
		private MyGridView fitLabel;
	}

	// callback used to close the host's dialog
	public interface DismissDialog {
		public void closed(int num);
	}

	/**
	 * Must be called before a MyViewAdapter callback reports flag 1, since those callbacks call
	 * closed(1) on this field.
	 */
	public void setDialogMethod(DismissDialog dialogMethod) {
		this.dismissDialog = dialogMethod;
	}

	/**
	 * Attaches the three practice adapters; their lists fill when initData1's replies arrive and
	 * notify them.
	 */
	private void setData1() {

		this.mListView1.setAdapter(this.myViewAdapter1);
		this.mListView2.setAdapter(this.myViewAdapter2);
		this.mListView3.setAdapter(this.myViewAdapter3);

	}

	/**
	 * Each of the three adapters gets a callback that forwards flag 1 to dismissDialog.closed(1)
	 * and ignores other values.
	 */
	private void initView1(View view1, View view2, View view3) {
		this.mListView1 = (MyListView) view1.findViewById(R.id.mlistView1);
		this.mDataView1 = new ArrayList<ShowBeanHowdow>();

		this.mListView2 = (MyListView) view2.findViewById(R.id.mlistView2);
		this.mDataView2 = new ArrayList<ShowBeanHowdow>();

		this.mListView3 = (MyListView) view3.findViewById(R.id.mlistView3);
		this.mDataView3 = new ArrayList<ShowBeanHowdow>();
		this.myViewAdapter1 = new MyViewAdapter(getActivity(), this.mDataView1,
				new MyViewAdapter.SendToFindfragment1() {
					@Override public void couldColoseDissmiss(int flag) {
						if (flag == 1) {
							IndexFragment.this.dismissDialog.closed(1);
						}
					}
				});

		this.myViewAdapter2 = new MyViewAdapter(getActivity(), this.mDataView2,
				new MyViewAdapter.SendToFindfragment1() {
					@Override public void couldColoseDissmiss(int flag) {
						if (flag == 1) {
							IndexFragment.this.dismissDialog.closed(1);
						}
					}
				});

		this.myViewAdapter3 = new MyViewAdapter(getActivity(), this.mDataView3,
				new MyViewAdapter.SendToFindfragment1() {
					@Override public void couldColoseDissmiss(int flag) {
						if (flag == 1) {
							IndexFragment.this.dismissDialog.closed(1);
						}
					}
				});
	}

	private void initData1() {

		// Three requests, one per category name passed URL-encoded as fenlei; each reply fills its
		// own list and notifies its own adapter.
		RequestParams p1 = new RequestParams(
				"http://api.service.example/index.php?g=home&m=find&a=practice_list&fenlei="
						+ URLEncoder.encode("\u600e\u4e48\u7ec3"));

		x.http().get(p1, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						ShowBeanHowdow howDowBean = new ShowBeanHowdow();

						JSONObject obj = (JSONObject) array.get(i);
						// opt returns null for a missing key, so that field of the bean stays
						// null.
						howDowBean.setImg((String) obj.opt("img"));
						howDowBean.setName((String) obj.opt("name"));
						IndexFragment.this.mDataView1.add(howDowBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				IndexFragment.this.myViewAdapter1.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("error", ex.toString());
			}

			@Override public void onCancelled(
					org.xutils.common.Callback.CancelledException cex) {

			}

			@Override public void onFinished() {

			}
		});
		RequestParams p2 = new RequestParams(
				"http://api.service.example/index.php?g=home&m=find&a=practice_list&fenlei="
						+ URLEncoder.encode("\u600e\u4e48\u5403"));

		x.http().get(p2, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						ShowBeanHowdow howDowBean = new ShowBeanHowdow();

						JSONObject obj = (JSONObject) array.get(i);
						howDowBean.setImg((String) obj.opt("img"));
						howDowBean.setName((String) obj.opt("name"));
						IndexFragment.this.mDataView2.add(howDowBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				IndexFragment.this.myViewAdapter2.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("error", ex.toString());
			}

			@Override public void onCancelled(
					org.xutils.common.Callback.CancelledException cex) {

			}

			@Override public void onFinished() {

			}
		});
		RequestParams p3 = new RequestParams(
				"http://api.service.example/index.php?g=home&m=find&a=practice_list&fenlei="
						+ URLEncoder.encode("\u7cbe\u5f69\u6d3b\u52a8"));

		org.xutils.x.http().get(p3, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						ShowBeanHowdow howDowBean = new ShowBeanHowdow();

						JSONObject obj = (JSONObject) array.get(i);
						howDowBean.setImg((String) obj.opt("img"));
						howDowBean.setName((String) obj.opt("name"));
						IndexFragment.this.mDataView3.add(howDowBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				IndexFragment.this.myViewAdapter3.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("error", ex.toString());
			}

			@Override public void onCancelled(
					org.xutils.common.Callback.CancelledException cex) {

			}

			@Override public void onFinished() {

			}
		});

	}


	/**
	 * Opens the scanner if the camera permission is granted, otherwise requests it.
	 */
	private void getRuntimeRight() {
		// Permission is requested through the host activity with request code 1; nothing here
		// opens the scanner after a grant, so it opens on a later tap once the permission is held.
		if (ContextCompat.checkSelfPermission(this.mContext,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this.mActivity,
					new String[] {Manifest.permission.CAMERA}, 1);

		} else {
			jumpScanPage();
		}

	}

	private void requestCameraPermission() {
		Log.i(this.TAG, "\u76f8\u673a\u6743\u9650\u672a\u88ab\u6388\u4e88\uff0c\u9700\u8981\u7533\u8bf7\uff01");
		// When the platform asks for a rationale a non-cancelable dialog is shown first; both
		// paths request the camera permission with request code 0.
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CAMERA)) {
			Log.i(this.TAG, "\u7533\u8bf7\u6743\u9650\u8bf4\u660e\uff01");
			new AlertDialog(getActivity()).builder().setTitle("\u9700\u8981\u5141\u8bb8\u6743\u9650\u54e6").setCancelable(false).setPositiveButton("\u786e\u5b9a", new OnClickListener() {
						@SuppressLint("InlinedApi") @Override public void onClick(View v) {
							ActivityCompat
									.requestPermissions(
											getActivity(),
											new String[] { Manifest.permission.CAMERA},
											0);

						}
					}).show();
		} else {
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.CAMERA}, 0);
		}
	}

	private void jumpScanPage() {
		Intent intent = new Intent(getActivity(),
				CaptureActivity.class);
		// Started for a result with REQUEST_SCAN so onActivityResult can recognise the scanner's
		// reply.
		startActivityForResult(intent, REQUEST_SCAN);
	}

	/**
	 * Passes a scanned code on to the result screen.
	 */
	@Override public void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN) {
			if (resultCode == Activity.RESULT_OK) {
				Intent intentto = new Intent(getActivity(),SaomaResultActivity.class);
				// The scanner returns the code in the "barCode" extra, which is passed on as
				// "result".
				intentto.putExtra("result",data.getStringExtra("barCode"));
				startActivity(intentto);
			}
		}

	}

	/**
	 * Moves the footer tab indicator between tabs with a 300 ms slide; with offset 120 and one
	 * 360, tab 0 slides from 360 to 0, tab 1 from 120 or 840 to 360 depending on the previous tab,
	 * and tab 2 from 480 to 720.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				animation = new TranslateAnimation(IndexFragment.this.one, 0, 0, 0);
				IndexFragment.this.flag = 0;
				break;
			case 1:
				// coming from the first or the third tab
				if (IndexFragment.this.flag == 0) {
					animation = new TranslateAnimation(
							IndexFragment.this.offset, IndexFragment.this.one, 0, 0);
				} else if (IndexFragment.this.flag == 2) {
					animation = new TranslateAnimation(IndexFragment.this.one
							* 2 + IndexFragment.this.offset, IndexFragment.this.one, 0,
							0);

				}
				IndexFragment.this.flag = 1;
				break;
			case 2:
				animation = new TranslateAnimation(IndexFragment.this.one
						+ IndexFragment.this.offset, IndexFragment.this.one * 2, 0, 0);

				IndexFragment.this.flag = 2;
				break;
			}

			IndexFragment.this.currIndex = arg0;
			// fillAfter keeps the indicator at the end position instead of snapping back when the
			// animation ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			IndexFragment.this.scrollbar.startAnimation(animation);
		}

		@Override public void onPageScrolled(
				int arg0,
				float arg1,
				int arg2) {

		}

		@Override public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Grid adapter for the footer articles; each cell shows image, P_read and P_name from the
	 * shared list.
	 */
	class ZiXunGrideAdapter extends BaseAdapter {
		private Context mcontext;
		private ArrayList<ShowRecyleRoot> mData;

		public ZiXunGrideAdapter(Context context, ArrayList<ShowRecyleRoot> mlist) {
			this.mcontext = context;
			this.mData = mlist;
		}

		@Override public int getCount() {
			return this.mData == null ? 0 : this.mData.size();
		}

		@Override public Object getItem(int position) {
			return this.mData.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,
				View convertView,
				ViewGroup parent) {
			ViewHorlder vh = null;
			if (convertView == null) {
				convertView = View.inflate(this.mcontext,
						R.layout.show_recyleview_zixun_item, null);
				vh = new ViewHorlder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHorlder) convertView.getTag();
			}

			if (this.mData.size() > 0) {
				x.image().bind(vh.recyle_iv, this.mData.get(position).P_img);
				vh.recylt_tv.setText(this.mData.get(position).P_read);
				vh.recyle_tv_bottom.setText(this.mData.get(position).P_name);
				// Tapping the image opens MessageInformActivity with type "shijianzhe" and the
				// article's P_id for logged-in users; others are asked to log in.
				vh.recyle_iv.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {
						if (IndexFragment.this.UserID!=null){
							Intent intent = new Intent(ZiXunGrideAdapter.this.mcontext,
									MessageInformActivity.class);
							intent.putExtra("type", "shijianzhe");
							intent.putExtra("inform", ZiXunGrideAdapter.this.mData.get(position).P_id);
							ZiXunGrideAdapter.this.mcontext.startActivity(intent);
						}else{
							go_login();
						}

					}
				});
			}

			return convertView;
		}

		public class ViewHorlder {

			private ImageView	recyle_iv;
			private TextView	recylt_tv;
			private TextView	recyle_tv_bottom;

			public ViewHorlder(View view) {

				this.recyle_iv = (ImageView) view.findViewById(R.id.recyle_iv);
				this.recylt_tv = (TextView) view.findViewById(R.id.recyle_tv);
				this.recyle_tv_bottom = (TextView) view.findViewById(R.id.recyle_tv_bottom);
			}
		}

	}

	/**
	 * A RecyclerView adapter over the same article type; getItemCount returns 6 whichever way the
	 * null test goes, and every row gets the same drawable and text, whatever mData holds.
	 */
	class ZixunRecyleViewAdapter extends RecyclerView.Adapter<ZixunRecyleViewAdapter.MyViewHolder> {
		private Context mcontext;
		private ArrayList<ShowRecyleRoot>	mData;
		private LayoutInflater	inflater;

		public ZixunRecyleViewAdapter(Context context, ArrayList<ShowRecyleRoot> mlist) {
			this.mcontext = context;
			this.mData = mlist;
			this.inflater = LayoutInflater.from(context);

		}

		@Override public MyViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = this.inflater.inflate(R.layout.show_recyleview_zixun_item, parent, false);
			MyViewHolder myViewHolder = new MyViewHolder(view);
			return myViewHolder;
		}

		@Override public void onBindViewHolder(MyViewHolder holder, int position) {
			holder.recyle_iv.setBackgroundResource(R.drawable.xun_lian77);
			holder.recylt_tv.setText("111121");
		}

		@Override public int getItemCount() {
			return this.mData == null ? 6 : 6;
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			private ImageView	recyle_iv;
			private TextView	recylt_tv;

			public MyViewHolder(View itemView) {
				super(itemView);
				this.recyle_iv = (ImageView) itemView.findViewById(R.id.recyle_iv);
				this.recylt_tv = (TextView) itemView.findViewById(R.id.recyle_tv);
			}
		}
	}
}
