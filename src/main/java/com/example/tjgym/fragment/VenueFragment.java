/*
 * Shows a paged list of coaches fetched from a web endpoint, with pull-to-refresh and load-more
 * through XListView. onCreateView records the screen width and calls initview, which makes this
 * fragment the list's listener and starts the first request through inData. inData parses each
 * JSON page into maps appended to the shared listItems2, which VenueAdpater renders and the item
 * click listener reads when opening a coach's detail screen. onRefresh clears the list and resets
 * PageNo to 1 before fetching again; onLoadMore raises PageNo first, and the error listener lowers
 * it again so a failed page is requested once more. onLoad ends whichever spinner is running.
 */
package com.example.tjgym.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tigym.ui.Constants;
import com.example.tjgym.R;
import com.example.tjgym.view.find.newstar.Star_man;
import com.example.tjgym.widget.CircularImage;
import com.example.tjgym.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueFragment extends Fragment implements XListView.IXListViewListener {

    private XListView mListView;

    private Handler mHandler;

    private DisplayImageOptions options;

    private View view;

    private View v;

    private TextView nodata;

    /**
     * The device's own position, read from Constants in initview, in degrees as gps2m expects.
     */
    private double self_weidu, self_jindu;
    /**
     * Earth's equatorial radius in metres, so gps2m returns metres.
     */
    private final double EARTH_RADIUS = 6378137.0;

    /**
     * Map for the row being built in onResponse; each JSON element gets a fresh map, so rows
     * already added are not overwritten.
     */
    private Map<String, Object> list;
    /**
     * Screen width in pixels, set in onCreateView before any row is built; getView sizes the coach
     * image from it.
     */
    private int widthScreen;
    private VenueAdpater MyVenadpater;

    /**
     * Backing list shared by reference with the adapter and read by the click listener; refresh
     * clears it in place so the adapter keeps seeing the same list.
     */
    private List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();

    private ViewPager adViewPager;
    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem = 0;

    private Handler handlist = null;
    private ProgressDialog dialog = null;
    /**
     * 1-based page requested by inData; onLoadMore raises it before requesting and the error
     * listener lowers it again.
     */
    private int PageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find, container, false);

        // The display is measured here, before initview triggers the first load, so rows can size
        // images to the full width.
        WindowManager mw = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mw.getDefaultDisplay().getMetrics(outMetrics);
        widthScreen = outMetrics.widthPixels;
        initview();
        return view;
    }

    @SuppressLint("HandlerLeak")
    private void initview() {
        Constants con = new Constants();
        self_weidu = con.getself_weidu();
        self_jindu = con.getself_jindu();
        mListView = (XListView) view.findViewById(R.id.fragment_find_list);
        nodata = (TextView) view.findViewById(R.id.nodata);
        mListView.setPullLoadEnable(true);
        // 设置监听器
        mListView.setXListViewListener(this);

        // Requests page 1. Volley delivers the response on the main thread after initview returns,
        // so the listeners set below are in place by then.
        inData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), Star_man.class);
                // The list position is shifted by one before indexing listItems2, so the row at
                // position 1 opens entry 0. The extras come from the maps, not from the adapter,
                // whose getItem returns null.
                intent.putExtra("coach_id", (String) listItems2.get(position - 1).get("coach_id"));
                intent.putExtra("nickname", (String) listItems2.get(position - 1).get("nickname"));
                intent.putExtra("coachheadimg", (String) listItems2.get(position - 1).get("coachheadimg"));
                intent.putExtra("msg_name", (String) listItems2.get(position - 1).get("msg_name"));
                startActivity(intent);
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

        handlist = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        break;
                }
            }
        };

        // Created on the UI thread, so onRefresh's delayed task also runs there.
        mHandler = new Handler();
    }

    /**
     * Requests page PageNo and appends each coach as a map to listItems2; an empty array marks the
     * end.
     */
    private void inData() {

        // A new queue is built on every call, one for each page request.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        String strUrl = "http://fitness-booking.example/index.php?g=home&m=coach&a=coach&pageno=" + PageNo;

        StringRequest stringRequest = new StringRequest(strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON array, or an element missing any of the seven
                    // keys, throws JSONException; rows parsed before the failure stay in
                    // listItems2.
                    JSONArray arr = new JSONArray(response);
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = (JSONObject) arr.get(i);
                            list = new HashMap<String, Object>();
                            list.put("coach_id", jsonObject.getString("coach_id"));
                            list.put("nickname", jsonObject.getString("nickname"));
                            list.put("gym_id", jsonObject.getString("gym_id"));
                            list.put("zan", jsonObject.getString("zan"));
                            list.put("coachimg", jsonObject.getString("coachimg"));
                            list.put("coachheadimg", jsonObject.getString("coachheadimg"));
                            list.put("msg_name", jsonObject.getString("msg_name"));
                            listItems2.add(list);
                            // The first page, or the first page to arrive, attaches an adapter;
                            // later pages rely on the adapter already holding listItems2.
                            if (PageNo == 1 || MyVenadpater == null) {
                                MyVenadpater = new VenueAdpater(getActivity(), listItems2);
                                mListView.setAdapter(MyVenadpater);
                            }
                            // Notifying the adapter and stopping the spinners happen once for each
                            // element, not once for each page.
                            MyVenadpater.notifyDataSetChanged();
                            onLoad();
                            Message msg = new Message();
                            msg.what = 2;
                            handlist.sendMessage(msg);
                        }
                    } else {
                        // An empty page marks the end; the list is kept so the adapter and
                        // the click listener still see the loaded rows.
                        onLoad();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stepping back makes the next load-more ask for the same page: if page 3 fails,
                // PageNo drops to 2 and onLoadMore asks for 3 again. Page 1 is never lowered.
                if (PageNo > 1) {
                    PageNo = PageNo - 1;
                }
                onLoad();
            }
        });
        mRequestQueue.add(stringRequest);
    }

    /**
     * Stops both the pull-to-refresh and load-more indicators, whichever one started the request,
     * and shows the refresh time as 刚刚 ('just now').
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Renders one coach row for each map in the list it was given; it holds that list by
     * reference, so appends to listItems2 show up after notifyDataSetChanged.
     */
    public class VenueAdpater extends BaseAdapter {
        private List<Map<String, Object>> listItems;
        private LayoutInflater listContainer;

        public VenueAdpater(Context context, List<Map<String, Object>> data) {
            this.listItems = data;
            this.listContainer = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listItems == null ? 0 : listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item, and id 0 for every position; row data is read straight from
            // listItems.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.item_venue, null);
                holder.ccc_coachheadimg = (CircularImage) convertView.findViewById(R.id.ccc_coachheadimg);
                holder.textView_nickname = (TextView) convertView.findViewById(R.id.textView_nickname);
                holder.textView_zan = (TextView) convertView.findViewById(R.id.textView_zan);
                holder.venue_gym_id = (TextView) convertView.findViewById(R.id.venue_gym_id);
                holder.imageview_coachimg = (ImageView) convertView.findViewById(R.id.imageview_coachimg);
                holder.btn_venue = (LinearLayout) convertView.findViewById(R.id.btn_venue);
                //ImageView宽
                ViewGroup.LayoutParams layoutParamsWidth = holder.imageview_coachimg.getLayoutParams();
                layoutParamsWidth.width = widthScreen;
                holder.imageview_coachimg.setLayoutParams(layoutParamsWidth);
                //ImageView高
                ViewGroup.LayoutParams layoutParamsHei = holder.imageview_coachimg.getLayoutParams();
                layoutParamsHei.height = widthScreen - 40;
                holder.imageview_coachimg.setLayoutParams(layoutParamsHei);
                convertView.setTag(holder);
            } else {
                // 判断缓存中是否存在，相存在取出
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs for new and recycled rows alike, so a reused view is overwritten with
            // this position's data.
            ImageLoader.getInstance().displayImage((String) listItems.get(position).get("coachimg"), holder.imageview_coachimg, options);
            holder.textView_nickname.setText((String) listItems.get(position).get("nickname"));
            // The zan count is shown with the suffix 人赞过 ('people liked').
            holder.textView_zan.setText((String) listItems.get(position).get("zan") + "人赞过");
            holder.venue_gym_id.setText((String) listItems.get(position).get("gym_id"));
            ImageLoader.getInstance().displayImage((String) listItems.get(position).get("coachheadimg"), holder.ccc_coachheadimg);
            return convertView;
        }

        //计算两个gps距离
        private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
            double radLat1 = (lat_a * Math.PI / 180.0);
            double radLat2 = (lat_b * Math.PI / 180.0);
            double a = radLat1 - radLat2;
            double b = (lng_a - lng_b) * Math.PI / 180.0;
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            s = s * EARTH_RADIUS;
            // s * 10000f is a double, so Math.round returns a long and the division by 10000 is
            // integer division. For example, 1234.5678 m becomes 12345678 and then 1234, a whole
            // number of metres.
            s = Math.round(s * 10000f) / 10000;
            return s;
        }
    }

    /**
     * Keeps a row's child views on the convertView tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        private ImageView imageview_coachimg;
        LinearLayout btn_venue;
        private CircularImage ccc_coachheadimg;
        private TextView textView_nickname, textView_zan, venue_gym_id;
    }

    @Override
    public void onRefresh() {
        // The reset waits 2000 ms on the UI thread, then clears the list and reloads page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listItems2 != null) {
                    // The list is cleared and the adapter notified at once, so old rows disappear
                    // before page 1 arrives; inData's PageNo == 1 branch then attaches a new
                    // adapter.
                    listItems2.clear();
                    if (MyVenadpater != null) {
                        MyVenadpater.notifyDataSetChanged();
                    }
                } else {
                    listItems2 = new ArrayList<Map<String, Object>>();
                }
                PageNo = 1;
                inData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // PageNo is raised on a worker thread. inData only queues the request, so the thread then
        // sleeps 3000 ms and sends message 2 to handlist.
        new Thread() {
            public void run() {
                PageNo = PageNo + 1;
                inData();
                Message msg = new Message();
                msg.what = 2;
                try {
                    Thread.sleep(3000);
                    handlist.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
