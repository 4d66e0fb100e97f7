/*
 * Shows the signed-in user's package cards in a pull-to-refresh XListView. onCreateView reads the
 * user id from the local user store and builds a Volley queue. It then shows a blocking loading
 * dialog, sends a GET for page PageNo, and binds MyAdapter to the list. The response handler turns
 * each JSON object into a string map and appends it to listItems, which the adapter shares by
 * reference, then calls notifyDataSetChanged. Pull-down refresh clears that list, resets PageNo to
 * 1 and repeats the request; pull-up only stops the list's indicators.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.tjgym.widget.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选卡页面
 */
@SuppressWarnings("ALL")
public class Fragment_jingxuanka extends Fragment implements XListView.IXListViewListener {
    /**
     * User id taken from the local user record; it is sent as the UserId query parameter on every
     * request.
     */
    private String UserID;
    private XListView xlv_mypack;
    private MyAdapter myAdapter;
    /**
     * Page number sent with each request; onRefresh resets it to 1 and nothing in this class
     * advances it.
     */
    private int PageNo = 1;
    private RequestQueue mRequestQueue;
    private Handler handlist;
    /**
     * Scratch map for the row being parsed; each JSON object gets a fresh map, so rows already
     * added are never overwritten.
     */
    private Map<String, Object> item;
    /**
     * Backing list for the adapter. MyAdapter keeps this same object, so rows must be added or
     * cleared in place for the list view to see them; assigning a new list to this field does not
     * reach the adapter.
     */
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    /**
     * Non-cancelable loading dialog, shown by initView and dismissed by either response callback.
     */
    private Dialog dialog;
    private CustomProgressDialog progressLoading = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取视图
        View view = inflater.inflate(R.layout.jingxunaka, container, false);

