/*
 * Shows a pull-to-refresh list of bookable venues and lets the user narrow it by district and by
 * sport category through two full-screen dropdown popups. The list comes as JSON over HTTP, using
 * the device's stored longitude and latitude and the city saved in preferences. onCreate resolves
 * the city, wires the views, shows a blocking loading dialog and calls MyGetData. Each fetch
 * appends maps into the shared listItems2 that BookingAdapter renders, and the response callbacks
 * close the dialog. Picking a filter stores it in area or xiangmu, then reruns MyGetData when both
 * are "全部" and MyGetData3 otherwise. Tapping a row opens VenueInformation with that venue's ids.
 */
package com.example.tjgym.view.yuyue.changguan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Activity that serves as both the XListView refresh/load-more listener and the click listener for
 * its header views.
 */
@SuppressLint({"InlinedApi","SimpleDateFormat","HandlerLeak"})
@TargetApi(Build.VERSION_CODES.KITKAT)
public class VenueBooking2 extends Activity implements XListView.IXListViewListener,View.OnClickListener {

    private Handler mHandler;
    private RelativeLayout btn_bespeak_p;//前往预约
    private ImageButton go_back;//返回键
    private TextView after_tomorrow;//后天
    private TextView today;//今天
    private TextView tomorrow;//明天
    private TextView btn_bespeak_w;//全部
    private XListView activity_listview;
    private BookingAdapter nowbook;
    // Passed as the SharedPreferences mode when reading "city_list"; 0 is Context.MODE_PRIVATE.
    public static int MODE = 0;
    private RelativeLayout activi;//预约活动界面
    private LinearLayout fabu;//发布按钮
    private LinearLayout lesson;//课程按钮
    // Sent as the Type query parameter by MyGetData and passed as the "Id" extra when a venue is
    // opened; initView sets it to "0".
    private String Type;//类型
    // Page number sent by MyGetData; initView and the unfiltered pull-to-refresh set it to 1.
    private int PageNo;   //分页页数
    private ImageView iv_venue_venuesearch;     // 搜索
    private String str;          //字符串
    private LocationManager locationManager;   //得到地理位置
    // Both coordinates are filled once by gps_loc and inserted as text into every request URL.
    private String self_weidu;  //得到当前位置的纬度
    private String self_jindu;  //得到当前位置的经度
    private RelativeLayout showmain;
    private Button btn_selected;
    private ListView m_pop_listView2;//pop窗口ListView2
    private GridView m_pop_listView;//pop窗口ListView
    private TextView m_TextView_all_1;//全部区域标题
    private TextView m_TextView_all_2;//全部项目标题
    private Spinner spinner_area;
    private Spinner spinner_xiangmu;
    private PopupWindow popupwindow;
    private PopupWindow popupwindow2;
    private Handler hand;
    private MyListViewAdapterAll mAllAdapter;
    private ArrayList<String> mAllList;
    // mList holds the district names for the left popup and mList2 the category names for the
    // right popup.
    private ArrayList<String> mList;
    private ArrayList<String> mList2;
    // "全部" in both area and xiangmu means no filter; only then do refresh, load-more and the
    // filter pickers take the unfiltered MyGetData path.
    private String area = "全部";//区域
    private String xiangmu = "全部";//项目
    // Index of the chosen entry in each popup; the adapter row whose position equals it gets the
    // highlighted background.
    private int leftInt = 0;//标记左的位置
    private int rightInt = 0;//标记右的位置
    private TextView left_open,right_open;//左右两个箭头
    // Each flag is true while its arrow shows the open icon; onClick and the popup pickers keep
    // the flags and the icons in step.
    private boolean left_openn=false,right_openn=false;//标记左右两个箭头的状态
    // Backing list of BookingAdapter; the fetch methods append to it and notify the adapter, so it
    // must stay the same instance the adapter was given.
    private List<Map<String,Object>> listItems2 =new ArrayList<Map<String,Object>>();
    private String UserID;
    private TextView nodata; //抓取不到数据时的信息
    // Reassigned to a fresh HashMap for each parsed item before it is added, so earlier rows are
    // not overwritten.
    private Map<String, Object> list;
    private String UserUrl;
    private RequestQueue mRequestQueue;//volley请求数据
    private String Username;
    // Non-cancelable loading dialog shown before each fetch; only the fetch callbacks dismiss it.
    private LoadingDialog dialog = null;

