/*
 * Adapts a JSON array of exercise objects to list rows, one per element, showing Sport_Name and
 * Sport_Content. It uses the same pattern as the coach adapter: inflate item_lesson_sport once,
 * cache the two text views in a tagged ViewHolder and rebind by position.
 */
package com.example.tjgym.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tjgym.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情里的训练动作(Subject_Sport)：动作名和说明
 */
public class XAdapter extends BaseAdapter {

	private Activity mContext;
	private JSONArray data;

	public XAdapter(Activity context, JSONArray data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array yields zero rows rather than an exception.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_sport, null);
			vh.sport_name = (TextView) convertView.findViewById(R.id.sport_name);
			vh.sport_content = (TextView) convertView.findViewById(R.id.sport_content);
			convertView.setTag(vh);
		} else {
			// A recycled row already carries its ViewHolder, so only the text is rebound.
			vh = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject sport = data.getJSONObject(position);
			vh.sport_name.setText(sport.getString("Sport_Name"));
			vh.sport_content.setText(sport.getString("Sport_Content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView sport_name;
		private TextView sport_content;
	}
}