        // Queries the local user table with argument "1" and reads its UserID value; the cast
        // expects that value to be a String.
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
        xlv_mypack.setAdapter(myAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // GET URL built from the current UserID and PageNo, so with PageNo 1 the request asks for
        // the first page.
        String strUrl = "http://api.fitness.example/index.php?g=home&m=combo&a=combo&UserId=" + UserID + "&PageNo=" + PageNo;
        StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread, so the dialog, list and adapter can be
                // touched here. A non-null body closes the loading dialog before parsing.
                if (response != null) {
                    dialog.dismiss();
                    try {
                        // The body must be a top-level JSON array; anything else throws
                        // JSONException, which is only printed, and the list stays as it was but
                        // the adapter is still notified.
                        JSONArray arr = new JSONArray(response);
                        System.out.print("hhhhhh" + arr);
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                // Each element must be an object holding all eleven T_ keys; a
                                // missing key makes getString throw and ends the loop, keeping the
                                // rows already appended.
                                JSONObject jsonObject1 = (JSONObject) arr.get(i);
                                item = new HashMap<String, Object>();
                                item.put("T_Id", jsonObject1.getString("T_Id"));
                                item.put("T_Type", jsonObject1.getString("T_Type"));
                                item.put("T_Name", jsonObject1.getString("T_Name"));
                                item.put("T_Img", jsonObject1.getString("T_Img"));
                                item.put("T_StartTime", jsonObject1.getString("T_StartTime"));
                                item.put("T_EndTime", jsonObject1.getString("T_EndTime"));
                                item.put("T_State", jsonObject1.getString("T_State"));
                                item.put("T_UseState", jsonObject1.getString("T_UseState"));
                                item.put("T_Count", jsonObject1.getString("T_Count"));
                                item.put("T_CCount", jsonObject1.getString("T_CCount"));
                                item.put("T_CId", jsonObject1.getString("T_CId"));
                                listItems.add(item);
                            }
                        } else {
                            // An empty array means the user has no cards: the rows are cleared in
                            // place and a toast says so.
                            listItems.clear();
                            Toast.makeText(getActivity(), "对不起，您还没有购买套餐卡", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Reached after success, empty result and parse failure alike, so the view
                    // always redraws from whatever listItems now holds.
                    myAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "对不起，您还没有购买套餐卡", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed so the screen is not left
                // blocked, and a retry toast is shown.
                dialog.dismiss();
                Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

        // Enqueuing returns at once and the rows arrive later in onResponse, so callers such as
        // onRefresh still see the old contents right after this call.
        mRequestQueue.add(stringRequest);
        //发送请求
    }


    /**
     * 初始化视图
     *
     * @param view
     */
    private void initView(View view) {

        // The dialog is shown before the first request is sent and, being non-cancelable, stays up
        // until a callback dismisses it.
        dialog = new LoadingDialog(getActivity(), R.layout.view_tips_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        xlv_mypack = (XListView) view.findViewById(R.id.xlv_mypack);
        // Registers this fragment for the pull-down and pull-up callbacks below.
        xlv_mypack.setXListViewListener(this);
        xlv_mypack.setPullRefreshEnable(true);//显示顶部下拉刷新
        xlv_mypack.setPullLoadEnable(true);//显示底部上划加载
        // The adapter receives the listItems object itself, which is what lets in-place changes
        // show after notifyDataSetChanged.
        myAdapter = new MyAdapter(getActivity(), listItems);
    }

    private void inData() {
        String strUrl = "http://api.fitness.example/index.php?g=home&m=combo&a=combo&UserId=" + UserID + "&PageNo=" + PageNo;
        StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray arr = new JSONArray(response);
                    System.out.print("hhhhhh" + arr);
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            final JSONObject jsonObject1 = (JSONObject) arr.get(i);
                            item = new HashMap<String, Object>();
                            item.put("T_Id", jsonObject1.getString("T_Id"));
                            item.put("T_Type", jsonObject1.getString("T_Type"));
                            item.put("T_Name", jsonObject1.getString("T_Name"));
                            item.put("T_Img", jsonObject1.getString("T_Img"));
                            item.put("T_StartTime", jsonObject1.getString("T_StartTime"));
                            item.put("T_EndTime", jsonObject1.getString("T_EndTime"));
                            item.put("T_State", jsonObject1.getString("T_State"));
                            item.put("T_UseState", jsonObject1.getString("T_UseState"));
                            item.put("T_CId", jsonObject1.getString("T_CId"));
                            listItems.add(item);
                        }

                    } else {
                        listItems = null;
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
        //发送请求
    }

    @Override
    public void onRefresh() {
        // After a one-second delay on the main thread, this clears the rows in place, or allocates
        // a list if the field is null. It then resets to page 1, re-sends the request and
        // re-attaches the adapter. onLoad runs straight away, so the indicator stops without
        // waiting for the response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listItems != null) {
                    listItems.clear();
                } else {
                    listItems = new ArrayList<Map<String, Object>>();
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
        // Pull-up only closes the indicators; PageNo is left unchanged and no request is sent.
        onLoad();

    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Stops both list indicators and sets the shown refresh time to a fixed "just now" label.
        xlv_mypack.stopRefresh();
        xlv_mypack.stopLoadMore();
        xlv_mypack.setRefreshTime("刚刚");
    }

    /**
     * Cached child views of one row, stored in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public LinearLayout bb_package;
        public TextView package_money;
        public TextView package_class;
        public ImageView package_img;
        public TextView package_start_time;
        public TextView package_end_time;
        public TextView package_time;
    }

    /**
     * Adapter over the shared list of string maps; getItem and getItemId return fixed values, so
     * only getView reads row data.
     */
    public class MyAdapter extends BaseAdapter {
        private List<Map<String, Object>> listItems;
        private LayoutInflater listContainer; // 视图容器


        public MyAdapter(Context context, List<Map<String, Object>> data) {
            listContainer = LayoutInflater.from(context);
            listItems = data;
        }

        @Override
        public int getCount() {
            // Count is read live from the shared list, so rows added in place show up once the
            // adapter is notified.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // With no recycled row, item_package is inflated and its views are stored in a new
            // holder; otherwise the holder is taken back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_package, null);
                viewHolder.bb_package = (LinearLayout) convertView.findViewById(R.id.bb_package);
                viewHolder.package_class = (TextView) convertView.findViewById(R.id.package_class);
                viewHolder.package_money = (TextView) convertView.findViewById(R.id.package_money);
                viewHolder.package_img = (ImageView) convertView.findViewById(R.id.package_img);
                viewHolder.package_start_time = (TextView) convertView.findViewById(R.id.package_start_time);
                viewHolder.package_end_time = (TextView) convertView.findViewById(R.id.package_end_time);
                viewHolder.package_time = (TextView) convertView.findViewById(R.id.package_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // T_State picks the status text and colours: "0" normal, "1" frozen, "2" expired. Any
            // other value leaves str null, so the status text is cleared and the colours stay as
            // the recycled row had them.
            String sta = (String) listItems.get(position).get("T_State");
            String str = null;
            if (sta.equals("0")) {
                str = "正常";
                viewHolder.package_money.setTextColor(Color.parseColor("#31C37C"));
                viewHolder.package_time.setTextColor(Color.parseColor("#eb6877"));
            } else if (sta.equals("1")) {
                str = "冻结";
                viewHolder.package_money.setTextColor(Color.parseColor("#f49d46"));
                viewHolder.package_time.setTextColor(Color.parseColor("#eb6877"));
            } else if (sta.equals("2")) {
                str = "到期";
                viewHolder.package_money.setTextColor(Color.parseColor("#99a1a3"));
                viewHolder.package_time.setTextColor(Color.parseColor("#99a1a3"));
            }

            // T_Type adds a bracketed tier prefix to the name, e.g. T_Type "1" with T_Name "Gold"
            // gives "【精选】Gold"; other values add nothing.
            String T_Type = (String) listItems.get(position).get("T_Type");
            String type_str = "";
            if (T_Type.equals("0")) {
                type_str = "【优选】";
            } else if (T_Type.equals("1")) {
                type_str = "【精选】";
            } else if (T_Type.equals("2")) {
                type_str = "【VIP】";
            }
            /**
             * 套餐卡名称
             */
            String T_Name = type_str + (String) listItems.get(position).get("T_Name");
            viewHolder.package_class.setText(T_Name);
            /**
             * 套餐卡状态
             */
            viewHolder.package_money.setText(str);
            /**
             * 套餐卡图片
             */
            String str_url = (String) listItems.get(position).get("T_Img");
            // Picasso loads T_Img asynchronously and shows ic_empty until the image arrives;
            // binding a recycled view to a new row replaces the earlier load for that view.
            Picasso.with(getActivity()).load(str_url).placeholder(R.drawable.ic_empty).into(viewHolder.package_img);

            System.out.println("--position=" + position + "--str_url=" + str_url + "--T_Name=" + T_Name);
            /**
             * 套餐卡开始时间
             */
            viewHolder.package_start_time.setText("开始时间：" + (String) listItems.get(position).get("T_StartTime"));
            /**
             * 套餐卡结束时间
             */
            viewHolder.package_end_time.setText("到期时间：" + (String) listItems.get(position).get("T_EndTime"));
            /**
             * 套餐卡使用时间
             */
            if (listItems.get(position).get("T_CId").equals("20") || listItems.get(position).get("T_CId").equals("24") || listItems.get(position).get("T_CId").equals("25")) {
                // Cards whose T_CId is 20, 24 or 25 show used and remaining counts, e.g. T_Count 3
                // and T_CCount 7 give "已使用3次,剩余7次". All other cards show T_UseState as days of
                // validity.
                viewHolder.package_time.setText("已使用" + listItems.get(position).get("T_Count") + "次,剩余" + listItems.get(position).get("T_CCount") + "次");
            } else {
                viewHolder.package_time.setText("使用有效期：" + (String) listItems.get(position).get("T_UseState") + "天");
            }


            return convertView;
        }
    }

}
