/*
 * Shows one gym's detail page: a banner that scrolls by itself, the venue header, facility icons,
 * a comment list that loads page by page, and flows for booking, buying a year card with an
 * optional code, sharing, and a login prompt. Two Volley requests start in onCreate. The
 * venue-info response fills fields and the banner list, then posts message 1 to handlist, which
 * builds the banner, icons and comment adapter on the main thread. Comment pages are appended to
 * listItems2, which the adapter shares. The code flow is a chain: each response posts code 291 to
 * the next Handler, and that Handler starts the next request.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.Constants;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.AdDomain_v;
import com.example.tjgym.util.CanExpandTextView;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.util.Util;
import com.example.tjgym.util.VenuePhotoAdapter;
import com.example.tjgym.view.find.mypackage.MoneyPayment1;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URISyntaxException;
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
 * The activity is also the XListView's load-more listener and the list's scroll listener, which
 * fades the title bar. The lint suppressions cover the anonymous Handler fields and the header
 * views inflated with a null parent.
 */
@SuppressLint({ "InlinedApi", "InflateParams", "HandlerLeak" })
public class VenueInformation extends Activity implements XListView.IXListViewListener,AbsListView.OnScrollListener {
	private TextView vaddress;
	private ViewPager adViewPager;
	// The banner page index. ScrollTask writes it on the executor thread, the page-change listener
	// writes it on the main thread, and handler reads it.
	private int currentItem = 0;
	private String vName,vAdd,vPerson;
	private TextView com_num;
	private MyGridView venue_photo; 
	private TextView yuenum;//已有多少人预约
	private JSONArray jsonArr_lunbotu,jsonarr;
	private String uri_lunbotu;
	private JSONObject jObject_lunbotu;
	// Created in startAd and shut down in onDestroy. It stays null until the venue info has
	// arrived, which is why onDestroy checks it.
	private ScheduledExecutorService scheduledExecutorService;
	// Filled in seturl_lunbotu with one entry per photo URL. Both MyAdapter.getCount and
	// addDynamicView read its size.
	private List<AdDomain_v> adList=new ArrayList<AdDomain_v>();
	// Holds one ImageView for each adList entry, in the same order. MyAdapter.instantiateItem
	// indexes both lists with the same position.
	private List<ImageView> imageViews;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ImageView keBiao,keBiao2;
	private List<String> list_image=new ArrayList<String>();
	private List<String> list_viewId=new ArrayList<String>();
	private List<String> List_data=new ArrayList<String>();
	private TextView vphone;//电话
	private String Type,Id;//分店id
	private TextView vname;//名字
	private CanExpandTextView Vintroduce;
	private TextView more_com;
	private RequestQueue mRequestQueue; 
	private XListView mListView;
	private String[] urls1; 
	private View top1,top3,nodata,top1_1;
	private VcAdapter mAdapter;
    private Map<String,Object> list;
    private String riii,riii2,vType;
    private LinearLayout linear_Vaddress,linear_callphone;//地址、打电话
    private String phoneNumber,RegId;
    private LinearLayout ll_popup; 
    private PopupWindow pop=null; 
	// The same list object is passed to every VcAdapter. Comment pages that inData appends
	// therefore show up after notifyDataSetChanged without building a new adapter.
	private List<Map<String, Object>> listItems2=new ArrayList<Map<String,Object>>();
	// Starts at 1 for the first inData call. onLoadMore increments it before each later request,
	// so the pages go 1, 2, 3 and so on.
	private int PageNo=1;
	private Handler mHandler;
	private FrameLayout vcom_fabu;//发评论
	private int headerHeight;//mListView第一项的高度
	private FrameLayout title;//页眉
	// Flags read with getInt in seturl_lunbotu. A value of 0 hides the matching icon in the
	// header, and any other value leaves it visible.
	private int facility_wifi,facility_bath,facility_sliper,facility_bicycle,facility_room,facility_parking,facility_swimsuit,facility_swim,facility_lock;
	private ImageView iv_wifi,iv_muyulu,iv_tuoxie,
	iv_danchefang,iv_caokefang,iv_parking,iv_yongmao,iv_youyongchi,iv_lock;
	private TextView btn_next,btn_buycard;
	private FrameLayout share_gym;
	private String yycs;//约课次数
	private LoadingDialog dialog=null;
	private String UserID;
		 /**************************年卡切换**************************/
	private String T_Id;//该健身房的年卡在年卡表中的主键索引
	private IWXAPI api;
	private String T_Name;
	private String T_Money;
	private String nprice;
	private String buy_name,buy_youhuima; 
	// The last step of the code flow. It receives what 291 with the server result that the
	// Contiute request returned.
	private Handler twoBangding=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 291:
					// Only 1000 opens payment. Any other result, including a JSON failure
					// upstream, shows the failure toast or nothing.
					if(msg.arg1==1000){//签到请求成功
						Toast.makeText(VenueInformation.this, "兑换码兑换成功", Toast.LENGTH_SHORT).show();
			    		Intent intent=new Intent(VenueInformation.this, MoneyPayment1.class);	//跳转到支付页面
			    		intent.putExtra("YouHuiMa",buy_youhuima);
			    		intent.putExtra("isFromDuiHuan",true);
			    		intent.putExtra("CoinPrice",nprice);//优币价格
			    		// In this path CardType is "0" and card_Money carries nprice. The no-code
			    		// path sends "1" and T_Money.
			    		intent.putExtra("CardType","0");
			    		intent.putExtra("card_Id", T_Id);
			    		intent.putExtra("card_Name", T_Name);
			    		intent.putExtra("card_Money", nprice);
			    		intent.putExtra("buy_name", buy_name);
			    		startActivity(intent);
					}
					else {
						Toast.makeText(VenueInformation.this, "兑换失败！", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
	 private String UserUrl;
	/**************************年卡切换**************************/
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";
	
	// Order matters here. UserID and the request queue must exist before initView wires click
	// handlers that read them. initView must also create handlist and the views before initDatas
	// fires requests whose responses use them.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Constants();
		api = WXAPIFactory.createWXAPI(VenueInformation.this, "YOUR_WX_APP_ID");
		setContentView(R.layout.activity_venue_information);
		UserService service1=new UserDao(VenueInformation.this);
		String[] selectionArgs={"1"};
		// Reads the local user row selected by "1". UserID stays null when nobody is logged in,
		// and every purchase or booking click checks it against null.
		UserID=(String) service1.vewUser(selectionArgs).get("UserID");
		mRequestQueue = Volley.newRequestQueue(VenueInformation.this);
		// A translucent status bar lets the title FrameLayout, whose alpha starts at 0, sit over
		// the banner.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
		initView();
		initDatas();
		
	}
	
	// Third request of the code flow, started by huiYuanDHhandler when the sign value is 0. It
	// only queues the request. Volley delivers the response on the main thread, and that response
	// posts what 291 to twoBangding.
	public class Contiute implements Runnable{
		
		@Override
		public void run() {
			// buy_youhuima is URI-encoded so that user-typed characters survive as one query
			// value.
			String url="http://fitness-app.example/index.php?g=home&m=discount&a=addsign&user_id="+UserID+"&discount_card="+Uri.encode(buy_youhuima);
							
				StringRequest request=new StringRequest(url.trim(), new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jObject=new JSONObject(response);
							// getInt throws when result is missing or not numeric. The catch then
							// drops the response, so no message is sent and the user sees nothing.
							int int1=jObject.getInt("result");
							Message msg=new Message();
							msg.what=291;
							msg.arg1=int1;
							
							twoBangding.sendMessage(msg);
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
	
	// Second request of the code flow. It runs after yesOrNoHandler sees result 2000, and it asks
	// the server for this user's sign state.
	public class HuiYuanDHAsync implements Runnable{

		@Override
		public void run() {
			String url="http://fitness-app.example/index.php?g=home&m=discount&a=sign&user_id="+UserID;
			StringRequest request=new StringRequest(url.trim(), new Listener<String>() {

				@SuppressWarnings("static-access")
				@Override
				public void onResponse(String response) {
					try {
						JSONArray jsonArray=new JSONArray(response);
						// Expects an array response and reads "sign" from its first object. An
						// empty array throws JSONException, and the chain stops there.
						JSONObject jObject=(JSONObject) jsonArray.get(0);
						int result=jObject.getInt("sign");
						System.out.print("444444biaoji"+result);
						
						Message msg=new Message();
						msg.what=291;
						msg.arg1=result;
						
						huiYuanDHhandler.sendMessage(msg);
						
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
	
	
	// Handles the result of the code check ("discard") sent from the buy-card dialog. It decides
	// whether to continue to the sign query.
	private Handler yesOrNoHandler=new Handler(){
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case 291:
				int result=msg.arg1;
				// 2000 means the code was accepted. 2001 gets an error toast. Any other value is
				// ignored, with no message to the user.
				if(result==2000){
					//开启一个子线程
					
					Thread thread=new Thread(new HuiYuanDHAsync());
					thread.start();
					
					
				}else if(result==2001){
					Toast.makeText(VenueInformation.this, "兑换码错误，请重新输入兑换码", Toast.LENGTH_SHORT).show();
				}
				
				
				break;
			default:
				break;
			}

			
			
			
		};
	};
	// Branches on the user's sign value. With 0 it starts Contiute to add the sign. With 1 it
	// opens payment at once. Any other value gets a generic error toast.
	private Handler huiYuanDHhandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			switch(msg.what){
			case 291:
				int int_result=msg.arg1;
				if(int_result==0){

					System.out.print("------>Handle000sign"+int_result);
				
					Thread thread=new Thread(new Contiute());
					thread.start();
					
				}else if(int_result==1){
					Toast.makeText(VenueInformation.this, "兑换码兑换成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(VenueInformation.this,MoneyPayment1.class);
					// Appending "" turns a null field into the text "null" instead of putting a
					// null extra.
					intent.putExtra("UserId",UserID+"");
					intent.putExtra("YouHuiMa",buy_youhuima+"");
					intent.putExtra("isFromDuiHuan",true);
					intent.putExtra("CoinPrice",nprice+"");//优币价格
					intent.putExtra("CardType","0");
					intent.putExtra("card_Id", T_Id+"");
					intent.putExtra("card_Name", T_Name+"");
					intent.putExtra("card_Money", T_Money+"");
					intent.putExtra("buy_name",buy_name);
					startActivity(intent);
					}else{
					Toast.makeText(VenueInformation.this, "未知错误！", Toast.LENGTH_SHORT).show();
					}
				break;
				
			}
		}
		
	};
	// Builds every view and listener, the share popup and the image loader. It also creates
	// handlist and handler_new, which later responses post to. It shows the blocking loading
	// dialog, and only handlist's message 1 or a venue-info error dismisses it.
	private void initView() {
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		btn_next=(TextView) findViewById(R.id.btn_next);//约课按钮
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null UserID means not logged in, so the login prompt appears instead of the
				// booking screen.
				if(UserID!=null){
				Intent intent =new Intent(VenueInformation.this,VenueBookInfortation.class);//打开填写约课信息
				intent.putExtra("Type",Type);
				intent.putExtra("vType",vType);
				intent.putExtra("vName",vName);
				intent.putExtra("vAdd",vAdd);
				intent.putExtra("vPerson",vPerson);
				intent.putExtra("Facility_ID",Id);
				intent.putExtra("RegId",RegId);
				intent.putExtra("yycs",yycs);
				startActivity(intent);
				}else{				//未登录
					go_login();
				}
			}
		});
		ImageButton imageButton=(ImageButton) findViewById(R.id.goback1);
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		// These extras identify the venue. Type comes from the "Id" extra and Id from
		// "Facility_Id". Both are read here, before initDatas builds the request URLs from them.
		RegId=getIntent().getStringExtra("RegId");
		Type=getIntent().getStringExtra("Id"); 
		Id=getIntent().getStringExtra("Facility_Id");
		vcom_fabu=(FrameLayout) findViewById(R.id.vcom_fabu);//发评论
		vcom_fabu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VenueInformation.this,VenueReleaseComment.class);//发评论
				intent.putExtra("Facility_ID",Id);
				intent.putExtra("Type",Type);
				intent.putExtra("RegId",RegId);
				startActivity(intent);
				
			}
		});
		btn_buycard=(TextView) findViewById(R.id.btn_buycard);
		btn_buycard.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Year-card purchase. The server first returns this gym's card (T_Id, T_Name,
				// T_Money, nprice). Then a dialog asks for a name and an optional code.
				if(UserID!=null){
					JsonObjectRequest request = new JsonObjectRequest
							("http://fitness-app.example/index.php?g=home&m=yearcard&a=cards&gym_id="+Id, null,new Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject jsonObject) {
									try {
										T_Id=jsonObject.getString("T_Id");
										T_Name=jsonObject.getString("T_Name");
										T_Money=jsonObject.getString("T_Money");
										nprice=jsonObject.getString("nprice");
										// getString returns the text "null" for a JSON null. That
										// text is how the code detects a gym with no year card.
										if(T_Id.equals("null")){
											new AlertDialog(VenueInformation.this).builder()  
								            .setTitle("温馨提示")  
								            .setMsg("此店没有年卡")  
								            .setNegativeButton("确定", new OnClickListener() {  
							                	@Override  
								                	public void onClick(View v) {  
									                    
													}
							            }).show();
										}else{
										
											android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(VenueInformation.this);
										    LayoutInflater inflater = getLayoutInflater();
										    View view = inflater.inflate(R.layout.dialog_buy_name, null, false);
										    builder.setView(view);
										    
										    final android.app.AlertDialog alertDialog=builder.setCancelable(true).create();
										    alertDialog.show();
										    ImageView imageViewdelete=(ImageView) view.findViewById(R.id.buy_delete);
										    imageViewdelete.setOnClickListener(new OnClickListener(){

												@Override
												public void onClick(View arg0) {
													alertDialog.dismiss();
												}
										    	
										    });
										    final EditText et_name=(EditText) view.findViewById(R.id.buy_name);//获取姓名
										    final EditText et_youhuima=(EditText) view.findViewById(R.id.buy_youhuima);//获取优惠码
										    Button btn_define=(Button) view.findViewById(R.id.buy_define);
										    btn_define.setOnClickListener(new OnClickListener(){
										    	@Override
												public void onClick(View arg0) {
													buy_name=et_name.getText().toString().trim();
													buy_youhuima=et_youhuima.getText().toString().trim();
													// A name is required. With a code, the three-request
													// code chain runs. Without one, payment opens
													// directly at the normal card price.
													if(!buy_name.isEmpty()){
										    		if(!buy_youhuima.isEmpty()){
										    			new Thread(new Runnable() {
															@Override
															public void run() {
																// Checks the typed code ("discard"). The response's
																// result goes to yesOrNoHandler as what 291. The
																// thread only queues the request, and Volley
																// delivers the response on the main thread.
																String url="http://fitness-app.example/index.php?g=home&m=discount&a=discard&user_id="+UserID+"&discount="+Uri.encode(buy_youhuima);
																StringRequest request=new StringRequest(url.trim(), new Listener<String>() {		
																	@Override
																	public void onResponse(String response) {
																		try {	
																			JSONObject jObject=new JSONObject(response);
																			int result=jObject.getInt("result");
																			System.out.print("444444yesorno"+result);
																			Message msg=new Message();
																			msg.what=291;
																			msg.arg1=result;
																			yesOrNoHandler.sendMessage(msg);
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
														}).start();
										    			
													 }else{
						    			    			// No code was entered, so payment uses CardType "1"
						    			    			// and T_Money for both the coin price and the card
						    			    			// price. The dialog is dismissed only in this
						    			    			// branch.
						    			    			Intent intent=new Intent(VenueInformation.this, MoneyPayment1.class);	//跳转到支付页面
						    			    			intent.putExtra("YouHuiMa","");
						    			    			intent.putExtra("CoinPrice",T_Money);//优币价格
						    			    			intent.putExtra("CardType","1");
						    			    			intent.putExtra("card_Id", T_Id);
						    			    			intent.putExtra("card_Name", T_Name);
						    			    			intent.putExtra("card_Money", T_Money);
						    			    			intent.putExtra("buy_name", buy_name);
						    			    			alertDialog.dismiss();
						    			    			startActivity(intent);
					    			    			}
													}else{
														Toast.makeText(VenueInformation.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
													}
										    }
										    });
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
								}
							});
					mRequestQueue.add(request);
					mRequestQueue.start();
				}else{
					go_login();
				}
			}
		});
		share_gym=(FrameLayout) findViewById(R.id.share_gym);
		share_gym.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(VenueInformation.this,
	                    R.anim.activity_translate_in));
				// The popup is anchored to the top1 header view and sits at the bottom of the
				// window. ll_popup runs the slide-in animation just before it appears.
				pop.showAtLocation(top1, Gravity.BOTTOM, 0, 0);
			}
		});
		mListView=(XListView) findViewById(R.id.list);
		title=(FrameLayout) findViewById(R.id.title);
		// The title background starts fully transparent. onScroll raises its alpha as the list
		// scrolls.
		title.getBackground().setAlpha(0);//页眉背景深浅
		LayoutInflater flater = LayoutInflater.from(VenueInformation.this);
		top1_1=flater.inflate(R.layout.venue_dynamic_top1_1, null);//轮播广告图
		top1=flater.inflate(R.layout.venue_dynamic_top1e, null);
		top3=flater.inflate(R.layout.venue_dynamic_top3, null);
		nodata=flater.inflate(R.layout.nodata, null);//没有数据时提示
		
