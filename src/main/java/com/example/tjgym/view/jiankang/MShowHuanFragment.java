/*
 * Wristband screen: it shows today's steps, calories, distance and heart rate, the step goal and
 * the best step count, and pairs with the band over Bluetooth LE. Today's values are first fetched
 * from the server one parameter at a time, then replaced by onStepChange whenever the band
 * reports, and that callback also uploads them. The goal, the best step count and the last paired
 * device are kept per user in the local ShowHuanWalk.db and looked up by User_Id. Scanning is
 * guarded by mScanning and mFound and ended by a delayed stopScan; band callbacks are posted to
 * mHandler before they touch any view.
 */
package com.example.tjgym.view.jiankang;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.config.NetConfig;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.jiankang.bean.ShouHuan;
import com.example.tjgym.view.jiankang.bean.ShouHuanDevice;
import com.example.tjgym.view.jiankang.bean.ShouHuanMaxstep;
import com.example.tjgym.view.jiankang.shouhuanpressed.ColuliActivity;
import com.example.tjgym.view.jiankang.shouhuanpressed.MainLuchen;
import com.example.tjgym.view.jiankang.shouhuanpressed.ShouHuanStepActivity;
import com.example.tjgym.view.jiankang.shouhuanpressed.SleepActivity;
import com.example.tjgym.view.jiankang.shouhuanpressed.XinlvActivity;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DeviceScanInterfacer;
import com.yc.peddemo.sdk.StepChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/** 手环页：配对手环，显示今日步数、目标步数、热量、路程、心率、睡眠，点击进入各详情页 */
public class MShowHuanFragment extends Fragment implements OnClickListener, DeviceScanInterfacer, StepChangeListener {
	/**
	 * Ten seconds in milliseconds, as passed to postDelayed.
	 */
	private static final long SCAN_PERIOD = 10000;// 搜索手环的时长
	/**
	 * Shown when the database has no ShouHuan row for this user.
	 */
	private static final int DEFAULT_GOAL = 8000;// 没设置过时的目标步数

