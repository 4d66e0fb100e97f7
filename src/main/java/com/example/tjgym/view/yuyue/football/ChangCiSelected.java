/*
 * Lets the user pick one of up to seven pitch slots for a chosen date and time period, then submit
 * a booking. onCreate reads the venue, date and period from the bundle and loads the local user
 * record for the user id and default contacts. It then wires the views and fetches slot states.
 * getChangci fills zhuangtai and shows or hides buttons, showChangci repaints from zhuangtai and
 * changciSelected, and submit validates input before yuyue sends the booking. The button listeners
 * and both network callbacks share the selection and the state array.
 */
package com.example.tjgym.view.yuyue.football;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场次选择：FootballBooking 选好日期和时间段后打开（Bundle: ID, Xiu_F_Name, yearMonthDay,
 * day_select, shijianduanselected）。显示该时间段的各个场次（灰色为已被预约或商家已关闭），
 * 选一个场次、填写联系人后提交预约，成功后进入我的足球场预约。
 */
public class ChangCiSelected extends Activity {

	/**
	 * Response keys for slots 1 to 7 in button order, so index i here matches btns[i] and
	 * zhuangtai[i].
	 */
	private static final String[] CHANGCI_KEYS = { "S_yi", "S_er", "S_san", "S_si", "S_wu", "S_liu", "S_qi" };

	private RequestQueue mRequestQueue;
	private String ID;// 场馆ID
	private String Xiu_F_Name;
	private String yearMonthDay;// yyyyMMdd
	private String day_select;// 上午/下午/晚上
	private String shijianduanselected;// 时间段
	private String UserID;
	private Map<String, Object> user;

