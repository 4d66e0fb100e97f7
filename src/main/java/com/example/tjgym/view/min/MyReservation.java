/*
 * Lists the signed-in user's gym reservations page by page in a pull-to-refresh XListView and
 * opens ReservationState for a tapped row. The user id comes from local user record 1. MyGetData
 * queues a Volley request for the current PageNo, appends the parsed rows to the shared
 * listItems2, and posts a code to hand. hand then switches between the list and the nodata view.
 * onRefresh and onLoadMore change PageNo after a two-second delay and fetch again, so pages build
 * up in one list that Myadpater reads by reference.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.view.find.mypackage.ReservationState;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyReservation extends Activity implements IXListViewListener {
	/**
	 * Pull-to-refresh list whose listener is this activity, so its onRefresh and onLoadMore calls
	 * drive paging.
	 */
	private XListView myreservation;
	private Handler mHandler;
	/**
	 * Page asked for by the next MyGetData run. It is 1 after initView and onRefresh and goes up
	 * by one per onLoadMore. It is read when the URL is built, not when the thread is started.
	 */
	private int PageNo;
	/**
	 * All rows fetched so far, one map per reservation keyed by the server's field names. The
	 * adapter holds this same list, so adding or clearing rows only needs notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
	private Myadpater myadpater;

	/**
	 * Row being filled by the response loop; it is replaced by a new map for every JSON object
	 * before being added to listItems2.
	 */
	private Map<String, Object> item;

	/**
	 * Receives the fetch outcome: 1 for rows on page one, 2 for an empty page one, 3 for any later
	 * page, 0 for a request or parse failure.
	 */
	private Handler hand = null;
	private Dialog dialog;

	private String UserID, UserUrl;
	private RequestQueue mRequestQueue;

	private CustomProgressDialog progressLoading = null;
	private TextView nodata;
	
	private ImageButton go_back;	//返回键
	private Button but_buy;
	
	@SuppressLint({ "InlinedApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reservation);
		
		mRequestQueue = Volley.newRequestQueue(this);
		// Reads the locally stored user with id 1; its UserID is the only user key sent in the
		// reservation query.
		UserService udo = new UserDao(this);
		int id = 1;
		String arg[] = { String.valueOf(id) };
		Map<String, String> u = udo.vewUser(arg);
		UserID = u.get("UserID");

		
		TextView textView=(TextView) findViewById(R.id.top_title);
		textView.setText("我的健身馆预约");
		//沉浸式布局
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		initView();
	}

	private void initView() {
		mHandler = new Handler();
		PageNo = 1;
		myreservation = (XListView) findViewById(R.id.myreservation);
		myreservation.setPullLoadEnable(true);
		myreservation.setXListViewListener(this);
		
		go_back=(ImageButton) findViewById(R.id.go_back);
		go_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nodata=(TextView) findViewById(R.id.nodata);

		
		/*
		 * 调用插件进行加载
		 */
        dialog = new LoadingDialog(MyReservation.this, R.layout.view_tips_loading);
        // The loading dialog cannot be dismissed by the user; only hand closes it, on the first
        // message of any code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Volley delivers the response on the main thread after initView has returned, so hand is
        // assigned below before the callback uses it.
        new Thread(new MyGetData()).start();
		hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Dismissed for every code, including 0, so after a failed request the dialog
				// closes and nothing else on the screen changes.
				dialog.dismiss();
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					nodata.setVisibility(View.GONE);
					myreservation.setVisibility(View.VISIBLE);
					// A fresh adapter over listItems2 is attached each time page one arrives, for
					// example after a refresh.
					myadpater = new Myadpater(MyReservation.this, listItems2);
					myreservation.setAdapter(myadpater);
					myadpater.notifyDataSetChanged();
					break;
				case 2:
					nodata.setVisibility(View.VISIBLE);
					// Tapping the empty-state text retries with the current PageNo, and the result
					// comes back through hand like any other fetch.
					nodata.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new Thread(new MyGetData()).start();// 获取健身会所
						}
					});
					myreservation.setVisibility(View.GONE);
					break;
				case 3:
					// Later pages were appended in place to the list the adapter already holds, so
					// a redraw is all that is needed.
					myadpater.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
		
		//点击某条健身房列表啊预约详情
		myreservation.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so shift to the data index
				position=position-1;
				// Every extra is copied from the row map as a string. finish after startActivity
				// makes the detail screen replace this one instead of stacking on it.
				Intent intent=new Intent(MyReservation.this,ReservationState.class);
				intent.putExtra("Reservation_Id", (String)listItems2.get(position).get("Reservation_Id"));
				intent.putExtra("ClubName",(String)listItems2.get(position).get("Reservation_ClubName"));
				intent.putExtra("ToTime", (String)listItems2.get(position).get("Reservation_ToTime"));
				intent.putExtra("State", (String)listItems2.get(position).get("Reservation_State"));
				intent.putExtra("CodeNum", (String)listItems2.get(position).get("Reservation_CodeNum"));
				intent.putExtra("CodePic", (String)listItems2.get(position).get("Reservation_CodePic"));
				intent.putExtra("ClubAddress", (String)listItems2.get(position).get("Reservation_ClubAddress"));
				intent.putExtra("ClubTel", (String)listItems2.get(position).get("Reservation_ClubTel"));
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Ends both the header and footer animations and stamps the refresh time. It is called right
	 * after the fetch thread starts, not when the response arrives.
	 */
	private void onLoad() {
		myreservation.stopRefresh();
		myreservation.stopLoadMore();
		myreservation.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a two-second delay this restarts from page one. The list is emptied and redrawn
		// before the new request, so old rows never mix with refreshed ones.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PageNo = 1;
				listItems2.clear();
				myadpater.notifyDataSetChanged();
				new Thread(new MyGetData()).start();

				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After a two-second delay this asks for the next page, whose rows are appended after the
		// existing ones. Example: from PageNo 1 this requests PageNo 2, and hand receives code 3.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PageNo = PageNo + 1;
				new Thread(new MyGetData()).start();

				onLoad();
			}
		}, 2000);
	}

	/**
	 * Only builds and queues the request. The network work runs on Volley's threads and the
	 * callbacks on the main thread, so this thread ends almost at once.
	 */
	public class MyGetData implements Runnable {
		@Override
		public void run() {
			// UserID and PageNo are joined into the query string without encoding.
			String strUrl = "http://gym.example/index.php?g=home&m=reservation&a=user&UserId=" + UserID + "&PageNo="
					+ PageNo;
			StringRequest stringRequest = new StringRequest(strUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Message msg = Message.obtain();
							JSONArray arr;
							try {
								arr = new JSONArray(response);
								if (arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject jsonObject = (JSONObject) arr
												.get(i);
										item = new HashMap<String, Object>();
										item.put("Reservation_Id",
												jsonObject.getString("Reservation_Id"));
										item.put("Reservation_ClubName",
												jsonObject.getString("Reservation_ClubName"));
										item.put("Reservation_ToTime",
												jsonObject.getString("Reservation_ToTime"));
										item.put("Reservation_Content",
												jsonObject.getString("Reservation_Content"));
										item.put("Reservation_ClubImg",
												jsonObject.getString("Reservation_ClubImg"));
										item.put("Reservation_State",
												jsonObject.getString("Reservation_State"));
										item.put("Reservation_CodeNum",
												jsonObject.getString("Reservation_CodeNum"));
										item.put("Reservation_CodePic",
												jsonObject.getString("Reservation_CodePic"));
										item.put("Reservation_ClubAddress", 
												jsonObject.getString("Reservation_ClubAddress"));
										item.put("Reservation_ClubTel",
												jsonObject.getString("Reservation_ClubTel"));
										// If a later object lacks one of these keys, getString
										// throws. The rows added before it stay in listItems2, and
										// hand gets code 0.
										listItems2.add(item);
									}
									msg.what = 1;
								} else {
									// An empty page both selects the nodata view and shows a modal
									// notice whose button only closes it.
									msg.what = 2;
									new AlertDialog(MyReservation.this)
											.builder()
											.setCancelable(false)
											.setTitle("提示")
											.setMsg("没有多余的预约场馆记录")
											.setPositiveButton("确定",
													new OnClickListener() {
														@Override
														public void onClick(
																View v) {
														}
													}).show();
								}

								// Any page after the first replaces code 1 or 2 with 3, so an
								// empty later page keeps the existing rows visible. For PageNo 2
								// with zero rows, the notice still appears but hand only redraws.
								if (PageNo > 1) {
									msg.what = 3;
								}
								msg.obj = listItems2;
								hand.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								hand.sendEmptyMessage(0);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", "失败StringRequest");
							// A network failure is reported as code 0, which only dismisses the
							// loading dialog.
							hand.sendEmptyMessage(0);

						}
					});

			mRequestQueue.add(stringRequest);
		}
	}

	/**
	 * ListView Adapter
	 */
	public class Myadpater extends BaseAdapter {
		private Context mContext;// 运行上下文
		private List<Map<String, Object>> listItems;// 数据集合

		private LayoutInflater listContainer; // 视图容器

		/**
		 * Keeps a reference to the given list, so the activity's later changes to listItems2
		 * appear after notifyDataSetChanged.
		 */
		public Myadpater(Context context, List<Map<String, Object>> data) {
			super();
			mContext = context;
			listItems = data;
			listContainer = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		/**
		 * getItem and getItemId return placeholders; the item click handler reads listItems2
		 * directly instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder listItemView = null;
			// Views are inflated and their children looked up only for new rows; recycled rows
			// reuse the ViewHolder stored in the tag.
			if (convertView == null) {
				listItemView = new ViewHolder();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(
						R.layout.item_reservation, null);

				// 获取控件对象
				listItemView.venue_name = (TextView) convertView
						.findViewById(R.id.venue_name);
				listItemView.venue_state = (TextView) convertView
						.findViewById(R.id.venue_state);
				listItemView.venue_pic = (ImageView) convertView
						.findViewById(R.id.venue_pic);
				listItemView.reservation_time = (TextView) convertView
						.findViewById(R.id.reservation_time);
				listItemView.reservation_content = (TextView) convertView
						.findViewById(R.id.reservation_content);
				listItemView.line=(TextView) convertView.findViewById(R.id.line);
				listItemView.r_state=(TextView) convertView.findViewById(R.id.r_state);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ViewHolder) convertView.getTag();
			}
			listItemView.venue_name.setText((String) listItems.get(position).get("Reservation_ClubName"));
			listItemView.reservation_time.setText((String) listItems.get(position).get("Reservation_ToTime"));
			// The server's literal text "null" is replaced by a fixed slogan; any other value,
			// including empty text, is shown as it is.
			if("null".equals((String) listItems.get(position).get("Reservation_Content"))){
				listItemView.reservation_content.setText("快乐健康 健康生活");

			}else{
				listItemView.reservation_content.setText((String) listItems.get(position).get("Reservation_Content"));

			}
			String url=(String) listItems.get(position).get("Reservation_ClubImg");
			ImageLoader.getInstance().displayImage(url, listItemView.venue_pic);//异步加载图片
			//状态
			String state=(String) listItems.get(position).get("Reservation_State");
			// "0" puts an unused label on venue_state and a success message in coloured r_state.
			// "1" puts a used label on both and greys them. Any other value puts a third label on
			// both.
			if(state.equals("0")){
				state="未使用";
				listItemView.r_state.setText("已成功预约");
				listItemView.r_state.setTextColor(Color.parseColor("#eb6877"));
			}else if(state.equals("1")){
				state="已使用";
				listItemView.r_state.setText(state);
				listItemView.venue_state.setTextColor(Color.parseColor("#a7aeaf"));
				listItemView.r_state.setTextColor(Color.parseColor("#a7aeaf"));
			}else{
				state="旷课";
				listItemView.r_state.setText(state);
			}
			listItemView.venue_state.setText(state);
		
			return convertView;
		}

	}

	/**
	 * Holds a row's child views, found once at inflation, so getView does not repeat findViewById
	 * on recycled rows.
	 */
	public final class ViewHolder {
		private TextView venue_name;
		private TextView venue_state;
		private ImageView venue_pic;
		private TextView reservation_time;
		private TextView reservation_content;
		private TextView line;
		private TextView r_state;

	}

}
