/*
 * Loads the details of the coach whose id is given to the constructor and shows the photo, name,
 * club and introduction in a dialog. onCreate creates a Volley queue, binds the views, then calls
 * getImage. getImage queues a GET whose JSON reply fills the views. Volley delivers replies on the
 * main thread, so the views are set directly. Only the close icon has a click listener, and its
 * clicks go to the host's listener.
 */
package com.example.tjgym.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class XunlianmijiDialog extends Dialog implements View.OnClickListener {
    private LeaveMyDialogListener listener;
    private Context context;
    private ImageView mIv_header, mIv_close;
    private RequestQueue myRequestQueue;
    private String mimage;
    private String name;
    private String huiguan;
    private String jianjie;
    private String count;
    private TextView mTv_name, mTv_huiguan, mTv_jianjie, mTv_count;
    private String user_id;

    public XunlianmijiDialog(Context context) {
        super(context);
    }

    /**
     * user_id is stored for getImage, which builds the request URL from it once the dialog is
     * created.
     */
    public XunlianmijiDialog(Context context, String user_id, int theme, LeaveMyDialogListener listener) {
        super(context, theme);
        this.user_id = user_id;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue must exist before getImage runs, since getImage adds its request to it.
        myRequestQueue = Volley.newRequestQueue(getContext());
        setContentView(R.layout.dialog_xunlianmji);
        mIv_close = (ImageView) findViewById(R.id.dilog_close);
        mIv_header = (ImageView) findViewById(R.id.dilog_header);
        mTv_name = (TextView) findViewById(R.id.diolog_jiaolian_name);
        mTv_count = (TextView) findViewById(R.id.dilog_tv);
        mTv_huiguan = (TextView) findViewById(R.id.dilog_huiguan);
        mTv_jianjie = (TextView) findViewById(R.id.tv_jianjie_content);
        mIv_close.setOnClickListener(this);
        getImage();
    }

    public void getImage() {

        // user_id is appended as-is, so a null id becomes the text "null" in the query.
        String url = "http://gym-api.example/index.php?g=home&m=find&a=train_coach&type_id=" + user_id;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // getString throws when a key is missing. Every value is read before any view
                    // is set, so a reply without "introduce" leaves the photo and all texts
                    // unchanged.
                    JSONObject jobj = new JSONObject(response);
                    mimage = jobj.getString("coach_img");
                    name = jobj.getString("coach_name");
                    huiguan = jobj.getString("coach_club");
                    jianjie = jobj.getString("introduce");
                    Log.e("image",mimage);
                    // Picasso fetches the photo on its own and fills the header view when the
                    // download finishes.
                    Picasso.with(getContext()).load(mimage).into(mIv_header);
                    mTv_name.setText(name);
                    mTv_huiguan.setText(huiguan);
                    mTv_jianjie.setText(jianjie);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        myRequestQueue.add(request);

    }


    public interface LeaveMyDialogListener {
        public void onClick(View v);
    }

    /**
     * Only the close icon is registered, so in practice this forwards the close-icon click.
     */
    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
