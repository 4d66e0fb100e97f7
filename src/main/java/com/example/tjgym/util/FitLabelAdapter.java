/*
 * An adapter that turns a JSON array string of label names into one text cell per label. The
 * constructor parses the whole array into labels up front, so getCount, getItem and getView only
 * read that list by position, and the item id is the position itself.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tjgym.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类说明：一条秀的健身标签（Xiu_D_FitLabel：标签名的JSON数组），每个标签一格
 */
public class FitLabelAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<String> labels = new ArrayList<String>();

	public FitLabelAdapter(Context context, String data) {
		// Malformed JSON is only printed. labels keeps whatever entries were read before the
		// error, so the grid shows zero or partial cells instead of failing.
		try {
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {
				labels.add(arr.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; only their text is replaced, so every cell must
		// come from item_fitlabel.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_fitlabel, null);
		}
		((TextView) convertView.findViewById(R.id.fit_label)).setText(labels.get(position));
		return convertView;
	}
}
