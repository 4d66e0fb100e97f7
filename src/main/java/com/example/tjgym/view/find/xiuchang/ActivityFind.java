/*
 * Shows a paged feed of user posts in a pull-to-refresh list with a banner header, and lets the
 * user like, comment, add friends, open photos and videos, and share through a popup. onCreate
 * reads the stored user from the local database. initview then starts a worker thread that queues
 * the profile and first-page Volley requests and, after a one-second pause, posts message 1 to
 * handlist, which attaches the header and adapter. Fetched rows pile up in the shared listItems2
 * list, with PageNo carrying the current page between calls. Refresh, load-more, like and
 * add-friend each reset or extend that list through inData, then signal handlist with a code that
 * decides whether the adapter is rebuilt or only notified.
 */
package com.example.tjgym.view.find.xiuchang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.Constants;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.AdDomain;
import com.example.tjgym.util.FitLabelAdapter;
import com.example.tjgym.util.FphotoAdapter;
import com.example.tjgym.util.ImagePagerActivity;
import com.example.tjgym.util.PhotoAdapter;
import com.example.tjgym.util.Util;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.find.liaotian.Comment;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.PersonCenter;
import com.example.tjgym.view.min.ZanAddfriend;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.view.yuyue.changguan.VenueSearch1;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.XListView;
import com.example.tjgym.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint hint raised by the Integer-keyed maps held in fields such as vp_url_map.
 */
@SuppressLint("UseSparseArrays")
public class ActivityFind extends Activity implements OnClickListener,IXListViewListener {
    private RelativeLayout ll_bottom_menu_mine;// 右下角我
    private RelativeLayout showmain;// 右下角秀场
    private RelativeLayout venbooking;// 右下角馆约
    private View view;
    // 轮播的点
    private View dot0;
    private View dot1;
    private View dot2;
    private View dot3;
    private View dot4;
    // 图片滚动列表
    private ViewPager adViewPager;
    // 轮播广告ListView数据源
    List<Map<Integer, String>> vp_url_list;
    Map<Integer, String> vp_url_map;
    private List<ImageView> imageViews;// 滑动的图片集合
    private List<View> dots; // 图片标题正文的那些点
    private LinearLayout ll_popup;
    private PopupWindow pop;
    /**
     * Pull-to-refresh list whose onRefresh and onLoadMore callbacks drive paging; view_banner is
     * added to it as a header only when message 1 arrives.
     */
    private XListView fragment_find_list;
    /**
     * Replaced by a new MyAdapter over listItems2 on messages 1, 3 and 5 and on refresh; it is
     * null until the first message 1, which is why inData checks it before notifying.
     */
    private MyAdapter mAdapter;// 内容区域
    private List<AdDomain> adList = new ArrayList<AdDomain>();
    /**
     * Feed rows shared by inData, the handlers and every MyAdapter, each row a map keyed by the
     * names inData writes; inData sets it to null when a page comes back empty, so readers check
     * for null.
     */
    private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
    private final String TAG = "XListViewActivity";
    private Handler mHandler;
    /**
     * Overwritten with the value read from the local database in onCreate; the click handlers
     * treat null as not logged in and call go_login.
     */
    private String UserID = "";
    // 判断手指抬起时的现在viewpager的item位置
    private int currentItem = 0;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Scratch reference used by inData for the row being built; a fresh HashMap is assigned before
     * each row is filled and added.
     */
    private Map<String, Object> list;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private LinearLayout lesson;
    /**
     * Queue created in onCreate and used by inData and getUserInfo; the like and add-friend
     * methods build their own queues instead.
     */
    private RequestQueue mRequestQueue;
    private TextView tv_headview_lesson;
    private TextView tv_headview_shopping;
    private TextView tv_headview_venue;
    private TextView tv_headview_friend;
    private RelativeLayout activi;
    /**
     * Filled by getUserInfo's response with the server's IMSDKUserId; it stays null until that
     * response arrives, so getView checks it before comparing.
     */
    private Map<String, String> UserInfo;
    /**
     * Share client created in onCreate and used by both share buttons of the popup.
     */
    private IWXAPI api;
    private String UserPhone;
    /**
     * Id read from the local database; getView compares each row's Xiu_D_IMSDKUserId with it to
     * choose between the user's own profile screen and a friend's.
     */
    private String IMSDKUserId = "";
    private View view_banner;
    private View headview_four_menu;

