/*
 * Shows a coach's photos in a grid, with an empty view until data arrives. onCreateView attaches
 * the inner PhotoAdapter and starts inData. inData requests the coach's data using the coach_id
 * preference and the local user's ID. The photos array from the first element of the response then
 * replaces the field the adapter reads, and the adapter is notified.
 */
package com.example.tjgym.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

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
 * 教练主页（Star_man）的“相册”标签：教练的照片。教练由 Star_man 存进 coach_id 偏好的 coach_id 给出。
 */
public class CoachPhoto extends Fragment {
	private GridView grid;
	/**
	 * Starts empty so the grid shows zero cells, and the empty view, before the response arrives.
	 */
	private JSONArray photos = new JSONArray();
	private PhotoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coach_photo, container, false);
		grid = (GridView) view.findViewById(R.id.coach_photo_grid);
		// The empty view stays visible whenever photos has no entries, including after a failed or
		// empty response.
		grid.setEmptyView(view.findViewById(R.id.coach_photo_empty));
		adapter = new PhotoAdapter(getActivity());
		grid.setAdapter(adapter);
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
					// An empty response array keeps the current photos. A first element without
					// photos throws and is caught below.
					if (arr.length() > 0) {
						photos = ((JSONObject) arr.get(0)).getJSONArray("photos");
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
		// Volley delivers the response on the main thread, which is what allows the field swap and
		// notifyDataSetChanged to happen there.
		Volley.newRequestQueue(getActivity()).add(request);
	}

	private class PhotoAdapter extends BaseAdapter {
		private Context context;

		PhotoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return photos.length();
		}

		@Override
		public Object getItem(int position) {
			return photos.opt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_coach_photo, null);
			}
			// Each element is used as an image URL string. The root of item_coach_photo must
			// itself be an ImageView, because the row view is cast directly.
			ImageLoader.getInstance().displayImage(photos.optString(position), (ImageView) convertView);
			return convertView;
		}
	}
}
