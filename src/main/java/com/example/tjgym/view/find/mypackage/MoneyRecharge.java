/*
 * Loads the recharge options from the server with Volley, lists them with one radio button per
 * row, and passes the chosen option to MoneyPayment. onCreate creates mRequestQueue before
 * initView, because initView starts MyThread, which adds a StringRequest to that queue. The
 * response is parsed into maps in listItems2, and a message to hand makes its handler build
 * MyAdapter. A radio click in the adapter writes the row's id, name, price and amount into
 * activity fields, which the next button sends as extras.
 */
package com.example.tjgym.view.find.mypackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRecharge extends Activity{
	
	private ListView mListView;//充值面值列表
	/**
	 * Appended by the Volley response listener and handed to the adapter by reference; each entry
	 * holds CoinId, CoinName, CoinAmount, CoinPrice and CoinDis as strings.
	 */
	private List<Map<String, Object>> listItems2=new ArrayList<Map<String, Object>>();//传递后台动态数据容器
	private TextView btn_next;
	private MyAdapter mAdapter;
	private Handler hand = null;
	/**
	 * Starts empty and is set only by a radio click; the next button tests it to decide whether an
	 * option was chosen.
	 */
	private String mCoinId = "";
	private String mCoinName;
	private String mCoinPrice;
	private String mCoinAmount;
	private RequestQueue mRequestQueue;//请求队列
	private Map<String, Object> item; 
	private ImageButton go_back;
	private TextView text;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_recharge);
		
		mRequestQueue = Volley.newRequestQueue(this);
		
		initView();
	}
	
	
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.list);
		btn_next = (TextView) findViewById(R.id.btn_next);
		go_back = (ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new Thread(new MyThread()).start();
		// Assigned on the main thread right after the thread starts; Volley delivers responses
		// through the main looper by default, so the listener cannot run until onCreate has
		// returned and this field is set.
		hand = new Handler(){
			// Ignores msg.what and rebuilds the adapter from listItems2 every time a message
			// arrives.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				mAdapter = new MyAdapter(MoneyRecharge.this, listItems2);
				mListView.setAdapter(mAdapter);
			}
		};
		//下一步
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MoneyRecharge.this, MoneyPayment.class);
				// The four fields are sent only when an option is selected; otherwise a toast asks
				// for an amount and no activity starts.
				if("" != mCoinId){
					intent.putExtra("CoinId", mCoinId);
					intent.putExtra("CoinName", mCoinName);
					intent.putExtra("CoinPrice", mCoinPrice);
					intent.putExtra("CoinAmount", mCoinAmount);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "请选择充值金额",Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	public class MyAdapter extends BaseAdapter {  
		
		private List<Map<String, Object>> data;  
		private Context mContext;  
		/**
		 * Checked state per row, keyed by the position as a string; getView adds a false entry for
		 * every position it draws, so a click can clear all drawn rows by looping over the keys.
		 */
		private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private List<Boolean> mchecked = new ArrayList<Boolean>(); 
		public MyAdapter(Context context, List<Map<String, Object>> data) {  
			mContext = context;  
			this.data = data;
			
			for(int i=0;i<data.size();i++){
				mchecked.add(false);
			}
		}  
		
		@Override  
		public int getCount() {  
			return data.size();  
		}  
		
		@Override  
		public Object getItem(int position) {  
			return data.get(position);  		
		}  
		
		@Override  
		public long getItemId(int position) {  
			return position;  
		}  
		
		@Override  
		public View getView(final int position, View convertView, ViewGroup parent) {  
			ViewHolder holder;
			if (convertView == null) {  
				 holder = new ViewHolder();  
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_money, null);  
				holder.money_name = (TextView) convertView.findViewById(R.id.money_name);  
				holder.radio = (RadioButton) convertView.findViewById(R.id.radio); 
				holder.moneynum = (TextView) convertView.findViewById(R.id.moneynum); 
				convertView.setTag(holder);  
				  
			} else {  
				 holder = (ViewHolder) convertView.getTag();  
			}  
			
			//对ViewHolder中的内容进行填充  
		    final RadioButton radio = (RadioButton)convertView.findViewById(R.id.radio);  
		    System.out.println((String) data.get(position).get("CoinName"));
			holder.money_name.setText((String) data.get(position).get("CoinName"));  
			holder.moneynum.setText((String) data.get(position).get("CoinPrice")); 
			// A new listener replaces the old one on every bind, so a recycled row always reports
			// its current position.
			holder.radio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {  
					RadioButton ra=(RadioButton)v;  
					// Clears every stored state, then marks only this row, which keeps the
					// selection single: with rows 0 to 2 drawn and row 2 tapped, keys 0 and 1
					// become false and key 2 takes the button's checked state.
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position), radio.isChecked());
					if(ra.isChecked()){
						mCoinId = (String) data.get(position).get("CoinId");
						mCoinName = (String) data.get(position).get("CoinName");
						mCoinPrice = (String) data.get(position).get("CoinPrice");
						mCoinAmount = (String) data.get(position).get("CoinAmount");
					}
				    // Redraws all rows so that getView applies the states map to every radio
				    // button again, which unchecks the previous choice.
				    notifyDataSetChanged(); 
				} 
			});
			boolean res;
			// A missing key counts as unchecked and is stored as false, which lets the click loop
			// above reach it later.
			if (states.get(String.valueOf(position)) != null && states.get(String.valueOf(position))) {
				res = true;
			} else {
				res = false;
				states.put(String.valueOf(position), false);
			}
			holder.radio.setChecked(res);
			
			return convertView;  
		}  
	}
	
	private class ViewHolder{
		private LinearLayout item_money;
		private TextView money_name;
		private RadioButton radio;
		private TextView moneynum;
	}
	
	public class MyThread implements Runnable{
			 
		@Override
		public void run() {
			 
			String strUrl = "http://gym-service.example/index.php?g=home&m=coin&a=cate";//显示金币

			StringRequest stringRequest = new StringRequest(strUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("TAG", response);
							Message msg = new Message();
							//解析json
					        try {  
					        	JSONArray arr = new JSONArray(response);
					    		// Only a non-empty array sends the message; with an empty array no
					    		// adapter is set.
					    		if(arr.length()>0){
						            for (int i = 0 ;i < arr.length(); i++) {  
						            	JSONObject jsonObject = (JSONObject) arr.get(i); 
										item = new HashMap<String, Object>();
										item.put("CoinId",jsonObject.getString("CoinId"));
										Log.i("TAG", jsonObject.getString("CoinId")+"qweqweqweqwe");
										item.put("CoinName",jsonObject.getString("CoinName"));
										item.put("CoinAmount",jsonObject.getString("CoinAmount"));
										item.put("CoinPrice",jsonObject.getString("CoinPrice"));
										item.put("CoinDis",jsonObject.getString("CoinDis"));
							    		listItems2.add(item);
						            }
									// what is set to 1, but the handler does not read it.
									msg.what = 1;
									hand.sendMessage(msg);
					    		}
					    		else
					    			listItems2 = null;
					        } catch (JSONException e) { 
					        	// A parse error stops the loop before the message is sent, so no
					        	// adapter is set even if some rows were already added.
					        	e.printStackTrace(); 
					        }
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", "失败StringRequest");
						}
					});
			mRequestQueue.add(stringRequest); 
		}
		 
	}
}
