/*
 * Runs a booking screen for one venue. It shows seven date labels, three period labels and a list
 * of time slots fetched from a server for the chosen date and period. A tap on a date or period
 * moves the highlight and stores yearMonthDay or day_select; once the other choice also exists, it
 * calls getData, which queries over OkHttp and posts the parsed rows to the main thread. The inner
 * adapter draws those rows with one radio button checked at a time and reports the checked row
 * through handler1, which sets shijianduanselected and the remaining and sold counters. The bottom
 * bar then passes venue, date, period and slot on to ChangCiSelected. A progress dialog must exist
 * before getData runs, because its main-thread replies dismiss progressLoading.
 */
package com.example.tjgym.view.yuyue.football;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.util.DataUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all selection state in fields shared by the click listeners, the network callback and the
 * adapter; every UI write happens on the main thread.
 */
public class FootballBooking extends Activity{

	/**
	 * Filled in order from DataUtils.get7date(); each label pairs with the *_real container of the
	 * same position as its tap target and the *_xiahuaxian button as its underline.
	 */
	TextView oneday;
	TextView twoday;
	TextView threeday;
	TextView fourday;
	TextView fiveday;
	TextView sixday;
	TextView sevenday;
	
	/**
	 * The trimmed text of the chosen label becomes day_select, which is sent to the server as the
	 * shiduan parameter.
	 */
	TextView tv_morning;
	TextView tv_afternoon;
	TextView tv_evening;
	/**
	 * After a period tap exactly one of these three is VISIBLE, marking the chosen period.
	 */
	ImageButton ib_morning;
	ImageButton ib_afternoon;
	ImageButton ib_evening;
	
	/**
	 * Set only by handler1: all receives the checked row's yutimes and sold receives alltimes
	 * minus yutimes.
	 */
	private TextView all;
	private TextView sold;

	/**
	 * The underline for each date; a date tap shows its own and hides the other six.
	 */
	ImageButton one_xiahuaxian; 
	ImageButton two_xiahuaxian;
	ImageButton three_xiahuaxian;
	ImageButton four_xiahuaxian;
	ImageButton five_xiahuaxian;
	ImageButton six_xiahuaxian;
	ImageButton seven_xiahuaxian;
	
	/**
	 * Click targets for the seven dates; bujuListener attaches one listener to each.
	 */
	RelativeLayout one_real;
	RelativeLayout two_real;
	RelativeLayout three_real;
	RelativeLayout four_real;
	RelativeLayout five_real;
	RelativeLayout six_real;
	RelativeLayout seven_real;
	
	/**
	 * Click targets for the three periods; bujuListener1 attaches their listeners.
	 */
	LinearLayout lin_morning;
	LinearLayout lin_afternoon;
	LinearLayout lin_evening;
	
	private ListView list_data;
	private Map<String,Object> list;
	/**
	 * The same list object is handed to each new adapter, so clearing it here also empties what
	 * the adapter counts.
	 */
	private List<Map<String,Object>> listItems2;
	/**
	 * Replaced by a new instance on every successful load, which resets the checked row.
	 */
	private FootBookingAdapter footbookingAdapter;

	/**
	 * Both strings come from handler1 and are integer text, because the adapter builds them from
	 * Integer values read with getInt.
	 */
	private String allTime;//总的场数
	private String shengyuTime;//总的剩余场数
	
	/**
	 * 0 means no date has been chosen since the screen opened. Once set to 1, it never goes back
	 * to 0.
	 */
	int dateSelected = 0;//判断日期是否选中的标志位
	/**
	 * Set to 1 by initData's first-load block and by every period tap; date taps load only while
	 * it is non-zero.
	 */
	int periodSelected = 0;//判断上下午是否选中的标志位

	/**
	 * The text "null" marks that no slot is chosen; getData and each successful load set it back,
	 * and handler1 sets the checked row's time.
	 */
	private String shijianduanselected = "null";//选中的时间段
	/**
	 * A new dialog is created for each load and overwrites this field, so a reply dismisses
	 * whichever dialog is current.
	 */
	private CustomProgressDialog progressLoading = null;// loading进度图标
	
	/**
	 * Both values come from the launching intent's extras and are forwarded unchanged to
	 * ChangCiSelected.
	 */
	String ID; // 是第几个场馆(场馆ID)
	String Xiu_F_Name;// 场馆名字
	
