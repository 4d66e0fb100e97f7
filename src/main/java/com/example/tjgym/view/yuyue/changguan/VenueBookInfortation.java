/*
 * Collects the details for booking one venue session and passes them to the BookInforOk screen.
 * onCreate reads the stored user ID and builds seven day offsets. initView then fills the venue
 * labels from Intent extras and starts two Volley requests: one for the venue's booking count and
 * limit, and one for the user's last booking name and phone. Their responses reach the UI through
 * handler as what codes 1 and 3. The date comes from a wheel popup and the card or package from
 * UserCard via onActivityResult, and the next button checks all of these before starting
 * BookInforOk.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.view.find.mypackage.UserCard;
import com.example.tjgym.view.jiankang.utils.WheelView;
import com.example.tjgym.view.yuyue.BookInforOk;
import com.example.tjgym.widget.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "SimpleDateFormat", "HandlerLeak" })
public class VenueBookInfortation extends Activity implements OnClickListener  {
	
	// Created in initView after both request threads start. Volley runs its listeners on the main
	// thread, which stays busy in onCreate until initView returns, so handler is assigned before
	// any response posts to it.
	private Handler handler;
	
	// Intent extra "Type": "0" means today and any other value selects tomorrow; it is also sent
	// as Type in the count request.
	private String Type; 
	
	private MyScrollView myscroll;
	private LoadingDialog dialog;
	private ImageView go_back; //返回
	private ImageButton ibqueding; //场次确定（背景为√）
	private ImageButton ibxiugai; //修改手机号码（背景为×）
	private TextView venueclass; //场馆类型
	private TextView vaddress; //场馆地址
	private TextView yuenum; //已有人预约
	private EditText bookname; //姓名
	private EditText bookphone; //手机号码
	private TextView booktime; //时间
	private EditText RegCon; //备注（特别要求）
	
	private String vType;
	private String vName;
	private String vAdd;
	private String vPerson;
	
	private TextView vname;
	
	private String RegCon_str; //备注String类型
	private RadioGroup group;
	
	private String needs_coach_d= "0";
	private boolean isTel = true;
	
	private TextView lesson_details;
	
	private FrameLayout title; 
	
	private FrameLayout tou; //布局
	
	// Start instants of seven consecutive days beginning at today_time, filled by initData and
	// shown as the date wheel entries.
	private ArrayList<Long> longarry = new ArrayList<Long>();
	private long today_time;
	
	private TextView book_rule;
	//名片选择，已购卡片以及套餐
	private RadioGroup card; 
	private RadioButton used_combo;
	private RadioButton used_card;
	
	//取消与否需要教练
	private CheckBox need_coach;
	
	private TextView btn_next;
	
	private String Id;
	private String RegId;
	
	// Set only when the card screen returns result code 1; onClick requires CardName to be
	// non-null before moving on.
	private String CardID;
	private String UserID;
	private String RUserName;
	private String RPhone;
	private String CardName;
	private String RTime;
	private String Cs;
	// "0" after pressing the purchased-package button and "1" after the card button; forwarded as
	// Type to BookInforOk and stays null if neither was pressed.
	private String Card_Type;
	private RequestQueue mRequestQueue;
	// Filled from the code-1 response; both stay 0 until it arrives, and the full check in onClick
	// treats that as not full.
	private int Facility_YueCount;
	private int Facility_YueLimit;
	private String UserUrl;
	
	// Passed to startActivityForResult; onActivityResult checks only the result code, not this
	// value.
	private final static int REQUEST_CODE = 1;//请求码 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_book_infomation);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		//查询用户ID
		UserService userService = new UserDao(this);
		String[] selectionArgs={"1"};
		// Looks up the local user record with selection argument "1"; UserID then goes into the
		// last-booking URL and is forwarded to BookInforOk.
		UserID = (String) userService.vewUser(selectionArgs).get("UserID");
		mRequestQueue = Volley.newRequestQueue(this);  
        // Must be set before initData, which offsets every wheel date from this instant.
        today_time = Calendar.getInstance().getTimeInMillis();
		initData();
		initView();
	}

	private void initData() {
		for(int i =0;i<7;i++){
			// The product is int arithmetic and fits for i up to 6: six days is 518,400,000 ms,
			// below the int limit, and index 2 gets today_time + 172,800,000.
			long longtime = i * 24 * 60 * 60 * 1000;
			longtime += today_time;
			longarry.add(longtime);
		}
	}

	//显示pop
	private void showPopwindow(View v) {
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.height, null);
		TextView right = (TextView) contentview.findViewById(R.id.right);
		TextView left = (TextView) contentview.findViewById(R.id.left);
		final WheelView picker = (WheelView)contentview.findViewById(R.id.wheel);
				
		 SimpleDateFormat dataformat=new SimpleDateFormat("yyyy-MM-dd");
				
		 // Each stored instant is formatted as yyyy-MM-dd, so the wheel shows today followed by
		 // the next six days in order.
		 if(longarry.size()>0){
			 for (int i = 0 ; i < longarry.size(); i++){
				 String textstr = dataformat.format(new Date(longarry.get(i)));
				 Log.e("longaryy="+i, ""+String.valueOf(longarry.get(i)));
				picker.addData(textstr);
			}
				
		 }

		// Full-screen and focusable; the touch interceptor returns false so touches still reach
		// the popup content.
		final PopupWindow popupWindow = new PopupWindow(contentview,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.showAsDropDown(v, 0, 0);

		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The centred wheel item becomes the booking time and the tick button is revealed
				// to show a date was chosen; the cancel button below only closes the popup and
				// leaves booktime unchanged.
				booktime.setText(picker.getCenterItem().toString());
				ibqueding.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	private int year;	
	private int month;	
	private int day;
	private int hourOfDay;
	private int minute;
	private String time;
	// Reads the venue extras, works out the default date text, binds views and listeners, and
	// starts both network requests; onCreate calls it after initData.
	private void initView() {
			
		Calendar c = Calendar.getInstance();
		hourOfDay=c.get(Calendar.HOUR_OF_DAY);
		minute=c.get(Calendar.MINUTE);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		RegId=getIntent().getStringExtra("RegId");
		Type = getIntent().getStringExtra("Type");

		vType = getIntent().getStringExtra("vType");
		vName = getIntent().getStringExtra("vName");
		vAdd = getIntent().getStringExtra("vAdd");
		vPerson = getIntent().getStringExtra("vPerson");
		
		Id = getIntent().getStringExtra("Facility_ID");
		Cs = getIntent().getStringExtra("yycs");
		
		long systemTime = System.currentTimeMillis();
		Date da = new Date(systemTime);

		SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd");

		// A missing Type extra makes this throw NullPointerException; "0" yields today's date, and
		// every other value yields the date 86,400,000 ms later.
		if (Type.equals("0")) {

			time = dataformat.format(da);

		} else if (Type.equals("1")) {

			long longdata = systemTime + 24 * 60 * 60 * 1000;
			Date data = new Date(longdata);
			time = dataformat.format(data);

		} else {

			long longdata = systemTime + 24 * 60 * 60 * 1000;
			Date data = new Date(longdata);
			time = dataformat.format(data);
		}

		ibqueding = (ImageButton) findViewById(R.id.ib_zhengque);
		ibxiugai = (ImageButton) findViewById(R.id.ib_xiugai);
		venueclass = (TextView) findViewById(R.id.venueclass);
		venueclass.setText(vType); //场馆类型显示
		vaddress = (TextView) findViewById(R.id.vaddress);
		vaddress.setText(vAdd); //场馆地址显示
		yuenum= (TextView) findViewById(R.id.yuenum);
		yuenum.setText("已有"+vPerson+"人预约");
		bookname = (EditText) findViewById(R.id.bookname);
		bookphone = (EditText) findViewById(R.id.bookphone);
		RegCon = (EditText) findViewById(R.id.RegCon);
		booktime = (TextView) findViewById(R.id.booktime);
		booktime.setOnClickListener(this);
		//套餐
		UseCard();
		
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		myscroll = (MyScrollView)findViewById(R.id.myscroll);
				
		
		title = (FrameLayout)findViewById(R.id.title);
		title.getBackground().setAlpha(255);
		
		// Each Runnable only enqueues a Volley request, so the network work runs on Volley's
		// threads and the responses arrive in handler below.
		new Thread(new MyGetData()).start();
		new Thread(new GetData()).start();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					JSONArray resultArray = (JSONArray)msg.obj;
					try {

						// Only the first element of the array is read; an empty array makes get
						// throw JSONException, which is caught and leaves both counts unchanged.
						JSONObject js = (JSONObject)(resultArray.get(0));
						
						Facility_YueCount = js.getInt("Facility_YueCount");
						
						//最大预约上线
						Facility_YueLimit = js.getInt("Facility_YueLimit");
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					break;

				
				case 3:
					JSONArray resultArray3 = (JSONArray)msg.obj;
					try {

						// Same first-element rule. A name of "0" is shown as an empty field for
						// the user to fill in, otherwise the last used name is prefilled; tel is
						// always copied into the phone field.
						JSONObject js = (JSONObject)(resultArray3.get(0));
						
						String name = js.getString("name");
						String tel = js.getString("tel");
						
						//姓名（上次预定姓名）
						if(name.equals("0")){
							
							bookname.setText("");
						}else{
							
							bookname.setText(name);
						}
						
						//电话（默认）
						bookphone.setText(tel);
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					break;
				default:
					break;
				}
			}
		};
		
		
		//返回
		go_back  = (ImageView)findViewById(R.id.go_back);
		go_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		//修改手机号码
		ibxiugai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the phone so the user can type another number; the 11-character check
				// applies only at submit.
				bookphone.setText("");
				
			}
		});
		
	}

	//调用名片选择界面
	private void UseCard(){
		// Clicks on both buttons and on the group all go to onClick, where each button opens
		// UserCard with a different urlstate.
		card = (RadioGroup)findViewById(R.id.card);
		used_combo = (RadioButton)findViewById(R.id.used_combo);
		used_card = (RadioButton)findViewById(R.id.used_card);
		
		used_combo.setOnClickListener(this);
		used_card.setOnClickListener(this);
		card.setOnClickListener(this);
	}
	
	//接收选卡界面返回的卡片
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	       // Only result code 1 is handled; any other code, such as a cancelled return, keeps the
	       // previously chosen card.
	       if (resultCode == 1) {
	                CardID = data.getExtras().getString("CardId"); 
	                CardName = data.getExtras().getString("CardName"); 
	           }
	    }
		
	@Override
	public void onClick(View v) {
	    switch (v.getId()){
	    case R.id.btn_next://下一步
	    	
	    	RUserName = bookname.getText().toString();
	    	RPhone = bookphone.getText().toString().trim();
	    	RTime = booktime.getText().toString();
	    	
	    	// Requires a chosen date, a non-empty name and phone, and a returned CardName; the
	    	// phone is trimmed first, the name is not.
	    	if(!booktime.getText().toString().equals("")&&!RUserName.equals("")&&!RPhone.equals("")&&CardName!=null){
	    		
	    		// Length is the only phone rule, so a ten-digit entry shows the correction toast.
	    		if(RPhone.length()==11){
	    			//满员不让预约
	    			 if(Facility_YueCount ==0 && Facility_YueLimit != 0){
	    				 
	    				// Counts as full only when the count is 0 and a limit exists: count 0 with
	    				// limit 20 blocks, while a limit of 0 never blocks, whatever the count.
	    				TiShi("预约已满");
	    			 }else{
	    				 
	    	    		// Carries every collected value; the coach flag is always sent as "0" and
	    	    		// the venue ID goes out under the key ArenaId.
	    	    		Intent intent3 = new Intent(this,BookInforOk.class);
	    	    		intent3.putExtra("UserId", UserID);
	    	    		intent3.putExtra("RUserName", RUserName);
	    	    		intent3.putExtra("RPhone", RPhone);
	    				intent3.putExtra("CardName", CardName);
	    				intent3.putExtra("RTime", RTime);
	    				intent3.putExtra("Type", Card_Type);
	    				intent3.putExtra("CardID", CardID);
	    				intent3.putExtra("ArenaId", Id); 
	    				intent3.putExtra("RegId", RegId);
	    				intent3.putExtra("needs_coach_d", "0");
	    				intent3.putExtra("yycs", Cs);
	    				startActivity(intent3);
	    			 }
	    			
	    		}else{
	    			
	    			TiShi("手机号码输入是否正确！");
	    		}
	    		
	    		
	    	}else{
	    		
	    		TiShi("请检查是否选择套餐，姓名以及时间是否选择！");
	    	}
	    	

	    	break;
		case R.id.booktime://预约时间
			
			showPopwindow(v);
			
			
			break;
		case R.id.used_combo://已购套餐
			// Card_Type is set before UserCard opens, so it reflects the last button pressed even
			// if that screen returns without a card.
			Card_Type="0";
			String use_card = "combo";
			Intent getCard = new Intent(this, UserCard.class); 
			 getCard.putExtra("urlstate", use_card);
			 getCard.putExtra("Id", Id);
			 startActivityForResult(getCard,REQUEST_CODE);
			
			break;
		
		case R.id.used_card: //新增
			// The card branch mirrors the package branch, differing only in Card_Type "1" and
			// urlstate "card".
			Card_Type="1";
			String use_card1 = "card";
			Intent new_card= new Intent(this, UserCard.class); 
			 new_card.putExtra("urlstate", use_card1);
			 new_card.putExtra("Id", Id);
			 startActivityForResult(new_card,REQUEST_CODE);
		
			break;
	    }
	    
	}
	
	//场地预约数量
	public class MyGetData implements Runnable{
		/**
		 * Requests the venue's booking count and limit for the current Type; a parse error or
		 * network failure only logs, leaving the counts at 0.
		 */
		public void run(){
			String strUrl = "http://gym-booking.example/index.php?g=home&m=gym&a=reg"
					+ "&Id=" + Id + "&Type=" + Type;
			StringRequest stringRequest = new StringRequest(strUrl,  
			        new Response.Listener<String>() {  
	            @Override  
	            public void onResponse(String response) {  
	                final Message msg = Message.obtain();
					//将returnstring字符串转化成json数组
					JSONArray resultArray = null;
					try {
						// On a JSONException the listener returns without sending, so handler
						// never gets a message with a null obj.
						resultArray = new JSONArray(response);
						msg.obj = resultArray;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					msg.what=1;
					// what 1 sends the array to the count branch of handler.
					handler.sendMessage(msg);
	            }  
	        }, new Response.ErrorListener() {  
	            @Override  
	            public void onErrorResponse(VolleyError volleyError) {  
	                Log.e("TAG", "失败StringRequest");  
	            }  
	        });  
	        mRequestQueue.add(stringRequest); 
		}
	}
	
	//上次预定
	public class GetData implements Runnable{
		public void run(){
			// qufen is fixed at 0; the response feeds what 3, the name and phone prefill.
			String strUrl = "http://gym-booking.example/index.php?g=home&m=reservation&a=lastname&user_id="+UserID+"&qufen=0";
			StringRequest stringRequest = new StringRequest(strUrl,  
			        new Response.Listener<String>() {  
	            @Override  
	            public void onResponse(String response) {  
	                final Message msg = Message.obtain();
					//将returnstring字符串转化成json数组
					JSONArray resultArray = null;
					try {
						resultArray = new JSONArray(response);
						msg.obj = resultArray;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					msg.what=3;
					handler.sendMessage(msg);
	            }  
	        }, new Response.ErrorListener() {  
	            @Override  
	            public void onErrorResponse(VolleyError volleyError) {  
	                Log.e("TAG", "失败StringRequest");  
	            }  
	        });  
	        mRequestQueue.add(stringRequest); 
		}
	}
	
	//Toast封装
	public void TiShi(String tishi){
		// Shows the given text as a long toast; every validation message in onClick uses it.
		Toast toast = Toast.makeText(VenueBookInfortation.this,tishi,Toast.LENGTH_LONG);
		toast.show();
	}
	
/**
* 选择时间弹出框功能类
**/
public class MyDatePickerDialog implements OnDateSetListener {


    // 日期改变要触发的操作，实际应用中一般是更新TextView的内容
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence +1. The parts are not zero-padded, so month index 2 and
        // day 5 give "-3-5", unlike the yyyy-MM-dd text from the wheel.
        String info = (year) + "-" + (monthOfYear+1) + "-" + dayOfMonth;
        booktime.setText(info);
        ibqueding.setVisibility(View.VISIBLE);
    }
}
}
