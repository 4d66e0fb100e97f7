/*
 * Runs a screen where the user cancels a booked session: pick a date, then a time slot loaded from
 * the server, then a numbered session button, then confirm. foot_id comes from the starting Intent
 * and the user id from the local UserDao; all three server calls use OkHttp and bring their
 * results back to the main thread through the main-looper handler. The time-slot list dialog, the
 * date picker and the session field can each open the same session dialog. That dialog rebinds the
 * btn_* fields and calls GetDataChangci, whose reply greys out booked buttons and sets the
 * one..seven flags that the button listeners read. The confirm button turns the shown texts into
 * query parameters for GetDataCancle, which closes the screen when the server reports success.
 */
package com.example.tjgym.view.find.mypackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all selection state in fields shared by the listeners and network callbacks. The cancel
 * request is built from the text of the three TextViews, not from separate selection values.
 */
public class MallCancle extends Activity {
	/**
	 * Read once from the Intent in initView and sent as the foot_id query parameter of every
	 * request.
	 */
	private String foot_id;
	/**
	 * Today's date, used only to seed the DatePickerDialog; month is zero-based as Calendar
	 * returns it.
	 */
	private int year,month,day;
	private TextView cancle_date;//取消的日期
	private TextView cancle_time;//取消的时间段
	private TextView cancle_changci;//取消的场次
	private ImageButton cancle_ok;//确定取消
	/**
	 * Each marker is made visible once its matching field has received a value.
	 */
	private ImageView cancle_date_duihao,cancle_time_duihao,cancle_changci_duihao;
	private String time;
	/**
	 * The time-slot text sent as the time parameter of the session query; refreshed from
	 * cancle_time before each GetDataChangci call.
	 */
	private String times;
	private ListView lv;
	private Myadapter myadapter;
	/**
	 * The last date string built by MyDatePickerDialog in yyyy-MM-dd form.
	 */
	String str1;
	private  CustomProgressDialog progressLoading = null;
	/**
	 * Bound to the main looper so that OkHttp callbacks, which run off the UI thread, can post
	 * view updates and dialog dismissals.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The same list object is handed to Myadapter, so clearing or filling it here changes the
	 * adapter's data too.
	 */
	private List<Map<String,Object>> listItems = new ArrayList<>();
	/**
	 * Scratch map reused for each row parsed in GetData; a new HashMap is made per row before it
	 * is added.
	 */
	private Map<String,Object> list;
	/**
	 * Per-button booked flags: 1 means the server marked that session as taken and its button is
	 * greyed, 0 means the button may be chosen. They start at 0 and change only when a
	 * GetDataChangci reply covers that button.
	 */
	private int one = 0;
	private int two = 0;
	private int three = 0;
	private int four = 0;
	private int five = 0;
	private int six = 0;
	private int seven = 0;
	
	
	/**
	 * Number of session buttons reported by the last GetDataChangci reply; only the values 1 to 7
	 * show any buttons.
	 */
	private int zongchang;
	/**
	 * Raw per-session values from the reply, read on the network thread and then read by the
	 * posted runnable on the main thread; a value of 1 marks the session as taken.
	 */
	private int S_yi;
	private int S_er;
	private int S_san;
	private int S_si;
	private int S_wu;
	private int S_liu;
	private int S_qi;
	/**
	 * A single character cut from the chosen session label, sent as the changci parameter.
	 */
	private String ok_zuihouchangci;
	private String userID;
	/**
	 * Date for the cancel request in yyyyMMdd form, taken from the cancle_date text when the user
	 * confirms.
	 */
	private String ok_date;
	/**
	 * Date for the session query in yyyyMMdd form; set by the picker callback, the time-slot click
	 * and the session-field click before each GetDataChangci call.
	 */
	private String zuihoudata;
	private String ok_time;// 取消的时间段
	/**
	 * Volley queue used by MyThreadPay; every other request goes through OkHttp.
	 */
	private RequestQueue mRequestQueue;
	private TextView tv1;
	
