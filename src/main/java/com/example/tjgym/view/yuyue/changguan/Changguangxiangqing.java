/*
 * Shows one gym's detail page and runs the card purchase flow that leads to the payment screen. On
 * creation it reads the gym and ticket extras, shows a blocking loading dialog and requests the
 * gym info from the server. When that response or an error arrives, the main-thread handler fills
 * the header, the facility icons and an auto-scrolling photo pager. Tapping the floating buy
 * button opens a name and code dialog. An empty code goes straight to MoneyPayment1; a non-empty
 * code is checked, then the sign state is queried, then the code may be bound, before
 * MoneyPayment1 starts. Each network step runs as a Volley request whose callback posts a Message
 * with what 0x123 to the next Handler, so the steps always run in that order.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.AdDomain_v;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.util.VenuePhotoAdapter;
import com.example.tjgym.view.find.mypackage.MoneyPayment1;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.SVProgressHUD;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**购卡界面
 */
public class Changguangxiangqing extends Activity {

	/**
	 * Set from the local user store each time the dialog's confirm button is pressed, and read
	 * later by the sign and bind request URLs, so those requests depend on a confirm click having
	 * happened first.
	 */
	private String userID;
	private DisplayImageOptions options;
    private LinearLayout linear_Vaddress,linear_callphone;
	private TextView Vintroduce;
	private TextView vname;// 场馆名
	private TextView vaddress;// 场馆地址
	private TextView vphone;// 场馆电话
	private TextView cardinfo;//购卡信息
	/**
	 * Parsed server response for this gym; it stays null if the request failed or the body was not
	 * a JSON array, and both seturl_lunbotu and SetHeader then skip all parsing.
	 */
	private JSONArray jsonarr;
	private MyGridView venue_photo;// 场馆相册
	private TextView  com_num, ///累计评价
                      yuenum,// 已有多少人预约
                      more_com;// 更多评论
	
	private TextView com_num1,com_num2; 
	
	private ImageView keBiao, //场馆收时间表
			          keBiao2;//场馆休息时间表
	private ImageView iv_wifi,iv_lock,iv_muyulu,iv_tuoxie,iv_danchefang,iv_caokefang,iv_parking,iv_yongmao,iv_youyongchi; //配套设施
	
	private LinearLayout ll_popup;
	/**
	 * Set only by handler_new, true when the array it receives is empty.
	 */
	private boolean userHaveNoCard=false;
	
	/**
	 * Receives the sign value from HuiYuanDHAsync; it is created in initView, which runs before
	 * any click can start that request.
	 */
	private Handler huiYuanDHhandler;//兑换请求
	private Handler twoBangding;

