/*
 * Shows a user's course center. It reads the stored user id, shows a loading dialog, then queues
 * three Volley requests from a background thread: the user's courses, recommended courses and
 * header profile. Response callbacks fill the shared lists and head_item. After a fixed 2000 ms
 * delay the thread posts one empty message, and its handler fills the header, closes the dialog
 * and binds both list adapters. Header data that arrives after that binding is applied by
 * in_headData itself. Scrolling fades in the title bar background, and taps open related screens
 * or close this one.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.TjlAdapter;
import com.example.tjgym.util.mLAdapter;
import com.example.tjgym.view.find.mypackage.MoneyRecharge;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyListView;
import com.example.tjgym.widget.MyScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak covers the anonymous Handler subclass below, and InlinedApi covers the translucent
 * window flags used in onCreate.
 */
@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class MyLessonCenter extends Activity implements View.OnClickListener{
	
	private TextView usermoney,userclassnum,userCommentNum;
	private LinearLayout kecheng,jinbi,pingjia;
	private mLAdapter mlAdapter;
	// Filled row by row by the in_mylessData callback and handed to mLAdapter by the handler. It
	// is replaced with null when the server returns an empty array.
	private List<Map<String, Object>> myless_listitem = new ArrayList<Map<String, Object>>();
	private Map<String, Object> myless_list;
	private List<Map<String, Object>> tuijian_listitem = new ArrayList<Map<String, Object>>();
	private Map<String, Object> tuijian_item;
	
	// Every parsed header record is appended here, but only head_item, the last one parsed, is
	// ever shown.
	private List<Map<String, Object>> head_listitem = new ArrayList<Map<String, Object>>();//数组列表，存储用户信息
	private Map<String, Object> head_item;
	
	private TjlAdapter tjAdapter;
	private ImageView btn_back;
	private CircularImage head_img;
	private TextView signature;
	private MyListView mylist,mytujianlist;
	private FrameLayout title;
	private MyScrollView myscroll;
	private ProgressDialog dialog = null;//加载提示框

	private CustomProgressDialog progressLoading = null;//加载提示框
	// 声明ImageLoader
	private ImageLoader mImageLoader;
	// Built in initView on the UI thread, so the delayed message from the loader thread is handled
	// on that thread, where views may be touched.
	private Handler myless_handlist = null;
	private Handler tuijian_handlist = null;
	private String UserID;
	private TextView username;
	 private TextView btn_xuan;
	 private ImageView sex;
	 private ImageView coach_photo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_less_center);
		// Both translucent flags let the layout draw behind the status and navigation bars, which
		// is why the title bar's own background alpha is managed on scroll.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		UserService ird = new UserDao(this);//  获取一个操作数据库的上下文
		 String keyword = "1";  
		 String[] selectionArgs = { keyword };  
		// The local user record is queried with the single selection argument "1", and its
		// "UserID" entry becomes the id placed in the course and header request URLs. It must be
		// read before initView, because the loader thread builds those URLs from it.
		UserID=(String) ird.vewUser(selectionArgs).get("UserID");
		initView();
	}
	 /** 
     * 控件的初始化 
     * */ 
	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");// 提示框标题
		dialog.setMessage("正在加载,请稍后...");// 提示框消息
		dialog.setCancelable(false);
		progressLoading=CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(false);
		// The custom loading dialog is shown at once and cannot be cancelled by the user; only the
		// handler's dismiss closes it.
		progressLoading.show();
       
		btn_xuan = (TextView)findViewById(R.id.btn_xuan);//   课程选择
		btn_xuan.setOnClickListener(this);
		btn_back = (ImageView)findViewById(R.id.btn_back);//   返回
		btn_back.setOnClickListener(this);
		title= (FrameLayout)findViewById(R.id.title);//   透明度设置区域
		myscroll= (MyScrollView)findViewById(R.id.myscroll);//   滑动监听
		// Starting at the top keeps the title background in step with the scroll offset handled
		// just below.
		myscroll.smoothScrollTo(0,0);
		myscroll.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl,
					int oldt) {
				// Below 200 px the alpha works out to t itself: t=50 gives 50/200*200 = 50, and
				// t=150 gives 150. At 200 px or more it is fully opaque at 255.
				if(t<200){
					int s= (int) (new Float(t)/new Float(200)*200);
					Log.e("YJL", s+"");
		            title.getBackground().setAlpha(s);
				}else{
					title.getBackground().setAlpha(255);
				}
			}
		});
		mylist = (MyListView)findViewById(R.id.mylist);
		mytujianlist  = (MyListView)findViewById(R.id.mytujianlist);
		// The three in_ methods only build requests and add them to Volley queues. Volley runs the
		// network work on its own threads and delivers the callbacks on the main thread, so this
		// thread does little more than wait.
		new Thread(){
			public void run() {
				in_mylessData();//获取我的课程数据信息   
				in_tuijianData();//获取推荐数据信息
		        in_headData();//获取头部用户信息  				
				Message msg = new Message();
				try {
			    	// The lists are bound after this fixed 2000 ms wait whether or not the
			    	// responses have arrived. Rows that arrive later are added to the same list
			    	// objects.
			    	Thread.sleep(2000);//延时2000毫秒发送
		            myless_handlist.sendMessage(msg);
			    } catch (InterruptedException e) {
			    	e.printStackTrace();
			    }
			};
		}.start();		
		myless_handlist = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// head_item stays null until the header response has been parsed. If it comes
				// later, in_headData calls SetHeader once it sees mlAdapter set.
				if (head_item != null) {
					SetHeader();//    头像区域信息赋值
				}
				progressLoading.dismiss();
				// Each adapter receives the list object as it stands at this moment, so any swap
				// of the field afterward does not reach it.
				mlAdapter = new mLAdapter(MyLessonCenter.this, myless_listitem);//创建适配器
				mylist.setAdapter(mlAdapter);//绑定适配器到ListView组件
	             
				tjAdapter = new TjlAdapter(MyLessonCenter.this, tuijian_listitem);//创建适配器
				mytujianlist.setAdapter(tjAdapter);//绑定适配器到ListView组件
			}
		};
	}
	
	
	/** 
	 * 头部信息赋值
	 * */
	private void SetHeader() {	    
		// The views are looked up again on every call, which lets the method run from either the
		// handler or the late-response path.
		username = (TextView)this.findViewById(R.id.username);
		head_img = (CircularImage)this.findViewById(R.id.head_img);
		usermoney = (TextView)this.findViewById(R.id.usermoney);
		userclassnum = (TextView)this.findViewById(R.id.userclassnum);
		userCommentNum = (TextView)this.findViewById(R.id.userCommentNum);		
		kecheng = (LinearLayout)findViewById(R.id.kecheng);
		jinbi = (LinearLayout)findViewById(R.id.jinbi);
		pingjia = (LinearLayout)findViewById(R.id.pingjia);
		sex = (ImageView)findViewById(R.id.sex);
		signature = (TextView)findViewById(R.id.signature);
		coach_photo = (ImageView)findViewById(R.id.coach_photo);
		
		// pingjia gets a listener, but onClick has no case for it, so its taps fall to default and
		// do nothing.
		kecheng.setOnClickListener(this);
		jinbi.setOnClickListener(this);
		pingjia.setOnClickListener(this);
		
		username.setText((String) head_item.get("UserName"));
		
		// Appending the current time as a query string yields a different URL on each call, so an
		// image cache keyed on the URL never reuses an older avatar.
		String times = "?" + String.valueOf(System.currentTimeMillis());
		ImageLoader.getInstance().displayImage((String) head_item.get("UserHeadImg")+ times, head_img);//     头像信息
		usermoney .setText((String) head_item.get("UserMoney"));
		userclassnum .setText((String) head_item.get("UserClassNum"));
		userCommentNum.setText((String) head_item.get("UserCommentNum"));
		String signature_str =(String) head_item.get("UserSignature");
		// org.json's getString returns a JSON null as the text "null", so that text is swapped for
		// a placeholder signature.
		if (signature_str.equals("null")) {
			signature_str ="亲 还没发签名哦 (๑°ㅁ°๑)";
		}
		signature .setText(signature_str);
		signature.setTextColor(0x70F3F3F3);//半透明白色
		// The server sends UserSex as a string: "0" selects ur20, and any other value, including
		// an empty one, selects u481.
		if (((String) head_item.get("UserSex")).equals("0")) {
			
			sex.setImageResource(R.drawable.ur20);
		}else {
			sex.setImageResource(R.drawable.u481);
		}
		// Only the exact string "1" shows the coach badge; anything else removes it from layout
		// with GONE.
		if (((String) head_item.get("UserCoach")).equals("1")) {
			coach_photo.setVisibility(View.VISIBLE);
		}else {
			coach_photo .setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取我的课程数据信息 
	 */
	private void in_mylessData() {
	        //创建一个请求队列
	        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
	        // Always requests PageNo=1, so only the first page of the user's courses is loaded.
	        String strUrl = "http://coursehub.example/index.php?g=home&m=course&a=user&UserId="+UserID+"&PageNo=1";
	        StringRequest stringRequest = new StringRequest(strUrl, 
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                        Log.i("TAG", "成功StringRequest");
	                        try {
	                            // The body must be a top-level JSON array. Each listed field is
	                            // copied as a string, and a missing key throws JSONException. That
	                            // exception is caught below, so rows already added stay in the
	                            // list.
	                            JSONArray arr = new JSONArray(response);
								if (arr.length()>0) {
									System.out.println("---response@"+arr);
									for (int i = 0; i < arr.length(); i++) {
									JSONObject jsonObject = (JSONObject) arr.get(i);
									myless_list = new HashMap<String, Object>();
									myless_list.put("Class_Id", jsonObject.getString("Class_Id"));
									myless_list.put("Class_Name", jsonObject.getString("Class_Name"));
									myless_list.put("Class_Content", jsonObject.getString("Class_Content"));
									myless_list.put("Class_Cycle", jsonObject.getString("Class_Cycle"));
									myless_list.put("Class_OtherImg", jsonObject.getString("Class_OtherImg"));
									myless_list.put("Class_Img", jsonObject.getString("Class_Img"));
									myless_list.put("Class_VideoPath", jsonObject.getString("Class_VideoPath"));
									myless_listitem.add(myless_list);
									}			
								}else {
									// Setting the field to null leaves any list already handed to
									// an adapter unchanged.
									myless_listitem = null;
								}
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        // Failures are only logged, so the lists keep whatever they held and
	                        // the handler still binds them after the delay.
	                        Log.e("TAG", "失败StringRequest");
	                    }
	                });
	        //将请求添加到请求队列中
	        mRequestQueue.add(stringRequest);
	}
	
	
	/**
	 * 获取我的推荐直播课程数据信息 
	 */
	private void in_tuijianData() {
	 //创建一个请求队列
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        // Unlike the other two requests, this one carries no user id.
        String strUrl = "http://coursehub.example/index.php?g=home&m=course&a=recommend";
        StringRequest stringRequest = new StringRequest(strUrl, 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", "成功StringRequest");
                        try {
                            JSONArray arr = new JSONArray(response);
							if (arr.length()>0) {
								System.out.println("---response@"+arr);
								for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								tuijian_item = new HashMap<String, Object>();
								tuijian_item.put("ID", jsonObject.getString("ID"));
								tuijian_item.put("ClassName", jsonObject.getString("ClassName"));
								tuijian_item.put("ClassSection", jsonObject.getString("ClassSection"));
								tuijian_item.put("ClassLesson", jsonObject.getString("ClassLesson"));
								tuijian_item.put("ClassPrice", jsonObject.getString("ClassPrice"));
								tuijian_item.put("ClassKcal", jsonObject.getString("ClassKcal"));
								tuijian_item.put("Subject_Id", jsonObject.getString("Subject_Id"));
								tuijian_item.put("Subject_Name", jsonObject.getString("Subject_Name"));
								tuijian_item.put("Subject_Cate", jsonObject.getString("Subject_Cate"));
								tuijian_item.put("Subject_Img", jsonObject.getString("Subject_Img"));
								tuijian_item.put("Subject_Content", jsonObject.getString("Subject_Content"));
								tuijian_item.put("Subject_Money", jsonObject.getString("Subject_Money"));
								tuijian_item.put("Subject_VideoPath", jsonObject.getString("Subject_VideoPath"));
								tuijian_item.put("Subject_ComNum", jsonObject.getString("Subject_ComNum"));
								tuijian_item.put("Subject_Cycle", jsonObject.getString("Subject_Cycle"));
								tuijian_item.put("Subject_Intro", jsonObject.getString("Subject_Intro"));
								tuijian_item.put("IsBuy", jsonObject.getString("IsBuy"));
								tuijian_listitem.add(tuijian_item);
								}			
							}else {
								// An empty array nulls the field here in the same way as in
								// in_mylessData.
								tuijian_listitem = null;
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
        //将请求添加到请求队列中
        mRequestQueue.add(stringRequest);
	}
	
	
	/**
	 * 获取头部用户信息数据
	 */
	private void in_headData() {
	 //创建一个请求队列
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        String strUrl = "http://coursehub.example/index.php?g=home&m=user&a=course&UserId="+UserID;
        StringRequest stringRequest = new StringRequest(strUrl, 
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG", "成功StringRequest");
                        try {
                            JSONArray arr = new JSONArray(response);
							if (arr.length()>0) {
								System.out.println("---response@"+arr);
								for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObject = (JSONObject) arr.get(i);
								// A new map is created per array element, so with several elements
								// the last one ends up in head_item.
								head_item = new HashMap<String, Object>();
								head_item.put("UserName", jsonObject.getString("UserName"));
								head_item.put("UserSex", jsonObject.getString("UserSex"));
								head_item.put("UserHeadImg", jsonObject.getString("UserHeadImg"));
								head_item.put("UserMoney", jsonObject.getString("UserMoney"));
								head_item.put("UserClassNum", jsonObject.getString("UserClassNum"));
								head_item.put("UserSignature", jsonObject.getString("UserSignature"));
								head_item.put("UserCommentNum", jsonObject.getString("UserCommentNum"));
								head_item.put("UserCoach", jsonObject.getString("UserCoach"));
								head_listitem.add(head_item);
								// A non-null mlAdapter means the delayed handler has already run
								// without header data. The header is filled here instead, on the
								// main thread where Volley delivers.
								if (mlAdapter != null) {
									SetHeader();//    数据晚于延时到达时在此赋值
								}
								}			
							}else {
								head_listitem = null;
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
        //将请求添加到请求队列中
        mRequestQueue.add(stringRequest);
	}
	
	@Override
	public void onClick(View v) {
		// The branches route by view id. kecheng opens MyLessList, jinbi opens MoneyRecharge,
		// btn_xuan opens LessonCenter, and both back ids finish this screen.
		switch (v.getId()) {
		case R.id.kecheng:// 我的课程
			Intent intent_userclassnum = new Intent(this,MyLessList.class);
			startActivity(intent_userclassnum);
			break;
		case R.id.jinbi:// 我的金币
			Intent intent_usermoney = new Intent(this,MoneyRecharge.class);
			startActivity(intent_usermoney);
			break;
		case R.id.btn_xuan:
			Intent xuan_userCommentNum = new Intent(this,LessonCenter.class);
			startActivity(xuan_userCommentNum);
			break;
		case R.id.go_back:// 返回
			finish();
			break;
		case R.id.btn_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	
}
