/*
 * Shows one course's detail screen from the "show" map in the launching Intent, with a list that
 * switches between three tabs: details, related courses and reviews. initView fills the header
 * views from that map, then starts three Volley requests (details, related courses, reviews) whose
 * parsed JSON rows go into listtop, listimage and listpj. Click_what names the current tab;
 * onClick swaps in a new LDetailsAdapter over that tab's list, and getView picks its row layout
 * from the same field. The details response reaches the header views through the Handler's message
 * 1. onScroll fades the title bar's background as the first header scrolls away.
 */
package com.example.tjgym.view.find.liaotian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.adapter.TAdapter;
import com.example.tjgym.adapter.XAdapter;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.view.find.mypackage.buyclass;
import com.example.tjgym.view.yuyue.kechengtalk.LessonComment;
import com.example.tjgym.view.yuyue.kechengtalk.LessonVideo;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.MyGridView;
import com.example.tjgym.widget.MyListView;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView load listener, tab click listener and scroll listener, so every
 * callback shares the activity's fields.
 */
@SuppressLint({"HandlerLeak", "InlinedApi"})
public class CourseCenter extends Activity implements XListView.IXListViewListener,
        View.OnClickListener, AbsListView.OnScrollListener {
    // The current tab: 1 for details, 2 for related courses, 3 for reviews. getView reads it to
    // choose a row layout, and onLoadMore reads it to choose which page to fetch, so it must
    // change together with the adapter.
    private int Click_what = 1;
    private TextView btn_kcxq;
    private TextView btn_xgkc;
    private TextView btn_kcpj;
    private XListView xlv_course_details_list;
    private Handler mHandler;
    private LDetailsAdapter ldAdapter;
    // Backs the details-tab adapter. initView sets it to null, and getCount turns null into zero
    // rows, so that tab shows only its header views.
    private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
    // Filled by MyTopTdata with one map per element of the detail response; handler case 1 reads
    // only element 0.
    private List<Map<String, Object>> listtop = new ArrayList<Map<String, Object>>();
    // Related-course rows, one map per course, with the same keys the "show" extra carries.
    private List<Map<String, Object>> listimage = new ArrayList<Map<String, Object>>();
    // Review rows. "Return_Content" is present only when "IS_Return" is "1".
    private List<Map<String, Object>> listpj = new ArrayList<Map<String, Object>>();
    private Map<String, Object> topitem;
    private Map<String, Object> itemimage;
    private Map<String, Object> itempj;
    private RequestQueue mRequestQueue;
    // Page numbers sent as PageNo. Messages 2 and 3 are sent only when the page is above 1.
    private int PageNo_kcxg = 1;
    private int PageNo_ckpj = 1;
    private String ClassId;
    private String SubjectId;
    private Handler handler;
    private TextView kc_details;
    private MyListView xlist;
    private MyGridView t_mygrid;
    private TextView subject_name;
    private TextView subject_money;
    private TextView subject_content;
    private TextView subject_state;
    private ImageView subject_Img;
    private ImageView play;// 播放视频
    private TextView subject_cycle;
    private ImageView go_back;// 返回

    private ImageView feixiang;
    private View top1;
    private View top2;
    private FrameLayout title;
    // The course map from the launching Intent. inithead, the play button and the buy button all
    // read from it.
    private Map<String, String> mylist;
    private TextView xgkc;
    private TextView kcxq;
    private TextView kcpj;
    private String UserID;// 获取客户ID
    // Height of the header row measured in onScroll, used as the fade distance.
    private int headerHeight;
    private TextView btn_buy; //购买

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_center);
        // Translucent status and navigation bars let the layout draw behind them, so the title
        // bar's alpha in onScroll shows over the content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mRequestQueue = Volley.newRequestQueue(this);
        // Reads the stored user record by passing "1" to vewUser. The UserID taken from it is sent
        // as UserId in the related-course request.
        UserService service1 = new UserDao(this);
        String[] selectionArgs1 = {"1",};
        Map<String, String> map1 = service1.vewUser(selectionArgs1);
        UserID = map1.get("UserID");

        initView();
    }

    private void initView() {
        mHandler = new Handler();
        // The extra must be a HashMap holding at least Subject_Id and Subject_Cate. Both this
        // screen and the related-course rows launch the activity with such a map.
        mylist = (HashMap<String, String>) getIntent().getSerializableExtra("show");
        SubjectId = mylist.get("Subject_Id");
        ClassId = mylist.get("Subject_Cate");
        title = (FrameLayout) findViewById(R.id.title);
        xlv_course_details_list = (XListView) findViewById(R.id.xlv_course_details_list);

        // Pull gestures are turned off, so the list loads the first pages at startup and keeps
        // them.
        xlv_course_details_list.setPullLoadEnable(false);
        xlv_course_details_list.setPullRefreshEnable(false);
        xlv_course_details_list.setOnScrollListener(this);
        // inithead reads views from top1, so it can only run after this inflate.
        top1 = LayoutInflater.from(this).inflate(R.layout.course_center_header, null);
        inithead();
        btn_kcxq = (TextView) top1.findViewById(R.id.btn_kcxq);
        kcxq = (TextView) top1.findViewById(R.id.kcxq);

        btn_kcxq.setOnClickListener(this);

        btn_xgkc = (TextView) top1.findViewById(R.id.btn_xgkc);
        xgkc = (TextView) top1.findViewById(R.id.xgkc);
        btn_xgkc.setOnClickListener(this);

        btn_kcpj = (TextView) top1.findViewById(R.id.btn_kcpj);
        kcpj = (TextView) top1.findViewById(R.id.kcpj);
        btn_kcpj.setOnClickListener(this);

        // Second header: the course intro, the sport list, the coach grid and the coach state. It
        // is attached only while the details tab is shown.
        top2 = LayoutInflater.from(this).inflate(R.layout.course_center_kcxq, null);
        kc_details = (TextView) top2.findViewById(R.id.kc_details);
        xlist = (MyListView) top2.findViewById(R.id.xlist);
        t_mygrid = (MyGridView) top2.findViewById(R.id.t_mygrid);
        subject_state = (TextView) top2.findViewById(R.id.subject_state);


        // Related courses and reviews are requested at once, so their lists are already filling
        // before either tab is tapped.
        new Thread(new Mykcxg()).start();
        new Thread(new Mykcpj()).start();

        // Click_what starts at 1, so the first pass attaches both headers, marks the details tab
        // and starts the detail request.
        if (Click_what == 1) {
            //点击课程详情
            xlv_course_details_list.addHeaderView(top1, null, false);
            xlv_course_details_list.addHeaderView(top2, null, false);
            kcxq.setBackgroundColor(Color.parseColor("#31C37C"));
            // With a null list the adapter reports zero rows, so the details tab consists of the
            // two headers only.
            listitem = null;
            Is_tpo2 = 1;
            // Is_tpo2 = 1 above records that top2 is attached, so a later tap on the details tab
            // won't add it a second time.
            new Thread(new MyTopTdata()).start();
            ldAdapter = new LDetailsAdapter(this, listitem);
            xlv_course_details_list.setAdapter(ldAdapter);
        } else if (Click_what == 2) {
            //点击相关课程
            xlv_course_details_list.removeHeaderView(top2);

        } else if (Click_what == 3) {
            //点击课程评价
            xlv_course_details_list.removeHeaderView(top2);
        }

        // Created on the main thread, so handleMessage runs there and can touch views.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    // Message 1 carries listtop from MyTopTdata. A null or empty list leaves the
                    // detail views as they are.
                    case 1:
                        List<Map<String, Object>> topdata = (List<Map<String, Object>>) msg.obj;
                        // 详情数据为空时不更新
                        if (topdata == null || topdata.isEmpty()) {
                            break;
                        }
                        // Only the first element of the detail response is shown. Subject_Sport
                        // and Subject_Coach stay as JSONArrays and are handed to XAdapter and
                        // TAdapter as they are.
                        kc_details.setText((String) topdata.get(0).get("Subject_Intro"));
                        JSONArray arr = (JSONArray) topdata.get(0).get("Subject_Sport");
                        XAdapter xAdapter = new XAdapter(CourseCenter.this, arr);
                        xlist.setAdapter(xAdapter);

                        JSONArray t_image = (JSONArray) topdata.get(0).get("Subject_Coach");
                        TAdapter tad = new TAdapter(CourseCenter.this, t_image);
                        t_mygrid.setAdapter(tad);
                        // The coach state arrives as HTML markup and is rendered through
                        // Html.fromHtml.
                        subject_state.setText(Html.fromHtml((String) topdata.get(0).get("Subject_Coach_State")));
                        break;

                    // Messages 2 and 3 just redraw the current adapter. The lists were already
                    // appended in the response listener.
                    case 2:
                        ldAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        ldAdapter.notifyDataSetChanged();
                        break;

                }

            }
        };
        // 点击返回
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feixiang = (ImageView) findViewById(R.id.feixiang);
        feixiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment screen for this course, keyed by the same Subject_Id the
                // requests use.
                Intent intent_Less_com = new Intent(CourseCenter.this, LessonComment.class);
                intent_Less_com.putExtra("Subject_Id", SubjectId);
                startActivity(intent_Less_com);
            }
        });
        btn_buy = (TextView) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_buy_less = new Intent(CourseCenter.this, buyclass.class);
                // Passes the whole course map on to the purchase screen under "data". The field is
                // a HashMap, which is Serializable.
                intent_buy_less.putExtra("data", (Serializable) mylist);
                startActivity(intent_buy_less);
            }
        });

    }

    //初始化头部
    private void inithead() {
        subject_name = (TextView) top1.findViewById(R.id.subject_name);
        subject_money = (TextView) top1.findViewById(R.id.subject_money);
        subject_content = (TextView) top1.findViewById(R.id.subject_content);
        subject_Img = (ImageView) top1.findViewById(R.id.subject_Img);
        play = (ImageView) top1.findViewById(R.id.play);
        subject_cycle = (TextView) top1.findViewById(R.id.subject_cycle);
        // The cover image, name, price, description and cycle are all taken from the Intent map,
        // so the header shows before any request returns.
        final String url = mylist.get("Subject_Img");
        ImageLoader.getInstance().displayImage(url, subject_Img);
        subject_name.setText(mylist.get("Subject_Name"));
        // The price text is the Subject_Money string followed by the gold-coin unit, e.g. "30"
        // becomes "30金币".
        String money = mylist.get("Subject_Money") + "金币";
        subject_money.setText(money);
        subject_content.setText(mylist.get("Subject_Content"));
        subject_cycle.setText(mylist.get("Subject_Cycle"));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String money = mylist.get("Subject_Money");
                String IsBuy = mylist.get("IsBuy");
                //免费或已购买
                if (money.equals("0") || !IsBuy.equals("0")) {
                    Intent intent = new Intent(CourseCenter.this, LessonVideo.class);
                    intent.putExtra("URL", mylist.get("Subject_VideoPath"));
                    startActivity(intent);

                }

            }
        });

    }

    // Ends the XListView's refresh and load-more indicators and stamps the refresh label with "刚刚"
    // ("just now").
    private void onLoad() {
        xlv_course_details_list.stopRefresh();
        xlv_course_details_list.stopLoadMore();
        xlv_course_details_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        Log.e("qqqq", "刷新");
    }

    @Override
    public void onLoadMore() {
        Log.e("qqqq", "加载更多");
        // Waits 2 seconds, then starts another fetch for the related or review tab and closes the
        // indicators. The details tab fetches nothing here.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Click_what == 2) {
                    new Thread(new Mykcxg()).start();
                } else if (Click_what == 3) {
                    new Thread(new Mykcpj()).start();
                }
                onLoad();
            }

        }, 2000);

    }

    // 1 while top2 is attached as a list header, 2 after a related or review tab has removed it.
    private int Is_tpo2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kcxq:
                kcxq.setBackgroundColor(Color.parseColor("#31C37C"));
                xgkc.setBackgroundColor(Color.parseColor("#ffffff"));
                kcpj.setBackgroundColor(Color.parseColor("#ffffff"));
                Click_what = 1;
                // Re-adds top2 only if another tab removed it, which keeps the header from being
                // attached twice. A new adapter is set after the header is added.
                if (Is_tpo2 != 1) {
                    Is_tpo2 = 1;
                    xlv_course_details_list.addHeaderView(top2, null, false);
                    ldAdapter = new LDetailsAdapter(this, listitem);
                    xlv_course_details_list.setAdapter(ldAdapter);
                }
                break;

            case R.id.btn_xgkc:
                // The related and review tabs drop the detail header. A new LDetailsAdapter is
                // needed because getView's layout depends on Click_what, so rows built for the old
                // tab can't be reused.
                xlv_course_details_list.removeHeaderView(top2);
                Is_tpo2 = 2;
                xgkc.setBackgroundColor(Color.parseColor("#31C37C"));
                kcxq.setBackgroundColor(Color.parseColor("#ffffff"));
                kcpj.setBackgroundColor(Color.parseColor("#ffffff"));
                Click_what = 2;
                ldAdapter = new LDetailsAdapter(this, listimage);
                xlv_course_details_list.setAdapter(ldAdapter);
                break;
            case R.id.btn_kcpj:
                xlv_course_details_list.removeHeaderView(top2);
                Is_tpo2 = 2;
                kcpj.setBackgroundColor(Color.parseColor("#31C37C"));
                xgkc.setBackgroundColor(Color.parseColor("#ffffff"));
                kcxq.setBackgroundColor(Color.parseColor("#ffffff"));
                Click_what = 3;
                ldAdapter = new LDetailsAdapter(this, listpj);
                xlv_course_details_list.setAdapter(ldAdapter);
                break;
        }

    }


    // Requests the course detail. run only queues the Volley request, and Volley calls the
    // listeners on the main thread.
    public class MyTopTdata implements Runnable {
        @Override
        public void run() {
            // Keyed only by SubjectId from the "show" map.
            String strUrl = "http://api.gym.example/index.php?g=home&m=course&a=detail&SubjectId=" + SubjectId;
            StringRequest stringRequest = new StringRequest(strUrl,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            try {
                                Message msg = Message.obtain();
                                JSONArray arr = new JSONArray(response);
                                // Each response element becomes one map in listtop. The JSON
                                // arrays are stored unparsed for the adapters in handler case 1.
                                if (arr.length() > 0) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        org.json.JSONObject jsonObject = (org.json.JSONObject) arr.get(i);
                                        topitem = new HashMap<String, Object>();
                                        topitem.put("Subject_Intro", jsonObject.getString("Subject_Intro"));
                                        topitem.put("Subject_Coach", jsonObject.getJSONArray("Subject_Coach"));
                                        topitem.put("Subject_Coach_State", jsonObject.getString("Subject_Coach_State"));
                                        topitem.put("Subject_Sport", jsonObject.getJSONArray("Subject_Sport"));
                                        listtop.add(topitem);
                                    }
                                } else {
                                    // An empty response sets listtop to null, which handler case 1
                                    // skips.
                                    listtop = null;
                                }
                                msg.obj = listtop;
                                msg.what = 1;
                                // Hands the list to the Handler rather than touching the detail
                                // views here.
                                handler.sendMessage(msg);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", "失败StringRequest");
                }

            });
            mRequestQueue.add(stringRequest);
        }

    }




    //相关课程
    public class Mykcxg implements Runnable {
        @Override
        public void run() {
            // The related-course request sends the page, the category (ClassId), the current
            // course and the user.
            String strUrl = "http://api.gym.example/index.php?g=home&m=course&a=course&Type=2&PageNo=" + PageNo_kcxg + "&ClassId=" + ClassId + "&SubjectId=" + SubjectId + "&UserId=" + UserID;
            System.out.println("--" + strUrl);
            StringRequest stringRequest = new StringRequest(strUrl,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            try {
                                Message msg = Message.obtain();
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() > 0) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        org.json.JSONObject jsonObject = (org.json.JSONObject) arr.get(i);
                                        itemimage = new HashMap<String, Object>();
                                        itemimage.put("Subject_Id", jsonObject.getString("Subject_Id"));
                                        itemimage.put("Subject_Cate", jsonObject.getString("Subject_Cate"));
                                        itemimage.put("Subject_Name", jsonObject.getString("Subject_Name"));
                                        itemimage.put("Subject_Img", jsonObject.getString("Subject_Img"));
                                        itemimage.put("Subject_Content", jsonObject.getString("Subject_Content"));
                                        itemimage.put("Subject_VideoPath", jsonObject.getString("Subject_VideoPath"));
                                        itemimage.put("Subject_Money", jsonObject.getString("Subject_Money"));
                                        itemimage.put("Subject_ComNum", jsonObject.getString("Subject_ComNum"));
                                        itemimage.put("IsBuy", jsonObject.getString("IsBuy"));
                                        listimage.add(itemimage);
                                    }

                                } else {
                                    // An empty page sets listimage to null. An adapter built from
                                    // it afterwards reports zero rows.
                                    listimage = null;
                                }
                                // Redraws whichever adapter is current, so the related rows show
                                // at once if that tab is open. Page 1 sends no message.
                                ldAdapter.notifyDataSetChanged();
                                // Only pages above 1 also post message 2, which redraws again on
                                // the main thread.
                                if (PageNo_kcxg > 1) {
                                    msg.obj = listimage;
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", "失败StringRequest");
                }

            });
            mRequestQueue.add(stringRequest);
        }

    }


    //课程评价
    public class Mykcpj implements Runnable {
        @Override
        public void run() {
            // The review request is keyed by course and page only.
            String strUrl = "http://api.gym.example/index.php?g=home&m=course&a=comment&SubjectId=" + SubjectId + "&PageNo=" + PageNo_ckpj;
            System.out.println("--" + strUrl);
            StringRequest stringRequest = new StringRequest(strUrl,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            try {
                                Message msg = Message.obtain();
                                JSONArray arr = new JSONArray(response);
                                if (arr.length() > 0) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        org.json.JSONObject jsonObject = (org.json.JSONObject) arr.get(i);
                                        itempj = new HashMap<String, Object>();
                                        itempj.put("Comment_Id", jsonObject.getString("Comment_Id"));
                                        itempj.put("Comment_UserName", jsonObject.getString("Comment_UserName"));
                                        itempj.put("Comment_Img", jsonObject.getString("Comment_Img"));
                                        itempj.put("Comment_SendTime", jsonObject.getString("Comment_SendTime"));
                                        itempj.put("Comment_Content", jsonObject.getString("Comment_Content"));
                                        itempj.put("IS_Return", jsonObject.getString("IS_Return"));
                                        // Return_Content is fetched only for "1", and getView
                                        // checks the same flag before reading it. getString throws
                                        // JSONException for a missing key, and the catch sits
                                        // outside the loop, so parsing stops there and the notify
                                        // and message steps are skipped.
                                        if (jsonObject.getString("IS_Return").equals("1")) {
                                            itempj.put("Return_Content", jsonObject.getJSONObject("Return_Content"));
                                        }

                                        listpj.add(itempj);
                                    }
                                    Log.e("qq", listpj.toString());

                                } else {
                                    // An empty page sets listpj to null.
                                    listpj = null;
                                }
                                // As in Mykcxg, page 1 only redraws, and later pages also post
                                // message 3.
                                ldAdapter.notifyDataSetChanged();
                                if (PageNo_ckpj > 1) {
                                    msg.obj = listpj;
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", "失败StringRequest");
                }

            });
            mRequestQueue.add(stringRequest);
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 1 is taken as the header row. While it is the first visible row, the fade
        // follows how far its top has gone above the list top.
        if (firstVisibleItem == 1) {
            View headerView = view.getChildAt(0);
            if (headerView != null) {
                int headerViewTop = -headerView.getTop();
                headerHeight = headerView.getHeight();

                // The fade applies only within 0 to headerHeight, so a partly laid-out row can't
                // push alpha outside 0..1.
                if (headerViewTop <= headerHeight && headerViewTop >= 0) {
                    // Example: header height 400, scrolled 100 pixels, gives alpha 0.25, and
                    // (int)(0.25 × 255) gives 63.
                    float alpha = (float) headerViewTop / headerHeight;
                    title.getBackground().setAlpha((int) (alpha * 255));
                    title.invalidate();

                }
            }

        } else if (firstVisibleItem > 1) {
            // Once a later row is first, the title is fully opaque. At position 0 it is fully
            // clear.
            title.getBackground().setAlpha(255);

        } else {
            title.getBackground().setAlpha(0);
        }

    }


    // One adapter class for both the related and review tabs. It holds the list it was built with,
    // so reassigning the activity's list fields later doesn't change an existing adapter.
    public class LDetailsAdapter extends BaseAdapter {

        private Context mContext;
        private List<Map<String, Object>> data;

        public LDetailsAdapter(Context context, List<Map<String, Object>> data) {
            super();
            this.mContext = context;
            this.data = data;

        }

        @Override
        public int getCount() {
            // A null list counts as empty, which is how the details tab and empty pages show no
            // rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read directly from data in getView. getItem and getItemId are never used to
            // locate them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is chosen from the activity's current tab rather than from the list. This
            // holds because onClick sets Click_what before setting a new adapter.
            if (Click_what == 2) {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xgkc, null);
                    viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The cover image is loaded by URL through the shared ImageLoader.
                final String url = (String) data.get(position).get("Subject_Img");
                ImageLoader.getInstance().displayImage(url, viewHolder.image);
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a related course opens a new instance of this screen, with that
                        // row's map as "show". The map supplies the Subject_Id and Subject_Cate
                        // that initView reads.
                        Intent intent = new Intent(mContext, CourseCenter.class);
                        intent.putExtra("show", (Serializable) data.get(position));
                        mContext.startActivity(intent);
                    }
                });


            } else if (Click_what == 3) {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kcpj, null);
                    viewHolder.pj_photo = (CircularImage) convertView.findViewById(R.id.pj_photo);
                    viewHolder.pj_name = (TextView) convertView.findViewById(R.id.pj_name);
                    viewHolder.pj_time = (TextView) convertView.findViewById(R.id.pj_time);
                    viewHolder.pj_content = (TextView) convertView.findViewById(R.id.pj_content);

                    viewHolder.pt_photo = (CircularImage) convertView.findViewById(R.id.pt_photo);
                    viewHolder.pt_name = (TextView) convertView.findViewById(R.id.pt_name);
                    viewHolder.pt_time = (TextView) convertView.findViewById(R.id.pt_time);
                    viewHolder.pt_content = (TextView) convertView.findViewById(R.id.pt_content);

                    viewHolder.pt_huiping = (LinearLayout) convertView.findViewById(R.id.pt_huiping);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                System.out.println("***" + data.size());
                viewHolder.pj_name.setText((String) data.get(position).get("Comment_UserName"));
                String p_image = (String) data.get(position).get("Comment_Img");
                // Appending the current time as a query string gives each load a distinct URL, so
                // the avatar is fetched again rather than taken from a cache keyed by the old URL.
                String times = "?" + String.valueOf(System.currentTimeMillis());
                ImageLoader.getInstance().displayImage(p_image+times, viewHolder.pj_photo);
                viewHolder.pj_time.setText((String) data.get(position).get("Comment_SendTime"));
                viewHolder.pj_content.setText((String) data.get(position).get("Comment_Content"));

                // The reply block is shown and filled only when the review has a reply. Otherwise
                // it is hidden, so a recycled row doesn't keep an earlier row's reply.
                if (((String) data.get(position).get("IS_Return")).equals("1")) {
                    viewHolder.pt_huiping.setVisibility(View.VISIBLE);
                    JSONObject pt_jb = (JSONObject) data.get(position).get("Return_Content");
                    try {
                        viewHolder.pt_name.setText(pt_jb.getString("Comment_UserName"));
                        viewHolder.pt_time.setText(pt_jb.getString("Comment_SendTime"));
                        viewHolder.pt_content.setText(pt_jb.getString("Comment_Content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    viewHolder.pt_huiping.setVisibility(View.GONE);
                }

            }

            // For the details tab the view comes back as it was passed in. No rows reach this
            // point there, because that adapter's list is null.
            return convertView;
        }
    }

    // One holder for both row layouts. Only the fields of the layout that was inflated are set;
    // the others stay null.
    public class ViewHolder {
        private ImageView image;
        private CircularImage pj_photo;
        private TextView pj_name;
        private TextView pj_time;
        private TextView pj_content;

        private CircularImage pt_photo;
        private TextView pt_name;
        private TextView pt_time;
        private TextView pt_content;

        private LinearLayout pt_huiping;
    }


}
