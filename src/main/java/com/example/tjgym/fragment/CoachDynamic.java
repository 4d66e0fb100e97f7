/*
 * Lists a coach's posts in a ListView, showing an empty view until data arrives. onCreateView
 * attaches the inner ShowAdapter and starts inData, which builds the request from the stored
 * coach_id and the local user's ID. The response replaces the shows array and notifies the
 * adapter, which reads that field on every call. Each row shows the text and time, and shows the
 * image only when the post has one.
 */
package com.example.tjgym.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tjgym.R;
import com.example.tjgym.db.UserDao;
import com.example.tjgym.db.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练主页（Star_man）的“动态”标签：教练发的动态。教练由 Star_man 存进 coach_id 偏好的 coach_id 给出。
 */
public class CoachDynamic extends Fragment {
	private ListView list;
	/**
	 * Starts as an empty array so the adapter reports zero rows before the response. inData
	 * assigns a new array rather than filling this one, which works because the adapter reads the
	 * field each time.
	 */
	private JSONArray shows = new JSONArray();
	private ShowAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coach_dynamic, container, false);
		list = (ListView) view.findViewById(R.id.coach_dynamic_list);
		// The empty view stays visible while shows has no rows, both before loading and after a
		// failed load.
		list.setEmptyView(view.findViewById(R.id.coach_dynamic_empty));
		adapter = new ShowAdapter(getActivity());
		list.setAdapter(adapter);
		inData();
		return view;
	}

	private void inData() {
		String coach_id = getActivity().getSharedPreferences("coach_id", Context.MODE_PRIVATE).getString("coach_id", "");
		String[] selectionArgs = { "1" };
		UserService service = new UserDao(getActivity());
		String UserID = (String) service.vewUser(selectionArgs).get("UserID");
		String url = "http://gym-app.example/index.php?g=home&m=coach&a=coach_list&coach_id=" + coach_id + "&user_id=" + UserID;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					// Only the first element is read. An empty response array leaves the previous
					// shows in place.
					if (arr.length() > 0) {
						// If the first element has no shows key, a JSONException is caught below
						// and the list is left unchanged.
						shows = ((JSONObject) arr.get(0)).getJSONArray("shows");
						adapter.notifyDataSetChanged();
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
		// Volley runs the request off the main thread but delivers onResponse on the main thread,
		// so the adapter can be notified directly there.
		Volley.newRequestQueue(getActivity()).add(request);
	}

	private class ShowAdapter extends BaseAdapter {
		private Context context;

		ShowAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return shows.length();
		}

		@Override
		public Object getItem(int position) {
			return shows.opt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_coach_dynamic, null);
			}
			JSONObject show = shows.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.show_content)).setText(show.optString("Show_Content"));
			((TextView) convertView.findViewById(R.id.show_time)).setText(show.optString("Show_Time"));
			ImageView img = (ImageView) convertView.findViewById(R.id.show_img);
			String url = show.optString("Show_Img");
			// optString gives an empty string when Show_Img is missing, so posts without a picture
			// hide the ImageView with GONE. VISIBLE is set explicitly because a recycled row may
			// still be GONE from an earlier post.
			if (url.equals("")) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(url, img);
			}
			return convertView;
		}
	}
}
