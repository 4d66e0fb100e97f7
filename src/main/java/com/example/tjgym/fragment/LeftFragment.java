/*
 * Personal-center screen: it loads the stored local user, picks a logged-in or logged-out layout,
 * and fills the header and menu from four background HTTP requests. The requests use three
 * libraries: Volley for profile and bracelet data, OkHttp for merchant status, and xUtils for the
 * contact number. Each request writes its result into fields that the UI or later clicks read. UI
 * updates come back to the main thread through the Handler or Volley callbacks. The onClick method
 * routes every menu tap to an activity, a dialog or the login prompt, using UserId to decide
 * whether login is required.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.MsgDao;
import com.example.tjgym.db.MsgService;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.CheckNetworkInfoUtils;
import com.example.tjgym.util.DataCleanUtils;
import com.example.tjgym.view.find.huodong.MyActivityCenter;
import com.example.tjgym.view.find.mypackage.MallSelected;
import com.example.tjgym.view.find.mypackage.Record;
import com.example.tjgym.view.min.ActivityAboutSupper;
import com.example.tjgym.view.min.Introduction;
import com.example.tjgym.view.min.MainActivity;
import com.example.tjgym.view.min.MessageCenter;
import com.example.tjgym.view.min.SystemSet;
import com.example.tjgym.view.min.MyData;
import com.example.tjgym.view.min.MyFriends;
import com.example.tjgym.view.min.MyPackage;
import com.example.tjgym.view.min.MyReservation;
import com.example.tjgym.view.other.MyDynamic;
import com.example.tjgym.widget.AlertDialog;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人中心
 */
@SuppressLint("HandlerLeak")
public class LeftFragment extends Fragment implements OnClickListener {

