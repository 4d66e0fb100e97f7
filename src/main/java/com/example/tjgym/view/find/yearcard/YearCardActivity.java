/*
 * Shows a list of year cards fetched with OkHttp. Tapping a card opens the gym detail screen when
 * a user is logged in and a login prompt when no user is. onCreate reads the stored UserID, shows
 * a non-cancelable loading dialog and starts MyGetData. Each outcome of the request (network
 * failure, empty body, JSON error, or success after a two-second delay) sends message 1001 to
 * Handler1, which dismisses that dialog. A card tap sends message 291 with the card's fields to
 * the same handler, which starts Changguangxiangqing.
 */
package com.example.tjgym.view.find.yearcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.changguan.Changguangxiangqing;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearCardActivity extends Activity {
	/**
	 * Filled on the OkHttp callback thread; the adapter built afterwards on the main thread reads
	 * this same list.
	 */
	private List<Map<String,Object>> arrayList = new ArrayList<Map<String,Object>>();
	private Map<String,Object>item;
	private LoadingDialog dialog;
	private MyAdapter myAdapter;
	private ListView lv_year_card;
	/**
	 * Bound to the main looper so that runnables posted from the network thread can touch views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private String UserID;
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_year_card);

		TextView tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText("\u5e74\u5361\u4fe1\u606f");
		UserService service = new UserDao(this);
		String SQL = "1";
		Map<String, String> params = service.vewUser(new String[] { SQL });
		// UserID stays null when the stored user record has no "UserID"; card taps later use that
		// null to choose the login prompt.
		UserID = params.get("UserID");
		mRequestQueue = Volley.newRequestQueue(this);
		ImageButton BtnBack = (ImageButton) findViewById(R.id.go_back);
		BtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YearCardActivity.this.finish();
			}
		});
		lv_year_card = (ListView) findViewById(R.id.lv_year_card);
		dialog = new LoadingDialog(this, R.layout.view_tips_loading);
		// The dialog cannot be closed by the user, so it stays on screen until Handler1 receives
		// 1001.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		MyGetData();
	}

	public void MyGetData(){
		String strUrl = "http://gym-service.example/index.php?g=home&m=yearcard&a=cards";
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
		.url(strUrl)
		.build();
		Call call = okHttpClient.newCall(request);
		// enqueue returns at once. OkHttp runs onFailure and onResponse on a background thread,
		// which is why every UI change below goes through handler or Handler1.
		call.enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// On a network failure message 1001 is sent so the loading dialog closes.
				System.out.println("------>"+request.toString());
				Handler1.sendEmptyMessage(1001);
			}

			@Override
			public void onResponse(Response response)
					throws IOException {
				String returndata = response.body().string();
				System.out.println("======>"+returndata);
				try {
					// An empty body, or the literal text "null" in any letter case, counts as
					// having no cards.
					if(!TextUtils.isEmpty(returndata)&&
							!returndata.equalsIgnoreCase("null")){
						JSONArray jsonArray = new JSONArray(returndata);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							// A new map is made for each element so that every list entry stays
							// separate, even though the item field is reused.
							item = new HashMap<String ,Object>();
							item.put("T_Id", jsonObject.getString("T_Id"));
							item.put("gym_name", jsonObject.getString("gym_name"));
							item.put("nprice", jsonObject.getString("nprice"));
							item.put("T_Img", jsonObject.getString("T_Img"));
							item.put("T_Money", jsonObject.getString("T_Money"));
							item.put("gym_id", jsonObject.getString("gym_id"));
							item.put("T_Name", jsonObject.getString("T_Name"));
							arrayList.add(item);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The helper thread waits 2000 ms and then sends 1001, so the
								// dialog stays up for about two seconds after the list is
								// attached.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(2000);
											Handler1.sendEmptyMessage(1001);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
								// The adapter is built only on the main thread, after arrayList is
								// fully filled.
								myAdapter = new MyAdapter(YearCardActivity.this, arrayList,Handler1);
								lv_year_card.setAdapter(myAdapter);
							}
						});
					}else{
						// With no cards the loading dialog is dismissed before the alert.
						Handler1.sendEmptyMessage(1001);
						// The alert has to be built on the main thread, so it is posted instead of
						// being shown from the callback thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(YearCardActivity.this)
								.setTitle("\u6e29\u99a8\u63d0\u793a")
								.setMessage("\u6ca1\u6709\u5e74\u5361\uff01")
								.setPositiveButton("\u786e\u5b9a", null).show();

							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On malformed JSON no adapter is attached. Maps parsed before the error
					// remain in arrayList, and the dialog is still dismissed.
					Handler1.sendEmptyMessage(1001);
				}
			}
		});	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens ShowMain and finishes this screen, and the event is still passed on
		// to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(YearCardActivity.this, ShowMain.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 1001 closes the loading dialog; 291 opens the gym detail page for the tapped card
	private Handler Handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1001:
				dialog.dismiss();
				break;
			case 291:
				Bundle bundle2 = msg.getData();
				String gym_id1 = bundle2.getString("gym_id");
				String T_Money1 = bundle2.getString("T_Money");
				String T_Id1 = bundle2.getString("T_Id");
				String T_Name = bundle2.getString("T_Name");
				String nprice = bundle2.getString("nprice");
				// gym_id, T_Money and T_Id arrive as strings and must be decimal integers;
				// otherwise Integer.valueOf throws NumberFormatException.
				int gym_id = Integer.valueOf(gym_id1);
				int T_Money = Integer.valueOf(T_Money1);
				int T_Id = Integer.valueOf(T_Id1);
				Intent intent = new Intent(YearCardActivity.this,Changguangxiangqing.class);
				Bundle bundle = new Bundle();
				bundle.putInt("gym_id", gym_id);
				bundle.putInt("T_Money", T_Money);
				bundle.putInt("T_Id", T_Id);
				bundle.putString("T_Name", T_Name);
				bundle.putString("nprice", nprice);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	public final class ViewHolder{
		public TextView gym_name,T_Money,nprice;
		public LinearLayout linearLayout;
		public ImageView T_Img;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private List<Map<String, Object>> listItems;
		private Handler handler;
		public MyAdapter(Context context, List<Map<String, Object>> data,Handler handler) {
			this.listItems = data;
			this.handler = handler;
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_year_card,null);
				holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.lin4);
				holder.gym_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.T_Money = (TextView) convertView.findViewById(R.id.tv_price);
				holder.nprice = (TextView) convertView.findViewById(R.id.tv_now_price);
				holder.T_Img = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binds the gym name, the image (with a placeholder shown while it loads) and the
			// price from the row's map.
			holder.gym_name.setText((String) listItems.get(position).get("gym_name"));
			String s = (String) listItems.get(position).get("T_Money");
			holder.T_Money.setText("");
			String str_url = (String) listItems.get(position).get("T_Img");
			Picasso.with(YearCardActivity.this).load(str_url).placeholder(R.drawable.xun_lian77).into(holder.T_Img);
			// The typeface is loaded from the assets file again on every bind.
			Typeface type = Typeface.createFromAsset(getAssets(),"AVGARDNI.TTF");
			// The current-price view shows the T_Money value after a currency sign.
			holder.nprice.setText("\u00a5 " + (String)listItems.get(position).get("T_Money"));
			holder.nprice.setTypeface(type);
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login check happens at tap time, so it uses the UserID read in onCreate.
					if(UserID!=null){
						Message message = new Message();
						message.what = 291;
						Bundle bundle = new Bundle();
						// Each value is turned into a string with "" + so the Bundle holds only
						// strings; Handler1 parses the ids back into ints.
						bundle.putString("gym_id", ""+listItems.get(position).get("gym_id"));
						bundle.putString("T_Money", ""+listItems.get(position).get("T_Money"));
						bundle.putString("T_Id", ""+listItems.get(position).get("T_Id"));
						bundle.putString("T_Name", ""+listItems.get(position).get("T_Name"));
						bundle.putString("nprice", ""+listItems.get(position).get("nprice"));
						message.setData(bundle);
						handler.sendMessage(message);
					}else{
						go_login();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * The positive button opens MainActivity and finishes this screen; the negative button only
	 * closes the dialog.
	 */
	public void go_login() {
		new com.example.tjgym.widget.AlertDialog(this).builder().setTitle("\u662f\u5426\u767b\u5f55")
		.setCancelable(false).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_login = new Intent(YearCardActivity.this,MainActivity.class);
				startActivity(intent_login);
				finish();
			}
		}).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
}
