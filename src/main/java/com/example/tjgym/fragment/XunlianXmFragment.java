/*
 * Shows the training items for the group given by the sven_id argument. onCreateView reads that
 * argument, builds two adapters around empty lists, starts an asynchronous xUtils GET, and then
 * picks an adapter by whether sven_id is odd or even. The response fills mList and refreshes
 * XunlianxmAdapter. Tapping a row opens the exercise screen and sends a second request that counts
 * the read. Even sven_id values use the placeholder adapter of three fixed rows instead.
 */
package com.example.tjgym.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tigym.ui.MyApplication;
import com.example.tjgym.R;
import com.example.tjgym.bean.XunlianXiangmuRoot;
import com.example.tjgym.view.find.xunlian.ActivityDongZuoYanshi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XunlianXmFragment extends Fragment {
    private View view;

    private ListView mListView;
    private MyApplication myApplication;
    private String sven_id;

    private ArrayList<XunlianXiangmuRoot> mList;//训练box
    private ArrayList<String> mListno;//无数据box

    private XunlianxmAdapter mAdater;
    private XunlianxmAdapterno mAdatperno;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.xunlianxmm_fragment, null);
        myApplication = (MyApplication) getContext().getApplicationContext();
        // sven_id must be present and numeric, because setData parses it as an int.
        sven_id = getArguments().getString("sven_id");
        initView(view);
        // initData only queues the request, so setData runs before any response arrives and the
        // list fills later through notifyDataSetChanged.
        initData();
        setData();
        return view;
    }

    private void initView(View view) {
        mList = new ArrayList<>();
        mListView = (ListView) view.findViewById(R.id.lv_xlxm_fragment);
        mListno = new ArrayList<>();
        mAdater = new XunlianxmAdapter(getContext(), mList);
        mAdatperno = new XunlianxmAdapterno(getContext(), mListno);

    }

    private void initData() {
        // Emptying first keeps a repeated call from appending duplicates.
        mList.clear();
        //链接网络获取数据
        String s = "http://fitness-booking.example/index.php?g=home&m=find&a=train_content&type_id="
                + MyApplication.xunlianmiji_ID + "&seven_id=" + sven_id;
        final RequestParams params = new RequestParams(s);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any parse failure, such as a missing key, stops the loop; items added before
                    // it remain, and the adapter is still notified below.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        XunlianXiangmuRoot xunlmesage = new XunlianXiangmuRoot();
                        JSONObject jobject = jsonArray.getJSONObject(i);
                        xunlmesage.id = jobject.getString("id");
                        xunlmesage.name = jobject.getString("name");
                        xunlmesage.img = jobject.getString("img");
                        xunlmesage.train = jobject.getString("train");
                        xunlmesage.min = jobject.getString("min");
                        xunlmesage.calorie = jobject.getString("calorie");
                        xunlmesage.read = jobject.getString("read");

                        mList.add(xunlmesage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdater.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // getContext is null once the fragment is detached, and then no toast is shown.
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, "网络异常哦！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    private void setData() {
        // Odd or even picks the adapter: sven_id "3" shows the fetched list and "4" shows the
        // placeholder rows. A non-numeric value throws NumberFormatException.
        if (Integer.parseInt(sven_id) % 2 == 0)
            mListView.setAdapter(mAdatperno);
        else
            mListView.setAdapter(mAdater);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Renders the fetched XunlianXiangmuRoot items. It shares mList with the fragment by
     * reference, so items added by initData appear after notifyDataSetChanged.
     */
    class XunlianxmAdapter extends BaseAdapter {
        Context context;
        ArrayList<XunlianXiangmuRoot> mList;
        /**
         * Holder of the row being bound, reassigned on every getView call.
         */
        ViewHorlder vh;

        public XunlianxmAdapter(Context context, ArrayList<XunlianXiangmuRoot> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            if (convertView == null) {
                convertView = View.inflate(context, R.layout.activity_xl7_day_item, null);
                vh = new ViewHorlder(convertView);
                //将VIEWHOLDER存到convertview里面
                convertView.setTag(vh);
            } else {
                //如果不是第一屏，将缓存里面的viewholder对象取出
                vh = (ViewHorlder) convertView.getTag();
            }
            //为子项的字设定显示内容

            if (mList.size() > 0) {
                // The listener is set on every bind, replacing the one left from this view's
                // previous position, and uses the captured position to open that item.
                vh.linearLayout_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActivityDongZuoYanshi.class);
                        intent.putExtra("user_id", "" + mList.get(position).id);
                        intent.putExtra("user_name", mList.get(position).name);
                        context.startActivity(intent);
                        // After the screen opens, the item's id is sent to the server to count the
                        // read; the response is ignored.
                        uPdataCount(mList.get(position).id);

                    }
                });
                // Picasso loads the image URL into the row asynchronously, on new and recycled
                // rows alike.
                Picasso.with(context).load(mList.get(position).img).into(vh.mIv);
                vh.mTitle.setText(mList.get(position).name);
                vh.mTime.setText(mList.get(position).min);
                vh.mCagra.setText(mList.get(position).calorie);
                vh.mZu.setText(mList.get(position).train);
                vh.mLilanCount.setText("浏览 " + mList.get(position).read);
            }
            return convertView;
        }
    }

    /**
     * Counts one view of a training item by id with a GET request. Success does nothing, and a
     * failure only shows a toast.
     */
    private void uPdataCount(String user_id) {
        RequestParams params = new RequestParams("http://fitness-booking.example/index.php?g=home&m=find&a=train_content_read&content_id=" + user_id);
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(), "网络异常哦！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Placeholder adapter: getCount always returns 3, whatever the list holds, and getView only
     * inflates xunlian_fragment_item2 without binding data, so three identical rows appear.
     */
    class XunlianxmAdapterno extends BaseAdapter {
        Context context;
        ArrayList<String> mList;
        ViewHorlder1 vh;

        public XunlianxmAdapterno(Context context, ArrayList<String> list) {
            this.context = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.xunlian_fragment_item2, null);
                vh = new ViewHorlder1(convertView);
                //将VIEWHOLDER存到convertview里面
                convertView.setTag(vh);
            } else {
                //如果不是第一屏，将缓存里面的viewholder对象取出
                vh = (ViewHorlder1) convertView.getTag();
            }

            return convertView;
        }
    }

    /**
     * Looks up the row's child views once so recycled rows skip findViewById.
     */
    public static class ViewHorlder {
        private LinearLayout linearLayout_all;
        private ImageView mIv;
        private TextView mTitle;
        private TextView mTime;
        private TextView mCagra;
        private TextView mZu;
        private TextView mLilanCount;

        public ViewHorlder(View view) {
            linearLayout_all = (LinearLayout) view.findViewById(R.id.xlxm_all);
            mIv = (ImageView) view.findViewById(R.id.iv_right_man);
            mTitle = (TextView) view.findViewById(R.id.tv_xun_lian_title);
            mTime = (TextView) view.findViewById(R.id.tv_xun_lian_biao);
            mCagra = (TextView) view.findViewById(R.id.tv_xun_lian_hot);
            mZu = (TextView) view.findViewById(R.id.tv_xun_lian_zu);
            mLilanCount = (TextView) view.findViewById(R.id.tv_xun_lian_mancount);
        }

    }

    /**
     * Looks up the same ids as ViewHorlder, but in the placeholder layout; the adapter stores it
     * and sets none of its views.
     */
    public static class ViewHorlder1 {
        private LinearLayout linearLayout_all;

        private ImageView mIv;
        private TextView mTitle;
        private TextView mTime;
        private TextView mCagra;
        private TextView mZu;
        private TextView mLilanCount;

        public ViewHorlder1(View view) {
            linearLayout_all = (LinearLayout) view.findViewById(R.id.xlxm_all);
            mIv = (ImageView) view.findViewById(R.id.iv_right_man);
            mTitle = (TextView) view.findViewById(R.id.tv_xun_lian_title);
            mTime = (TextView) view.findViewById(R.id.tv_xun_lian_biao);
            mCagra = (TextView) view.findViewById(R.id.tv_xun_lian_hot);
            mZu = (TextView) view.findViewById(R.id.tv_xun_lian_zu);
            mLilanCount = (TextView) view.findViewById(R.id.tv_xun_lian_mancount);
        }

    }
}