    /**
     * Taken from the hosting activity's application object in onCreateView.
     */
    private MyApplication myApplication;
    /**
     * Phone number from the stored user row; getUserInfo sends it as the UserNum query parameter.
     */
    private String UserPhone;
    private View view;
    private String UserHeadImg;
    private String UserNickName;
    /**
     * Together with UserSynopsis and UserCardNum, filled from the profile response by getUserInfo;
     * only the head image and nickname are shown in this class.
     */
    private String UserGoldNum;
    private String UserSynopsis;
    private String UserCardNum;
    /**
     * Starts as an empty string rather than null and is overwritten by optString, which yields ""
     * when the key is missing.
     */
    private String UserCoach = "";
    private TextView user_name;
    /**
     * Bound to the main looper, so runnables posted from OkHttp's worker thread can change views.
     */
    private Handler handler1 = new Handler(Looper.getMainLooper());
    /**
     * Reused for both record menu items; it holds whichever record type was last tapped.
     */
    private String recordclass;
    private CheckNetworkInfoUtils checkNetUtils;
    /**
     * Null means no stored user; onCreateView and onClick use this to tell logged-out from
     * logged-in.
     */
    private String UserId;
    private ImageView mydata, qieHuan;
    private FrameLayout myfriend, mypackage, myreservation, shanghu, lianxiwomen, about_we_fragt, about_super, clear_chatch;
    private RelativeLayout mypersonalCenter;
    private CircularImage user_photo;
    private ImageView coach_photo;
    private FrameLayout activitycenter, coursecenter, myexchange, recharge_record, myset;
    private UserService service;
    private MsgService service2;
    private RequestQueue mRequestQueue;
    /**
     * Stays 0 until GetData's response arrives, so a merchant tap before then sends "0".
     */
    private int foot_id;
    private RelativeLayout rl_have_login;
    private RelativeLayout rl_have_no_login;
    private TextView tv_mine_login;
    private TextView tv_mine_register;
    private TextView single;
    private ImageView mIgSex;
    /**
     * Defaults to "男" until getUserInformation parses the server's sex field.
     */
    private String sex = "男";
    private RelativeLayout user_id_not_null;
    private RelativeLayout user_id_is_null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must be inflated before initView, because every findViewById there reads from
        // this field.
        view = inflater.inflate(R.layout.left_fragment1, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // Reads the locally stored user with the selection argument "1"; the returned map supplies
        // both phone and id.
        UserService service1 = new UserDao(getActivity());
        String[] selectionArgs = new String[]{"1"};
        Map<String, Object> map = service1
                .vewUser(selectionArgs);
        UserPhone = (String) map.get("UserPhone");
        UserId = (String) map.get("UserID");
        // Created before initView because the thread started there calls getUserInfo, which adds
        // to this queue.
        mRequestQueue = Volley.newRequestQueue(getActivity());
        initView();
        GetTel();
        // With no stored id the sex icon and logged-in block are hidden and the logged-out block
        // is shown; with an id only the logged-in block is made visible.
        if (UserId != null) {
            user_id_not_null.setVisibility(View.VISIBLE);
        } else {
            mIgSex.setVisibility(View.GONE);
            user_id_not_null.setVisibility(View.GONE);
            user_id_is_null.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Binds all views and click listeners and starts three of the four network loads. UserId and
     * UserPhone must already be set, because the request URLs are built from them; a null value is
     * concatenated as the text "null".
     */
    private void initView() {

        user_id_not_null = (RelativeLayout) view.findViewById(R.id.user_id_not_null);
        user_id_is_null = (RelativeLayout) view.findViewById(R.id.user_id_is_null);
        mIgSex = (ImageView) view.findViewById(R.id.my_sex);
        // Runs before most views are bound, but it only enqueues a request; mIgSex, which the
        // response touches, is already bound on the line above.
        getUserInformation();
        qieHuan = (ImageView) view.findViewById(R.id.qiehuan);
        checkNetUtils = new CheckNetworkInfoUtils(getActivity());
        mydata = (ImageView) view.findViewById(R.id.mydata);
        mypersonalCenter = (RelativeLayout) view
                .findViewById(R.id.mypersonalCenter);
        myfriend = (FrameLayout) view.findViewById(R.id.myfriend);
        mypackage = (FrameLayout) view.findViewById(R.id.mypackage);
        myreservation = (FrameLayout) view.findViewById(R.id.myreservation);
        shanghu = (FrameLayout) view.findViewById(R.id.shangjiacenter);
        lianxiwomen = (FrameLayout) view.findViewById(R.id.lianxiwomen);
        about_we_fragt = (FrameLayout) view
                .findViewById(R.id.about_we_fragt);
        about_super = (FrameLayout) view.findViewById(R.id.about_super);
        clear_chatch = (FrameLayout) view.findViewById(R.id.clear_chatch);
        activitycenter = (FrameLayout) view.findViewById(R.id.activitycenter);
        myset = (FrameLayout) view.findViewById(R.id.myset);
        recharge_record = (FrameLayout) view.findViewById(R.id.recharge_record);
        user_photo = (CircularImage) view.findViewById(R.id.user_photo);
        user_name = (TextView) view.findViewById(R.id.user_name);
        // Starts the merchant lookup. Its callback touches shanghu, which is bound before this
        // call.
        GetData();
        qieHuan.setOnClickListener(this);
        mydata.setOnClickListener(this);
        mypersonalCenter.setOnClickListener(this);
        myfriend.setOnClickListener(this);
        mypackage.setOnClickListener(this);
        myreservation.setOnClickListener(this);
        shanghu.setOnClickListener(this);
        lianxiwomen.setOnClickListener(this);
        about_we_fragt.setOnClickListener(this);
        about_super.setOnClickListener(this);
        clear_chatch.setOnClickListener(this);
        activitycenter.setOnClickListener(this);
        myset.setOnClickListener(this);
        recharge_record.setOnClickListener(this);
        view.findViewById(R.id.consumption).setOnClickListener(this);
        view.findViewById(R.id.mydynamics).setOnClickListener(this);
        view.findViewById(R.id.messagecenter).setOnClickListener(this);
        view.findViewById(R.id.jiankang).setOnClickListener(this);
        // The thread only enqueues a Volley request. Volley delivers the parsed response on the
        // main thread, where handler has been assigned by then.
        new Thread() {
            @Override
            public void run() {
                super.run();
                getUserInfo();

            }
        }.start();
        // The no-argument Handler binds to the looper of the thread running initView, which is the
        // main thread, so handleMessage may change views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Appending the current time as a query string gives each load a distinct URL.
                // ImageLoader's URL-keyed cache therefore fetches a fresh copy of the head image
                // instead of reusing the old one.
                String s = "?" + String.valueOf(System.currentTimeMillis());
                ImageLoader.getInstance().displayImage(UserHeadImg + s,
                        user_photo);
                Log.e("UserHeaderImage", UserHeadImg + s);
                user_name.setText(UserNickName);
            }
        };

    }

