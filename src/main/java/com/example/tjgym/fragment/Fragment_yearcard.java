/*
 * Lists the signed-in user's year cards in a pull-to-refresh XListView and opens a detail screen
 * when a row is tapped. onCreateView reads the user id from the local user store and creates a
 * Volley queue. It then shows a blocking loading dialog, requests page PageNo, and binds MyAdapter
 * to arrayList. Each response appends one string map per JSON object to arrayList, which the
 * adapter holds by reference, and then notifies the adapter. Pull-down clears the rows and reloads
 * page 1, while pull-up increments PageNo and appends the next page.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.example.tjgym.util.LoadingDialog;
import com.example.tjgym.view.find.yearcard.YearCardInFromMyPage;
import com.example.tjgym.widget.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_yearcard extends Fragment implements XListView.IXListViewListener {

    @SuppressLint("StaticFieldLeak")
    public static Fragment_yearcard instance = null;
    /**
     * User id read from the local user record and sent as UserId on every page request.
     */
    private String UserID;
    private XListView lv;
    private MyAdapter myAdapter;
    private RequestQueue mRequestQueue;
    private Map<String, Object> item;
    private Dialog dialog;
    private Handler handlist;
    /**
     * Rows shared by reference with MyAdapter; they are appended to and cleared in place so the
     * adapter sees changes after notifyDataSetChanged.
     */
    private List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
    private CustomProgressDialog progressLoading = null;
    /**
     * Page requested next: it starts at 1, is reset by pull-down and is incremented by pull-up.
     */
    private int PageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取视图
        View view = inflater.inflate(R.layout.yearcard, container, false);

        UserService service1 = new UserDao(getActivity());
        String[] selectionArgs1 = {"1"};
        //获取用户标识
        UserID = (String) service1.vewUser(selectionArgs1).get("UserID");


        //初始化请求队列
        mRequestQueue = Volley.newRequestQueue(getActivity());
        //初始化视图
        initView(view);
        //初始化数据
        initData();
        //为控件赋值
        setData();

        return view;
    }

    /**
     * 为控件赋值
     */
    private void setData() {
        //为XListView控件添加适配器
        lv.setAdapter(myAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // URL carries PageNo before UserId; e.g. after two pull-ups from a fresh screen it asks
        // for PageNo=3.
        String strUrl = "http://api.fitness.example/index.php?g=home&m=combo&a=year&PageNo=" + PageNo + "&UserId=" + UserID;
        Log.e("strusl", strUrl);
        StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                    // A non-null body closes the loading dialog; after the first load the dialog
                    // is already dismissed, so later calls change nothing on screen.
                    if (response != null) {
                        dialog.dismiss();
                        try {
                            // The body must be a JSON array of objects, each holding the five T_
                            // keys; a parse error is only printed, and any rows parsed before it
                            // stay in the list.
                            JSONArray arr = new JSONArray(response);
                            System.out.print("hhhhhh" + arr);

                            // An empty page appends nothing, so pulling up past the last page
                            // keeps the rows already shown.
                            if (arr.length()>0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) arr.get(i);
                                    item = new HashMap<String, Object>();
                                    item.put("T_Img", jsonObject1.getString("T_Img"));
                                    item.put("T_Name", jsonObject1.getString("T_Name"));
                                    item.put("T_long", jsonObject1.getString("T_long"));
                                    item.put("T_State", jsonObject1.getString("T_State"));
                                    item.put("T_yearcard", jsonObject1.getString("T_yearcard"));
                                    arrayList.add(item);
                                }
                            } else {
                                // 没有更多数据，保留当前列表
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Redraws after a filled page, an empty page or a parse failure alike.
                        myAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "对不起，您还没有购买年", Toast.LENGTH_SHORT).show();
                    }
                }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed even if the fragment is detached, while the toast is shown
                // only while an activity is attached.
                dialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRequestQueue.add(stringRequest);
        //发送请求
    }


    /**
     * 初始化视图
     */
    private void initView(View view) {
        dialog = new LoadingDialog(getActivity(), R.layout.view_tips_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The adapter gets arrayList itself; setData attaches it to the list view after the first
        // request is queued.
        myAdapter = new MyAdapter(getActivity(), arrayList);

        lv = (XListView) view.findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullRefreshEnable(true);//显示顶部下拉刷新
        lv.setPullLoadEnable(true);//显示底部上划加载

    }

    private void inData() {
        String strUrl = "http://api.fitness.example/index.php?g=home&m=combo&a=year&PageNo=" + PageNo + "&UserId=" + UserID;
        Log.e("strusl", strUrl);
        StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray arr = new JSONArray(response);
                    System.out.print("hhhhhh" + arr);

                    if (arr.length()>0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) arr.get(i);
                            item = new HashMap<String, Object>();
                            item.put("T_Img", jsonObject1.getString("T_Img"));
                            item.put("T_Name", jsonObject1.getString("T_Name"));
                            item.put("T_long", jsonObject1.getString("T_long"));
                            item.put("T_State", jsonObject1.getString("T_State"));
                            item.put("T_yearcard", jsonObject1.getString("T_yearcard"));
                            arrayList.add(item);
                        }
                    } else {
                        arrayList = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(stringRequest);

    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // After a one-second delay on the main thread, this clears the rows in place and returns
        // to page 1. It then requests that page and re-attaches the adapter. onLoad stops the
        // indicators without waiting for the response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (arrayList != null) {
                    arrayList.clear();
                } else {
                    arrayList = new ArrayList<Map<String, Object>>();
                }
                PageNo = 1;
                initData();
                setData();

                onLoad();
            }
        }, 1000);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // After a one-second delay, this advances PageNo by one and requests that page, whose rows
        // are appended after the existing ones; e.g. page 2's rows follow page 1's. The page
        // number advances even if that request later fails or returns nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (arrayList == null) {
                    arrayList = new ArrayList<Map<String, Object>>();
                }
                PageNo = PageNo + 1;
                initData();
                setData();

                onLoad();
            }
        }, 1000);

    }

    /**
     * 停止刷新
     */
    public void onLoad() {
        // Stops both list indicators and sets the shown refresh time to a fixed "just now" label.
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime("刚刚");
    }

    /**
     * Cached row views kept in the row's tag; the T_yearcard field is bound to the view with id
     * T_add_time.
     */
    public final class ViewHolder {
        public ImageView T_Img;
        public TextView T_Name;
        public TextView T_long;
        public TextView T_yearcard;
        public TextView T_State;
        public RelativeLayout item_cardyearheader_relaout;
    }

    public class MyAdapter extends BaseAdapter {
        private List<Map<String, Object>> listItems;
        private LayoutInflater listContainer; // 视图容器


        public MyAdapter(Context context, List<Map<String, Object>> data) {
            listContainer = LayoutInflater.from(context);
            listItems = data;
        }

        @Override
        public int getCount() {
            // Count is read live from the shared list, so in-place appends appear once the adapter
            // is notified.
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // With no recycled row, item_cardyearhead is inflated and its views are stored in a
            // new holder; otherwise the holder comes from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_cardyearhead, null);
                holder.T_Name = (TextView) convertView.findViewById(R.id.T_Name);
                holder.T_long = (TextView) convertView.findViewById(R.id.T_long);
                holder.T_Img = (ImageView) convertView.findViewById(R.id.T_Img);
                holder.T_State = (TextView) convertView.findViewById(R.id.T_State);
                holder.T_yearcard = (TextView) convertView.findViewById(R.id.T_add_time);
                holder.item_cardyearheader_relaout = (RelativeLayout) convertView.findViewById(R.id.item_cardyearheader_relaout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // T_State "0", "1" and "2" pick the normal, frozen and expired text and colour for the
            // status view. Any other value leaves the text null and keeps the recycled row's
            // colour.
            String sta = (String) listItems.get(position).get("T_State");
            String str = null;
            if (sta.equals("0")) {
                str = "正常";
                holder.T_State.setTextColor(Color.parseColor("#31C37C"));

            } else if (sta.equals("1")) {
                str = "冻结";
                holder.T_State.setTextColor(Color.parseColor("#f49d46"));
            } else if (sta.equals("2")) {
                str = "到期";
                holder.T_State.setTextColor(Color.parseColor("#99a1a3"));
            }
            String T_Name = (String) listItems.get(position).get("T_Name");
            holder.T_Name.setText(T_Name);
            holder.T_State.setText(str);


            String str_url = (String) listItems.get(position).get("T_Img");
            Picasso.with(getActivity()).load(str_url).placeholder(R.drawable.ic_empty).into(holder.T_Img);
            // Validity is T_long followed by a year unit, e.g. "1" shows "使用有效期：1年"; the card
            // number from T_yearcard is shown on the next line.
            holder.T_long.setText("使用有效期：" + (String) listItems.get(position).get("T_long") + "年");
            holder.T_yearcard.setText("年卡编号：" + (String) listItems.get(position).get("T_yearcard"));




            // A new listener is set on every bind, so the captured position always matches the row
            // now shown. Tapping opens YearCardInFromMyPage and passes this row's T_yearcard as
            // the "T_Id" extra.
            holder.item_cardyearheader_relaout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), YearCardInFromMyPage.class);
                    intent.putExtra("T_Id", "" + listItems.get(position).get("T_yearcard"));
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

}