    // 图片轮播效果
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Moves the banner pager to currentItem whenever any message reaches this handler,
        // whatever its what code.
        public void handleMessage(Message msg) {
            adViewPager.setCurrentItem(currentItem);
        };
    };
    /**
     * UI-thread handler created at the end of initview; worker threads and Volley callbacks post
     * what codes 1 to 5 to it.
     */
    private Handler handlist=null;
    private ProgressDialog dialog=null;
    /**
     * Page number sent with the feed request; starts at 1, is incremented by onLoadMore and is
     * reset to 1 by refresh, like and add-friend.
     */
    private int PageNo=1;
    /**
     * Holder of the row bound most recently in getView; it is a field shared across all rows, not
     * a local of each call.
     */
    private ViewHolder holder=null;

    /**
     * Loading indicator shown in onCreate and dismissed by handlist on any message.
     */
    private CustomProgressDialog progressLoading=null	;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityfind);

        // The dialog is shown before any request so it covers the wait until handlist dismisses
        // it; being cancelable, the user can close it earlier.
        progressLoading = CustomProgressDialog.createDialog(ActivityFind.this);
        progressLoading.setMessage("");
        progressLoading.setCancelable(true);
        progressLoading.show();

        new Constants();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Reads the stored user through vewUser with the selection argument "1"; the returned map
        // supplies the id, phone and IMSDK id used by every request below.
        UserService service=new UserDao(this);
        // 读取数据库用户信息
        String[] selectionArgs={"1"};
        Map<String, Object> map = service.vewUser(selectionArgs);
        // A null UserID from the map is read later by the click handlers as not logged in.
        UserID = (String) map.get("UserID");//授权id
        UserPhone=(String) map.get("UserPhone");
        IMSDKUserId=(String)map.get("IMSDKUserId");

        // The queue must exist before initview runs, because the thread started there queues
        // requests on it at once.
        mRequestQueue = Volley.newRequestQueue(this);
        ll_bottom_menu_mine = (RelativeLayout) findViewById(R.id.ll_bottom_menu_mine);// 域底部我
        ll_bottom_menu_mine.setOnClickListener(this);
        showmain = (RelativeLayout) findViewById(R.id.showmain);
        showmain.setOnClickListener(this);
        venbooking = (RelativeLayout) findViewById(R.id.venuebook);
        venbooking.setOnClickListener(this);

        initview();

    }

    @SuppressLint({ "InflateParams", "HandlerLeak" })
    private void initview() {

        // The banner layout is inflated now but only added as a list header when message 1
        // arrives.
        fragment_find_list = (XListView) findViewById(R.id.fragment_find_list);
        view_banner = LayoutInflater.from(this).inflate(R.layout.headhuodong, null);
        // Enables the pull-up footer so onLoadMore can fire; the listener set next receives both
        // the refresh and the load-more callbacks.
        fragment_find_list.setPullLoadEnable(true);
        fragment_find_list.setXListViewListener(this);
        mImageLoader = ImageLoader.getInstance();

        //分享功能 ====================================================================================================================
        pop=new PopupWindow(this);
        // 获取布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.item_sharewindows,null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets touches outside
        // the window dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        // Tapping the popup's backdrop closes it and clears the slide-in animation started when it
        // was shown.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        ImageView bt1 = (ImageView) view.findViewById(R.id.item_popupwindows_camera);
        ImageView bt0 = (ImageView) view.findViewById(R.id.item_popupwindows_pengyouquan);
        ImageView bt2 = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        ///微信分享
        bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				    	// Sends a fixed web page link with title, description and app icon
				    	// thumbnail to a single chat; only the scene differs from the timeline
				    	// button below.
				    	WXWebpageObject webpage = new WXWebpageObject();
					    webpage.webpageUrl = "http://fitness-app.example/index.php?g=home&m=index&a=index";
					    WXMediaMessage msg = new WXMediaMessage(webpage);
					    msg.title = "我的第一条秀分享";
					    msg.description = "大家好这是我的第一条秀！";
					    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
					    // The app icon resource is decoded on each click and turned into the byte
					    // array the message carries as its thumbnail.
					    msg.thumbData = Util.bmpToByteArray(thumb, true);

					    SendMessageToWX.Req req = new SendMessageToWX.Req();
					    // Each request gets a unique transaction tag, "webpage" followed by the
					    // current time in milliseconds.
					    req.transaction = buildTransaction("webpage");
					    req.message = msg;
					    // WXSceneSession targets a single conversation rather than the timeline.
					    req.scene = SendMessageToWX.Req.WXSceneSession;
					    api.sendReq(req);

			    }
        });
        //朋友圈分享
        bt0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				    	// Same message as the chat button, built afresh on each click.
				    	WXWebpageObject webpage = new WXWebpageObject();
					    webpage.webpageUrl = "http://fitness-app.example/index.php?g=home&m=index&a=index";
					    WXMediaMessage msg = new WXMediaMessage(webpage);
					    msg.title = "我的第一条秀分享";
					    msg.description = "大家好这是我的第一条秀！";
					    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.log_72);
					    msg.thumbData = Util.bmpToByteArray(thumb, true);
					    SendMessageToWX.Req req = new SendMessageToWX.Req();
					    req.transaction = buildTransaction("webpage");
					    req.message = msg;
					    // WXSceneTimeline posts the link to the timeline instead of a chat.
					    req.scene = SendMessageToWX.Req.WXSceneTimeline;
					    api.sendReq(req);

            }
        });
        //举报
        bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting only closes the popup and shows a confirmation toast near the top; no
                // request is sent from here.
                pop.dismiss();
                ll_popup.clearAnimation();
                Toast toast = Toast.makeText(ActivityFind.this, "举报成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 3);
                toast.show();
            }
        });
        //撤销动画和区域
        bt3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup and clears its animation, the same as tapping the
                // backdrop.
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 四个分享按钮==============================================================================
        //listview_find初始化网络请求数据
        new Thread(){
            // Runs off the UI thread: queues the profile and first-page requests, which finish
            // asynchronously in Volley, then waits one second before telling handlist to install
            // the adapter; rows arriving later still appear because inData notifies mAdapter once
            // it exists.
            public void run() {
                getUserInfo();
                inData();
                Message msg=new Message();
                msg.what=1;
                try {
                    Thread.sleep(1000);
                    handlist.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
        // Runs on the UI thread, so all adapter and list changes triggered by worker threads and
        // Volley callbacks go through here.
        handlist=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message dismisses the loading dialog, whatever its code.
                progressLoading.dismiss();
                switch (msg.what) {

                    // First load: the banner header is added before setAdapter, and only this code
                    // adds it, so it is attached once per initview.
                    case 1:
                        fragment_find_list.addHeaderView(view_banner);
                        mAdapter = new MyAdapter(ActivityFind.this, listItems2);
                        fragment_find_list.setAdapter(mAdapter);

                        mAdapter.notifyDataSetChanged();
                        break;
                    // Load-more ended with rows present: the existing adapter is notified and the
                    // footer spinner stopped.
                    case 2:
                        mAdapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    // After a like: a new adapter over the reset list redraws every row from page
                    // 1.
                    case 3:
                        mAdapter = new MyAdapter(ActivityFind.this, listItems2);
                        fragment_find_list.setAdapter(mAdapter);
                        break;
                    // Load-more found listItems2 null: only the spinners are stopped.
                    case 4:
                        onLoad();
                        break;
                    // After adding a friend: confirms with a toast and rebuilds the adapter as
                    // after a like.
                    case 5:
                        Toast.makeText(ActivityFind.this,"添加成功",Toast.LENGTH_SHORT).show();
                        mAdapter = new MyAdapter(ActivityFind.this, listItems2);
                        fragment_find_list.setAdapter(mAdapter);
                        break;
                }
            }
        };

        // Plain UI-thread handler used to delay the refresh work in onRefresh.
        mHandler = new Handler();
    }

    /**
     * Asks the user to log in; confirming opens MainActivity and finishes this screen so back does
     * not return here, while cancel only closes the dialog.
     */
    public void go_login() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent_login=new Intent(ActivityFind.this,MainActivity.class);
                startActivity(intent_login);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog Captchabuilder = builder.create();
        Captchabuilder.show();

    }
    // listview分页请求，页码放进请求链接中
    private void inData() {
        // The URL carries the current PageNo, Type=0 and the user id; after three load-mores from
        // a fresh start PageNo is 4.
        String strUrl = "http://fitness-app.example/index.php?g=home&m=show&a=show_list&PageNo="+PageNo+"&Type=0&UserId="+UserID;
        StringRequest stringRequest = new StringRequest(strUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response is a JSON array of posts; a non-empty page appends its
                            // rows after those already held, so pages pile up in the order their
                            // responses arrive.
                            JSONArray arr = new JSONArray(response);
                            if (arr.length() > 0) {
                                // Recreates the list if an earlier empty page set it to null.
                                if (listItems2 == null) {
                                    listItems2 = new ArrayList<Map<String, Object>>();
                                }
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) arr.get(i);
                                    list = new HashMap<String, Object>();
                                    // Server keys are renamed here, e.g. Xiu_D_UserName becomes
                                    // friend_name; getView and the Comment screen read these
                                    // names, so both sides must change together.
                                    list.put("Xiu_D_Id", jsonObject.getString("Xiu_D_Id"));
                                    list.put("friend_name", jsonObject.getString("Xiu_D_UserName"));
                                    list.put("friend_time",jsonObject.getString("Xiu_D_SendDate"));
                                    list.put("cover_user_photo", jsonObject.getString("Xiu_D_UserHeadImg"));
                                    list.put("friend_venue", jsonObject.getString("Xiu_D_ClubName"));
                                    list.put("Xiu_D_FitLabel",
                                            jsonObject.getString("Xiu_D_FitLabel"));
                                    list.put("Xiu_D_Content",
                                            jsonObject.getString("Xiu_D_Content"));
                                    // Picture urls, fit labels and approving people stay raw JSON
                                    // array strings and are parsed again in getView.
                                    list.put("Xiu_D_PicUrl",
                                            jsonObject.getString("Xiu_D_PicUrl"));
                                    list.put("Xiu_D_VideoUrl",
                                            jsonObject.getString("Xiu_D_VideoUrl"));

                                    list.put("Xiu_D_Approving",
                                            jsonObject.getString("Xiu_D_Approving"));
                                    list.put("Xiu_D_Commentary",
                                            jsonObject.getString("Xiu_D_Commentary"));
                                    list.put("Xiu_D_FriendNum",
                                            jsonObject.getString("Xiu_D_FriendNum"));
                                    list.put("Xiu_D_Approving_People",
                                            jsonObject.getString("Xiu_D_Approving_People"));
                                    // IsApproving and IsFriend are stored as Integer via getInt;
                                    // getView casts them to Integer, so reading them with
                                    // getString here would break those casts.
                                    list.put("Xiu_D_IsApproving", jsonObject.getInt("Xiu_D_IsApproving"));
                                    list.put("Xiu_D_IMSDKUserId",jsonObject.getString("Xiu_D_IMSDKUserId"));
                                    list.put("Xiu_D_IsFriend",jsonObject.getInt("Xiu_D_IsFriend"));//是否朋友
                                    list.put("Xiu_D_Coach",jsonObject.getString("Xiu_D_Coach"));//是否是教练
                                    listItems2.add(list);
                                }
                            } else {
                                // An empty page sets the shared list to null; onLoadMore checks
                                // for null when picking its message code, and adapters built over
                                // null report zero rows.
                                listItems2 = null;
                            }
                            // Rows that arrive before message 1 has installed an adapter are
                            // picked up once it is created over the same list.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A malformed row ends the loop; rows parsed before it stay in the
                            // list.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure only shows a toast; listItems2 and PageNo keep their values.
                Toast.makeText(ActivityFind.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        mRequestQueue.add(stringRequest);
    }
    /**
     * Ends both the pull-down and pull-up indicators and updates the refresh time label.
     */
    private void onLoad() {
        fragment_find_list.stopRefresh();
        fragment_find_list.stopLoadMore();
        fragment_find_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Waits one second on the UI thread, then clears the rows, resets to page 1, queues the
        // request and binds a new adapter over the emptied list; rows fill in when inData's
        // callback notifies it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing in place keeps the same list object that inData appends to and the new
                // adapter wraps.
                if (listItems2!=null) {
                    listItems2.clear();
                }else{
                    listItems2=new ArrayList<Map<String, Object>>();
                }
                PageNo=1;
                inData();
                mAdapter = new MyAdapter(ActivityFind.this, listItems2);
                fragment_find_list.setAdapter(mAdapter);
                onLoad();
            }
        }, 1000);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Advances the page and queues its request from a worker thread, then waits two seconds
        // before reporting; code 2 is sent when listItems2 is non-null at that check and code 4
        // when it is null.
        new Thread(){
            public void run() {
                Message msg;
                try {
                    // PageNo is shared with refresh, like and add-friend, any of which resets it
                    // to 1.
                    PageNo+=1;
                    inData();
                    msg=new Message();
                    if (listItems2!=null) {
                        msg.what = 2;
                        Thread.sleep(2000);
                        handlist.sendMessage(msg);
                    }else{
                        msg.what = 4;
                        Thread.sleep(2000);
                        handlist.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    //获取个人用户信息
    private void getUserInfo() {
        // Looks up the profile by phone number and keeps only the first element's IMSDKUserId in
        // UserInfo; failures are ignored, leaving UserInfo as it was.
        String url="http://fitness-app.example/index.php?g=home&m=user&a=user&UserNum="+UserPhone+"&Type=0";
        StringRequest request=new StringRequest(url,new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    // Expects the response to be a JSON array whose first element is the profile;
                    // an empty or malformed array is caught and only printed.
                    JSONObject job=(JSONObject) new JSONArray(arg0).get(0);
                    UserInfo = new HashMap<String, String>();
                    UserInfo.put("IMSDKUserId", job.getString("IMSDKUserId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        mRequestQueue.add(request);
    }
    /**
     * Returns the type followed by the current time in milliseconds, or just the time when type is
     * null; both share buttons pass "webpage".
     */
    private String buildTransaction(final String type) {// 字符串生成器
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Handles the three bottom tabs registered in onCreate; each opens its screen without
     * finishing this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showmain:
                startActivity(new Intent(this, ShowMain.class));
                break;
            case R.id.ll_bottom_menu_mine:
                startActivity(new Intent(this, ActivityMine.class));
                break;
            case R.id.venuebook:
                startActivity(new Intent(this, VenueSearch1.class));
                break;
            default:
                break;
        }
    }

    // 整个区域的适配器
    public class MyAdapter extends BaseAdapter {

        // 填充器对象。这个对象功能是可以把布局文件中的控件组成相互对应的View对象。
        private LayoutInflater listContainer;
        /**
         * Holds the list reference given at construction: changes to listItems2's contents show
         * through, but a later reassignment of listItems2 does not.
         */
        private List<Map<String, Object>> listItems;
        private Context mContext;

        /**
         * Each refresh, like and add-friend path builds a new instance rather than swapping the
         * data of an existing one.
         */
        public MyAdapter(Context context, List<Map<String, Object>> data) {
            this.mContext = context;
            listItems = data;
            // If the inflater cannot be obtained the error is only printed and listContainer stays
            // null.
            try {
                listContainer = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which is the case after inData sees an empty page.
            return listItems==null?0:listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem always returns null and getItemId always 0; getView reads rows from
            // listItems directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Opens the image pager with the post's raw picture JSON string and the tapped index;
         * image_value is always "0" from here.
         */
        private void imageBiger(int i,String pstr) {
            Intent intent=new Intent(ActivityFind.this,ImagePagerActivity.class);
            intent.putExtra("image_urls",pstr);
            intent.putExtra("image_index", i);
            intent.putExtra("image_value", "0");
            startActivity(intent);
        }


        @SuppressLint("InflateParams") @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // 转换view，初始化数据
            if (convertView==null) {
                // New rows get a fresh holder cached in the view's tag and recycled rows reuse
                // theirs, so every visibility and listener below is set on each bind or an old
                // row's state would linger.
                holder=new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_find, null);
                holder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);// 头像
                holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);//姓名
                holder.friend_time = (TextView) convertView.findViewById(R.id.friend_time);//发表时间
                holder.videourl = (TextView) convertView.findViewById(R.id.videourl);//播放视频
                holder.haoyou = (LinearLayout) convertView.findViewById(R.id.haoyou);// 加好友 绿色表情
                holder.item_photo = (MyGridView) convertView.findViewById(R.id.pic_view);// 图片
                holder.find_frag_addfriend = (LinearLayout) convertView.findViewById(R.id.find_frag_addfriend);//赞列表点击
                holder.fphoto = (MyGridView) convertView.findViewById(R.id.fphoto);//赞列表头像
                holder.praise_list=(TextView) convertView.findViewById(R.id.praise_list);//赞文字后面的个数
                holder.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);// 评论
                holder.evaluate = (TextView) convertView.findViewById(R.id.evaluate);// 评论个数
                holder.friend_venue = (TextView) convertView.findViewById(R.id.friend_venue);// 场馆
                holder.fitLabel = (MyGridView) convertView.findViewById(R.id.fitLabel);// 健身标签
                holder.content = (TextView) convertView.findViewById(R.id.content);//内容
                holder.dianzan = (LinearLayout) convertView.findViewById(R.id.dianzan);//点赞
                holder.praise = (TextView) convertView.findViewById(R.id.praise);// 赞数
                holder.dzbianhua=(TextView) convertView.findViewById(R.id.dzbianhua);//点赞变话
                holder.plus_fr = (TextView) convertView.findViewById(R.id.plus_fr); //加好友
                holder.praise_margin=(LinearLayout) convertView.findViewById(R.id.praise_margin);
                holder.fenxiang = (LinearLayout) convertView.findViewById(R.id.fenxiang);//分享按钮
                holder.coach_photo=(ImageView)convertView.findViewById(R.id.coach_photo);//是否是教练
                holder.textView_juli=(TextView)convertView.findViewById(R.id.textView_juli);//场馆距离
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // Every row's share button opens the same popup; what is shared does not depend on the
            // row.
            holder.fenxiang.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(ActivityFind.this, R.anim.activity_translate_in));
                    pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            });

            // Xiu_D_Coach equal to "1" shows the coach badge; any other value hides it, so
            // recycled rows lose a badge they had.
            String str_coach_photo=(String) listItems.get(position).get("Xiu_D_Coach");
            if (str_coach_photo.equals("1")){
                holder.coach_photo.setVisibility(View.VISIBLE);
            }else{
                holder.coach_photo.setVisibility(View.GONE);
            }

            // The current milliseconds are appended as a query string, so each bind hands
            // ImageLoader a new avatar URL and an earlier cached copy under the old URL is not
            // reused.
            String times="?"+String.valueOf(System.currentTimeMillis());
            mImageLoader.displayImage((String) listItems.get(position).get("cover_user_photo")+times, holder.cover_user_photo);

            holder.friend_name.setText((String) listItems.get(position).get("friend_name"));//姓名
            holder.friend_time.setText((String) listItems.get(position).get("friend_time"));//动态更新时间

			String friend_venue;
			// The server sends the literal text "null" for a missing venue, which is shown as a
			// single space.
			if (listItems.get(position).get("friend_venue").equals("null")) {
				friend_venue = " ";
			}else{
				friend_venue=(String) listItems.get(position).get("friend_venue");//场馆
			}
			holder.friend_venue.setText(friend_venue);

			// Captured by the add-friend dialog below to name the post's author.
			String fname=(String) listItems.get(position).get("friend_name");//名字 判断自己

            // Both values are final so the click listeners below can capture them; IsFriend is
            // cast from the Integer inData stored.
            final int isFriend=(Integer) listItems.get(position).get("Xiu_D_IsFriend");
            final String UserImsdkId=(String) listItems.get(position).get("Xiu_D_IMSDKUserId");
            // For a non-friend the label and haoyou are both hidden; haoyou still gets a listener
            // that asks for confirmation and sends the friend request.
            if (isFriend==0) {//0说明不是朋友
                holder.plus_fr.setVisibility(View.GONE);//将加好友的标志隐藏掉
                if (UserInfo != null && UserImsdkId.equals(UserInfo.get("IMSDKUserId"))) {//个人信息中和身份标识一致
                    holder.plus_fr.setVisibility(View.GONE);
                }
                holder.haoyou.setVisibility(View.GONE);
                holder.haoyou.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-null UserID counts as logged in; otherwise go_login asks the user
                        // to log in.
                        if (UserID!=null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFind.this);
                            builder.setMessage("是否添加"+fname+"为好友");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirmation the author's IMSDK id is compared with the
                                    // profile's so users cannot add themselves; any other id goes
                                    // to method_addfriend.
                                    if (UserImsdkId.equals(UserInfo.get("IMSDKUserId"))) {
                                        Toast.makeText(ActivityFind.this, "不允许添加自己为好友", Toast.LENGTH_SHORT).show();
                                    }else{
                                        method_addfriend(UserID,UserImsdkId);
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog Captchabuilder = builder.create();
                            Captchabuilder.show();
                        }else {
                            go_login();
                        }
                    }
                });
            }else{
                // Already friends: the add-friend area stays hidden and no listener is attached on
                // this bind.
                holder.haoyou.setVisibility(View.GONE);//将加好友的标志隐藏掉
            }


            holder.content.setText((String) listItems.get(position).get("Xiu_D_Content"));// 内容
			String VideoUrl=(String) listItems.get(position).get("Xiu_D_VideoUrl");
			// A non-empty video URL shows the play label and opens the URL with an ACTION_VIEW
			// intent typed video/mp4, leaving the choice of player to the system.
			if (!VideoUrl.equals("")&&VideoUrl!=null) {//播放视频网址
				holder.videourl.setVisibility(View.VISIBLE);
				final Uri uri = Uri.parse((String) listItems.get(position).get("Xiu_D_VideoUrl"));
				holder.videourl.setOnClickListener(new OnClickListener() {//视频播放
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.setDataAndType(uri, "video/mp4");  
						startActivity(intent);  
						
					}
				});
			}else{
				holder.videourl.setVisibility(View.GONE);
			}

