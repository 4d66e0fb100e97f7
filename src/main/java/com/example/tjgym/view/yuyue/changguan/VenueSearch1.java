/*
 * Shows the venue-booking menu and tracks which district the device is in, using the Baidu
 * location SDK. onCreate reads the user ID from the local database, wires the click targets,
 * configures the location client and starts it. The inner listener then receives repeated fixes.
 * It writes latitude and longitude into MyApplication's static fields, which VenueSearchList reads
 * when it builds its search URL. It also shows the district in tv_loc_gps and keeps the last
 * non-null district in arese. The "all can try" button passes arese on to VenueBooking2, and
 * onDestroy unregisters the listener and stops the client.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.BaiduGetStreet;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;

import java.util.Map;

public class VenueSearch1 extends Activity implements View.OnClickListener{

	private Button back_button;
	private Button btn_all_can_try;
	private Button btn_indoor_football;
	private Button btn_natatorium;
	private Button basketball;  //篮球
	private Button yumaoqiu;    //羽毛球
	private ImageView iv_venuebook;
	
	private LinearLayout fabu;
	private TextView btn_bespeak_w;
	private RelativeLayout btn_bespeak_p;
	private RelativeLayout showmain;
	private RelativeLayout ll_bottom_menu_mine;
	private TextView tv_loc_gps;
	private RelativeLayout activi;
	private LinearLayout lesson;
	
	// 百度定位
	public LocationClient mLocationClient = null;
	/**
	 * Created when the field is initialised, so the same instance is registered in onCreate and
	 * unregistered in onDestroy; unregistering needs that same reference.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Last non-null district reported by the listener. It stays null until a fix with a district
	 * arrives, and that null is what VenueBooking2 receives if the button is pressed earlier.
	 */
	public String arese;
	public BaiduGetStreet baiduGetStreet;
	
	private String userID;//用户ID
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		setContentView(R.layout.activity_venue_search);
		
		// The client must exist before initLocation and registerLocationListener run, because both
		// dereference mLocationClient.
		mLocationClient = new LocationClient( getApplicationContext() ); 
		
		UserService service=new UserDao(VenueSearch1.this);
		//从数据库获取userid
		String[] params=new String[]{"1"};
		// Looks up the user row with the parameter "1" and takes its "UserID" entry from the
		// returned map.
		Map<String, String>paramsMap=service.vewUser(params);
		userID=paramsMap.get("UserID");
		
		initView();
		// Options are applied before start(), so the first request already uses them.
		initLocation();
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();

	}
	
	@Override
	protected void onDestroy() {
		// Undoes onCreate in reverse order: the listener is detached first, then the client is
		// stopped.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll is Baidu's own coordinate system, so the latitude and longitude stored in
		// MyApplication are Baidu coordinates rather than raw GPS values.
		option.setCoorType("bd09ll");
		// A non-zero span makes the SDK repeat requests, so onReceiveLocation and the label update
		// run about once per second while the activity lives.
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		// Address data is requested so that getCity, getStreet and getDistrict in the listener can
		// carry values.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果
		option.setIgnoreKillProcess(false);// 可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
		option.SetIgnoreCacheException(false);// 可选，设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 可选，设置是否需要过滤GPS仿真结果
		mLocationClient.setLocOption(option);
	}
	
		//	（馆）初始化控件的方法     
		private void initView() {
			
			ll_bottom_menu_mine = (RelativeLayout) findViewById(R.id.ll_bottom_menu_mine);
			ll_bottom_menu_mine.setOnClickListener(this);
			
			showmain = (RelativeLayout) findViewById(R.id.showmain);
			showmain.setOnClickListener(this);
			
			lesson = (LinearLayout) findViewById(R.id.lesson);
			lesson.setOnClickListener(this);
			
			iv_venuebook = (ImageView) findViewById(R.id.iv_venuebook);
			iv_venuebook.setImageResource(R.drawable.yueyue11);

			tv_loc_gps = (TextView) findViewById(R.id.tv_loc_gps);
			
			btn_all_can_try = (Button) findViewById(R.id.btn_all_can_try);
			btn_indoor_football = (Button) findViewById(R.id.btn_indoor_football);
			btn_natatorium = (Button) findViewById(R.id.btn_natatorium);
			basketball = (Button) findViewById(R.id.basketball);
			yumaoqiu = (Button) findViewById(R.id.yumaoqiu);
			back_button = (Button) findViewById(R.id.back_shouye);

			tv_loc_gps.setOnClickListener(this);
			btn_all_can_try.setOnClickListener(this);
			btn_indoor_football.setOnClickListener(this);
			btn_natatorium.setOnClickListener(this);
			basketball.setOnClickListener(this);
			yumaoqiu.setOnClickListener(this);
	
		}
	
		//未登陆时需要调用登录的提醒        
		public void go_login() {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("是否登录");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(VenueSearch1.this,MainActivity.class));
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog Captchabuilder = builder.create();
			Captchabuilder.show();			
		}
				
	
		@Override
		public void onClick(View v) {
			// Only lesson, "all can try", showmain and the mine tab navigate; the football,
			// basketball, badminton and swimming buttons only show a "coming soon" toast.
			switch (v.getId()) {
			//（馆）跳转课程界面
			case R.id.lesson:		
				startActivity(new Intent(this,LessonCenter.class));
				break;
			case R.id.btn_all_can_try:		
				// arese goes along as the "arese" extra, and it may still be null if no district
				// has been received yet.
				startActivity(new Intent(this,VenueBooking2.class).putExtra("arese", arese));  //全部可约
				
				break;	
			case R.id.btn_indoor_football:
				Toast.makeText(this, "足球场即将开放，敬请期待", Toast.LENGTH_SHORT).show();
				break;	
				
			case R.id.basketball:		
				Toast.makeText(this, "篮球场即将开放，敬请期待", Toast.LENGTH_SHORT).show();
				break;		
			case R.id.yumaoqiu:		
				Toast.makeText(this, "羽毛球馆即将开放，敬请期待", Toast.LENGTH_SHORT).show();
				break;		
				
			case R.id.btn_natatorium:
				
				Toast.makeText(this, "游泳馆即将开放，敬请期待", Toast.LENGTH_SHORT).show();
				break;
				
			case R.id.showmain:
				startActivity(new Intent(this,ShowMain.class));
				break;
				
			case R.id.ll_bottom_menu_mine:
				startActivity(new Intent(this,ActivityMine.class));
				break;

			default:
				break;
			}
		}	
		
		

		/*
		 * 百度定位
		 */
		class MyLocationListener implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {

				String city = location.getCity()/* 城市 */;
				String street = location.getStreet()/* 街道 */;
				String addrStr = location.getAddrStr()/* 地址 */;

				String name = location.getBuildingName()/* 标志性建筑物 */;
				String Country = location.getCountry() /* 国家 */;
				String province = location.getProvince()/* 省 */;
				
				String area = location.getDistrict()/* 区 域*/;
				
				String Describe = location.getLocationDescribe()/* 描述 */;

				// Boxed Doubles are unboxed into the static fields in MyApplication, which are
				// shared with other screens.
				Double weidu = location.getLatitude();
				Double jindu = location.getLongitude();
				MyApplication.jindu = jindu;
				MyApplication.weidu = weidu;
				
				Log.e("精度：", weidu + "");
				Log.e("精度：", jindu + "");
				Log.e("string", city + ":" + street + ":" + addrStr + ":"
						+ name + ":" + Country + ":" + province + ":" + "s6");
				
				// A fix without a district leaves arese unchanged, but the label below is set to
				// whatever this fix returned, so the two can differ.
				if (area != null) {
					arese = area;
				}
				tv_loc_gps.setText(area);
			}

		}

		
}
