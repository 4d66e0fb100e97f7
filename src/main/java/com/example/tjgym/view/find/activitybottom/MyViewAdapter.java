/*
 * Lists ShowBeanHowdow items, one row each, with the item's img loaded by Picasso through
 * RoundTransform(12) and its name as the title. Tapping anywhere on a row starts
 * ActivityShijianZhe with the item's name as the name extra. Each time a row is bound while the
 * list is non-empty, the adapter calls couldColoseDissmiss(1) on the SendToFindfragment1 given to
 * the constructor or later replaced through setInterfaceColoseDismess.
 */
package com.example.tjgym.view.find.activitybottom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.view.find.shijianzhe.ActivityShijianZhe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShowBeanHowdow> mData;
    /**
     * Must be non-null before any row is bound, since getView calls it without a check whenever
     * mData has items.
     */
    private SendToFindfragment1 sendToFindfragment1;
    public void setInterfaceColoseDismess(SendToFindfragment1 sendToFindfragment1){
        this.sendToFindfragment1=sendToFindfragment1;
    }
    public MyViewAdapter(Context context, ArrayList<ShowBeanHowdow> mData, SendToFindfragment1 sendToFindfragment1) {
        this.context = context;
        this.mData = mData;
        this.sendToFindfragment1=sendToFindfragment1;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View contentview, ViewGroup viewGroup) {

        ViewHolder vh;
        if (contentview == null) {
            contentview = LayoutInflater.from(context).inflate(R.layout.item, null);
            vh = new ViewHolder(contentview);
            contentview.setTag(vh);
        } else {
            vh = (ViewHolder) contentview.getTag();
        }

        // The callback fires once per bound row, not once per data load, so scrolling can call it
        // many times with the same value 1.
        if (mData.size() > 0) {
            Picasso.with(context).load(mData.get(position).img).transform(new RoundTransform(12)).into(vh.iv);
            vh.title.setText(mData.get(position).name);
            sendToFindfragment1.couldColoseDissmiss(1);
        }
        vh.linear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // mData is read when the row is clicked, so the name sent belongs to whatever item
               // is at this position at the time of the tap.
               Intent intent=new Intent(context,ActivityShijianZhe.class);
                intent.putExtra("name",mData.get(position).name);
                context.startActivity(intent);
            }
        });
        return contentview;
    }


    class ViewHolder {

        private ImageView iv;
        private RelativeLayout rl;
        private LinearLayout linear_all;
        private TextView title;

        public ViewHolder(View view) {
            iv = (ImageView) view.findViewById(R.id.imview);
            rl = (RelativeLayout) view.findViewById(R.id.rl_button);
            title = (TextView) view.findViewById(R.id.title);
            linear_all=(LinearLayout)view.findViewById(R.id.linear_all);

        }

    }
    public interface SendToFindfragment1{
        void couldColoseDissmiss(int tag);
    }
}
