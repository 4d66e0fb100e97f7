/*
 * Drives the phone-verification step before a password is set. Tapping get-captcha fetches from
 * the server on a worker thread, keeps the Set-Cookie header as session_id and, on Result 3000,
 * stores the returned code in StrCapt; it also starts a 45-second countdown that locks the button.
 * The dialog's confirm button lowercases the typed image code and sends it with that cookie, and
 * on Result 3001 replaces StrCapt. Next proceeds only when the typed SMS code equals StrCapt, then
 * opens new_password with extras chosen by the BP intent extra and closes this screen.
 */
package com.example.tjgym.view.min;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.util.MyToastBottomShort;
import com.example.tjgym.util.MyToastCenter;
import com.example.tjgym.util.MyToastTop;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class BackPassword extends Activity implements View.OnClickListener {

    private EditText busername;
    private EditText bcaptcha;
    private Button btn_get_captcha;    //获取验证码
    private String strUser;
    /**
     * Code the Next step compares against; it is written only on the UI thread from a server reply
     * and stays null until one succeeds.
     */
    private String StrCapt;
    private ImageButton go_back;
    private TextView top_title;//标题
    private String Sclass;
    private Handler hand = null;

    private String verify_code;
    private String CaptchaRequest;

    /**
     * Raw Set-Cookie value from the first captcha request, replayed as the Cookie header in
     * SendCaptcha so the server links both requests; it is null until getImageView has run.
     */
    private String session_id;

    /**
     * 验证码
     */
    private ImageView yanzhen_iv, yanzhen_close_iv;//验证码图片
    private Button chenger_iv_button, queren_button;//更换图片按钮
    private EditText input_yanzhenma;//输入验证码
    private RequestQueue mRequestQueue;
    // 布局
    private View Yanzhen_view;

    private Dialog yanzhenDialog;

    // App Indexing API 客户端
    private GoogleApiClient client;


    /**
     * Runs for 45 s with 1 s ticks; e.g. 44,980 ms left shows 44秒后可重发 by integer division. It
     * touches btn_get_captcha, which is assigned only in initView, so it must not be started
     * before initView runs.
     */
    private CountDownTimer timer = new CountDownTimer(45000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_captcha.setEnabled(false);
            btn_get_captcha.setText((millisUntilFinished / 1000 + "秒后可重发"));
        }

        @Override
        public void onFinish() {
            btn_get_captcha.setEnabled(true);
            btn_get_captcha.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_password);
        mRequestQueue = Volley.newRequestQueue(this);
        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
        // Built here so that onStart, which always follows onCreate, can connect it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initView() {
        LayoutInflater lif = (LayoutInflater) BackPassword.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the dialog's content; its buttons
        // report to this activity's onClick alongside the main screen's views.
        Yanzhen_view = lif.inflate(R.layout.yanzhen_dilog, null);
        yanzhen_iv = (ImageView) Yanzhen_view.findViewById(R.id.yanzhen_iv);
        yanzhen_iv.setOnClickListener(this);
        yanzhen_close_iv = (ImageView) Yanzhen_view.findViewById(R.id.yanzhen_close_iv);
        yanzhen_close_iv.setOnClickListener(this);
        chenger_iv_button = (Button) Yanzhen_view.findViewById(R.id.chenger_iv_button);
        chenger_iv_button.setOnClickListener(this);
        queren_button = (Button) Yanzhen_view.findViewById(R.id.queren_button);
        queren_button.setOnClickListener(this);
        input_yanzhenma = (EditText) Yanzhen_view.findViewById(R.id.input_yanzhenma);
        //创建自定义的验证码Dialog
        yanzhenDialog = new Dialog(this, R.style.CustomDialog);
        yanzhenDialog.setContentView(Yanzhen_view);


        //获取上一个页面传过来的值
        Sclass = getIntent().getStringExtra("BP");
        btn_get_captcha = (Button) findViewById(R.id.btn_get_captcha);
        btn_get_captcha.setOnClickListener(this);
        //下一步控件
        Button b_button_next = (Button) findViewById(R.id.back_next);
        b_button_next.setOnClickListener(this);
        //返回上一个界面
        go_back = (ImageButton) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        //用户名
        busername = (EditText) findViewById(R.id.back_username);
        bcaptcha = (EditText) findViewById(R.id.back_captcha);
        // Phone input type brings up a numeric keypad for the digit code.
        bcaptcha.setInputType(InputType.TYPE_CLASS_PHONE);
        top_title = (TextView) findViewById(R.id.top_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back://返回上一个界面
                BackPassword.this.finish();
                break;
            case R.id.btn_get_captcha://获取验证码
                if (busername.getText().toString().isEmpty()) {
                    new MyToastBottomShort(BackPassword.this, "手机号不能为空").show();
                } else {
                    // The phone is captured here because the worker thread builds the request URL
                    // from strUser.
                    strUser = busername.getText().toString();
                    getResetTupian();
                }
                break;
            case R.id.back_next:
                String strcaptcha = bcaptcha.getText().toString();
                strUser = busername.getText().toString();
                if (strUser.equals("") || strUser == null) {
                    new MyToastBottomShort(BackPassword.this, "手机号不能为空!").show();
                } else {
                    // StrCapt must be non-null, so Next fails with 验证码错误 until a server reply has
                    // supplied a code; the comparison is exact and case-sensitive.
                    if (StrCapt != null && !strcaptcha.isEmpty() && strcaptcha.equals(StrCapt)) {
                        next();
                    } else {
                        new MyToastBottomShort(BackPassword.this, "验证码错误").show();
                    }
                }
                break;
            case R.id.chenger_iv_button:
                getResetTupian();
                break;
            case R.id.queren_button:
                if (input_yanzhenma.getText().toString().isEmpty()) {
                    new MyToastTop(BackPassword.this, "请输入你的图片验证码").show();
                } else {
                    String s = input_yanzhenma.getText().toString();
                    // Lowercases the typed code before sending it, e.g. "Ab3" becomes "ab3".
                    verify_code = getLowerCode(s);

                    if (verify_code != null) {
                        get_captcha();
                    }
                }
                break;
            case R.id.yanzhen_close_iv:
                yanzhenDialog.dismiss();
                break;
        }
    }

    //大小写转换
    private String getLowerCode(String str) {
        // Characters below 97 ('a') go through String.toLowerCase and the rest are copied as they
        // are, so uppercase ASCII becomes lowercase while digits and lowercase letters stay
        // unchanged; e.g. "Ab3": 'A'=65 becomes "a", 'b'=98 is kept, '3'=51 stays "3", giving
        // "ab3". Empty input yields an empty string, never null.
        StringBuilder s1 = new StringBuilder();
        char c[];
        c = str.toCharArray();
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
     * The network call runs on a new thread because Android forbids network access on the main
     * thread. The countdown starts at once, before any reply, so the button locks even if the
     * request fails.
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
     * 获取返回的图片
     */
    private void getImageView() {
        // Runs on the worker thread. Only session_id is written here; everything that touches
        // fields read by click handlers is posted back to the UI thread.
        try {
            URL url = new URL("http://fitness-app.example/index.php?g=home&m=user&a=captcha&UserPhone=" + strUser);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            final InputStream is = con.getInputStream();
            String cookieString = con.getHeaderField("Set-Cookie");
            session_id = cookieString;
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the body in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();//输出流
            is.close();//关闭流

            byte[] result = bos.toByteArray();
            // Decoded with the platform default charset, then parsed as a JSON array whose first
            // object carries Result and Captcha.
            final String res = new String(result);
            Log.e("ruels", res);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONArray jsonArray = new JSONArray(res);
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        String resultCode = jsonObj.getString("Result");
                        String Captcha = jsonObj.optString("Captcha");
                        // Only Result 3000 updates StrCapt; any other code or a parse error leaves
                        // the previous value in place.
                        if (resultCode.equals("3000") && (Captcha != null)) {
                            StrCapt = Captcha;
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
        } catch (Exception e) {
            // A network failure is only logged, with no toast; StrCapt and the running countdown
            // are left as they were.
            e.printStackTrace();
        }
    }


    private void next() {
        Intent intent = new Intent(this, new_password.class);
        // The recovery path also forwards the phone as userPhone1, and the change path sends no
        // phone. Either way the title is set and this activity finishes, so Back skips it.
        if (Sclass.equals("BackP")) {
            top_title.setText("找回密码");
            intent.putExtra("Toptitle", "找回密码");
            intent.putExtra("from", "BackP");
            intent.putExtra("userPhone1", strUser);
        } else {
            top_title.setText("修改密码");
            intent.putExtra("Toptitle", "修改密码");
            intent.putExtra("from", "SetP");
        }
        startActivity(intent);
        finish();
    }

    /**
     * 发送验证码
     */
    private void SendCaptcha() {

        // Same endpoint as getImageView plus the lowercased verify_code. It must follow that call,
        // since it reuses that call's session_id cookie.
        String Strurl = "http://fitness-app.example/index.php?g=home&m=user&a=captcha&UserPhone="
                + strUser + "&verify_code=" + verify_code;
        Log.e("verify_code", verify_code + "呵呵");
        try {
            URL url = new URL(Strurl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.addRequestProperty("Cookie", session_id);
            InputStream is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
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
                        // getString throws if Captcha is absent, which lands in the catch below
                        // and retries as for a rejected code.
                        String Captcha = jsonObj.getString("Captcha");
                        // Result 3001 accepts the code: StrCapt is replaced, the dialog closes and
                        // the countdown restarts.
                        if (resultCode.equals("3001") && (Captcha != null)) {
                            StrCapt = Captcha;
                            new MyToastCenter(BackPassword.this, "验证码成功！").show();
                            yanzhenDialog.dismiss();
                            timer.start();
                        } else {
                            // Any other result requests a fresh challenge, which also restarts the
                            // countdown and overwrites session_id.
                            getResetTupian();
                            new MyToastTop(BackPassword.this, "请你再次获取你的验证码！").show();
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getResetTupian();
                                new MyToastTop(BackPassword.this, "请你再次获取你的验证码！").show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Network or stream failures are retried the same way, posted to the UI thread because
            // this catch runs on the worker.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getResetTupian();
                    new MyToastTop(BackPassword.this, "请你再次获取你的验证码！").show();
                }
            });
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private void get_captcha() {
        // SendCaptcha blocks on the network, so it runs off the UI thread and reaches the UI only
        // through runOnUiThread.
        new Thread() {
            public void run() {
                SendCaptcha();
            }
        }.start();
        hand = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    StrCapt = (String) msg.obj;
                    new MyToastBottomShort(BackPassword.this, "发送成功！").show();
                }
            }
        };
    }

    /**
     * App Indexing API 的页面浏览动作
     */
    public Action getIndexApiAction() {
        // Describes this screen as a completed view action; the same action is passed to both
        // start and end so the two calls pair up.
        Thing object = new Thing.Builder().setName("BackPassword Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connect then start here, mirrored in onStop by end then disconnect, so the indexing
        // session spans exactly the visible period.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
