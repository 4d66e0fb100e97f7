/*
 * Registers a new account by phone number and password, then logs in straight away with the same
 * credentials. getImageView calls the captcha endpoint and keeps the session cookie. SendCaptcha
 * sends the typed image code with that cookie. Either reply can store the server's code in
 * StrCapt, which get_register later compares with what the user typed. Network work runs on worker
 * threads or the Volley queue, and results come back to the main thread through Handlers or
 * runOnUiThread. After a successful register, login saves the returned profile locally and opens
 * either the main screen or the first-time profile screen.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.CustomProgressDialog;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.example.tjgym.util.CheckNetworkInfoUtils;
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.util.MyToastTop;
import com.example.tjgym.view.find.ShowMain;
import com.example.tjgym.view.other.AlbumActivity;
import com.example.tjgym.widget.RegistDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *注册
 * */
public class RegisterActivity extends Activity implements OnClickListener, OnFocusChangeListener {
    Animation animation;
    private EditText AgainPassword;
    private Button btCaptcha;
    private Button btregister;
    private ImageView mRegist_ma;
    private EditText Username;
    private EditText Password;
    private EditText Captcha;

    RegistDialog regisDilog;
    Toast toast1;
    TextView toast_tv;
    /**
     * Created inside login; it receives what 1 from the login response and what 0 from the worker
     * thread after its 4 second wait.
     */
    private Handler handlist = null;
    private RequestQueue mRequestQueue;
    /**
     * Fields of the last login reply, rebuilt by each inData response and read by the handlist
     * handler; on a reply other than 1000 it holds only the Result key.
     */
    private Map<String, Object> list;
    int i = 0;
    /**
     * Verification code as returned by the server in a 3000 or 3001 reply; get_register requires
     * the typed code to equal it exactly.
     */
    private String StrCapt = "";
    private EditText back_captcha;
    /**
     * Phone number with spaces removed, copied from the input by onClick or get_register; it is
     * the UserPhone sent to the captcha, register and login endpoints.
     */
    private String strUser = "";
    /**
     * Password kept after validation so login can reuse it once registration succeeds.
     */
    private String strPass = "";
    /**
     * Created by get_captcha; only messages with what 1 from MyAsyncTaskgetString reach it.
     */
    private Handler hand = null;
    private Handler handregister = null;
    private LoadingDialog dialogs = null;
    private CustomProgressDialog progressLoading = null;
    /**
     * Result code of the last register reply; if_succeed reads this field instead of taking the
     * code as a parameter.
     */
    private String resultRegister = "";
    /**
     * Typed image code after getLowerCode, sent by SendCaptcha.
     */
    private String verify_code;
    private Button queding_button;
    private View Yanzhen_view;
    private ImageView yanzhen_iv;
    private Button chenger_iv_button;
    private ImageView yanzhen_close_iv;
    private Button queren_button;
    /**
     * Dialog holding the image code views built in initView; SendCaptcha dismisses it after a 3001
     * reply.
     */
    private Dialog yanzhenDialog;
    private EditText input_yanzhenma;
    /**
     * Raw Set-Cookie header saved by getImageView and sent back as the Cookie header by
     * SendCaptcha, so the second captcha request carries the cookie the first one received.
     */
    private String session_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        // One Volley queue serves the register and login requests; Volley delivers their responses
        // on the main thread.
        mRequestQueue = Volley.newRequestQueue(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A custom toast layout is built once here and reused by get_register and TiShi; only its
        // text changes between shows.
        View inflate = mInflater.inflate(R.layout.my_toast_view, null);
        ImageView toast_iv = (ImageView) inflate.findViewById(R.id.toast_iv);
        toast_tv = (TextView) inflate.findViewById(R.id.toast_tv);
        toast1 = new Toast(RegisterActivity.this);
        toast1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast1.setDuration(Toast.LENGTH_LONG);
        toast1.setView(inflate);

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The image code dialog's view is inflated on its own and wired to this activity's onClick
        // before it becomes the dialog content.
        Yanzhen_view = mLayoutInflater.inflate(R.layout.yanzhen_dilog, null);
        yanzhen_iv = (ImageView) Yanzhen_view.findViewById(R.id.yanzhen_iv);
        yanzhen_iv.setOnClickListener(this);
        yanzhen_close_iv = (ImageView) Yanzhen_view.findViewById(R.id.yanzhen_close_iv);
        yanzhen_close_iv.setOnClickListener(this);
        chenger_iv_button = (Button) Yanzhen_view.findViewById(R.id.chenger_iv_button);
        chenger_iv_button.setOnClickListener(this);
        queren_button = (Button) Yanzhen_view.findViewById(R.id.queren_button);
        queren_button.setOnClickListener(this);
        input_yanzhenma = (EditText) Yanzhen_view.findViewById(R.id.input_yanzhenma);
        yanzhenDialog = new Dialog(this, R.style.CustomDialog);
        yanzhenDialog.setContentView(Yanzhen_view);
        queding_button = (Button) findViewById(R.id.queding_button);
        queding_button.setOnClickListener(this);
        back_captcha = (EditText) findViewById(R.id.login_captcha);
        Username = (EditText) findViewById(R.id.login_username);
        Password = (EditText) findViewById(R.id.login_password);
        AgainPassword = (EditText) findViewById(R.id.login_again_password);
        Captcha = (EditText) findViewById(R.id.login_captcha);
        btCaptcha = (Button) findViewById(R.id.btn_get_captcha);
        mRegist_ma = (ImageView) findViewById(R.id.get_yanzm_regist);
        // Clicks on these buttons land in onClick, which switches on the view id.
        btCaptcha.setOnClickListener(this);
        btregister = (Button) findViewById(R.id.btn_register);
        btregister.setOnClickListener(this);

    }