	private TextView tv_state, tv_connect, tv_step, tv_max_step, tv_goal, tv_calorie, tv_distance, tv_xinlv, tv_sleep;
	private String UserID;
	/**
	 * Taken from the "search" argument; only the exact string "true" starts an automatic scan.
	 */
	private String search;
	private DbManager mDbmanager;
	private BLEServiceOperate mBLEServiceOperate;
	private RequestQueue mRequestQueue;
	private Handler mHandler = new Handler();
	/**
	 * True from startLeScan until stopScan runs or a device is found; scan returns early while it
	 * is set, so scans never overlap.
	 */
	private boolean mScanning;
	/**
	 * Set when the first device of a scan is handled, so later scan results are ignored and the
	 * timeout shows no failure message.
	 */
	private boolean mFound;
	// 睡眠只从手环读取，未连接手环时都是0
	private String DeepSleepHour = "0", DeepSleepMiniter = "0", LightSleepHour = "0", LightSleepMiniter = "0",
			SleepAwakeCount = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shou_huan, container, false);
		if (getArguments() != null) {
			search = getArguments().getString("search");
		}
		UserService service1 = new UserDao(getActivity());
		String[] userno = {"1"};
		UserID = (String) service1.vewUser(userno).get("UserID");
		DbManager.DaoConfig mDaoconfig = new DbManager.DaoConfig();
		mDaoconfig.setDbName("ShowHuanWalk.db");
		try {
			mDbmanager = x.getDb(mDaoconfig);
		} catch (DbException e) {
			e.printStackTrace();
		}
		mRequestQueue = Volley.newRequestQueue(getActivity());
		// The fragment registers itself with this shared helper for both scan results and step
		// changes.
		mBLEServiceOperate = BLEServiceOperate.getInstance(getActivity().getApplicationContext());
		mBLEServiceOperate.setDeviceScanListener(this);
		mBLEServiceOperate.setStepChangeListener(this);
		// initView must run before initData and connect, because both write to the text views it
		// looks up.
		initView(view);
		initData();
		// 连过的手环直接连接，从首页打开蓝牙后进来的就搜索手环
		ShouHuanDevice device = findDevice();
		// A remembered device wins: it is connected even when search is "true", and no scan
		// starts.
		if (device != null) {
			connect(device.device_adress);
		} else if ("true".equals(search)) {
			scan();
		}
		return view;
	}

	private void initView(View view) {
		tv_state = (TextView) view.findViewById(R.id.shouhuan_state);
		tv_connect = (TextView) view.findViewById(R.id.shouhuan_connect);
		tv_step = (TextView) view.findViewById(R.id.shouhuan_step);
		tv_max_step = (TextView) view.findViewById(R.id.shouhuan_max_step);
		tv_goal = (TextView) view.findViewById(R.id.shouhuan_goal);
		tv_calorie = (TextView) view.findViewById(R.id.shouhuan_calorie);
		tv_distance = (TextView) view.findViewById(R.id.shouhuan_distance);
		tv_xinlv = (TextView) view.findViewById(R.id.shouhuan_xinlv);
		tv_sleep = (TextView) view.findViewById(R.id.shouhuan_sleep);
		// Shows the connection text kept in the application object, so a state set by an earlier
		// connect carries over.
		tv_state.setText(MyApplication.state_conected);
		tv_sleep.setText(LightSleepHour + "小时" + LightSleepMiniter + "分");
		tv_connect.setOnClickListener(this);
		tv_goal.setOnClickListener(this);
		view.findViewById(R.id.shouhuan_line_step).setOnClickListener(this);
		view.findViewById(R.id.shouhuan_line_calorie).setOnClickListener(this);
		view.findViewById(R.id.shouhuan_line_distance).setOnClickListener(this);
		view.findViewById(R.id.shouhuan_line_xinlv).setOnClickListener(this);
		view.findViewById(R.id.shouhuan_line_sleep).setOnClickListener(this);
		ShouHuan shouHuan = findGoal();
		// With no stored goal the view shows 8000.
		tv_goal.setText(String.valueOf(shouHuan == null ? DEFAULT_GOAL : shouHuan.getWalk_Target()));
		ShouHuanMaxstep maxstep = findMaxStep();
		if (maxstep != null) {
			tv_max_step.setText("最高 " + maxstep.maxStep + " 步");
		}
	}

	/** 今天的步数、热量、路程、心率：各项近七天的数据里第一条是今天 */
	private void initData() {
		// One request goes out per parameter; responses may arrive in any order, which is harmless
		// because each updates only its own view.
		for (final String canshu : new String[]{"steps", "step_calorie", "distance", "heart_rate"}) {
			// canshu is both the query value and the JSON key read from the response.
			String strUrl = NetConfig.SHOUHUAN_XQ + UserID + "&canshu=" + canshu;
			StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONArray jsonArray = new JSONArray(response);
						// Only the first object is read; an empty array, an empty string or the
						// text "null" all end up as "0".
						String value = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getString(canshu) : "";
						if (value.equals("") || value.equals("null")) {
							value = "0";
						}
						showToday(canshu, value);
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
	}

	private void showToday(String canshu, String value) {
		if (canshu.equals("steps")) {
			tv_step.setText(value);
			// The server's step count for today also goes through the best-step check.
			saveMaxStep(Integer.parseInt(value));
		} else if (canshu.equals("step_calorie")) {
			tv_calorie.setText(value);
		} else if (canshu.equals("distance")) {
			// Distance is shown with two decimals, so "3.456" becomes 3.46.
			tv_distance.setText(String.format("%.2f", Float.valueOf(value)));
		} else {
			// Every parameter not matched above, here heart_rate, goes to the heart rate view.
			tv_xinlv.setText(value);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping connect starts a new scan; scan ignores the tap while one is already running.
		case R.id.shouhuan_connect:
			scan();
			break;
		case R.id.shouhuan_goal:
			showGoalDialog();
			break;
		case R.id.shouhuan_line_step:
			startActivity(new Intent(getActivity(), ShouHuanStepActivity.class));
			break;
		case R.id.shouhuan_line_calorie:
			startActivity(new Intent(getActivity(), ColuliActivity.class));
			break;
		case R.id.shouhuan_line_distance:
			startActivity(new Intent(getActivity(), MainLuchen.class));
			break;
		case R.id.shouhuan_line_xinlv:
			startActivity(new Intent(getActivity(), XinlvActivity.class));
			break;
		case R.id.shouhuan_line_sleep:
			// The sleep values go to SleepActivity as string extras, under the same names as the
			// fields.
			Intent intent = new Intent(getActivity(), SleepActivity.class);
			intent.putExtra("DeepSleepHour", DeepSleepHour);
			intent.putExtra("DeepSleepMiniter", DeepSleepMiniter);
			intent.putExtra("LightSleepHour", LightSleepHour);
			intent.putExtra("LightSleepMiniter", LightSleepMiniter);
			intent.putExtra("SleepAwakeCount", SleepAwakeCount);
			startActivity(intent);
			break;
		}
	}

	/** 搜索手环，SCAN_PERIOD 后还没找到就停止并提示 */
	private void scan() {
		if (mScanning) {
			return;
		}
		mScanning = true;
		// Reset so this scan can accept a new device and report failure if none is found.
		mFound = false;
		tv_state.setText("正在搜索手环...");
		mBLEServiceOperate.startLeScan();
		// A scan that finds nothing ends only through this timeout; a found device cancels it.
		mHandler.postDelayed(stopScan, SCAN_PERIOD);
	}

	/**
	 * Runs after SCAN_PERIOD unless LeScanCallback removed it first; the failure text and toast
	 * appear only when no device was found.
	 */
	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			mScanning = false;
			mBLEServiceOperate.stopLeScan();
			if (!mFound) {
				tv_state.setText("未发现手环");
				Toast.makeText(getActivity(), "未发现手环，请确认手环已打开并靠近手机", Toast.LENGTH_LONG).show();
			}
		}
	};

	/** 搜到手环：停止搜索，记下这个手环并连接 */
	@Override
	public void LeScanCallback(final BluetoothDevice device, int rssi) {
		// The result is posted to mHandler so the checks and view updates run in order on the
		// handler's thread; the mFound test lets only the first device through.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mFound) {
					return;
				}
				mFound = true;
				mScanning = false;
				// Removing the pending stopScan keeps it from firing later and ending a newer scan
				// early.
				mHandler.removeCallbacks(stopScan);
				mBLEServiceOperate.stopLeScan();
				// The device is saved before connecting, so the next visit connects to it directly
				// even if this connect fails.
				saveDevice(device.getAddress(), device.getName());
				connect(device.getAddress());
			}
		});
	}

	private void connect(String address) {
		// The shared state becomes "已连接" only when connect returns true; otherwise the previous
		// state text is shown again.
		if (mBLEServiceOperate.connect(address)) {
			MyApplication.state_conected = "已连接";
		}
		tv_state.setText(MyApplication.state_conected);
	}

	/** 手环计步：显示并上传今天的步数、路程、热量 */
	@Override
	public void onStepChange(final int steps, final float distance, final int calories) {
		// Step changes are posted to mHandler before any view is updated.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tv_step.setText(String.valueOf(steps));
				tv_distance.setText(String.format("%.2f", distance));
				tv_calorie.setText(String.valueOf(calories));
				saveMaxStep(steps);
				// Each step change sends one upload, e.g. steps=1200, step_calorie=48 and
				// distance=0.85 appended after the user ID.
				String strUrl = NetConfig.SHOUHUAN_SHAGNCHUAN + UserID + "&steps=" + steps + "&step_calorie="
						+ calories + "&distance=" + distance;
				StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("手环上传", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
				mRequestQueue.add(stringRequest);
			}
		});
	}

	private void showGoalDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goal_step, null);
		final EditText goal_step_edit = (EditText) view.findViewById(R.id.goal_step_edit);
		// The dialog opens with the goal currently shown.
		goal_step_edit.setText(tv_goal.getText());
		new AlertDialog.Builder(getActivity()).setTitle("设置目标步数").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String goal = goal_step_edit.getText().toString().trim();
						// An empty entry closes the dialog without changing the goal.
						if (goal.equals("")) {
							return;
						}
						setGoal(Integer.parseInt(goal));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 目标步数存在本地数据库，并告诉后台 */
	private void setGoal(int goal) {
		ShouHuan shouHuan = findGoal();
		// The first goal creates a row for this user; later goals update that same row.
		if (shouHuan == null) {
			shouHuan = new ShouHuan();
			shouHuan.setUser_Id(UserID);
		}
		shouHuan.setWalk_Target(goal);
		try {
			// The local value and the view change even when the server request below fails.
			mDbmanager.saveOrUpdate(shouHuan);
		} catch (DbException e) {
			e.printStackTrace();
		}
		tv_goal.setText(String.valueOf(goal));
		String strUrl = NetConfig.SHOUHUAN_GOAL_STEP + UserID + "&foot_step=" + goal;
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Success means result "1" in a JSON object; the getActivity check skips the
					// toast once the fragment is detached.
					if (new JSONObject(response).getString("result").equals("1") && getActivity() != null) {
						Toast.makeText(getActivity(), "目标步数已设置", Toast.LENGTH_SHORT).show();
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

	private ShouHuan findGoal() {
		try {
			// Returns null when the user has no row, and also when the query throws.
			return mDbmanager.selector(ShouHuan.class).where("User_Id", "=", UserID).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	private ShouHuanMaxstep findMaxStep() {
		try {
			return mDbmanager.selector(ShouHuanMaxstep.class).where("User_Id", "=", UserID).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 记下走得最多的一天的步数 */
	private void saveMaxStep(int steps) {
		// Keeps the largest value seen: 9000 after 7000 is saved, while 5000 or an equal 9000
		// after 9000 is ignored.
		ShouHuanMaxstep maxstep = findMaxStep();
		if (maxstep == null) {
			maxstep = new ShouHuanMaxstep();
			maxstep.User_Id = UserID;
		} else if (maxstep.maxStep >= steps) {
			return;
		}
		maxstep.maxStep = steps;
		try {
			mDbmanager.saveOrUpdate(maxstep);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The label changes only when a new best is saved.
		tv_max_step.setText("最高 " + steps + " 步");
	}

	private ShouHuanDevice findDevice() {
		try {
			return mDbmanager.selector(ShouHuanDevice.class).where("User_Id", "=", UserID).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void saveDevice(String address, String name) {
		// There is one device row per user, so pairing another band overwrites its address and
		// name.
		ShouHuanDevice device = findDevice();
		if (device == null) {
			device = new ShouHuanDevice();
			device.User_Id = UserID;
		}
		device.device_adress = address;
		device.device_name = name;
		try {
			mDbmanager.saveOrUpdate(device);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// The timeout is removed first so it cannot update views that are being torn down; a
		// running scan is stopped directly.
		mHandler.removeCallbacks(stopScan);
		if (mScanning) {
			mScanning = false;
			mBLEServiceOperate.stopLeScan();
		}
		super.onDestroyView();
	}
}
