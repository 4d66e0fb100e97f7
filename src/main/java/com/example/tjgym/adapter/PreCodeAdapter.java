/*
 * Lists codes from a list of maps. Each row shows the entry's "price" string and, depending on the
 * type fixed at construction, one of two states. Type 0 shows an unused state with the days left
 * until "endTime"; any other type shows a used state with the time row hidden. The maps are read
 * by key with casts, so each map must hold a String under "price" and, for type 0, a Long under
 * "endTime" in seconds.
 */
package com.example.tjgym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjgym.R;

import java.util.List;
import java.util.Map;

public class PreCodeAdapter extends BaseAdapter{

    /**
     * 0 selects the unused state with a countdown, and any other value selects the used state. The
     * choice applies to every row.
     */
    private int type;
    private Context mContext;
    private List<Map<String, Object>> listItems;

    public PreCodeAdapter(Context context,List<Map<String, Object>> data,int type) {
        super();
        this.mContext = context;
        listItems = data;
        this.type=type;
    }

    @Override
    public int getCount() {
        return listItems == null ? 0 :listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId return null and 0 for every position, so callers cannot fetch row
        // data through the adapter.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        HolderView localHolderView = null;
        if (convertView == null) {
            localHolderView = new HolderView();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_have_code, null);
            localHolderView.codemun = (TextView) convertView.findViewById(R.id.codemun);
            localHolderView.codetime = (LinearLayout) convertView.findViewById(R.id.codetime);
            localHolderView.ctime = (TextView) convertView.findViewById(R.id.ctime);
            localHolderView.cstate = (TextView) convertView.findViewById(R.id.cstate);
            convertView.setTag(localHolderView);
        } else {
            localHolderView = (HolderView) convertView.getTag();
        }
        // The cast throws ClassCastException if the price value is not a String.
        localHolderView.codemun.setText((String) listItems.get(position).get("price"));
        if(type == 0){
            localHolderView.codetime.setVisibility(View.VISIBLE);
            localHolderView.cstate.setText("未使用");
            // The map value is cast to long, so a null or non-Long value throws. endTime is in
            // seconds, so it is multiplied by 1000 to compare it with the millisecond clock.
            long time = (long) listItems.get(position).get("endTime");
            long a=time*1000;
            System.out.println("--a="+time);
            int day =getTimeBylong(a);
            localHolderView.ctime.setText(day+"天");
        }else{
            localHolderView.codetime.setVisibility(View.GONE);
            localHolderView.cstate.setText("已使用");
        }
        return convertView;
    }

    /**
     * Returns the whole days between now and the given epoch-millisecond time.
     */
    private int getTimeBylong(long longtime){
        long now_time = System.currentTimeMillis();
        // Integer division truncates toward zero. An end 36 hours ahead gives 129600000 / 86400000
        // = 1 day. An end 12 hours past gives 0, not -1, and ends more than a day past give
        // negative values.
        int temp = (int) ((longtime-now_time)/(1000 * 60 * 60 * 24));
        return temp;
    }

    /**
     * 列表信息列的样式
     *
     */
    private class HolderView {
        private TextView codemun,ctime,cstate;
        private LinearLayout codetime;
    }

}
