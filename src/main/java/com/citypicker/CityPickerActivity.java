/*
 * Lets the user pick a city from a list fetched over the network and hands the choice back to the
 * home screen. onCreate shows the stored city, binds the shared cities list to an ArrayAdapter and
 * starts getCities. The response refills that same list and notifies the adapter. Tapping a row
 * calls pick, which saves the name, sets the MyApplication static flags, brings ShowMain forward
 * and then finishes this screen.
 */
package com.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.example.tjgym.view.find.ShowMain;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页城市选择：列出后台开通的城市（m=city&a=city）。选中后存入 SharedPreferences "city_list" 的
 * city_name，并告诉首页（MyApplication.cityflag_tiaozhuan = "0"、one = "CityListActivity"）回到
 * ShowMain 时显示新城市、按新城市重新加载首页。
 */
public class CityPickerActivity extends Activity {
	private TextView current_city;
	private ListView city_list;
	/**
	 * Backing list owned by the adapter. getCities changes it in place rather than replacing it,
	 * so the adapter built in onCreate always sees the current entries.
	 */
	private List<String> cities = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_picker);

		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An empty default means no city was ever picked, and the label then shows 天津 rather than
		// a blank.
		String city_name = getSharedPreferences("city_list", MODE_PRIVATE).getString("city_name", "");
		current_city = (TextView) findViewById(R.id.current_city);
		current_city.setText("当前城市：" + (city_name.equals("") ? "天津" : city_name));

		city_list = (ListView) findViewById(R.id.city_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities);
		city_list.setAdapter(adapter);
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(cities.get(position));
			}
		});
		// Runs after the adapter is attached, so the response always has an adapter to notify.
		getCities();
	}

	// 开通的城市：[{city_id, city_name}]
	private void getCities() {
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(new StringRequest(NetConfig.CITY_LIST, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					// The list is cleared only after the outer array parses. If a later item lacks
					// city_name, the loop stops partway and the rows parsed so far are still
					// shown.
					cities.clear();
					for (int i = 0; i < arr.length(); i++) {
						cities.add(arr.getJSONObject(i).getString("city_name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called whether or not parsing failed. A malformed outer array leaves the old
				// list, and a bad item leaves a partial one.
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CityPickerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	// 记下所选城市，回到首页（ShowMain.onNewIntent 显示它）
	private void pick(String city_name) {
		SharedPreferences.Editor editor = getSharedPreferences("city_list", MODE_PRIVATE).edit();
		editor.putString("city_name", city_name);
		// commit writes synchronously, so the new value is stored before this screen hands control
		// back.
		editor.commit();
		MyApplication.cityflag = city_name;
		MyApplication.cityflag_tiaozhuan = "0";
		MyApplication.one = "CityListActivity";
		Intent intent = new Intent(this, ShowMain.class);
		// With CLEAR_TOP and SINGLE_TOP together, an existing ShowMain is reused instead of a new
		// one being created. The activities above it are finished and this intent goes to its
		// onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
