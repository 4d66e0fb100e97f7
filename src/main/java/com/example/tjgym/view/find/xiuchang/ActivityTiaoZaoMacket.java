/*
 * An activity that shows a FindfragmentTiaoZao in R.id.mainfragment, reads the locally stored user
 * row when it is created, and sends clicks to the publish, login, lesson, venue search and mine
 * screens. A null UserID counts as logged out in every branch that checks it. The network helpers
 * queue Volley GET requests, and their listeners write the parsed results into fields. Worker
 * threads and Handlers then hand control back to the main thread. For example, the message fetch
 * notifies handler_msg, which merges new messages into the local message store and sets the static
 * if_read flag.
 */
package com.example.tjgym.view.find.xiuchang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.fragment.Findfragment;
import com.example.tjgym.fragment.Findfragment1New;
import com.example.tjgym.fragment.FindfragmentTiaoZao;
import com.example.tjgym.view.find.huati.publish_dynamic_tiaozao;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.changguan.VenueSearch1;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.CustomDialog;
import com.example.tjgym.widget.CustomDialogGet;
import com.loopj.android.http.Base64;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressed lint check covers the anonymous Handler subclasses below, which each keep an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ActivityTiaoZaoMacket extends Activity implements View.OnClickListener {
   
	private String TypeTiaoZao;

   
    private Findfragment findfragment;
    private Findfragment1New findfragment1;
    
    private Fragment newFragment; 
    private RequestQueue myRequestQueue;
 
    private LinearLayout lesson;
    private LinearLayout fabu;
  
    /**
     * Starts as an empty string until getUserInfo overwrites it with the server's UserCoach value.
     */
    private String UserCoach = "";
    private DrawerLayout mDrawerLayout;  
    private LinearLayout l;
   
	private LinearLayout ll_bottom_menu_mine;
	private ImageView iv_show_coach_photo;
	private ImageView btn_show_p ;
	private TextView btn_show_w ;
	private RelativeLayout activi;
	private TextView user_name;
	private RelativeLayout venuebook;
	private TextView but_sao;
	private TextView but_search;
	private CustomProgressDialog progressLoading;
	
	private String Username;
	private String UserUrl;
	private CircularImage cover_user_photo;
	private FindfragmentTiaoZao findfragmentTiaoZao;

	private String IMSDKPassWord;
	private String IMSDKUserId;
	private String UserID;
	private String user_phone;
	private MyApplication myApplicationTiaoZao;
	private Intent TiaoZaoIntent;

	private LinearLayout main_ye;
    
    /**
     * handler1 is created inside netWorkCoupon and receives the what==1 message from that method's
     * worker thread.
     */
    private Handler handler1,handler; 
    /**
     * Assigned by head_icon_click; getUserMsg sends its notification only when this is non-null.
     */
    private Handler handler_msg;
    /**
     * Holds the last result code from the coupon endpoint; it stays 0 until a response arrives,
     * and 0 shows no toast.
     */
    private int resultCoupon;    
    /**
     * Filled by getUserMsg with one map per message; it becomes null when the server returns an
     * empty array.
     */
    private List<Map<String, Object>> listItems_msg = new ArrayList<Map<String, Object>>();
    /**
     * Public static flag that the message handler sets to 1 whenever it stores new messages; this
     * class never sets it back to 0.
     */
    public static int if_read=0;
    
    /**
     * Reused as a variable while parsing, but each message gets a new map, so the list entries
     * stay distinct.
     */
    private HashMap<String, Object> list_msg;

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showtiaozaomackt_main);
        
    	// The one Volley queue used by every request method here; Volley runs the listener
    	// callbacks on the main thread.
    	myRequestQueue = Volley.newRequestQueue(this);
    	
    	msgApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
    	msgApi.registerApp("YOUR_WECHAT_APP_ID");

    	
    	
        // Reads the local user record with selection argument "1"; the returned map supplies the
        // phone, user id and IM credentials.
        UserService service1 = new UserDao(this);  
 		String[] selectionArgs1 ={"1"}; 

 		Map<String, Object> result1 = service1.vewUser(selectionArgs1);
 		
 		user_phone = (String) result1.get("UserPhone");

		initView();

		UserID = (String) result1.get("UserID");

		// The IM credentials are read only when a user id is stored, which is the logged-in state.
		if(UserID != null){
			IMSDKUserId = (String) result1.get("IMSDKUserId");
			IMSDKPassWord = (String) result1.get("IMSDKPassWord");
			// The stored password is Base64 text; decoding it gives the string kept in
			// IMSDKPassWord.
			IMSDKPassWord = new String(Base64.decode(IMSDKPassWord.getBytes(),Base64.DEFAULT));   
		}

		// Looked up after initView; the qwe click branch recolours this layout.
		main_ye = (LinearLayout)findViewById(R.id.main_ye);
    }
        
    private int what_int;

    /**
     * Wires only the back button and the top-right plus label to this activity's onClick, then
     * installs the fragment.
     */
    private void initView() {
    	what_int = 1;
    	mBackShouye = (Button)findViewById(R.id.back_shouye);
    	mBackShouye.setOnClickListener(this);
    	
    	tv_top_right_plus = (TextView)findViewById(R.id.tv_top_right_plus);
    	tv_top_right_plus.setOnClickListener(this);
    	
    	
        setDefaultFragment();
        
    }
    
    /**
     * Starts a worker that queues the coupon request, waits 500 ms and then signals handler1 with
     * what==1. The handler reads whatever resultCoupon holds at that moment, so a response slower
     * than 500 ms shows the previous code (0, and no toast, on the first call).
     */
    private void netWorkCoupon() {
		new Thread() {
			public void run() {
				super.run();
				// getCoupon only queues the request and returns, so the sleep is the only wait for
				// the Volley response.
				getCoupon();
				try {
					Thread.sleep(500);
					Message msg = new Message();
					msg.what=1;
					handler1.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();

		// A Handler built with no arguments binds to the looper of the thread running this method,
		// so when it is called from the UI thread the toasts run there.
		handler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(msg.what==1){
				// 0 shows nothing, 1001 shows a "user does not exist" toast, 1002 shows an
				// "already claimed this coupon" toast, and any other code is ignored.
				switch(resultCoupon)
				{              
					case 0:
					 break;
					case 1001:
						Toast.makeText(ActivityTiaoZaoMacket.this,"用户不存在", Toast.LENGTH_SHORT).show(); 
					 break;
					case 1002:
						Toast.makeText(ActivityTiaoZaoMacket.this,"您已经领取过此优惠券", Toast.LENGTH_SHORT).show();
					break;
					default:
				}
				}		
			};
		};

	}
    
    
    /**
     * Uses replace, so whatever R.id.mainfragment held is removed and only findfragmentTiaoZao is
     * attached; findfragment and findfragment1 are created but not added, and newFragment is not
     * set here.
     */
    private void setDefaultFragment()
    {	
        FragmentManager fm = getFragmentManager();  
        FragmentTransaction transaction = fm.beginTransaction();  

        findfragment = new Findfragment();
        findfragment1 = new Findfragment1New();
        
        getIntent();
		findfragmentTiaoZao = new FindfragmentTiaoZao();
		
        Log.e("tiaozaoType", MyApplication.TiaoZaoType+"----->");
	
        transaction.replace(R.id.mainfragment, findfragmentTiaoZao);
		
		transaction.commit();

    }
    

    
    /**
     * Any message sent here clears the static isExit flag.
     */
    private Handler mHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		ActivityTiaoZaoMacket.isExit = false;    		
    	}
    };
  

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {  

        // The back key finishes the activity through exit() and returns false without calling
        // super; every other key gets the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	exit();  
            return false;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private static boolean isExit = false;  
    
    private void exit() {
        finish();

    }
    
    /**  
     * 获取用户信息
     */
    private void getUserInfo() {
		// Expects a JSON array whose first object carries UserHeadImg, UserNickName and UserCoach.
		// An empty array makes get(0) throw JSONException, which is only printed, so the fields
		// stay unchanged. The fields are assigned in order, so a missing later key still leaves
		// the earlier ones updated. Network errors are silently ignored.
		String url = "http://api.gymapp.example/index.php?g=home&m=user&a=user&UserNum="+user_phone+"&Type=0";
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JSONObject jobj = (JSONObject)new JSONArray(response).get(0);
					UserUrl = jobj.getString("UserHeadImg");
					Username = jobj.getString("UserNickName");
					UserCoach = jobj.getString("UserCoach");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
			}
		});
		myRequestQueue.add(request);
	}
    
    private void getCoupon(){
		// Reads the integer "result" from the response object into resultCoupon, which
		// netWorkCoupon's handler later checks.
		String url = "http://api.gymapp.example/index.php?g=home&m=index&a=usercourtesy&user_id="+UserID;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JSONObject data = new JSONObject(response);
					resultCoupon = data.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
			}
		});
		myRequestQueue.add(request);
	}
	private TextView tv_top_right_plus;
	private Button mBackShouye;
	
    private void getUserMsg(){
		// Requests the first page of up to 30 messages for the current UserID.
		String url = "http://api.gymapp.example/index.php?g=home&m=message&a=index&PageSize=30&PageNo=1&UserId="+UserID;

		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					// The list is cleared, not appended to, so each fetch replaces the previous
					// page.
					if(listItems_msg != null){
						listItems_msg.clear();
			}else{
				listItems_msg = new ArrayList<Map<String, Object>>();
			}
					JSONArray arr = new JSONArray(response);
					if(arr.length()>0){
			        	
			        	for (int i = 0; i <arr.length() ; i++) {
			        		JSONObject jobj = (JSONObject)arr.get(i);
			        		
			        		list_msg = new HashMap<String, Object>();
							list_msg.put("Msg_Id", jobj.getString("Msg_Id"));
							list_msg.put("Msg_Type", jobj.getString("Msg_Type"));
							list_msg.put("Msg_Content", jobj.getString("Msg_Content"));
							list_msg.put("Msg_ItemId", jobj.getString("Msg_ItemId"));
							list_msg.put("Msg_Time", jobj.getString("Msg_Time"));					
							
			        		listItems_msg.add(list_msg);	
			        	}				
				}else{
					// An empty response leaves the list null rather than empty; the handler then
					// builds an empty JSONArray from it.
					listItems_msg = null;
				}
					// The notification is sent only after the whole array has parsed; a
					// JSONException partway through skips it, leaving a partly filled list and no
					// merge.
					if(handler_msg != null){
						handler_msg.sendEmptyMessage(0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
			}
		});
		myRequestQueue.add(request);
	}
   
	private IWXAPI msgApi;


    
    private CustomDialogGet dialog;
    
    
    /**
     * Fetches the message page, merges it into the local database on the main thread once the
     * response has been parsed, and opens the left drawer.
     */
    private void head_icon_click() {
    	// getUserMsg only queues the request, so the parsing and the handler notification happen
    	// later in the Volley listener on the main thread.
    	new Thread() {
			public void run() {
				super.run();
				getUserMsg();
			};
		}.start();

		handler_msg = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					MsgService service2 = new MsgDao(ActivityTiaoZaoMacket.this);
					// An empty result means no messages are stored locally; otherwise its Msg_Id
					// becomes the threshold for which fetched messages are new.
					Map<String, String> result_msg = service2.vewMsg(null,null);
					if(result_msg.isEmpty()){
			        	// First-time case: every fetched message is inserted, walking from the
			        	// last index to the first.
			        	JSONArray arr = new JSONArray(listItems_msg);
						if(arr.length()>0){
				        	for (int i = arr.length()-1; i>=0; i--) {
				        		JSONObject jsonObject = (JSONObject) arr.get(i);
				        			ContentValues cv = new ContentValues();
				        			cv.put("Msg_Id", Integer.parseInt(jsonObject.getString("Msg_Id")));
				        			cv.put("Msg_Type", jsonObject.getString("Msg_Type"));
				        			cv.put("Msg_Content", jsonObject.getString("Msg_Content"));
				        			cv.put("Msg_ItemId", Integer.parseInt(jsonObject.getString("Msg_ItemId")));
				        			cv.put("Msg_Time", jsonObject.getString("Msg_Time"));
				        			
				        			service2.addMsg(cv);
				        	    
				        	}
						}
						if_read = 1;
					}else{
			        	JSONArray arr = new JSONArray(listItems_msg);
						// Example: stored id 40 and fetched ids [45, 44, 43, 40, 39]; the loop
						// from index 4 down inserts 43, 44 and 45 in that order and skips 40 and
						// 39.
						int Old_Msg_Id = Integer.parseInt(result_msg.get("Msg_Id"));
						if(arr.length()>0){
				        	for (int i = arr.length()-1; i>=0; i--) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								int New_Msg_Id = Integer.parseInt(jsonObject.getString("Msg_Id"));
								if(New_Msg_Id>Old_Msg_Id){
									ContentValues cv = new ContentValues();
									cv.put("Msg_Id", Integer.parseInt(jsonObject.getString("Msg_Id")));
									cv.put("Msg_Type", jsonObject.getString("Msg_Type"));
									cv.put("Msg_Content", jsonObject.getString("Msg_Content"));
									cv.put("Msg_ItemId", Integer.parseInt(jsonObject.getString("Msg_ItemId")));
									cv.put("Msg_Time", jsonObject.getString("Msg_Time"));

									service2.addMsg(cv);	
								}
				        	}
						}
						// Element 0 is taken as the highest fetched id, so in the example 45 > 40
						// sets if_read. When arr is empty, get(0) throws JSONException, which the
						// catch absorbs, leaving if_read unchanged.
						int New_Msg_Id_Max = Integer.parseInt(((JSONObject)arr.get(0)).getString("Msg_Id"));
						if(New_Msg_Id_Max > Old_Msg_Id){
							if_read = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};

		// The drawer opens at once, before the message merge has run; unlocking lets it be swiped
		// as well.
		mDrawerLayout.openDrawer(Gravity.LEFT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);

    }
	 
	 /**
	  * Asks whether to log in: confirming opens MainActivity and finishes this activity, and
	  * cancelling only closes the dialog.
	  */
	 public void go_login() {
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTiaoZaoMacket.this);
			builder.setMessage("是否登录");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent_login = new Intent(ActivityTiaoZaoMacket.this,MainActivity.class);  
					startActivity(intent_login);  
					finish();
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
     * 切换Fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction,  
            Fragment fragment) {  
        // Commits the transaction it is given, so callers must pass a fresh one and not commit it
        // again; newFragment must already be non-null because it is hidden first.
        if (newFragment == fragment){
            return;  
        }	
        // A fragment not yet added goes into R.id.mainfragment, while one already added is only
        // shown, which keeps its existing instance.
        if (!fragment.isAdded()) {   
        	transaction.hide(newFragment)
                    .add(R.id.mainfragment, fragment).commit();  
        } else {  
        	transaction.hide(newFragment).show(fragment).commit();  
        }  
        newFragment = fragment;  
    } 
    
    /**
     * A Runnable whose run() only queues a request, so it returns before the response arrives. The
     * listener writes UserHeadImg and UserNickName from the first array element into the fields,
     * like getUserInfo does, but leaves UserCoach unchanged.
     */
    public class MyGetMsg implements Runnable{
		 
	 	public MyGetMsg(){
	 		
	 	}
	
		@Override
		public void run() {
			String url = "http://api.gymapp.example/index.php?g=home&m=message&a=index&PageSize="+user_phone+"&Type=0";
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				public void onResponse(String response) {
					try {
						JSONObject jobj = (JSONObject)new JSONArray(response).get(0);
						UserUrl = jobj.getString("UserHeadImg");
						Username = jobj.getString("UserNickName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
				}
			});
			myRequestQueue.add(request);
		}
	}
	private TextView textView1,textView2,textView3;
	private CustomDialog dialog1;
	private final CharSequence[] items = { "场馆", "活动" };

	@Override
	public void onClick(View v) {
		FragmentManager manager=getFragmentManager();  
		FragmentTransaction tran=manager.beginTransaction();
		
		switch (v.getId()) {
			case R.id.back_shouye:
				finish();
				break;
			// Darkens main_ye, then either opens the drawer with a message sync for a logged-in
			// user or shows the login prompt.
			case R.id.qwe:
				main_ye.setBackgroundColor(Color.BLACK);

				if(UserID != null)
				{
					head_icon_click();
				}
				else
				{
					go_login();
				}
				break;
			case R.id.tv_top_right_plus:
				// 点击后发布动态
				if(UserID != null)
				{
					Intent intent_publish_dynamic = new Intent(ActivityTiaoZaoMacket.this,publish_dynamic_tiaozao.class);
					startActivity(intent_publish_dynamic);
				}
				else
				{
					go_login();
				}
				break;
			case R.id.lesson:
				startActivity(new Intent(ActivityTiaoZaoMacket.this, LessonCenter.class));
				break;
			// Each of the dialog's three labels only dismisses it; because the dialog is
			// cancelable, the back key or a touch outside also closes it.
			case R.id.but_sao:	
					final 	AlertDialog.Builder b = new AlertDialog.Builder(	ActivityTiaoZaoMacket.this);
					View view = getLayoutInflater().inflate(R.layout.item_dialog, null, false);
					  b.setView(view);
					final 	AlertDialog w = b.setCancelable(true).create();
					
					w.show();
					
					textView1 = (TextView)view.findViewById(R.id.ib_wel_dia_regi) ;// 注册
					textView2 = (TextView)view.findViewById(R.id.ib_wel_dia_login);// 登录
					textView3 = (TextView)view.findViewById(R.id.ib_wel_dia_close);
					textView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							w.dismiss();
						}
					});
					textView3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							w.dismiss();
						}
					});
					textView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							w.dismiss();
						}
					});
				break;
			case R.id.ll_bottom_menu_mine:
				startActivity(new Intent(this, ActivityMine.class));
				break;
			case R.id.venuebook:
				Intent intentVenueBook = new Intent(ActivityTiaoZaoMacket.this, VenueSearch1.class);
				startActivity(intentVenueBook);
			// The venuebook case has no break and falls into default, which only breaks, so the
			// fall-through has no extra effect.
			default:
				break;
				
		}
		
	}

	
}
