/*
 * Feeds a RecyclerView with JianShenZheRoot entries. Each row shows a name, a labelled click count
 * and an image loaded by xUtils with shared ImageOptions. onCreateViewHolder inflates a row and
 * resolves its views once, and onBindViewHolder fills them for each position. Tapping the image
 * opens MessageInformActivity with type "shijianzhe", the entry's P_id under "inform" and its
 * P_url under "P_url".
 */
package com.example.tjgym.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.bean.JianShenZheRoot;
import com.example.tjgym.view.find.shijianzhe.MessageInformActivity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShiJianZheAdapter extends RecyclerView.Adapter<ShiJianZheAdapter.ShouyeViewHolder>{

    public Context context;
    public List<JianShenZheRoot> list;
    public ImageOptions options2;

    public ShiJianZheAdapter(List<JianShenZheRoot> list, Context context) {
        this.list = list;
        this.context = context;
        // One options object is built here and reused for every bind. It enables memory caching
        // and a fade-in when images load.
        options2 = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setFadeIn(true)
                .build();
    }

    @Override
    public ShouyeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout params on the root element of the XML
        // are not applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.activity_shenjianzhe_item, null);
        ShouyeViewHolder mHolder = new ShouyeViewHolder(view);
        return mHolder;

    }

    @Override
    public void onBindViewHolder(ShouyeViewHolder holder, final int position) {
        holder.name.setText(list.get(position).P_name);
        holder.count.setText("点击量:" + list.get(position).P_read);
        x.image().bind(holder.mImageLeft, list.get(position).P_img, options2);

        holder.mImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MessageInformActivity.class);
                intent.putExtra("type", "shijianzhe");
                intent.putExtra("inform", list.get(position).P_id);
                intent.putExtra("P_url", list.get(position).P_url);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and produces no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Resolves the image and two text views once for each inflated row.
     */
    public class ShouyeViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageLeft;  //左侧照片
        private TextView name;
        private TextView count;
        private RelativeLayout rl_color;

        public ShouyeViewHolder(View itemView) {
            super(itemView);

            mImageLeft = (ImageView) itemView.findViewById(R.id.iv_shouye_recyclerviewitem);
            name = (TextView) itemView.findViewById(R.id.name_food);
            count = (TextView) itemView.findViewById(R.id.dianji_count);
        }
    }
}