	/**
	 * data_select keeps the last trimmed label read by year_month_day; day_select keeps the period
	 * label text.
	 */
	String data_select;
	String day_select;
	
	/**
	 * Eight characters: the year, the month and the day digits cut from a date label by
	 * year_month_day or the first-load block.
	 */
	String yearMonthDay;
	
	/**
	 * Created while the activity is constructed, so it uses that thread's looper, the main one;
	 * the adapter sends it what 291 from getView on the same thread.
	 */
	private Handler handler1 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				// The slot time becomes the selection the bottom bar checks before moving on.
				shijianduanselected = msg.getData().getString("time");
				allTime = msg.getData().getString("alltimes");
				shengyuTime = msg.getData().getString("yutimes");
				
				// Worked example: alltimes "10" and yutimes "3" give sold1 = 7, so all shows 3 and
				// sold shows 7.
				int all1 = Integer.parseInt(allTime);//总容纳
				int shengyu1 = Integer.parseInt(shengyuTime);//剩余
				int sold1 = all1-shengyu1;//已售出
				
				all.setText(shengyuTime);
				sold.setText(sold1+"");
				break;
			}
			// Returning false lets the Handler's own handleMessage run afterwards; the base class
			// does nothing there.
			return false;
		}
	});
	
	/**
	 * Guards the first-entry block in initData, which sets it to 1 after starting the first load.
	 */
	private int firstcomein = 0;
	
	/**
	 * Bound to the main looper so getData's OkHttp callback can hand results to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The layout must be set before initData looks up views, and listItems2 must exist before any
	 * listener clears it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.footballbooking);
		((TextView) findViewById(R.id.top_title)).setText("预约场馆");
		list_data = (ListView) findViewById(R.id.list_data);
		listItems2 = new ArrayList<Map<String, Object>>();
		initData();
	}

	public void initData() {
		Intent intent=getIntent();  
		// getExtras() returns null for an intent with no extras, so the launcher must supply a
		// bundle with ID and Xiu_F_Name.
		Bundle bundle = intent.getExtras();
		ID = bundle.getString("ID");
		Xiu_F_Name = bundle.getString("Xiu_F_Name");
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FootballBooking.this.finish();
			}
		});
		all = (TextView) findViewById(R.id.all);
		sold = (TextView) findViewById(R.id.sold);
		oneday = (TextView) findViewById(R.id.oneday);
		twoday = (TextView) findViewById(R.id.twoday);
		threeday = (TextView) findViewById(R.id.threeday);
		fourday = (TextView) findViewById(R.id.fourday);
		fiveday = (TextView) findViewById(R.id.fiveday);
		sixday  = (TextView) findViewById(R.id.sixday);
		sevenday = (TextView) findViewById(R.id.sevenday);
		
		one_real = (RelativeLayout) findViewById(R.id.one_rela);
		two_real = (RelativeLayout) findViewById(R.id.two_rela);
		three_real = (RelativeLayout) findViewById(R.id.three_rela);
		four_real = (RelativeLayout) findViewById(R.id.four_rela);
		five_real = (RelativeLayout) findViewById(R.id.five_rela);
		six_real = (RelativeLayout) findViewById(R.id.six_rela);
		seven_real = (RelativeLayout) findViewById(R.id.seven_rela);
		

		one_xiahuaxian = (ImageButton) findViewById(R.id.one_xiahuaxian);
		two_xiahuaxian = (ImageButton) findViewById(R.id.two_xiahuaxian);
		three_xiahuaxian = (ImageButton) findViewById(R.id.three_xiahuaxian);
		four_xiahuaxian = (ImageButton) findViewById(R.id.four_xiahuaxian);
		five_xiahuaxian = (ImageButton) findViewById(R.id.five_xiahuaxian);
		six_xiahuaxian = (ImageButton) findViewById(R.id.six_xiahuaxian);
		seven_xiahuaxian = (ImageButton) findViewById(R.id.seven_xiahuaxian);

		lin_morning = (LinearLayout) findViewById(R.id.lin_morning);
		lin_afternoon = (LinearLayout) findViewById(R.id.lin_afternoon);
		lin_evening = (LinearLayout) findViewById(R.id.lin_evening);
		
		tv_morning = (TextView) findViewById(R.id.tv_morning);
		tv_afternoon = (TextView) findViewById(R.id.tv_afternoon);
		tv_evening = (TextView) findViewById(R.id.tv_evening);
		
		ib_morning = (ImageButton) findViewById(R.id.ib_morning);
		ib_afternoon = (ImageButton) findViewById(R.id.ib_afternoon);
		ib_evening = (ImageButton) findViewById(R.id.ib_evening);
		
		// The array order matches the order of the dates from get7date; more than seven dates
		// would run past the array's end.
		TextView[] textViews = { oneday ,twoday,threeday,fourday,
				fiveday,sixday,sevenday };
		List<String> data = DataUtils.get7date();
		for (int i = 0; i < data.size(); i++) {
			textViews[i].setText(data.get(i));
		}
			
		// On the first entry, data loads at once for the first listed day and the morning label.
		// dateSelected and periodSelected are set to 1 as well, so the next tap on a date or a
		// period loads at once.
		if(firstcomein==0)
		{
			// Same slicing as year_month_day: characters 0-3 are the year, 5-6 the month and the
			// last two the day.
			String aaa = oneday.getText().toString().trim();
			
			String year1 = aaa.substring(0, 4); //年
			String month1 = aaa.substring(5, 7); //月
			String allday1 = aaa.substring(aaa.length()-2, aaa.length());//天
			yearMonthDay = year1+month1+allday1;
			// The morning label is the default period, so the first load needs no tap.
			day_select = tv_morning.getText().toString().trim();
			
			// The dialog is shown before getData so the posted reply has one to dismiss.
			progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
			progressLoading.setMessage("");
			progressLoading.setCancelable(true);
			progressLoading.show();
			
			// Uses the yearMonthDay and day_select set just above; the listeners are attached only
			// after this request has started.
			getData();
			dateSelected = 1;
			periodSelected = 1;
			firstcomein = 1;
		}
		
		bujuListener();
		bujuListener1();
		
		// The bottom bar moves on only when a date, a period and a slot are all chosen.
		findViewById(R.id.relabelow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// After the first-entry block both values are set, so this branch is reached only
				// if that block was skipped.
				if(yearMonthDay==null||day_select==null)
				{
					Toast.makeText(FootballBooking.this, "请选择上下午或者日期", Toast.LENGTH_SHORT).show();
				}else if(shijianduanselected=="null")
				{
					Toast.makeText(FootballBooking.this, "请选择时间段", Toast.LENGTH_SHORT).show();
				}else{
					// ChangCiSelected receives five extras: ID, shijianduanselected, yearMonthDay,
					// Xiu_F_Name and day_select.
					Intent intent = new Intent(FootballBooking.this,ChangCiSelected.class);
					Bundle bundle = new Bundle();
					bundle.putString("ID",ID);//场馆ID
					bundle.putString("shijianduanselected", shijianduanselected);
					bundle.putString("yearMonthDay", yearMonthDay);
					bundle.putString("Xiu_F_Name", Xiu_F_Name);
					bundle.putString("day_select", day_select);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * Fetches the slot rows for ID, yearMonthDay and day_select in the background; callers show
	 * progressLoading first.
	 */
	public void getData()
	{
		// Clears the slot selection at once, so the bottom bar refuses to move on while a new list
		// is pending.
		shijianduanselected = "null";
		// Copies of the request's date and period let the posted runnable tell whether the choice
		// changed while the request was running.
		final String date = yearMonthDay, period = day_select;
		// The query carries the venue ID as foot_id, the eight-character date as date and the
		// period label text as shiduan.
		String strUrl = "http://gym-booking.example/index.php?g=home&m=foot&a=time&foot_id="+ID+"&date="+yearMonthDay+"&shiduan="+day_select;
		
		// Each call builds its own client; the request is a plain GET.
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(strUrl).build();
		final Call call = okHttpClient.newCall(request);
		// enqueue returns at once; onFailure or onResponse later runs on an OkHttp worker thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				System.out.println("------>"+request.toString());
			}
			@Override
			public void onResponse(Response response) throws IOException {
				// This callback runs on an OkHttp worker thread. Rows are parsed into a local list
				// here, and listItems2, the dialog and the list are only touched through the
				// main-looper handler.
				String returndata= response.body().string();
				System.out.println("======>"+returndata);	
				try {
					// An empty body or the text null (in any case) counts as no matching slots and
					// leads to the toast below.
					if(!TextUtils.isEmpty(returndata)&&!returndata.equalsIgnoreCase("null"))
					{
						// The body must be a JSON array of objects; a non-array body or a missing
						// key throws JSONException, which is caught below, and no update is
						// posted.
						JSONArray jsonArray = new JSONArray(returndata);
						final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
						for(int i=0;i<jsonArray.length();i++)
						{	
							JSONObject jsonObject=(JSONObject) jsonArray.get(i);
							
							// Each row keeps time as a String and changci, alltimes and yutimes as
							// Integer values, which the adapter reads by these keys.
							Map<String, Object> list = new HashMap<String, Object>();
							list.put("time", jsonObject.getString("time"));
							list.put("changci",jsonObject.getInt("changci"));
							list.put("alltimes",jsonObject.getInt("alltimes"));
							list.put("yutimes",jsonObject.getInt("yutimes"));
							
							items.add(list);
						}
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A stale reply returns before dismissing, so the newer request's
								// dialog stays up until its own reply arrives.
								if (!date.equals(yearMonthDay) || !period.equals(day_select)) {
									return; // the answer for a date or period no longer chosen
								}
								progressLoading.dismiss();
								// Replacing the adapter also drops the previous row selection.
								// shijianduanselected is cleared too, while the counters keep
								// their last values until another row is checked.
								shijianduanselected = "null";
								// Clearing and refilling the shared list, instead of assigning a
								// new one, keeps listItems2 the same object that the next adapter
								// holds.
								listItems2.clear();
								listItems2.addAll(items);
								// A fresh adapter starts with index -1, so no row is checked until
								// the user picks one.
								footbookingAdapter = new FootBookingAdapter(FootballBooking.this, listItems2,handler1);
								list_data.setAdapter(footbookingAdapter);
							}
						});
					}else{
						// The no-data path also dismisses the dialog but leaves the list as the
						// tap handler cleared it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressLoading.dismiss();
								Toast.makeText(FootballBooking.this, "对不起，没有符合条件的场地", Toast.LENGTH_SHORT).show();
							}
						});
					}	
				} catch (JSONException e) {
					// A malformed row only prints the stack trace; the rows parsed before it are
					// dropped along with it.
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 *  过滤掉汉字
	 */
	public String delect(String str){
		// The range U+4E00 to U+9FA5 covers the common CJK ideographs, so each such character is
		// removed and all others stay; for example "3场" becomes "3".
		String reg="[\u4e00-\u9fa5]";
		Pattern pat=Pattern.compile(reg);
		String repickStr = pat.matcher(str).replaceAll("");
		return repickStr;
	}


	/**
	 *  下面三个布局的监听事件
	 */
	public void bujuListener1()
	{
		// Morning tap: moves the indicator and dark text to morning, stores its label as
		// day_select, then loads only if a date has been chosen.
		lin_morning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Morning sets the flag before the check and the other two periods after it; the
				// order has no effect, because the check reads dateSelected.
				periodSelected = 1;
				ib_morning.setVisibility(View.VISIBLE);
				ib_afternoon.setVisibility(View.GONE);
				ib_evening.setVisibility(View.GONE);
								
				tv_morning.setTextColor(Color.parseColor("#171717"));
				tv_afternoon.setTextColor(Color.parseColor("#878787"));
				tv_evening.setTextColor(Color.parseColor("#878787"));
				
				day_select = tv_morning.getText().toString().trim();
				
				// With no date yet, only the toast appears; day_select is still stored, so a later
				// date tap loads with this period.
				if(dateSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择预约日期", Toast.LENGTH_SHORT).show();
				}else
				{
					// Each tap makes a new dialog; the reply to this request dismisses it through
					// progressLoading.
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					// The list is cleared first, so the rows of the previous date or period go
					// while the new ones load.
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();
				}
			}
		});
		
		
		// Same steps as the morning listener, using the afternoon label and indicator.
		lin_afternoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_morning.setVisibility(View.GONE);
				ib_afternoon.setVisibility(View.VISIBLE);
				ib_evening.setVisibility(View.GONE);
								
				tv_morning.setTextColor(Color.parseColor("#878787"));
				tv_afternoon.setTextColor(Color.parseColor("#171717"));
				tv_evening.setTextColor(Color.parseColor("#878787"));
				
				day_select = tv_afternoon.getText().toString().trim();

				if(dateSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择预约日期", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();
				}
				// Set after the load check, which reads only dateSelected, so the result is the
				// same as setting it first.
				periodSelected = 1;
			}
		});
		
		// Same steps as the morning listener, using the evening label and indicator.
		lin_evening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ib_morning.setVisibility(View.GONE);
				ib_afternoon.setVisibility(View.GONE);
				ib_evening.setVisibility(View.VISIBLE);
								
				tv_morning.setTextColor(Color.parseColor("#878787"));
				tv_afternoon.setTextColor(Color.parseColor("#878787"));
				tv_evening.setTextColor(Color.parseColor("#171717"));
				
				day_select = tv_evening.getText().toString().trim();
				
				if(dateSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择预约日期", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();
				}
				periodSelected = 1;
			}
		});
	}
	
	
	
	/**
	 * The seven listeners differ only in which label and underline they mark; each recomputes
	 * yearMonthDay from its own label.
	 */
	public void bujuListener()
	{
		// First date: green text and underline go to oneday, and the other six turn grey and hide.
		one_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oneday.setTextColor(Color.parseColor("#31C37C"));
				twoday.setTextColor(Color.parseColor("#616161"));
				threeday.setTextColor(Color.parseColor("#616161"));
				fourday.setTextColor(Color.parseColor("#616161"));
				fiveday.setTextColor(Color.parseColor("#616161"));
				sixday.setTextColor(Color.parseColor("#616161"));
				sevenday.setTextColor(Color.parseColor("#616161"));
				
				one_xiahuaxian.setVisibility(View.VISIBLE);
				two_xiahuaxian.setVisibility(View.GONE);
				three_xiahuaxian.setVisibility(View.GONE);
				four_xiahuaxian.setVisibility(View.GONE);
				five_xiahuaxian.setVisibility(View.GONE);
				six_xiahuaxian.setVisibility(View.GONE);
				seven_xiahuaxian.setVisibility(View.GONE);

				// Reads the label's text at tap time, so it follows whatever get7date wrote in
				// initData.
				yearMonthDay = year_month_day(oneday);
				
				// Without a period nothing loads; the date is still stored, so a later period tap
				// loads with it.
				if(periodSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择上午，下午或者晚上", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();					
				}
				// Set after the check so that a date tap never depends on its own flag, only on
				// the period flag.
				dateSelected = 1;
				
			}
		});
		
		// Same steps as the first date listener, for the second label.
		two_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oneday.setTextColor(Color.parseColor("#616161"));
				twoday.setTextColor(Color.parseColor("#31C37C"));
				threeday.setTextColor(Color.parseColor("#616161"));
				fourday.setTextColor(Color.parseColor("#616161"));
				fiveday.setTextColor(Color.parseColor("#616161"));
				sixday.setTextColor(Color.parseColor("#616161"));
				sevenday.setTextColor(Color.parseColor("#616161"));
				

				one_xiahuaxian.setVisibility(View.GONE);
				two_xiahuaxian.setVisibility(View.VISIBLE);
				three_xiahuaxian.setVisibility(View.GONE);
				four_xiahuaxian.setVisibility(View.GONE);
				five_xiahuaxian.setVisibility(View.GONE);
				six_xiahuaxian.setVisibility(View.GONE);
				seven_xiahuaxian.setVisibility(View.GONE);

				yearMonthDay = year_month_day(twoday);
				
				if(periodSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择上午，下午或者晚上", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();	
				}
				dateSelected = 1;
			}
		});
	
		// Same steps again for the third label; four_real through seven_real below follow the same
		// pattern.
		three_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				oneday.setTextColor(Color.parseColor("#616161"));
				twoday.setTextColor(Color.parseColor("#616161"));
				threeday.setTextColor(Color.parseColor("#31C37C"));
				fourday.setTextColor(Color.parseColor("#616161"));
				fiveday.setTextColor(Color.parseColor("#616161"));
				sixday.setTextColor(Color.parseColor("#616161"));
				sevenday.setTextColor(Color.parseColor("#616161"));
				

				one_xiahuaxian.setVisibility(View.GONE);
				two_xiahuaxian.setVisibility(View.GONE);
				three_xiahuaxian.setVisibility(View.VISIBLE);
				four_xiahuaxian.setVisibility(View.GONE);
				five_xiahuaxian.setVisibility(View.GONE);
				six_xiahuaxian.setVisibility(View.GONE);
				seven_xiahuaxian.setVisibility(View.GONE);
				
				yearMonthDay = year_month_day(threeday);

				if(periodSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择上午，下午或者晚上", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();	
				}
				dateSelected = 1;
			}
		});
		
		
		four_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				oneday.setTextColor(Color.parseColor("#616161"));
				twoday.setTextColor(Color.parseColor("#616161"));
				threeday.setTextColor(Color.parseColor("#616161"));
				fourday.setTextColor(Color.parseColor("#31C37C"));
				fiveday.setTextColor(Color.parseColor("#616161"));
				sixday.setTextColor(Color.parseColor("#616161"));
				sevenday.setTextColor(Color.parseColor("#616161"));
				

				one_xiahuaxian.setVisibility(View.GONE);
				two_xiahuaxian.setVisibility(View.GONE);
				three_xiahuaxian.setVisibility(View.GONE);
				four_xiahuaxian.setVisibility(View.VISIBLE);
				five_xiahuaxian.setVisibility(View.GONE);
				six_xiahuaxian.setVisibility(View.GONE);
				seven_xiahuaxian.setVisibility(View.GONE);
				
				yearMonthDay = year_month_day(fourday);
				
				if(periodSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择上午，下午或者晚上", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();	
				}			
				dateSelected = 1;
			}
		});
		
		five_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				oneday.setTextColor(Color.parseColor("#616161"));
				twoday.setTextColor(Color.parseColor("#616161"));
				threeday.setTextColor(Color.parseColor("#616161"));
				fourday.setTextColor(Color.parseColor("#616161"));
				fiveday.setTextColor(Color.parseColor("#31C37C"));
				sixday.setTextColor(Color.parseColor("#616161"));
				sevenday.setTextColor(Color.parseColor("#616161"));

				one_xiahuaxian.setVisibility(View.GONE);
				two_xiahuaxian.setVisibility(View.GONE);
				three_xiahuaxian.setVisibility(View.GONE);
				four_xiahuaxian.setVisibility(View.GONE);
				five_xiahuaxian.setVisibility(View.VISIBLE);
				six_xiahuaxian.setVisibility(View.GONE);
				seven_xiahuaxian.setVisibility(View.GONE);

				yearMonthDay = year_month_day(fiveday);

				if(periodSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择上午，下午或者晚上", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();	
				}
				dateSelected = 1;
			}
		});
		
		six_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				oneday.setTextColor(Color.parseColor("#616161"));
				twoday.setTextColor(Color.parseColor("#616161"));
				threeday.setTextColor(Color.parseColor("#616161"));
				fourday.setTextColor(Color.parseColor("#616161"));
				fiveday.setTextColor(Color.parseColor("#616161"));
				sixday.setTextColor(Color.parseColor("#31C37C"));
				sevenday.setTextColor(Color.parseColor("#616161"));

				one_xiahuaxian.setVisibility(View.GONE);
				two_xiahuaxian.setVisibility(View.GONE);
				three_xiahuaxian.setVisibility(View.GONE);
				four_xiahuaxian.setVisibility(View.GONE);
				five_xiahuaxian.setVisibility(View.GONE);
				six_xiahuaxian.setVisibility(View.VISIBLE);
				seven_xiahuaxian.setVisibility(View.GONE);
				
				yearMonthDay = year_month_day(sixday);

				if(periodSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择上午，下午或者晚上", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();	
				}
				dateSelected = 1;
			}
		});
		seven_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				oneday.setTextColor(Color.parseColor("#616161"));
				twoday.setTextColor(Color.parseColor("#616161"));
				threeday.setTextColor(Color.parseColor("#616161"));
				fourday.setTextColor(Color.parseColor("#616161"));
				fiveday.setTextColor(Color.parseColor("#616161"));
				sixday.setTextColor(Color.parseColor("#616161"));
				sevenday.setTextColor(Color.parseColor("#31C37C"));
	
				one_xiahuaxian.setVisibility(View.GONE);
				two_xiahuaxian.setVisibility(View.GONE);
				three_xiahuaxian.setVisibility(View.GONE);
				four_xiahuaxian.setVisibility(View.GONE);
				five_xiahuaxian.setVisibility(View.GONE);
				six_xiahuaxian.setVisibility(View.GONE);
				seven_xiahuaxian.setVisibility(View.VISIBLE);
				
				yearMonthDay = year_month_day(sevenday);

				if(periodSelected==0)
				{
					Toast.makeText(FootballBooking.this, "请选择上午，下午或者晚上", Toast.LENGTH_SHORT).show();
				}else
				{
					progressLoading = CustomProgressDialog.createDialog(FootballBooking.this);
					progressLoading.setMessage("");
					progressLoading.setCancelable(true);
					progressLoading.show();
					
					if(listItems2!=null)
					{
						listItems2.clear();
					}
					getData();	
				}
				dateSelected = 1;
			}
		});
	}
	
	/**
	 * 年月日转化成需要的格式
	 * @param textView 显示日期的控件
	 * @return 年月日拼成的字符串
	 */
	public String year_month_day(TextView textView)
	{
		String year_month_day;
		// Stores the trimmed label in data_select as a side effect.
		data_select = textView.getText().toString().trim();
		// The label needs at least seven characters, with the year at 0-3 and the month at 5-6; a
		// shorter label throws StringIndexOutOfBoundsException.
		String year = data_select.substring(0, 4); //年
		String month = data_select.substring(5, 7); //月
		String allday = data_select.substring(data_select.length()-2, data_select.length());//天
		// For a ten-character label with separators at positions 4 and 7, this joins positions
		// 0-3, 5-6 and 8-9 into eight digits.
		year_month_day = year+month+allday;

		return year_month_day;
	}
	

	/**
	 * 自定义Adapter
	 */
	public class FootBookingAdapter extends BaseAdapter {

		/**
		 * This is the activity's listItems2, so its clear() calls also change getCount here.
		 */
		private List<Map<String, Object>> listItems;
		private LayoutInflater inflater;
		/**
		 * Overwritten on every getView call; it only carries views within that call.
		 */
		private ViewHolder viewHolder;
		/**
		 * Position of the checked row, -1 when none; set by the radio listener and read while
		 * binding.
		 */
		private int index = -1;
		/**
		 * handler1 from the activity, which receives the checked row's values.
		 */
		private Handler handler;

		public class ViewHolder {
			public TextView shijianduan;  
			public TextView shengyu;  
			public RadioButton imagebuttonSelected;
		}

		public FootBookingAdapter(Context context,
				List<Map<String, Object>> data,Handler handler) {
			this.listItems = data;
			this.handler = handler;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the shared list's size at call time, so a clear() before notifyDataSetChanged
			// shows no rows.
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			// This new holder is dropped when a recycled view supplies its own through the tag.
			viewHolder = new ViewHolder();
			if (convertView == null) {
				// Inflated with no parent, so the ListView sets its layout parameters when adding
				// the row.
				convertView = (View) inflater.inflate(R.layout.item_footbooking, null);
				viewHolder.shengyu = (TextView) convertView.findViewById(R.id.shengyu);
				viewHolder.shijianduan=(TextView) convertView.findViewById(R.id.shijianduan);
				viewHolder.imagebuttonSelected=(RadioButton) convertView.findViewById(R.id.imagebuttonSelected);
				convertView.setTag(viewHolder); 
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The changci value appears in the shengyu field, and the time text in the shijianduan
			// field.
			viewHolder.shengyu.setText(listItems.get(position).get("changci")+"");
			viewHolder.shijianduan.setText(listItems.get(position).get("time").toString());
			// The listener is replaced before setChecked runs below, so a state change on a
			// recycled button reaches the listener for this position, not the one for its old
			// position.
			viewHolder.imagebuttonSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a check reacts; the uncheck caused by setChecked(false) on other rows
					// is ignored.
					if(isChecked)
					{
						index = position;
						// Rebinding the visible rows unchecks every row but the one at index, so
						// only one stays checked.
						notifyDataSetChanged();
					}
				}
			});
			
			// Each bind of the checked row sends a fresh message, so handler1 gets the same values
			// again whenever that row is redrawn.
			if(index==position)
			{
				viewHolder.imagebuttonSelected.setChecked(true);
				String time = listItems.get(position).get("time").toString();//time
				// These are Integer values from getInt, so their toString gives integer text that
				// handler1 can parse.
				String yutimes = listItems.get(position).get("yutimes").toString();
				String alltimes = listItems.get(position).get("alltimes").toString();
				
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("alltimes",alltimes);
				bundle.putString("yutimes", yutimes);
				bundle.putString("time", time);
				
				// 291 matches the only case handled by handler1.
				message.what = 291;
				message.setData(bundle);
				// Queued on the main looper and handled after the current getView call returns.
				handler.sendMessage(message);
			}else
			{
				viewHolder.imagebuttonSelected.setChecked(false);
			}
			return convertView;
		}
	}
}
