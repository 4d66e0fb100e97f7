/*
 * Loads the user's weight history and height, plots up to seven weights on a curve chart and rates
 * the latest weight by body-mass index. onCreate reads UserID, sizes and configures the chart
 * through chartBuilder with zero values, then starts getHeight. The Volley height response sets
 * height in metres and only then calls initData. The xUtils weight response from initData fills
 * arryList and calls setData, so height is known before the index is computed. setData scales the
 * weights for the chart and fills the weight, rating and maximum labels.
 */
package com.example.tjgym.view.jiankang.tizhongchengpressed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.jiankang.JianKangMainActivity;
import com.example.tjgym.view.jiankang.utils.CurveChartColuli;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**体重的界面*/
public class TizhongActivity extends Activity {
	private CurveChartColuli line_curvechart_tizhong;
	private static CurveChartColuli.CurveChartBuilder chartBuilder;
	float[] xValues = {1, 2, 3, 4, 5, 6, 7};
	/**
	 * Scaled chart heights, filled by setData, oldest at index 0.
	 */
	float[] yValues = {0, 0, 0, 0, 0, 0, 0};
	private LinearLayout tizhong_line_back;
	private TextView tv_zuidazhi,tizhong_tv_connected;
	private TextView tv_zuidazhi_tizhong,tizhong_kg_tv,//体重数据
			tizhong_pingjia_tv;
	private List<Float> arryList;//存放请求到的体重数据
	private String UserID;
	private float MaxColilu;
	private float density;
	private int densityDPI;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Height in metres; stays 0 until getHeight's response arrives.
	 */
	private float height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tizhong);
		Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		UserService service1 = new UserDao(this);
		String[] selectionArgs = {"1"};
		HashMap hashMap1 = service1.vewUser(selectionArgs);
		UserID = (String) hashMap1.get("UserID");
		//曲线图//
		line_curvechart_tizhong = (CurveChartColuli) findViewById(R.id.line_curvechart_tizhong);
		chartBuilder = CurveChartColuli.CurveChartBuilder.createBuilder(line_curvechart_tizhong);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		density = dm.density;
		densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The chart takes 31% of the screen height and 83% of its width; on a 1080x1920 screen
		// that is 595 by 896 pixels.
		line_curvechart_tizhong.mHeight = (int) (screenHeight * 0.31);
		line_curvechart_tizhong.mWidth = (int) (screenWidth * 0.83);
		line_curvechart_tizhong.setFillDownLineColor(true);
		chartBuilder.setXYCoordinate(1.12f, 8.5f, -1300.f, -40.f);
		chartBuilder.setFillDownColor(Color.parseColor("#8c8b8b"));
		chartBuilder.setXYValues(xValues, yValues);
		//读取身高
		getHeight();
		// initView runs after getHeight starts, but Volley delivers its response on the main
		// thread after onCreate returns, so the views are bound before setData uses them.
		initView();
	}

	private void getHeight() {
		RequestQueue mRequestQueue1;
		StringRequest stringRequest1;
		mRequestQueue1 = Volley.newRequestQueue(TizhongActivity.this);
		String strUrl1 = "http://fitness-api.example/index.php?g=home&m=bracelet&a=information&user_id=" + UserID;
		Log.e("strUrl1", "" + strUrl1);
		stringRequest1 = new StringRequest(strUrl1, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jo ;
				String heig ;
				try {
					jo = new JSONObject(response);
					heig = jo.getString("height");
					// A height given in centimetres, such as "175", becomes 1.75; a blank or
					// "null" value uses 1, so the index then equals the weight itself.
					if (heig != null&&!heig.equals("")&&!heig.equals("null")) {
						Log.e("age",height+"...");
						height = Float.valueOf(heig)/100;
					} else {
						height = 1;
					}
				} catch (JSONException e) {
					// On a parse failure height keeps its previous value, 0 on the first load, and
					// initData still runs.
					e.printStackTrace();
				}
				// Weight loading starts only here, so when the height request fails the chart
				// keeps its zero values.
				initData();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		mRequestQueue1.add(stringRequest1);
	}
	private void setData() {
		tizhong_tv_connected.setText(MyApplication.state_conected);
		MaxColilu = Collections.max(arryList);
		float oneCalilu;
		// A zero maximum gives a factor of 0 instead of dividing by zero, flattening all points.
		if (MaxColilu == 0) {
			oneCalilu = 0;
		} else {
			// The largest weight plots at 80: with [60, 50] the factor is 80/60, giving 80 and
			// about 66.7.
			oneCalilu = 80 / MaxColilu;
		}
		// As j walks forward, arryList.get(0) lands in yValues[6]; slots with no reading stay 0.
		for (int i = yValues.length - 1, j = 0; i >= 0; i--, j++) {
			if (j < arryList.size()) {
				yValues[i] = arryList.get(j) * oneCalilu;
			} else {
				yValues[i] = 0f;
			}
		}
		for (int i = 0; i < yValues.length; i++) {
			Log.e("w=" + i, yValues[i] + "");
		}
		chartBuilder.setXYValues(xValues, yValues);
		tizhong_kg_tv.setText(String.valueOf(arryList.get(0)));
		// The first element is treated as the latest weight.
		float tizhong = arryList.get(0);
		// Weight over height squared: 70 with height 1.75 gives about 22.9, rated "正常"; below 18
		// is "偏瘦" and above 24 is "偏胖".
		float pjiang = (tizhong)/(height*height);
		if (pjiang < 18) {
			tizhong_pingjia_tv.setText("偏瘦");
		} else if (pjiang > 24) {
			tizhong_pingjia_tv.setText("偏胖");
		} else {
			tizhong_pingjia_tv.setText("正常");
		}
		// The label shows the unscaled maximum, not the plotted 80.
		tv_zuidazhi_tizhong.setText(String.valueOf(MaxColilu));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**进行数据的初始化*/
	private void initData() {
		arryList = new ArrayList<Float>();
		RequestParams params = new RequestParams("http://fitness-api" +
				".example/index.php?g=home&m=bracelet&a=data&user_id=" + UserID + "&canshu=weight");
		x.http().get(params,
				new Callback.CommonCallback<String>() {
					private Float caloriie;
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}
					@Override
					public void onCancelled(CancelledException cex) {
					}
					@Override
					public void onFinished() {
					}
					@Override
					public void onSuccess(String result) {
						Log.e("url", "http://fitness-api.example/index.php?g=home&m=bracelet&a=data&user_id=" + UserID + "&canshu=weight");
						if (result != null) {
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(result);
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jonobj = jsonArray.optJSONObject(i);
										// A missing weight key makes getString throw, which skips
										// the rest of the loop and setData; a blank or "null"
										// value is stored as 0f.
										if (jonobj.getString("weight") != null
												&&!jonobj.getString("weight").equals("")
												&&!jonobj.getString("weight").equals("null")) {
											caloriie = Float.valueOf(jonobj.getString("weight"));
										} else {
											caloriie = 0f;
										}
										arryList.add(caloriie);
									}
									// Keeps Collections.max in setData from running on an empty
									// list.
									if (arryList.size() > 0) {
										setData();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void initView() {
		tizhong_tv_connected = (TextView) this.findViewById(R.id.tizhong_tv_connected);
		tv_zuidazhi_tizhong = (TextView) this.findViewById(R.id.tv_zuidazhi_tizhong);
		tizhong_kg_tv = (TextView) this.findViewById(R.id.tizhong_kg_tv);
		tizhong_pingjia_tv = (TextView) this.findViewById(R.id.tizhong_pingjia_tv);
		tizhong_line_back = (LinearLayout) this.findViewById(R.id.tizhong_line_back);
		tizhong_line_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TizhongActivity.this, JianKangMainActivity.class));
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		boolean b = false;
		// Back opens the health main screen and returns false without calling super; other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(TizhongActivity.this, JianKangMainActivity.class));
		} else {
			// 调用父类的onKeyDown()使默认动作发生
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