		//动态图
		initImageLoader();
		// RGB_565 uses 2 bytes per pixel instead of 4. All three states (loading, empty URI,
		// failure) show the same drawable.
		options = new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.xun_lian77)		//设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.xun_lian77)	//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.xun_lian77)		//设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true)					//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)						//设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)	
		.imageScaleType(ImageScaleType.EXACTLY)	//设置图片以如何的编码方式显示
		.build();	
		
		// Passing false makes the three headers not selectable. They stay above the comment rows,
		// in the order banner, venue info, facilities.
		mListView.addHeaderView(top1_1,null,false);//动态图模块
		mListView.addHeaderView(top1,null,false);//约课及学生评论模块
		mListView.addHeaderView(top3,null,false);//健身房相关情况模块	
		// Load-more is on at first. handlist's message 1 turns it off if no comments have arrived
		// by then. Pull-to-refresh stays off, and onRefresh is empty.
		mListView.setPullLoadEnable(true);//上拉加载
		mListView.setPullRefreshEnable(false);//下拉刷新
		mListView.setXListViewListener(VenueInformation.this);
		mListView.setOnScrollListener(this);
		pop = new PopupWindow(VenueInformation.this);	
		View view = LayoutInflater.from(VenueInformation.this).inflate(R.layout.item_sharewindows, null);
		ll_popup=(LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
	    pop.setHeight(LayoutParams.WRAP_CONTENT);
	    // A background drawable is set here. Without one, the outside-touch and focus settings on
	    // PopupWindow do not dismiss the popup on older platform versions.
	    pop.setBackgroundDrawable(new BitmapDrawable());
	    pop.setFocusable(true);
	    pop.setOutsideTouchable(true);
	    pop. setContentView(view); 
	    RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		 final ImageView bt1 = (ImageView) view
	                .findViewById(R.id.item_popupwindows_camera);
		 final ImageView bt2 = (ImageView) view
	                .findViewById(R.id.item_popupwindows_Photo);
		 Button bt3 = (Button) view
	                .findViewById(R.id.item_popupwindows_cancel);
		 parent.setOnClickListener(new OnClickListener() {
	            public void onClick(View view) {
	                pop.dismiss();
	                ll_popup.clearAnimation();
	            }
		 });
		
		// Shares a fixed web page to a WeChat chat. The session scene is the chat scene, not the
		// timeline. The thumbnail is decoded from a drawable, and the true flag recycles the
		// bitmap after conversion.
		bt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://fitness-app.example/index.php?g=home&m=index&a=index";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我的第一条秀分享";
				msg.description = "大家好这是我的第一条秀！";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
				msg.thumbData = Util.bmpToByteArray(thumb , true);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
					
            }	
	    });
		 // Closes the popup and only shows a toast. No request is sent.
		 bt2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	pop.dismiss();
                ll_popup.clearAnimation();
                Toast t=Toast.makeText(VenueInformation.this, "举报成功", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.TOP, 0, 3);
				t.show();
            }
    
		 });
		 bt3.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
        	pop.dismiss();
            ll_popup.clearAnimation();
        }
		});
	
		linear_Vaddress=(LinearLayout) top1.findViewById(R.id.linear_Vaddress);
		linear_callphone=(LinearLayout) top1.findViewById(R.id.linear_callphone);
		vphone=(TextView) findViewById(R.id.vphone);
		keBiao=(ImageView) top3.findViewById(R.id.keBiao);
		keBiao2=(ImageView) top3.findViewById(R.id.keBiao2);
		iv_wifi=(ImageView) top3.findViewById(R.id.iv_wifi);
		iv_muyulu=(ImageView) top3.findViewById(R.id.iv_muyulu);
		iv_tuoxie=(ImageView) top3.findViewById(R.id.iv_tuoxie);
		iv_danchefang=(ImageView) top3.findViewById(R.id.iv_danchefang);
		iv_caokefang=(ImageView) top3.findViewById(R.id.iv_caokefang);
		iv_parking=(ImageView) top3.findViewById(R.id.iv_parking);
		iv_youyongchi=(ImageView) top3.findViewById(R.id.iv_youyongchi);
		iv_yongmao=(ImageView) top3.findViewById(R.id.iv_yongmao);
		iv_lock=(ImageView) top3.findViewById(R.id.iv_lock);
		vname=(TextView) top1.findViewById(R.id.vname);
		Vintroduce=(CanExpandTextView) top1.findViewById(R.id.expandable_text);
		vaddress=(TextView) top1.findViewById(R.id.vaddress);
		yuenum=(TextView) top1.findViewById(R.id.yuenum);
		venue_photo=(MyGridView) top3.findViewById(R.id.venue_photo);
		com_num=(TextView) top3.findViewById(R.id.com_num);
		more_com=(TextView) top3.findViewById(R.id.more_com);
		
		// Runs on the main thread because it was created here. what 1 comes after the venue info
		// is parsed, 2 comes after a load-more delay, and 3 rebuilds the adapter.
		handlist=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The banner is built only now, because adList is filled by seturl_lunbotu just
				// before this message is sent. Auto-scroll starts right after.
				case 1:
					initAdData();
					startAd();
					// If the first comment page has not added any rows by this time, load-more is
					// disabled. It is never turned back on.
					if(listItems2==null||listItems2.size()==0){
						mListView.setPullLoadEnable(false);
					}
					// riii is the first schedule image URL. "0" shows the placeholder drawable,
					// and null leaves the view untouched. Tapping opens both riii and riii2 in the
					// image pager.
					if(riii!=null){
						if(riii.equals("0")){
							keBiao.setImageResource(R.drawable.xun_lian77);
						}else{
							ImageLoader.getInstance().displayImage(riii, keBiao,options);
						}
					}
					keBiao.setOnClickListener(new OnClickListener() {//课表大图
						@Override
						public void onClick(View v) {
							imageBiger_keibao(1,riii,riii2);
						}
					});
					
					// These four ids are appended each time message 1 arrives. getHeader sends it
					// once per activity.
					list_viewId.add("imageView1");
					list_viewId.add("imageView2");
					list_viewId.add("imageView3");
					list_viewId.add("imageView4");
					if(facility_wifi==0)iv_wifi.setVisibility(View.GONE);
					if(facility_bath==0)iv_muyulu.setVisibility(View.GONE);
					if(facility_sliper==0)iv_tuoxie.setVisibility(View.GONE);
					if(facility_bicycle==0)iv_danchefang.setVisibility(View.GONE);
					if(facility_room==0)iv_caokefang.setVisibility(View.GONE);
					if(facility_parking==0)iv_parking.setVisibility(View.GONE);
					if(facility_swimsuit==0)iv_yongmao.setVisibility(View.GONE);
					if(facility_swim==0) iv_youyongchi.setVisibility(View.GONE);
					if(facility_lock==0)iv_lock.setVisibility(View.GONE);
					
					// A new adapter over the shared listItems2 replaces any earlier one.
					// Dismissing the loading dialog here ends the startup wait.
					mAdapter = new VcAdapter(VenueInformation.this,listItems2);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					dialog.dismiss();
					break;
				
				// Sent by onLoadMore three seconds after it queued the next page. It refreshes the
				// rows and hides the load-more footer, whether or not the page has arrived.
				case 2:
					mAdapter.notifyDataSetChanged();
					onLoad();
					break;
				case 3:
					mAdapter = new VcAdapter(VenueInformation.this,listItems2);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				}			
			}
		};
		// Receives the combo-card array from MyGetCardData. An array with no elements sets
		// userHaveNoCard to true, and any element sets it to false.
		handler_new=new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// msg.obj is null if the response did not parse as an array. length() on it would
				// then throw.
				JSONArray jArr=(JSONArray) msg.obj;
				if(jArr.length()<1){
					
					userHaveNoCard=true;
				}else{
					
					userHaveNoCard=false;
				}
			}
		};
		
		mHandler= new Handler();
	}
	private Handler handler_new;
	
	private Handler handlist;
	// Moves the ViewPager to currentItem. ScrollTask triggers it from its executor thread, because
	// views must be changed on the main thread.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(currentItem);
		};
	};
	
	private View headerView;
	// Both requests are queued at once and may finish in either order. The comment page can land
	// before or after handlist builds the adapter.
	private void initDatas() {//请求数据，循环添加广告图
		getHeader();
		inData();
	}
	// Uses a single scheduled thread. The first tick comes after 1 s, then one every 8 s. Each
	// tick advances the page by one.
	private void startAd() {//启动广告图
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 8, TimeUnit.SECONDS);
	}
	
	// Called from handlist once adList is filled. It creates one ImageView per entry, then
	// attaches the adapter and the page listener.
	private void initAdData() {
		adViewPager = (ViewPager) findViewById(R.id.vp);	//viewpager控件初始化
		imageViews = new ArrayList<ImageView>();
		addDynamicView();
		MyAdapter myAdapter = new MyAdapter();
		adViewPager.setAdapter(myAdapter);		/*设置Adapter */
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	// ImageLoader loads each URL into its view asynchronously, using the shared options.
	// CENTER_CROP fills the page and trims the overflow.
	private void addDynamicView() {
		// 动态添加图片 
		for (int i = 0; i < adList.size(); i++) {
			/*添加要显示到ViewPager中的view */
			
			ImageView imageView = new ImageView(this);
			ImageLoader.getInstance().displayImage(adList.get(i).getImgUrl(),imageView,options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	//设置填充方式
			imageViews.add(imageView);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops future banner ticks so ScrollTask no longer posts to handler after the activity is
		// gone.
		if(scheduledExecutorService!=null){	//停止使用
			scheduledExecutorService.shutdown();
		}
	}
	
/**
 * find banner data
 */
	private void getBannerAd(){
		// Appends five fixed banner entries, all with the same id. Only the fifth is flagged as an
		// ad.
		AdDomain_v adDomain=new AdDomain_v();
		adDomain.setId("108078");
		adDomain.setImgUrl("http://g.hiphotos.baidu.com/image/w%3D310/sign=bb99d6add2c8a786be2a4c0f5708c9c7/d50735fae6cd7b8900d74cd40c2442a7d9330e29.jpg");
		adDomain.setAd(false);
		adList.add(adDomain);
		
		AdDomain_v adDomain2=new AdDomain_v();
		adDomain2.setId("108078");
		adDomain2.setImgUrl("http://g.hiphotos.baidu.com/image/w%3D310/sign=7cbcd7da78f40ad115e4c1e2672e1151/eaf81a4c510fd9f9a1edb58b262dd42a2934a45e.jpg");
		adDomain2.setAd(false);
		adList.add(adDomain2);
		
		AdDomain_v adDomain3=new AdDomain_v();
		adDomain3.setId("108078");
		adDomain3.setImgUrl("http://e.hiphotos.baidu.com/image/w%3D310/sign=392ce7f779899e51788e3c1572a6d990/8718367adab44aed22a58aeeb11c8701a08bfbd4.jpg");
		adDomain3.setAd(false);
		adList.add(adDomain3);
		
		AdDomain_v adDomain4=new AdDomain_v();
		adDomain4.setId("108078");
		adDomain4.setImgUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=54884c82b78f8c54e3d3c32e0a282dee/a686c9177f3e670932e4cf9338c79f3df9dc55f2.jpg");
		adDomain4.setAd(false);
		adList.add(adDomain4);
		
		
		AdDomain_v adDomain5=new AdDomain_v();
		adDomain5.setId("108078");
		adDomain5.setImgUrl("http://e.hiphotos.baidu.com/image/w%3D310/sign=66270b4fe8c4b7453494b117fffd1e78/0bd162d9f2d3572c7dad11ba8913632762d0c30d.jpg");
		adDomain5.setAd(true);
		adList.add(adDomain5);
		
		Log.e("FFFFlist", "" + adList);
	}
	/**
	 * 定时轮播图片，需要在主线程里面修改 UI
	 * 
	 */
	private class ScrollTask implements Runnable {//定时轮播图片
		/**
		 * Runs on the scheduled executor. It only computes the next index. The page change happens
		 * in handler on the main thread.
		 */
		public void run() {
			synchronized (adViewPager) {	
				// The modulo wraps the index. With 5 images and currentItem 4, (4 + 1) % 5 gives
				// 0, back to the first page.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
				}
			}
		}
	// Sets up the global ImageLoader singleton. It must run before any displayImage call, which is
	// why initView calls it before any request can return. The cache directory is IMAGE_CACHE_PATH
	// under the app's own cache storage.
	private void initImageLoader() {
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),IMAGE_CACHE_PATH);//获取到缓存的目录地址
		
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				.memoryCacheSize(12*1024*1024)
				.discCacheSize(32*1024*1024)
				.discCacheFileCount(100)//缓存的File数量 
				.discCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径  
				.threadPriority(Thread.NORM_PRIORITY - 2)//设置线程的优先级
				.tasksProcessingOrder(QueueProcessingType.LIFO)  //设置图片下载和显示的工作队列排序
				.build();
		// LIFO order loads the most recently requested images first. The thread priority is
		// NORM_PRIORITY - 2, which is 3, and the memory cache is capped at 12 * 1024 * 1024 =
		// 12582912 bytes.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {	

		/**
		 * The count follows adList, while pages come from imageViews. The two lists hold the same
		 * number of items only because addDynamicView builds one view per adList entry.
		 */
		public int getCount() {
			return adList==null?0:adList.size();
		}

		/**
		 * Adds the prebuilt view for this position instead of creating a new one. destroyItem
		 * removes it again, so one view is never attached twice.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			AdDomain_v domain_v = adList.get(position);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return iv;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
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
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Keeps currentItem on the page the user swiped to, so the next auto-scroll tick continues
		 * from there.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			AdDomain_v domain_v = adList.get(position);
			oldPosition = position;
		}
	}
	
	protected String buildTransaction(String string) {
		return null;
	}
	/**
	 * 判断是否登录
	 */
	public void go_login(){
		// Asks whether to log in. Confirm opens MainActivity, and cancel only closes the dialog.
		// The current activity stays on the back stack either way.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(VenueInformation.this);
		builder.setMessage("是否登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent_login = new Intent(VenueInformation.this, MainActivity.class);
				startActivity(intent_login);
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		android.app.AlertDialog Captchabuilder = builder.create();
		Captchabuilder.show();
		
	}
	// Fills the venue header from the first object of the venue-info array and wires the call, map
	// and more-comments actions. It does nothing when the array is empty. A missing key throws
	// JSONException and skips every later step.
	private void SetHeader(){
		try {
			if(jsonarr!=null&&jsonarr.length()>0){
				JSONObject jObject=jsonarr.getJSONObject(0);
				vName=jObject.getString("Facility_Name");
				vname.setText(vName);//店名
				vAdd=jObject.getString("Facility_Address");
				vaddress.setText(vAdd);//场馆地址
				vPerson=jObject.getString("Facility_YueNum");
				yuenum.setText("已有"+vPerson+"人预约");//预约人数
				// An empty introduction hides the expandable text view completely, so it takes no
				// space in the header.
				if(jObject.getString("Facility_Content")!=null&&jObject.get("Facility_Content").toString().length()>0){
					Vintroduce.setText(jObject.getString("Facility_Content"));
				}else{
					Vintroduce.setText("");
					Vintroduce.setVisibility(View.GONE);
				}
				
				String urlStr=jObject.getString("Facility_PhotoAblum");
				// A non-empty album string is passed whole to VenuePhotoAdapter, the same string
				// seturl_lunbotu parses for the banner.
				if(!urlStr.equals("")&&urlStr!=null){
					VenuePhotoAdapter vpAdapter=new VenuePhotoAdapter(VenueInformation.this, urlStr);//场馆相册
					venue_photo.setAdapter(vpAdapter);
				}
				//评论数
				com_num.setText(jObject.getString("Facility_ComNum"));
				final String ComNum=jObject.getString("Facility_ComNum");
				final String GComNum=jObject.getString("Facility_GComNum");
				final String BComNum=jObject.getString("Facility_BComNum");
				vphone.setText(jObject.getString("Facility_tel"));
				// Reading the number back from the TextView keeps the dialed number the same as
				// the one displayed.
				phoneNumber=vphone.getText().toString().trim();
				linear_callphone.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in. The call is
						// placed only after the user confirms.
						Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				linear_Vaddress.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							// 设置起点和终点，并启动百度地图
							Intent intent = Intent.getIntent("intent://map/direction?origin=我的位置&destination="+ vAdd +
									"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							 
							 try {
								 startActivity(intent); 

							 } catch (ActivityNotFoundException ex) {
								 Toast.makeText(VenueInformation.this, "您还没有安装百度地图客户端，或者客户端版本过低，请安装或升级后再试！", Toast.LENGTH_SHORT).show();
							 }
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				});
				
				more_com.setOnClickListener(new OnClickListener() {//更多评论
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(VenueInformation.this,VenueComment.class);
						intent.putExtra("Facility_ComNum",ComNum);	
						intent.putExtra("Facility_GComNum",GComNum);
						intent.putExtra("Facility_BComNum",BComNum);
						intent.putExtra("Facility_ID",Id);
						intent.putExtra("Type",Type);
						intent.putExtra("RegId",RegId);
						startActivity(intent);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// Requests venue info for Id, Type and UserID. On success it runs seturl_lunbotu before
	// SetHeader, and on a network error it only dismisses the loading dialog.
	private void getHeader(){//健身房相关信息
		String strUrl = "http://fitness-app.example/index.php?g=home&m=gym&a=info&Id=" + Id + "&Type=" + Type + "&user_id=" + UserID; 
		Log.e("aa", "--" + strUrl);
		StringRequest stringRequest = new StringRequest(strUrl, 
		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// If the body is not a JSON array, the catch skips both steps. handlist never
					// gets message 1 and the loading dialog stays up.
					jsonarr = new JSONArray(response);
					if(jsonarr!=null){
						seturl_lunbotu();
						SetHeader();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}, new Response.ErrorListener() {	
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
			}
		});
		mRequestQueue.add(stringRequest);
	}
	
	// Copies the schedule URLs, the CardUsedNum count kept as yycs, and the facility flags from
	// the first venue object. It then turns the photo album into banner entries.
	protected void seturl_lunbotu() {
		try {
			 jObject_lunbotu=jsonarr.getJSONObject(0);
			 yycs=jObject_lunbotu.getString("CardUsedNum");
			 riii=jObject_lunbotu.getString("Facility_schedule").toString().trim();
			 riii2=jObject_lunbotu.getString("Facility_schedule1").toString().trim();
			 facility_wifi=jObject_lunbotu.getInt("Facility_wifi");
			 facility_bath=jObject_lunbotu.getInt("Facility_bath");
			 facility_sliper=jObject_lunbotu.getInt("Facility_sliper");
			 facility_bicycle=jObject_lunbotu.getInt("Facility_bicycle");
			 facility_room=jObject_lunbotu.getInt("Facility_room");
			 facility_parking=jObject_lunbotu.getInt("Facility_parking");
			 facility_swim=jObject_lunbotu.getInt("Facility_swim");
			 facility_swimsuit=jObject_lunbotu.getInt("Facility_swimsuit");
			 facility_lock=jObject_lunbotu.getInt("Facility_lock");
			 String urlStr_lunbotu=jObject_lunbotu.getString("Facility_PhotoAblum");//轮播图
			 // Facility_PhotoAblum holds JSON text inside a string field, so it is parsed a second
			 // time. Photos is read from the first element.
			 jsonArr_lunbotu=new JSONArray(urlStr_lunbotu);//此种结构下嵌套json已经被string返回，所以将键值取出再解析
			
			JSONArray jsonArr2= (JSONArray) ((JSONObject)jsonArr_lunbotu.get(0)).getJSONArray("Photos");//接着嵌套再次解析
			for(int i=0;i<jsonArr2.length();i++){
				AdDomain_v adDomain=new AdDomain_v();
				uri_lunbotu=(String) jsonArr2.get(i);
				adDomain.setImgUrl(uri_lunbotu);
				adDomain.setId("108078");
				adDomain.setAd(false);
				adList.add(adDomain);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent outside the try, so handlist still builds the page and dismisses the loading dialog
		// even when a key is missing or parsing fails.
		Message msg = new Message();
		msg.what = 1;
		handlist.sendMessage(msg);
	}
	
	// Fetches comment page PageNo and appends each row to listItems2. It never clears the list, so
	// pages build up in order.
	private void inData(){//评论
		String strUrl = "http://fitness-app.example/index.php?g=home&m=gym&a=comment&Id=" + Id + "&PageNo=" + PageNo + "&Type=" + Type;
		StringRequest stringRequest = new StringRequest(strUrl, 
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {	
				System.out.println("AABB"+response);
				try {
					JSONArray arr = new JSONArray(response);
					// An empty page adds nothing and sends no notify. Before handlist's message 1
					// sets mAdapter, rows are only stored, and that message's adapter shows them.
					if(arr.length()>0){
						for (int i=0;i<arr.length();i++){
							JSONObject jsonObject=(JSONObject) arr.get(i); 
							list=new HashMap<String,Object>();
							list=new HashMap<String, Object>();
							list.put("Id", jsonObject.getString("Id"));
							list.put("Com_UserHeadImg",jsonObject.getString("Com_UserHeadImg"));
							list.put("Com_UserName", jsonObject.getString("Com_UserName"));
							list.put("Com_Type", jsonObject.getString("Com_Type"));
							list.put("Com_SendDate", jsonObject.getString("Com_SendDate"));
							list.put("Com_Content", jsonObject.getString("Com_Content"));
							list.put("Com_Commentary", jsonObject.getString("Com_Commentary"));
							listItems2.add(list);
						}
						if(mAdapter!=null){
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
			}
		});
		mRequestQueue.add(stringRequest);
	}
	
	// Each row shows avatar, name, date, a type label and content from one map in the shared
	// comment list. getItem and getItemId are not used for lookups.
	private class VcAdapter extends BaseAdapter{
		private Context mContext;
		private List<Map<String, Object>> listItems;
		public VcAdapter (Context context,List<Map<String, Object>> data) {
			mContext = context;
			listItems=data;
		}
		@Override
		public int getCount() {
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
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view, and keeps its child views in a
			// ViewHolder tag so getView can reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_venue_commet, null);
				holder.cover_user_photo=(CircularImage) convertView.findViewById(R.id.cover_user_photo);
				holder.friend_name=(TextView) convertView.findViewById(R.id.friend_name);
				holder.friend_time=(TextView) convertView.findViewById(R.id.friend_time);
				holder.comment_state=(TextView) convertView.findViewById(R.id.comment_state);
				holder.content=(TextView) convertView.findViewById(R.id.content);
				holder.evaluate=(TextView) convertView.findViewById(R.id.evaluate);
				holder.pinglun=(LinearLayout) convertView.findViewById(R.id.pinglun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage((String)listItems.get(position).get("Com_UserHeadImg"), holder.cover_user_photo);		//头像
			holder.friend_name.setText((String)listItems.get(position).get("Com_UserName"));	//评价人姓名
			holder.friend_time.setText((String)listItems.get(position).get("Com_SendDate"));	//评价时间
			// Com_Type "1" gives a pink "(好评)" label and "2" a grey "(差评)". Any other value gives
			// empty label text.
			String Type=(String)listItems.get(position).get("Com_Type");
			String TypeStr="";
			if(Type.equals("1")){
				TypeStr="(好评)";
				holder.comment_state.setTextColor(Color.parseColor("#ec6778"));
			}else if(Type.equals("2")){
				TypeStr="(差评)";
				holder.comment_state.setTextColor(Color.parseColor("#a7adad"));
			}
			holder.comment_state.setText(TypeStr);								//评论类型	
			holder.content.setText((String)listItems.get(position).get("Com_Content"));	//评论内容
			return convertView;
		}
		
	}
	public class ViewHolder {
		private CircularImage cover_user_photo;//头像
		private TextView friend_name;//名字
		private TextView friend_time;//时间
		private TextView friend_venue;
		private TextView comment_state;//评论状态
		private TextView content;//评论内容
		private TextView comtitle;
		private TextView evaluate;
		private LinearLayout pinglun;
		
	}
	// Returns true when a directory named for the package exists under /data/data.
	@SuppressLint("SdCardPath")
	private boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
	/**
	 * 打开图片查看器
	 */
	private void imageBiger_keibao(int position, String str,String str1) {
		// Both schedule images go to the pager as image1 and image2.
		Intent intent = new Intent(VenueInformation.this, ImagePagerActivity.class);
		intent.putExtra("image1", str);
		intent.putExtra("image2", str1);
		startActivity(intent);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		 // When adapter position 1 is the first visible item, the title alpha tracks how far that
		 // item has scrolled off the top. Further down the title is opaque, and at position 0 it
		 // is transparent.
		 if (firstVisibleItem == 1) {//一个page
			 View v1 = view.getChildAt(0);
			 if (v1 != null) {
				// 滑动的时候y是负数，所以下面变换为正数
				int top = -v1.getTop();
				headerHeight = v1.getHeight();
				
				// Offsets outside 0 to headerHeight are ignored, so the alpha keeps its last
				// value. Inside that range, top 60 with height 120 gives f = 0.5, and the alpha
				// becomes (int) (0.5 * 255) = 127.
				if(top > headerHeight || top < 0) {
					
				} else {
				    // 需要轮播图透明度在滑动过程中逐渐改变，直至轮播图超出屏幕
					float f = (float) top / headerHeight;
					title.getBackground().setAlpha((int)(f * 255));	//根据y值来动态改变actionbar的透明值
					title.invalidate();
				}
			}
		} else if (firstVisibleItem > 1) {//多个page
			title.getBackground().setAlpha(255);						//当mListView超出一个page时，固定为不透明
		} else {
			title.getBackground().setAlpha(0);
		}
	}
	// Resets both XListView states and shows "刚刚" as the last refresh time. It runs only from
	// handlist's what 2.
	private void onLoad() {
		mListView.stopRefresh();  
		mListView.stopLoadMore();  
		mListView.setRefreshTime("刚刚");  
	}
	
	@Override
	public void onRefresh() {
	}
	/** * 在这里加载下一页数据 
	 * */
	@Override
	public void onLoadMore() {
		// The worker thread advances PageNo and queues the next page. It then waits a fixed 3 s
		// before asking handlist to refresh and hide the footer.
		new Thread(){
			@Override
			public void run() {
				PageNo++;
				inData();
				Message msg = new Message();
				msg.what = 2;
				try {
					Thread.sleep(3000);
					handlist.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	//查看userid是否有卡
	private boolean userHaveNoCard=false;
	 // Holds a CustomProgressDialog reference, which stays null in the code shown.
	 private CustomProgressDialog progressLoading = null;//转圈设备
	 
	 
	 
	// Requests the combo cards this user holds at this club. After a 1 s pause the parsed array
	// goes to handler_new, which sets userHaveNoCard.
	public  class MyGetCardData implements Runnable{
		
		@Override
		public void run() {
			String strUrl="http://fitness-app.example/index.php?g=home&m=combo&a=user&ClubId="+Id+"&UserId="+UserID; 
			StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
				@Override
		
				public void onResponse(String response) {
					// Message.obtain reuses a pooled message. If parsing fails, obj stays null and
					// handler_new still receives what 1.
					Message msg=Message.obtain();
					JSONArray jsonarr;
					try {
						jsonarr= new JSONArray(response);
						msg.obj=jsonarr;
					} catch (JSONException e) {
						e.printStackTrace();
					}									
					msg.what=1;					//发送运行情况标识
					try {
						Thread.sleep(1000);
						
						handler_new.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
		
				}
			});
			mRequestQueue.add(stringRequest);
		}
	
	}
	
}
