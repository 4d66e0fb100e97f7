/*
 * Shows a dialog with an image fetched over HTTP, a text input and two buttons, and hands every
 * click on the image, the close icon and both buttons to the listener given to the constructor.
 * getImageView starts a background thread that sends a GET, keeps the raw Set-Cookie header in
 * session_id, reads the whole body into memory, decodes it as a bitmap and posts it to the image
 * view on the UI thread. initView must have run in onCreate before getImageView, because the
 * thread writes to the bound image view.
 */
package com.example.tjgym.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.example.tjgym.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RegistDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView yanzhen_iv;
    private ImageView yanzhen_close_iv;
    private EditText input_yanzhenma;
    private LeaveMyDialogListener listener;
    private Button chenger_iv_button;
    private Button queren_button;

    private RequestQueue myRequestQueue;
    private String mimage;
    private String session_id;

    public RegistDialog(Context context) {
        super(context);
    }

    public RegistDialog(Context context, int theme, LeaveMyDialogListener listener) {
        // The theme is a style resource passed on to Dialog, and the listener is the only place
        // clicks are handled.
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yanzhen_dilog);
        initView();
    }

    private void initView() {
        // findViewById only finds these views after setContentView, which is why onCreate calls
        // initView after it.
        yanzhen_iv = (ImageView) findViewById(R.id.yanzhen_iv);
        yanzhen_iv.setOnClickListener(this);
        yanzhen_close_iv = (ImageView) findViewById(R.id.yanzhen_close_iv);
        yanzhen_close_iv.setOnClickListener(this);
        chenger_iv_button = (Button) findViewById(R.id.chenger_iv_button);
        chenger_iv_button.setOnClickListener(this);
        queren_button = (Button) findViewById(R.id.queren_button);
        queren_button.setOnClickListener(this);

        input_yanzhenma = (EditText) findViewById(R.id.input_yanzhenma);
    }
//1.发送请求请求图片

    //2.获取到图片数据，设置图片
    public void getImageView() {
        // Android forbids network I/O on the main thread, so each call runs the request on a new
        // thread, and repeated calls run their requests in parallel.
        new Thread() {
            @Override
            public void run() {
                ThreedSetImageView();
            }
        }.start();
    }

    private void ThreedSetImageView() {
        try {
            String path = "http://gym-api.example/index.php?g=home&m=user&a=verify_code";
            URL url = new URL(path); // 将字符串转换成url路径

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET"); // 设置请求方式
            InputStream is = con.getInputStream();

            // 保存会话cookie，验证码与该会话绑定
            String cookieString = con.getHeaderField("Set-Cookie");
            session_id = cookieString;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // The body is copied in chunks of up to 1024 bytes until read returns -1, so a
            // 2500-byte image takes reads of 1024, 1024 and 452.
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            is.close();
            byte[] result = bos.toByteArray();
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then clears the view.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
            // 在UI线程中设置图片
            yanzhen_iv.post(new Runnable() {
                @Override
                public void run() {
                    yanzhen_iv.setImageBitmap(bitmap);
                }
            });

        } catch (Exception e) {


            e.printStackTrace();
        }
    }

    /**
     * The dialog calls only onClick, passing the clicked view so the host can tell the four views
     * apart.
     */
    public interface LeaveMyDialogListener {
        public void onClick(View v);

        public void getImageView();


    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

}