	private Button[] btns;
	/**
	 * Per-slot state indexed 0 to 6. A value of 1 blocks selection and paints the button grey, and
	 * any other value counts as free. Slots past the venue's total are forced to 1, so they can
	 * never be chosen.
	 */
	private int[] zhuangtai = new int[7];// 1 已被预约或关闭
	/**
	 * Holds the 1-based slot number, so slot 3 is stored as 3 while its state sits at
	 * zhuangtai[2]. A value of 0 means nothing is chosen and blocks submission.
	 */
	private int changciSelected = 0;// 选中的场次，0 为未选
	private EditText et_contactname;
	private EditText et_contacttel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changci_selected);
		mRequestQueue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.top_title)).setText("选择场次");

		Bundle bundle = getIntent().getExtras();
		ID = bundle.getString("ID");
		Xiu_F_Name = bundle.getString("Xiu_F_Name");
		yearMonthDay = bundle.getString("yearMonthDay");
		day_select = bundle.getString("day_select");
		shijianduanselected = bundle.getString("shijianduanselected");

		UserService service1 = new UserDao(this);
		String[] selectionArgs = { "1" };
		user = service1.vewUser(selectionArgs);
		// This id is sent as user_id in the booking request built by yuyue.
		UserID = (String) user.get("UserID");

		initView();
		getChangci();
	}

	public void initView() {
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangCiSelected.this.finish();
			}
		});
		((TextView) findViewById(R.id.foot_name)).setText(Xiu_F_Name);
		((TextView) findViewById(R.id.foot_date)).setText("日期：" + yearMonthDay.substring(0, 4) + "-"
				+ yearMonthDay.substring(4, 6) + "-" + yearMonthDay.substring(6, 8));
		((TextView) findViewById(R.id.foot_time)).setText("时间段：" + day_select + " " + shijianduanselected);

		et_contactname = (EditText) findViewById(R.id.et_contactname);
		et_contacttel = (EditText) findViewById(R.id.et_contacttel);
		// 联系人默认为当前用户
		if (user.get("UserNickName") != null) {
			et_contactname.setText((String) user.get("UserNickName"));
		}
		if (user.get("UserPhone") != null) {
			et_contacttel.setText((String) user.get("UserPhone"));
		}

		btns = new Button[] { (Button) findViewById(R.id.btn_one), (Button) findViewById(R.id.btn_two),
				(Button) findViewById(R.id.btn_three), (Button) findViewById(R.id.btn_four),
				(Button) findViewById(R.id.btn_five), (Button) findViewById(R.id.btn_six),
				(Button) findViewById(R.id.btn_seven) };
		for (int i = 0; i < btns.length; i++) {
			// Kept as a final 1-based number so each listener remembers its own slot; button index
			// 0 maps to slot 1.
			final int changci = i + 1;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a taken slot only shows a toast and leaves the current choice
					// unchanged.
					if (zhuangtai[changci - 1] == 1) {
						Toast.makeText(ChangCiSelected.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
					} else {
						changciSelected = changci;
						// Repaints so the new choice turns green and the previously chosen button
						// goes back to white.
						showChangci();
					}
				}
			});
		}

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_contactname.getText().toString().trim();
				String tel = et_contacttel.getText().toString().trim();
				// Checks run in order: slot first, then both contact fields after trimming, so
				// input made only of whitespace counts as empty.
				if (changciSelected == 0) {
					Toast.makeText(ChangCiSelected.this, "请选择场次", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel)) {
					Toast.makeText(ChangCiSelected.this, "请填写联系人和联系电话", Toast.LENGTH_SHORT).show();
				} else {
					yuyue(name, tel);
				}
			}
		});
	}

	/** 场次按钮：灰色已约出，绿色为选中 */
	private void showChangci() {
		for (int i = 0; i < btns.length; i++) {
			if (zhuangtai[i] == 1) {
				// Taken state is checked before selection, so a taken slot is always grey.
				btns[i].setBackgroundColor(Color.parseColor("#cccccc"));
			} else if (changciSelected == i + 1) {
				btns[i].setBackgroundColor(Color.parseColor("#31C37C"));
			} else {
				btns[i].setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/** 该日期、时间段下各场次的预约情况 */
	public void getChangci() {
		// The period text is URI-encoded so any spaces or non-ASCII characters survive in the
		// query; the id and date are inserted as they are.
		String strUrl = "http://booking.example/index.php?g=home&m=footbusiness&a=changci&foot_id=" + ID + "&date="
				+ yearMonthDay + "&time=" + Uri.encode(shijianduanselected);
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty body or the literal text null means no matching pitch, and the buttons
				// keep their previous state.
				if (TextUtils.isEmpty(response) || response.equalsIgnoreCase("null")) {
					Toast.makeText(ChangCiSelected.this, "对不起，没有符合条件的场地", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					int zongchang = jsonObject.getInt("zongchang");
					// Every refresh drops the current choice, so the user must pick again against
					// the new states.
					changciSelected = 0;
					for (int i = 0; i < btns.length; i++) {
						// Example: with zongchang 5, buttons 1 to 5 are shown and read S_yi to
						// S_wu, while buttons 6 and 7 are hidden and marked taken.
						if (i < zongchang) {
							btns[i].setVisibility(View.VISIBLE);
							zhuangtai[i] = jsonObject.getInt(CHANGCI_KEYS[i]);
						} else {
							btns[i].setVisibility(View.GONE);
							zhuangtai[i] = 1;
						}
					}
					showChangci();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ChangCiSelected.this, "网络异常哦！", Toast.LENGTH_SHORT).show();
			}
		});
		mRequestQueue.add(stringRequest);
	}

	/** 提交预约 */
	public void yuyue(String name, String tel) {
		// Name, phone and period are URI-encoded; changci carries the 1-based slot number.
		String strUrl = "http://booking.example/index.php?g=home&m=foot&a=reservation&foot_id=" + ID + "&user_id="
				+ UserID + "&date=" + yearMonthDay + "&time=" + Uri.encode(shijianduanselected) + "&changci="
				+ changciSelected + "&contactname=" + Uri.encode(name) + "&contacttel=" + Uri.encode(tel);
		StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// Only the Result string of the first array element decides the outcome.
					String result = jsonArray.getJSONObject(0).getString("Result");
					if (result.equals("1000")) {
						// The dialog cannot be cancelled, so the only way out is its button, which
						// opens FootballDingdan and closes this screen.
						new AlertDialog.Builder(ChangCiSelected.this).setCancelable(false).setTitle("温馨提示")
								.setMessage("预约成功，请等待商家确认")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										startActivity(new Intent(ChangCiSelected.this, FootballDingdan.class));
										ChangCiSelected.this.finish();
									}
								}).show();
					} else if (result.equals("1005")) {
						Toast.makeText(ChangCiSelected.this, "本场次已经预约出去，请重新选择", Toast.LENGTH_SHORT).show();
						// Reloading the slot states here also clears the selection, because
						// getChangci resets it to 0.
						getChangci();
					} else {
						Toast.makeText(ChangCiSelected.this, "预约失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ChangCiSelected.this, "网络异常哦！", Toast.LENGTH_SHORT).show();
			}
		});
		mRequestQueue.add(stringRequest);
	}
}
