/*
 * Hosts the topic ("huati") screen. On creation it reads the locally stored user row and decodes
 * that user's IM credentials when a UserID exists. It then places a FindfragmentHuati in the
 * mainfragment container, and that fragment carries the actual content. Clicks go through the
 * shared onClick switch, where a non-null UserID counts as signed in; signed-out users get a login
 * prompt instead of the publish screen. Message syncing runs as a chain: head_icon_click queues a
 * Volley request, getUserMsg fills listItems_msg, and handler_msg merges those rows into the local
 * message table and raises the static if_read flag when something newer arrived.
 */
package com.example.tjgym.view.find.huati;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.fragment.Findfragment;
import com.example.tjgym.fragment.Findfragment1New;
import com.example.tjgym.fragment.FindfragmentHuati;
import com.example.tjgym.view.find.xiuchang.publish_dynamicHoudong;
import com.example.tjgym.view.min.ActivityMine;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.yuyue.changguan.VenueSearch1;
import com.example.tjgym.view.yuyue.kechengtalk.LessonCenter;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.CustomDialog;
import com.example.tjgym.widget.CustomDialogGet;
import com.loopj.android.http.Base64;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHuati extends Activity implements View.OnClickListener {

    private Fragment newFragment;
    private Findfragment findfragment;
    private Findfragment1New findfragment1;
    private FindfragmentHuati findfragmentHuati;
    private IWXAPI msgApi;
    private Handler handler;
    private Handler handler1;
    private String user_phone;
    private String Username;
    private String UserUrl;
    private TextView but_search;
    private String IMSDKUserId;
    private String IMSDKPassWord;
    /**
     * Static, so it outlives this activity instance; handler_msg sets it to 1 when newly synced
     * messages are stored, and nothing in this class sets it back to 0.
     */
    public static int if_read = 0;
    private TextView tv_top_right_plus;
    private ImageView iv_activi;
    private LinearLayout activi;
    private RequestQueue myRequestQueue;
    private Handler handler_msg;
    private LinearLayout fabu;
    private LinearLayout lesson;
    private LinearLayout venuebook;
    private MyApplication myApplicationTiaoZao;

    private LinearLayout unusedLayout;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView user_name;
    private ImageView btn_show_p;//头像框
    private TextView btn_show_w;//我的足迹
    /*
    头像图片和签到网络
     */
    private CircularImage cover_user_photo;
    private LinearLayout ll_bottom_menu_mine;


    /**
     * Reassigned to a fresh HashMap for every parsed message in getUserMsg before being added to
     * listItems_msg, so earlier entries are never overwritten.
     */
    private HashMap<String, Object> list_msg;
    /**
     * Filled by getUserMsg with one map per message, all values kept as strings, then read by
     * handler_msg; it is set to null when the server returns an empty array.
     */
    private List<Map<String, Object>> listItems_msg = new ArrayList<Map<String, Object>>();
    private int resultCoupon;
    private String UserCoach = "";
    private DrawerLayout mDrawerLayout;

    private Button mBackShouye;

    private Intent ShouyeHuati;
    /**
     * Taken from the launching intent's "id" extra; it stays null when the extra is absent.
     */
    private String ShouyeId;

    private LinearLayout main_ye;
    private int what_int;
    private String TypeTiaoZao;
    private String UserID;
    private Intent TiaoZaoIntent;
    private ImageView iv_show_coach_photo;
    private TextView but_sao;
    private CustomDialog dialog1;
    private CustomProgressDialog progressLoading;
    private CustomDialogGet dialog;
    private final CharSequence[] items = {"场馆", "活动"};

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huati);
        // A single Volley queue serves every request method here; Volley delivers responses on the
        // main thread.
        myRequestQueue = Volley.newRequestQueue(this);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        UserService service1 = new UserDao(this);
        // The user row is looked up with the selection argument "1"; the returned map supplies
        // UserPhone, UserID and the IM fields.
        String[] selectionArgs = {"1"};
        Map<String, Object> map = service1.vewUser(selectionArgs);
        user_phone = (String) map.get("UserPhone");
        // initView runs before UserID is read, which is fine because it only wires buttons and
        // installs the fragment and never touches UserID.
        initView();
        UserID = (String) map.get("UserID");
        // A null UserID means signed out: the IM fields stay null, and the click handlers send the
        // user to go_login instead.
        if(UserID != null){
            IMSDKUserId = (String) map.get("IMSDKUserId");
            IMSDKPassWord = (String) map.get("IMSDKPassWord");
            // The stored IM password is Base64 text; flag 0 is Base64.DEFAULT, and the decoded
            // bytes become a String in the platform default charset.
            IMSDKPassWord = new String(Base64.decode(IMSDKPassWord.getBytes(), 0));
        }
        // Looked up after initView; the avatar click uses it to turn the page background black.
        main_ye = (LinearLayout) findViewById(R.id.main_ye);
    }

    private void initView() {
        ShouyeHuati = getIntent();
        ShouyeId = ShouyeHuati.getStringExtra("id");
        what_int = 1;

        mBackShouye = (Button) findViewById(R.id.back_shouye);
        // Both buttons are handled by this activity's onClick switch, keyed by view id.
        mBackShouye.setOnClickListener(this);

        tv_top_right_plus = (TextView) findViewById(R.id.tv_top_right_plus);
        tv_top_right_plus.setOnClickListener(this);

        setDefaultFragment();
    }


    /**
     * 优惠券网络请求
     */
    private void netWorkCoupon() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                getCoupon();

                try {
                    Thread.sleep(500);
                    Message msg = new Message();
                    msg.what = 1;
                    handler1.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1){
                    if (resultCoupon != 0){
                        switch (resultCoupon){
                            case 1001:
                                Toast.makeText(ActivityHuati.this,"用户不存在",Toast.LENGTH_SHORT).show();
                                break;
                            case 1002:
                                Toast.makeText(ActivityHuati.this,"您已经领取过此优惠券",Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        };
    }



    /**
     * 设置默认的fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        findfragment = new Findfragment();
        // Findfragment and Findfragment1New are created and kept in fields, but only the topic
        // fragment is committed to the container.
        findfragment1 = new Findfragment1New();

        getIntent();
        findfragmentHuati = new FindfragmentHuati();

        // replace removes whatever already sits in mainfragment, so calling this again swaps in a
        // fresh FindfragmentHuati instead of stacking one on top.
        transaction.replace(R.id.mainfragment, findfragmentHuati);
        transaction.commit();

    }


    /**
     * Starts the message sync. The background thread only queues getUserMsg's request, and
     * handler_msg is assigned right afterwards on the main thread. Because Volley posts the
     * response to the main thread, which is still busy in this method, the handler is already in
     * place when getUserMsg's response calls it.
     */
    private void head_icon_click() {
        //获取用户消息
        new Thread() {
            @Override
            public void run() {
                super.run();

                getUserMsg();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        handler_msg = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    MsgService service2 = new MsgDao(ActivityHuati.this);
                    // The returned map's Msg_Id is used below as the newest id already saved; an
                    // empty map means no message has been stored yet.
                    Map<String, String> result_msg = service2.vewMsg(null, null);
                    // First sync: every fetched message is stored and the unread flag is raised,
                    // with no id comparison.
                    if (result_msg.isEmpty()) {
                        // JSONArray(Collection) wraps each map as a JSONObject, which is why
                        // arr.get(i) can be cast back to JSONObject.
                        JSONArray arr = new JSONArray(listItems_msg);
                        if (arr.length() > 0) {
                            // Walks from the last element to the first, so rows are inserted in
                            // the reverse of the server order.
                            for (int i = arr.length() - 1; i >= 0; i--) {
                                JSONObject jsonObject = (JSONObject) arr.get(i);
                                ContentValues values = new ContentValues();
                                // Msg_Id and Msg_ItemId arrive as strings and are parsed to int
                                // before storage; a non-numeric value raises
                                // NumberFormatException, which lies outside the JSONException
                                // catch.
                                values.put("Msg_Id", Integer.parseInt(jsonObject.getString("Msg_Id")));
                                values.put("Msg_Type", jsonObject.getString("Msg_Type"));
                                values.put("Msg_Content", jsonObject.getString("Msg_Content"));
                                values.put("Msg_ItemId", Integer.parseInt(jsonObject.getString("Msg_ItemId")));
                                values.put("Msg_Time", jsonObject.getString("Msg_Time"));
                                service2.addMsg(values);
                            }
                        }
                        if_read = 1;
                    } else {
                        JSONArray arr = new JSONArray(listItems_msg);
                        // Only fetched messages with an id strictly greater than this are
                        // inserted, so ids already saved are skipped. Example: stored 40, fetched
                        // 42, 41, 40 gives a loop that skips 40 and then inserts 41 and 42.
                        int Old_Msg_Id = Integer.parseInt(result_msg.get("Msg_Id"));
                        if (arr.length() > 0) {
                            for (int i = arr.length() - 1; i >= 0; i--) {
                                JSONObject jsonObject = (JSONObject) arr.get(i);
                                int New_Msg_Id = Integer.parseInt(jsonObject.getString("Msg_Id"));
                                if (New_Msg_Id > Old_Msg_Id) {
                                    ContentValues values = new ContentValues();
                                    values.put("Msg_Id", Integer.parseInt(jsonObject.getString("Msg_Id")));
                                    values.put("Msg_Type", jsonObject.getString("Msg_Type"));
                                    values.put("Msg_Content", jsonObject.getString("Msg_Content"));
                                    values.put("Msg_ItemId", Integer.parseInt(jsonObject.getString("Msg_ItemId")));
                                    values.put("Msg_Time", jsonObject.getString("Msg_Time"));
                                    service2.addMsg(values);
                                }
                            }
                        }
                        // The unread decision looks at element 0 alone. In the example above,
                        // element 0 has id 42, which is greater than 40, so if_read becomes 1.
                        int New_Msg_Id_Max = Integer.parseInt(((JSONObject) arr.get(0)).getString("Msg_Id"));
                        if (New_Msg_Id_Max > Old_Msg_Id) {
                            if_read = 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        mDrawerLayout.openDrawer(Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);

    }



    /**
     * 添加或者显示碎片
     *
     * @param transaction
     * @param fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction,
                                   Fragment fragment) {
        // Returns early when the requested fragment is already the current one, so no empty
        // transaction is committed.
        if (newFragment == fragment)
            return;

        // On first display the fragment is added to the container; on later displays it is only
        // unhidden, which keeps its view and state instead of recreating them.
        if (!fragment.isAdded())
        { // 如果当前fragment未被添加，则添加到Fragment管理器中
            transaction.hide(newFragment)
                    .add(R.id.mainfragment, fragment).commit();
        } else {
            transaction.hide(newFragment).show(fragment).commit();
        }

        // Records the now visible fragment so the next call knows which one to hide.
        newFragment = fragment;
    }

    private static boolean isExit = false;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key closes the activity directly; returning false after finish() reports the
        // event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void exit() {
        finish();
    }


    //   用户信息

    private void getUserInfo() {
        String url = "http://gym.example/index.php?g=home&m=user&a=user&UserNum=" + user_phone + "&Type=" + 0;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {

                try {
                    JSONArray arr = new JSONArray(arg0);
                    JSONObject jobj = (JSONObject) arr.get(0);
                    UserUrl = jobj.getString("UserHeadImg");
                    Username = jobj.getString("UserNickName");
                    UserCoach = jobj.getString("UserCoach");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        myRequestQueue.add(request);

    }

    //	优惠券
    private void getCoupon() {
        String url = "http://gym.example/index.php?g=home&m=index&a=usercourtesy&user_id=" + UserID;

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {

                try {
                    JSONObject data = new JSONObject(arg0);
                    resultCoupon = data.getInt("result");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        myRequestQueue.add(request);

    }

    private void getUserMsg() {
        String url = "http://gym.example/index.php?g=home&m=message&a=index&PageSize=" + 30 + "&PageNo=" + 1 + "&UserId=" + UserID;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    if (listItems_msg != null)
                        listItems_msg.clear();
                    else
                        listItems_msg = new ArrayList<Map<String, Object>>();
                    JSONArray arr = new JSONArray(arg0);
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = (JSONObject) arr.get(i);
                            list_msg = new HashMap<String, Object>();
                            list_msg.put("Msg_Id", jsonObject.getString("Msg_Id"));
                            list_msg.put("Msg_Type", jsonObject.getString("Msg_Type"));
                            list_msg.put("Msg_Content", jsonObject.getString("Msg_Content"));
                            list_msg.put("Msg_ItemId", jsonObject.getString("Msg_ItemId"));
                            list_msg.put("Msg_Time", jsonObject.getString("Msg_Time"));
                            listItems_msg.add(list_msg);
                        }
                    } else
                        listItems_msg = null;
                    handler_msg.sendMessage(new Message());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        myRequestQueue.add(request);

    }


    public class MyGetMsg implements Runnable {
        @Override
        public void run() {
            String url = "http://gym.example/index.php?g=home&m=message&a=index&PageSize=" + user_phone + "&Type=" + 0;
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String arg0) {

                    try {
                        JSONArray arr = new JSONArray(arg0);
                        JSONObject jobj = (JSONObject) arr.get(0);
                        UserUrl = jobj.getString("UserHeadImg");
                        Username = jobj.getString("UserNickName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {

                }
            });
            myRequestQueue.add(request);
        }
    }


    /**
     * Asks whether to sign in. Confirming opens MainActivity and finishes this screen, so Back
     * does not return here; cancelling only closes the dialog.
     */
    public void go_login() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent_login = new Intent(ActivityHuati.this, MainActivity.class);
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

    @Override
    public void onClick(View v) {
        FragmentManager manager = getFragmentManager();
        manager.beginTransaction();

        // Dispatches by view id; of these ids, only back_shouye and tv_top_right_plus get this
        // listener in initView.
        switch (v.getId()) {

            case R.id.back_shouye:
                finish();
                break;

            //    此功能是头像按钮点击时调用的
            case R.id.qwe:
                main_ye.setBackgroundColor(Color.BLACK);
                // The break inside the if stops signed-in users from falling through to go_login
                // below.
                if (UserID != null) {
                    head_icon_click();
                    break;
                }
                go_login();
                break;

            case R.id.tv_top_right_plus:
                // Same pattern as the avatar case: signed-in users open publish_dynamicHoudong,
                // everyone else gets the login prompt.
                if (UserID != null) {
                    Intent intent_publish_dynamic = new Intent(this,publish_dynamicHoudong.class);
                    startActivity(intent_publish_dynamic);
                    break;
                }
                go_login();
                break;

            case R.id.lesson:
                startActivity(new Intent(this,LessonCenter.class));
                break;

            case R.id.but_sao:
                // Builds a dialog from item_dialog; all three text views in it only dismiss the
                // dialog, so none of its options goes anywhere further.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                View view1 = getLayoutInflater().inflate(R.layout.item_dialog, null, false);

                builder.setView(view1);
                // setCancelable(true) also lets Back or a touch outside the dialog close it.
                final AlertDialog alertDialog = builder.setCancelable(true).create();
                alertDialog.show();

                textView1 = (TextView) view1.findViewById(R.id.ib_wel_dia_regi);
                textView2 = (TextView) view1.findViewById(R.id.ib_wel_dia_login);
                textView3 = (TextView) view1.findViewById(R.id.ib_wel_dia_close);

                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                break;


            case R.id.ll_bottom_menu_mine:
                startActivity(new Intent(this, ActivityMine.class));

                break;

            case R.id.venuebook:
                Intent intentVenueBook = new Intent(this, VenueSearch1.class);
                startActivity(intentVenueBook);
                break;

        }

    }



}