    private final double EARTH_RADIUS = 6378137.0;	    	// 地球半径
    private CustomProgressDialog  progressLoading = null;
    private DisplayImageOptions options;
    private FrameLayout  btn_nowbook;
    private FrameLayout btn_twobook;
    private FrameLayout btn_threebook;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private SharedPreferences editor;
    public String city_name ="天津";
    // Bound to the main looper so fetch callbacks can post list and dialog updates onto the UI
    // thread.
    private Handler handler=new Handler(Looper.getMainLooper());
    private int firstcomein = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_venue_booking1);

        // 从本地数据库取出用户ID
        UserService service1 = new UserDao(VenueBooking2.this);
        // Looks up the stored user with the parameter "1" and keeps its UserID; the lookup must
        // return a map for the get call below to work.
        String[] params = { "1" };
        Map<String, Object> user = service1.vewUser(params);
        UserID = (String) user.get("UserID");

        // Shared display options for venue images: one placeholder drawable for loading, empty URI
        // and failure, cached in memory and on disk, decoded as RGB_565 and scaled exactly to the
        // view.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.xun_lian77)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.xun_lian77)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.xun_lian77)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        locationManager = (LocationManager)  getSystemService(LOCATION_SERVICE);
        // Resolves the city: the saved "city_name", or "天津" when nothing is saved, since getString
        // then returns the "" default. The city decides the district list and the city parameter
        // of every request.
        editor = getSharedPreferences("city_list", MODE);
        city_name=  editor.getString("city_name","");
        if (editor.getString("city_name","").equals("")|| editor.getString("city_name", "") == null
                ){
            city_name = "天津";
        }else{
            city_name = editor.getString("city_name","");
        }
        // initView must run before the fetch. It reads the coordinates used in the URL and creates
        // the list view and adapter that the callbacks update.
        initView();

        //强制显示LoadingDialog
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyGetData();
        // initData builds the district list from city_name, so the city must already be resolved
        // above.
        initData();
        // Attaching the adapter after starting the request still works because the request is
        // asynchronous and its callback calls notifyDataSetChanged.
        setData();
    }

    // Only fills the district list; the venue rows themselves come from MyGetData.
    private void initData() {
        setListData();
    }

    private void setData() {
        // Also called after each filter pick, where it re-attaches the same adapter to the list.
        activity_listview.setAdapter(nowbook);
    }

    // 初始化 view
    private void initView() {
        // Reads the coordinates first, since MyGetData puts them into its URL.
        gps_loc();  // 定位
        mRequestQueue = Volley.newRequestQueue(VenueBooking2.this);
        btn_bespeak_p = (RelativeLayout) this.findViewById(R.id.venuebook);
        showmain=(RelativeLayout)this.findViewById(R.id.showmain);
        showmain.setOnClickListener(this);
        go_back = (ImageButton) this.findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        Type = "0";
        PageNo = 1;
        str = "one";
        iv_venue_venuesearch = (ImageView) findViewById(R.id.iv_venue_venuesearch);
        iv_venue_venuesearch.setOnClickListener(this);
        // Created on the UI thread here, so the delayed runnables posted by onRefresh and
        // onLoadMore run there too.
        mHandler = new Handler();
        activity_listview = (XListView) findViewById(R.id.activity_listview);
        mAllList = new ArrayList<String>();
        mAllAdapter=new MyListViewAdapterAll(mAllList,VenueBooking2.this) ;

        // 左右两个选项
        m_TextView_all_1 =(TextView)findViewById(R.id.button1);
        m_TextView_all_2 =(TextView)findViewById(R.id.button2);
        m_TextView_all_1.setOnClickListener(this);
        m_TextView_all_2.setOnClickListener(this);
        left_open=(TextView)findViewById(R.id.left_open);
        right_open=(TextView)findViewById(R.id.right_open);
        // The adapter keeps listItems2 itself rather than a copy, so later appends show once
        // notifyDataSetChanged is called.
        nowbook = new BookingAdapter(this, listItems2);
        // Enables the footer so onLoadMore can fire; this activity receives both the refresh and
        // the load-more callbacks.
        activity_listview.setPullLoadEnable(true);
        activity_listview.setXListViewListener(this);
    }

    //监听函数
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.lesson://课程中心
                Intent lesson = new Intent(this,LessonCenter.class);
                startActivity(lesson);
                break;
            case R.id.iv_venue_venuesearch:
                startActivity(new Intent(VenueBooking2.this, VenueSearchList.class));
                break;
            // The left header toggles the district popup. Starting with both sides closed,
            // left_openn becomes true, the left arrow shows open_search and the popup opens. If
            // the right side was open, right is reset and left_openn is forced true so the next
            // check flips it back to false, leaving both arrows closed.
            case R.id.button1:
                if (right_openn){
                    right_open.setBackgroundResource(R.mipmap.close_search);
                    right_openn=false;
                    left_openn=true;
                }
                if (left_openn){
                    left_open.setBackgroundResource(R.mipmap.close_search);
                    left_openn=false;
                }else{
                    left_open.setBackgroundResource(R.mipmap.open_search);
                    left_openn=true;
                }
                m_TextView_all_2.setBackgroundResource(R.mipmap.hou);
                m_TextView_all_1.setBackgroundResource(R.mipmap.qian);
                // If either popup is already showing, it is only dismissed. A new district popup
                // is built and shown only when neither is showing, so a click while the category
                // popup is open just closes it.
                if(popupwindow2!=null&&popupwindow2.isShowing()){
                    popupwindow2.dismiss();

                }else if (popupwindow!=null&&popupwindow.isShowing()){
                    popupwindow.dismiss();

                }
                else {
                    // The popup is rebuilt on every opening, so it picks up districts that the
                    // asynchronous load added to mList.
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 0);

                }
                break;
            // Mirror of the button1 case for the category popup and the right arrow.
            case R.id.button2:
                if (left_openn){
                    left_open.setBackgroundResource(R.mipmap.close_search);
                    left_openn=false;
                    right_openn=true;
                }
                if(right_openn){
                    right_open.setBackgroundResource(R.mipmap.close_search);
                    right_openn=false;
                }
                else{
                    right_open.setBackgroundResource(R.mipmap.open_search);
                    right_openn=true;
                }
                m_TextView_all_1.setBackgroundResource(R.mipmap.hou);
                m_TextView_all_2.setBackgroundResource(R.mipmap.qian);
                if(popupwindow!=null&&popupwindow.isShowing()){
                    popupwindow.dismiss();

                }else if (popupwindow2!=null&&popupwindow2.isShowing()){
                    popupwindow2.dismiss();
                }else {
                    initmPopupWindowView2();
                    popupwindow2.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.showmain:
                Intent intentVenueBook = new Intent(this, ShowMain.class);
                intentVenueBook.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // setFlags replaces the SINGLE_TOP flag added on the line above, so only CLEAR_TOP
                // is carried when ShowMain starts; this screen then finishes.
                intentVenueBook.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentVenueBook);
                finish();
                break;
            default:
                break;
        }

    }

    //初始化pop窗口显示内容
    private void initmPopupWindowView() {
        // Sizes the district popup to the full screen width and height with the z_u146 background,
        // so it covers the list beneath.
        View  customView = getLayoutInflater().inflate(R.layout.popwindow_view, null, false);
        // # 获取屏幕 宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        customView.setBackgroundResource(R.drawable.z_u146);
        // 创建 PopupWindow 对象
        popupwindow = new PopupWindow(customView,
                mScreenWidth,
                mScreenHeight);
        // A touch on the popup's own view dismisses it and clears the field, so the next header
        // click builds a fresh one. Returning false lets the touch continue to be handled.
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });

        m_pop_listView=(GridView) customView.findViewById(R.id.pop_listView);
        // Grid adapter over mList; tapping an item sets the area filter and triggers a fetch.
        MyGradViewAdapter madaper = new MyGradViewAdapter(mList, VenueBooking2.this);

        m_pop_listView.setAdapter(madaper);


    }

    //初始化另一个pop窗口内容
    private void initmPopupWindowView2() {
        // Built the same way as initmPopupWindowView, but shows the categories in a ListView held
        // in popupwindow2.
        View  customView = getLayoutInflater().inflate(R.layout.popwindow_view2, null, false);
        // # 获取屏幕 宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        customView.setBackgroundResource(R.drawable.z_u146);
        // 创建 PopupWindow 对象
        popupwindow2 = new PopupWindow(customView,
                mScreenWidth,
                mScreenHeight);
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                if (null != popupwindow2 && popupwindow2.isShowing()) {
                    popupwindow2.dismiss();
                    popupwindow2 = null;
                }
                return false;
            }
        });

        m_pop_listView2=(ListView) customView.findViewById(R.id.pop_listView2);
        // mList2 is rebuilt on each opening, so the category list is always the five fixed entries
        // with "全部" first.
        setListData2();
        MyListViewAdapter madaper = new MyListViewAdapter(mList2, VenueBooking2.this);
        m_pop_listView2.setAdapter(madaper);


    }

    //填充数据
    private void setListData2() {
        // "全部" sits at index 0, matching rightInt's initial 0, so it starts highlighted.
        mList2 = new ArrayList<String>();
        mList2.add("全部");
        mList2.add("健身");
        mList2.add("瑜伽");
        mList2.add("舞蹈");
        mList2.add("搏击");

    }

    //填充地点
    private void setListData() {
        // For 天津 the districts are fixed, with "全部" at index 0. For any other city they come from
        // the server.
        mList= new ArrayList<String>();
        if (city_name.equals("天津")){
            mList.add("全部");
            mList.add("和平");
            mList.add("河西");
            mList.add("河东");
            mList.add("河北");
            mList.add("南开");
            mList.add("红桥");
            mList.add("东丽");
            mList.add("津南");
            mList.add("西青");
            mList.add("北辰");
            mList.add("塘沽");
            mList.add("汉沽");
            mList.add("大港");
            mList.add("宁河");
            mList.add("宝坻");
            mList.add("蓟县");
            mList.add("武清");
            mList.add("静海");


        }else{
            // 其他城市从服务器获取区域列表
            String strUrl = "http://51yuejianshen.com/index.php?g=home&m=city&a=region&city=" + URLEncoder.encode(city_name);
            // For other cities mList starts empty and no "全部" entry is added here; every entry
            // comes from the response.
            RequestParams params = new RequestParams(strUrl);
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // Each element of the response array becomes one district name through
                        // toString, appended after the request returns. A parse error keeps
                        // whatever was appended before it.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mList.add(jsonArray.get(i).toString());
                        }
                        Log.e("wewe", String.valueOf(mList));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // Failure, cancellation and completion have no handling, so on error the district
                // list stays empty.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }


    }


    // ------------------------定位-------------
    /**
     * 读取全局保存的经纬度
     */
    private void gps_loc() {

        // Copies the application-wide longitude (jindu) and latitude (weidu) as trimmed strings.
        // They are read only here, so a later update of the global values does not reach this
        // screen's requests.
        self_jindu = String.valueOf(MyApplication.jindu).trim();
        self_weidu = String.valueOf(MyApplication.weidu).trim();
        Log.d("纬度xxx",  self_weidu);
        Log.d("精度xxx",  self_jindu);

    }

    //取消加载更多 和下拉刷新
    private void onLoad() {
        // Stops both the refresh header and the load-more footer animations and sets the header's
        // last-refresh text to "刚刚".
        activity_listview.stopRefresh();
        activity_listview.stopLoadMore();
        activity_listview.setRefreshTime("刚刚");
    }

    //下拉刷新
    @Override
    public void onRefresh() {

        // With no filter active, waits 2000 ms on mHandler, then resets to page 1, empties the
        // list and refetches. With a filter active, the indicator stops at once and the filtered
        // rows stay as they are.
        if (area.equals("全部")&&xiangmu.equals("全部")){

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PageNo = 1;
                    // Clearing and notifying before the request removes stale rows at once;
                    // MyGetData then appends the new page.
                    listItems2.clear();
                    nowbook.notifyDataSetChanged();
                    MyGetData();
                    // onLoad runs right after the request starts, not when it completes, so the
                    // indicator stops before the data arrives.
                    onLoad();
                }
            }, 2000);
        }else{
            onLoad();
        }

    }

    //加载更多
    @Override
    public void onLoadMore() {
        // Load-more only stops the footer indicator, after 2000 ms when no filter is active;
        // PageNo is not changed and no request is sent here.
        if (area.equals("全部")&&xiangmu.equals("全部")) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoad();
                }
            }, 2000);
        }else {
            onLoad();
        }
    }

    // Unfiltered list request built from Type, PageNo, the stored longitude and latitude and the
    // URL-encoded city. The response is parsed on the xUtils callback and appended to listItems2.
    public void MyGetData(){
        String strUrl ="http://51yuejianshen.com/index.php?g=home&m=reservation&a=reg_listnew&Type="+Type+"&PageNo="+PageNo+"&User_long="+self_jindu+"&User_lat="+self_weidu+"&city="+URLEncoder.encode(city_name);

        final RequestParams params = new RequestParams(strUrl);

        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to use a cached copy of this response.
                return false;
            }

            @Override
            public void onSuccess(String result) {

                Log.i("result", result);
                try {
                    // An empty body or the literal text "null" means no venues. The list is
                    // emptied and the dialog closed on the main thread, then the "场馆持续更新中！" notice
                    // appears.
                    if (TextUtils.isEmpty(result) || result.toString().equalsIgnoreCase("null")) {

                        handler.post(new Runnable() {
                            public void run() {
                                listItems2.clear();
                                nowbook.notifyDataSetChanged();
                                dialog.dismiss();
                                showmTanChang2();
                            }
                        });
                    } else {
                        // Otherwise the dialog closes before parsing. Each array object becomes
                        // one map with nine keys that BookingAdapter reads back. Facility_Type and
                        // Facility_re_day are stored as Integer and the coordinates and distance
                        // as Double, which matches the casts in getView.
                        dialog.dismiss();
                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                            list = new HashMap<String, Object>();


                            list.put("Id", jsonObject.getString("Id"));
                            list.put("Facility_Id", jsonObject.getString("Facility_Id"));
                            list.put("Facility_Type", jsonObject.getInt("Facility_Type"));
                            list.put("Facility_Name", jsonObject.getString("Facility_Name"));
                            list.put("Facility_Longitude", jsonObject.getDouble("Facility_Longitude"));
                            list.put("Facility_Latitude", jsonObject.getDouble("Facility_Latitude"));
                            list.put("Facility_Img",jsonObject.getString("Facility_Img"));
                            list.put("Facility_distant", jsonObject.getDouble("Facility_distant"));

                            list.put("Facility_re_day", jsonObject.getInt("Facility_re_day"));

                            // Rows are appended, so calling this again without clearing adds after
                            // the existing rows.
                            listItems2.add(list);
                        }
                        nowbook.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Reached when a field is missing or has the wrong type. Rows appended before
                    // the failing item stay in listItems2, but the notifyDataSetChanged call after
                    // the loop is skipped.
                    e.printStackTrace();
                }

            }

            // On network error the loading dialog is dismissed here, since it was made
            // non-cancelable and would otherwise stay on screen.
            @Override
            public void onError(Throwable throwable, boolean b) {
                dialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {}

            @Override
            public void onFinished() {

            }

        });
    }

    // Filtered request: empties the list first, then asks for venues matching xiangmu as leixing
    // and area as region, along with the coordinates and the URL-encoded city. Results become the
    // same nine-key maps as in MyGetData. There is no page parameter, so the whole match set
    // arrives in one response.
    public void  MyGetData3 (){
        listItems2.clear();
        String strUrl ="http://51yuejianshen.com/index.php?g=home&m=gym&a=shaixuan_new&User_long=1&User_lat=1"+"&leixing="+xiangmu+"&region="+area+"&User_long="+self_jindu+"&User_lat="+self_weidu+"&city="+URLEncoder.encode(city_name);
        final RequestParams params = new RequestParams(strUrl);
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {

                try {

                    // An empty or "null" response shows "没有符合条件的场馆！" instead of the unfiltered
                    // screen's notice.
                    if (TextUtils.isEmpty(result) || result.toString().equalsIgnoreCase("null")) {

                        handler.post(new Runnable() {
                            public void run() {
                                listItems2.clear();
                                nowbook.notifyDataSetChanged();
                                dialog.dismiss();
                                showmTanChang();
                            }
                        });

                    } else {
                        dialog.dismiss();
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                            list = new HashMap<String, Object>();

                            list.put("Id", jsonObject.getString("Id"));
                            list.put("Facility_Id", jsonObject.getString("Facility_Id"));
                            list.put("Facility_Type", jsonObject.getInt("Facility_Type"));
                            list.put("Facility_Name", jsonObject.getString("Facility_Name"));
                            list.put("Facility_Longitude", jsonObject.getDouble("Facility_Longitude"));
                            list.put("Facility_Latitude", jsonObject.getDouble("Facility_Latitude"));
                            list.put("Facility_Img", jsonObject.getString("Facility_Img"));
                            list.put("Facility_distant", jsonObject.getDouble("Facility_distant"));
                            list.put("Facility_re_day", jsonObject.getInt("Facility_re_day"));
                            listItems2.add(list);

                        }

                        nowbook.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network error this method also shows a "网络请求失败" toast after closing the
                // dialog.
                dialog.dismiss();
                Toast.makeText(VenueBooking2.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {}

            @Override
            public void onFinished() {

            }

        });

    }

    // 立即预约
    @SuppressLint("InflateParams")
    public class BookingAdapter extends BaseAdapter {
        private LayoutInflater listContainer;//视图容器
        private List<Map<String, Object>> listItems;                           //存放控件
        private Context mContext;
        /**
         * Keeps the caller's list itself, so the activity's appends to listItems2 show here after
         * notifyDataSetChanged.
         */
        public BookingAdapter(Context context, List<Map<String, Object>> data) {
            mContext = context;
            listItems = data;
            listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//创建视图容器并设置上下文
        }

        public int getCount() {
            // Counts listItems2, which is the list this adapter was built with; a null list gives
            // zero rows.
            return listItems == null ? 0 : listItems2.size();
        }

        public Object getItem(int position) {
            return listItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; the ViewHolder stored as
            // the tag avoids repeating the findViewById calls.
            ViewHolder listItemView = null;
            if (convertView == null) {
                listItemView = new ViewHolder();

                //获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.item_booking, null);
                //获取控件对象
                listItemView.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
                listItemView.book_state = (TextView) convertView.findViewById(R.id.book_state);
                listItemView.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
                listItemView.distance = (TextView) convertView.findViewById(R.id.distance);
                listItemView.btn_book = (Button) convertView.findViewById(R.id.btn_book);
                listItemView.facility_Img = (ImageView) convertView.findViewById(R.id.facility_Img);
                listItemView.fbooking = (FrameLayout) convertView.findViewById(R.id.fbooking);//预约详情点击事件
                //把控件对象设置到视图中
                convertView.setTag(listItemView);

            } else {
                listItemView = (ViewHolder) convertView.getTag();
            }

            //设置文字
            listItemView.tv_order_num.setText("共可预约次数："+listItems.get(position).get("Facility_re_day"));
            listItemView.venue_name.setText((String) listItems.get(position).get("Facility_Name"));

            //设置状态（整型转字符串型）
            int Facility_Type=(int) listItems.get(position).get("Facility_Type");
            String Facility_Type_str ="";
            if(Facility_Type==0){
                Facility_Type_str = "优选";
            }else if(Facility_Type==1){
                Facility_Type_str = "精选";
            }else{
                Facility_Type_str = "VIP";
            }
            listItemView.book_state.setText(Facility_Type_str);

            //设置距离
            Double db_distant = (Double) listItems.get(position).get("Facility_distant");

            listItemView.distance.setText("距离:"+db_distant+"Km");

            // Loads the image URL with the shared options, so the placeholder shows while loading
            // or after a failure.
            ImageLoader.getInstance().displayImage(  (String)listItems.get(position).get("Facility_Img")   , listItemView.facility_Img, options);

            //点击显示详细页面 场馆详情
            listItemView.fbooking.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //监听事件
                    Intent intent = new Intent(VenueBooking2.this, VenueInformation.class);

                    if (listItems != null && listItems.size() > 0) {
                        // 传递参数 指定场馆ID
                        intent.putExtra("RegId", (String)(listItems.get(position).get("Id")));
                        intent.putExtra("Facility_Id", (String) ((listItems.get(position).get("Facility_Id"))));
                        intent.putExtra("Id", Type);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }



        //自定义控件集合
        public final class ViewHolder {
            private  TextView tv_order_num; //共可预约次数

            private TextView book_state; //场馆类型

            private  TextView venue_name; //场馆名称

            private TextView distance;     //距离

            private Button btn_book;  //按钮

            private ImageView facility_Img;

            private FrameLayout fbooking;

        }
    }

    // Holder for one text row, used by MyListViewAdapterAll.
    class MyViewHolderAll {
        TextView textView;
    }


    // Adapter over a string list, with rows from popwindow_view_item_all. Binding any row also
    // dismisses whichever popup is showing and clears that popup's field.
    class MyListViewAdapterAll extends BaseAdapter {

        private Context context;
        private ArrayList<String> mList;

        public MyListViewAdapterAll(ArrayList<String> mlist, Context context) {
            super();
            this.mList = mlist;
            this.context = context;

        }

        @Override
        public int getCount() {
            Log.e("size", mList.size() + "w");
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {

            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 实例化 View
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolderAll vh;
            if (convertView == null) {
                vh = new MyViewHolderAll();
                convertView = View.inflate(context,
                        R.layout.popwindow_view_item_all, null);

                vh.textView = (TextView) convertView.findViewById(R.id.text_item_all);

                convertView.setTag(vh);
            } else {
                vh = (MyViewHolderAll) convertView.getTag();
            }

            vh.textView.setText(mList.get(position));

            if(popupwindow2!=null&&popupwindow2.isShowing()){
                popupwindow2.dismiss();
                popupwindow2=null;

            }
            if(popupwindow!=null&&popupwindow.isShowing()){
                popupwindow.dismiss();
                popupwindow=null;
            }


            return convertView;
        }
    }

    //pop窗口2的适配器
    class MyViewHolder2 {
        TextView textView;
    }


    // Adapter for the category popup. Rows come from popwindow_view_item, the row at rightInt is
    // highlighted, and a tap applies the category filter.
    class MyListViewAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> mList;

        public MyListViewAdapter(ArrayList<String> mlist, Context context) {
            super();
            this.mList = mlist;
            this.context = context;

        }

        @Override
        public int getCount() {
            Log.e("size", mList.size() + "w");
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {

            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 实例化 View
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder2 vh;
            if (convertView == null) {
                vh = new MyViewHolder2();
                convertView = View.inflate(context,
                        R.layout.popwindow_view_item, null);

                vh.textView = (TextView) convertView.findViewById(R.id.text_item);

                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder2) convertView.getTag();
            }
            // Only the row equal to rightInt gets the qian background; since "全部" is at index 0
            // and rightInt starts at 0, the first row is highlighted on first open.
            if (rightInt==position){
                vh.textView.setBackgroundResource(R.mipmap.qian);
            }
            vh.textView.setText(mList.get(position));
            // A tap shows the choice in the right header, stores its index and value, shows the
            // loading dialog and fetches, then closes both arrows and the popup. For example,
            // choosing "瑜伽" while area is "全部" takes the filtered path through MyGetData3.
            vh.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_TextView_all_2.setText(mList.get(position));
                    rightInt=position;
                    xiangmu=mList.get(position);
                    // 按区域与项目筛选
                    if (xiangmu.equals("全部")&&area.equals("全部")){

                        dialog.show();
                        // The unfiltered path clears the list here because MyGetData only appends,
                        // while MyGetData3 clears the list itself. PageNo keeps its current value.
                        listItems2.clear();
                        MyGetData();
                        setData();
                    }else{
                        dialog.show();
                        MyGetData3();
                        setData();
                    }
                    right_open.setBackgroundResource(R.mipmap.close_search);
                    left_open.setBackgroundResource(R.mipmap.close_search);

                    right_openn=false;
                    left_openn=false;

                    popupwindow2.dismiss();
                }
            });
            return convertView;
        }
    }

    //pop窗口GridView适配器
    class MyViewHolder {TextView textView;}
    // Grid adapter for the district popup. It follows the same pattern as MyListViewAdapter but
    // sets leftInt and area and closes popupwindow.
    class MyGradViewAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> mList;
        public MyGradViewAdapter(ArrayList<String> mlist, Context context) {
            super();
            this.mList = mlist;
            this.context = context;
        }
        @Override
        public int getCount() {
            Log.e("size", mList.size() + "w");
            return mList == null ? 0 : mList.size();
        }
        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        // 实例化 View
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder vh;
            if (convertView == null) {
                vh = new MyViewHolder();
                convertView = View.inflate(context,
                        R.layout.popwindow_view_item, null);
                vh.textView = (TextView) convertView.findViewById(R.id.text_item);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            vh.textView.setText(mList.get(position));
            // Highlights the row equal to leftInt, which starts at 0, the "全部" entry in the fixed
            // 天津 list.
            if (leftInt==position){
                vh.textView.setBackgroundResource(R.mipmap.qian);
            }
            vh.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_TextView_all_1.setText(mList.get(position));
                    leftInt = position;
                    // For example, choosing "南开" while xiangmu is "全部" makes a filter active, so
                    // MyGetData3 runs with region 南开.
                    area = mList.get(position);
                    // 按区域与项目筛选
                    if (xiangmu.equals("全部") && area.equals("全部")) {

                        dialog.show();
                        listItems2.clear();
                        MyGetData();
                        setData();
                    } else {
                        dialog.show();
                        MyGetData3();
                        setData();
                    }

                    right_open.setBackgroundResource(R.mipmap.close_search);
                    left_open.setBackgroundResource(R.mipmap.close_search);

                    right_openn = false;
                    left_openn = false;
                    popupwindow.dismiss();
                }
            });
            return convertView;
        }
    }

    // Asks whether to log in: confirming starts MainActivity, and the cancel handler does nothing
    // itself.
    public void go_login() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否登录");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent_login = new Intent(VenueBooking2.this, MainActivity.class);
                startActivity(intent_login);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog Captchabuilder = builder.create();

        Captchabuilder.show();
    }

    //弹出对话框
    public void  showmTanChang(){

        // Shown by MyGetData3 when a filtered query returns nothing. It cannot be cancelled, and
        // its confirm handler does nothing itself.
        new com.example.tjgym.widget.AlertDialog(this).builder().setTitle("温馨提示")
                .setMsg("没有符合条件的场馆！")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
    // Counterpart shown by MyGetData when the unfiltered list comes back empty.
    public void  showmTanChang2(){

        new com.example.tjgym.widget.AlertDialog(this).builder().setTitle("温馨提示")
                .setMsg("场馆持续更新中！")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

}