//评论模块==============================================================
            holder.pinglun.setOnClickListener(new OnClickListener() {//点击评论
                @Override
                public void onClick(View v) {
                    // Opens Comment with the whole row map as the "show" extra; the Serializable
                    // cast holds because inData builds every row as a HashMap.
                    if (UserID!= null) {
                        Intent intent_friend = new Intent(ActivityFind.this, Comment.class);
						intent_friend.putExtra("show",(Serializable) listItems.get(position));
                        startActivity(intent_friend);
                    } else {
                        go_login();
                    }
                }
            });
            // The comment count label is always cleared; Xiu_D_Commentary is stored in the row but
            // not shown here.
            holder.evaluate.setText("");
//点赞模块==============================================================
            if ((Integer) listItems.get(position).get("Xiu_D_IsApproving") == 0) {//判断是否点过赞
                // An IsApproving of 0 shows the not-liked icon and wires the like area to dianzan
                // for this post's id.
                holder.praise.setText("");
                holder.dzbianhua.setBackgroundResource(R.drawable.no_like_it);
                    final String id = (String) listItems.get(position).get("Xiu_D_Id");
                    holder.dianzan.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserID!=null) {
                                dianzan(UserID,id);
                            }else {
                               go_login();
                            }
                        }
                    });

            } else {
                // Already liked: the icon switches and the listener is removed, so a recycled row
                // cannot keep a like handler for another post.
                holder.dzbianhua.setBackgroundResource(R.drawable.like_it);
                holder.praise.setText("");
                holder.dianzan.setOnClickListener(null);
            }

            //显示赞的用户头像系列
			// 判断显示多少个赞头像，以及是否显示赞列表的加号。做全部隐藏的操作 。
			String StrAppPeo = (String) listItems.get(position).get("Xiu_D_Approving_People");// 赞用户头像集合
			try {
				// The approving people string is parsed only to count its entries; FphotoAdapter
				// receives the raw string.
				JSONArray StrPeoJson = new JSONArray(StrAppPeo);
				if (StrPeoJson.length() != 0) {
					int left;
					// Left padding grows by 120 per avatar and is capped at 480: 3 likers give
					// 360, 4 give 480, and 7 still give 480.
					if (StrPeoJson.length() > 4) {
						left = 480;
					} else {
						left = StrPeoJson.length() * 120;
					}
					holder.praise_margin.setPadding(left, 0, 0, 0);

					holder.find_frag_addfriend.setVisibility(View.VISIBLE);// 显示加号
					FphotoAdapter fPhoto = new FphotoAdapter(mContext, StrAppPeo);//赞头像
					holder.fphoto.setAdapter(fPhoto);//添加适配器
					holder.praise_list.setText((String) listItems.get(position).get("Xiu_D_Approving"));//显示赞的个数
				} else {
					// With no likers the section is hidden; on a parse error the visibility left
					// over from the recycled row stays.
					holder.find_frag_addfriend.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

//赞用户集合打开模块=============================================================================
            holder.find_frag_addfriend.setOnClickListener(new OnClickListener() {//查看更多的赞列表事件
                @Override
                public void onClick(View v) {
                    // Opens the list of people who liked this post, keyed by its Xiu_D_Id, or asks
                    // for login when UserID is null.
                    if (UserID != null) {
                        Intent UserFriends = new Intent(ActivityFind.this, ZanAddfriend.class);
                        String Xiu_id = (String) listItems.get(position).get("Xiu_D_Id");
                        UserFriends.putExtra("Xiu_id", Xiu_id);
                        startActivity(UserFriends);
                    } else {
                        go_login();
                    }
                }
            });

//健身标签显示模块=========================================================
            String str = (String) listItems.get(position).get("Xiu_D_FitLabel");
            // Fit labels show only when their JSON array is non-empty; FitLabelAdapter receives
            // the raw string.
            try {
                if (new JSONArray(str).length() != 0) {
                    holder.fitLabel.setVisibility(View.VISIBLE);
                    FitLabelAdapter fit = new FitLabelAdapter(mContext, str);
                    holder.fitLabel.setAdapter(fit);
                } else {
                    holder.fitLabel.setVisibility(View.GONE);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The picture grid shows when the picture JSON array is non-empty; tapping a cell
            // opens the pager at that cell's index.
            final String pstr = (String) listItems.get(position).get("Xiu_D_PicUrl");
            try {
                if (new JSONArray(pstr).length() != 0) {
                    holder.item_photo.setVisibility(View.VISIBLE);
                    PhotoAdapter mygridview = new PhotoAdapter(mContext, pstr);
                    holder.item_photo.setAdapter(mygridview);
                    holder.item_photo.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // This position is the tapped grid cell, not the list row, which is
                            // shadowed inside this listener.
                            imageBiger(position,pstr);
                        }
                    });
                } else {
                    holder.item_photo.setVisibility(View.GONE);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
//头像点击模块============================================================
            holder.cover_user_photo.setOnClickListener(new OnClickListener() {//点击进入对应的用户信息界面
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens PersonCenter for the user's own posts, matched
                    // against the IMSDK id from the local database, and FriendCenter with the
                    // author's id for anyone else.
                    if (UserID != null) {
                        String Xiu_D_IMSDKUserId=(String) listItems.get(position).get("Xiu_D_IMSDKUserId");
                        if (Xiu_D_IMSDKUserId.equals(IMSDKUserId)) {
                            Intent PersonCenter=new Intent(ActivityFind.this,PersonCenter.class);
                            startActivity(PersonCenter);
                        }else{
                            Intent intent = new Intent(ActivityFind.this, FriendCenter.class);
                            String UserImsdkId = (String) listItems.get(position).get("Xiu_D_IMSDKUserId");
                            intent.putExtra("IMSDKUserId", UserImsdkId);//跳转到朋友的信息中心FriendCenter
                            startActivity(intent);
                        }
                    }else {
                        go_login();

                    }
                }
            });



            return convertView;
        }

        /**
         * 加好友
         * @param UserId
         * @param UserImsdkId
         */
        public void method_addfriend(final String UserId,final String UserImsdkId) {
            new Thread(){
                public void run() {
                    // A new queue is created on each call rather than reusing mRequestQueue.
                    RequestQueue mRequestQueue = Volley.newRequestQueue(ActivityFind.this);
                    String strUrl = "http://fitness-app.example/index.php?g=home&m=user&a=nexus&Type=0&UserId="+UserId+"&UserImsdkId="+UserImsdkId;
                    StringRequest stringRequest = new StringRequest(strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray arr = new JSONArray(response);
                                        for(int i=0;i<arr.length();i++){
                                            JSONObject jsonObject = (JSONObject) arr.get(i);
                                            String Result = jsonObject.getString("Result");
                                            if (Result.equals("8000")) {
                                                if (listItems2 != null) {
                                                    listItems2.clear();
                                                } else {
                                                    listItems2 = new ArrayList<Map<String, Object>>();
                                                }
                                                PageNo = 1;
                                                inData();
                                                Message msg=new Message();
                                                msg.what=5;
                                                // Sent right after page 1 is queued, so the rebuilt
                                                // adapter wraps the cleared list, which fills when
                                                // the page 1 response arrives.
                                                handlist.sendMessage(msg);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }}}, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are only logged; the list, PageNo and adapter stay as they
                            // were.
                            Log.e("TAG", "失败StringRequest");}});
                    mRequestQueue.add(stringRequest);
                };
            }.start();
        }
        /**
         * 点赞
         *
         * @param UserId
         * 用户Id
         * @param Id
         * 秀的id
         */
        public void dianzan(final String UserId, final String Id) {
            new Thread(){
                public void run() {
                    RequestQueue mRequestQueue = Volley.newRequestQueue(ActivityFind.this);
                    String strUrl = "http://fitness-app.example/index.php?g=home&m=show&a=praise&UserId="+UserId+"&Id="+Id;
                    StringRequest stringRequest = new StringRequest(strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONArray arr = new JSONArray(response);
                                        for(int i=0;i<arr.length();i++){
                                            JSONObject jsonObject = (JSONObject) arr.get(i);
                                            String Result = jsonObject.getString("Result");
                                            // Any other Result leaves the list untouched, so the
                                            // row keeps its not-liked icon until a later reload.
                                            if (Result.equals("6000")) {
                                                if (listItems2 != null) {
                                                    listItems2.clear();
                                                } else {
                                                    listItems2 = new ArrayList<Map<String, Object>>();
                                                }
                                                PageNo=1;
                                                inData();
                                                Message msg=new Message();
                                                msg.what=3;
                                                // Code 3 is sent right after page 1 is queued; the
                                                // new adapter fills when the response arrives.
                                                handlist.sendMessage(msg);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }}}, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // As with add-friend, a failed like is only logged and nothing on
                            // screen changes.
                            Log.e("TAG", "失败StringRequest");}});
                    mRequestQueue.add(stringRequest);
                };
            }.start();
        }

    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; getView fills it once per
     * inflation and stores it in the row's tag.
     */
    public final class ViewHolder {
        private CircularImage cover_user_photo;// 头像
        private TextView friend_name;// 名字
        private TextView friend_time;// 时间
        private TextView friend_venue;// 场馆
        private MyGridView fitLabel;// 健身标签
        private TextView content;// 内容
        private TextView praise;// 赞文字
        private TextView dzbianhua;//点赞图标
        private LinearLayout dianzan;//点赞区域
        private LinearLayout find_frag_addfriend;//点击查看赞者集合
        private MyGridView item_photo;// 图片
        private TextView videourl;//视屏播放
        private LinearLayout haoyou;// 表情   结伴显示
        private TextView evaluate;// 评论
        private LinearLayout pinglun;//点击评论
        private MyGridView fphoto;//赞头像(显示在加号前的头像)
        private TextView praise_list;//数量
        private TextView plus_fr;
        /**
         * Its left padding is set in getView to 120 per liker avatar, capped at 480.
         */
        private LinearLayout praise_margin;
        private LinearLayout fenxiang;
        private ImageView coach_photo;
        private TextView textView_juli;
    }

}
