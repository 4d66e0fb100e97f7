/*
 * Shows a ranked list of HuatiPaihangBangRoot topics. Each row has an image loaded through xUtils,
 * the name wrapped in '#', the info text and the sort value. Tapping a row's container writes the
 * item's id and name into fields of the shared MyApplication object, then starts ActivityHuatiXq
 * with an intent that carries no extras. Rows are recycled through the ViewHorder stored in the
 * view tag.
 */
package com.example.tjgym.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.bean.HuatiPaihangBangRoot;
import com.example.tjgym.view.find.huati.ActivityHuatiXq;

import java.util.ArrayList;

import org.xutils.x;

public class HutiPaiHangbangAdapter extends BaseAdapter {

    private ArrayList<HuatiPaihangBangRoot> mList;
    private Context mcontext;

    private MyApplication myApplication;

    public HutiPaiHangbangAdapter(Context context, ArrayList<HuatiPaihangBangRoot> mList) {
        // The application object is held so that click handlers can store the selected item's id
        // and title where the next screen runs.
        myApplication = (MyApplication) context.getApplicationContext();
        this.mcontext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHorder vh;

        if (view == null) {
            vh = new ViewHorder();
            view = View.inflate(mcontext, R.layout.item_huatiphb, null);
            vh.mImager = (ImageView) view.findViewById(R.id.iv_item_huati);
            vh.mTitle = (TextView) view.findViewById(R.id.tv_huatiphb);
            vh.mMessage = (TextView) view.findViewById(R.id.tv_huatiphb_message);
            vh.mCount = (TextView) view.findViewById(R.id.tv_huatiphb_count);
            vh.lv = (LinearLayout) view.findViewById(R.id.rl_item_huati_all);
            view.setTag(vh);
        } else {
            vh = (ViewHorder) view.getTag();
        }

        // A fresh intent is built on each bind and captured by the listener. Position is final, so
        // the listener refers to the item bound at this row.
        final Intent intent = new Intent(mcontext, ActivityHuatiXq.class);
        // Every bind replaces the previous listener, so a recycled row opens the item it currently
        // shows.
        vh.lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are set before startActivity, because the intent itself carries no
                // id or title.
                myApplication.ShouyeID = mList.get(position).id;
                myApplication.Hot_HUATI_Title = mList.get(position).name;
                mcontext.startActivity(intent);
            }
        });

        // When the list is empty, no fields are bound and the row keeps whatever text and image it
        // already had.
        if (mList.size()>0){

            x.image().bind(vh.mImager,mList.get(position).img);
            // The name is shown as a hashtag, so the name run becomes #run#.
            vh.mTitle.setText("#" + mList.get(position).name + "#");
            vh.mMessage.setText(mList.get(position).info);
            vh.mCount.setText(mList.get(position).sort);

        }

        return view;
    }

    /**
     * Holds the row's views after the single lookup pass in getView.
     */
    class ViewHorder {

        private ImageView mImager;
        private TextView mTitle;
        private TextView mMessage;
        private TextView mCount;
        private LinearLayout lv;

    }
}
