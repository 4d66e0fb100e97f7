/*
 * Binds a list of HotHuatiAdapterRoot records to rows of the hot_huiti_header_item layout for an
 * AdapterView. getView reuses a recycled row through the ViewHorlder kept in its tag, so the view
 * lookups run once per inflated row. It then copies the name, sort, info and type of the item at
 * that position into four text views.
 */
package com.example.tjgym.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.bean.HotHuatiAdapterRoot;

import java.util.ArrayList;

public class HotHuatiHeaderAdapter extends BaseAdapter{

    private ArrayList<HotHuatiAdapterRoot> mList;
    private Context mcontext;

    public HotHuatiHeaderAdapter(Context context,ArrayList<HotHuatiAdapterRoot> mList){
        this.mcontext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host view shows no rows. getItem and getView index
        // the list directly, so they assume a non-null list whenever the count is positive.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHorlder vh;
        if (view==null){
            view=View.inflate(mcontext, R.layout.hot_huiti_header_item, null);
            vh = new ViewHorlder(view);
            view.setTag(vh);
        }else{
            vh = (ViewHorlder) view.getTag();
        }

        Log.e("wfwf",mList.get(position).name+mList.size()+"哈哈");

        vh.mTitle.setText(mList.get(position).name);
        vh.mSubTitle.setText(mList.get(position).sort);
        vh.mTime.setText(mList.get(position).info);
        // Appending an empty string turns type into text. If type is an int, setText(int) would
        // instead treat it as a string resource id.
        vh.mEnd.setText(mList.get(position).type + "");

        return view;
    }


    /**
     * Caches the four text views of one inflated row. It is created only when a new row is
     * inflated and is stored in that row's tag.
     */
    public static class ViewHorlder{

        //推荐话题标题
        private TextView mTitle;
        // 一下一行信息
        private TextView mSubTitle;
        // 一下两行信息
        private TextView mTime;

        private TextView mEnd;

        public ViewHorlder(View view) {
            mTitle = (TextView) view.findViewById(R.id.tv_hot_huiti_item_title);
            mSubTitle = (TextView) view.findViewById(R.id.tv_hot_huiti_item_suzi);
            mTime = (TextView) view.findViewById(R.id.tv_hot_huiti_item_time);

            mEnd = (TextView) view.findViewById(R.id.tv_hot_huiti_item_football);
        }
    }

}