	/**
	 * Reassigned each time a session dialog is inflated, so the listeners and the GetDataChangci
	 * reply always act on the buttons of the newest dialog.
	 */
	private Button btn_one;
	private Button btn_two;
	private Button btn_three;
	private Button btn_four;
	private Button btn_five;
	private Button btn_six;
	private Button btn_seven;
	/**
	 * Set to 1 when the date picker is opened and when the time-slot list is opened; they gate the
	 * time and session fields. They are set when the dialog opens, not when a value is actually
	 * picked.
	 */
	private int dateChosen = 0;
	private int timeChosen = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mallcancle);
		mRequestQueue = Volley.newRequestQueue(this);
		// Looks up a local user record with the selection argument "1"; the cast below expects its
		// "UserID" entry to be a String.
		UserService service1 = new UserDao(this);
		String[] selectionArgs = { "1" };
		Map<String, Object> falseid = service1.vewUser(selectionArgs);
		userID = (String) falseid.get("UserID");
		TextView tv = (TextView) findViewById(R.id.top_title);
		tv.setText("取消场次");
		initView();
	}

	/**
	 * Binds the views and seeds the picker date, then wires every listener through JingTing.
	 */
	public void initView(){
		Intent intent=getIntent();
		// Needs the starting Intent to carry extras with a "foot_id" string; getExtras() returns
		// null when the Intent has no extras at all.
		foot_id = intent.getExtras().getString("foot_id");
		Calendar calendar=Calendar.getInstance();
		year=calendar.get(Calendar.YEAR);
		month=calendar.get(Calendar.MONTH);
		day=calendar.get(Calendar.DAY_OF_MONTH);
		cancle_date=(TextView)findViewById(R.id.cancle_date);
		cancle_time=(TextView)findViewById(R.id.cancle_time);
		cancle_changci=(TextView)findViewById(R.id.cancle_changci);
		cancle_ok=(ImageButton)findViewById(R.id.cancle_ok);
		cancle_date_duihao=(ImageView)findViewById(R.id.cancle_date_duihao);
		cancle_time_duihao=(ImageView)findViewById(R.id.cancle_time_duihao);
		cancle_changci_duihao=(ImageView)findViewById(R.id.cancle_changci_duihao);
		JingTing();
	}

	/**
	 * Wires all click listeners. The normal order is date, then time slot, then session, then
	 * confirm, and each step checks the flags or placeholder texts left by the steps before it.
	 */
	public void JingTing() {
		findViewById(R.id.go_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MallCancle.this.finish();
			}
		});
		cancle_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The confirm button checks the three TextView texts against their prompt strings
				// and sends nothing while any prompt is still shown.
				String ok_data = cancle_date.getText().toString();
				ok_time = cancle_time.getText().toString();
				String ok_changci = cancle_changci.getText().toString();
				if(ok_data.equals("请选择取消日期") || ok_time.equals("请选择取消的时间段") || ok_changci.equals("请选择取消场次")){
					Toast.makeText(MallCancle.this, "请选择日期，时间段以及场次", Toast.LENGTH_SHORT).show();
				}else{
					// Picks fixed positions out of a yyyy-MM-dd string: for a date such as
					// yyyy-03-07 the pieces are yyyy, "03" and "07", giving yyyy0307.
					String year = ok_data.substring(0, 4);
					String month = ok_data.substring(5, 7);
					String allday = ok_data.substring(ok_data.length()-2, ok_data.length());
					ok_date = year+month+allday;
					// Keeps only the second character of the session label; a label such as "A3B"
					// would send "3".
					ok_zuihouchangci = ok_changci.substring(1,2);
					GetDataCancle();
				}
			}
		});
		cancle_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker's result is handled by MyDatePickerDialog, which formats the text and
				// may open the session dialog straight away.
				DatePickerDialog DateDialog = new DatePickerDialog(MallCancle.this, new MyDatePickerDialog(), year, month, day);
				DateDialog.show();
				dateChosen = 1;
			}
		});
		
		//取消的时间段被点击
		cancle_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The time list opens only after the date picker has been opened at least once;
				// otherwise a toast asks for a date first.
				if(dateChosen == 1){
					AlertDialog.Builder builder = new AlertDialog.Builder(MallCancle.this);
					View view = getLayoutInflater().inflate(R.layout.item_dialoglistview, null, false);
					builder.setView(view);
					final AlertDialog alertDialog =  builder.setCancelable(true).create();
					alertDialog.show();
					// The progress dialog is dismissed by GetData's callback. It is cancelable, so
					// the user can also close it when no reply arrives.
					progressLoading = CustomProgressDialog.createDialog(MallCancle.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					lv = (ListView) view.findViewById(R.id.lv_item);
					// Old rows must be removed before GetData appends the new ones, because
					// GetData only adds and never replaces.
					if (listItems != null) {
						listItems.clear();
					}
					// Runs asynchronously; the adapter is attached to lv later on the main thread,
					// so rows appear only after the reply arrives.
					GetData();
					timeChosen = 1;
					// The clicked row is read from the activity's listItems by position, because
					// Myadapter.getItem always returns null.
					lv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View v, int posi,
								long id) {
							String shijainduan = listItems.get(posi).get("T_time").toString();
							cancle_time.setText(shijainduan);
							alertDialog.dismiss();	
							cancle_time_duihao.setVisibility(View.VISIBLE);
							//场次点击
							String ab = cancle_date.getText().toString();
							// Seven is the length of the prompt '请选择取消日期', so the session dialog
							// opens here only when the date field holds a picked date; a
							// yyyy-MM-dd date has ten characters.
							if(ab.length() != 7){
								String year = ab.substring(0, 4);
								String month = ab.substring(5, 7);
								String allday = ab.substring(ab.length()-2, ab.length());
								zuihoudata = year+month+allday;
								times = cancle_time.getText().toString();
								// These locals shadow the outer builder, view and alertDialog, so
								// the session buttons below dismiss the new session dialog rather
								// than the list dialog already closed above.
								AlertDialog.Builder builder = new AlertDialog.Builder(MallCancle.this);
								View view = getLayoutInflater().inflate(R.layout.item_dialog_changci, null, false);
								builder.setView(view);
								final AlertDialog alertDialog =  builder.setCancelable(true).create();
								alertDialog.show();
								btn_one = (Button) view.findViewById(R.id.btn_one);
								btn_two = (Button) view.findViewById(R.id.btn_two);
								btn_three = (Button) view.findViewById(R.id.btn_three);
								btn_four = (Button) view.findViewById(R.id.btn_four);
								btn_five = (Button) view.findViewById(R.id.btn_five);
								btn_six = (Button) view.findViewById(R.id.btn_six);
								btn_seven = (Button) view.findViewById(R.id.btn_seven);
								
								// Sent before the listeners are attached; this works because each
								// listener reads the one..seven flags only when clicked, after the
								// reply may have updated them.
								GetDataChangci();
								btn_one.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										// A flag of 1 means the reply marked this session as
										// taken, so the click only shows a toast and the dialog
										// stays open.
										if(one == 0){
											String oneText = btn_one.getText().toString();
											cancle_changci.setText(oneText);
											alertDialog.dismiss();
											cancle_changci_duihao.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
								btn_two.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										if(two == 0){
											String twoText = btn_two.getText().toString();
											cancle_changci.setText(twoText);
											alertDialog.dismiss();
											cancle_changci_duihao.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
								btn_three.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										if(three == 0){
											String threeText = btn_three.getText().toString();
											cancle_changci.setText(threeText);
											alertDialog.dismiss();
											cancle_changci_duihao.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
								btn_four.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										if(four == 0){
											String fourText = btn_four.getText().toString();
											cancle_changci.setText(fourText);
											alertDialog.dismiss();
											cancle_changci_duihao.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
								btn_five.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										if(five == 0){
											String fiveText = btn_five.getText().toString();
											cancle_changci.setText(fiveText);
											alertDialog.dismiss();
											cancle_changci_duihao.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
								btn_six.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										if(six == 0){
											String sixText = btn_six.getText().toString();
											cancle_changci.setText(sixText);
											alertDialog.dismiss();
											cancle_changci_duihao.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
								btn_seven.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										if(seven == 0){
											String sevenText = btn_seven.getText().toString();
											cancle_changci.setText(sevenText);
											alertDialog.dismiss();
											cancle_changci_duihao.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
							}					
						}
					});
				}else{
					Toast.makeText(MallCancle.this, "请先选择取消日期", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		//取消的场次
		cancle_changci.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the same session dialog as the time-slot click, provided both earlier
				// dialogs have been opened; otherwise a toast asks for date and time first.
				if(dateChosen == 1 && timeChosen == 1){
					
					String ab = cancle_date.getText().toString();
					String year = ab.substring(0, 4);
					String month = ab.substring(5, 7);
					String allday = ab.substring(ab.length()-2, ab.length());
					zuihoudata = year+month+allday;
					times = cancle_time.getText().toString();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(MallCancle.this);
					View view = getLayoutInflater().inflate(R.layout.item_dialog_changci, null, false);
					builder.setView(view);
					final AlertDialog alertDialog =  builder.setCancelable(true).create();
					alertDialog.show();
					btn_one = (Button) view.findViewById(R.id.btn_one);
					btn_two = (Button) view.findViewById(R.id.btn_two);
					btn_three = (Button) view.findViewById(R.id.btn_three);
					btn_four = (Button) view.findViewById(R.id.btn_four);
					btn_five = (Button) view.findViewById(R.id.btn_five);
					btn_six = (Button) view.findViewById(R.id.btn_six);
					btn_seven = (Button) view.findViewById(R.id.btn_seven);
					
					// The seven listeners below repeat the button rule used in the time-slot
					// click: a free button copies its label into cancle_changci and closes the
					// dialog.
					GetDataChangci();
					btn_one.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(one == 0){
								String oneText = btn_one.getText().toString();
								cancle_changci.setText(oneText);
								alertDialog.dismiss();
								cancle_changci_duihao.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					btn_two.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(two == 0){
								String twoText = btn_two.getText().toString();
								cancle_changci.setText(twoText);
								alertDialog.dismiss();
								cancle_changci_duihao.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					btn_three.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(three == 0){
								String threeText = btn_three.getText().toString();
								cancle_changci.setText(threeText);
								alertDialog.dismiss();
								cancle_changci_duihao.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					btn_four.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(four == 0){
								String fourText = btn_four.getText().toString();
								cancle_changci.setText(fourText);
								alertDialog.dismiss();
								cancle_changci_duihao.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					btn_five.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(five == 0){
								String fiveText = btn_five.getText().toString();
								cancle_changci.setText(fiveText);
								alertDialog.dismiss();
								cancle_changci_duihao.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					btn_six.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(six == 0){
								String sixText = btn_six.getText().toString();
								cancle_changci.setText(sixText);
								alertDialog.dismiss();
								cancle_changci_duihao.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					btn_seven.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(seven == 0){
								String sevenText = btn_seven.getText().toString();
								cancle_changci.setText(sevenText);
								alertDialog.dismiss();
								cancle_changci_duihao.setVisibility(View.VISIBLE);
							}else{
								Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
				}else{
					Toast.makeText(MallCancle.this, "请先选择取消日期和取消的时间段", Toast.LENGTH_SHORT).show();
				}
						
			}
		});
	}

	/**
	 * Loads the time slots for foot_id into listItems and attaches a new Myadapter to lv. It
	 * relies on lv and progressLoading having been set by the time-field click before the call.
	 */
	public void GetData() {
		String strUrl = "http://booking.example/index.php?g=home&m=footbusiness&a=time&foot_id=" + foot_id;
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(strUrl).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException arg1) {
				// A failed request is only logged; the progress dialog stays up and the list stays
				// empty.
				System.out.println("------>" + request.toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// body().string() reads the whole reply on OkHttp's callback thread, which is why
				// every UI change below is posted to handler.
				String returndata = response.body().string();
				System.out.println("======>" + returndata);
				try {
					// An empty body or the literal text "null" counts as no time slots: the
					// progress dialog closes and no adapter is attached.
					if (TextUtils.isEmpty(returndata) || returndata.equalsIgnoreCase("null")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressLoading.dismiss();
							}
						});
					} else {
						// Expects a JSON array of objects, each with a "T_time" string; a missing
						// key or malformed JSON ends up in the catch, which leaves the progress
						// dialog open.
						JSONArray jsonArray = new JSONArray(returndata);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							list = new HashMap<>();
							list.put("T_time", jsonObject.getString("T_time")); // 能约时间段
							listItems.add(list);
						}
						// The adapter is created after all rows are added, so the list never shows
						// a half-filled set.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressLoading.dismiss();
								myadapter = new Myadapter(MallCancle.this, listItems);
								lv.setAdapter(myadapter);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	//根据时间和日期。确定场次
	public void GetDataChangci() {
		// Uses zuihoudata and times, which every caller sets just before the call, and reports
		// results through the btn_* fields of the newest session dialog.
		String strUrl = "http://booking.example/index.php?g=home&m=footbusiness&a=changci&foot_id=" + foot_id + "&date=" + zuihoudata + "&time=" + times;
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(strUrl).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			// Failures are ignored: no buttons are shown and the booked flags keep their old
			// values.
			@Override
			public void onFailure(Request request, IOException arg1) {
				
			}
			@Override
			public void onResponse(Response response) throws IOException {
				String returndata = response.body().string();
				try {
					// An empty body or "null" means no sessions are left, shown as a toast; the
					// dialog stays open with no buttons made visible.
					if (TextUtils.isEmpty(returndata) || returndata.equalsIgnoreCase("null")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MallCancle.this, "符合条件的场地已经全部预约出去", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
							// Expects one JSON object with an integer "zongchang" and one integer
							// per shown button, S_yi first; the branch reads only as many keys as
							// zongchang names.
							JSONObject jsonObject = new JSONObject(returndata);
							zongchang = jsonObject.getInt("zongchang");
							// Each branch makes the first zongchang buttons visible and sets their
							// flags. The code only makes buttons visible and never hides one, and
							// flags for buttons beyond zongchang are left unchanged.
							if(zongchang == 5){
								S_yi = jsonObject.getInt("S_yi");
								S_er = jsonObject.getInt("S_er");
								S_san = jsonObject.getInt("S_san");
								S_si = jsonObject.getInt("S_si");
								S_wu = jsonObject.getInt("S_wu");
								// Posted to the main thread because it changes views; the S_*
								// fields it reads were written on the network thread before the
								// post.
								handler.post(new Runnable() {
									@Override
									public void run() {
										btn_one.setVisibility(View.VISIBLE);
										btn_two.setVisibility(View.VISIBLE);
										btn_three.setVisibility(View.VISIBLE);
										btn_four.setVisibility(View.VISIBLE);
										btn_five.setVisibility(View.VISIBLE);
										// For example S_yi = 1 greys btn_one and sets one to 1, so
										// its click shows the taken toast; S_yi = 0 sets one to 0
										// and the button can be chosen.
										if(S_yi == 1){
											btn_one.setBackgroundColor(Color.parseColor("#cccccc"));
											one = 1;
										}else{
											one = 0;
										}
										if(S_er == 1){
											btn_two.setBackgroundColor(Color.parseColor("#cccccc"));
											two = 1;
										}else{
											two = 0;
										}
										if(S_san == 1){
											btn_three.setBackgroundColor(Color.parseColor("#cccccc"));
											three = 1;
										}else{
											three = 0;
										}
										if(S_si == 1){
											btn_four.setBackgroundColor(Color.parseColor("#cccccc"));
											four = 1;
										}else{
											four = 0;
										}
										if(S_wu == 1){
											btn_five.setBackgroundColor(Color.parseColor("#cccccc"));
											five = 1;
										}else{
											five = 0;
										}
									}
								});								
							}else if(zongchang == 6){
								S_yi = jsonObject.getInt("S_yi");
								S_er = jsonObject.getInt("S_er");
								S_san = jsonObject.getInt("S_san");
								S_si = jsonObject.getInt("S_si");
								S_wu = jsonObject.getInt("S_wu");
								S_liu = jsonObject.getInt("S_liu");
								handler.post(new Runnable() {
									@Override
									public void run() {
										btn_one.setVisibility(View.VISIBLE);
										btn_two.setVisibility(View.VISIBLE);
										btn_three.setVisibility(View.VISIBLE);
										btn_four.setVisibility(View.VISIBLE);
										btn_five.setVisibility(View.VISIBLE);
										btn_six.setVisibility(View.VISIBLE);
										if(S_yi == 1){
											btn_one.setBackgroundColor(Color.parseColor("#cccccc"));
											one = 1;
										}else{
											one = 0;
										}
										if(S_er == 1){
											btn_two.setBackgroundColor(Color.parseColor("#cccccc"));
											two = 1;
										}else{
											two = 0;
										}
										if(S_san == 1){
											btn_three.setBackgroundColor(Color.parseColor("#cccccc"));
											three = 1;
										}else{
											three = 0;
										}
										if(S_si == 1){
											btn_four.setBackgroundColor(Color.parseColor("#cccccc"));
											four = 1;
										}else{
											four = 0;
										}
										if(S_wu == 1){
											btn_five.setBackgroundColor(Color.parseColor("#cccccc"));
											five = 1;
										}else{
											five = 0;
										}
										if(S_liu == 1){
											btn_six.setBackgroundColor(Color.parseColor("#cccccc"));
											six = 1;
										}else{
											six = 0;
										}
									}
								});
							}else if(zongchang == 4){
								S_yi = jsonObject.getInt("S_yi");
								S_er = jsonObject.getInt("S_er");
								S_san = jsonObject.getInt("S_san");
								S_si = jsonObject.getInt("S_si");
								handler.post(new Runnable() {
									@Override
									public void run() {
										btn_one.setVisibility(View.VISIBLE);
										btn_two.setVisibility(View.VISIBLE);
										btn_three.setVisibility(View.VISIBLE);
										btn_four.setVisibility(View.VISIBLE);
										if(S_yi == 1){
											btn_one.setBackgroundColor(Color.parseColor("#cccccc"));
											one = 1;
										}else{
											one = 0;
										}
										if(S_er == 1){
											btn_two.setBackgroundColor(Color.parseColor("#cccccc"));
											two = 1;
										}else{
											two = 0;
										}
										if(S_san == 1){
											btn_three.setBackgroundColor(Color.parseColor("#cccccc"));
											three = 1;
										}else{
											three = 0;
										}
										if(S_si == 1){
											btn_four.setBackgroundColor(Color.parseColor("#cccccc"));
											four = 1;
										}else{
											four = 0;
										}
									}
								});
							}else if(zongchang == 7){
								S_yi = jsonObject.getInt("S_yi");
								S_er = jsonObject.getInt("S_er");
								S_san = jsonObject.getInt("S_san");
								S_si = jsonObject.getInt("S_si");
								S_wu = jsonObject.getInt("S_wu");
								S_liu = jsonObject.getInt("S_liu");
								S_qi = jsonObject.getInt("S_qi");
								handler.post(new Runnable() {
									@Override
									public void run() {
										btn_one.setVisibility(View.VISIBLE);
										btn_two.setVisibility(View.VISIBLE);
										btn_three.setVisibility(View.VISIBLE);
										btn_four.setVisibility(View.VISIBLE);
										btn_five.setVisibility(View.VISIBLE);
										btn_six.setVisibility(View.VISIBLE);
										btn_seven.setVisibility(View.VISIBLE);
										if(S_yi == 1){
											btn_one.setBackgroundColor(Color.parseColor("#cccccc"));
											one = 1;
										}else{
											one = 0;
										}
										if(S_er == 1){
											btn_two.setBackgroundColor(Color.parseColor("#cccccc"));
											two = 1;
										}else{
											two = 0;
										}
										if(S_san == 1){
											btn_three.setBackgroundColor(Color.parseColor("#cccccc"));
											three = 1;
										}else{
											three = 0;
										}
										if(S_si == 1){
											btn_four.setBackgroundColor(Color.parseColor("#cccccc"));
											four = 1;
										}else{
											four = 0;
										}
										if(S_wu == 1){
											btn_five.setBackgroundColor(Color.parseColor("#cccccc"));
											five = 1;
										}else{
											five = 0;
										}
										if(S_liu == 1){
											btn_six.setBackgroundColor(Color.parseColor("#cccccc"));
											six = 1;
										}else{
											six = 0;
										}
										if(S_qi == 1){
											btn_seven.setBackgroundColor(Color.parseColor("#cccccc"));
											seven = 1;
										}else{
											seven = 0;
										}
									}
								});
							}else if(zongchang == 3){
								S_yi = jsonObject.getInt("S_yi");
								S_er = jsonObject.getInt("S_er");
								S_san = jsonObject.getInt("S_san");
								handler.post(new Runnable() {
									@Override
									public void run() {
										btn_one.setVisibility(View.VISIBLE);
										btn_two.setVisibility(View.VISIBLE);
										btn_three.setVisibility(View.VISIBLE);
										if(S_yi == 1){
											btn_one.setBackgroundColor(Color.parseColor("#cccccc"));
											one = 1;
										}else{
											one = 0;
										}
										if(S_er == 1){
											btn_two.setBackgroundColor(Color.parseColor("#cccccc"));
											two = 1;
										}else{
											two = 0;
										}
										if(S_san == 1){
											btn_three.setBackgroundColor(Color.parseColor("#cccccc"));
											three = 1;
										}else{
											three = 0;
										}
									}
								});
							}else if(zongchang == 2){
								S_yi = jsonObject.getInt("S_yi");
								S_er = jsonObject.getInt("S_er");
								handler.post(new Runnable() {
									@Override
									public void run() {
										btn_one.setVisibility(View.VISIBLE);
										btn_two.setVisibility(View.VISIBLE);
										if(S_yi == 1){
											btn_one.setBackgroundColor(Color.parseColor("#cccccc"));
											one = 1;
										}else{
											one = 0;
										}
										if(S_er == 1){
											btn_two.setBackgroundColor(Color.parseColor("#cccccc"));
											two = 1;
										}else{
											two = 0;
										}
									}
								});
							}else if(zongchang == 1){
								S_yi = jsonObject.getInt("S_yi");
								handler.post(new Runnable() {
									@Override
									public void run() {
										btn_one.setVisibility(View.VISIBLE);
										if(S_yi == 1){
											btn_one.setBackgroundColor(Color.parseColor("#cccccc"));
											one = 1;
										}else{
											one = 0;
										}
									}
								});
							}
						}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//取消场次
		public void GetDataCancle() {
				// Sends the cancellation using the values fixed at confirm time: ok_time,
				// ok_zuihouchangci, ok_date, foot_id and userID, all joined into the query string
				// as they are.
				String strUrltoken = "http://booking.example/index.php?g=home&m=footbusiness&a=myedit&foot_id="+ foot_id + "&time=" + ok_time + "&changci=" + ok_zuihouchangci + "&date=" + ok_date +"&user_id="+ userID ;
				OkHttpClient okHttpClient = new OkHttpClient();
				Request request = new Request.Builder().url(strUrltoken).build();
				Call call = okHttpClient.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Request request, IOException arg1) {
						// On failure the request is only logged and the screen stays open, so the
						// user can confirm again.
						System.out.println("------>" + request.toString());
					}
					@Override
					public void onResponse(Response response) throws IOException {
						String returndata = response.body().string();
						try {
							// Expects a JSON array whose first object holds a "Result" string; an
							// empty array throws when index 0 is read, which the JSONException
							// catch handles.
							JSONArray jsonArray = new JSONArray(returndata);
							JSONObject jsonObject = (JSONObject) jsonArray.get(0);
							final String result = jsonObject.getString("Result");
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Only "1000" is acted on: a non-cancelable dialog reports
									// success and its button finishes the activity. Any other
									// result shows nothing.
									if (result.equals("1000")) {
										new AlertDialog.Builder(MallCancle.this).setCancelable(false).setTitle("温馨提示")
													.setMessage("取消场次成功")
													.setPositiveButton("确定", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int which) {
															MallCancle.this.finish();
														}
													})
													.show();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		}

	
		/**
		 * Created without a looper argument, so it binds to the thread that builds the activity.
		 * It handles what = 291, which MyThreadPay sends with the server's Result string.
		 */
		private Handler handler1 = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 291:
					// Same rule as GetDataCancle: "1000" shows the success dialog that closes the
					// screen, anything else is ignored.
					if (msg.obj.toString().equals("1000")) {
						new AlertDialog.Builder(MallCancle.this).setCancelable(false).setTitle("温馨提示")
									.setMessage("取消场次成功")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											MallCancle.this.finish();
										}
									}).show();
					}
				}
			}
		};
		/**
		 * Sends the same cancel request as GetDataCancle through Volley and passes the Result to
		 * handler1 as message 291, instead of posting a runnable.
		 */
		public class MyThreadPay implements Runnable {
			public void run() {
				String strUrltoken = "http://booking.example/index.php?g=home&m=footbusiness&a=myedit&foot_id="+ foot_id + "&time=" + ok_time + "&changci=" + ok_zuihouchangci + "&date=" + ok_date +"&user_id="+ userID ;
				// Volley delivers the listener callbacks on the main thread, so the message step
				// only routes the result into handler1's success dialog.
				StringRequest tokenRequest = new StringRequest(com.android.volley.Request.Method.GET,
						strUrltoken, new com.android.volley.Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONArray jsonArray = new JSONArray(response);
									JSONObject jsonObject = (JSONObject) jsonArray.get(0);
									String result = jsonObject.getString("Result");
									Message msg = Message.obtain();
									msg.what = 291;
									msg.obj = result;
									handler1.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						},
						new com.android.volley.Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {

							}
						});
				// Running run() only queues the request; the network work happens inside Volley.
				mRequestQueue.add(tokenRequest);
			}
		}

		//日期重写的监听器
	public class MyDatePickerDialog implements DatePickerDialog.OnDateSetListener {
		/**
		 * Date-picker callback: formats the date as yyyy-MM-dd, shows it, stores zuihoudata and,
		 * if a time slot is already chosen, reopens the session dialog for the new date.
		 */
		@Override
		public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {// 实现dataPickDialog接口的onDataSet方法
			// DatePicker months are zero-based, so one is added before display; monthOfYear 2
			// becomes month 3.
			int month = monthOfYear + 1;// 在选日期的时候月份比较的时候该月份少一
			String momth1=String.valueOf(month);
			String dayofmonth1=String.valueOf(dayOfMonth);
				// The four branches zero-pad month and day to two digits each: month 3 and day 7
				// give yyyy-03-07, month 11 and day 7 give yyyy-11-07. This fixed width is what
				// the substring positions used later rely on.
				if(momth1.length()==1&&dayofmonth1.length()!=1)
					str1=year + "-" + "0"+month + "-" + dayOfMonth;
					else if(momth1.length()!=1&&dayofmonth1.length()==1)
						str1=year + "-" +month+"-"+"0"+dayOfMonth;
					else if(momth1.length()==1&&dayofmonth1.length()==1)
						str1=year + "-"+"0" +month+"-"+"0"+dayOfMonth;
					else if(momth1.length()!=1&&dayofmonth1.length()!=1)
						str1=year + "-" + month + "-" + dayOfMonth;
			cancle_date.setText(str1);//文本框显示天数
			cancle_date_duihao.setVisibility(View.VISIBLE);
			// With yyyy-03-07 this gives zuihoudata yyyy0307, the same form the other handlers
			// build.
			String year1 = str1.substring(0, 4);
			String month1 = str1.substring(5, 7);
			String allday1 = str1.substring(str1.length()-2,str1.length());
			zuihoudata = year1+month1+allday1;
			times = cancle_time.getText().toString();
			// Nine is the length of the prompt '请选择取消的时间段'; any other length is treated as a time
			// slot already chosen, so picking a new date immediately shows the session dialog for
			// that slot.
			if(times.length() != 9){
				AlertDialog.Builder builder = new AlertDialog.Builder(MallCancle.this);
				View view1 = getLayoutInflater().inflate(R.layout.item_dialog_changci, null, false);
				builder.setView(view1);
				final AlertDialog alertDialog1 =  builder.setCancelable(true).create();
				alertDialog1.show();
				btn_one = (Button) view1.findViewById(R.id.btn_one);
				btn_two = (Button) view1.findViewById(R.id.btn_two);
				btn_three = (Button) view1.findViewById(R.id.btn_three);
				btn_four = (Button) view1.findViewById(R.id.btn_four);
				btn_five = (Button) view1.findViewById(R.id.btn_five);
				btn_six = (Button) view1.findViewById(R.id.btn_six);
				btn_seven = (Button) view1.findViewById(R.id.btn_seven);
				
				// The listeners below repeat the same rule: a button can be picked only while its
				// flag is 0.
				GetDataChangci();
				btn_one.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(one == 0){
							String oneText = btn_one.getText().toString();
							cancle_changci.setText(oneText);
							alertDialog1.dismiss();
							cancle_changci_duihao.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				btn_two.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(two == 0){
							String twoText = btn_two.getText().toString();
							cancle_changci.setText(twoText);
							alertDialog1.dismiss();
							cancle_changci_duihao.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				btn_three.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(three == 0){
							String threeText = btn_three.getText().toString();
							cancle_changci.setText(threeText);
							alertDialog1.dismiss();
							cancle_changci_duihao.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				btn_four.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(four == 0){
							String fourText = btn_four.getText().toString();
							cancle_changci.setText(fourText);
							alertDialog1.dismiss();
							cancle_changci_duihao.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				btn_five.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(five == 0){
							String fiveText = btn_five.getText().toString();
							cancle_changci.setText(fiveText);
							alertDialog1.dismiss();
							cancle_changci_duihao.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				btn_six.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(six == 0){
							String sixText = btn_six.getText().toString();
							cancle_changci.setText(sixText);
							alertDialog1.dismiss();
							cancle_changci_duihao.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				btn_seven.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(seven == 0){
							String sevenText = btn_seven.getText().toString();
							cancle_changci.setText(sevenText);
							alertDialog1.dismiss();
							cancle_changci_duihao.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(MallCancle.this, "本场次已经预约出去", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
			}
			
		}
	}
	
	
	/**
	 * List adapter for the time-slot dialog: one row per map, showing its "T_time" value.
	 */
	public class Myadapter extends BaseAdapter {
		public Context context;
		public List<Map<String,Object>> listItems;
		public LayoutInflater inflater;

		/**
		 * Keeps a reference to the list it is given, not a copy, so it reflects later changes to
		 * the activity's listItems.
		 */
		public Myadapter(Context context,List<Map<String,Object>> data) {
			this.context = context;
			this.listItems = data;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns null and id 0 for every row; callers read rows from listItems by position
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row when one is offered and finds its TextView through the ViewHolder
		 * tag, inflating and tagging a new row only when convertView is null.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_shijainduan, null);
				holder.textView = (TextView) convertView.findViewById(R.id.tv);		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			// Every row map must contain "T_time"; a missing key would make toString() fail on
			// null.
			holder.textView.setText(listItems.get(position).get("T_time").toString());
			return convertView;
		}
	}

	/**
	 * Caches a row's TextView so getView does not search the row again when the row is recycled.
	 */
	public class ViewHolder {
		TextView textView;
	}
}