    /**
     * Validates the form in a fixed order and shows the first failing check in the top toast:
     * empty phone, empty password, password mismatch, phone pattern, then the typed code against
     * StrCapt. Only when all checks pass does it send the register request, whose first JSON
     * object goes to handregister as what 2.
     */
    @SuppressLint("HandlerLeak")
    private void get_register() {
        strUser = Username.getText().toString();
        // Spaces are stripped before validation, so "138 0013 8000" is checked and sent as
        // 13800138000.
        strUser = strUser.replaceAll(" ", "");
        strPass = Password.getText().toString();
        String strApass = AgainPassword.getText().toString();
        String strCaptcha = Captcha.getText().toString();
        // Eleven digits starting 13, 15 (except 154), 17 or 18: 13800138000 matches, 15412345678
        // fails because the class [^4,\D] rejects 4, and a 10 digit number fails the \d{8} tail.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(strUser);
        if (TextUtils.isEmpty(strUser)) {
            toast_tv.setText(R.string.error_username_empty);
            toast1.show();
        } else if (TextUtils.isEmpty(strPass)) {
            toast_tv.setText(R.string.error_password_empty);
            toast1.show();
        } else if (!strPass.equals(strApass)) {
            toast_tv.setText(R.string.error_again_password);
            toast1.show();
        } else if (!m.matches()) {
            toast_tv.setText(R.string.error_username_length_invalid);
            toast1.show();
        } else if (TextUtils.isEmpty(strCaptcha) || !strCaptcha.equals(StrCapt)) {
            toast_tv.setText(R.string.error_captcha);
            toast1.show();
        } else {
            // The thread only enqueues the request; Volley calls onResponse on the main thread
            // after this method has returned, so handregister is already assigned by then.
            new Thread() {
                public void run() {
                    // Phone and password are URI-encoded into the query string; Type is fixed at
                    // 0.
                    String Strurl = "http://backend.example/index.php?g=home&m=user&a=register&UserNum=" + Uri.encode(strUser) + "&UserPassword=" + Uri.encode(strPass) + "&Type=0";
                    StringRequest tokenRequest = new StringRequest(Strurl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray ja = new JSONArray(response);
                                // Only the first element of the reply array is used; a parse
                                // failure is printed, no message is sent and nothing further
                                // happens.
                                JSONObject jb = (JSONObject) ja.get(0);
                                Message msg = Message.obtain();
                                msg.obj = jb;
                                msg.what = 2;
                                handregister.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println(error);
                        }
                    });
                    mRequestQueue.add(tokenRequest);
                }
            }.start();

