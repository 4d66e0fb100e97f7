/*
 * An adapter for the avatars of the people in a JSON array string. The constructor reads at most
 * the first four entries' UserHeadImg URLs into heads, and getView loads each URL into the cell's
 * CircularImage through the shared ImageLoader instance. Position is both the item id and the
 * index into heads.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.tjgym.R;
import com.example.tjgym.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类说明：赞过这条秀的人的头像（Xiu_D_Approving_People：[{ID, UserNickName, UserHeadImg,
 * IMSDKUserId}]，最近赞的在前）。最多显示4个，后面接着显示赞的人数（见各列表的 praise_margin）
 */
public class FphotoAdapter extends BaseAdapter {
	private static final int MAX_FACES = 4;
	private LayoutInflater listContainer;
	private List<String> heads = new ArrayList<String>();

	public FphotoAdapter(Context context, String data) {
		try {
			JSONArray arr = new JSONArray(data);
			// The cap ends the loop early. With 10 entries, only indices 0–3 are read and getCount
			// returns 4; with 2 entries you get 2 cells. An entry without UserHeadImg throws, so
			// only the heads read before it are kept.
			for (int i = 0; i < arr.length() && i < MAX_FACES; i++) {
				heads.add(arr.getJSONObject(i).getString("UserHeadImg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return heads.size();
	}

	@Override
	public Object getItem(int position) {
		return heads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_fphoto, null);
		}
		CircularImage head = (CircularImage) convertView.findViewById(R.id.fphoto_head);
		// Runs on every bind, recycled views included, so a reused cell is pointed at its new URL.
		ImageLoader.getInstance().displayImage(heads.get(position), head);
		return convertView;
	}
}
