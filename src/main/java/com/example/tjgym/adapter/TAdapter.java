/*
 * Adapts a JSON array of coach objects to list rows, one row per element. It inflates
 * item_lesson_coach and caches its two views in a ViewHolder stored as the view tag. Each getView
 * call reads Coach_Img and Coach_Name from the element at that position. The image URL goes to the
 * shared ImageLoader, which loads it asynchronously.
 */
package com.example.tjgym.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjgym.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情里的教练(Subject_Coach)：头像和名字
 */
public class TAdapter extends BaseAdapter {

	private Activity mContext;
	private JSONArray data;

	public TAdapter(Activity context, JSONArray data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of failing.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_coach, null);
			vh.coach_img = (ImageView) convertView.findViewById(R.id.coach_img);
			vh.coach_name = (TextView) convertView.findViewById(R.id.coach_name);
			convertView.setTag(vh);
		} else {
			// Recycled rows reuse the views found once at inflation, so findViewById is not
			// repeated on every scroll.
			vh = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject coach = data.getJSONObject(position);
			ImageLoader.getInstance().displayImage(coach.getString("Coach_Img"), vh.coach_img);
			vh.coach_name.setText(coach.getString("Coach_Name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView coach_img;
		private TextView coach_name;
	}
}