            // Runs on the main thread. Codes 2001 and 2002 show their toasts, every reply then
            // goes on to read the IMSDK fields, and if_succeed decides whether to log in.
            handregister = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        JSONObject result = (JSONObject) msg.obj;
                        resultRegister = result.getString("Result");
                        if (resultRegister.equals("2001")) {
                            Toast toast = Toast.makeText(RegisterActivity.this, "手机号已存在", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 3);
                            toast.show();
                        } else if (resultRegister.equals("2002")) {
                            Toast toast = Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 3);
                            toast.show();
                        }
                        // getString throws if a key is missing, which lands in the catch and skips
                        // if_succeed.
                        String IMSDKUserId = result.getString("IMSDKUserId");
                        Log.e("ImsdkUserId", IMSDKUserId + "");
                        String IMSDKPassWord = result.getString("IMSDKPassWord");
                        if_succeed(IMSDKUserId, IMSDKPassWord);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            };

        }
    }

    //注册信息提示
    public void if_succeed(String IMSDKUserId, String IMSDKPassWord) {
        // Only a 2000 result shows the success toast and continues to login with the stored
        // strUser and strPass.
        if (resultRegister.equals("2000")) {
            TiShi("注册成功");

            login();
        }

    }

    //登录信息
    private void login() {
        // Checks the same fields get_register already validated, then shows a non-cancelable
        // loading dialog that stays up until handlist gets its first message.
        if (TextUtils.isEmpty(strUser)) {
            Toast toast = Toast.makeText(RegisterActivity.this, R.string.error_username_empty, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 3);
            toast.show();
        } else if (TextUtils.isEmpty(strPass)) {
            Toast toast = Toast.makeText(RegisterActivity.this, R.string.error_password_empty, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 3);
            toast.show();
        } else {
            dialogs = new LoadingDialog(RegisterActivity.this, R.layout.login_load_layout);
            dialogs.setCancelable(false);
            dialogs.setCanceledOnTouchOutside(false);
            dialogs.show();
            // The worker enqueues the login request, waits 4 seconds and then sends what 0.
            // Whichever message arrives first dismisses the dialog, and a what 0 message does
            // nothing else because only case 1 is handled.
            new Thread() {
                public void run() {
                    inData();
                    Message msg = new Message();
                    msg.what = 0;
                    try {
                        sleep(4000);
                        handlist.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
            // Assigned right after the thread starts; the Volley reply arrives on the main thread
            // later, and the what 0 message only after 4 seconds.
            handlist = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dialogs.dismiss();
                    switch (msg.what) {
                        case 1:
                            // Concatenating onto an empty string turns a missing Result into the
                            // text null, so it falls into the error branch instead of throwing.
                            String code = "";
                            code += list.get("Result");
                            if (code.equals("1000")) {
                                String s = (String) list.get("IMSDKUserId");
                                String s1 = (String) list.get("IMSDKPassWord");
                                UserService service = new UserDao(RegisterActivity.this);
                                // The row passed to addUser is built positionally from the login
                                // reply, with the last slot left empty.
                                Object[] params = {1, (String) list.get("UserId"),
                                        (String) list.get("UserNickName"),
                                        (String) list.get("UserHeadImg"), (String) list.get("IMSDKUserId"), (String) list.get("IMSDKPassWord"), (String) list.get("UserPhone"), ""};
                                service.addUser(params);
                                String UserNickName = (String) list.get("UserNickName");
                                String UserPhone = (String) list.get("UserPhone");
                                // A missing or empty nickname or phone sends the user to the
                                // first-time profile screen; that branch does not finish this
                                // activity, so back returns here.
                                if (UserNickName == null || UserNickName.equals("") || UserPhone == null || UserPhone.equals("")) {
                                    frist_login();
                                } else {
                                    Intent intent = new Intent(RegisterActivity.this, ShowMain.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                String Str = "手机号或密码错误";
                                TiShi(Str);
                            }
                            break;
                    }
                }

            };
        }
    }

    private void frist_login() {
        // Opens MyData with the extra MyData set to first.
        Intent intent_frist = new Intent(RegisterActivity.this, MyData.class);
        String mydata_class = "first";
        intent_frist.putExtra("MyData", mydata_class);
        startActivity(intent_frist);
    }

    private void inData() {
        // Builds the login URL from the encoded phone and password and enqueues it. On the main
        // thread the reply's first object is copied into a fresh list: the full profile on 1000,
        // only Result otherwise. Then handlist gets what 1. A JSON or network error sends nothing,
        // so only the 4 second message closes the dialog.
        String strUrl = "http://backend.example/index.php?g=home&m=user&a=login&UserPhone=" + Uri.encode(strUser)
                + "&UserPassword=" + Uri.encode(strPass);
        StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    String result = jsonObject.getString("Result");
                    Log.d("TAG", result);
                    // A new map replaces the previous one, so fields from an earlier reply never
                    // remain.
                    list = new HashMap<String, Object>();
                    if (result.equals("1000")) {
                        System.out.println(jsonObject.opt("Result"));
                        list.put("Result", jsonObject.opt("Result"));
                        list.put("UserId", jsonObject.opt("Id"));
                        list.put("UserNickName", jsonObject.opt("UserNickName"));
                        list.put("UserHeadImg", jsonObject.opt("UserHeadImg"));
                        list.put("UserSex", jsonObject.opt("UserSex"));
                        list.put("UserAge", jsonObject.opt("UserAge"));
                        list.put("UserFitnessProject", jsonObject.opt("UserFitnessProject"));
                        list.put("UserSynopsis", jsonObject.opt("UserSynopsis"));
                        list.put("IMSDKUserId", jsonObject.opt("IMSDKUserId"));
                        list.put("IMSDKPassWord", jsonObject.opt("IMSDKPassWord"));
                        list.put("UserPhone", jsonObject.opt("UserPhone"));
                    } else {
                        list.put("Result", jsonObject.getString("Result"));
                    }
                    handlist.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "失败StringRequest");
            }
        });
        mRequestQueue.add(stringRequest);

    }


    /**
     * Sends the typed image code from a worker thread and installs hand for what 1 messages, which
     * store the code and show a sent toast. SendCaptcha itself reports through runOnUiThread, not
     * through hand.
     */
    @SuppressLint("HandlerLeak")
    private void get_captcha() {
        new Thread() {
            public void run() {

                SendCaptcha();
            }
        }.start();
        hand = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == 1) {
                    StrCapt = (String) msg.obj;
                    MyToastTop myToastTop = new MyToastTop(RegisterActivity.this, "发送成功");
                    myToastTop.show();
                }

            }

        };
    }

    /**
     * Requests a new captcha reply off the main thread and restarts the 45 second countdown that
     * keeps the SMS button disabled.
     */
    private void getResetTupian() {
        new Thread() {
            public void run() {
                getImageView();
            }
        }.start();
        timer.start();

    }

    /**
     * Lowercases each character whose code is below 97 and copies the rest: "Ab3" becomes "ab3". A
     * is 65 and changes, b is 98 and is kept, and 3 is 51 but has no lowercase form.
     */
    public String getLowerCode(String str) {
        StringBuilder s1 = new StringBuilder();
        char[] c = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            if (c[i] < 97) {
                s1.append(("" + c[i]).toLowerCase());
            } else {
                s1.append("" + c[i]);
            }
        }
        Log.e("s1", s1.toString());
        return s1.toString();
    }


    /**
     * Runs on a worker thread. It makes a blocking GET on the captcha endpoint for strUser, saves
     * the Set-Cookie header into session_id, reads the whole body and parses it on the main
     * thread. A 3000 result stores its Captcha field in StrCapt; a network failure is only
     * printed.
     */
    private void getImageView() {
        try {
            URL url = new URL("http://backend.example/index.php?g=home&m=user&a=captcha&UserPhone=" + Uri.encode(strUser));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            InputStream is = con.getInputStream();
            String cookieString = con.getHeaderField("Set-Cookie");
            session_id = cookieString;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1 KB chunks until read stops returning data, collecting the whole body
            // before decoding it with the platform default charset.
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            is.close();
            byte[] result = bos.toByteArray();
            final String res = new String(result);
            Log.e("ruels", res);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray jsonArray = new JSONArray(res);
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        String resultCode = jsonObj.getString("Result");
                        // optString yields an empty string when Captcha is absent, instead of
                        // throwing.
                        String Captcha = jsonObj.optString("Captcha");
                        if (resultCode.equals("3000")) {
                            if (Captcha != null) {
                                StrCapt = Captcha;
                            }
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    /**
     * Dispatches by view id; clicks from ids not listed here cause no action.
     */
    @Override
    public void onClick(View v) {
        MyToastTop myToastTop;
        switch (v.getId()) {
            case R.id.btn_get_captcha:
                // The raw text is tested before spaces are stripped, so input made only of spaces
                // passes this check and leaves strUser empty.
                if (Username.getText().toString().isEmpty()) {
                    myToastTop = new MyToastTop(this, "手机号不能为空");
                    myToastTop.show();
                } else {
                    strUser = Username.getText().toString();
                    strUser = strUser.replaceAll(" ", "");
                    getResetTupian();
                }
                break;
            case R.id.btn_register:
                // Registration is attempted only when the network check passes; otherwise only a
                // toast is shown.
                CheckNetworkInfoUtils checkNetworkInfoUtils = new CheckNetworkInfoUtils(this);
                if (checkNetworkInfoUtils.checkNetworkInfo()) {
                    get_register();
                } else {
                    MyToastTop myToastTop1 = new MyToastTop(this, "请检测你的网络哦");
                    myToastTop1.show();
                }
                break;
            case R.id.chenger_iv_button:
                getResetTupian();
                break;
            case R.id.queren_button:
                // An empty image code shows a toast; otherwise the code is lowercased and sent
                // through get_captcha.
                if (input_yanzhenma.getText().toString().isEmpty()) {
                    myToastTop = new MyToastTop(RegisterActivity.this, "请输入你的图片验证码");
                    myToastTop.show();

                } else {
                    String w = input_yanzhenma.getText().toString();
                    verify_code = getLowerCode(w);
                    if (verify_code != null) {
                        get_captcha();
                    }
                }
                break;
        }
    }


    private void showDilog() {

    }

    /**
     * Runs on the worker thread from get_captcha and sends a GET with the phone and verify_code,
     * carrying session_id as the Cookie header. On the main thread a 3001 reply stores Captcha in
     * StrCapt, confirms and closes the dialog. Any other code shows a centered toast and requests
     * a fresh captcha. A parse error, including a missing Captcha key because getString throws,
     * does the same through the shared top toast.
     */
    private void SendCaptcha() {
        String Strurl = "http://backend.example/index.php?g=home&m=user&a=captcha&UserPhone=" + Uri.encode(strUser) + "&verify_code=" + Uri.encode(verify_code);
        Log.e("verify_code", verify_code + "呵呵");
        try {
            URL url = new URL(Strurl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.addRequestProperty("Cookie", session_id);
            InputStream is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            is.close();
            byte[] result = bos.toByteArray();
            final String res = new String(result, 0, result.length);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("result", res + "结局");
                    try {
                        JSONArray jsonArray = new JSONArray(res);
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        String resultCode = jsonObj.getString("Result");
                        String Captcha = jsonObj.getString("Captcha");
                        if (resultCode.equals("3001")) {
                            if (Captcha != null) {
                                StrCapt = Captcha;
                                MyToastTop myToastTop1 = new MyToastTop(RegisterActivity.this, "验证码成功！");
                                myToastTop1.show();
                                yanzhenDialog.dismiss();

                            }
                        } else {
                            // The local toast_tv and toast1 hide the fields, so this centered
                            // toast never changes the shared top toast.
                            LayoutInflater mInflater = getLayoutInflater();
                            View inflate = mInflater.inflate(R.layout.my_toast_view, null);
                            ImageView toast_iv = (ImageView) inflate.findViewById(R.id.toast_iv);
                            TextView toast_tv = (TextView) inflate.findViewById(R.id.toast_tv);
                            toast_tv.setText("请你再次获取你的验证码！");
                            Toast toast1 = new Toast(RegisterActivity.this);
                            toast1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                            toast1.setDuration(Toast.LENGTH_LONG);
                            toast1.setView(inflate);
                            toast1.show();
                            // getResetTupian also restarts the countdown, so the SMS button is
                            // disabled again.
                            getResetTupian();
                        }

                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast_tv.setText("请你再次获取你的验证码！");
                                toast1.show();
                                getResetTupian();
                            }
                        });
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置Toast提示
    public void TiShi(String Str) {
        // Reuses the top toast built in initView, so only its text changes.
        toast_tv.setText(Str);
        toast1.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here with no further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the phone or password field loses focus, the matching check runs and marks the
        // field with an error.
        switch (v.getId()) {
            case R.id.login_username:
                if (!hasFocus) {
                    checkUserName();
                }
                break;
            case R.id.login_password:
                if (!hasFocus) {
                    checkPassword(Password);
                }
                break;

        }
    }

    /*
     **验证手机号是否合格
     */
    private boolean checkUserName() {
        // Checks strUser, the value last copied from the field, not its current text. Lengths 3 to
        // 16 pass, so "12" fails and "13800138000" passes.
        boolean b = false;
        if (TextUtils.isEmpty(strUser)) {
            Username.setError(getString(R.string.error_username_empty));
        } else {
            Username.setError(null);
            int length = strUser.length();
            if (length < 3 || length > 16) {
                Username.setError(getString(R.string.error_username_length_invalid));
            } else {
                Username.setError(null);
                b = true;
            }
        }
        return b;
    }

    /*
     **验证密码是否合格
     */
    private boolean checkPassword(EditText input) {
        // Accepts any non-empty password up to 32 characters; a 33 character one gets the length
        // error on the given field.
        boolean b = false;
        String passwod = input.getText().toString();
        if (TextUtils.isEmpty(passwod)) {
            Username.setError(getString(R.string.error_password_empty));
        } else {
            input.setError(null);
            int length = passwod.length();
            if (length > 32) {
                input.setError(getString(R.string.error_password_length_invalid));
            } else {
                input.setError(null);
                b = true;
            }
        }
        return b;
    }

    private class MyAsyncTaskgetString extends AsyncTask<String, Integer, String> {


        /**
         * Fetches a URL as text in the background and returns null on any failure. On the main
         * thread a 3000 reply stores Captcha in StrCapt and forwards it to hand as what 1, and a
         * 3001 reply shows a short toast.
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try {
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                conn.connect();
                inputStream = conn.getInputStream();
                long file_length = conn.getContentLength();
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                }
                byte[] result = outputStream.toByteArray();
                final String reuslStirng = new String(result, 0, result.length);
                Log.e("reuslStirng", reuslStirng);
                return reuslStirng;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String reulst) {
            Log.e("reslut", reulst);
            try {
                JSONArray ja = new JSONArray(reulst);
                JSONObject jb = (JSONObject) ja.get(0);
                String resule = jb.getString("Result");
                if (resule.equals("3000")) {
                    StrCapt = jb.getString("Captcha");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = StrCapt;
                    hand.sendMessage(msg);
                } else if (resule.equals("3001")) {
                    Toast.makeText(RegisterActivity.this, "你后宫", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //异步处理
    private class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * Downloads an image, publishing progress as a percentage of Content-Length: 512 of 2048
         * bytes gives 25. The decoded bitmap is stored in the static AlbumActivity.bitmap and
         * returned, so after a failure the field's previous value is returned. onPostExecute shows
         * it in mRegist_ma.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                conn.connect();
                inputStream = conn.getInputStream();
                long file_length = conn.getContentLength();
                int total_length = 0;
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    total_length += len;
                    int value = (int) ((total_length / (float) file_length) * 100);
                    publishProgress(value);
                    outputStream.write(data, 0, len);
                }
                byte[] result = outputStream.toByteArray();
                AlbumActivity.bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return AlbumActivity.bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bytess) {
            mRegist_ma.setImageBitmap(bytess);
        }
    }

    /**
     * Initialized as a field before onCreate, but it touches btCaptcha only in callbacks that run
     * after start. It ticks every second for 45 s: with 30500 ms left the button shows 30, and
     * onFinish enables the button again.
     */
    private CountDownTimer timer = new CountDownTimer(45 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btCaptcha.setEnabled(false);
            btCaptcha.setText((millisUntilFinished / 1000) + "秒后可重新获取");
        }

        @Override
        public void onFinish() {
            btCaptcha.setEnabled(true);
            btCaptcha.setText("获取短信验证码");
        }
    };


}
