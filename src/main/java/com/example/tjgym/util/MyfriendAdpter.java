/*
 * A list adapter for a friends list grouped by initial letter. The constructor flattens groups,
 * each a letter plus a JSON-array string of friends, into one row per friend, and every row copies
 * its group's letter. getView uses getPositionForSection to show the letter header only above the
 * first row of each letter. Tapping a row opens FriendCenter with that friend's IMSDKUserId. The
 * rows are built once and never changed afterwards.
 */
package com.example.tjgym.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tjgym.R;
import com.example.tjgym.view.yuyue.changguan.FriendCenter;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：好友列表（A-Z）。数据是 user&friend 按首字母分好的组 [{letter, friend}]，friend 为该字母下
 * 好友的JSON数组；这里展开成一行一个好友，每个字母的第一行显示字母标题。点好友进入他的个人主页
 */
public class MyfriendAdpter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Holds one map per friend, with keys letter, UserNickName, UserHeadImg, UserSynopsis and
	 * IMSDKUserId, in the order of the input groups.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public MyfriendAdpter(Activity context, List<Map<String, Object>> data) {
		mContext = context;
		// With null data the list stays empty and getCount returns 0.
		if (data == null) {
			return;
		}
		for (Map<String, Object> group : data) {
			try {
				JSONArray friends = new JSONArray((String) group.get("friend"));
				for (int i = 0; i < friends.length(); i++) {
					JSONObject friend = friends.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("letter", (String) group.get("letter"));
					row.put("UserNickName", friend.getString("UserNickName"));
					row.put("UserHeadImg", friend.getString("UserHeadImg"));
					row.put("UserSynopsis", friend.getString("UserSynopsis"));
					row.put("IMSDKUserId", friend.getString("IMSDKUserId"));
					rows.add(row);
				}
			} catch (JSONException e) {
				// A malformed group, or a friend missing any field, stops that group at that
				// point. Rows already added from it stay, and later groups still load.
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 首字母为 section 的第一个好友所在的行，没有则 -1 */
	public int getPositionForSection(char section) {
		// Matches only the first character of each row's letter, and the first hit wins. A letter
		// that appears in two separate runs therefore gets a single header.
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).get("letter").charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myfriend, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.photo = (CircularImage) convertView.findViewById(R.id.photo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.autograph = (TextView) convertView.findViewById(R.id.autograph);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// row is final so the click listener captures this position's data. The listener is
		// replaced on every bind, so a recycled view never opens the previous friend.
		final Map<String, String> row = rows.get(position);
		String letter = row.get("letter");
		// 该字母的第一个好友上面显示字母
		if (position == getPositionForSection(letter.charAt(0))) {
			// For example, rows with letters A, A, B get headers at positions 0 and 2. Position 1
			// hides its header with GONE, which also clears a header left over on a recycled view.
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letter);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(row.get("UserHeadImg"), holder.photo);
		holder.name.setText(row.get("UserNickName"));
		holder.autograph.setText(row.get("UserSynopsis"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FriendCenter.class);
				intent.putExtra("IMSDKUserId", row.get("IMSDKUserId"));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views in the convertView tag, so findViewById runs only when a view is
	 * first inflated.
	 */
	private class ViewHolder {
		private TextView catalog;
		private CircularImage photo;
		private TextView name;
		private TextView autograph;
	}
}