	//兑换优惠码结果查询
	private Handler yesOrNoHandler = new Handler() {
		// This instance is replaced in initView by a handler with the same logic, so the one that
		// receives the result is the one created there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x123:
				int itemp = msg.arg1;
				// A 2000 result moves on to the sign query and 2001 shows a retry toast; any other
				// value is ignored without feedback.
				if(itemp==2000){
					new Thread(new HuiYuanDHAsync()).start();
				} else if(itemp==2001)
				{
					Toast.makeText(Changguangxiangqing.this, "兑换码错误，请重新输入兑换码", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Both values are trimmed text from the buy dialog, kept in fields because the later handler
	 * steps build the payment intent from them.
	 */
	private String buy_name;
	private String buy_youhuima;
	
	private String rest;
	private String riii;
	private String riii2;
	private String vAdd;
	private String vName;
	private String vPerson;
	private String vType;
	private String cardInfo;
	private String yycs;
	/**
	 * Each flag comes from the gym JSON; 0 hides the matching icon, and any other value leaves it
	 * shown.
	 */
	private int facility_wifi,facility_bath,facility_sliper,facility_bicycle,facility_room,facility_parking,facility_swimsuit,facility_swim,facility_lock;

	private TextView textViewLetter1,textViewLetter2,textViewLetter3;// 预约
	private TextView my_vaddress,my_vphone;
	private LoadingDialog dialog=null;

    SVProgressHUD svp;
	
	    // 轮播
		private ViewPager adViewPager;
		private List<ImageView> imageViews;// 滑动的图片集合
		/**
		 * Shared by ScrollTask, which runs on the scheduler thread, and by the page listener,
		 * which runs on the main thread, so swiping by hand resets where the auto scroll
		 * continues.
		 */
		private int currentItem = 0; // 当前图片的索引号
		/**
		 * Created only in startAd, after the gym data arrives, so it can still be null in
		 * onDestroy.
		 */
		private ScheduledExecutorService scheduledExecutorService;
		private JSONArray jsonArr_lunbotu;
		private JSONObject jObject_lunbotu;
		private RequestQueue mRequestQueue;
		private String uri_lunbotu;
		private String phoneNumber;
		/**
		 * Filled by seturl_lunbotu from the album photos; getCount and addDynamicView both read
		 * it, so it must be complete before initAdData runs.
		 */
		private List<AdDomain_v> adList = new ArrayList<AdDomain_v>();
		private List<String> list_image= new ArrayList<String>();
		private List<String> list_viewId=new ArrayList<String>();
		private List<String> List_data=new ArrayList<String>();
	    private Handler handlist, handler_new;

		/**
		 * Moves the pager on the main thread, because ScrollTask runs on a background thread and
		 * may not touch views itself.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				adViewPager.setCurrentItem(currentItem);
			};
		};
	
	private TextView title_bar; 
	private String gym_id;
	private String nprice;
	
	private CustomProgressDialog progressLoading = null;
	private ImageButton go_back;
	private TextView btn_buycard;   //购卡按钮
	
	/**
	 * Kept as strings so they can be passed as intent extras; the int extras become "0" when the
	 * key is missing, since Bundle.getInt defaults to 0.
	 */
	private String T_Money,T_Id,T_Name;//票种id和name
	/**
	 * Subpath under the app's cache directory where initImageLoader places its disk cache.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache"; // 图片缓存路径
	
	private LinearLayout linearLayout1;
	//imagebutton 用于悬浮购卡
	private  ImageButton textView;
	/**
	 * The request queue is created before initView because initView starts getHeader, which adds
	 * to that queue.
	 */
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuanguangxiangqing);
		
		mRequestQueue = Volley.newRequestQueue(this);
		initView();
	}

	// 初始化控件
	@SuppressLint("NewApi")
	public void initView() {
		
		//电话和地址字间距
		textViewLetter1 = (TextView) findViewById(R.id.textViewLetter_1);
		textViewLetter2 = (TextView) findViewById(R.id.textViewLetter_2);
		textViewLetter3 = (TextView) findViewById(R.id.textViewLetter_3);
		my_vphone = (TextView) findViewById(R.id.vphone);
		my_vaddress = (TextView) findViewById(R.id.vaddress);
		// setLetterSpacing exists only from API 21, so older devices keep the default spacing.
		if(Build.VERSION.SDK_INT >= 21)
		{
		textViewLetter1.setLetterSpacing(0.1f);
		textViewLetter2.setLetterSpacing(0.1f);
		textViewLetter3.setLetterSpacing(0.1f);
		my_vphone.setLetterSpacing(0.16f);
		my_vaddress.setLetterSpacing(0.16f);
		}
		
		
	    //标题
		title_bar = (TextView) findViewById(R.id.top_title);
		title_bar.setText("购卡及详情");
		//返回按钮
		go_back = (ImageButton) findViewById(R.id.go_back);
		// Closes this screen and returns to the caller.
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//接受跳转参数  --购票id和名称
		Intent intent =getIntent();
		Bundle bundle=intent.getExtras();
		// gym_id, T_Money and T_Id are sent as ints and turned into strings here; T_Name and
		// nprice are already strings.
		gym_id=String.valueOf(bundle.getInt("gym_id"));
		
	    T_Money=String.valueOf(bundle.getInt("T_Money"));
	    T_Id=String.valueOf(bundle.getInt("T_Id"));
	    T_Name=bundle.getString("T_Name");
	    nprice = bundle.getString("nprice");
	    System.out.println("222---传过来的值"+gym_id);
	    System.out.println("222---传过来的值"+T_Money);
	    System.out.println("222---传过来的值"+T_Id);
	    System.out.println("222---传过来的值"+T_Name);
	    System.out.println("222---传过来的值"+nprice);

		//"立即购买"
		  textView = (ImageButton) findViewById(R.id.tv_buy_now);
		  // The buy dialog is built anew on each tap, so its EditTexts always start empty and its
		  // listeners capture the new dialog.
		  textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changes the button background on the first tap; nothing in this class changes it
				// back.
				textView.setBackgroundResource(R.drawable.new_package_bg1);
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(Changguangxiangqing.this);
				View view = getLayoutInflater().inflate(R.layout.dialog_buy_name, null, false);
				builder.setView(view);
				// Cancelable, so back or an outside touch closes it the same way as the delete
				// icon.
				final AlertDialog alertDialog = builder.setCancelable(true).create();
				alertDialog.show();
				ImageView imageViewdelete = (ImageView)view.findViewById(R.id.buy_delete);
				imageViewdelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				//姓名
				final EditText et_name = (EditText) view.findViewById(R.id.buy_name);
				//优惠码
				final EditText et_youhuima = (EditText) view.findViewById(R.id.buy_youhuima);
				//按钮定义
				Button btn_define = (Button) view.findViewById(R.id.buy_define);
				//按钮事件
				btn_define.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Trimmed, so a name made only of spaces counts as empty and is rejected
						// below.
						buy_name = et_name.getText().toString().trim();
						buy_youhuima = et_youhuima.getText().toString().trim();
						  //获取用户id--
							UserService service1 = new UserDao(Changguangxiangqing.this);
							String [] selectionArgs1={"1"};
							Map<String, Object> map1=service1.vewUser(selectionArgs1);
					          userID=(String)map1.get("UserID");
					          
					          // The name is required for both purchase paths; the code is optional
					          // and decides the path.
					          if(!buy_name.isEmpty())
					          {
					        	  
					          // With a code, purchase waits on the check, sign and bind chain, and
					          // the dialog is left open; without one, payment starts at once.
					          if(!buy_youhuima.isEmpty())//如果有优惠码，先兑换完成在购买
					          {			        
					        	  //先兑换各种消息
					        	 new Thread(new Runnable() {
										
										@Override
										public void run() {
											 // The user ID and the raw code text are joined into
											 // the query string as they are, without URL encoding.
											 String requesturi="http://gym-booking.example/index.php?g=home&m=discount&a=discard&user_id="+userID+"&discount="+buy_youhuima;
											 StringRequest sRequest = new StringRequest(requesturi.trim(), new Response.Listener<String>() {
									        	    @Override
									        	    public void onResponse(String response) {
									        	    	try {
									                          JSONObject objectJson = new JSONObject(response);  
									                          // Any body without an int "result" throws here and
									                          // is only printed, so the flow stops with no toast.
									                          int yesornoResult = objectJson.getInt("result"); 
									                          System.out.print("444444yesorno"+yesornoResult);
									    		                Message msg = new Message();
									    		                msg.what = 0x123;
									    		                msg.arg1 = yesornoResult;										      		                
									    		                // The Volley listener runs on the main thread, so
									    		                // sending to the handler keeps every chain step on
									    		                // that thread.
									    		                yesOrNoHandler.sendMessage(msg);
									       	              
									        	          } catch (JSONException e) {  
									                        e.printStackTrace();  
									                        }
									        	    }  
									        	 }, new Response.ErrorListener() {  
									                   @Override  
									                   public void onErrorResponse(VolleyError error) {
									                   }  
									            }); 
									        	 // Volley performs the request on its own threads, so
									        	 // the extra Thread only hands the request to the
									        	 // queue.
									        	 mRequestQueue.add(sRequest); 
										
										}
									}).start();
					        	//兑换结束  
						    } else
					       {
						    //直接购买
						    	//接受跳转参数  --购票id和名称
							    Intent intent = getIntent();
							    Bundle bundle = intent.getExtras();
							    // Re-reads the extras so the direct purchase uses the values the
							    // screen was opened with.
							    T_Money = String.valueOf(bundle.getInt("T_Money"));
							    T_Id = String.valueOf(bundle.getInt("T_Id"));
							    T_Name = bundle.getString("T_Name");
							    
						    	Intent intent1 = new Intent(Changguangxiangqing.this, MoneyPayment1.class);
							    intent1.putExtra("YouHuiMa","");
							    intent1.putExtra("CoinPrice", T_Money);
							    // Card type "1" with an empty code marks the direct path; the code
							    // paths send type "0".
							    intent1.putExtra("CardType", "1");//购卡类型 0 年卡  1会员卡
							    intent1.putExtra("card_Id", T_Id);
							    intent1.putExtra("card_Name", T_Name);//卡名
							    intent1.putExtra("card_Money", T_Money);//票面价
							    intent1.putExtra("buy_name", buy_name);
							    
							    // Dismissed before starting payment so the dialog is gone when the
							    // user returns to this screen.
							    alertDialog.dismiss();
							    startActivity(intent1);
					         }  
			            } else
				    
					    {
			            	 // Shown when the name is empty; nothing is sent.
			            	 Toast.makeText(Changguangxiangqing.this , "姓名不能为空", Toast.LENGTH_SHORT).show();;
			            }
						
						
						
					}
				});
			}
		});  
		    //兑换优惠码结果查询
		    yesOrNoHandler = new Handler() {
         	   // Same switch as the field initializer: 2000 starts HuiYuanDHAsync, 2001 shows the
         	   // wrong-code toast.
         	   public void handleMessage(Message msg) {
		            switch (msg.what) {
		            case 0x123: 
		             int itemp =  msg.arg1;
		            	
		                   if(itemp==2000){//兑换码有效，查询兑换状态
						   new Thread(new HuiYuanDHAsync()).start();
						   } else  if(itemp==2001)
					       {
						   Toast.makeText(Changguangxiangqing.this, "兑换码错误，请重新输入兑换码", Toast.LENGTH_SHORT).show();
						
						   }
				          break;               
		        default:
			          break;
		              }
	                 }
                   }; 
		  //初始化兑换handler	
	            huiYuanDHhandler = new Handler() {
	        	 // Branches on the sign value from HuiYuanDHAsync: 0 starts Contiute to bind the
	        	 // code, and 1 goes straight to payment.
	        	 public void handleMessage(Message msg) {
	       		  super.handleMessage(msg);
		            switch (msg.what) {
   					case 0x123:
						// The value is the server's "sign" field, passed through msg.arg1.
						int int_result = msg.arg1; //0 没兑换 ， 1已经兑换
						if(int_result==0)//判断是否兑换了  优惠码,没有兑换出现兑换
						{
							System.out.print("------>Handle000sign"+int_result);
							// Contiute reports back through twoBangding, which opens payment when
							// the bind result is 1000.
							new Thread(new Contiute()).start();
						}
						if(int_result==1) //开开心心去购票
						{
							Toast.makeText(Changguangxiangqing.this, "兑换码兑换成功", Toast.LENGTH_SHORT).show();;
							
							// This branch passes UserId and the discounted nprice as CoinPrice,
							// while card_Money keeps the face price T_Money.
							Intent intent2 = new Intent(Changguangxiangqing.this, MoneyPayment1.class);
							//接受跳转参数  --购票id和名称
			 			    Intent intent1 = getIntent();
						    Bundle bundle = intent1.getExtras();
						    //得到年卡相关基本信息
							   gym_id=String.valueOf(bundle.getInt("gym_id"));
							   T_Money=String.valueOf(bundle.getInt("T_Money"));
							   T_Id=String.valueOf(bundle.getInt("T_Id"));
							   T_Name=bundle.getString("T_Name");
							   nprice = bundle.getString("nprice");
							   System.out.println("555---传过来的值gym_id="+gym_id);
							   System.out.println("555---传过来的值T_Money="+T_Money);
							   System.out.println("555---传过来的值T_Id="+T_Id);
							   System.out.println("555---传过来的值T_Name="+T_Name);
							   System.out.println("555---传过来的值nprice="+nprice);
							   System.out.println("555---传过来的值buy_youhuima="+buy_youhuima);
							   System.out.println("555---传过来的值userID="+userID);
							   
							   intent2.putExtra("UserId", ""+userID);
							   intent2.putExtra("YouHuiMa", ""+buy_youhuima);
							   // Marks for MoneyPayment1 that the purchase came through code
							   // redemption.
							   intent2.putExtra("isFromDuiHuan", true);//是否来自兑换页面
							   intent2.putExtra("CoinPrice", ""+nprice);
							   intent2.putExtra("CardType", "0");//购卡类型 0 年卡  1会员卡
							   intent2.putExtra("card_Id", ""+T_Id);
							   intent2.putExtra("card_Name", ""+T_Name);//卡名
							   intent2.putExtra("card_Money", ""+T_Money);//票面价
							   intent2.putExtra("buy_name", buy_name);
							   
						        startActivity(intent2);
							
						}
						else
						{
							 Toast.makeText(Changguangxiangqing.this , "未知错误！", Toast.LENGTH_SHORT).show();
						}

						break;
					default:
							break;
							}						
				       }
	         	   }; 
	         	   
	         	  // Receives the bind result from Contiute; only 1000 counts as success, and any
	         	  // other value shows the failure toast.
	         	  twoBangding = new Handler() {
						public void handleMessage(android.os.Message msg) {
							switch (msg.what) {
							case 0x123:
								int int_result = msg.arg1;
								if(int_result==1000){
									Toast.makeText(Changguangxiangqing.this, "兑换码兑换成功", Toast.LENGTH_SHORT).show();;
									Intent intent3 = new Intent(Changguangxiangqing.this, MoneyPayment1.class);
									
									   intent3.putExtra("YouHuiMa", buy_youhuima);
									   intent3.putExtra("isFromDuiHuan", true);
									   // Here nprice is sent as both CoinPrice and card_Money, and
									   // no UserId extra is added, unlike the sign value 1 branch.
									   intent3.putExtra("CoinPrice", nprice);
									   intent3.putExtra("CardType", "0");//购卡类型 0 年卡  1会员卡
									   intent3.putExtra("card_Id", T_Id);
									   intent3.putExtra("card_Name", T_Name);//卡名
									   intent3.putExtra("card_Money", nprice);//票面价
									   intent3.putExtra("buy_name", buy_name);
									   
								        startActivity(intent3);
										
								}else{
									   Toast.makeText(Changguangxiangqing.this, "兑换失败！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
					
					
		  // 初始加载框  
               dialog = new LoadingDialog(Changguangxiangqing.this, R.layout.view_tips_loading);  
               // Not cancelable, so the page stays blocked until handlist dismisses it after the
               // gym response or error.
               dialog.setCancelable(false);  
               dialog.setCanceledOnTouchOutside(false);  
               dialog.show();  
           
           // 更新图片
               initImageLoader();
           
               // 显示图片的配置
            options = new DisplayImageOptions.Builder()
           		.showStubImage(R.drawable.xun_lian77)			// 设置图片在下载期间显示的图片
           		.showImageForEmptyUri(R.drawable.xun_lian77)	// 设置图片Uri为空或是错误的时候显示的图片
           		.showImageOnFail(R.drawable.xun_lian77)			// 设置图片加载/解码过程中错误时候显示的图片
           		.cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
           		.cacheOnDisc(true)								// 设置下载的图片是否缓存在SD卡中
           		.bitmapConfig(Bitmap.Config.RGB_565)			// 设置图片的解码类型
           		.imageScaleType(ImageScaleType.EXACTLY)			// 设置图片以如何的编码方式显示
           		.build();										// 创建配置过得DisplayImageOption对象 	
            
   			// 开一个子线程
   			new Thread() {
   				// getHeader only adds a request to the Volley queue; the parsing happens later in
   				// the response callback on the main thread.
   				public void run() {
   					getHeader();
   				}
   			}.start();
   			
   			// Runs after the gym request ends, on success or error, so the loading dialog is
   			// always dismissed. On error jsonarr is null, adList stays empty and every facility
   			// flag stays 0, so all nine icons are hidden.
   			handlist = new Handler() {
   				public void handleMessage(android.os.Message msg) {
   					super.handleMessage(msg);
   					switch (msg.what) {
   					case 1:
   						// The pager is built here and not in onCreate, because adList is empty
   						// until seturl_lunbotu has run.
   						dialog.dismiss(); 
   						// 数据集合
   						initAdData();
           				// 开启轮播效果
           				startAd();
           				
           				// SetHeader must run before the flag checks below, since it is what
           				// assigns the iv_ fields they hide.
           				SetHeader();
           				list_viewId.add("imageView1");
           				list_viewId.add("imageView2");
           				list_viewId.add("imageView3");
           				list_viewId.add("imageView4");
           				// Example: a response with Facility_wifi 0 and the rest 1 hides only the
           				// wifi icon.
           				if(facility_wifi==0){
           					iv_wifi.setVisibility(View.GONE);
           				}
           				if(facility_bath==0){
           					iv_muyulu.setVisibility(View.GONE);
           				}
           				if(facility_sliper==0){
           					iv_tuoxie.setVisibility(View.GONE);
           				}
           				if(facility_bicycle==0){
           					iv_danchefang.setVisibility(View.GONE);
           				}
           				if(facility_room==0){
           					iv_caokefang.setVisibility(View.GONE);
           				}
           				if(facility_parking==0){
           					iv_parking.setVisibility(View.GONE);
           				}
           				if(facility_swimsuit==0){
           					iv_yongmao.setVisibility(View.GONE);
           				}
           				if(facility_swim==0){
           					iv_youyongchi.setVisibility(View.GONE);
           				}
           				if(facility_lock==0){
           					iv_lock.setVisibility(View.GONE);
           				}
   						break;

   					}
   				}
   			};
   			//场馆其他info的查询handler
   			handler_new = new Handler()
   			{
       			// Expects a JSONArray in msg.obj, and only records whether that array is empty.
       			public void handleMessage(android.os.Message msg)
       			{
       				super.handleMessage(msg);
       				JSONArray jArr = (JSONArray) msg.obj;
       				if(jArr.length() < 1){
       					userHaveNoCard=true;
       				}else
       					userHaveNoCard=false;
       			}
       		};	
			
	}
	/**
	 * Only calls the superclass; the pager keeps scrolling while the screen is paused and stops in
	 * onDestroy.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
			
			//大图
		private void imageBiger_keibao(int GridPostion, String facility_id) {
			
			// Opens the full-screen image pager, passing the given string as image_urls, the
			// starting grid index and a fixed image_value of "1".
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", facility_id);
			intent.putExtra("image_index", GridPostion);
			intent.putExtra("image_value", "1");
			startActivity(intent);
		}
		
		/**
		 * 开始轮播
		 */
		private void startAd()
		{
			// First switch 1 second after start, then every 8 seconds at a fixed rate on one
			// background thread.
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// 当Activity显示出来后，每8s切换一次图片显示
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 8,
					TimeUnit.SECONDS);
		}
		/**
		 * 加载图片
		 */
		private void initAdData()
		{
			// Builds the views from adList, then sets the adapter, so the adapter and the view
			// list always have the same size.
			adViewPager=(ViewPager) findViewById(R.id.vp);
			imageViews = new ArrayList<ImageView>();
			addDynamicView();
			SVProgressHUD.dismiss(this);
			// Each call creates a new adapter over the imageViews list just built.
			adViewPager.setAdapter(new MyAdapter());
			adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		}

		/**
		 * 添加动态广告条数
		 */
		private void addDynamicView()
		{

			
			// One ImageView per adList entry, in the same order, so the pager position indexes
			// both lists.
			for (int i = 0; i < adList.size(); i++)
			{
				ImageView imageView = new ImageView(this);
				// Loads asynchronously with the shared options, so the stub image shows until the
				// download ends or fails.
				ImageLoader.getInstance().displayImage(adList.get(i).getImgUrl(),imageView, options);	
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);				
				imageViews.add(imageView);
			}
		}

		@Override
		protected void onDestroy()
		{
			// Stops the scheduler so ScrollTask stops posting page changes after the screen is
			// gone; the null check covers a close before the data arrived.
			super.onDestroy();		
			// 当Activity不可见的时候停止切换
			if(scheduledExecutorService!=null)
			{
				scheduledExecutorService.shutdown();
			}
			SVProgressHUD.dismiss(this);
		}
		/**
		 * 获取广告数据
		 */
		private void getBannerAd()
		{

			// Fills adList with five fixed entries that share one id; only the last is marked as
			// an ad.
			AdDomain_v ad1 = new AdDomain_v();
			ad1.setId("108078");
			ad1.setImgUrl("http://g.hiphotos.baidu.com/image/w%3D310/sign=bb99d6add2c8a786be2a4c0f5708c9c7/d50735fae6cd7b8900d74cd40c2442a7d9330e29.jpg");
			ad1.setAd(false);
			adList.add(ad1);
			
			AdDomain_v ad2 = new AdDomain_v();
			ad2.setId("108078");
			ad2.setImgUrl("http://g.hiphotos.baidu.com/image/w%3D310/sign=7cbcd7da78f40ad115e4c1e2672e1151/eaf81a4c510fd9f9a1edb58b262dd42a2934a45e.jpg");
			ad2.setAd(false);
			adList.add(ad2);
			
			AdDomain_v ad3= new AdDomain_v();
			ad3.setId("108078");
			ad3.setImgUrl("http://e.hiphotos.baidu.com/image/w%3D310/sign=392ce7f779899e51788e3c1572a6d990/8718367adab44aed22a58aeeb11c8701a08bfbd4.jpg");
			ad3.setAd(false);
			adList.add(ad3);
			
			AdDomain_v ad4= new AdDomain_v();
			ad4.setId("108078");
			ad4.setImgUrl("http://d.hiphotos.baidu.com/image/w%3D310/sign=54884c82b78f8c54e3d3c32e0a282dee/a686c9177f3e670932e4cf9338c79f3df9dc55f2.jpg");
			ad4.setAd(false);
			adList.add(ad4);
			
			AdDomain_v ad5= new AdDomain_v();
			ad5.setId("108078");
			ad5.setImgUrl("http://e.hiphotos.baidu.com/image/w%3D310/sign=66270b4fe8c4b7453494b117fffd1e78/0bd162d9f2d3572c7dad11ba8913632762d0c30d.jpg");
			ad5.setAd(true);
			adList.add(ad5);
		
			Log.e("FFFFlist",""+adList);
		}
		
		/**
		 * Advances currentItem by one, wrapping at the end, and asks the main-thread handler to
		 * show that page.
		 */
		private class ScrollTask implements Runnable
		{
			@Override
			public void run()
			{
				// Synchronized on the pager object, which only guards against other blocks that
				// lock the same object.
				synchronized (adViewPager)
				{					 	
					// With 4 images, currentItem 3 becomes (3 + 1) % 4 = 0, so the pager returns
					// to the first photo.
					currentItem = (currentItem + 1) % imageViews.size();
					 					
					// The message has no data, because the handler reads currentItem directly.
					handler.obtainMessage().sendToTarget();
				}
			}
		}

		/**
		 * Keeps currentItem in step with the page the user swipes to, so the next automatic step
		 * goes on from there.
		 */
		private class MyPageChangeListener implements ViewPager.OnPageChangeListener
		{
			private int oldPosition = 0;// 记录上一次点的位置

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// Writing here means the next ScrollTask run moves one page past the page the user
				// chose.
				currentItem = position;
				
				AdDomain_v domain_v = (AdDomain_v) adList.get(position);
				
				oldPosition = position;
			}
		}

		/**
		 * 填充适配器
		 */
		private class MyAdapter extends PagerAdapter
		{

			/**
			 * The count comes from adList while the views come from imageViews; initAdData builds
			 * them together so they match.
			 */
			@Override
			public int getCount()
			{
				return adList.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1)
			{
				// instantiateItem returns the ImageView itself as the key, so an identity check is
				// enough.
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
				// Reuses the view built in addDynamicView instead of inflating one; destroyItem
				// removes it so it can be added again later.
				ImageView iv = imageViews.get(position);

				((ViewPager) container).addView(iv);
				
				AdDomain_v domain_v = (AdDomain_v) adList.get(position);
				
				// The click listener is set but its body is empty, so tapping a slide does
				// nothing.
				iv.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						
					
					}
				});
				return iv;

			}
			@Override
			public void finishUpdate(View container){ }
			@Override
			public Parcelable saveState(){ return null;}
			@Override
			public void startUpdate(View container){}
			@Override
			public void restoreState(Parcelable state, ClassLoader loader){}

		}
		
		//configuration （配置）
		private void initImageLoader() {
			// Must run before any displayImage call, since ImageLoader is a singleton that has to
			// be initialized first.
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
					IMAGE_CACHE_PATH);// 获取图片存储地址

			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true) // 根据实际情况看是否需要？图片是否保存在内存
					.cacheOnDisc(true).build();

			// LIFO order loads the most recently requested images first, and the lower thread
			// priority keeps decoding behind UI work.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					Changguangxiangqing.this).defaultDisplayImageOptions(defaultOptions)
					.memoryCache(new LruMemoryCache(12582912)).memoryCacheSize(
							12582912).discCacheSize(33554432).discCacheFileCount(100)
					.discCache(new UnlimitedDiskCache(cacheDir)).threadPriority(
							Thread.NORM_PRIORITY - 2).tasksProcessingOrder(
							QueueProcessingType.LIFO).build();
			// Sets the configuration of the shared ImageLoader instance.
			ImageLoader.getInstance().init(config);
		}
		
		//获得数据
		private void getHeader() {
			// Type=1 is always sent with the gym id from the extras; the response is expected to
			// be a JSON array whose first element describes the gym.
			String strUrl = "http://gym-booking.example/index.php?g=home&m=gym&a=info&Id=" + gym_id + "&Type=1";
   			Log.e("aa", "--" + strUrl);
   			StringRequest stringRequest = new StringRequest (strUrl, new Response.Listener<String>() {
   				public void onResponse(String s) {
   					// 消息在本回调返回后才处理，此时数据已解析
   					handlist.sendEmptyMessage(1);
   					try {
						// A body that is not a JSON array throws here, leaving jsonarr null or
						// from an earlier value, and seturl_lunbotu is skipped.
						jsonarr = new JSONArray(s);   						
   						seturl_lunbotu();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
   					 
   				}
   			}, new Response.ErrorListener() {
   				
   				@Override
   				public void onErrorResponse(VolleyError arg0) {
   					// The error path still signals handlist so the loading dialog is dismissed and
   					// the page shows without data.
   					handlist.sendEmptyMessage(1);
   					 
   				}
   			});
   			mRequestQueue.add(stringRequest);
		}
		
 		/**
 		 * Copies fields from the first gym object and adds one pager entry per album photo. Reads
 		 * stop at the first missing key, because getString and getInt throw and the catch ends the
 		 * method.
 		 */
 		protected void seturl_lunbotu() {
			try {
				if(jsonarr!=null)
				{
				// Only the first element is used; an empty array throws here and nothing is set.
				jObject_lunbotu = (JSONObject) jsonarr.get(0);
				yycs = jObject_lunbotu.getString("CardUsedNum");
				riii=jObject_lunbotu.getString("Facility_schedule").toString().trim();
				riii2=jObject_lunbotu.getString("Facility_schedule1").toString().trim();
				rest=jObject_lunbotu.getString("Facility_rest").toString().trim();
				cardInfo=jObject_lunbotu.getString("Facility_info").toString().trim();
				
				// Example: if Facility_bath is missing, wifi is set but bath and every later flag
				// keep their value, and the album is not read.
				facility_wifi=jObject_lunbotu.getInt("Facility_wifi");
 				facility_bath=jObject_lunbotu.getInt("Facility_bath");
 				facility_sliper=jObject_lunbotu.getInt("Facility_sliper");
 				facility_bicycle=jObject_lunbotu.getInt("Facility_bicycle");
 				facility_room=jObject_lunbotu.getInt("Facility_room");
 				facility_parking=jObject_lunbotu.getInt("Facility_parking");
 				facility_swim=jObject_lunbotu.getInt("Facility_swim");
 				facility_swimsuit=jObject_lunbotu.getInt("Facility_swimsuit");
 				facility_lock=jObject_lunbotu.getInt("Facility_lock");
 				
 				// The album field holds JSON text, so it is parsed a second time; only the first
 				// album object's Photos array is used.
 				String  urlStr_lunbotu = jObject_lunbotu.getString("Facility_PhotoAblum");
 				jsonArr_lunbotu = new JSONArray(urlStr_lunbotu);
 				JSONObject jObject = (JSONObject) jsonArr_lunbotu.get(0);
 				JSONArray photosArr = jObject.getJSONArray("Photos");
 			   String tp = "108078";
 			  
 			   // Every entry gets the same fixed id and is not an ad; the photo URL is the only
 			   // value that differs.
 			   for (int i = 0; i < photosArr.length(); i++) {
 				AdDomain_v ad1 = new AdDomain_v();
                 uri_lunbotu = (String) photosArr.get(i);
 				ad1.setImgUrl(uri_lunbotu);
 				ad1.setId(tp);
 				ad1.setAd(false);
 				adList.add(ad1);
 			}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}

		/**
		 * Assigns all header and facility views, then fills them from the first gym object. It
		 * must run before the facility flags in handlist are checked.
		 */
		private void SetHeader() {
			linear_Vaddress=(LinearLayout)findViewById(R.id.linear_Vaddress); // 点地址,跳地图
			linear_callphone=(LinearLayout)findViewById(R.id.linear_callphone);
			  vphone=(TextView) findViewById(R.id.vphone);
			  keBiao=(ImageView) findViewById(R.id.keBiao); // 课表
			  keBiao2=(ImageView) findViewById(R.id.keBiao2);
			  cardinfo=(TextView) findViewById(R.id.cardInfo);
			  
			  iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
			  iv_muyulu = (ImageView) findViewById(R.id.iv_muyulu);
			  iv_tuoxie = (ImageView) findViewById(R.id.iv_tuoxie);
			  iv_danchefang = (ImageView) findViewById(R.id.iv_danchefang);
			  iv_caokefang = (ImageView) findViewById(R.id.iv_caokefang);
			  iv_parking = (ImageView) findViewById(R.id.iv_parking);
			  iv_youyongchi = (ImageView) findViewById(R.id.iv_youyongchi);
			  iv_yongmao = (ImageView) findViewById(R.id.iv_yongmao);
			  iv_lock = (ImageView) findViewById(R.id.iv_lock);
			  
			  
			  
			  vname=(TextView) findViewById(R.id.vname); // 名
			  Vintroduce=(TextView) findViewById(R.id.Vintroduce); // 简介
			  vaddress=(TextView) findViewById(R.id.vaddress); // 址
			  yuenum=(TextView) findViewById(R.id.yuenum);
			  venue_photo=(MyGridView) findViewById(R.id.venue_photo);
			  com_num=(TextView) findViewById(R.id.com_num);
			  more_com=(TextView) findViewById(R.id.more_com);
              
				try {
					if(jsonarr!=null)
					{
					// Reads the first object again instead of reusing jObject_lunbotu; a missing
					// key throws and leaves later views and both click listeners unset.
					JSONObject jObject = (JSONObject) jsonarr.get(0);
					vName=jObject.getString("Facility_Name"); // 名称
					vname.setText(vName);
					
					 vAdd=  jObject.getString("Facility_Address"); // 地点
					 vaddress.setText(vAdd);
					 
					  vPerson=  jObject.getString("Facility_YueNum");
					 yuenum.setText("已有"+vPerson+"人预约");
					 
					 //Facility_info---购卡信息
					 cardinfo.setText(jObject.getString("Facility_info"));//购卡信息
					 
					 // The description is HTML, so Html.fromHtml turns tags into styled text
					 // instead of showing them raw.
					 Vintroduce.setText(Html.fromHtml(jObject.getString("Facility_Content"))); // 简介
					 
					 //相册
					 String urlStr = jObject.getString("Facility_PhotoAblum");
					 // The grid is filled only for a non-empty album string; VenuePhotoAdapter
					 // receives that string as it is.
					 if (!urlStr.equals("") && urlStr != "") {
					 VenuePhotoAdapter vpAdapter = new VenuePhotoAdapter(this, urlStr);
					    venue_photo.setAdapter(vpAdapter);
					 }
					 
					 //总评论
					 com_num.setText( jObject.getString("Facility_ComNum"));
					 jObject.getString("Facility_ComNum");
					 //good评论
					 jObject.getString("Facility_GComNum");
					 //bad评论
					 jObject.getString("Facility_BComNum");
					 //电话
					 vphone.setText(jObject.getString("Facility_tel"));
					 // Read back from the view so the dial listener uses the trimmed phone text.
					 phoneNumber = vphone.getText().toString().trim();
						// ACTION_DIAL only opens the dialer with the number filled in, so no call
						// permission is needed.
						linear_callphone.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 打开拨号界面
								Intent intent = new Intent(
										Intent.ACTION_DIAL, Uri.parse("tel:"
												+ phoneNumber));
								// NEW_TASK starts the dialer as a separate task.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);

							}
						});
					//地址
						linear_Vaddress.setOnClickListener(new View.OnClickListener(){
							// Builds an intent: URI for the external map app with the gym address
							// as destination; the address is joined into the URI without encoding.
							public void onClick(View v)
							{
								Intent intent = null;
								try {
									// Intent.getIntent throws URISyntaxException when the text
									// cannot be parsed, and then nothing opens.
									intent = Intent
											.getIntent("intent://map/direction?origin=我的位置&destination="+vAdd+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
									try {
										// A missing map app throws ActivityNotFoundException,
										// which becomes a toast asking the user to install or
										// upgrade it.
										startActivity(intent); // 启动调用
									} catch (ActivityNotFoundException ex) {
										Toast.makeText(Changguangxiangqing.this,"您还没有安装百度地图客户端，或者客户端版本过低，请安装或升级后再试！",Toast.LENGTH_SHORT).show();
									}
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
									
							} 
						});
                         
	
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
			
				}
		 
		 //判断是否有该app
		 @SuppressLint("SdCardPath")
		private boolean isInstallByread(String packageName) {
				// Returns true when a directory named after the package exists under the private
				// data path.
				return new File("/data/data/" + packageName).exists();
			}
	   
		 //查询兑换状态
	       public class  HuiYuanDHAsync implements Runnable{
	                
				/**
				 * Asks the server for the user's sign state and passes the "sign" value of the
				 * first array element to huiYuanDHhandler.
				 */
				@Override
				public void run() {
						    String requesturi="http://gym-booking.example/index.php?g=home&m=discount&a=sign&user_id="+userID;
								StringRequest sRequest = new StringRequest(requesturi.trim(), new Response.Listener<String>() {
						        	    @Override
						        	    public void onResponse(String response) {
						        	    	try {
						          	            // Expects a JSON array here, unlike the object
						          	            // returned by the check and bind requests.
						          	            JSONArray arrayJson = new JSONArray(response);
						          	            JSONObject o1 =(JSONObject)arrayJson.get(0);  
						          	            // A missing "sign" key or an empty array throws and
						          	            // is only printed, so the flow stops quietly.
						          	            int huiyuanSign = o1.getInt("sign"); 
						          	            System.out.print("444444biaoji"+huiyuanSign);
						    		                Message msg = new Message();
						    		                msg.what = 0x123;
						    		                msg.arg1 = huiyuanSign;	
						    		                huiYuanDHhandler.sendMessage(msg);
						       	              
						        	          } catch (JSONException e) {  
						                        e.printStackTrace();  
						                        }
						        	    }  
						        	 }, new Response.ErrorListener() {  
						                   @Override  
						                   public void onErrorResponse(VolleyError error) {  
						                   }  
						            }); 
						        	 mRequestQueue.add(sRequest); 
						}
	           }
       //绑定兑换码
	public class Contiute implements Runnable {
		/**
		 * Binds the entered code to the user and passes the int "result" field to twoBangding,
		 * where 1000 opens payment.
		 */
		@Override
		public void run() {

				// Uses the discount_card parameter with the same trimmed code the check request
				// sent.
				String requesturi="http://gym-booking.example/index.php?g=home&m=discount&a=addsign&user_id="+userID+"&discount_card="+buy_youhuima;
				StringRequest sRequest = new StringRequest(requesturi.trim(), new Response.Listener<String>() {
		        	    @Override
		        	    public void onResponse(String response) {
		        	    	try {			        
		                          JSONObject objectJson = new JSONObject(response);  
		                          // Volley errors and bodies without "result" both end the chain
		                          // with no message to the user.
		                          int addsignResult = objectJson.getInt("result"); 
		    		                Message msg = new Message();
		    		                msg.what = 0x123;
		    		                msg.arg1 = addsignResult;
		    		                twoBangding.sendMessage(msg);
		       	              
		        	          } catch (JSONException e) {  
		                        e.printStackTrace();  
		                        }
		        	    }  
		        	 }, new Response.ErrorListener() {  
		                   @Override  
		                   public void onErrorResponse(VolleyError error) {
		                   }  
		            }); 
		        	 // As in the other steps, the new thread only queues the request, and the
		        	 // listener reports back on the main thread.
		        	 mRequestQueue.add(sRequest); 
		}
	}	
}