    /**
     * Null until GetTel succeeds. The contact item does nothing while it is null.
     */
    private String tel;

    /**
     * Fetches the contact phone number asynchronously. If the request fails or the JSON has no
     * "tel" key, tel keeps its previous value.
     */
    public void GetTel() {
        String strUrl = "http://gym-api.example/index.php?g=home&m=tag&a=tel";
        RequestParams params = new RequestParams(strUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if "tel" is missing, so tel is assigned only on a
                    // well-formed response.
                    tel = jsonObject.getString("tel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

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

    /**
     * 获取用户腕表的基本信息身高体重
     */
    private void getUserInformation() {
        // Uses its own request queue instead of mRequestQueue. The request is independent of the
        // profile request.
        RequestQueue mRequestQueue1 = Volley.newRequestQueue(getActivity());
        String strUrl1 = "http://gym-api.example/index.php?g=home&m=bracelet&a=information&user_id=" + UserId;
        StringRequest stringRequest1 = new StringRequest(
                strUrl1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A missing "weight" or "height" key throws before "sex" is read, so the
                        // icon is left unchanged in that case.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("有病啊", response);
                            String tizhong = jsonObject.getString("weight");
                            String shengao = jsonObject.getString("height");
                            String xinbie = jsonObject.getString("sex");
                            // Any value other than "男" counts as "女"; an empty string, for
                            // example, shows the female icon.
                            if (xinbie != null) {
                                if (xinbie.equals("男")) {
                                    sex = "男";
                                } else {
                                    sex = "女";
                                }
                                if (sex != null) {
                                    if (sex.equals("男")) {
                                        // Runs on the main thread because Volley delivers
                                        // responses there, so the background can be set directly.
                                        mIgSex.setBackgroundResource(R.drawable.my_nan);
                                    } else {
                                        mIgSex.setBackgroundResource(R.drawable.my_nv);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        mRequestQueue1.add(stringRequest1);
    }


    /**
     * Asks the server whether this user is a merchant and for the matching foot_id, using OkHttp's
     * enqueue. Its callbacks run on a worker thread, unlike the Volley ones.
     */
    public void GetData() {
        String strUrl = "http://gym-api.example/index.php?g=home&m=footbusiness&a=business&user_id=" + UserId;

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(strUrl)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure only the request is printed; the merchant item keeps the visibility
                // set by the layout.
                System.out.println("------>" + request.toString());
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                String returndata = response.body().string();
                try {
                    // The response is expected to be an array whose first object holds the fields.
                    // An empty array throws, is caught below, and leaves the item unchanged.
                    JSONArray array = new JSONArray(returndata);
                    JSONObject jsonObject = array.getJSONObject(0);
                    final int shanghu1 = jsonObject.getInt("shanghu");
                    // optInt yields 0 if the key is absent, whereas getInt above throws and
                    // abandons the update.
                    foot_id = jsonObject.optInt("foot_id");
                    // Views may only be changed on the main thread, so the visibility change is
                    // posted through handler1.
                    handler1.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the value 1 shows the merchant entry; for example 0 or 2 hides
                            // it.
                            if (shanghu1 == 1) {
                                shanghu.setVisibility(View.VISIBLE);
                            } else {
                                shanghu.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // 获取个人信息
    private void getUserInfo() {

        // The phone number from the local database identifies the user; a null phone yields the
        // literal "null" in the query.
        String url = "http://gym-api.example/index.php?g=home&m=user&a=user"
                + "&UserNum=" + UserPhone + "&Type=0";
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jarr = new JSONArray(response);
                            // Only the first element is used; an empty array throws and the header
                            // stays blank.
                            JSONObject jobj = (JSONObject) jarr.get(0);
                            UserHeadImg = jobj.optString("UserHeadImg");
                            UserNickName = jobj.optString("UserNickName");
                            UserGoldNum = jobj.optString("UserGoldNum");
                            UserCardNum = jobj.optString("UserCardNum");
                            UserCoach = jobj.optString("UserCoach");
                            UserSynopsis = jobj.optString("UserSynopsis");
                            // An empty message is enough, because handleMessage reads the fields
                            // just assigned instead of the message contents.
                            Message msg = new Message();
                            handler.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * Assigned in initView. getUserInfo's response posts to it to refresh the head image and
     * nickname.
     */
    private Handler handler;

    public void inData() {
    }

    /*
     * 点击跳转
     */
    @Override
    public void onClick(View v) {
        // Shared by the account-switch and login paths; the other cases use their own local
        // intents.
        Intent intent;
        switch (v.getId()) {
            case R.id.myreservation: // 我的预约
                // Reservations, packages, friends and the message center require a stored user and
                // otherwise show the login prompt. The remaining items open without this check.
                if (UserId != null) {
                    Intent MyReservation = new Intent(getActivity(),
                            MyReservation.class);
                    startActivity(MyReservation);
                } else {
                    go_login();
                }

                break;
            case R.id.consumption: // 消费记录
                Intent record_consumption = new Intent(getActivity(),
                        Record.class);
                // Both record items open the same Record screen; the "record" extra, "consumption"
                // or "recharge", selects which list it shows.
                recordclass = "consumption";
                record_consumption.putExtra("record", recordclass);
                startActivity(record_consumption);
                break;
            case R.id.recharge_record: // 充值记录
                Intent record_recharge = new Intent(getActivity(),
                        Record.class);
                recordclass = "recharge";
                record_recharge.putExtra("record", recordclass);
                startActivity(record_recharge);
                break;
            case R.id.mydata://我的资料
                Intent MyData = new Intent(getActivity(),
                        MyData.class);
                // MyData receives the string "nofirst" under the "MyData" key.
                String mydata_class = "nofirst";
                MyData.putExtra("MyData", mydata_class);
                startActivity(MyData);
                break;
            case R.id.about_super://超级云人脸部识别
                Intent intent1 = new Intent(getActivity(), ActivityAboutSupper.class);
                startActivity(intent1);
                break;
            case R.id.qiehuan:// 切换帐号
                // Switching account deletes the locally stored user and messages, then restarts
                // MainActivity. The NEW_TASK and CLEAR_TASK flags remove every existing activity,
                // so Back cannot return to this logged-in screen.
                service = new UserDao(getActivity());
                service2 = new MsgDao(getActivity());
                service.delUser_1();
                service2.delMsg_1();
                service.delUser_1();
                service2.delMsg_1();
                intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.mypackage:// 我的套餐
                if (UserId != null) {
                    Intent mypackage = new Intent(getActivity(),
                            MyPackage.class);
                    mypackage.putExtra("from", "main");
                    startActivity(mypackage);
                } else {
                    go_login();
                }

                break;
            case R.id.myfriend:// 我的好友
                if (UserId != null) {
                    Intent MyFriends = new Intent(getActivity(),
                            MyFriends.class);
                    startActivity(MyFriends);
                } else {
                    go_login();
                }

                break;
            case R.id.about_we_fragt: // 关于我们
                Intent Introduction = new Intent(getActivity(),
                        Introduction.class);
                startActivity(Introduction);
                break;
            case R.id.shangjiacenter://商家入驻
                Intent shangjia = new Intent(getActivity(), MallSelected.class);
                Bundle bundle = new Bundle();
                // foot_id is passed as a string; if GetData has not answered yet it is "0".
                String foot_id1 = String.valueOf(foot_id);
                bundle.putString("foot_id", foot_id1);
                shangjia.putExtras(bundle);
                startActivity(shangjia);
                break;
            case R.id.lianxiwomen:// 联系我们

                // The DIAL action only fills the dialer with the number and places no call. When
                // tel is still null the tap has no effect.
                if (tel != null) {
                    Intent intent2 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                }
                break;
            case R.id.clear_chatch:// 清理缓存
                // The dialog cannot be dismissed by tapping outside or Back. Only the two buttons
                // close it, and only the positive button clears anything.
                new AlertDialog(getActivity())
                        .builder()
                        .setCancelable(false)
                        .setMsg("是否清除缓存")
                        .setPositiveButton("清除",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Internal cache and files are cleared synchronously on
                                        // the UI thread before the success dialog is shown.
                                        DataCleanUtils
                                                .cleanInternalCache(getActivity());
                                        DataCleanUtils
                                                .cleanFiles(getActivity());
                                        new AlertDialog(getActivity())
                                                .builder()
                                                .setTitle("提示")
                                                .setMsg("清除成功")
                                                .setCancelable(false)
                                                .setPositiveButton(
                                                        "确定",
                                                        new OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    View v) {

                                                            }
                                                        }).show();
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
                break;
            case R.id.mydynamics:// 我的动态
                Intent MyDynamic = new Intent(getActivity(),
                        MyDynamic.class);
                // UserId is passed without a login check, so a logged-out user opens MyDynamic
                // with a null PersonId.
                MyDynamic.putExtra("PersonId", UserId);
                startActivity(MyDynamic);
                break;
            case R.id.messagecenter: // 消息中心
                if (UserId != null) {
                    Intent MessageCenter = new Intent(getActivity(),
                            MessageCenter.class);
                    startActivity(MessageCenter);
                } else {
                    go_login();
                }
                break;
            case R.id.activitycenter: // 活动中心
                Intent ActivityCenter = new Intent(getActivity(), MyActivityCenter.class);
                startActivity(ActivityCenter);
                break;
            case R.id.myset: // 设置
                startActivity(new Intent(getActivity(), SystemSet.class));
                break;
            case R.id.jiankang: // 健康：先请求打开蓝牙，ShowMain 收到 RESULT_OK 后打开健康页
                // Called on the activity rather than the fragment, so the result with request code
                // 1 goes to the host activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi connection is connected or still
     * connecting. Mobile is checked first, but either state alone is enough.
     */
    public boolean checkNetworkInfo() {
        boolean mark = false;
        ConnectivityManager conMan = (ConnectivityManager) getActivity()
                .getSystemService(getActivity().CONNECTIVITY_SERVICE);
        // mobile 3G Data Network
        NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .getState();
        // wifi
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        // CONNECTING counts as available, so a link that has not finished setting up still gives
        // true.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            mark = true;
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            mark = true;
        } else {
            mark = false;
        }
        return mark;
    }

    /**
     * Confirming opens MainActivity and finishes the host activity. No task-clearing flags are
     * set, so other activities below it stay on the stack.
     */
    public void go_login() {
        new AlertDialog(getActivity())
                .builder()
                .setTitle("是否登录")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent_login = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent_login);
                                // Finishing the host activity keeps the user from pressing Back
                                // into the logged-out screen after logging in.
                                getActivity().finish();
                            }
                        })
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
}
