/*
 * Shows one booking's details and lets the user go back, call the venue or cancel the booking. All
 * the details arrive as string extras of the starting intent. initView copies the extras into
 * fields and views and picks the status text, colors and visible controls from the State extra. A
 * cancel tap shows a progress dialog and starts a thread that queues a Volley request carrying the
 * booking id. A parsed reply is posted to mHandler as message 1 with the server's result code, and
 * the handler dismisses the dialog, shows a toast and closes the activity. A network error instead
 * dismisses the dialog and shows a toast without closing.
 */
package com.example.tjgym.view.find.mypackage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;

import org.json.JSONArray;
import org.json.JSONException;

// 预约状态界面
@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class ReservationState extends Activity implements View.OnClickListener {

	private TextView button_erweima;// 显示二维码的按钮
	private ImageView go_back;// 返回的按钮

	private TextView ClubName;// 场馆名字
	private TextView ToTime;// 预约时间
	private TextView State;// 预约状态
	private ImageView State_pic;//预约状态图标
	private TextView clubname;// 场馆名字
	private TextView clubadress;// 场馆地址
	private ImageView ClubTel;// 电话图片

	private TextView CodeNum;
	private ImageView CodePic;

	private String reservation_Id;
	private String state;// 状态
	private String toTime;// 时间
	private String clubName;// 场馆名字

	private String codeNum;// 二维码文字
	private String codePic;// 二维码图片

	private String clubAddress;// 场馆地址

	private RequestQueue mRequestQueue;

	private String clubTel;// 拨打电话

	// 取消场馆
	private TextView tv_cancel_venue;
	private Handler mHandler = null;// 取消预约线程handler
	private CustomProgressDialog progressLoading = null;// 取消预约进度条
	// Set from the Reservation_Id extra in initView and inserted into the cancel URL; it holds -1
	// only until then.
	private int reservation_Id_int = -1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_state);
		// Created once here and shared by the handler and the Volley error listener.
		progressLoading = CustomProgressDialog.createDialog(this);
		progressLoading.setMessage("");
		progressLoading.setCancelable(true);

		button_erweima = (TextView) findViewById(R.id.button_erweima);
		button_erweima.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("预约订单详情");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏

		// One queue per activity; CancelVenue adds its request to it.
		mRequestQueue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView() {
		
		reservation_Id=getIntent().getStringExtra("Reservation_Id");
		// Reservation_Id must be a decimal integer string, or parseInt throws
		// NumberFormatException before any view is set up.
		reservation_Id_int=Integer.parseInt(reservation_Id);
		clubName = getIntent().getStringExtra("ClubName");// 场馆名字
		toTime = getIntent().getStringExtra("ToTime");// 预约时间
		state = getIntent().getStringExtra("State");// 预约状态
		codeNum = getIntent().getStringExtra("CodeNum");// 二维码文字
		codePic = getIntent().getStringExtra("CodePic");// 二维码图片
		clubAddress = getIntent().getStringExtra("ClubAddress");// 场馆地址
		clubTel = getIntent().getStringExtra("ClubTel");// 拨打电话

		ClubName = (TextView) findViewById(R.id.ClubName);// 场馆名字
		ToTime = (TextView) findViewById(R.id.ToTime);// 预约时间
		State = (TextView) findViewById(R.id.State);// 预约状态
		State_pic=(ImageView) findViewById(R.id.State_pic);//预约状态图标

		clubname = (TextView) findViewById(R.id.clubname);// 场馆名字
		clubadress = (TextView) findViewById(R.id.clubadress);// 场馆地址
		go_back = (ImageView) findViewById(R.id.go_back);// 返回按钮
		ClubTel = (ImageView) findViewById(R.id.ClubTel);// 电话图标

		// 取消场馆
		tv_cancel_venue = (TextView) findViewById(R.id.tv_cancel_venue);
		tv_cancel_venue.setOnClickListener(this);

		go_back.setOnClickListener(this); // 返回按钮
		ClubTel.setOnClickListener(this); // 电话按钮

		ClubName.setText(clubName);
		ToTime.setText(toTime);
		// 预约状态（0待签到，1完成，其他旷课）
		String str_state;
		// equals is called on state, so the extra must be non-null. "0" shows the cancel link and
		// hides the status icon, while "1" hides the link and shows the icon.
		if (state.equals("0")) {
			tv_cancel_venue.setVisibility(View.VISIBLE);
			str_state="待签到";
			ToTime.setTextColor(Color.parseColor("#eb6878"));
			State_pic.setVisibility(View.GONE);
		} else if (state.equals("1")) {
			tv_cancel_venue.setVisibility(View.GONE);
			str_state="已完成";
			State_pic.setVisibility(View.VISIBLE);
			ToTime.setTextColor(Color.parseColor("#464b4c"));
		}else {
			str_state="旷课";
			ToTime.setTextColor(Color.parseColor("#464b4c"));
		}
		State.setText(str_state);
		clubname.setText(clubName);
		clubadress.setText(clubAddress);

		// Created on the main thread, so messages sent from the response listener are handled
		// there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 取消预约
				case 1:
					progressLoading.dismiss();
					// msg.obj holds the boxed int taken from the JSON Result field.
					int cancel_result = (Integer) msg.obj;
					if (cancel_result == 1000) {// 成功
						Toast.makeText(ReservationState.this, "取消预约成功",
								Toast.LENGTH_SHORT).show();
					} else if (cancel_result == 1001) {// 失败
						Toast.makeText(ReservationState.this, "取消预约失败", Toast.LENGTH_SHORT).show();
					}
					// Finishes after any code, including values other than 1000 and 1001, which
					// get no toast.
					finish();
					break;
				}
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.go_back:

			finish();
			break;

		// 拨打电话
		case R.id.ClubTel:
			// clubTel is appended unchanged after "tel:".
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + clubTel));
			// 仅在已获得拨打电话权限时发起呼叫
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				// Without the CALL_PHONE permission granted the tap does nothing, and no
				// permission request is made.
				startActivity(intent);
			}
			break;

		// 取消场馆
		case R.id.tv_cancel_venue:
			// The dialog is dismissed when a parsed reply reaches the handler or the request fails;
			// bad JSON leaves it up until the user cancels it.
			progressLoading.show();
			// The thread only builds and queues the request. Volley performs the network call on
			// its own threads and delivers the callbacks on the main thread.
			new Thread(new CancelVenue()).start();

			break;

		default:
			break;
		}
	}

	// 取消预约
	public class CancelVenue implements Runnable {
		@Override
		public void run() {
			// The id is the integer parsed in initView, appended as the id query parameter.
			String url = "http://booking.example/index.php?g=home&m=reservation&a=cancel&id="
					+ reservation_Id_int;
			StringRequest jsonArrayRequest = new StringRequest(url.trim(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// The reply must be a JSON array, and only the first object's
								// integer Result is read; for example, [{"Result":1000}] yields
								// 1000.
								JSONArray jsonArray = new JSONArray(response);
								int cancel_result = jsonArray.getJSONObject(0).getInt("Result");// 1000,取消成功
								// 1001,取消失败

								Message msg = new Message();
								msg.what = 1;
								msg.obj = cancel_result;
								// Routing through mHandler keeps the dismissal, toast and finish
								// in one place.
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Unlike the handler path, this does not finish, so the user stays on
							// the page and can tap cancel again.
							progressLoading.dismiss();
							Toast.makeText(ReservationState.this, "取消预约失败", Toast.LENGTH_SHORT).show();
						}
					});
			mRequestQueue.add(jsonArrayRequest);
		}
	}

}
