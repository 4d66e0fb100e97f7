/*
 * Runs the login screen, with two sign-in paths that share the `list` map and the Volley queue. A
 * login click checks the network and the fields, shows a blocking dialog and starts `inData` on a
 * worker thread; its xUtils callbacks fill `list`, and `onFinished` posts message 1 to `handlist`.
 * That handler saves the user through `UserDao` and then opens `ShowMain` or the first-login
 * `MyData` screen. The WeChat path runs `openWX`, then `onResume`, `WXToken` and `UserInfo`, which
 * exchanges the static `weixinCode` for an openid and looks that account up on the backend. When
 * the lookup fails, `WXZhuce` registers the account.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.CheckNetworkInfoUtils;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.util.MyToastCenter;
import com.example.tjgym.util.MyToastTop;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.widget.SVProgressHUD;
import com.loopj.android.http.Base64;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录功能类
 */
@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class MainActivity extends Activity implements OnClickListener,
        OnFocusChangeListener {

    // Application id handed to `WXAPIFactory.createWXAPI` in `onCreate`; the same id is repeated
    // inside the token URL built by `WXToken`.
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // Base endpoint that ends in "a=", so each caller appends an action name and its own query.
    // For example, the value plus "login&UserPhone=138" gives the query
    // "...&a=login&UserPhone=138".
    private static final String UsernetUrl = "http://gym-api.example/index.php?g=home&m=user&a=";

    private EditText etUsername , etPassword;
    private TextView btnregister,btnback;
    private Button btnLogin;
    private MyApplication application;
    private LoadingDialog dialogs = null;
    private ProgressDialog dialog = null;
    private Handler handlist = null;
    // Shared result map, written by network callbacks (`inData`, `UserInfo`) and read by
    // `handlist`. Keys include Result, UserId, UserNickName, UserHeadImg and UserPhone.
    private Map<String, Object> list;// 所有数据
    // Captured on the main thread in `login()` and read later by `inData` on the worker thread.
    private String UserPhone,UserPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `requestWindowFeature` must come before `setContentView`, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        //微信登录
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // One queue serves every Volley request of the WeChat flow.
        mRequestQueue = Volley.newRequestQueue(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Runs after `setContentView`, because `findViewById` needs the inflated layout.
        initView();
    }

    /*
     * 初始化控件
     */
    private void initView() {
        // Created here so that `login()` can call `clear()` on it from the first attempt onward.
        list = new HashMap<>();
        etUsername = (EditText) findViewById(R.id.username);
        etPassword = (EditText) findViewById(R.id.password);

        btnLogin = (Button) findViewById(R.id.btn_login);
        // The activity is the listener for all three controls, and `onClick` dispatches on the
        // view id.
        btnLogin.setOnClickListener(this);

        btnback = (TextView) findViewById(R.id.tv_get_back_pwd);
        btnback.setOnClickListener(this);

        btnregister = (TextView) findViewById(R.id.tv_login_page_register);
        btnregister.setOnClickListener(this);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载 menu; 这个加载会自动添加 items 到 action bar
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 这个可以自动处理 action bar 的点击事件
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:// 登录
                CheckNetworkInfoUtils network_CheckNetworkInfoUtils=new CheckNetworkInfoUtils(MainActivity.this);
                // The login request is only attempted when the network check passes; otherwise a
                // centered toast is shown.
                if(network_CheckNetworkInfoUtils.checkNetworkInfo()){
                    login();
                }else{
                    new MyToastCenter(MainActivity.this, "请你检查网络连接哦！").show();
                }
                break;
            case R.id.tv_get_back_pwd://找回密码
                password_back();
                break;
            case R.id.tv_login_page_register://注册
                onClickRegister();
                break;
        }
    }


    /**
     * 微信登录
     *
     */
    //微信登录开始......
    private static String get_access_token = "";
    private RequestQueue mRequestQueue;
    private IWXAPI api;
    private int sex;
    // Authorization code that `WXToken` places into the token-exchange URL. Nothing in this class
    // assigns it.
    public static String weixinCode;//微信授权code
    public  static String GetCodeRequest;
    public static String GetUserInfo;
    // `access_token`, `refresh_token` and `openid` are filled by `WXToken`; `WXUser` reads
    // `access_token` and `openid`, so it is only meaningful after a successful token exchange.
    private String access_token=null;
    private String refresh_token=null;
    private String openid=null;
    private Handler hand=null;
    private String Iserrcode=null;
    private String Iserrmsg=null;
    private String nickname=null;
    private String headimgurl=null;
    private CustomProgressDialog progressLoading=null;
    // Set by `openWX` and checked in `onResume`, so a token exchange starts on every resume while
    // the flag is true.
    public static boolean isWXLogin=false;//是否是微信登录
    // Requests authorization with the "snsapi_userinfo" scope. The flag is set before `sendReq` so
    // that the activity's next `onResume` runs the exchange.
    private void openWX()
    {
        isWXLogin = true;//是微信登录
        SendAuth.Req req2 = new SendAuth.Req();
        req2.scope = "snsapi_userinfo";
        req2.state = "wechat_sdk_demo_test";
        api.sendReq(req2);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isWXLogin) {//如果是微信登录

            // The worker thread only enqueues the request; Volley runs the request off the UI
            // thread and delivers its listener on the main thread.
            new Thread() {
                public void run() {
                    WXToken();
                }
            }.start();
            // Created in `onResume` on the main thread, so its messages dismiss `SVProgressHUD` on
            // the UI thread.
            hand = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    SVProgressHUD.dismiss(MainActivity.this);
                };
            };
        }
    }
    // Exchanges `weixinCode` through the authorization_code grant. `JSONObject.get` throws
    // `JSONException` when a key is absent, for example in an error body without access_token. In
    // that case the exception is printed and `UserInfo` is never called.
    public void WXToken() {
        String strUrltoken="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+ weixinCode +"&grant_type=authorization_code";
        StringRequest tokenRequest = new StringRequest(strUrltoken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //获得access_token和openid
                    JSONObject object = new JSONObject(response);
                    access_token = (String) object.get("access_token");
                    refresh_token = (String) object.get("refresh_token");
                    openid = (String) object.get("openid");
                    // The openid becomes the backend `UserNum`; Type "1" is the same value that
                    // `WXZhuce` sends, so lookup and registration use the same account kind.
                    UserInfo(openid,"1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mRequestQueue.add(tokenRequest);
    }

    // Fetches the profile with `access_token` and `openid` and keeps nickname, sex and headimgurl
    // in fields. If either value is null, the literal "null" ends up in the URL.
    public void WXUser() {
        String WXUrlUser = "https://api.weixin.qq.com/sns/userinfo?access_token="+ access_token + "&openid=" + openid;
        MyStringRequest UserRequest = new MyStringRequest(WXUrlUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //获得用户信息
                    JSONObject arr = new JSONObject(response);
                    nickname = (String) arr.get("nickname");
                    // `get` returns the parsed JSON number, which is cast to `Integer` here.
                    sex = (Integer) arr.get("sex");
                    headimgurl = (String) arr.get("headimgurl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mRequestQueue.add(UserRequest);
    }
    // Looks up an account with the "user" action. For example, `UserNum` "abc" and `Type` "1" give
    // "user&UserNum=abc&Type=1". The response is read as a JSON array whose first object carries
    // Result.
    public void UserInfo(String UserNum,String Type){//微信登录
        String UrlUser = UsernetUrl + "user&UserNum="+UserNum+"&Type="+Type+"";
        MyStringRequest UserRequest = new MyStringRequest(UrlUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //获得用户信息
                    JSONArray array = new JSONArray(response);
                        // Only element 0 is read; an empty array throws `JSONException`, which is
                        // caught, so neither the map nor registration is touched.
                        JSONObject jsonObject=(JSONObject)array.get(0);
                        // Result "1000" means the account exists and its fields are copied into
                        // `list`.
                        if(jsonObject.getString("Result").equals("1000")){
                            list.put("Result", jsonObject.getString("Result"));
                            list.put("UserId", jsonObject.getString("Id"));
                            list.put("UserNickName",jsonObject.getString("UserNickName"));
                            list.put("UserHeadImg",jsonObject.getString("UserHeadImg"));
                            list.put("UserSex",jsonObject.getString("UserSex"));
                            list.put("UserAge",jsonObject.getString("UserAge"));
                            list.put("UserFitnessProject", jsonObject.getString("UserFitnessProject"));
                            list.put("UserSynopsis", jsonObject.getString("UserSynopsis"));
                            list.put("IMSDKUserId", jsonObject.getString("IMSDKUserId"));
                            list.put("IMSDKPassWord", jsonObject.getString("IMSDKPassWord"));
                            list.put("UserPhone",jsonObject.getString("UserPhone"));
                            String ImUser=jsonObject.getString("IMSDKUserId");
                            String ImPass=jsonObject.getString("IMSDKPassWord");
                            String PASSWORD = "";
                            // The IM password arrives Base64-encoded and is decoded with DEFAULT
                            // flags into a local string.
                            PASSWORD = new String( Base64.decode(ImPass.getBytes(), Base64.DEFAULT));
                        }else{
                            // Any Result other than "1000", including a missing account, leads to
                            // registration under the same openid.
                            WXZhuce(UserNum);
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mRequestQueue.add(UserRequest);
    }
    //微信注册
    private void WXZhuce(final String UserNum){
        new Thread() {
            public void run() {
                //微信注册
                String UrlUser = UsernetUrl + "register&UserNum="+UserNum+"&UserPassword="+UUID.randomUUID()+"&Type=1";//微信账号不用密码登录，每个账号各不相同
                MyStringRequest UserRequest = new MyStringRequest(UrlUser, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            JSONObject jsonObject=(JSONObject)array.get(0);
                            String result=jsonObject.getString("Result");
                            // Replaces the shared map before the result is checked, so entries
                            // that `UserInfo` copied earlier are no longer visible through `list`.
                            list = new HashMap<String, Object>();
                            if(result.equals("2000")){//注册成功
                                String ImUser=jsonObject.getString("IMSDKUserId");
                                String ImPass=jsonObject.getString("IMSDKPassWord");
                                String PASSWORD = "";
                                PASSWORD = new String( Base64.decode(ImPass.getBytes(), Base64.DEFAULT));
                            }else if(result.equals("2001")){//该手机已注册

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                mRequestQueue.add(UserRequest);
            }
        }.start();
    }
    // Decodes every body as UTF-8, whatever charset the response headers declare. Plain
    // `StringRequest` takes the charset from the headers and falls back to ISO-8859-1.
    public class MyStringRequest extends StringRequest {
        public MyStringRequest(String url, Response.Listener<String> listener,Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }
        @Override
        protected Response<String> parseNetworkResponse(
                NetworkResponse response) {
            String str = null;
            try {
                str = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Cache headers are parsed so that Volley's cache can honor the server's caching
            // directives.
            return Response.success(str,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }
    //微信登录结束......


    /*
    以下是原生登录
     */

    /**
     * 登录
     */
    private void login() {
        // Switches the username field to numeric input on each login press.
        etUsername.setInputType(InputType.TYPE_CLASS_NUMBER);
        UserPhone = etUsername.getText().toString();
        UserPassword = etPassword.getText().toString();

        // Fields are checked in order, username first, so an empty username hides the password
        // message.
        if (TextUtils.isEmpty(UserPhone)) {
            new MyToastTop(MainActivity.this, "用户名不能为空").show();
        } else if (TextUtils.isEmpty(UserPassword)) {
            new MyToastTop(MainActivity.this, "密码不能为空").show();
        } else {
            // The dialog cannot be cancelled, by key or by an outside touch, so input stays
            // blocked until `handlist` dismisses it.
            dialogs = new LoadingDialog(this,R.layout.login_load_layout);
            dialogs.setCancelable(false);
            dialogs.setCanceledOnTouchOutside(false);
            dialogs.show();
            // Clearing the map stops a Result from an earlier attempt from being read as this
            // attempt's answer.
            list.clear();
            new Thread() {
                public void run() {
                    inData();
                }
            }.start();
            // Built on the main thread; it receives the what=1 message posted from `onFinished`.
            handlist = new Handler() {
                public void handleMessage(Message msg) {
                    dialogs.dismiss();
                    String Str = "";
                    switch (msg.what) {
                        case 1:
                            // An empty map means no callback stored anything, for example after a
                            // network error or a parse exception, and this is reported as wrong
                            // credentials.
                            if (list.size() > 0) {
                                // Concatenating with "" turns whatever `opt` returned into text,
                                // so an `Integer` 1000 becomes "1000".
                                if (("" + list.get("Result")).equals("1000")) {
                                    UserService userService = new UserDao( MainActivity.this );
                                    // Positional arguments: 1, id, nickname, head image, IM id, IM
                                    // password, phone and "". Reordering them changes which value
                                    // lands in each slot that `addUser` receives.
                                    Object[] params = { 1, (String) list.get( "UserId" ), (String) list.get( "UserNickName" ), (String) list.get( "UserHeadImg" ), (String) list.get( "IMSDKUserId" ), (String) list.get( "IMSDKPassWord" ), (String) list.get( "UserPhone" ), "" };
                                    userService.addUser( params );

                                    String UserNickName  = (String) list.get("UserNickName");
                                    String UserPhone= (String) list.get("UserPhone");
                                    // With both nickname and phone present, the main screen opens
                                    // and `finish()` removes the login screen from the back stack.
                                    // Otherwise the profile-completion screen opens on top of it.
                                    if(UserNickName != null && !UserNickName.equals("") &&
                                            UserPhone!= null && !UserPhone.equals("")){
                                        Intent showMain = new Intent( MainActivity.this, ShowMain.class );
                                        startActivity( showMain );
                                        finish();
                                    }else{
                                        frist_login();
                                    }
                                } else {
                                    Str = "手机号或密码错误";
                                    TiShi(Str);
                                }
                            } else {
                                Str = "手机号或密码错误";
                                TiShi(Str);
                            }

                            break;
                    }
                }
            };
        }
    }
    /*
     * 提示消息
     */
    public void TiShi(String Str) {
        new MyToastTop(MainActivity.this, Str).show();
    }
    // Sends the login request through xUtils asynchronously. `Uri.encode` escapes reserved
    // characters, so a phone "138 00" is sent as "138%2000".
    private void inData() {
        String strUrl = UsernetUrl + "login&UserPhone=" + Uri.encode(UserPhone) + "&UserPassword=" + Uri.encode(UserPassword);
        // 日志中不输出密码
        Log.e("struurl", UsernetUrl + "login&UserPhone=" + Uri.encode(UserPhone));

        RequestParams params = new RequestParams(strUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray array = new JSONArray(result);
                    JSONObject jsonObject = array.getJSONObject(0);
                    // `getInt` throws when Result is missing or not numeric; `list` then stays
                    // empty and the handler shows the credentials error.
                    int intResult= jsonObject.getInt("Result");
                    if(("" + intResult).equals("1000")){
                        // `opt` yields null for missing keys instead of throwing. `UserPhone` uses
                        // `getString`, which throws when the key is absent, and leaves every
                        // earlier entry in place; the handler then sees a null phone and opens the
                        // first-login screen.
                        list.put("Result",jsonObject.opt("Result"));
                        list.put("UserId",jsonObject.opt("Id"));
                        list.put("UserNickName",jsonObject.opt("UserNickName"));
                        list.put("UserHeadImg",jsonObject.opt("UserHeadImg"));
                        list.put("UserSex",jsonObject.opt("UserSex"));
                        list.put("UserAge",jsonObject.opt("UserAge"));
                        list.put("UserFitnessProject",jsonObject.opt("UserFitnessProject"));
                        list.put("UserSynopsis",jsonObject.opt("UserSynopsis"));
                        list.put("IMSDKUserId",jsonObject.opt("IMSDKUserId"));
                        list.put("IMSDKPassWord",jsonObject.opt("IMSDKPassWord"));
                        list.put("UserPhone",jsonObject.getString("UserPhone"));

                    }else{
                        // On failure only Result is stored, so the handler's Result check shows
                        // the error toast.
                        list.put("Result",jsonObject.opt("Result"));
                    }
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
                // xUtils calls `onFinished` after success, error or cancellation, so the dialog is
                // dismissed on every outcome.
                Message msg = new Message();
                msg.what = 1;
                handlist.sendMessage(msg);
            }

        });
    }
    // Passes "MyData" = "first" to `MyData` and does not finish, so going back returns to the
    // login screen.
    private void frist_login(){
        Intent intent_frist=new Intent(MainActivity.this,MyData.class);
        String mydata_class="first";
        intent_frist.putExtra("MyData",mydata_class);
        startActivity(intent_frist);
    }
    /*
     * 点击注册
     *
     */
    private void onClickRegister() {
        Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
        startActivity(intent);
    }
    /*
     * 找回密码
     *
     */
    private void password_back() {
        // The "BP" extra with the value "BackP" goes to `BackPassword`.
        Intent intent = new Intent(MainActivity.this, BackPassword.class);
        intent.putExtra("BP", "BackP");
        startActivity(intent);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.username:
                if (!hasFocus) {
                    checkUserName();
                }
                break;
            case R.id.password:
                if (!hasFocus) {
                    checkPassword(etPassword);
                }
                break;
        }
    }


    // Valid when the text is non-empty and 3 to 16 characters long, bounds included. For example,
    // "ab" fails, "abc" passes and a 17-character name fails.
    private boolean checkUserName() {
        boolean valid = false;
        String input = etUsername.getText().toString();

        if (TextUtils.isEmpty(input)) {
            etUsername.setError(getString(R.string.error_username_empty));
        } else {
            etUsername.setError(null);

            int length = input.length();
            if (length >= 3 && length <= 16) {
                etUsername.setError(null);
                valid = true;
            } else {
                etUsername.setError(getString(R.string.error_username_length_invalid));
            }
        }
        return valid;

    }

    // Valid when the text is non-empty and at most 32 characters long, with no minimum length. A
    // 33-character entry sets the length error.
    private boolean checkPassword(EditText input) {
        boolean valid = false;
        String passwod = input.getText().toString();
        if (TextUtils.isEmpty(passwod)) {
            input.setError(getString(R.string.error_password_empty));
        } else {
            input.setError(null);
            if (passwod.length() > 32) {
                input.setError(getString(R.string.error_password_length_invalid));
            } else {
                input.setError(null);
                valid = true;
            }
        }
        return valid;
    }

}
